/*
 * Each test reaches its screen with Phone key presses and then checks canvas fields. Two tests add
 * entries by calling addMealItem and addActivity on the canvas directly, and one reaches the
 * private static parseAmount by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;

// The rules the jobs rest on: number entry and the amount parser, multi-tap typing, the search
// filter, a day's lists growing past ten entries, and removing rows down to the last one.
public class RulesTest {
    private Phone phone;

    @After
    public void exit() {
        // Ends the MIDlet so the next test starts a fresh one.
        phone.exit();
    }

    @Test
    public void weightTakesOnePointAndTwoDecimalsAndTheParserPadsOrCutsToThousandths() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        phone.press('5').choose(1).choose(0).select("Walking").press(Phone.FIRE).select("Walking, 3.0 mph")
                .press(Phone.FIRE).type("30").press(Phone.LEFT_SOFT);
        // * enters the decimal point, so the second * and the third decimal digit are dropped.
        phone.type("70*2*55");
        assertEquals("a second point and a third decimal are ignored", "70.25", canvas.weightBuffer.toString());
        phone.press(Phone.DOWN, Phone.FIRE);
        // 70.250 kg = 154.550 lb; 265 x 30 x 154550 / 10000 = 122867 thousandths
        assertEquals("122.867", canvas.resultText);
        // UP goes back to the weight, and three # delete the 5, the 2 and the point.
        phone.press(Phone.UP).type("###");
        assertFalse("deleting the point allows another", canvas.hasDecimalPoint);

        // parseAmount is private and static, so reflection opens it and invoke takes null for the
        // instance.
        Method parse = CalorieCanvas.class.getDeclaredMethod("parseAmount", String.class);
        parse.setAccessible(true);
        // The parser returns thousandths and pads missing decimals: 12. gives 12000 and .5 gives
        // 500.
        assertEquals(12000, parse.invoke(null, "12."));
        assertEquals(12500, parse.invoke(null, "12.5"));
        assertEquals("cut, not rounded", 12345, parse.invoke(null, "12.3456"));
        assertEquals(500, parse.invoke(null, ".5"));
    }

    @Test
    public void multiTapCyclesTheKeyWrapsAndTheCursorFollowsTypingAndDeleting() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        phone.press('5').choose(0).choose(1);
        // Three taps on key 2 land on its third letter, C, which is still pending.
        phone.press('2', '2', '2');
        assertEquals("C ", canvas.inputText.toString());
        phone.press('2', '2', '2');
        assertEquals("six taps on five letters wrap to the first", "A ", canvas.inputText.toString());
        // charIndex does not move while a letter is pending.
        assertEquals(0, canvas.charIndex);
        // An empty type only waits for the pending letter to be taken.
        phone.type("");
        assertEquals("the letter is taken after a pause", 1, canvas.charIndex);
        phone.press('2');
        assertEquals("letters after the first are lower case", "Aa ", canvas.inputText.toString());
        // * adds a space and moves the cursor on.
        phone.press(Phone.STAR);
        assertEquals("Aa  ", canvas.inputText.toString());
        assertEquals(3, canvas.charIndex);
        // # deletes the last character and moves the cursor back.
        phone.press(Phone.POUND);
        assertEquals("Aa ", canvas.inputText.toString());
        assertEquals(2, canvas.charIndex);

        phone.press(Phone.RIGHT, Phone.FIRE);
        assertEquals("filtered on 'Aa'", 0, canvas.filteredCount);
        // LEFT goes back to the text, and two # empty it.
        phone.press(Phone.LEFT, Phone.POUND, Phone.POUND);
        assertEquals(0, canvas.charIndex);
        assertEquals("an empty search shows every food again", canvas.foodNames.length, canvas.filteredCount);
    }

    @Test
    public void searchMatchesTheStartOfTheNameOrOfAWordInIt() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        // 777 444 222 33 types Rice, which starts the word rice in both names.
        phone.press('5').choose(0).choose(1).type("77744422233").press(Phone.RIGHT, Phone.FIRE);
        assertEquals(2, canvas.filteredCount);
        assertEquals("Brown rice, cooked", canvas.itemNames[canvas.filteredIndices[0]]);
        assertEquals("White rice, cooked", canvas.itemNames[canvas.filteredIndices[1]]);

        // Four # delete Rice, and 444 222 33 types Ice with its first letter upper case.
        phone.press(Phone.LEFT).type("####44422233").press(Phone.RIGHT, Phone.FIRE);
        assertEquals("Ice ", canvas.inputText.toString());
        assertEquals("'ice' inside 'rice' starts no word", 0, canvas.filteredCount);
    }

    @Test
    public void aDaysListsGrowPastTenEntriesAndAreReadBackWhole() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        phone.press('5').choose(2).press(Phone.FIRE);
        assertEquals(21, canvas.screenState);
        // Adds eleven entries of each kind without keys, taking both lists past ten.
        for (int i = 0; i < 11; i++) {
            canvas.addMealItem(i, 1);
            canvas.addActivity(2, 30, 154000L);
        }
        assertEquals(11, canvas.mealCount);
        assertEquals(11, canvas.activityCount);
        // 11 x 122430 = 1346730 thousandths.
        assertEquals("11 x 122.430", "1346.730", canvas.activityTotalText);
        DataInputStream record = new DataInputStream(new ByteArrayInputStream(
                canvas.mealStore.getRecord(canvas.mealRecordId)));
        assertEquals(canvas.dateKey, record.readInt());
        assertEquals(11, record.readInt());

        // Another day, then this one again: read back from the stores.
        int today = CalorieCanvas.currentDay;
        // Goes to any other day: day 2 when today is day 1.
        phone.press(Phone.RIGHT_SOFT).day(today == 1 ? 2 : 1).press(Phone.FIRE);
        assertEquals(0, canvas.mealCount);
        phone.press(Phone.RIGHT_SOFT).day(today).press(Phone.FIRE);
        assertEquals(11, canvas.mealCount);
        // Entries come back in the order they were added.
        assertEquals(10, canvas.mealFoodIds[10]);
        assertEquals(11, canvas.activityCount);
        assertEquals("1346.730", canvas.activityTotalText);
    }

    @Test
    public void removingTheBottomRowMovesTheSelectionUpAndTheLastRowDeletesTheDay() throws Exception {
        phone = Phone.start();
        CalorieCanvas canvas = phone.canvas;
        phone.press('5').choose(2).press(Phone.FIRE);
        canvas.addActivity(0, 10, 154000L);
        canvas.addActivity(1, 20, 154000L);
        // Today's cell, marked once an activity is saved.
        int mark = CalorieCanvas.firstWeekday + CalorieCanvas.currentDay - 1;
        assertTrue(canvas.activityDayMarks[mark]);
        // Down to the activities' header, into the list, down to its bottom row, Options, Delete.
        phone.press(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.LEFT_SOFT, Phone.FIRE);
        assertEquals(1, canvas.activityCount);
        // With the bottom row gone, the selection steps up to the row that is left.
        assertEquals(0, canvas.activitySelection);
        assertEquals(0, canvas.activityIds[0]);
        assertEquals(1, canvas.activityStore.getNumRecords());

        // Options, then Delete, on the one row left.
        phone.press(Phone.LEFT_SOFT, Phone.FIRE);
        assertEquals(0, canvas.activityCount);
        assertEquals("back on the header of the emptied list", -9, canvas.actionType);
        assertEquals(0, canvas.activityStore.getNumRecords());
        assertFalse(canvas.activityDayMarks[mark]);
    }
}
