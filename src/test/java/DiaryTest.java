/*
 * Checks the diary through key presses. Saved days are marked in the month grid, LEFT and DOWN
 * carry the cursor into other months, and the day view's Options popup deletes one row or all of
 * them. A day saved to file-backed stores is read back whole by a new MIDlet. The last test checks
 * that each day of a month with a daylight-saving change lands once, in its weekday column.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

// Jobs 6 and 7: the calendar and the day view of the diary, which survives a restart.
public class DiaryTest {
    private Phone phone;

    @After
    public void exit() {
        // Ends the MIDlet so the next test starts a fresh one.
        phone.exit();
    }

    /** From the main menu: all foods, marks the first rows, saves them to a day of this month. */
    private void saveFoods(int rows, int day) throws InterruptedException {
        // Row 0 of the main menu is the food counter, and row 1 of its menu is the search over all
        // foods. Each FIRE marks a row before DOWN moves on.
        phone.choose(0).choose(1);
        for (int i = 0; i < rows; i++) {
            phone.press(Phone.FIRE, Phone.DOWN);
        }
        // The first LEFT_SOFT opens the meal summary and the second opens the calendar, where FIRE
        // saves on the chosen day.
        phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT).day(day).press(Phone.FIRE);
    }

    @Test
    public void calendarMarksSavedDaysCrossesMonthsAndTheDayViewDeletes() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        phone.press('5');
        saveFoods(2, 1);
        assertEquals(21, canvas.screenState);
        assertEquals(2, canvas.mealCount);
        phone.press(Phone.RIGHT_SOFT);
        assertEquals("back to the calendar", 20, canvas.screenState);
        int month = CalorieCanvas.monthIndex;
        // Day 1's cell is firstWeekday itself.
        assertTrue("day 1 is marked", canvas.mealDayMarks[CalorieCanvas.firstWeekday]);

        // LEFT from day 1 leaves the month. Adding 11 mod 12 turns month 0 into 11, so the check
        // also holds when the month wraps back a year.
        phone.day(1).press(Phone.LEFT);
        assertEquals((month + 11) % 12, CalorieCanvas.monthIndex);
        assertEquals(1, CalorieCanvas.currentDay);
        // The grid and its marks now belong to the previous month.
        assertFalse(canvas.mealDayMarks[CalorieCanvas.firstWeekday]);
        // A month spans at most six rows, so six steps of a week down reach the next month, and
        // the loop stops as soon as they do.
        for (int i = 0; i < 6 && CalorieCanvas.monthIndex != month; i++) {
            phone.press(Phone.DOWN);
        }
        assertEquals("a week down from the last row goes on to the next month", month, CalorieCanvas.monthIndex);
        assertTrue(canvas.mealDayMarks[CalorieCanvas.firstWeekday]);

        phone.day(1).press(Phone.FIRE);
        assertEquals(21, canvas.screenState);
        assertEquals(2, canvas.mealCount);
        // Into the meal list, down to the second row, Options, Delete.
        phone.press(Phone.FIRE, Phone.DOWN, Phone.LEFT_SOFT);
        assertEquals("options popup", 1, canvas.menuOption);
        // FIRE takes Delete and removes the second row, leaving Apple at 95 kcal.
        phone.press(Phone.FIRE);
        assertEquals(1, canvas.mealCount);
        assertEquals("Apple", canvas.foodNames[canvas.mealFoodIds[0]]);
        assertEquals("95.0", canvas.mealTotalText);
        // The day's meals share one record, which is rewritten after the delete.
        assertEquals(1, canvas.mealStore.getNumRecords());

        // Options, then one row down, is Delete all.
        phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.FIRE);
        assertEquals("Delete all", 0, canvas.mealCount);
        assertEquals(0, canvas.mealStore.getNumRecords());
        assertFalse("the mark is gone", canvas.mealDayMarks[CalorieCanvas.firstWeekday]);

        // Two rows down in Options is Add.
        phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("Add goes to the food menu", 9, canvas.screenState);
    }

    @Test
    public void savedDayIsThereWithItsTotalsAfterARestart() throws Exception {
        // user.home points at a fresh temporary directory during this test and is put back in
        // finally.
        File home = Files.createTempDirectory("phone").toFile();
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        try {
            // "file" keeps the record stores across the exit below, unlike the in-memory default.
            phone = Phone.start("file");
            CalorieCanvas canvas = phone.canvas;
            phone.press('5');
            saveFoods(3, 3);
            String meals = canvas.mealTotalText;
            // Goes back twice to the main menu, then into the burner's search. It picks the first
            // activity, types 20 minutes and 60 kg, computes, saves and picks day 3.
            phone.press(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT).choose(1).choose(1)
                    .press(Phone.FIRE).type("20").press(Phone.LEFT_SOFT).type("60")
                    .press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE).day(3).press(Phone.FIRE);
            assertEquals(1, canvas.activityCount);
            String activities = canvas.activityTotalText;
            phone.exit();

            // The new MIDlet reads the day back from the stores written before the exit.
            phone = Phone.start("file");
            canvas = phone.canvas;
            // Row 2 of the main menu opens the calendar.
            phone.press('5').choose(2).day(3);
            // Day 3's cell is firstWeekday + 2, and both lists marked it.
            assertTrue(canvas.mealDayMarks[CalorieCanvas.firstWeekday + 2]);
            assertTrue(canvas.activityDayMarks[CalorieCanvas.firstWeekday + 2]);
            phone.press(Phone.FIRE);
            assertEquals(3, canvas.mealCount);
            assertEquals(meals, canvas.mealTotalText);
            assertEquals(1, canvas.activityCount);
            assertEquals(activities, canvas.activityTotalText);
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    public void monthWithADaylightSavingChangeShowsEachDayOnceInItsWeekday() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Europe/Rome changes its clocks in the month checked below, and the default zone is
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        try {
            phone = Phone.start();
            phone.press('5').choose(2).day(1);
            Calendar now = Calendar.getInstance();
            // Counts the months from now back to the checked month: 12 per year plus the month
            // difference. The same month two years on gives 24, and each LEFT from day 1 steps one
            // month back.
            int back = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.OCTOBER;
            for (int i = 0; i < back; i++) {
                phone.press(Phone.LEFT);
            }
            assertEquals(Calendar.OCTOBER, CalorieCanvas.monthIndex);
            assertEquals(2026, CalorieCanvas.calendarYear);
            Calendar day = new GregorianCalendar(2026, Calendar.OCTOBER, 1);
            for (int d = 1; d <= 31; d++) {
                day.set(Calendar.DAY_OF_MONTH, d);
                int cells = 0;
                // The grid has 42 cells, six weeks of seven, and column cell % 7 counts from
                // Sunday, as DAY_OF_WEEK - 1 does.
                for (int cell = 0; cell < 42; cell++) {
                    if (CalorieCanvas.dayNumbers[cell] == d) {
                        cells++;
                        assertEquals("weekday of " + d, day.get(Calendar.DAY_OF_WEEK) - 1, cell % 7);
                    }
                }
                assertEquals("day " + d + " is shown once", 1, cells);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
