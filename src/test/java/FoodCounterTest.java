/*
 * Walks the food counter from the main menu. Foods are chosen from a sub-category or found by
 * typed name, portions are changed on the meal summary, and the meal is saved to a calendar day.
 * The checks read the canvas arrays and also read the saved record's leading date key and item
 * count.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Test;

// Jobs 2 and 3: foods chosen by category or by search, portions, and the meal saved to a day.
public class FoodCounterTest {
    private Phone phone;

    @After
    public void exit() {
        phone.exit();
    }

    @Test
    public void foodsByCategoryArePortionedAndSavedToTheChosenDay() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        // Opens the food counter, then its category path, then the first main category.
        phone.press('5').choose(0).choose(0).choose(0);
        assertEquals("sub-categories of the first main category", 11, canvas.screenState);
        phone.select("Fruit").press(Phone.FIRE);
        assertEquals(12, canvas.screenState);
        // FIRE marks each food, and LEFT_SOFT opens the summary of the marked ones.
        phone.select("Apple").press(Phone.FIRE).select("Banana").press(Phone.FIRE, Phone.LEFT_SOFT);
        assertEquals("meal summary", 13, canvas.screenState);
        assertArrayEquals(new String[]{"Apple", "Banana"}, canvas.itemNames);
        assertEquals(95 + 105, canvas.totalCalories);

        // Apple up to 2 portions; Banana down from 1 wraps to 9.
        phone.press(Phone.RIGHT, Phone.DOWN, Phone.LEFT);
        assertArrayEquals(new int[]{2, 9}, canvas.itemAmounts);
        // Each subtotal is portions times one portion's kcal: 2 x 95 = 190 and 9 x 105 = 945, 1135
        // in all.
        assertArrayEquals(new int[]{190, 945}, canvas.calorieSubtotals);
        assertEquals(1135, canvas.totalCalories);

        phone.press(Phone.LEFT_SOFT);
        assertEquals("calendar to pick the day", 20, canvas.screenState);
        phone.day(5).press(Phone.FIRE);
        assertEquals("day view", 21, canvas.screenState);
        assertEquals(2, canvas.mealCount);
        assertEquals("Banana", canvas.foodNames[canvas.mealFoodIds[1]]);
        assertEquals("190.0", canvas.mealCalorieTexts[0]);
        assertEquals("1135.0", canvas.mealTotalText);
        // The day of the month sits above the millions in dateKey.
        assertEquals(5, canvas.dateKey / 1000000);

        assertEquals(1, canvas.mealStore.getNumRecords());
        // The record opens with the date key and then the item count.
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(
                canvas.mealStore.getRecord(canvas.mealRecordId)));
        assertEquals(canvas.dateKey, record.readInt());
        assertEquals(2, record.readInt());
        // Day 5 is four cells after day 1's cell.
        assertTrue("the day is marked", canvas.mealDayMarks[CalorieCanvas.firstWeekday + 4]);
    }

    @Test
    public void typedNameFiltersAllFoodsAndTheFoundFoodIsSaved() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        phone.press('5').choose(0).choose(1);
        assertEquals("all foods", 10, canvas.screenState);
        // B, r, o, w, n: multi-tap 22 777 666 9 66; a dot waits before the same key again.
        phone.type("227776669.66");
        // The typed text keeps a trailing space after its letters.
        assertEquals("Brown ", canvas.inputText.toString());
        // RIGHT then FIRE applies the typed text as a filter.
        phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals(1, canvas.filteredCount);
        assertEquals("Brown rice, cooked", canvas.itemNames[canvas.filteredIndices[0]]);

        // FIRE marks the one result, and LEFT_SOFT opens its summary.
        phone.press(Phone.FIRE, Phone.LEFT_SOFT);
        assertEquals("meal summary of the search", 14, canvas.screenState);
        // LEFT_SOFT opens the calendar, and FIRE saves on today.
        phone.press(Phone.LEFT_SOFT, Phone.FIRE);
        assertEquals(21, canvas.screenState);
        assertEquals(1, canvas.mealCount);
        assertEquals("Brown rice, cooked", canvas.foodNames[canvas.mealFoodIds[0]]);
        // One portion of the found food.
        assertEquals("218.0", canvas.mealTotalText);
    }
}
