import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet the phone starts: it shows the CalorieCanvas and ends the application on request.
public final class CalorieCounter extends MIDlet {
    /**
     * Null until the first startApp, which is why destroyApp checks it before use.
     */
    public CalorieCanvas canvas;

    public void startApp() {
        // The canvas is made once; resuming after pauseApp shows the same one again.
        if (canvas == null) {
            canvas = new CalorieCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Nothing is released here, so the canvas and its state are still there when startApp shows it
     * again.
     */
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // The frame loop runs while gameThread is the current thread, so clearing it ends the loop.
        if (canvas != null) {
            canvas.gameThread = null;
        }
    }

    // Called by the canvas when the main menu's right soft key is pressed.
    public void exit() {
        // MIDP does not call destroyApp after notifyDestroyed, so the frame loop is stopped first.
        destroyApp(true);
        notifyDestroyed();
    }
}
