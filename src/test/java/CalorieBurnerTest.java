/*
 * Drives the calorie burner with Phone key presses and checks the canvas fields each step leaves
 * behind: the screen number, the chosen activity, the result text in thousandths and what the save
 * wrote. Each test starts its own MIDlet with in-memory record stores through Phone.start, and the
 * @After method ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// Jobs 4, 5 and 8: an activity by category or by search, minutes, weight, kcal burned, saved
// to a day; and the error hints on the way.
public class CalorieBurnerTest {
    private Phone phone;

    @After
    public void exit() {
        // Ends the MIDlet, which clears the canvas's gameThread, before the next test starts
        // another.
        phone.exit();
    }

    @Test
    public void activityByCategoryGivesTheSameKcalInKgAndLbAndIsSavedToTheDay() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        // Key 5 leaves the splash screen. Row 1 of the main menu is the burner, row 0 of its menu
        // is the category path, and Walking is one of the categories.
        phone.press('5').choose(1).choose(0).select("Walking").press(Phone.FIRE);
        assertEquals("activities of the category", 4, canvas.screenState);
        // Selecting the activity opens minute entry, and the left soft key accepts the 30 minutes.
        phone.select("Walking, 3.0 mph").press(Phone.FIRE).type("30").press(Phone.LEFT_SOFT);
        assertEquals("weight screen", 7, canvas.screenState);
        assertEquals("Walking, 3.0 mph", canvas.activityNames[canvas.factorIndex]);

        // DOWN then FIRE computes the result from the typed weight.
        phone.type("70").press(Phone.DOWN, Phone.FIRE);
        // 70 kg counts as 154 lb, and 265 x 30 x 154000 / 10000 = 122430 thousandths, shown as
        // 122.430.
        assertEquals("30 min at 70 kg, value 265", "122.430", canvas.resultText);

        // Up to the weight row, right to the unit box, open the drop-down, down to lb, take it,
        // left to the weight again.
        phone.press(Phone.UP, Phone.RIGHT, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.LEFT);
        assertEquals(1, canvas.weightUnit);
        // Two # keys delete the 70, and then 154 is typed in pounds.
        phone.type("##154").press(Phone.DOWN, Phone.FIRE);
        assertEquals("70 kg is 154 lb: the same kcal", "122.430", canvas.resultText);

        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("Save opens the calendar", 20, canvas.screenState);
        // FIRE on the calendar saves on the cursor's day, currentDay, which is the cell checked
        // below.
        phone.press(Phone.FIRE);
        assertEquals(21, canvas.screenState);
        assertEquals(1, canvas.activityCount);
        assertEquals(30, canvas.activityMinutes[0]);
        // The weight is kept in thousandths of a pound.
        assertEquals(154000L, canvas.activityWeights[0]);
        assertEquals("122.430", canvas.activityTotalText);
        assertEquals(1, canvas.activityStore.getNumRecords());
        // Day 1 sits in cell firstWeekday, so day d is in cell firstWeekday + d - 1.
        assertTrue(canvas.activityDayMarks[CalorieCanvas.firstWeekday + CalorieCanvas.currentDay - 1]);
    }

    @Test
    public void typedNameFindsTheActivityAndItIsSaved() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        // Row 1 of the burner menu is the search over every activity.
        phone.press('5').choose(1).choose(1);
        assertEquals("all activities", 5, canvas.screenState);
        // S, w, i, m: 7777 9 444 6
        phone.type("777794446").press(Phone.RIGHT, Phone.FIRE);
        assertEquals(2, canvas.filteredCount);
        phone.select("Swimming, leisurely").press(Phone.FIRE).type("45").press(Phone.LEFT_SOFT);
        assertEquals(7, canvas.screenState);
        assertEquals("Swimming, leisurely", canvas.activityNames[canvas.factorIndex]);

        // 455 x 45 min x 176 lb (80 kg) / 10000 = 360.360 kcal
        phone.type("80").press(Phone.DOWN, Phone.FIRE);
        assertEquals("360.360", canvas.resultText);
        // Save, then FIRE on the calendar keeps today.
        phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals(21, canvas.screenState);
        // The day stores the activity as its index into activityNames.
        assertEquals(canvas.factorIndex, canvas.activityIds[0]);
        assertEquals("360.360", canvas.activityTotalText);
    }

    @Test
    public void emptyOrZeroMinutesAndWeightsOutOfRangeShowTheirHintUntilTheNextKey() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        // Opens the first category, selects its first activity and presses LEFT_SOFT with no
        // minutes typed.
        phone.press('5').choose(1).choose(0).choose(0).press(Phone.FIRE, Phone.LEFT_SOFT);
        assertEquals("empty minutes", 0, canvas.errorCode);
        assertEquals(4, canvas.screenState);
        phone.press(Phone.FIRE);
        assertEquals("select clears the hint", -1, canvas.errorCode);
        phone.type("0").press(Phone.LEFT_SOFT);
        assertEquals("zero minutes", 0, canvas.errorCode);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("back clears the hint and stays", -1, canvas.errorCode);
        assertEquals(4, canvas.screenState);

        // # deletes the 0, so 5 minutes go through to the weight screen.
        phone.type("#5").press(Phone.LEFT_SOFT);
        assertEquals(7, canvas.screenState);
        // Each row holds the unit (0 kg, 1 lb), the typed weight and the expected error code: too
        // low and too high in kg, then in lb.
        int[][] kgThenLb = {{0, 39, 1}, {0, 221, 2}, {1, 87, 3}, {1, 486, 4}};
        for (int[] c : kgThenLb) {
            // The unit box is switched to lb once, at the first pound case, and stays there after
            // that.
            if (c[0] == 1 && canvas.weightUnit == 0) {
                phone.press(Phone.RIGHT, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.LEFT);
            }
            // ### clears the previous weight, up to three characters, before the next one is
            // typed.
            phone.type("###" + c[1]).press(Phone.DOWN, Phone.FIRE);
            assertEquals(c[1] + " in unit " + c[0], c[2], canvas.errorCode);
            phone.press(Phone.FIRE);
            assertEquals(-1, canvas.errorCode);
            // UP goes back from the button to the weight row for the next case.
            phone.press(Phone.UP);
        }
        assertEquals(7, canvas.screenState);
    }
}
