import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the CalorieCounter MIDlet in MicroEmulator, as the phone starts it, and
 * presses keys on its canvas the way the phone delivers them.
 */
final class Phone {
    /**
     * Navigation and soft keys come as negative codes; * and # come as their character codes, like
     * the digits.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42, POUND = 35;

    final CalorieCounter midlet;
    final CalorieCanvas canvas;
    /**
     * Matches the 240 x 320 device, so every screen is drawn at the size the canvas lays out for.
     */
    private final Graphics screen = Image.createImage(240, 320).getGraphics();

    private Phone(CalorieCounter midlet, CalorieCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /** Starts the MIDlet with the record stores in memory, or in files with "file". */
    static Phone start(String rms) throws InterruptedException {
        // The system class loader gives the MIDlet the test's classes, so the casts and field
        // reads below see the same types.
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "--rms", rms,
                "CalorieCounter"});
        CalorieCounter midlet = (CalorieCounter) MIDletBridge.getCurrentMIDlet();
        Object current = null;
        // Up to 5 s for startApp to make the canvas current.
        for (int i = 0; i < 500 && (current = Display.getDisplay(midlet).getCurrent()) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull("the MIDlet shows its canvas", current);
        Phone phone = new Phone(midlet, (CalorieCanvas) current);
        // actionType returns to 0 when the loader is done; up to 5 s.
        for (int i = 0; i < 500 && phone.canvas.actionType != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals("resources loaded", 0, phone.canvas.actionType);
        return phone;
    }

    static Phone start() throws InterruptedException {
        return start("memory");
    }

    /** Presses the keys in turn; after each, waits for the screen change and draws the screen. */
    Phone press(int... codes) throws InterruptedException {
        for (int code : codes) {
            canvas.keyPressed(code);
            settle();
        }
        return this;
    }

    /**
     * Types on the keypad: digits, * and #. A dot waits until the pending multi-tap letter is taken,
     * as a user pauses before pressing the same key for the next letter; so does the end.
     */
    Phone type(String keys) throws InterruptedException {
        // The appended dot makes the end wait for a pending letter too.
        for (char key : (keys + ".").toCharArray()) {
            if (key != '.') {
                press(key);
                continue;
            }
            // lastKey is -1 once no multi-tap letter is pending; up to 3 s.
            for (int i = 0; i < 300 && canvas.lastKey != -1; i++) {
                Thread.sleep(10);
            }
        }
        return this;
    }

    /** Waits until the canvas thread has prepared the new screen (and any busy screen is over). */
    void settle() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // keyAction 0 means the canvas thread has taken the key; 23 is the busy screen.
            if (canvas.keyAction == 0 && canvas.screenState != 23) {
                // The worker that leaves the busy screen sets 21 just before it asks for the
                // screen change: a frame later that request has been seen.
                if (canvas.screenState == 21) {
                    Thread.sleep(40);
                }
                if (canvas.keyAction == 0) {
                    // Drawing after every key runs each screen's paint code, so a failure there
                    // fails the test.
                    canvas.paint(screen);
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("screen " + canvas.screenState + " did not settle");
    }

    /** Menu screens: moves down to the row and selects it. */
    Phone choose(int row) throws InterruptedException {
        for (int i = 0; i < row; i++) {
            press(DOWN);
        }
        return press(FIRE);
    }

    /** On a list screen, moves the selection down to the row whose name is given. */
    Phone select(String name) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            // Screens 4 and 12 index itemNames directly, even if filteredIndices is still set from
            // an earlier search.
            int index = canvas.filteredIndices == null || canvas.screenState == 4 || canvas.screenState == 12
                    ? canvas.scrollOffset + canvas.selectedRow
                    : canvas.filteredIndices[canvas.scrollOffset + canvas.selectedRow];
            if (name.equals(canvas.itemNames[index])) {
                return this;
            }
            press(DOWN);
        }
        fail(name + " not in the list");
        return this;
    }

    /** On the calendar, moves the cursor to the given day of the shown month. */
    Phone day(int day) throws InterruptedException {
        // One day per key; the target must be in the shown month.
        while (CalorieCanvas.currentDay > day) {
            press(LEFT);
        }
        while (CalorieCanvas.currentDay < day) {
            press(RIGHT);
        }
        return this;
    }

    void exit() {
        midlet.exit();
    }
}
