package unnamed;

import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {
    public static cMIDlet instance;
    MainCanvas canvas;

    public cMIDlet() {
        instance = this;
    }

    /**
     * The first start shows the logo phase; its canvas hands over through prepareGame and
     * launchGame once the logo has been shown.
     */
    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas(this);
            canvas.startRunner();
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
