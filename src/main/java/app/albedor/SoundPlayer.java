/*
 * Plays one sound resource at a time through the Mobile Media API. playIfChanged stops the current
 * Player, has loadMidi read the whole resource into memory and build a realized Player from it,
 * and then prefetches and starts that Player. The shared static player and currentName make a
 * repeated call for the sound already playing do nothing.
 */
package app.albedor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    static String[] MIME_TYPES = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    static ByteArrayInputStream midiStream;
    static Player player;
    static int[] trackInfo;
    static byte[] midiData;
    static byte typeIndex;
    static String currentName = "";
    static boolean failed;

    public static void play(String name, boolean loop, int[] info) {
        playIfChanged(name, loop, info);
    }

    /**
     * info[0] is the number of bytes to read from /name.mid, and info[1] indexes MIME_TYPES for
     * the content type. A looping Player repeats without end (loop count -1). Errors are printed
     * rather than thrown; after stop() has run, a failed creation leaves player null.
     */
    public static void loadMidi(String name, boolean loop, int[] info) {
        InputStream in = null;
        try {
            in = "a".getClass().getResourceAsStream("/" + name + ".mid");
            trackInfo = info;
            midiData = new byte[trackInfo[0]];
            StreamReader.readFully(in, midiData, 0, midiData.length);
            if (midiData != null) {
                midiStream = new ByteArrayInputStream(midiData);
                typeIndex = (byte) trackInfo[1];
                player = Manager.createPlayer(midiStream, MIME_TYPES[typeIndex]);
                player.realize();
                if (loop) {
                    player.setLoopCount(-1);
                }
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * currentName is set only after start succeeds, so a failed load is tried again on the next
     * call; failed records an error raised while starting.
     */
    public static void playIfChanged(String name, boolean loop, int[] info) {
        if (currentName.equals(name)) {
            return;
        }
        stop();
        loadMidi(name, loop, info);
        try {
            if (player != null) {
                player.realize();
                player.prefetch();
                player.start();
                currentName = name;
            }
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }
    }

    public static boolean isPlaying() {
        if (player == null || player.getState() != Player.STARTED) {
            return false;
        }
        return true;
    }

    /**
     * Clearing currentName lets the same sound be loaded again after a stop. Exceptions are
     * ignored.
     */
    public static void stop() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
                currentName = "";
                System.gc();
            }
        } catch (Exception e) {
        }
    }
}
