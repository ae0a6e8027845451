package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {
    public static cMIDlet instance;
    MainCanvas canvas;

    public cMIDlet() {
        instance = this;
    }

    /**
     * The first start shows the logo phase; its canvas hands over through prepareGame and
     * launchGame once the logo has been shown. The logo's runner starts once the display has
     * made its canvas current, which the display does after this call.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas(this);
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    canvas.startRunner();
                }
            });
        }
    }

    protected void pauseApp() {
    }

    public void prepareGame() {
        canvas = new MainCanvas();
    }

    public void launchGame() {
        canvas.startGame();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
