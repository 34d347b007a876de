/*
 * Starts the MIDlet once and checks that the splash screen's loader filled every text table, with
 * the name, factor, calorie and portion arrays at matching lengths. It then opens the main menu
 * and leaves by the right soft key. The test ends the MIDlet itself, so it has no @After method.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

// Job 1: the splash loads every resource, key 5 opens the main menu, its right soft key exits.
public class StartTest {
    @Test
    public void splashLoadsThenKeyFiveOpensTheMenuAndTheRightSoftKeyExits() throws Exception {
        Phone phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        assertEquals(0, canvas.screenState);
        assertEquals("the loader ran to its last step", 148, CalorieCanvas.cursorX);
        assertEquals(25, canvas.labels.length);
        assertEquals(11, canvas.buttonLabels.length);
        assertEquals(53, canvas.activityNames.length);
        assertEquals(53, canvas.activityFactors.length);
        assertEquals(canvas.foodNames.length, canvas.foodCalories.length);
        assertEquals(canvas.foodNames.length, canvas.portionTexts.length);
        assertNotNull(canvas.hintTitle);
        String[][] filled = {canvas.foodNames, canvas.portionTexts, canvas.mainCategories, canvas.activityNames,
                canvas.burnerCategories, canvas.unitNames, canvas.weekdayNames, canvas.monthNames,
                canvas.subCategoryNames[0], canvas.subCategoryNames[4]};
        for (String[] texts : filled) {
            for (String text : texts) {
                assertNotNull(text);
            }
        }
        for (int i = 0; i < 6; i++) {
            assertNotNull(canvas.errorMessages[i]);
        }

        phone.press('5');
        assertEquals("main menu", 1, canvas.screenState);

        // The thread is taken before the exit because exit clears gameThread.
        Thread frames = canvas.gameThread;
        phone.press(Phone.RIGHT_SOFT);
        // join waits up to two seconds for the frame loop to see the cleared field and stop.
        frames.join(2000);
        assertFalse("the MIDlet ended its frame thread", frames.isAlive());
    }
}
