package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless phone and reaches into it. The emulator loads the
 * game's classes through its own class loader, so the game is seen here by reflection only.
 */
public class Phone {
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int SELECT = -5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;

    final MIDlet midlet;
    final ClassLoader loader;

    Phone() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "240", "320", "unnamed.cMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
    }

    /** Starts the game and answers the music prompt: yes with the left soft key, no with the right. */
    static Phone startToMenu(boolean music) throws Exception {
        Phone phone = new Phone();
        phone.toMenu(music);
        return phone;
    }

    void toMenu(boolean music) throws Exception {
        waitFor("screenState", 8, 30000);
        frames(3);
        press(music ? LEFT_SOFT : RIGHT_SOFT);
        waitFor("screenState", 5, 10000);
    }

    Class type(String name) throws Exception {
        return loader.loadClass(name.indexOf('.') < 0 ? "unnamed." + name : name);
    }

    Field field(String owner, String name) throws Exception {
        Field f = type(owner).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A static of MainCanvas, or of another class as "Class.field". */
    Object get(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? field("MainCanvas", name).get(null) : field(name.substring(0, dot), name.substring(dot + 1)).get(null);
    }

    int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    boolean is(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    void set(String name, Object value) throws Exception {
        int dot = name.lastIndexOf('.');
        Field f = dot < 0 ? field("MainCanvas", name) : field(name.substring(0, dot), name.substring(dot + 1));
        f.set(null, value);
    }

    /** A field of the stage engine the game made. */
    Object engine(String name) throws Exception {
        return field("Camera", name).get(get("stageRenderer"));
    }

    void setEngine(String name, Object value) throws Exception {
        field("Camera", name).set(get("stageRenderer"), value);
    }

    Object canvas() throws Exception {
        return get("instance");
    }

    /** Calls a method, static or of target, by name and argument count. */
    Object callOn(Object target, String owner, String name, Object... args) throws Exception {
        for (Class c = type(owner); c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
                    methods[i].setAccessible(true);
                    return methods[i].invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(owner + "." + name);
    }

    Object call(String name, Object... args) throws Exception {
        return callOn(canvas(), "MainCanvas", name, args);
    }

    /** Presses a key until a frame has seen it, then lets it go. */
    void press(int keyCode) throws Exception {
        hold(keyCode, 0);
    }

    void hold(int keyCode, int millis) throws Exception {
        int flag = ((Integer) callOn(null, "app.albedor.DrawUtil", "toKeyFlag", keyCode, (byte) 1)).intValue();
        call("keyPressed", keyCode);
        long end = System.currentTimeMillis() + 3000;
        while ((getInt("keysPrev") & flag) != flag && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(millis);
        call("keyReleased", keyCode);
        frames(2);
    }

    /** Waits for n frames of the game loop, 50 ms each. */
    void frames(int n) throws Exception {
        Thread.sleep(n * 60L);
    }

    void waitFor(String name, Object value, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!String.valueOf(get(name)).equals(String.valueOf(value))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " stayed " + get(name) + ", expected " + value);
            }
            Thread.sleep(10);
        }
    }

    /** Presses select until the dialog on screen has ended; returns how many presses it took. */
    int endDialog() throws Exception {
        int presses = 0;
        int id = getInt("dialogId");
        while (is("dialogActive") && getInt("dialogId") == id && presses < 60) {
            press(SELECT);
            presses++;
        }
        assertTrue("the dialog ended", presses < 60);
        return presses;
    }

    /** Moves a menu's cursor down to an item and selects it. */
    void choose(int item) throws Exception {
        for (int n = 0; getInt("selectedIndex") != item && n < 12; n++) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** Opens the pause menu and waits until its panel shows. */
    void pause() throws Exception {
        press(LEFT_SOFT);
        waitForMenu();
    }

    void waitForMenu() throws Exception {
        Field panel = type("MainCanvas").getDeclaredField("panelOffset");
        panel.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (panel.getInt(canvas()) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        frames(1);
    }

    /** Ends every dialog that comes within a few frames. */
    void endDialogs() throws Exception {
        frames(3);
        while (is("dialogActive")) {
            endDialog();
            frames(3);
        }
    }

    /** Ends the dialogs that come before the one expected, and leaves that one showing. */
    void awaitDialog(int id) throws Exception {
        for (int n = 0; n < 10; n++) {
            frames(3);
            if (is("dialogActive") && getInt("dialogId") == id) {
                return;
            }
            endDialog();
        }
        throw new AssertionError("dialog " + id + " did not come");
    }

    /** Lets the game enter a stage as the end of the last one does, and ends its opening dialog. */
    void enter(int stage) throws Exception {
        set("currentStage", Integer.valueOf(stage));
        set("screenState", Integer.valueOf(2));
        waitFor("screenState", 7, 10000);
        endDialog();
    }

    int[] engineInts(String name) throws Exception {
        return (int[]) engine(name);
    }

    /** The first actor of a kind in the stage's script, or -1. */
    int actor(int kind) throws Exception {
        int[] kinds = engineInts("kind");
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }
}
