/*
 * Runs a calorie counter on a MIDP GameCanvas that draws a fixed 240-pixel-wide layout centred on
 * the display. A loader thread fills arrays from the text resources while the game thread in run
 * repaints each frame. Key handlers change screenState and set keyAction, and on the next tick run
 * calls prepareScreen to rebuild the lists and layout for that screen before painting resumes.
 * paint and paintScreen draw the screen that screenState names from shared public fields, using
 * bitmap fonts. Each diary day is one record, keyed by an int of the form dMMyyyy or ddMMyyyy, in
 * one of two record stores; the load, add, remove and delete methods keep parallel arrays and
 * those records in step, and buildCalendar lays out a month and marks the days that have records.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The game canvas that draws and runs the calorie counter.
// Canvas of the calorie counter. Diary activities and meals are kept per day in two record stores;
// each record starts with the date key it belongs to.
/**
 * Game canvas that draws the screen selected by screenState from public fields set elsewhere.
 * paint changes only cursorVisible and the Graphics clip and translation.
 */
public final class CalorieCanvas extends GameCanvas implements Runnable {
    /**
     * Owning MIDlet. The only call made on it here is exit(), when back is pressed on screen 1.
     */
    public CalorieCounter midlet;
    /**
     * run keeps looping only while the thread executing it is this one, so replacing or clearing
     * this reference ends the frame loop after the current frame.
     */
    public Thread gameThread;
    /**
     * Left edge of the 240-pixel design area on the real display. paint translates by offsetX and
     * offsetY, and sizeChanged recomputes both; a 320-pixel-wide display gives (320 - 240) >> 1 =
     * 40.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Accented-letter sheets, one per font style 0 to 2 as in fontImages. Index i of accentedChars
     * is cut from column i >> 4 and row i & 15 of cells accentTileWidth by accentTileHeight, so
     * with twelve letters every glyph lies in column 0.
     */
    public Image[] accentImages;
    /**
     * Glyph sheets for font styles 0 to 2. A character c from '!' to '}' is cut from column (c -
     * 33) >> 4 and row (c - 33) & 15, so each sheet column holds sixteen glyphs; 'A' (code 32)
     * sits in column 2, row 0. Cell sizes come from glyphSizes.
     */
    public Image[] fontImages;
    /**
     * Single strip of 9-pixel-wide cells for drawSmallText, one cell per character of
     * smallFontChars, in that order.
     */
    public Image smallFontImage;
    public Image background;
    public Image splashImage;
    public Image bottomBar;
    public Image buttonImage;
    public Image selectionImage;
    public Image optionsImage;
    public Image boxImage;
    public Image selectedButtonImage;
    public Image listPanelImage;
    /**
     * Holds the arrows stacked in one image; callers clip a 7- or 14-pixel-wide window of it to
     * show one arrow at a time.
     */
    public Image arrowsImage;
    public Image dropDownArrowImage;
    public Image itemPanelImage;
    public Image weightPanelImage;
    /**
     * Board drawn behind the hint pop-up whenever errorCode is 0 or more; hintWidth and hintHeight
     * place it above the bottom bar.
     */
    public Image hintImage;
    /**
     * Tick drawn at the right end of a row that is marked (screens 10 and 12) or chosen for a
     * quantity (screens 4 and 5).
     */
    public Image badgeImage;
    /**
     * Drawn under a calendar day number when that day has a meal or an activity record.
     */
    public Image dayMarkImage;
    /**
     * These widths and heights are copied from the images at the end of loadImages. If any image
     * fails to load, the copying is skipped and each stays 0, which shifts every layout computed
     * from them.
     */
    public int buttonWidth;
    public int listWidth;
    public int boxWidth;
    public int selectedButtonWidth;
    public int listPanelWidth;
    public int itemPanelWidth;
    public int weightPanelWidth;
    public int hintWidth;
    public int bottomBarHeight;
    public int buttonHeight;
    public int selectionHeight;
    public int boxHeight;
    public int selectedButtonHeight;
    public int listPanelHeight;
    public int itemPanelHeight;
    public int weightPanelHeight;
    public int hintHeight;
    /**
     * A value of 20 is the calendar, 21 the day's lists and 23 the screen shown while a
     * day is loaded in the background.
     */
    public byte screenState = 0;
    /**
     * Column 0 to 6 of the calendar highlight; with calendarRow it picks cell calendarColumn +
     * calendarRow * 7 of dayNumbers. Column 0 is Sunday, since firstWeekday counts from
     * Calendar.SUNDAY.
     */
    public static byte calendarColumn = 0;
    /**
     * Filled from weekday.txt in file order. paint looks a name up by calendarColumn, so the first
     * line must belong to the first grid column.
     */
    public String[] weekdayNames = new String[7];
    public String[] monthNames = new String[12];
    /**
     * Row 0 to 5 of the calendar highlight. buildCalendar resets it to 0 and moves it to today's
     * week only when the current month is shown.
     */
    public static int calendarRow = 0;
    /**
     * Epoch milliseconds around noon on the 1st of the month after the one shown, set by
     * buildCalendar. A value of 0 makes the next forward build start from today's month.
     */
    public static long nextMonthStart;
    /**
     * Epoch milliseconds one day before noon on the 1st of the shown month, which falls on the
     * previous month's last day; a backward build starts from its month.
     */
    public static long previousMonthEnd;
    /**
     * Forty-two cells, six weeks of seven, holding day numbers in grid order and 0 for the cells
     * before and after the month.
     */
    public static int[] dayNumbers;
    /**
     * Day number under the calendar highlight; with monthIndex and calendarYear it forms dateKey
     * when a day is opened.
     */
    public static int currentDay;
    /**
     * Grid cell of the 1st of the shown month, 0 to 6. Day d of that month sits in cell
     * firstWeekday + d - 1, which is also its slot in activityDayMarks and mealDayMarks.
     */
    public static int firstWeekday;
    /**
     * Zero-based month shown in the calendar, as Calendar.MONTH returns it; date keys and mark
     * lookups use monthIndex + 1.
     */
    public static int monthIndex;
    /**
     * Year of the shown month; it becomes the last digits of every date key built by
     * handleCalendarKey.
     */
    public static int calendarYear;
    // stage reached while loading the text resources
    public static int cursorX;
    /**
     * cursorX also sets the fill width of the loading bar on screen 0, from 10 up to 148 of a
     * 150-pixel track. After buildCalendar, cursorX and cursorY hold the top-left of the calendar
     * highlight, with columns 29 and rows 21 pixels apart.
     */
    public static int cursorY;
    /**
     * When set, up and down on the calendar screen cycle actionType instead of moving the
     * highlight, and left and right do nothing.
     */
    public boolean keyConsumed;
    /**
     * Holds -1 while loadResources runs and 0 once it finishes. On screens 21 and 23 it names the
     * focus: 0 the meal list, 1 the activity list, and -10 or -9 the meal or activity panel as a
     * whole, with no row highlighted.
     */
    public int actionType = 0;
    /**
     * Absolute index into the activity arrays of the highlighted entry, counted from the first
     * entry and not from activityScrollOffset.
     */
    public int activitySelection = 0;
    /**
     * Absolute index of the highlighted meal entry, counted the same way as activitySelection.
     */
    public int mealSelection = 0;
    /**
     * Why the calendar was opened: 0 to browse the diary, 1 to store the activity computed on
     * screen 7, 2 to store the foods of screen 13 or 14. It selects the soft key labels, what
     * confirming a day does, and where back leads.
     */
    public byte calendarMode = 0;
    /**
     * Screen to return to or restore from; several prepareScreen cases read it to decide whether
     * to keep the marks or reselect an earlier row.
     */
    public byte lastState = -1;
    /**
     * Characters drawSmallText can draw, in the order of their cells in smallFontImage.
     */
    public String smallFontChars = "0123456789DLMGVS";
    /**
     * A value of 1 means a screen change is pending: run calls prepareScreen instead of
     * repainting, paint draws nothing, and keyPressed drops every key until prepareScreen sets it
     * back to 0.
     */
    public byte keyAction = 0;
    /**
     * Set to the frame start time, then reused in run to hold how many milliseconds the frame
     * took.
     */
    public long frameStartMillis = 0L;
    /**
     * Fixed at 240 by the constructor whatever the display width; every layout coordinate assumes
     * this width.
     */
    public static int screenWidth;
    /**
     * Taken from the display height, so the design area always fills the screen vertically.
     */
    public static int screenHeight;
    /**
     * One width for each character of smallFontChars, in the same order; both hold 16 entries.
     */
    /**
     * Advance of each glyph, parallel to smallFontChars.
     */
    public static int[] smallFontWidths = {7, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7};
    /**
     * Alternates the two values also kept in accentTileWidth (14) and accentTileHeight (15).
     */
    public final byte[] glyphSizes = {14, 15, 14, 15, 14, 15};
    public static final byte[][] fontWidths = {{5, 6, 10, 9, 11, 12, 4, 8, 8, 6, 7, 6, 5, 6, 10, 9, 7, 9, 9, 8, 9, 9, 8, 9, 9,
            5, 6, 7, 7, 7, 7, 12, 9, 9, 9, 9, 8, 8, 10, 9, 7, 9, 11, 8, 12, 11, 9, 9, 9, 9, 9, 8, 9, 9, 13, 9, 9, 10, 8,
            6, 7, 8, 6, 5, 9, 9, 8, 9, 9, 7, 10, 9, 5, 8, 9, 5, 13, 9, 9, 9, 9, 8, 7, 7, 9, 8, 10, 8, 9, 8, 7, 5, 7, 8}};
    // accented letters that are drawn with their own widths
    /**
     * Parallel to accentedCharWidths[0], which holds each character's advance.
     */
    public static String accentedChars = "\u00c0\u00c8\u00c9\u00cc\u00d2\u00d9\u00e0\u00e8\u00e9\u00ec\u00f2\u00f9";
    public static final byte[][] accentedCharWidths = {{10, 9, 9, 8, 10, 10, 10, 9, 9, 6, 9, 9}};
    /**
     * Cell width of accentImages, also used for the letter slots of the multi-tap pop-up, which
     * paintInputBox spaces accentTileWidth + 3 pixels apart.
     */
    public byte accentTileWidth = 14;
    public byte accentTileHeight = 15;
    /**
     * Allows editSearchText and the timed multi-tap commit in run. prepareScreen sets it on the
     * search screens 3, 5, 10 and 11 and clears it on 4 and 12.
     */
    public boolean textEntry;
    // multi-tap characters per keypad key, upper case and lower case
    public String[][] multiTapLetters = {{"0 @?!", ",1-_():;", "ABC2\u00c0", "DEF3\u00c8\u00c9", "GHI4\u00cc", "JKL5",
            "MNO6\u00d2", "PQRS7", "TUV8\u00d9", "WXYZ9"},
            {"0 @?!", ",1-_():;", "abc2\u00e0", "def3\u00e8\u00e9", "ghi4\u00ec", "jkl5", "mno6\u00f2", "pqrs7",
            "tuv8\u00f9", "wxyz9"}};
    /**
     * Search text. prepareScreen starts it as one space, and letters are inserted in front of that
     * space, so a trailing space stays in place while a search screen is shown.
     */
    public StringBuffer inputText;
    /**
     * Insertion and caret position in inputText, from 0 to inputText.length() - 1; a pending
     * multi-tap letter sits at this index.
     */
    public int charIndex = 0;
    /**
     * Which letter of the pending key's list is shown; each repeat of the same key advances it
     * modulo the list length.
     */
    public int tapIndex = 0;
    /**
     * Frames since the last tap of the pending key. paintInputBox hides the pop-up at 15 and run
     * commits the letter once it passes 15.
     */
    public int tapDelay;
    /**
     * Raised by paint only around the drawWrappedText calls that should show the caret;
     * drawWrappedText draws no caret while it is false.
     */
    public boolean cursorVisible;
    /**
     * Digit 0 to 9 of the key whose letter is still pending, or -1 when none is; it indexes the
     * rows of multiTapLetters.
     */
    public int lastKey = -1;
    /**
     * Frame counter advanced once per tick by run. It drives the splash prompt, blinkFrame and the
     * caret, and restarts at 0 every 1024 frames.
     */
    public int animFrame;
    /**
     * Highlighted row counted from the top of the visible window on list screens; on menus and on
     * screen 7 it is the focused button or field.
     */
    public int selectedRow;
    /**
     * Index of the first list entry shown; scrollOffset + selectedRow is the highlighted entry's
     * position in the list.
     */
    public int scrollOffset;
    /**
     * On screens 3 and 4 the burner category number; on screens 11 and 12 the sub-category index
     * inside subCategoryNames[categoryIndex].
     */
    public int category;
    /**
     * Highlighted row of the two-entry unit drop-down on screen 7; it is copied into weightUnit
     * when the list is closed with select.
     */
    public int unitRow;
    /**
     * 0 while no pop-up menu is open; otherwise the highlighted pop-up entry, counting from 1.
     */
    public int menuOption;
    /**
     * Toggled between 0 and 1 every eight frames on the screens updateBlink lists; it blinks the
     * quantity and weight carets.
     */
    public int blinkFrame;
    /**
     * Number of rows the current list shows at once, set per screen in prepareScreen.
     */
    public int visibleRows;
    /**
     * On the item screens: 0 while choosing an item, 2 while typing its quantity, and 1 while
     * stepping back from the quantity to the list. On entry to screens 4 and 5, prepareScreen
     * treats 1 as a request to reselect chosenItem.
     */
    public int selectState = 0;
    /**
     * List position of the item whose quantity is being entered: a row of the sorted category list
     * on screen 4, an itemNames index read through filteredIndices on screen 5.
     */
    public int chosenItem = 0;
    /**
     * True while weightBuffer contains a '.', so a second point is refused and the digit limit
     * switches to two decimals.
     */
    public boolean hasDecimalPoint = false;
    /**
     * Digits of the quantity, minutes or portions, at most three.
     */
    public StringBuffer quantityBuffer;
    /**
     * Typed weight text, checked by hasValidWeight and converted to thousandths by parseAmount.
     */
    public StringBuffer weightBuffer;
    /**
     * Names shown by the current list screen, rebuilt by prepareScreen for each screen; itemIds
     * and the other per-item arrays are parallel to it.
     */
    public String[] itemNames;
    /**
     * Lines of headings.txt. Screens index it with fixed numbers up to 24, so the file needs at
     * least 25 lines.
     */
    public String[] labels;
    /**
     * Lines of Commands.txt, used as soft key and pop-up labels. Indexes up to 10 are read, so the
     * file needs at least 11 lines.
     */
    public String[] buttonLabels;
    /**
     * Calorie text computed on screen 7, empty until computeResult succeeds; the row 4 button
     * there only proceeds while it is non-empty.
     */
    public String resultText;
    /**
     * Calorie factor of each row on screen 5, kept parallel to itemNames by sortItems(true).
     */
    public int[] itemCalories;
    /**
     * Minutes parsed from quantityBuffer by computeResult.
     */
    public long quantity;
    /**
     * Weight in thousandths after unit conversion by computeResult; openDay passes it to
     * addActivity.
     */
    public long weight;
    /**
     * Flat index into activityFactors and activityNames of the activity being logged, set when
     * confirming on screen 4 or 5.
     */
    public int factorIndex;
    /**
     * Unit picked on screen 7. Units 0 and 1 are range-checked by hasValidWeight, and
     * computeResult also converts unit 2.
     */
    public int weightUnit;
    /**
     * Main food category chosen on screen 8; it selects the group in subCategoryNames,
     * categoryItemIds and categoryItemCounts.
     */
    public int categoryIndex;
    /**
     * Top of the main panel. prepareScreen sets it per screen so the panel is centred between the
     * header space and the bottom bar.
     */
    private int topY;
    /**
     * Space kept above the panel; loadImages and several prepareScreen cases set it to 65.
     */
    private int headerHeight;
    /**
     * Five burner category names from burnerCategory.txt, listed on screen 3.
     */
    public final String[] burnerCategories = new String[5];
    /**
    * Item counts of each burner category, in the order activityNames stores them (5+5+6+11+26 = 53
    * items). Case 4 finds a category's slice by summing the earlier sizes.
    */
    public final int[] burnerCategorySizes = {5, 5, 6, 11, 26};
    /**
     * Names of every activity, grouped by burner category in the order burnerCategorySizes gives;
     * entry i pairs with activityFactors[i].
     */
    public String[] activityNames;
    /**
     * Parallel to itemNames, with a meaning that depends on the screen: the burner category on 3,
     * the position inside the category on 4, the activity index on 5, the foodNames index on 10,
     * 12, 13 and 14, and the sub-category index on 11.
     */
    public int[] itemIds;
    /**
     * One entry per item of screens 10 and 12: 0 when unmarked, otherwise the order number the
     * mark was given. Screens 13 and 14 keep the items with a positive entry.
     */
    public int[] itemMarks;
    /**
     * Running count used to number new marks; it only grows while a list is open and is reset
     * whenever a new itemMarks is made.
     */
    public int selectedCount;
    /**
     * Portions of each kept food on screens 13 and 14, each starting at 1 and cycled from 1 to 9
     * by left and right.
     */
    public int[] itemAmounts;
    /**
     * itemAmounts[i] * foodCalories[itemIds[i]] for each kept food.
     */
    public int[] calorieSubtotals;
    /**
     * Sum of calorieSubtotals, adjusted in place as amounts change.
     */
    public int totalCalories;
    /**
     * Five main food category names from counterMainCategory.txt, the buttons of screen 8.
     */
    public final String[] mainCategories = new String[5];
    /**
     * Sub-category names per main category; the number of groups is the first line of
     * counterSubCategory.txt.
     */
    public String[][] subCategoryNames;
    /**
     * Entry counts [category][sub] copied from categoryItemIds; screen 12 sizes its list from
     * them.
     */
    public int[][] categoryItemCounts;
    /**
     * Index of the message in errorMessages to show in the hint pop-up, or -1 for none. While it
     * is set, most keys on screens 4, 5 and 7 only clear it.
     */
    public int errorCode = -1;
    /**
     * Food names by food id; foodCalories and portionTexts use the same ids.
     */
    public String[] foodNames;
    /**
     * Portion description per food id, shown after the calories on screens 13 and 14.
     */
    public String[] portionTexts;
    /**
     * Calories per portion by food id, one short per line of CaloriesList.txt.
     */
    public short[] foodCalories;
    /**
     * Food ids by [main category][sub-category][position], loaded from FoodListIndex.txt.
     */
    public short[][][] categoryItemIds;
    /**
     * Title drawn above the text of the hint pop-up.
     */
    public String hintTitle;
    /**
     * Seven messages from errors.txt, chosen by errorCode.
     */
    public String[] errorMessages = new String[7];
    /**
     * Two unit names from units.txt, listed in the drop-down of screen 7.
     */
    public String[] unitNames = new String[2];
    /**
     * Indexed by activity id; activity calories combine it with minutes and weight.
     */
    public short[] activityFactors;
    /**
     * Icon on the search button beside the input box of screens 3, 5, 10 and 11.
     */
    public Image searchIconImage;
    /**
     * 0 while the list and text box have focus, 1 while the search button does; select then
     * refilters instead of picking an item.
     */
    public int searchFocus = 0;
    /**
     * On screen 10, maps each list position to an item index; only the first filteredCount entries are
     * read.
     */
    public int[] filteredIndices;
    /**
     * Number of valid leading entries in filteredIndices.
     */
    public int filteredCount;
    /**
     * Record store of activity days, or null when opening failed, in which case every read and
     * write on it throws and is caught.
     */
    public RecordStore activityStore = null;
    /**
     * Record id of the day in activityDateKey, valid while activityRecordExists is true.
     */
    public int activityRecordId;
    /**
     * Date key of the day last opened from the calendar; loadMeals and loadActivities look for
     * records with this key.
     */
    public int dateKey;
    /**
     * This is -1 until a day has been looked up, and saved activity records are written under it.
     */
    public int activityDateKey = -1;
    /**
     * Number of valid entries in the activity arrays for activityDateKey.
     */
    public int activityCount;
    /**
     * activityIds, activityMinutes, activityWeights and activityCalorieTexts are parallel, with ten slots each.
     */
    /**
     * These are parallel arrays for the loaded day. Only the first activityCount entries are valid,
     * and they grow by ten when full.
     */
    public int[] activityIds = new int[10];
    public int[] activityMinutes = new int[10];
    public long[] activityWeights = new long[10];
    public String[] activityCalorieTexts = new String[10];
    /**
     * Day total of activity calories, formatted by calculateActivityTotal with a three-digit
     * fraction.
     */
    public String activityTotalText;
    /**
     * Whether the day already has a record: saveActivities rewrites that record when true and adds
     * a new one when false.
     */
    public boolean activityRecordExists;
    /**
     * There is one flag per calendar slot; an activity day maps to firstWeekday + day - 1.
     */
    public boolean[] activityDayMarks = new boolean[42];
    /**
     * Record store of meal days, null when opening failed.
     */
    public RecordStore mealStore = null;
    /**
     * Number of valid entries in the meal arrays for mealDateKey.
     */
    public int mealCount;
    /**
     * mealFoodIds, mealQuantities and mealCalorieTexts are parallel, with ten slots each.
     */
    public int[] mealFoodIds = new int[10];
    public int[] mealQuantities = new int[10];
    /**
     * Record id of the meal day in mealDateKey, valid while mealRecordExists is true.
     */
    public int mealRecordId;
    /**
     * Key of the meal day last looked up, -1 before any; saveMeal and addMealItem write under it.
     */
    public int mealDateKey = -1;
    public String[] mealCalorieTexts = new String[10];
    /**
     * Day total of meal calories, rebuilt by loadMeals and saveMeal.
     */
    public String mealTotalText;
    /**
     * Chooses between setRecord and addRecord in saveMeal.
     */
    public boolean mealRecordExists;
    /**
     * Meal records use the same slot layout as activityDayMarks.
     */
    public boolean[] mealDayMarks = new boolean[42];
    /**
     * First activity row shown on screen 21.
     */
    public int activityScrollOffset;
    /**
     * activityCount - activityVisibleRows, so 0 or negative when every row fits; paint shows the
     * down arrow only while it is positive and not yet reached.
     */
    public int activityMaxScroll;
    public int activityVisibleRows = 3;
    /**
     * First meal row shown on screen 21.
     */
    public int mealScrollOffset;
    /**
     * mealCount - mealVisibleRows, used the same way as activityMaxScroll.
     */
    public int mealMaxScroll;
    public int mealVisibleRows = 3;
    /**
     * scrollPixels, cachedTexts and scrollStates are parallel per-slot scroll state for
     * drawScrollingText, whose index must be 0 to 3 or -1.
     */
    public int[] scrollPixels = new int[4];
    public String[] cachedTexts = {"", "", "", ""};
    public int[] scrollStates = {-1, -1, -1, -1};


    /**
     * Builds the canvas and starts both threads. The record stores and images are ready before
     * anything is painted, and actionType is -1 before the loader thread starts, so the splash
     * shows the loading bar until that thread sets 0.
     */
    public CalorieCanvas(CalorieCounter midlet) {
        // Passing false keeps the normal key events, so keyPressed and keyRepeated receive every
        // key.
        super(false);
        this.setFullScreenMode(true);
        this.midlet = midlet;
        screenWidth = 240;
        screenHeight = this.getHeight();
        // offsetX is negative on a display narrower than 240, shifting the layout left: a
        // 176-pixel display gives (176 - 240) >> 1 = -32.
        offsetX = this.getWidth() - screenWidth >> 1;
        // screenHeight was just read from getHeight(), so offsetY is always 0.
        offsetY = this.getHeight() - screenHeight >> 1;
        // Created here but started last, after the loader thread, so the first frames already find
        // the images loaded.
        this.gameThread = new Thread(this);
        this.charIndex = 0;
        this.weightBuffer = new StringBuffer("");
        this.quantityBuffer = new StringBuffer("");
        // The search text starts as a single space that the caret can sit in front of.
        this.inputText = new StringBuffer(" ");
        this.resultText = "";
        this.openStores();
        this.loadImages();
        // actionType stays -1 until the loader thread finishes. If any resource fails, it never
        // reaches 0, and cursorX shows the last step that was started.
        this.actionType = -1;
        this.loadResources();
        // run starts repainting screen 0 while the loader is still filling the arrays; paint
        // checks labels for null before drawing any text.
        this.gameThread.start();
    }


    // Loads the text resources in the background; actionType becomes 0 when done.
    private void loadResources() {
        (new Thread() {
            // Any exception, such as a missing resource or a count line that is not a number, is
            // caught at the end of run: the remaining files are not read and actionType stays -1,
            // so the splash keeps its loading bar.
            public final void run() {
                try {
                    CalorieCanvas.cursorX = 10;
                    StringBuffer buffer = new StringBuffer();
                    Vector headingLines = new Vector();
                    // A missing file gives a null stream, and reading from it fails at the latest
                    // on the first read, which stops loading at this file.
                    InputStream stream = this.getClass().getResourceAsStream("/headings.txt");
                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int read;
                    // Characters are read one at a time. A line feed closes a line, a carriage
                    // return stays in the buffer until trim removes it, and text after the last
                    // line feed is never stored, so each file must end with a line feed.
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            headingLines.addElement(buffer.toString().trim());
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }
                    // The headings are collected in a Vector first because this file carries no
                    // count line.
                    CalorieCanvas.this.labels = new String[headingLines.size()];
                    headingLines.copyInto(CalorieCanvas.this.labels);

                    // first line of each list holds the number of entries
                    CalorieCanvas.cursorX = 20;
                    stream = this.getClass().getResourceAsStream("/FoodList.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.foodNames == null) {
                                // A null foodNames marks that the count line has not been read
                                // yet. The count is parsed without trim, so that line must hold
                                // digits only; more name lines than the count throw and stop
                                // loading.
                                CalorieCanvas.this.foodNames = new String[Integer.parseInt(buffer.toString())];
                            } else {
                                index++;
                                CalorieCanvas.this.foodNames[index] = buffer.toString().trim();
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 30;
                    stream = this.getClass().getResourceAsStream("/PortionweightList.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.portionTexts == null) {
                                // Same layout as FoodList.txt: a count line, then one portion text
                                // per food id in the same order.
                                CalorieCanvas.this.portionTexts = new String[Integer.parseInt(buffer.toString())];
                            } else {
                                index++;
                                CalorieCanvas.this.portionTexts[index] = buffer.toString().trim();
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 40;
                    stream = this.getClass().getResourceAsStream("/CaloriesList.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.foodCalories == null) {
                                // Each line is parsed with parseShort and no trim, so it must be
                                // bare digits within the short range.
                                CalorieCanvas.this.foodCalories = new short[Short.parseShort(buffer.toString())];
                            } else {
                                index++;
                                CalorieCanvas.this.foodCalories[index] = Short.parseShort(buffer.toString());
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    // category count, then sub-category counts, then entry counts, then the entries
                    CalorieCanvas.cursorX = 50;
                    stream = this.getClass().getResourceAsStream("/FoodListIndex.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int entryIndex = 0;
                    // This local shadows the field categoryIndex, so parsing the header here never
                    // changes the field.
                    byte categoryIndex = 0;
                    byte subIndex = 0;
                    short categoryCount = -1;
                    short subCount = -1;
                    short fillCategory = 0;
                    short fillSub = 0;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.categoryItemIds == null) {
                                categoryCount = Short.parseShort(buffer.toString());
                                CalorieCanvas.this.categoryItemIds = new short[categoryCount][][];
                            } else if (categoryIndex < categoryCount) {
                                if (subCount == -1) {
                                    subCount = Short.parseShort(buffer.toString());
                                    CalorieCanvas.this.categoryItemIds[categoryIndex] = new short[subCount][];
                                } else {
                                    CalorieCanvas.this.categoryItemIds[categoryIndex][subIndex] = new short[Short.parseShort(buffer.toString())];
                                    if (++subIndex == subCount) {
                                        categoryIndex++;
                                        subCount = -1;
                                        subIndex = 0;
                                    }
                                }
                            } else {
                                short[] target;
                                int position;
                                // entryIndex is the next free position of the sub-array being
                                // filled. When it reaches that array's length, filling moves to
                                // the next sub-category, or to sub-category 0 of the next
                                // category.
                                if (entryIndex < CalorieCanvas.this.categoryItemIds[fillCategory][fillSub].length) {
                                    target = CalorieCanvas.this.categoryItemIds[fillCategory][fillSub];
                                    position = entryIndex;
                                } else {
                                    fillSub++;
                                    entryIndex = 0;
                                    if (fillSub >= CalorieCanvas.this.categoryItemIds[fillCategory].length) {
                                        fillSub = 0;
                                        fillCategory++;
                                    }
                                    target = CalorieCanvas.this.categoryItemIds[fillCategory][fillSub];
                                    position = 0;
                                }
                                target[position] = Short.parseShort(buffer.toString());
                                entryIndex++;
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    // No cursorX step is set for this file, so a failure here still reports 50.
                    stream = this.getClass().getResourceAsStream("/counterSubCategory.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    // Same shape with one level less: the group count, one size line per group,
                    // then all names filled group by group. Group g needs as many names as
                    // categoryItemIds[g] has sub-arrays, because screen 12 looks up
                    // categoryItemCounts with a row picked from these names.
                    int nameIndex = 0;
                    short groupCount = -1;
                    byte groupIndex = 0;
                    short fillGroup = 0;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.subCategoryNames == null) {
                                // Only this count line is trimmed; the size lines below are parsed
                                // as they are.
                                groupCount = Short.parseShort(buffer.toString().trim());
                                CalorieCanvas.this.subCategoryNames = new String[groupCount][];
                            } else if (groupIndex < groupCount) {
                                CalorieCanvas.this.subCategoryNames[groupIndex] = new String[Short.parseShort(buffer.toString())];
                                groupIndex++;
                            } else {
                                String[] target;
                                int position;
                                if (nameIndex < CalorieCanvas.this.subCategoryNames[fillGroup].length) {
                                    target = CalorieCanvas.this.subCategoryNames[fillGroup];
                                    position = nameIndex;
                                } else {
                                    fillGroup++;
                                    nameIndex = 0;
                                    target = CalorieCanvas.this.subCategoryNames[fillGroup];
                                    position = 0;
                                }
                                target[position] = buffer.toString().trim();
                                nameIndex++;
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 60;
                    stream = this.getClass().getResourceAsStream("/counterMainCategory.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // mainCategories has 5 slots, so a sixth line throws
                            // ArrayIndexOutOfBoundsException and stops all later loading. The
                            // other fixed-size targets work the same way: burnerCategories 5,
                            // unitNames 2, errorMessages 7, weekdayNames 7, monthNames 12.
                            CalorieCanvas.this.mainCategories[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 70;
                    Vector commandLines = new Vector();
                    stream = this.getClass().getResourceAsStream("/Commands.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            commandLines.addElement(buffer.toString().trim());
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }
                    CalorieCanvas.this.buttonLabels = new String[commandLines.size()];
                    commandLines.copyInto(CalorieCanvas.this.buttonLabels);

                    // entries are "name$calories$", line breaks ignored
                    CalorieCanvas.cursorX = 80;
                    // Names and values go to separate lists and become arrays only at the end,
                    // once their counts are known.
                    Vector burnerNameList = new Vector();
                    Vector burnerValueList = new Vector();
                    stream = this.getClass().getResourceAsStream("/CalorieBurner.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int field = -1;
                    while ((read = reader.read()) != -1) {
                        // Character 36 is '$'. field counts the signs in an entry: the first
                        // closes the name, the second closes the value and starts a new entry.
                        // Example: 'Cycling$80$' adds the name 'Cycling' and the value '80'.
                        if (read == 36) {
                            switch (++field) {
                                case 0:
                                    burnerNameList.addElement(buffer.toString().trim());
                                    break;
                                case 1:
                                    burnerValueList.addElement(buffer.toString().trim());
                                    field = -1;
                                    break;
                                default:
                                    break;
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        // Line feeds are dropped instead of ending a field, so entries may be
                        // split over lines or share one line.
                        if (read != 10) {
                            buffer.append((char) read);
                        }
                    }
                    // activityNames and activityFactors are parallel: entry i pairs a name with its
                    // value, and the two sizes differ only if the file ends after a name field.
                    CalorieCanvas.this.activityNames = new String[burnerNameList.size()];
                    burnerNameList.copyInto(CalorieCanvas.this.activityNames);
                    CalorieCanvas.this.activityFactors = new short[burnerValueList.size()];
                    for (int i = 0; i < burnerValueList.size(); i++) {
                        // Values are trimmed before parsing, so they may carry spaces, but each
                        // must fit in a short.
                        CalorieCanvas.this.activityFactors[i] = Short.parseShort(burnerValueList.elementAt(i).toString());
                    }

                    CalorieCanvas.cursorX = 90;
                    stream = this.getClass().getResourceAsStream("/burnerCategory.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            CalorieCanvas.this.burnerCategories[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 100;
                    stream = this.getClass().getResourceAsStream("/units.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // Only two lines fit in unitNames.
                            CalorieCanvas.this.unitNames[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 110;
                    stream = this.getClass().getResourceAsStream("/errors.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            CalorieCanvas.this.errorMessages[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    // the last complete line is kept
                    CalorieCanvas.cursorX = 120;
                    stream = this.getClass().getResourceAsStream("/error.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            CalorieCanvas.this.hintTitle = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 130;
                    stream = this.getClass().getResourceAsStream("/weekday.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // weekday.txt fills weekdayNames, which has 7 slots.
                            CalorieCanvas.this.weekdayNames[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 140;
                    stream = this.getClass().getResourceAsStream("/months.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            CalorieCanvas.this.monthNames[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.cursorX = 145;
                    // This step only copies lengths out of categoryItemIds, so it must run after that
                    // map is complete. A category whose sub-arrays hold 3 and 5 entries gets {3,
                    // 5}.
                    CalorieCanvas.this.categoryItemCounts = new int[CalorieCanvas.this.categoryItemIds.length][];
                    for (int category = 0; category < CalorieCanvas.this.categoryItemIds.length; category++) {
                        CalorieCanvas.this.categoryItemCounts[category] = new int[CalorieCanvas.this.categoryItemIds[category].length];
                        for (int sub = 0; sub < CalorieCanvas.this.categoryItemIds[category].length; sub++) {
                            CalorieCanvas.this.categoryItemCounts[category][sub] = CalorieCanvas.this.categoryItemIds[category][sub].length;
                        }
                    }

                    CalorieCanvas.cursorX = 148;
                    // The bar stays at 148 for about 100 ms before actionType turns it into the
                    // blinking prompt.
                    Thread.sleep(100L);
                    // actionType 0 is what keyPressed waits for on screen 0 and what paint checks
                    // to replace the bar with the prompt.
                    CalorieCanvas.this.actionType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Loads every bitmap from the 240x320 resource folder and caches their sizes. A failing load
     * skips the rest of the block, so the later images stay null and the size fields 0; the error
     * is only printed.
     */
    private void loadImages() {
        try {
            fontImages = new Image[3];
            accentImages = new Image[3];
            // headerHeight is first set here; several prepareScreen cases set it to the same 65
            // again.
            headerHeight = 65;
            fontImages[0] = Image.createImage("/res240x320/font1.png");
            fontImages[1] = Image.createImage("/res240x320/font2.png");
            fontImages[2] = Image.createImage("/res240x320/font3.png");
            accentImages[0] = Image.createImage("/res240x320/extraFont1.png");
            accentImages[1] = Image.createImage("/res240x320/extraFont2.png");
            accentImages[2] = Image.createImage("/res240x320/extraFont3.png");
            hintImage = Image.createImage("/res240x320/msg_board.png");
            smallFontImage = Image.createImage("/res240x320/nums.png");
            background = Image.createImage("/res240x320/bg.png");
            splashImage = Image.createImage("/res240x320/splash.png");
            bottomBar = Image.createImage("/res240x320/menuBar.png");
            buttonImage = Image.createImage("/res240x320/strip1.png");
            selectionImage = Image.createImage("/res240x320/strip2.png");
            optionsImage = Image.createImage("/res240x320/strip3.png");
            boxImage = Image.createImage("/res240x320/strip4.png");
            selectedButtonImage = Image.createImage("/res240x320/strip5.png");
            listPanelImage = Image.createImage("/res240x320/strip6.png");
            itemPanelImage = Image.createImage("/res240x320/strip7.png");
            weightPanelImage = Image.createImage("/res240x320/strip8.png");

            arrowsImage = Image.createImage("/res240x320/arw.png");
            dropDownArrowImage = Image.createImage("/res240x320/arw1.png");
            badgeImage = Image.createImage("/res240x320/tic.png");
            dayMarkImage = Image.createImage("/res240x320/mark.png");
            searchIconImage = Image.createImage("/res240x320/SearchIcon.png");

            bottomBarHeight = bottomBar.getHeight();
            buttonWidth = buttonImage.getWidth();
            buttonHeight = buttonImage.getHeight();
            listWidth = selectionImage.getWidth();
            selectionHeight = selectionImage.getHeight();
            boxWidth = boxImage.getWidth();
            boxHeight = boxImage.getHeight();
            selectedButtonWidth = selectedButtonImage.getWidth();
            selectedButtonHeight = selectedButtonImage.getHeight();
            listPanelWidth = listPanelImage.getWidth();
            listPanelHeight = listPanelImage.getHeight();
            itemPanelWidth = itemPanelImage.getWidth();
            itemPanelHeight = itemPanelImage.getHeight();
            weightPanelWidth = weightPanelImage.getWidth();
            weightPanelHeight = weightPanelImage.getHeight();
            hintWidth = hintImage.getWidth();
            hintHeight = hintImage.getHeight();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Opens or creates the two diary stores by name. A failure leaves the store that failed, and
     * the one after it, null, with no message.
     */
    private void openStores() {
        try {
            activityStore = RecordStore.openRecordStore("bzcIT", true);
            mealStore = RecordStore.openRecordStore("bzc1IT", true);
        } catch (RecordStoreException recordstoreexception) {
        }
    }


    /**
     * Makes the meal arrays describe the day in dateKey. Returns true when that day is already in
     * memory or a record was found, false when no record exists or reading failed. A record is the
     * date key, an item count, then a food id and a portion count per item, all ints, as saveMeal
     * writes them.
     */
    private boolean loadMeals() {
        mealRecordExists = false;
        // A day already looked up is served from memory, which also covers a day found empty
        // earlier; mealRecordExists then depends only on whether items remain.
        if (mealDateKey != -1 && dateKey == mealDateKey) {
            mealRecordExists = mealCount > 0;
            return true;
        }
        try {
            // Records are scanned in enumeration order and the first whose leading int equals
            // dateKey is used; every record costs one getRecord to read its key.
            for (RecordEnumeration records = mealStore.enumerateRecords(null, null, false); records.hasNextElement(); ) {
                int recordId = records.nextRecordId();
                ByteArrayInputStream bytes = new ByteArrayInputStream(mealStore.getRecord(recordId));
                DataInputStream input = new DataInputStream(bytes);
                int key = input.readInt();
                if (key == dateKey) {
                    mealRecordId = recordId;
                    mealDateKey = key;
                    mealCount = input.readInt();
                    // The arrays are replaced with count + 10 slots, leaving ten free slots for
                    // addMealItem before it has to grow them.
                    mealFoodIds = new int[10 + mealCount];
                    mealQuantities = new int[10 + mealCount];
                    mealCalorieTexts = new String[10 + mealCount];
                    long total = 0L;
                    for (int item = 0; item < mealCount; item++) {
                        mealFoodIds[item] = input.readInt();
                        mealQuantities[item] = input.readInt();
                        // The product is formed in int and widened to long only afterwards. While
                        // it fits in an int, calories is a multiple of 1000 and the text ends in ".0":
                        // quantity 3 and a value of 120 give 360000, shown as "360.0".
                        long calories = mealQuantities[item] * foodCalories[mealFoodIds[item]] * 1000;
                        mealCalorieTexts[item] = calories / 1000 + "." + calories % 1000;
                        total += calories;
                    }

                    // Unlike the activity totals, this fraction is not padded to three digits.
                    mealTotalText = total / 1000 + "." + total % 1000;
                    // Negative when fewer than mealVisibleRows items exist, in which case paint
                    // draws no down arrow.
                    mealMaxScroll = mealCount - mealVisibleRows;
                    mealScrollOffset = 0;
                    mealSelection = 0;
                    mealRecordExists = true;
                    return true;
                }
            }

            mealRecordExists = false;
            // Keeping the key with a count of 0 makes the next call for this day return true at
            // once without scanning, and lets addMealItem and saveMeal write under it.
            mealDateKey = dateKey;
            mealCount = 0;
            return false;
        } catch (Exception exception) {
            // A null store or a failed read returns false. If the failure came while reading the
            // matching record, mealDateKey and mealCount already hold its values.
            return false;
        }
    }


    /**
     * Same lookup as loadMeals for the activity store. Activity rows also get their calorie texts
     * and the day total computed as they are read.
     */
    private boolean loadActivities() {
        activityRecordExists = false;
        if (activityDateKey != -1 && dateKey == activityDateKey) {
            activityRecordExists = activityCount > 0;
            return true;
        }
        try {
            // Each activity record is the date key, an item count, then per item an int id, an int
            // minutes and a long weight, matching saveActivities.
            for (RecordEnumeration records = activityStore.enumerateRecords(null, null, false); records.hasNextElement(); ) {
                int recordId = records.nextRecordId();
                ByteArrayInputStream bytes = new ByteArrayInputStream(activityStore.getRecord(recordId));
                DataInputStream input = new DataInputStream(bytes);
                // A record that cannot be read ends the whole scan with false instead of moving on
                // to the next record.
                try {
                    int key;
                    if ((key = input.readInt()) == dateKey) {
                        activityRecordId = recordId;
                        activityDateKey = key;
                        activityCount = input.readInt();
                        activityIds = new int[10 + activityCount];
                        activityMinutes = new int[10 + activityCount];
                        activityWeights = new long[10 + activityCount];
                        activityCalorieTexts = new String[10 + activityCount];
                        for (int item = 0; item < activityCount; item++) {
                            activityIds[item] = input.readInt();
                            activityMinutes[item] = input.readInt();
                            activityWeights[item] = input.readLong();
                            activityCalorieTexts[item] = formatActivityCalories(activityMinutes[item], activityWeights[item], activityIds[item]);
                        }

                        calculateActivityTotal();
                        activityMaxScroll = activityCount - activityVisibleRows;
                        activityScrollOffset = 0;
                        activitySelection = 0;
                        activityRecordExists = true;
                        return true;
                    }
                } catch (Exception exception) {
                    return false;
                }
            }

            activityRecordExists = false;
            activityDateKey = dateKey;
            activityCount = 0;
            return false;
        } catch (Exception exception1) {
            return false;
        }
    }


    /**
     * Writes the activity arrays as one record and returns whether the store accepted it. The
     * caller has already changed the arrays, so false means only that the stored day lags behind
     * memory.
     */
    private boolean saveActivities() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        try {
            // The record is keyed by activityDateKey, the day last looked up, not by dateKey.
            output.writeInt(activityDateKey);
            output.writeInt(activityCount);
            for (int i = 0; i < activityCount; i++) {
                output.writeInt(activityIds[i]);
                output.writeInt(activityMinutes[i]);
                output.writeLong(activityWeights[i]);
            }
        } catch (Exception exception) {
            return false;
        }
        byte record[] = bytes.toByteArray();
        try {
            // After the first addRecord the new id is kept and activityRecordExists set, so later
            // saves for the day overwrite the same record instead of adding more.
            if (activityRecordExists) {
                activityStore.setRecord(activityRecordId, record, 0, record.length);
            } else {
                activityRecordId = activityStore.addRecord(record, 0, record.length);
                activityRecordExists = true;
            }
            // Kept in step with activityCount so the scroll arrows match the saved list.
            activityMaxScroll = activityCount - activityVisibleRows;
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Removes entry index from the loaded activity day and saves, returning false only when the
     * day is already empty. index is expected to name a valid entry.
     */
    private boolean removeActivity(int index) {
        if (activityCount > 0) {
            // A day left with no activities loses its record entirely instead of keeping a record
            // with count 0, and its calendar mark is cleared.
            if (activityCount <= 1) {
                deleteActivities();
                return true;
            }
            // Later entries shift down one place. The old last slot keeps a stale copy, which is
            // ignored once activityCount drops.
            for (int i = index; i < activityCount - 1; i++) {
                activityIds[i] = activityIds[i + 1];
                activityCalorieTexts[i] = activityCalorieTexts[i + 1];
                activityMinutes[i] = activityMinutes[i + 1];
                activityWeights[i] = activityWeights[i + 1];
            }

            // When the highlight was on the last entry it moves up one, so it still names an
            // entry: with 4 entries and selection 3 it becomes 2.
            if (activitySelection == activityCount - 1) {
                activitySelection = activityCount - 2;
            }
            // The window also moves back one row whenever it was scrolled, so a full window stays
            // filled after the list shrinks.
            if (activityScrollOffset > 0) {
                activityScrollOffset--;
            }
            activityCount--;
            // The total is recomputed before saving, since saveActivities leaves activityTotalText
            // unchanged.
            calculateActivityTotal();
            saveActivities();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Meal version of removeActivity. The row texts and the total are not recomputed here, because
     * saveMeal rebuilds both while writing.
     */
    private boolean removeMeal(int index) {
        if (mealCount > 0) {
            if (mealCount <= 1) {
                deleteMeal();
                return true;
            }
            for (int i = index; i < mealCount - 1; i++) {
                mealFoodIds[i] = mealFoodIds[i + 1];
                mealQuantities[i] = mealQuantities[i + 1];
                mealCalorieTexts[i] = mealCalorieTexts[i + 1];
            }

            // When scrolled, the highlight and the window step back together, so the same screen
            // row stays highlighted: offset 2 and selection 4 become 1 and 3.
            if (mealScrollOffset > 0) {
                mealSelection--;
                mealScrollOffset--;
            } else if (mealSelection == mealCount - 1) {
                mealSelection = mealCount - 2;
            }
            mealCount--;
            saveMeal();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Deletes the stored record of mealDateKey and empties the list. mealDateKey is kept, so items
     * added later create a new record for the same day. Returns false only on an exception.
     */
    private boolean deleteMeal() {
        try {
            if (mealCount > 0) {
                mealStore.deleteRecord(mealRecordId);
                mealRecordExists = false;
                mealCount = 0;
                // The day leads the date key with two digits in an eight-digit key, else with one.
                String keyText;
                int dayDigits;
                // The day digits pick one of the 42 calendar slots, with day 1 at firstWeekday;
                // the day's mark is cleared once its record is gone.
                if (Integer.toString(mealDateKey).length() == 8) {
                    keyText = Integer.toString(mealDateKey);
                    dayDigits = 2;
                } else {
                    keyText = Integer.toString(mealDateKey);
                    dayDigits = 1;
                }
                int day = Integer.parseInt(keyText.substring(0, dayDigits));
                mealDayMarks[(firstWeekday + (day - 1))] = false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }


    /**
     * Activity counterpart of deleteMeal, keyed by activityDateKey and clearing the day's slot in
     * activityDayMarks.
     */
    private boolean deleteActivities() {
        try {
            if (activityCount > 0) {
                activityStore.deleteRecord(activityRecordId);
                activityRecordExists = false;
                activityCount = 0;
                String keyText;
                int dayDigits;
                if (Integer.toString(activityDateKey).length() == 8) {
                    keyText = Integer.toString(activityDateKey);
                    dayDigits = 2;
                } else {
                    keyText = Integer.toString(activityDateKey);
                    dayDigits = 1;
                }
                // For example 15032024 yields day 15, and 5032024 yields day 5.
                int day = Integer.parseInt(keyText.substring(0, dayDigits));
                // The activity marks use the same slot mapping as the meal marks.
                activityDayMarks[(firstWeekday + (day - 1))] = false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }


    /**
     * Rebuilds activityTotalText from the loaded entries; it runs after each change to the
     * activity arrays, before they are saved or shown.
     */
    private void calculateActivityTotal() {
        long total = 0L;
        for (int i = 0; i < activityCount; i++) {
            // This is the same split arithmetic as formatActivityCalories, summed over the first activityCount
            // entries, in thousandths.
            total += activityFactors[activityIds[i]] * activityMinutes[i] / 10000 * activityWeights[i] + activityFactors[activityIds[i]] * activityMinutes[i] % 10000 * activityWeights[i] / 10000L;
        }

        String fraction;
        if ((fraction = String.valueOf(total % 1000L)).length() == 2) {
            fraction = "0" + fraction;
        } else if (fraction.length() == 1) {
            fraction = "00" + fraction;
        }
        // Example: entries worth 3690 and 1250 thousandths give 4940, shown as '4.940'; a total of
        // 7 thousandths shows as '0.007'.
        activityTotalText = total / 1000L + "." + fraction;
    }


    /**
     * Writes the meal record in the layout loadMeals reads, rebuilding the calorie texts and the
     * total on the way. Exceptions are swallowed, so after a write failure the list in memory
     * differs from the stored one.
     */
    private void saveMeal() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        try {
            output.writeInt(mealDateKey);
            output.writeInt(mealCount);
            long total = 0L;
            // addMealItem shrinks mealCalorieTexts to the old count before adding, so this check
            // grows it to exactly mealCount slots: with 3 items and a fourth added, the array of 3
            // is replaced by one of 4.
            if (mealCalorieTexts.length < mealCount) {
                mealCalorieTexts = new String[mealCount];
            }
            for (int i = 0; i < mealCount; i++) {
                output.writeInt(mealFoodIds[i]);
                output.writeInt(mealQuantities[i]);
                // Rebuilding every row text here keeps them in step after removeMeal has shifted
                // the arrays.
                long calories = mealQuantities[i] * foodCalories[mealFoodIds[i]] * 1000;
                mealCalorieTexts[i] = calories / 1000 + "." + calories % 1000;
                total += calories;
            }

            mealTotalText = total / 1000 + "." + total % 1000;
            byte record[] = bytes.toByteArray();
            if (mealRecordExists) {
                mealStore.setRecord(mealRecordId, record, 0, record.length);
            } else {
                mealRecordId = mealStore.addRecord(record, 0, record.length);
                mealRecordExists = true;
            }
            mealMaxScroll = mealCount - mealVisibleRows;
        } catch (Exception exception) {
        }
    }


    /**
     * Appends one food to the meal day in mealDateKey, marks that day on the calendar and saves
     * the whole record. The day must have been looked up by loadMeals first, since the mark is
     * derived from mealDateKey.
     */
    public final void addMealItem(int foodId, int portions) {
        // Writes into slot mealCount, which is free because the arrays grow as soon as the count
        // reaches their length.
        mealFoodIds[mealCount] = foodId;
        mealQuantities[mealCount] = portions;
        // saveMeal rebuilds every calorie text and reallocates this array when it is shorter than
        // mealCount, so the old texts are not kept here.
        mealCalorieTexts = new String[mealCount];
        int dayDigits;
        String keyText;
        int day;
        if (Integer.toString(mealDateKey).length() == 8) {
            keyText = Integer.toString(mealDateKey);
            dayDigits = 2;
        } else {
            keyText = Integer.toString(mealDateKey);
            dayDigits = 1;
        }
        day = Integer.parseInt(keyText.substring(0, dayDigits));
        // firstWeekday belongs to the month the calendar last built; openDay calls this right
        // after choosing a day of that month, so the slot matches.
        mealDayMarks[firstWeekday + (day - 1)] = true;
        mealCount++;
        // Once the count reaches capacity, ids and quantities are copied into arrays ten slots
        // larger. mealCalorieTexts is not grown here because saveMeal resizes it.
        if (mealCount == mealFoodIds.length) {
            try {
                // Temporary copies of the old length; mealCount has just reached that length, so
                // they hold every entry.
                int oldIds[] = new int[mealCount];
                int oldQuantities[] = new int[mealCount];
                System.arraycopy(mealFoodIds, 0, oldIds, 0, mealFoodIds.length);
                System.arraycopy(mealQuantities, 0, oldQuantities, 0, mealQuantities.length);
                mealFoodIds = new int[mealCount + 10];
                mealQuantities = new int[mealCount + 10];
                System.arraycopy(oldIds, 0, mealFoodIds, 0, oldIds.length);
                System.arraycopy(oldQuantities, 0, mealQuantities, 0, oldQuantities.length);
            } catch (Exception e) {
            }
        }
        // Each call rewrites the full record, so adding n items in a loop writes the record n
        // times.
        saveMeal();
    }


    /**
     * Appends an item to the activity day in activityDateKey, marks that day, recalculates the total and
     * saves. index selects the activityFactors entry.
     */
    public final void addActivity(int index, int minutes, long weight) {
        try {
            activityIds[activityCount] = index;
            activityMinutes[activityCount] = minutes;
            activityWeights[activityCount] = weight;
            activityCalorieTexts[activityCount] = formatActivityCalories(minutes, weight, index);
            String keyText;
            int dayDigits;
            int day;
            if (Integer.toString(activityDateKey).length() == 8) {
                keyText = Integer.toString(activityDateKey);
                dayDigits = 2;
            } else {
                keyText = Integer.toString(activityDateKey);
                dayDigits = 1;
            }
            day = Integer.parseInt(keyText.substring(0, dayDigits));
            activityDayMarks[firstWeekday + (day - 1)] = true;
            activityCount++;
            // Same growth rule as addMealItem, except that the calorie texts grow together with
            // the other three arrays.
            if (activityCount == activityIds.length) {
                int oldIds[] = new int[activityCount];
                int oldMinutes[] = new int[activityCount];
                long oldWeights[] = new long[activityCount];
                String oldTexts[] = new String[activityCount];
                System.arraycopy(activityIds, 0, oldIds, 0, activityIds.length);
                System.arraycopy(activityMinutes, 0, oldMinutes, 0, activityMinutes.length);
                System.arraycopy(activityWeights, 0, oldWeights, 0, activityWeights.length);
                System.arraycopy(activityCalorieTexts, 0, oldTexts, 0, activityCalorieTexts.length);
                activityIds = new int[activityCount + 10];
                activityMinutes = new int[activityCount + 10];
                activityWeights = new long[activityCount + 10];
                activityCalorieTexts = new String[activityCount + 10];
                System.arraycopy(oldIds, 0, activityIds, 0, oldIds.length);
                System.arraycopy(oldMinutes, 0, activityMinutes, 0, oldMinutes.length);
                System.arraycopy(oldWeights, 0, activityWeights, 0, oldWeights.length);
                System.arraycopy(oldTexts, 0, activityCalorieTexts, 0, oldTexts.length);
            }
            calculateActivityTotal();
            // The total is recomputed first because saveActivities leaves activityTotalText alone.
            saveActivities();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Formats the calories of one activity entry with three fraction digits. index is a flat
     * activityFactors index, minutes the duration and weight the weight in thousandths.
     */
    private String formatActivityCalories(int minutes, long weight, int index) {
        // Calories times minutes is split at 10000, so the weight multiplies the quotient and the
        // remainder separately. For non-negative values the sum equals
        // calories*minutes*weight/10000 rounded down, in thousandths. Example: 123 calories and
        // 150 minutes give 18450; with weight 2000 that is 1*2000 + 8450*2000/10000 = 3690, shown
        // as "3.690".
        long calories = activityFactors[index] * minutes / 10000 * weight + activityFactors[index] * minutes % 10000 * weight / 10000L;
        String fraction;
        // The fraction is padded to three digits, so 5 becomes "005" and 42 becomes "042";
        // activityTotalText uses the same format.
        if ((fraction = String.valueOf(calories % 1000L)).length() == 2) {
            fraction = "0" + fraction;
        } else if (fraction.length() == 1) {
            fraction = "00" + fraction;
        }
        return calories / 1000L + "." + fraction;
    }


    /**
     * Rebuilds mealDayMarks for the given month and year. Every slot is cleared, then the day of each
     * record in that month with a positive item count is marked. An exception stops the scan and
     * keeps the marks found so far.
     */
    private void markMealDays(int month, int year) {
        for (int k = 0; k < 42; k++) {
            mealDayMarks[k] = false;
        }

        try {
            // Date keys hold the day, then a two-digit month, then the year.
            for (RecordEnumeration records = mealStore.enumerateRecords(null, null, false); records.hasNextElement(); ) {
                int recordId = records.nextRecordId();
                ByteArrayInputStream bytes = new ByteArrayInputStream(mealStore.getRecord(recordId));
                DataInputStream input = new DataInputStream(bytes);
                int key;
                // Example: key 15032024 splits into day '15', month '03' and year '2024'; the
                // 7-digit key 5032024 splits into '5', '03' and '2024'. Any key that is not 8
                // digits long takes the 7-digit branch.
                if (Integer.toString((key = input.readInt())).length() == 8) {
                    int keyYear = Integer.parseInt(Integer.toString(key).substring(4));
                    int keyMonth = Integer.parseInt(Integer.toString(key).substring(2, 4));
                    int day = Integer.parseInt(Integer.toString(key).substring(0, 2));
                    int count = input.readInt();
                    if (month == keyMonth && year == keyYear && count > 0) {
                        // firstWeekday must already belong to this month and year; buildCalendar
                        // sets it before calling here.
                        mealDayMarks[firstWeekday + (day - 1)] = true;
                    }
                } else {
                    int keyYear = Integer.parseInt(Integer.toString(key).substring(3));
                    int keyMonth = Integer.parseInt(Integer.toString(key).substring(1, 3));
                    int day = Integer.parseInt(Integer.toString(key).substring(0, 1));
                    int count = input.readInt();
                    if (month == keyMonth && year == keyYear && count > 0) {
                        mealDayMarks[(firstWeekday + (day - 1))] = true;
                    }
                }
            }

            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


	/**
	 * Rebuilds activityDayMarks for a month and year from the activity store, marking each day
	 * whose record has a positive item count.
	 */
	private void markActivityDays(int month, int year) {
		for (int dayIndex = 0; dayIndex < 42; dayIndex++) {
			this.activityDayMarks[dayIndex] = false;
		}
		int entryRecordId, count;
		ByteArrayInputStream bytes;
		DataInputStream input;
		int entryDate, entryYear, entryMonth, entryDay;
		try {
			RecordEnumeration records = this.activityStore.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				entryRecordId = records.nextRecordId();
				bytes = new ByteArrayInputStream(this.activityStore.getRecord(entryRecordId));
				input = new DataInputStream(bytes);
				// A record too short for a key and a count raises EOFException and is skipped; any
				// other exception ends the scan silently, keeping the marks found so far.
				try {
					// the date is stored as an int of the form dMMyyyy or ddMMyyyy
					entryDate = input.readInt();
					if (Integer.toString(entryDate).length() == 8) {
						entryYear = Integer.parseInt(Integer.toString(entryDate).substring(4));
						entryMonth = Integer.parseInt(Integer.toString(entryDate).substring(2, 4));
						entryDay = Integer.parseInt(Integer.toString(entryDate).substring(0, 2));
					} else {
						entryYear = Integer.parseInt(Integer.toString(entryDate).substring(3));
						entryMonth = Integer.parseInt(Integer.toString(entryDate).substring(1, 3));
						entryDay = Integer.parseInt(Integer.toString(entryDate).substring(0, 1));
					}
					count = input.readInt();
					if ((month == entryMonth) && (year == entryYear) && count > 0) {
						this.activityDayMarks[CalorieCanvas.firstWeekday + entryDay - 1] = true;
					}
				} catch (EOFException ef) {

				}

			}
		} catch (Exception ee2) {
		}
	}


	/**
	 * Lays out one month in dayNumbers, where 0 means an empty cell. Forward uses nextMonthStart,
	 * which is the first day of the next month. Backward uses previousMonthEnd, which is the last
	 * day of the previous month.
	 */
	private void buildCalendar(boolean navigateForward) {
		CalorieCanvas.calendarColumn = 0;
		CalorieCanvas.calendarRow = 0;
		CalorieCanvas.dayNumbers = new int[42];
		Calendar calendar = Calendar.getInstance();
		// Today's date is read before the instance is moved, to pick the initial highlight when
		// today's month is shown.
		int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		int todayMonth = calendar.get(Calendar.MONTH);
		int todayYear = calendar.get(Calendar.YEAR);
		// The first build after openCalendar cleared nextMonthStart starts from today's month.
		if (CalorieCanvas.nextMonthStart == 0L) {
			CalorieCanvas.nextMonthStart = getTodayMillis();
		}
		calendar.setTime(new Date(CalorieCanvas.nextMonthStart));
		// Both directions first move to the 1st of the target month, so the day loop below always
		// starts at day 1.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		if (!navigateForward) {
			calendar.setTime(new Date(CalorieCanvas.previousMonthEnd));
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		// Midday of the 1st: a daylight-saving hour can then never move a step to another date.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		int shownMonth = calendar.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from Calendar.SUNDAY (1) to SATURDAY (7), so firstWeekday is 0 to 6
		// with Sunday in column 0.
		CalorieCanvas.firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		CalorieCanvas.monthIndex = shownMonth;
		CalorieCanvas.calendarYear = calendar.get(Calendar.YEAR);
		// The marks are rebuilt only after firstWeekday is set, because they place each day
		// through it.
		markActivityDays(CalorieCanvas.monthIndex + 1, CalorieCanvas.calendarYear);
		markMealDays(CalorieCanvas.monthIndex + 1, CalorieCanvas.calendarYear);
		int nextMonth = shownMonth;
		long startOfMonth = calendar.getTime().getTime();
		long millis = 0L;
		int weekRow = 0;
		int cell = CalorieCanvas.firstWeekday;
		// Steps one day at a time from the 1st, writing each day into the next cell, until the
		// date falls in another month. A 31-day month whose 1st has firstWeekday 5 fills cells 5
		// to 35.
		while (nextMonth == shownMonth) {
			CalorieCanvas.dayNumbers[cell] = calendar.get(Calendar.DAY_OF_MONTH);
			millis += 86400000L;
			calendar.setTime(new Date(startOfMonth + millis));
			nextMonth = calendar.get(Calendar.MONTH);
			// Runs once per build, on the first day of the next month: previousMonthEnd becomes
			// the day before the shown 1st and nextMonthStart that next 1st, which the arrow keys
			// use to page.
			if (shownMonth != nextMonth) {
				// last day of the previous month and first day of the next one
				CalorieCanvas.previousMonthEnd = startOfMonth - 86400000L;
				CalorieCanvas.nextMonthStart = startOfMonth + millis;
			}
			// Day 1 is the default highlight, in row 0 at its own column.
			if (CalorieCanvas.dayNumbers[cell] == 1) {
				CalorieCanvas.calendarColumn = (byte) cell;
				CalorieCanvas.currentDay = 1;
			}
			// weekRow grows when cell reaches the start of a new row, before the today check, so
			// it always names the row of the current cell; cell 7 is in row 1.
			if (cell % 7 == 0 && cell > 0) {
				++weekRow;
			}
			// In the current month, today replaces day 1 as the selection.
			if (CalorieCanvas.monthIndex == todayMonth && CalorieCanvas.calendarYear == todayYear
					&& CalorieCanvas.dayNumbers[cell] == todayDay) {
				CalorieCanvas.currentDay = todayDay;
				CalorieCanvas.calendarColumn = (byte) (cell % 7);
				CalorieCanvas.calendarRow = weekRow;
			}
			cell++;
		}
		// Example: column 3 gives x 22 + 3 * 29 = 109; each row moves y down 21 pixels.
		CalorieCanvas.cursorX = 22 + CalorieCanvas.calendarColumn * 29;
		CalorieCanvas.cursorY = CalorieCanvas.screenHeight - this.bottomBarHeight - 10 - this.listPanelHeight + 48
				+ 21 * CalorieCanvas.calendarRow;
	}


	/**
	 * Milliseconds are not reset.
	 */
	private static long getTodayMillis() {
		long todayMillis;
		final Calendar calendar = Calendar.getInstance();
		// Moves the instance to 00:00:00 local time today; buildCalendar only reads the month and
		// year of the result.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		todayMillis = calendar.getTime().getTime();
		return todayMillis;
	}


	/**
	 * Moves the calendar highlight for direction codes 1 to 4, paging to the adjacent month when a
	 * move leaves the shown days, and with code 5 loads the diary of the highlighted day. Math.abs
	 * makes negative and positive codes act alike. Any exception is swallowed.
	 */
	public final void handleCalendarKey(int keyCode) {
		try {
			switch (Math.abs(keyCode)) {
			case 1: {
				// one week back
				if (this.screenState == 20) {
					// Up moves only to a non-empty cell in the row above; otherwise the previous
					// month is built and the highlight resets to its day 1, or to today.
					if ((CalorieCanvas.calendarRow > 0) && (CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn
							+ (CalorieCanvas.calendarRow - 1) * 7] != 0)) {
						CalorieCanvas.currentDay = CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn
								+ (CalorieCanvas.calendarRow - 1) * 7];
						// calendarRow is above 0 here, so the modulo leaves just calendarRow - 1.
						CalorieCanvas.calendarRow = (CalorieCanvas.calendarRow - 1 + 6) % 6;
					} else {
						buildCalendar(false);
					}
				}
			}
				break;
			case 2: {
				// one week forward
				if (this.screenState == 20) {
					if (CalorieCanvas.calendarRow < 5 && dayNumbers[CalorieCanvas.calendarColumn
							+ (CalorieCanvas.calendarRow + 1) * 7] != 0) {
						CalorieCanvas.currentDay = dayNumbers[CalorieCanvas.calendarColumn
								+ (CalorieCanvas.calendarRow + 1) * 7];
						CalorieCanvas.calendarRow = (CalorieCanvas.calendarRow + 1) % 6;
					} else {
						// When the next row has no day in this column, or the highlight is already
						// on row 5, the following month is built.
						buildCalendar(true);
					}
				}
			}
				break;
			case 3: {
				// one day back
				if (this.screenState == 20) {
					if ((CalorieCanvas.calendarColumn > 0) && (CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn - 1
							+ CalorieCanvas.calendarRow * 7] != 0)) {
						CalorieCanvas.currentDay = dayNumbers[CalorieCanvas.calendarColumn - 1
								+ CalorieCanvas.calendarRow * 7];
						CalorieCanvas.calendarColumn = (byte) ((CalorieCanvas.calendarColumn - 1 + 7) % 7);
					} else if (((CalorieCanvas.calendarColumn == 0) && (CalorieCanvas.calendarRow == 0))
							|| (CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn - 1
									+ CalorieCanvas.calendarRow * 7] == 0)) {
						buildCalendar(false);
					} else {
						CalorieCanvas.currentDay = CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn - 1
								+ CalorieCanvas.calendarRow * 7];
						CalorieCanvas.calendarRow = (CalorieCanvas.calendarRow - 1 + 6) % 6;
						CalorieCanvas.calendarColumn = 6;
					}
				}
			}
				break;
			case 4: {
				// one day forward
				if ((this.screenState == 20)) {
					if ((CalorieCanvas.calendarColumn < 6) && (CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn + 1
							+ CalorieCanvas.calendarRow * 7] != 0)) {
						CalorieCanvas.currentDay = CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn + 1
								+ CalorieCanvas.calendarRow * 7];
						CalorieCanvas.calendarColumn = (byte) ((CalorieCanvas.calendarColumn + 1) % 7);
					} else if (CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn + 1
							+ CalorieCanvas.calendarRow * 7] != 0) {
						CalorieCanvas.currentDay = CalorieCanvas.dayNumbers[CalorieCanvas.calendarColumn + 1
								+ CalorieCanvas.calendarRow * 7];
						CalorieCanvas.calendarRow = (CalorieCanvas.calendarRow + 1) % 6;
						CalorieCanvas.calendarColumn = 0;
					} else {
						buildCalendar(true);
					}
				}
			}
				break;
			case 5:
				// Builds the same key that markActivityDays decodes. Day 5 with monthIndex 2 in
				// 2024 gives "5" + "0" + "3" + "2024" = 5032024.
				String dateText = "" + CalorieCanvas.currentDay + ((CalorieCanvas.monthIndex < 9) ? ("" + 0) : ("")) + (CalorieCanvas.monthIndex + 1)
						+ CalorieCanvas.calendarYear;
				// dateKey only names the day; the two loads compare it with their cached keys and
				// read the stores when it differs.
				this.dateKey = Integer.parseInt(dateText);
				this.loadActivities();
				this.loadMeals();
				break;
			default:
				break;
			}
			// The highlight position is recomputed after every key, including keys that changed
			// nothing.
			CalorieCanvas.cursorX = 22 + CalorieCanvas.calendarColumn * 29;
			CalorieCanvas.cursorY = CalorieCanvas.screenHeight - this.bottomBarHeight - 10 - this.listPanelHeight + 48
					+ 21 * CalorieCanvas.calendarRow;
		} catch (Exception ee2) {
		}
	}


	/**
	 * The first call only sets menuOption to 1. actionType -10 and -9 keep the meal or activity side
	 * while marking that list empty.
	 */
	private void chooseDayOption() {
		if (menuOption == 0) {
			menuOption = 1;
			return;
		}
		switch (menuOption) {
		// Entry 1 removes the highlighted row of the focused list; when that empties the list,
		// focus moves to that panel as a whole.
		case 1:
			if (actionType == 0) {
				removeMeal(mealSelection);
				if (mealCount <= 0) {
					actionType = -10;
				}
				menuOption = 0;
				return;
			} else if (actionType == 1) {
				removeActivity(activitySelection);
				if (activityCount <= 0) {
					actionType = -9;
				}
				menuOption = 0;
			}
			return;
		// Entry 2 deletes the whole list of the focused side, whether a row or the panel has
		// focus. With nothing to delete it does nothing and the pop-up stays open.
		case 2:
			if ((actionType == 0) || (actionType == -10)) {
				if (mealCount > 0) {
					deleteMeal();
					menuOption = 0;
					actionType = -10;
				}
			} else if (((actionType == 1) || (actionType == -9)) && activityCount > 0) {
				deleteActivities();
				menuOption = 0;
				actionType = -9;
				return;
			}
			break;
		// Entry 3 leaves for screen 9 (meals) or 2 (activities) to add an entry. lastState records
		// calendarMode, and keyAction makes prepareScreen set up the new screen.
		case 3:
			if ((actionType == -10) || (actionType == 0)) {
				screenState = 9;
			} else if ((actionType == -9) || (actionType == 1)) {
				screenState = 2;
			}
			lastState = calendarMode;
			selectState = 0;
			quantityBuffer.setLength(0);
			keyAction = 1;
			break;
		default:
			break;
		}
	}


	/**
	 * Frame loop of the game thread: each tick either repaints or, while keyAction is set, runs
	 * prepareScreen, then sleeps to pace frames. Exceptions are printed and the loop carries on.
	 */
	public final void run() {
		Thread currentThread = Thread.currentThread();
		while( currentThread == gameThread) {
			try {
				frameStartMillis = System.currentTimeMillis();
				++animFrame;
				// While a screen change is pending, prepareScreen runs instead of repainting, so
				// no frame is drawn from half-built lists.
				if (this.keyAction == 0) {
					// commit the pending multi-tap letter once the key has been idle long enough
					if (this.textEntry && this.lastKey != -1) {
						++this.tapDelay;
						if (this.tapDelay > 15 && this.selectState == 0) {
							// The first character of inputText uses the upper-case set, the others
							// lower case. The committed letter overwrites the slot the tap
							// inserted at charIndex, then the cursor moves past it.
							this.inputText.setCharAt(this.charIndex, this.multiTapLetters[this.charIndex == 0 ? 0 : 1][this.lastKey]
									.charAt(this.tapIndex));
							++this.charIndex;
							this.tapIndex = 0;
							this.lastKey = -1;
							this.tapDelay = 0;
						}
					}
					if ((animFrame & 0x3FF) == 0x0) {
						// Every 1024 frames the collector is asked to run and animFrame restarts
						// at 0.
						System.gc();
						animFrame = 0;
					}
					updateBlink();
					repaint();
				} else {
					prepareScreen();
				}
				// A frame faster than 25 ms is padded to 25 ms. A slower one is padded to the next
				// multiple of 32 ms: 40 ms of work gives ((40 >> 5) + 1) << 5 = 64, so it sleeps
				// 24.
				frameStartMillis = System.currentTimeMillis() - frameStartMillis;
				if (frameStartMillis < 25L) {
					Thread.sleep(25L - frameStartMillis);
					continue;
				}
				if (frameStartMillis < ((frameStartMillis >> 5) + 1L << 5)) {
					Thread.sleep(((frameStartMillis >> 5) + 1L << 5) - frameStartMillis);
					continue;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}


	/**
	 * Advances the per-screen blink state once per frame. On screen 0 animFrame is kept below 20,
	 * and paint shows the prompt on frames 0 to 9; on the input screens blinkFrame flips every
	 * eight frames.
	 */
	private void updateBlink() {
		switch (this.screenState) {
		case 0:
			animFrame %= 20;
			break;
		case 3:
		case 4:
		case 5:
		case 7:
		case 10:
		case 11:
		case 12:
			if ((animFrame & 7) == 0) {
				blinkFrame = ((blinkFrame + 1) % 2);
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Draws the multi-tap pop-up while a letter is pending: every letter of the pressed key in a
	 * white box at topY, the one at tapIndex on a tinted cell. A key with five letters gives a row
	 * 5 * 17 = 85 pixels wide, starting at (240 - 85) >> 1 = 77.
	 */
	private void paintInputBox(Graphics g) {
		// The pop-up hides at tapDelay 15, one frame before run commits the letter at 16.
		if (this.lastKey == -1 || this.tapDelay >= 15) {
			return;
		}
		int lettersWidth = this.multiTapLetters[0][this.lastKey].length() * (this.accentTileWidth + 3);
		int lettersX = CalorieCanvas.screenWidth - lettersWidth >> 1;
		g.setColor(16777215);
		g.fillRect(lettersX - 10, this.topY, lettersWidth + 20, 25);
		g.setColor(0);
		g.drawRect(lettersX - 10, this.topY, lettersWidth + 20, 25);
		byte letter = 0;
		while (letter < this.multiTapLetters[0][this.lastKey].length()) {
			if (letter == this.tapIndex) {
				g.setColor(13428981);
				g.fillRect(lettersX + letter * (this.accentTileWidth + 3), this.topY + (25 - this.accentTileHeight >> 1),
						this.accentTileWidth + 1, this.accentTileHeight);
			}
			// The letters always come from the upper-case set, even when the lower-case letter
			// will be inserted.
			this.drawGlyphText(String.valueOf(this.multiTapLetters[0][this.lastKey].charAt(letter)), g,
					lettersX + letter * (this.accentTileWidth + 3), this.topY + (25 - this.accentTileHeight >> 1), 0);
			++letter;
		}
	}


    /**
     * Draws screens 8 and 10 to 14, which paint hands over here. Screens 10 and 11 leave the
     * switch and get the multi-tap pop-up on top; the others return early.
     */
    private void paintScreen(Graphics graphics) {
        switch (screenState) {
            case 8: {
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Screen 8 lists the five main categories as buttons 45 pixels apart; selectedRow
                // picks the one drawn with the selected image and font style 1.
                for (int index = 0; index < mainCategories.length; ++index) {
                    if (selectedRow == index) {
                        // Selected and normal buttons use different images and widths (selectedButtonWidth
                        // vs buttonWidth). Each is centred with (screenWidth - width) >> 1, since
                        // - binds tighter than >>. For example, 240 and 200 give x 20.
                        graphics.drawImage(selectedButtonImage, screenWidth - selectedButtonWidth >> 1, topY + index * 45, Graphics.TOP | Graphics.LEFT);
                        // The label is centred vertically in the button: (selectedButtonHeight - 15) >> 1,
                        // so selectedButtonHeight 35 gives 10.
                        drawParagraph(mainCategories[index], graphics, 0, topY + (selectedButtonHeight - glyphSizes[3] >> 1) + index * 45, 1, screenWidth, 1);
                        continue;
                    }
                    graphics.drawImage(buttonImage, screenWidth - buttonWidth >> 1, topY + index * 45, Graphics.TOP | Graphics.LEFT);
                    drawParagraph(mainCategories[index], graphics, 0, topY + (buttonHeight - glyphSizes[3] >> 1) + index * 45, 0, screenWidth, 1);
                }
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                return;
            }
            // Screen 10 is the searchable food list: the input box under the title, rows below it
            // with calories, and a badge on each marked food.
            case 10: {
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(listPanelImage, screenWidth - listPanelWidth >> 1, topY, Graphics.TOP | Graphics.LEFT);
                drawParagraph(labels[4], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - listPanelWidth >> 1, topY + glyphSizes[1] * 2, listPanelWidth, 1);
                // The input box leaves 23 pixels plus a 5-pixel gap on the right for the filled
                // check button. searchFocus 1 outlines that button.
                graphics.drawRoundRect(screenWidth - listWidth >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), listWidth - 23 - 5, glyphSizes[1] + 4, 10, 10);
                graphics.fillRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                graphics.drawImage(searchIconImage, (screenWidth - listWidth >> 1) + listWidth - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(2049432);
                if (searchFocus == 1) {
                    graphics.drawRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                }
                // The clip keeps the search text inside a 195-pixel strip, and the width of
                // screenWidth + 300 passed below keeps drawWrappedText from breaking it into
                // lines.
                graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
                // selectState 0 uses drawWrappedText, with cursorVisible raised only for that call. Every
                // other mode uses drawParagraph.
                if (selectState == 0) {
                    cursorVisible = true;
                    drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
                    cursorVisible = false;
                } else {
                    drawParagraph(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (filteredCount > 0) {
                    int row = 0;
                    // Rows run from scrollOffset to scrollOffset + visibleRows, capped at
                    // filteredCount. Row counts from 0 in the window, so selectedRow is
                    // window-relative and scrollOffset + selectedRow is the absolute position.
                    // Example: scrollOffset 3, visibleRows 5, filteredCount 6 draws positions 3 to 5
                    // as rows 0 to 2.
                    for (int index = scrollOffset; index < (scrollOffset + visibleRows > filteredCount ? filteredCount : scrollOffset + visibleRows); ++index, ++row) {
                        if (selectedRow == row) {
                            // With selectState 2 the selected row gets no frame and no calorie
                            // column. Its name is drawn in the unselected style.
                            if (selectState != 2) {
                                graphics.drawImage(selectionImage, screenWidth - listWidth >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
                                // itemNames, itemIds and itemMarks are all read through
                                // filteredIndices. Its first filteredCount values must therefore be valid
                                // indexes into them.
                                drawScrollingText(itemNames[filteredIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 60 - 30, 0, 0);
                                // Scroll slot 1 belongs to the calorie column. prepareScreen
                                // starts slots 0 and 1 at state 0, so both pause, scroll twice,
                                // then truncate.
                                drawScrollingText(foodCalories[itemIds[filteredIndices[index]]] + " " + labels[22], graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 68, 2, 1);
                            } else {
                                drawScrollingText(itemNames[filteredIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, 0);
                            }
                        } else {
                            // Rows that are not highlighted pass slot -1, which never scrolls and
                            // truncates long text.
                            drawScrollingText(itemNames[filteredIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, -1);
                            drawScrollingText(foodCalories[itemIds[filteredIndices[index]]] + " " + labels[22], graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 68, 2, -1);
                        }
                        // Only rows with a positive itemMarks value get the badge. The badge's
                        // y offset is (selectionHeight - 11) >> 1, so selectionHeight 21 gives 5.
                        if (itemMarks[filteredIndices[index]] <= 0) {
                            continue;
                        }
                        graphics.drawImage(badgeImage, (screenWidth - listWidth >> 1) + listWidth - 12, topY + 6 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (selectionHeight - 11 >> 1), Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
                }
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
                // The indicators use the absolute position. Up shows unless at the first item;
                // down shows unless at item filteredCount - 1. With filteredCount 0 neither shows.
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
                }
                if (scrollOffset + selectedRow < filteredCount - 1) {
                    // The image is drawn 6 pixels above this clip, so rows 6 to 12 of the same
                    // arrowsImage strip show here. Rows 0 to 6 show in the upper indicator, so the
                    // strip must be at least 13 pixels tall.
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // A non-negative errorCode replaces the soft key labels with the hint panel.
                // errorCode indexes errorMessages, so it must stay below 7. hintWidth is the width
                // the panel is centred with.
                if (errorCode >= 0) {
                    graphics.drawImage(hintImage, screenWidth - hintWidth >> 1, screenHeight - bottomBarHeight - hintHeight - 25, Graphics.TOP | Graphics.LEFT);
                    drawParagraph(hintTitle, graphics, (screenWidth - hintWidth >> 1) + 26, screenHeight - bottomBarHeight - hintHeight - 5 - glyphSizes[1], 0, hintWidth - 28, 1);
                    drawFlowText(errorMessages[errorCode], graphics, screenWidth - textWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - hintHeight + 5 + glyphSizes[1] * 3);
                } else {
                    drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                    drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                }
                break;
            }
            // Screen 11 is the sub-category list of the chosen main category, searchable like
            // screen 10 but without calories or badges.
            case 11: {
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(listPanelImage, screenWidth - listPanelWidth >> 1, topY, Graphics.TOP | Graphics.LEFT);
                drawParagraph(labels[3], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - listPanelWidth >> 1, topY + glyphSizes[1] * 2, listPanelWidth, 1);
                graphics.drawRoundRect(screenWidth - listWidth >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), listWidth - 23 - 5, 20, 10, 10);
                graphics.fillRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                graphics.drawImage(searchIconImage, (screenWidth - listWidth >> 1) + listWidth - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(2049432);
                if (searchFocus == 1) {
                    graphics.drawRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                }
                cursorVisible = true;
                graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
                // Screen 11 always wraps its input text, whatever selectState is.
                drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
                cursorVisible = false;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (filteredCount > 0) {
                    int index = scrollOffset;
                    int row = 0;
                    while (index < (scrollOffset + visibleRows > filteredCount ? filteredCount : scrollOffset + visibleRows)) {
                        if (selectedRow == row) {
                            graphics.drawImage(selectionImage, screenWidth - listWidth >> 1, topY + 5 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
                            drawScrollingText(itemNames[filteredIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10, 0, 0);
                        } else {
                            drawScrollingText(itemNames[filteredIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10, 0, -1);
                        }
                        ++index;
                        ++row;
                    }
                } else {
                    drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
                }
                if (scrollOffset + selectedRow < filteredCount - 1) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                break;
            }
            // Screen 12 lists the foods of one sub-category. Marks work as on screen 10, but the
            // list is not filtered.
            case 12: {
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(listPanelImage, screenWidth - listPanelWidth >> 1, topY, Graphics.TOP | Graphics.LEFT);
                drawParagraph(labels[19], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - listPanelWidth >> 1, topY + glyphSizes[1] * 2, listPanelWidth, 1);
                graphics.fillRect(screenWidth - listWidth >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 18, listWidth, 1);
                cursorVisible = true;
                // The header names entry [categoryIndex][category] of subCategoryNames.
                drawScrollingText(subCategoryNames[categoryIndex][category], graphics, screenWidth - listWidth >> 1, topY + glyphSizes[1] * 3 - 9, 0, listWidth, 1, 2);
                cursorVisible = false;
                int row = 0;
                // This screen indexes itemNames directly, with no filteredIndices mapping. itemIds,
                // itemMarks and foodCalories lookups therefore need at least itemNames.length
                // entries. An empty itemNames draws no rows and no placeholder.
                for (int index = scrollOffset; index < (scrollOffset + visibleRows > itemNames.length ? itemNames.length : scrollOffset + visibleRows); ++index, ++row) {
                    if (selectedRow == row) {
                        if (selectState != 2) {
                            graphics.drawImage(selectionImage, screenWidth - listWidth >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
                            drawScrollingText(itemNames[index], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 60 - 30, 0, 0);
                            drawScrollingText(foodCalories[itemIds[index]] + " " + labels[22], graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 68, 2, 1);
                        } else {
                            drawScrollingText(itemNames[index], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, 0);
                        }
                    } else {
                        drawScrollingText(itemNames[index], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, -1);
                        drawScrollingText(foodCalories[itemIds[index]] + " " + labels[22], graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 68, 2, -1);
                    }
                    if (itemMarks[index] <= 0) {
                        continue;
                    }
                    graphics.drawImage(badgeImage, (screenWidth - listWidth >> 1) + listWidth - 12, topY + 6 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (selectionHeight - 11 >> 1), Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
                }
                // Here the lower indicator is bounded by itemNames.length, not filteredCount.
                if (scrollOffset + selectedRow < itemNames.length - 1) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (errorCode >= 0) {
                    graphics.drawImage(hintImage, screenWidth - hintWidth >> 1, screenHeight - bottomBarHeight - hintHeight - 25, Graphics.TOP | Graphics.LEFT);
                    drawParagraph(hintTitle, graphics, (screenWidth - hintWidth >> 1) + 26, screenHeight - bottomBarHeight - hintHeight - 5 - glyphSizes[1], 0, hintWidth - 28, 1);
                    drawFlowText(errorMessages[errorCode], graphics, screenWidth - textWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - hintHeight + 5 + glyphSizes[1] * 3);
                    return;
                }
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                return;
            }
            // Screens 13 and 14 show the kept foods with portions and calories. prepareScreen
            // moved topY down 25 pixels, leaving room for the info bar drawn 30 pixels above it.
            case 13:
            case 14: {
                graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(itemPanelImage, screenWidth - itemPanelWidth >> 1, topY, Graphics.TOP | Graphics.LEFT);
                drawParagraph(labels[15], graphics, (screenWidth - itemPanelWidth >> 1) + 8, topY + (glyphSizes[1] >> 1), 0, screenWidth, 0);
                drawParagraph(labels[16], graphics, (screenWidth - itemPanelWidth >> 1) + 105, topY + (glyphSizes[1] >> 1), 0, screenWidth, 0);
                drawParagraph(labels[17], graphics, (screenWidth - itemPanelWidth >> 1) + (itemPanelWidth - 8), topY + (glyphSizes[1] >> 1), 0, (screenWidth - itemPanelWidth >> 1) + (itemPanelWidth - 8), 2);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - itemPanelWidth >> 1, topY + glyphSizes[1] * 2, itemPanelWidth, 1);
                graphics.fillRect(screenWidth - itemPanelWidth >> 1, topY + itemPanelHeight - (glyphSizes[1] + (glyphSizes[1] >> 1)), itemPanelWidth, 1);
                drawParagraph(labels[18], graphics, (screenWidth - itemPanelWidth >> 1) + 155, topY + itemPanelHeight - (glyphSizes[1] + 4), 0, 155, 2);
                // totalCalories is printed right-aligned on the total row, found at topY +
                // itemPanelHeight.
                drawScrollingText("" + totalCalories, graphics, (screenWidth - itemPanelWidth >> 1) + itemPanelWidth - 10, topY + itemPanelHeight - (glyphSizes[1] + 4), 0, 50, 2, 3);
                int row = 0;
                for (int index = scrollOffset; index < (scrollOffset + visibleRows > itemNames.length ? itemNames.length : scrollOffset + visibleRows); ++index, ++row) {
                    if (selectedRow == row) {
                        graphics.setColor(16777215);
                        graphics.fillRoundRect(screenWidth - itemPanelWidth >> 1, topY - 30, itemPanelWidth, 22, 15, 15);
                        // The bar above the panel shows the highlighted food's calories,
                        // labels[21] and its portion text; slot 2 is -1 here, so too long a text
                        // scrolls continuously.
                        drawScrollingText(foodCalories[itemIds[index]] + " " + labels[21] + portionTexts[itemIds[index]], graphics, 2 + (screenWidth - itemPanelWidth >> 1), topY - 26, 0, itemPanelWidth - 4, 1, 2);
                        // selectionImage is drawn twice, 8 pixels apart, so the highlight spans 8
                        // pixels more than one copy.
                        graphics.drawImage(selectionImage, (screenWidth - itemPanelWidth >> 1) + 3, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
                        graphics.drawImage(selectionImage, (screenWidth - itemPanelWidth >> 1) + 11, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
                        // Column layout: name at +8 (95 wide), amount centred at +116 (35 wide),
                        // subtotal ending at itemPanelWidth - 9 (45 wide).
                        drawScrollingText(itemNames[index], graphics, (screenWidth - itemPanelWidth >> 1) + 8, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 95, 0, 0);
                        drawParagraph("" + itemAmounts[index], graphics, (screenWidth - itemPanelWidth >> 1) + 116, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 35, 1);
                        drawScrollingText("" + calorieSubtotals[index], graphics, (screenWidth - itemPanelWidth >> 1) + (itemPanelWidth - 9), topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 45, 2, 1);
                        // Left and right arrows around the amount of the selected row
                        graphics.setClip((screenWidth - itemPanelWidth >> 1) + 110, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 7, 13);
                        // The 7 x 13 clip at +110 shows columns 0 to 6 of arrowsImage, left of the
                        // amount.
                        graphics.drawImage(arrowsImage, (screenWidth - itemPanelWidth >> 1) + 110, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 4, Graphics.TOP | Graphics.LEFT);
                        graphics.setClip((screenWidth - itemPanelWidth >> 1) + 110 + 40, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 4, 7, 13);
                        graphics.drawImage(arrowsImage, (screenWidth - itemPanelWidth >> 1) + 110 + 40 - 7, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, Graphics.TOP | Graphics.LEFT);
                        continue;
                    }
                    drawScrollingText(itemNames[index], graphics, (screenWidth - itemPanelWidth >> 1) + 8, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 95, 0, -1);
                    drawParagraph("" + itemAmounts[index], graphics, (screenWidth - itemPanelWidth >> 1) + 116, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 35, 1);
                    drawScrollingText("" + calorieSubtotals[index], graphics, (screenWidth - itemPanelWidth >> 1) + (itemPanelWidth - 9), topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 45, 2, -1);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip((screenWidth - 14 >> 1) + 30, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowsImage, (screenWidth - 14 >> 1) + 30, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
                }
                if (scrollOffset + selectedRow < itemNames.length - 1) {
                    graphics.setClip((screenWidth - 14 >> 1) + 30, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowsImage, (screenWidth - 14 >> 1) + 30, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (errorCode >= 0) {
                    return;
                }
                // menuOption 0 means the popup is closed; any other value opens it.
                if (menuOption == 0) {
                    drawParagraph(buttonLabels[7], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                    drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                    return;
                }
                // Two-entry popup menu above the bottom bar, the chosen entry highlighted
                graphics.setColor(6724044);
                // The pop-up box is 78 by 41 pixels, anchored three glyph lines above the bottom
                // bar.
                graphics.fillRect(0, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3, 78, 41);
                graphics.setColor(16777215);
                graphics.fillRect(1, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 1, 76, 38);
                graphics.setColor(6724044);
                // The highlight moves 16 pixels per step of menuOption: 1 covers the first entry,
                // 2 the second.
                graphics.fillRect(3, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 2 + (menuOption - 1) * 16, 72, 18);
                // Only menuOption 1 draws the first entry as selected. Every other value draws
                // the second as selected.
                if (menuOption == 1) {
                    drawParagraph(buttonLabels[5], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 2, 1, screenWidth, 0);
                    drawParagraph(buttonLabels[3], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 4, 0, screenWidth, 0);
                } else {
                    drawParagraph(buttonLabels[5], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 2, 0, screenWidth, 0);
                    drawParagraph(buttonLabels[3], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 4, 1, screenWidth, 0);
                }
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[6], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                return;
            }
            default:
                return;
        }
        // Only the text entry screens reach this point
        paintInputBox(graphics);
    }


	/**
	 * Blanks the whole display, translates by offsetX and offsetY and draws the current screen
	 * into the 240-pixel area. Screens 8 and 10 to 14 go to paintScreen. Nothing is drawn while
	 * keyAction is set, so the last frame stays visible during a screen change.
	 */
	public final void paint(Graphics graphics) {
		if (keyAction != 0)
			return;

		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.translate(offsetX, offsetY);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		switch (screenState) {

			case 0:

				graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				// labels is null until headings.txt has been read, so the first frames show the
				// splash image only.
				if (labels != null) {

					if (actionType == -1) {
						// loading progress bar
						drawParagraph(labels[20], graphics, 0, screenHeight - 40, 1, screenWidth, 1);
						graphics.setColor(0);
						graphics.fillRect((screenWidth - 152) >> 1, screenHeight - 20, 152, 6);
						graphics.setColor(16777215);
						// The fill width is the loader's cursorX, so the bar grows from 10 to 148
						// pixels as each file starts.
						graphics.fillRect((screenWidth - 150) >> 1, screenHeight - 18, cursorX, 2);
					} else if (animFrame < 10) {
						drawParagraph(labels[23], graphics, 0, screenHeight - 40, 1, screenWidth, 1);
					}

				}
				break;

			case 1:

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

				// selectedRow 0 to 2 picks the highlighted button, and rows are selectedButtonHeight * 2
				// apart. Any other value draws no buttons, only the background and soft keys.
				switch (selectedRow) {

					case 0:

						graphics.drawImage(selectedButtonImage, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						// Labels are centred vertically in the button at (buttonHeight - 15) >> 1;
						// a buttonHeight of 30 gives 7. The selected row uses selectedButtonImage and
						// style 1, the others buttonImage and style 0.
						drawParagraph(labels[0], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY + selectedButtonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[1], graphics, 0, topY + selectedButtonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY + selectedButtonHeight * 4, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[2], graphics, 0, topY + selectedButtonHeight * 4 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						break;

					case 1:

						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[0], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(selectedButtonImage, ((screenWidth - buttonWidth) >> 1), topY + selectedButtonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[1], graphics, 0, topY + selectedButtonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY + selectedButtonHeight * 4, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[2], graphics, 0, topY + selectedButtonHeight * 4 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						break;

					case 2:

						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[0], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY + selectedButtonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[1], graphics, 0, topY + selectedButtonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(selectedButtonImage, ((screenWidth - buttonWidth) >> 1), topY + selectedButtonHeight * 4, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[2], graphics, 0, topY + selectedButtonHeight * 4 + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						break;

					default:
						break;

				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
				drawParagraph(buttonLabels[1], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				break;

			// Screens 2 and 9 share one two-button layout with labels[3] and labels[4]; they
			// differ only in where select leads.
			case 2:
			case 9:

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

				switch (selectedRow) {

					case 0:

						graphics.drawImage(selectedButtonImage, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[3], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY + buttonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[4], graphics, 0, topY + buttonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						break;

					case 1:

						graphics.drawImage(buttonImage, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[3], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(selectedButtonImage, ((screenWidth - buttonWidth) >> 1), topY + buttonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[4], graphics, 0, topY + buttonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						break;

					default:
						break;

				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
				drawParagraph(buttonLabels[3], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				break;

			// Screen 3 lists the burner categories under the search box; rows show names only.
			case 3:

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(listPanelImage, ((screenWidth - listPanelWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[3], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.fillRect((screenWidth - listPanelWidth) >> 1, topY + glyphSizes[1] * 2, listPanelWidth, 1);
				// screenWidth - (screenWidth - listWidth) equals listWidth. The box stops 28
				// pixels short of the list's right edge, leaving room for the filled 23x20 square
				// that holds searchIconImage.
				graphics.drawRoundRect((screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), screenWidth - (screenWidth - listWidth) - 23 - 5, 20, 10, 10);
				graphics.fillRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				graphics.drawImage(searchIconImage, ((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(2049432);

				// The square gets an outline only when searchFocus is 1.
				if (searchFocus == 1) {
					graphics.drawRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				}

				cursorVisible = true;
				graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
				drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
				cursorVisible = false;
				graphics.setClip(0, 0, screenWidth, screenHeight);

				if (filteredCount > 0) {
					int index = scrollOffset;
					int row = 0;

					// The loop stops at the smaller of scrollOffset + visibleRows and filteredCount,
					// so a short list draws fewer rows. selectedRow counts from the top of the
					// visible window.
					while (index < (scrollOffset + visibleRows > filteredCount ? filteredCount : scrollOffset + visibleRows)) {
						if (selectedRow == row) {
							// Rows are 15 + (15 >> 1) = 22 pixels apart, so row 2 starts at topY +
							// 5 + 60 + 44. filteredIndices maps each list position to an itemNames
							// index and needs at least filteredCount entries.
							graphics.drawImage(selectionImage, (screenWidth - listWidth) >> 1, topY + 5 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
							drawScrollingText(itemNames[filteredIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10, 0, 0);
						} else {
							drawScrollingText(itemNames[filteredIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10, 0, -1);
						}

						++index;
						++row;
					}
				} else {
					drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				// arrowsImage carries both arrows stacked, and each 14x7 clip window shows one of
				// them. The up arrow appears while the absolute position scrollOffset +
				// selectedRow is above 0.
				if (scrollOffset + selectedRow > 0) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17, 14, 7);
					graphics.drawImage(arrowsImage, (screenWidth - 14) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
				}

				if (scrollOffset + selectedRow < filteredCount - 1) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17 + 8, 14, 7);
					graphics.drawImage(arrowsImage, (screenWidth - 14) >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
				drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				paintInputBox(graphics);
				break;

			// Screen 4 lists the activities of one burner category with a quantity box below;
			// chosenItem gets a badge while a quantity is being entered or restored.
			case 4: {

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(itemPanelImage, ((screenWidth - itemPanelWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[7], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.fillRect((screenWidth - itemPanelWidth) >> 1, topY + glyphSizes[1] * 2, itemPanelWidth, 1);
				graphics.fillRect((screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 18, screenWidth - (screenWidth - listWidth), 1);
				cursorVisible = true;
				drawScrollingText(burnerCategories[category], graphics, (screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 3 - 9, 0, listWidth, 1, 1);
				cursorVisible = false;
				int index = scrollOffset;
				int row = 0;

				while (index < (scrollOffset + visibleRows > itemNames.length ? itemNames.length : scrollOffset + visibleRows)) {
					if (selectedRow == row) {
						// While selectState is 2, the selected row loses its frame and style 1.
						if (selectState != 2) {
							graphics.drawImage(selectionImage, (screenWidth - listWidth) >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
							drawScrollingText(itemNames[index], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10 - 25, 0, 0);
						} else {
							drawScrollingText(itemNames[index], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, 0);
						}
					} else {
						drawScrollingText(itemNames[index], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, -1);
					}

					if (selectState != 0 && chosenItem == scrollOffset + selectedRow) {
						// Minus binds tighter than shift, so the badge drops (selectionHeight - 11)
						// >> 1 pixels; selectionHeight 21 gives 5. Here chosenItem is compared
						// with the plain itemNames index scrollOffset + selectedRow.
						graphics.drawImage(badgeImage, ((screenWidth - listWidth) >> 1) + listWidth - 20, topY + 6 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (selectionHeight - 11 >> 1), Graphics.TOP | Graphics.LEFT);
					}

					++index;
					++row;
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				// White rounded box for the quantity row, two glyph lines high, just above the
				// bottom bar.
				graphics.fillRoundRect((screenWidth - itemPanelWidth) >> 1, screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), screenWidth - (screenWidth - itemPanelWidth), glyphSizes[1] * 2, glyphSizes[1], glyphSizes[1]);
				// Shift binds looser than +, so the 5 is halved along with the rest: x = (5 +
				// screenWidth - itemPanelWidth) >> 1. With widths 240 and 200 that is 22.
				graphics.drawImage(boxImage, 5 + (screenWidth - itemPanelWidth) >> 1, 5 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[5], graphics, 10 + (screenWidth - buttonWidth) >> 1, 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 1, screenWidth, 0);
				// screenWidth - (screenWidth - itemPanelWidth) equals itemPanelWidth and is used here
				// as both x and width.
				drawParagraph(labels[6], graphics, screenWidth - (screenWidth - itemPanelWidth), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth - (screenWidth - itemPanelWidth), 2);
				String amountText;
				// When selectState is 2 and no pop-up is open, the buffer is shown as typed, with a
				// caret on frames where blinkFrame is nonzero; an empty buffer then shows blank
				// rather than "0". Otherwise an empty buffer reads "0".
				if (selectState == 2 && menuOption == 0) {
					if (blinkFrame != 0) {
						amountText = quantityBuffer.toString() + "|";
					} else {
						amountText = quantityBuffer.toString();
					}
				} else if (quantityBuffer.length() == 0) {
					amountText = "0";
				} else {
					amountText = quantityBuffer.toString();
				}

				// The amount starts glyphSizes[0] + 5 = 19 pixels past boxWidth, measured from
				// the box's left edge.
				drawParagraph(amountText, graphics, boxWidth + glyphSizes[0] * 1 + 5 + (screenWidth - itemPanelWidth >> 1), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth, 0);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				if (scrollOffset + selectedRow > 0) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17, 14, 7);
					graphics.drawImage(arrowsImage, (screenWidth - 14) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
				}

				if (scrollOffset + selectedRow < itemNames.length - 1) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17 + 8, 14, 7);
					graphics.drawImage(arrowsImage, (screenWidth - 14) >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				// errorCode -1 means no message. Values 0 to 6 index errorMessages and replace the
				// soft-key labels with the hint pop-up. hintWidth is used as the pop-up width and
				// hintHeight as its lift above the bottom bar.
				if (errorCode >= 0) {
					graphics.drawImage(hintImage, screenWidth - hintWidth >> 1, screenHeight - bottomBarHeight - hintHeight - 25, Graphics.TOP | Graphics.LEFT);
					drawParagraph(hintTitle, graphics, (screenWidth - hintWidth >> 1) + 26, screenHeight - bottomBarHeight - hintHeight - 5 - glyphSizes[1], 0, hintWidth - 28, 1);
					drawFlowText(errorMessages[errorCode], graphics, screenWidth - textWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - hintHeight + 5 + glyphSizes[1] * 3);
				} else {
					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}
				break;
			}

			// Screen 5 lists every activity, filtered by the search text, with the same quantity
			// box as screen 4.
			case 5: {

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(itemPanelImage, ((screenWidth - itemPanelWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[4], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.fillRect((screenWidth - itemPanelWidth) >> 1, topY + glyphSizes[1] * 2, itemPanelWidth, 1);
				graphics.drawRoundRect((screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), screenWidth - (screenWidth - listWidth) - 23 - 5, glyphSizes[1] + 4, 10, 10);
				graphics.fillRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				graphics.drawImage(searchIconImage, ((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(2049432);
				if (searchFocus == 1) {
					graphics.drawRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				}

				graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
				// Search text is drawn with cursorVisible only when selectState is 0.
				if (selectState == 0) {
					cursorVisible = true;
					drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
					cursorVisible = false;
				} else {
					cursorVisible = false;
					drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (filteredCount > 0) {
					int index = scrollOffset;
					int row = 0;

					while (index < (scrollOffset + visibleRows > filteredCount ? filteredCount : scrollOffset + visibleRows)) {
						if (selectedRow == row) {
							if (selectState != 2) {
								graphics.drawImage(selectionImage, (screenWidth - listWidth) >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
								drawScrollingText(itemNames[filteredIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10 - 25, 0, 0);
							} else {
								drawScrollingText(itemNames[filteredIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, 0);
							}
						} else {
							drawScrollingText(itemNames[filteredIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, -1);
						}

						// This list is filtered, so chosenItem is compared through
						// filteredIndices. In both list screens it holds an itemNames index.
						if (selectState != 0 && chosenItem == filteredIndices[scrollOffset + selectedRow]) {
							graphics.drawImage(badgeImage, ((screenWidth - listWidth) >> 1) + listWidth - 20, topY + 6 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (selectionHeight - 11 >> 1), Graphics.TOP | Graphics.LEFT);
						}

						++index;
						++row;
					}
				} else {
					drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				graphics.fillRoundRect((screenWidth - itemPanelWidth) >> 1, screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), screenWidth - (screenWidth - itemPanelWidth), glyphSizes[1] * 2, glyphSizes[1], glyphSizes[1]);
				// As above, the check image x is (5 + screenWidth - itemPanelWidth) >> 1.
				graphics.drawImage(boxImage, 5 + (screenWidth - itemPanelWidth) >> 1, 5 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[5], graphics, 10 + (screenWidth - buttonWidth) >> 1, 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 1, screenWidth, 0);
				drawParagraph(labels[6], graphics, screenWidth - (screenWidth - itemPanelWidth), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth - (screenWidth - itemPanelWidth), 2);
				String amountText;
				if (selectState == 2 && menuOption == 0) {
					if (blinkFrame != 0) {
						amountText = quantityBuffer.toString() + "|";
					} else {
						amountText = quantityBuffer.toString();
					}
				} else if (quantityBuffer.length() == 0) {
					amountText = "0";
				} else {
					amountText = quantityBuffer.toString();
				}

				drawParagraph(amountText, graphics, boxWidth + glyphSizes[0] * 1 + 5 + (screenWidth - itemPanelWidth >> 1), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth, 0);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				if (scrollOffset + selectedRow > 0) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17, 14, 7);
					graphics.drawImage(arrowsImage, (screenWidth - 14) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
				}

				if (scrollOffset + selectedRow < filteredCount - 1) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17 + 8, 14, 7);
					graphics.drawImage(arrowsImage, (screenWidth - 14) >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (errorCode >= 0) {
					graphics.drawImage(hintImage, screenWidth - hintWidth >> 1, screenHeight - bottomBarHeight - hintHeight - 25, Graphics.TOP | Graphics.LEFT);
					drawParagraph(hintTitle, graphics, (screenWidth - hintWidth >> 1) + 26, screenHeight - bottomBarHeight - hintHeight - 5 - glyphSizes[1], 0, hintWidth - 28, 1);
					drawFlowText(errorMessages[errorCode], graphics, screenWidth - textWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - hintHeight + 5 + glyphSizes[1] * 3);
				} else {
					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}

				paintInputBox(graphics);
				break;
			}

			// Screen 7: the upper panel holds the weight box, unit field and labels[9] button; the
			// lower panel holds the calorie result and the buttonLabels[7] button.
			case 7: {

				// The panel is centred; boxX centres a 185-pixel row in it and boxY centres a
				// 30-pixel row in weightPanelHeight. weightPanelWidth 220 on a 240 screen gives left 10 and
				// boxX 27.
				int left = (screenWidth - weightPanelWidth) >> 1;
				int boxY = topY + (weightPanelHeight - glyphSizes[1] * 2 >> 1);
				int boxX = (weightPanelWidth - 185 >> 1) + left;
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(weightPanelImage, left, topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[8], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.drawLine(left, topY + glyphSizes[1] * 2, 240 - left, topY + glyphSizes[1] * 2);
				// selectedRow is the focused field: 0 the weightBuffer box, 1 the unit box, 2
				// the open unit list, 3 the labels[9] button, 4 the buttonLabels[7] button. Only 0
				// gets the filled highlight here; the others are outlined after the totals.
				if (selectedRow == 0) {
					graphics.setColor(549107);
					graphics.fillRoundRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2, 23, 23);
				}

				graphics.drawImage(boxImage, boxX, boxY, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(5556468);
				graphics.drawRoundRect(boxX + boxWidth + glyphSizes[0] - 5, boxY, 74, 20, 10, 10);
				graphics.setColor(8771319);
				graphics.drawLine(boxX + boxWidth + glyphSizes[0] + 50, boxY, boxX + boxWidth + glyphSizes[0] + 50, boxY + 20);
				// An 11x11 clip with the image drawn 10 pixels left of it shows only columns 10 to
				// 20 of dropDownArrowImage.
				graphics.setClip(boxX + boxWidth + glyphSizes[0] + 50 + 3, boxY + 5, 11, 11);
				graphics.drawImage(dropDownArrowImage, boxX + boxWidth + glyphSizes[0] + 51 + 3 - 11, boxY + 5, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// The labels[9] button is centred at the bottom of the upper panel, 5 pixels above
				// its lower edge.
				graphics.drawImage(boxImage, left + (weightPanelWidth - boxWidth >> 1), topY + weightPanelHeight - (boxHeight + 5), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[9], graphics, left + (weightPanelWidth - boxWidth >> 1), topY + weightPanelHeight - (boxHeight + 2), 1, boxWidth, 1);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// While the weight field is focused and no pop-up is open, blinkFrame 0 draws a
				// caret after the centred text: boxX plus the text width plus half of the box
				// width left over.
				if (blinkFrame == 0 && selectedRow == 0 && menuOption == 0) {
					drawParagraph(weightBuffer.toString(), graphics, boxX, boxY + 4, 1, boxWidth, 1);
					drawGlyphText("|", graphics, boxX + textWidth(weightBuffer.toString()) + (boxWidth - textWidth(weightBuffer.toString()) >> 1), boxY + 4, 1);
				} else {
					String amountText;
					// An empty weight shows '0.0' only when the field is not focused, so a focused
					// empty field stays blank.
					if (weightBuffer.length() == 0 && selectedRow != 0) {
						amountText = "0.0";
					} else {
						amountText = weightBuffer.toString();
					}

					drawParagraph(amountText, graphics, boxX, boxY + 4, 1, boxWidth, 1);
				}

				// weightUnit picks the unit label shown, so it must be 0 or 1.
				drawFlowText(unitNames[weightUnit], graphics, boxX + boxWidth + glyphSizes[0] - 1, boxY + 3);
				graphics.drawImage(weightPanelImage, left, topY + (weightPanelHeight + 2), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[10], graphics, 0, topY + (weightPanelHeight + 2) + 6, 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.drawLine(left, topY + (weightPanelHeight + 2) + glyphSizes[1] * 2, 240 - left, topY + (weightPanelHeight + 2) + glyphSizes[1] * 2);
				String totalText;
				// resultText must not be null; an empty one shows "0.0".
				if (resultText.length() <= 0) {
					totalText = "0.0";
				} else {
					totalText = resultText;
				}

				// The result is centred 12 pixels above the middle of the lower panel, and the
				// button is placed 12 pixels below that middle.
				drawParagraph(totalText, graphics, 0, topY + (weightPanelHeight + 2) + (weightPanelHeight >> 1) - 12, 0, screenWidth, 1);
				graphics.setColor(5556468);
				graphics.fillRoundRect(screenWidth - textWidth(buttonLabels[7]) - 20 >> 1, topY + (weightPanelHeight + 2) + (weightPanelHeight >> 1) + 12, textWidth(buttonLabels[7]) + 20, boxHeight, 25, 25);
				drawParagraph(buttonLabels[7], graphics, 0, topY + (weightPanelHeight + 2) + (weightPanelHeight >> 1) + 12 + 3, 1, screenWidth, 1);
				// Rows 1 to 4 get their outline or the open drop-down last, so these are drawn
				// over both panels.
				switch (selectedRow) {
					case 1:

						graphics.setColor(549107);
						graphics.drawRoundRect(boxX + boxWidth + glyphSizes[0] - 5, boxY, 74, 20, 10, 10);
						break;

					case 2:

						// unit drop-down list
						graphics.setColor(16777215);
						// The list is 35 pixels high with rows every 17 pixels, which is room for
						// the two unitNames. unitRow, 0 or 1, moves the highlight.
						graphics.fillRect(boxX + boxWidth + glyphSizes[0], 20 + boxY, 65, 35);
						graphics.setColor(6913424);
						graphics.drawRect(boxX + boxWidth + glyphSizes[0], 20 + boxY, 64, 35);
						graphics.setColor(12899837);
						graphics.fillRect(boxX + boxWidth + glyphSizes[0] + 1, 20 + boxY + unitRow * 17, 63, 18);
						graphics.setColor(549107);
						graphics.drawRoundRect(boxX + boxWidth + glyphSizes[0] - 5, boxY, 74, 20, 10, 10);

						for (int unit = 0; unit < unitNames.length; ++unit) {
							// Unit names sit 17 pixels apart, the same step as the highlight
							// above.
							drawFlowText(unitNames[unit], graphics, boxX + boxWidth + glyphSizes[0] + 2, 21 + boxY + unit * 17);
						}
						break;

					case 3:

						graphics.setColor(549107);
						graphics.drawRoundRect(left + (weightPanelWidth - boxWidth >> 1), topY + weightPanelHeight - (boxHeight + 5), boxWidth, boxHeight, 25, 25);
						break;

					case 4:

						graphics.setColor(549107);
						graphics.drawRoundRect((screenWidth - textWidth(buttonLabels[7]) >> 1) - 10, topY + (weightPanelHeight + 2) + (weightPanelHeight >> 1) + 12, textWidth(buttonLabels[7]) + 20, boxHeight, 25, 25);
						break;

					default:
						break;

				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				if (errorCode >= 0) {
					graphics.drawImage(hintImage, screenWidth - hintWidth >> 1, screenHeight - bottomBarHeight - hintHeight - 25, Graphics.TOP | Graphics.LEFT);
					drawParagraph(hintTitle, graphics, (screenWidth - hintWidth >> 1) + 26, screenHeight - bottomBarHeight - hintHeight - 2 - glyphSizes[1], 0, hintWidth - 28, 1);
					drawFlowText(errorMessages[errorCode], graphics, screenWidth - textWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - hintHeight + 2 + glyphSizes[1] * 3);
				} else {
					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}
				break;
			}

			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				paintScreen(graphics);
				break;

			// Screen 20 is the month grid: month and year on top, the weekday and full date of the
			// highlighted day in the footer, column letters, and day numbers with a mark under
			// days that have diary records.
			case 20: {

				// month calendar
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(listPanelImage, 12, topY, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(5556212);
				graphics.fillRect(12, topY + 27, listPanelWidth, 1);
				graphics.fillRect(12, topY + listPanelHeight - 26, listPanelWidth, 1);
				drawParagraph(monthNames[monthIndex] + " " + calendarYear, graphics, 0, topY + 6, 0, screenWidth, 1);
				// calendarColumn is static, so it is shared across instances, and it must stay below 7.
				drawParagraph(weekdayNames[calendarColumn], graphics, 23, topY + listPanelHeight - 20, 0, screenWidth, 0);
				drawParagraph("" + currentDay + " " + monthNames[monthIndex].substring(0, 3) + " " + calendarYear, graphics, 12 + listPanelWidth - 10, topY + listPanelHeight - 20, 0, screenWidth, 2);
				drawSmallText("D", graphics, 27, topY + 27 + 9);
				drawSmallText("L", graphics, 56, topY + 27 + 9);
				drawSmallText("M", graphics, 85, topY + 27 + 9);
				drawSmallText("M", graphics, 114, topY + 27 + 9);
				drawSmallText("G", graphics, 143, topY + 27 + 9);
				drawSmallText("V", graphics, 172, topY + 27 + 9);
				drawSmallText("S", graphics, 201, topY + 27 + 9);
				graphics.setColor(5556724);
				// The highlight rectangle is drawn before the numbers, so the digits show on top
				// of it.
				graphics.fillRect(cursorX - 1, cursorY + 4, 24, 17);
				for (int day = 1; day <= 42; day++) {
					// day - 1 is the grid slot; x steps 29 pixels per column and y 21 per row,
					// matching cursorX and cursorY.
					if (activityDayMarks[day - 1] || mealDayMarks[day - 1]) {
						graphics.drawImage(dayMarkImage, 25 + (day - 1) % 7 * 29, topY + 27 + 9 + 20 + (day - 1) / 7 * 21, Graphics.TOP | Graphics.LEFT);
					}
					if (dayNumbers[day - 1] != 0) {
						drawSmallText("" + dayNumbers[day - 1], graphics, 25 + (day - 1) % 7 * 29, topY + 27 + 9 + 20 + (day - 1) / 7 * 21);
					}
				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				// calendarMode 0 and 2 show buttonLabels[3] on the right, 1 shows buttonLabels[2],
				// and other values leave the soft keys blank.
				switch (calendarMode) {
					case 0:
					case 2:
						drawParagraph(buttonLabels[0], graphics, 3, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
						drawParagraph(buttonLabels[3], graphics, screenWidth - 3, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 2);
						break;

					case 1:
						drawParagraph(buttonLabels[0], graphics, 3, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
						drawParagraph(buttonLabels[2], graphics, screenWidth - 3, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 2);
						break;

					default:
						break;
				}
				break;
			}

			// Screens 21 and 23 show the opened day, meals in the upper panel and activities in
			// the lower one. Screen 23 is shown while openDay runs, with no meal rows and a
			// loading text in the lower panel.
			case 21:
			case 23: {

				// day summary: two lists
				graphics.drawImage(background, 0, -16, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(16777215);
				graphics.fillRoundRect(12, topY, 217, 25, 15, 15);
				drawParagraph("" + currentDay + " " + monthNames[monthIndex] + " " + calendarYear, graphics, 0, topY + 5, 0, screenWidth, 1);
				int panelY = topY + 25 + 5;
				graphics.setColor(16777215);
				graphics.fillRoundRect(12, panelY, 217, 95, 20, 20);
				graphics.setColor(5556212);
				graphics.drawLine(12, panelY + 70, 229, panelY + 70);
				if (screenState == 21) {
					if (mealCount > 0) {
						// At most mealVisibleRows rows are drawn, starting at mealScrollOffset and bounded
						// by mealCount. The entry arrays hold 10, so mealCount and activityCount must
						// not exceed 10. actionType 0 marks the first list active, with mealSelection
						// as its highlighted row.
						for (int entry = mealScrollOffset; entry < mealScrollOffset + mealVisibleRows && entry < mealCount; ++entry) {
							if (mealSelection == entry && actionType == 0) {
								graphics.setColor(5556212);
								graphics.fillRoundRect(17, panelY + 4 + (entry - mealScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 207, glyphSizes[1] + 3, 10, 10);
								// mealFoodIds maps each row to a foodNames index.
								drawScrollingText(foodNames[mealFoodIds[entry]], graphics, 22, panelY + 5 + (entry - mealScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 120, 0, 0);
								drawScrollingText(mealCalorieTexts[entry], graphics, 219, panelY + 5 + (entry - mealScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 67, 2, 1);
							} else {
								drawScrollingText(foodNames[mealFoodIds[entry]], graphics, 22, panelY + 5 + (entry - mealScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 120, 0, -1);
								drawScrollingText(mealCalorieTexts[entry], graphics, 219, panelY + 5 + (entry - mealScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 67, 2, -1);
							}
						}

						drawParagraph(labels[11], graphics, 22, panelY + 70 + 5, 0, screenWidth, 0);
						// Slot 2 is -1 after prepareScreen, so a meal total wider than its
						// 65-pixel box scrolls continuously.
						drawScrollingText("" + mealTotalText, graphics, 222, panelY + 70 + 5, 0, 65, 2, 2);
					} else {
						drawParagraph(labels[12], graphics, 0, panelY + 32, 0, screenWidth, 1);
						drawParagraph(labels[11], graphics, 22, panelY + 70 + 5, 0, screenWidth, 0);
					}
				}

				int secondPanelY = panelY + 95 + 5;
				graphics.setColor(16777215);
				graphics.fillRoundRect(12, secondPanelY, 217, 95, 20, 20);
				graphics.setColor(5556212);
				graphics.drawLine(12, secondPanelY + 70, 229, secondPanelY + 70);
				if (activityCount > 0 && screenState == 21) {
					// The second list shows up to activityVisibleRows rows from activityScrollOffset. actionType 1
					// with activitySelection highlights its row, and activityIds maps each row to an
					// activityNames index.
					for (int entry = activityScrollOffset; entry < activityScrollOffset + activityVisibleRows && entry < activityCount; ++entry) {
						if (activitySelection == entry && actionType == 1) {
							graphics.setColor(5556212);
							graphics.fillRoundRect(17, secondPanelY + 4 + (entry - activityScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 207, glyphSizes[1] + 3, 10, 10);
							drawScrollingText("" + activityMinutes[entry] + " " + labels[13] + "  " + activityNames[activityIds[entry]], graphics, 22, secondPanelY + 5 + (entry - activityScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 120, 0, 0);
							drawScrollingText(activityCalorieTexts[entry], graphics, 219, secondPanelY + 5 + (entry - activityScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 67, 2, 1);
						} else {
							drawScrollingText("" + activityMinutes[entry] + " " + labels[13] + "  " + activityNames[activityIds[entry]], graphics, 22, secondPanelY + 5 + (entry - activityScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 120, 0, -1);
							drawScrollingText(activityCalorieTexts[entry], graphics, 219, secondPanelY + 5 + (entry - activityScrollOffset) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 67, 2, -1);
						}
					}

					drawParagraph(labels[14], graphics, 22, secondPanelY + 70 + 5, 0, screenWidth, 0);
					drawScrollingText("" + activityTotalText, graphics, 222, secondPanelY + 70 + 5, 0, 70, 2, 3);
				} else if (screenState == 23) {
					drawParagraph("LOADING..", graphics, 0, secondPanelY + 32, 0, screenWidth, 1);
				} else {
					drawParagraph(labels[12], graphics, 0, secondPanelY + 32, 0, screenWidth, 1);
					drawParagraph(labels[14], graphics, 22, secondPanelY + 70 + 5, 0, screenWidth, 0);
				}

				// The side arrows mark the focused panel: arrowY 95 for the meal side (actionType
				// 0 or -10), 195 otherwise. The left clip shows columns 7 to 13 of arrowsImage and
				// the right clip columns 0 to 6.
				int arrowY = actionType != -10 && actionType != 0 ? 195 : 95;
				graphics.setClip(3, arrowY + 42, 7, 13);
				graphics.drawImage(arrowsImage, -4, arrowY + 42, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(231, arrowY + 42, 7, 13);
				graphics.drawImage(arrowsImage, 231, arrowY + 42, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				// menuOption 0 means the options pop-up is closed. Values 1 to 3 mark the
				// highlighted item, and the highlight bar moves 16 pixels per item.
				if (menuOption == 0) {
					drawParagraph(buttonLabels[4], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				} else {
					// options pop-up menu
					graphics.setColor(6724044);
					// Three-entry pop-up, 104 by 57 pixels, four glyph lines above the bottom bar;
					// its entries are buttonLabels 8 to 10, which chooseDayOption handles as
					// menuOption 1 to 3.
					graphics.fillRect(0, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4, 104, 57);
					graphics.setColor(16777215);
					graphics.fillRect(1, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 1, 102, 54);
					graphics.setColor(6724044);
					graphics.fillRect(3, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 2 + (menuOption - 1) * 16, 98, 18);
					switch (menuOption) {
						case 1:

							drawParagraph(buttonLabels[8], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 2, 1, screenWidth, 0);
							drawParagraph(buttonLabels[9], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 4, 0, screenWidth, 0);
							drawParagraph(buttonLabels[10], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 5, 0, screenWidth, 0);
							break;

						case 2:

							drawParagraph(buttonLabels[8], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 2, 0, screenWidth, 0);
							drawParagraph(buttonLabels[9], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 4, 1, screenWidth, 0);
							drawParagraph(buttonLabels[10], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 5, 0, screenWidth, 0);
							break;

						case 3:

							drawParagraph(buttonLabels[8], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 2, 0, screenWidth, 0);
							drawParagraph(buttonLabels[9], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 4, 0, screenWidth, 0);
							drawParagraph(buttonLabels[10], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 5, 1, screenWidth, 0);
							break;

						default:
							break;
					}

					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[6], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}

				// Scroll arrows follow only the focused list; with a whole panel focused (-10 or
				// -9) none are drawn.
				switch (actionType) {
					case 0:
						// The down arrow shows until mealScrollOffset reaches mealMaxScroll, and the up arrow
						// once mealScrollOffset is past 0. The second list applies the same rule with
						// activityScrollOffset and activityMaxScroll.
						if (mealMaxScroll > 0 && mealScrollOffset != mealMaxScroll) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
							graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
						}

						if (mealScrollOffset > 0) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
							graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
						}
						break;

					case 1:
						if (activityMaxScroll > 0 && activityScrollOffset != activityMaxScroll) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
							graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
						}

						if (activityScrollOffset > 0) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
							graphics.drawImage(arrowsImage, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
						}
						break;

					default:
						break;
				}
				break;
			}

			default:
				break;
		}

	}


   /**
    * Resets shared state for the screen in screenState. Several cases read lastState, selectState
    * and category, so those must be set before this runs.
    */
   private void prepareScreen() {
      // Focus and selection restart at the top and any pending multi-tap key is dropped; some
      // cases then move the selection again.
      this.searchFocus = 0;
      this.selectedRow = 0;
      this.lastKey = -1;
      switch(this.screenState) {
         case 0:
            // Each pass on the splash advances animFrame, and once it passes 15 the main menu is
            // shown.
            this.animFrame++;
            if (this.animFrame > 15) {
               this.screenState = 1;
            }
            break;
         case 1:
            // Centres content of height selectedButtonHeight*5 between the header and the bottom bar.
            // Subtraction binds tighter than >>, so the whole gap is halved. Example: 320 high,
            // bar 40, header 65, line 20 gives 65 + (320-105-100 >> 1) = 122.
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - this.selectedButtonHeight * 5 >> 1);
            break;
         case 2:
         case 9:
            this.quantityBuffer.setLength(0);
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - this.selectedButtonHeight * 3 >> 1);
            this.category = 0;
            this.selectedRow = 0;
            break;
         case 3: {
            this.headerHeight = 65;
            this.selectState = 0;
            this.selectedRow = 0;
            this.textEntry = true;
            this.menuOption = 0;
            this.scrollOffset = 0;
            this.visibleRows = 6;

            // Every scroll slot is stopped and its cached text cleared; then slot 0, the
            // highlighted name, starts in its pause state while the others scroll continuously.
            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = 0;
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - this.listPanelHeight >> 1);
            this.quantityBuffer.setLength(0);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.charIndex = 0;
            // The list is copied from burnerCategories with itemIds holding each original category
            // number, so the sort below keeps every name with its number.
            this.itemNames = new String[this.burnerCategories.length];
            this.itemIds = new int[this.burnerCategories.length];
            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.filteredIndices = new int[this.itemNames.length];
            this.filteredCount = 0;

            for (int i = 0; i < this.burnerCategories.length; i++) {
               this.itemNames[i] = this.burnerCategories[i];
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            // Sorting comes before reselection, because the search for category runs over the
            // sorted itemIds.
            this.sortItems(false);
            // Coming back from the item screen (state 4), category still holds the category
            // that was opened. Its sorted row is found through itemIds.
            if (this.lastState == 4) {
               // Reselect the category that was open before
               for (short idx = 0; idx < this.itemIds.length; idx++) {
                  if (this.category == this.itemIds[idx]) {
                     // When the row is below the first visibleRows rows, scroll so it sits on the
                     // last visible line. Example: 6 rows visible, row 8 gives scrollOffset 3 and
                     // selectedRow 5.
                     if (idx > this.visibleRows - 1) {
                        this.scrollOffset = idx - (this.visibleRows - 1);
                        this.selectedRow = this.visibleRows - 1;
                     } else {
                        this.scrollOffset = 0;
                        this.selectedRow = idx;
                     }
                     break;
                  }
               }
            } else {
               this.scrollOffset = 0;
               this.selectedRow = 0;
            }
            break;
         }
         case 4: {
            this.headerHeight = 65;
            this.errorCode = -1;
            this.selectedRow = 0;
            this.scrollOffset = 0;
            this.visibleRows = 5;
            this.textEntry = false;

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = 0;
            // Reserves one and a half glyph lines (7 + 30 = 37 with glyph 15) under the header,
            // then centres a block of itemPanelHeight.
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight + ((this.glyphSizes[1] >> 1) + this.glyphSizes[1] * 2)) - this.itemPanelHeight >> 1);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.charIndex = 0;

            // Start of the selected category within activityNames
            for (int i = 0; i < this.category; i++) {
               this.scrollOffset += this.burnerCategorySizes[i];
            }

            this.itemNames = null;
            this.itemIds = null;
            this.itemNames = new String[this.burnerCategorySizes[this.category]];
            this.itemIds = new int[this.itemNames.length];

            // src walks the slice of activityNames that belongs to category; category 2 covers
            // indexes 10 to 15.
            for (int src = this.scrollOffset, dst = 0; src < this.scrollOffset + this.burnerCategorySizes[this.category]; src++, dst++) {
               this.itemNames[dst] = this.activityNames[src];
               // Ids here are positions inside the category, not indexes into activityNames.
               this.itemIds[dst] = dst;
            }

            // selectState 1 asks to put back the row saved in chosenItem. It becomes 2 once
            // that is done.
            if (this.selectState == 1) {
               // chosenItem is a row of the sorted list from the previous visit; the same names
               // sort the same way below, so the restored row shows the same activity.
               if (this.chosenItem > this.visibleRows - 1) {
                  this.scrollOffset = this.chosenItem - (this.visibleRows - 1);
                  this.selectedRow = this.visibleRows - 1;
               } else {
                  this.scrollOffset = 0;
                  this.selectedRow = this.chosenItem;
               }

               this.selectState = 2;
            } else {
               this.scrollOffset = 0;
            }

            this.sortItems(false);
            break;
         }
         case 5: {
            this.headerHeight = 65;
            this.visibleRows = 0;
            this.errorCode = -1;
            this.selectedRow = 0;
            this.scrollOffset = 0;
            this.textEntry = true;
            this.menuOption = 0;
            // Rows that fit in itemPanelHeight after four glyph lines. Because of precedence the
            // divisor is (30+15)>>1 = 22. Example: itemPanelHeight 200 gives (200-60)/22 = 6 rows.
            this.visibleRows = this.itemPanelHeight - this.glyphSizes[1] * 4;
            this.visibleRows /= this.glyphSizes[1] * 2 + this.glyphSizes[1] >> 1;
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight + ((this.glyphSizes[1] >> 1) + this.glyphSizes[1] * 2)) - this.itemPanelHeight >> 1);

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = 0;
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.charIndex = 0;
            // itemNames is a copy here, so sorting it leaves activityNames in file order, and
            // itemIds still maps each sorted row back to its flat activity index for factorIndex.
            this.itemNames = new String[this.activityNames.length];
            // itemCalories is filled for each activityNames index, so activityFactors needs at
            // least activityNames.length entries.
            this.itemCalories = new int[this.activityFactors.length];

            for (int i = 0; i < this.activityNames.length; i++) {
               this.itemNames[i] = this.activityNames[i];
               this.itemCalories[i] = this.activityFactors[i];
            }

            if (this.itemIds != null) {
               this.itemIds = null;
            }

            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.itemIds = new int[this.activityNames.length];
            this.filteredIndices = new int[this.itemNames.length];
            this.filteredCount = 0;

            for (int i = 0; i < this.itemIds.length; i++) {
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            // As on screen 4, a pending restore brings chosenItem back into view; on this rebuild
            // filteredIndices is the identity, so the stored position is also the row position.
            if (this.selectState == 1) {
               if (this.chosenItem > this.visibleRows - 1) {
                  this.scrollOffset = this.chosenItem - (this.visibleRows - 1);
                  this.selectedRow = this.visibleRows - 1;
               } else {
                  this.scrollOffset = 0;
                  this.selectedRow = this.chosenItem;
               }

               this.selectState = 2;
            } else {
               this.selectedRow = 0;
               this.selectState = 0;
               this.scrollOffset = 0;
            }

            this.sortItems(true);
            break;
         }
         case 7:
            // selectState 2 sends digit keys to handleNumberInput for the weight field, and
            // errorCode starts at -1.
            this.selectState = 2;
            this.errorCode = -1;
            this.weightBuffer.setLength(0);
            this.resultText = "";
            // The two panels, stacked 2 pixels apart, are centred as one block.
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - (this.weightPanelHeight * 2 + 2) >> 1);
            this.selectedRow = 0;
            this.weightUnit = 0;
            this.unitRow = 0;
            this.hasDecimalPoint = false;
            break;
         case 8:
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - (60 + this.selectedButtonHeight * 5) >> 1);
            this.selectedRow = 0;
            break;
         case 10: {
            this.headerHeight = 65;
            this.selectedRow = 0;
            this.visibleRows = 0;

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = this.scrollStates[1] = 0;
            this.errorCode = -1;
            this.scrollOffset = 0;
            this.selectState = 0;
            this.textEntry = true;
            this.menuOption = 0;
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.charIndex = 0;
            // Same row formula as case 5, here based on listPanelHeight.
            this.visibleRows = this.listPanelHeight - this.glyphSizes[1] * 4;
            this.visibleRows /= this.glyphSizes[1] * 2 + this.glyphSizes[1] >> 1;
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - this.listPanelHeight >> 1);
            if (this.itemNames != null) {
               this.itemNames = null;
            }

            if (this.itemIds != null) {
               this.itemIds = null;
            }

            // Amounts the user entered survive a return from state 14. Any other entry starts with
            // a new, empty itemMarks.
            if (this.itemMarks != null && this.lastState != 14) {
               this.itemMarks = null;
            }

            // This is the foodNames array itself, not a copy, and this case never sorts it.
            // Sorting here would reorder foodNames too.
            this.itemNames = this.foodNames;
            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.filteredCount = 0;
            // The filter and the id map start as the identity: every food is listed and row i is
            // food i.
            this.filteredIndices = new int[this.itemNames.length];
            this.itemIds = new int[this.itemNames.length];

            for (int i = 0; i < this.itemIds.length; i++) {
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            if (this.lastState != 14) {
               this.itemMarks = new int[this.itemNames.length];
               this.selectedCount = 0;
               break;
            }

            // Returning from the details screen: focus the item with the largest amount
            int maxAmount = 0;
            for (int idx = 0; idx < this.itemMarks.length; idx++) {
               if (this.itemMarks[idx] > maxAmount) {
                  if (idx > this.visibleRows - 1) {
                     this.scrollOffset = idx - (this.visibleRows - 1);
                     this.selectedRow = this.visibleRows - 1;
                  } else {
                     this.scrollOffset = 0;
                     this.selectedRow = idx;
                  }

                  maxAmount = this.itemMarks[idx];
               }
            }
            break;
         }
         case 11: {
            this.headerHeight = 65;
            this.selectState = 0;
            this.selectedRow = 0;
            this.textEntry = true;
            this.menuOption = 0;
            this.scrollOffset = 0;
            this.visibleRows = 6;

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = 0;
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - this.listPanelHeight >> 1);
            this.quantityBuffer.setLength(0);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.charIndex = 0;
            this.itemMarks = null;
            if (this.itemNames != null) {
               this.itemNames = null;
            }

            this.itemNames = new String[this.subCategoryNames[this.categoryIndex].length];
            this.itemIds = new int[this.itemNames.length];
            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.filteredIndices = new int[this.itemNames.length];
            this.filteredCount = 0;

            for (int i = 0; i < this.subCategoryNames[this.categoryIndex].length; i++) {
               this.itemNames[i] = this.subCategoryNames[this.categoryIndex][i];
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            // sortFromIndex(0) sorts the whole list exactly as sortItems(false) would.
            this.sortFromIndex((byte)0);
            // Back from state 12, category names the subcategory to focus again.
            if (this.lastState == 12) {
               for (short idx = 0; idx < this.itemIds.length; idx++) {
                  if (this.category == this.itemIds[idx]) {
                     if (idx > this.visibleRows - 1) {
                        this.scrollOffset = idx - (this.visibleRows - 1);
                        this.selectedRow = this.visibleRows - 1;
                     } else {
                        this.scrollOffset = 0;
                        this.selectedRow = idx;
                     }
                     break;
                  }
               }
            } else {
               this.scrollOffset = 0;
               this.selectedRow = 0;
            }
            break;
         }
         case 12: {
            this.headerHeight = 65;
            this.menuOption = 0;
            this.errorCode = -1;
            this.selectedRow = 0;
            this.selectState = 0;
            this.scrollOffset = 0;
            this.visibleRows = 6;
            this.textEntry = false;

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.scrollPixels[slot] = 0;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = this.scrollStates[1] = 0;
            this.topY = this.headerHeight + (screenHeight - (this.bottomBarHeight + this.headerHeight) - this.listPanelHeight >> 1);
            this.quantityBuffer.setLength(0);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.charIndex = 0;
            if (this.itemNames != null) {
               this.itemNames = null;
            }

            if (this.itemMarks != null && this.lastState != 13) {
               this.itemMarks = null;
            }

            // The list size comes from categoryItemCounts, which loadResources copied from
            // categoryItemIds, so the loop below fills every slot.
            this.itemNames = new String[this.categoryItemCounts[this.categoryIndex][this.category]];
            this.itemIds = new int[this.itemNames.length];
            if (this.lastState != 13) {
               this.itemMarks = new int[this.categoryItemCounts[this.categoryIndex][this.category]];
               this.selectedCount = 0;
            }

            // Same focus rule as screen 10. itemMarks is indexed by sorted row, and the sort below
            // reproduces the order of the visit that set the marks, so idx names the same row
            // before and after it.
            int maxAmount = 0;
            for (int idx = 0; idx < this.itemNames.length; idx++) {
               this.itemNames[idx] = this.foodNames[this.categoryItemIds[this.categoryIndex][this.category][idx]];
               this.itemIds[idx] = this.categoryItemIds[this.categoryIndex][this.category][idx];
               if (this.itemMarks[idx] > maxAmount) {
                  if (idx > this.visibleRows - 1) {
                     this.scrollOffset = idx - (this.visibleRows - 1);
                     this.selectedRow = this.visibleRows - 1;
                  } else {
                     this.scrollOffset = 0;
                     this.selectedRow = idx;
                  }

                  maxAmount = this.itemMarks[idx];
               }
            }

            this.sortItems(false);
            break;
         }
         case 13:
         case 14: {
            // topY keeps the value of the list screen that led here and moves 25 pixels down to
            // leave room for the info bar.
            this.topY += 25;
            this.menuOption = 0;
            this.scrollOffset = 0;
            this.visibleRows = 5;

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.scrollPixels[slot] = 0;
               this.cachedTexts[slot] = "";
            }

            this.scrollStates[0] = this.scrollStates[1] = 0;
            int selected = 0;

            // Counts the marked rows so the new arrays are sized exactly.
            for (int i = 0; i < this.itemMarks.length; i++) {
               if (this.itemMarks[i] > 0) {
                  selected++;
               }
            }

            // Copies are needed because itemNames and itemIds are replaced below. itemMarks is
            // indexed like these old rows.
            String[] oldNames = new String[this.itemNames.length];
            int[] oldIds = new int[this.itemNames.length];

            for (int i = 0; i < this.itemNames.length; i++) {
               oldNames[i] = this.itemNames[i];
               oldIds[i] = this.itemIds[i];
            }

            this.itemNames = null;
            this.itemNames = new String[selected];
            this.itemIds = new int[this.itemNames.length];
            this.itemAmounts = new int[selected];
            this.calorieSubtotals = new int[selected];
            this.totalCalories = 0;
            int target = 0;

            try {
               // Keep only the selected items, each starting with an amount of 1
               for (int src = 0; src < this.itemMarks.length; src++) {
                  // Kept foods appear in list order, not in the order they were marked.
                  if (this.itemMarks[src] > 0) {
                     this.itemNames[target] = oldNames[src];
                     this.itemIds[target] = oldIds[src];
                     this.itemAmounts[target] = 1;
                     this.calorieSubtotals[target] = this.itemAmounts[target] * this.foodCalories[this.itemIds[target]];
                     this.totalCalories += this.calorieSubtotals[target];
                     target++;
                  }
               }
            } catch (Exception e) {
            }
            break;
         }
         case 20:
            this.topY = screenHeight - this.bottomBarHeight - 10 - this.listPanelHeight;
            break;
         case 21:
         case 23: {
            // 225 is the height of the 25-pixel date bar, two 95-pixel panels and two 5-pixel
            // gaps, centred below a 45-pixel top margin.
            this.topY = 45 + (screenHeight - 45 - this.bottomBarHeight - 225 >> 1);

            for (byte slot = 0; slot < this.scrollStates.length; slot++) {
               this.scrollStates[slot] = -1;
               this.cachedTexts[slot] = "";
               this.scrollPixels[slot] = 0;
            }

            this.scrollStates[0] = this.scrollStates[1] = 0;
            break;
         }
         default:
            break;
      }

      // Clearing keyAction last lets run repaint and keyPressed accept keys only once every field
      // of the new screen is set.
      this.keyAction = 0;
   }


   /**
    * Rebuilds filteredIndices for query and resets the view to the top. A name matches when it
    * starts with the query or contains it right after a space, ignoring case; a blank query lists
    * everything again. Example: 'app' matches 'Apple pie' and 'Green apple' but not 'Pineapple'.
    */
   private void filterItems(String[] names, String query) {
      this.scrollOffset = 0;
      this.selectedRow = 0;
      this.searchFocus = 0;
      this.filteredCount = 0;
      if (query.toString().trim().length() > 0) {
         // A name matches when it starts with the query or has a word starting with it
         String wordStart = " " + query.toLowerCase().trim();
         String prefix = query.toLowerCase().trim();

         for (int i = 0; i < names.length; ++i) {
            if (names[i].toLowerCase().trim().indexOf(wordStart) != -1 || names[i].toLowerCase().trim().startsWith(prefix)) {
               this.filteredIndices[this.filteredCount] = i;
               ++this.filteredCount;
               this.selectedRow = 0;
            }
         }
      } else {
         // The blank-query branch lists one entry per slot of filteredIndices, which prepareScreen
         // sizes to the list, so it covers every name.
         for (int i = 0; i < this.filteredIndices.length; ++i) {
            this.filteredIndices[i] = i;
            ++this.filteredCount;
         }
      }

   }


   /**
    * Exchange sort of itemNames from position start to the end, with itemIds swapped alongside.
    * String.compareTo compares character codes, so capitals sort before lower case and accented
    * letters after 'z'.
    */
   private void sortFromIndex(byte start) {
      int swapId = 0;

      for (int i = start; i < this.itemNames.length; ++i) {
         for (int j = i + 1; j < this.itemNames.length; ++j) {
            if (this.itemNames[i].compareTo(this.itemNames[j]) > 0) {
               String name = this.itemNames[i];
               this.itemNames[i] = this.itemNames[j];
               this.itemNames[j] = name;
               swapId = this.itemIds[i];
               this.itemIds[i] = this.itemIds[j];
               this.itemIds[j] = swapId;
            }
         }
      }

   }


   /**
    * Same exchange sort over the whole list, quadratic in its length; withCalories also keeps
    * itemCalories parallel, which only screen 5 fills.
    */
   private void sortItems(boolean withCalories) {
      int count = this.itemNames.length;
      int i;
      int j;
      String name;
      if (withCalories) {
         for (i = 0; i < count; ++i) {
            for (j = i + 1; j < count; ++j) {
               if (this.itemNames[i].compareTo(this.itemNames[j]) > 0) {
                  name = this.itemNames[i];
                  this.itemNames[i] = this.itemNames[j];
                  this.itemNames[j] = name;
                  int id = this.itemIds[i];
                  this.itemIds[i] = this.itemIds[j];
                  this.itemIds[j] = id;
                  int calories = this.itemCalories[i];
                  this.itemCalories[i] = this.itemCalories[j];
                  this.itemCalories[j] = calories;
               }
            }
         }
      } else {
         for (i = 0; i < count; ++i) {
            for (j = i + 1; j < count; ++j) {
               if (this.itemNames[i].compareTo(this.itemNames[j]) > 0) {
                  name = this.itemNames[i];
                  this.itemNames[i] = this.itemNames[j];
                  this.itemNames[j] = name;
                  int id = this.itemIds[i];
                  this.itemIds[i] = this.itemIds[j];
                  this.itemIds[j] = id;
               }
            }
         }
      }

   }


    // multi-tap text entry: repeated presses of a digit key cycle through its letters
    private void editSearchText(int keyCode) {
        // Multi-tap editing. A new digit key inserts its first letter at charIndex, a repeat of
        // the same key replaces it with the next letter, and a different key first moves past the
        // pending letter. Keys 2, 2, 3 on an empty box give 'B' and then 'Bd'.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            if (this.lastKey != -1) {
                if (this.lastKey == keyCode - KEY_NUM0) {
                    this.tapIndex+=1;
                    this.tapIndex=this.tapIndex % this.multiTapLetters[1][this.lastKey].length();
                    this.tapDelay = 0;
                    if (this.charIndex == 0) {
                        this.inputText.setCharAt(this.charIndex,this.multiTapLetters[0][this.lastKey].charAt(this.tapIndex));
                    } else {
                        this.inputText.setCharAt(this.charIndex,this.multiTapLetters[1][this.lastKey].charAt(this.tapIndex));
                    }
                } else {
                    this.charIndex+=1;
                    this.tapIndex = 0;
                    this.tapDelay = 0;
                    // inputText holds at most 50 characters including the trailing space; a key
                    // pressed at the limit is dropped and nothing stays pending.
                    if (this.inputText.length() < 50) {
                        this.lastKey=keyCode - KEY_NUM0;
                        if (this.charIndex == 0) {
                            this.inputText.insert(this.charIndex,this.multiTapLetters[0][this.lastKey].charAt(this.tapIndex));
                        } else {
                            this.inputText.insert(this.charIndex,this.multiTapLetters[1][this.lastKey].charAt(this.tapIndex));
                        }
                    } else {
                        this.lastKey = -1;
                    }
                }
            } else {
                if (this.inputText.length() < 50) {
                    this.lastKey=keyCode - KEY_NUM0;
                    this.tapIndex =0;
                    this.tapDelay = 0;
                    if (this.charIndex == 0) {
                        this.inputText.insert(this.charIndex,this.multiTapLetters[0][this.lastKey].charAt(this.tapIndex));
                    } else {
                        this.inputText.insert(this.charIndex,this.multiTapLetters[1][this.lastKey].charAt(this.tapIndex));
                    }
                }
            }
        } else if (keyCode == KEY_STAR) {
            if (this.inputText.length() < 50) {
                // Star inserts a space after any pending letter and leaves nothing pending, so the
                // next key starts a new letter.
                if (this.lastKey != -1) {
                    this.charIndex+=1;
                }
                this.inputText.insert(this.charIndex, ' ');
                this.charIndex+=1;
                this.lastKey=-1;
                this.tapDelay = 0;
                this.tapIndex =0;
            }
        } else if (Math.abs(keyCode) == 4) {
            // The cursor can move up to the trailing space but not past it.
            this.charIndex = this.charIndex < this.inputText.length() - 1 ? ++this.charIndex : this.charIndex;
        } else if (Math.abs(keyCode) == 3) {
            this.charIndex = this.charIndex > 0 ? --this.charIndex : this.charIndex;
        }
    }


    /**
     * Edits the number field of the screen: on screen 7 the weight with an optional decimal point,
     * elsewhere the quantity, which accepts keys only while no error is shown.
     */
    private void handleNumberInput(int keyCode, int screen) {
        if (screen == 7) {
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                if (this.lastKey == -1) {
                    // at most three integer digits, or two digits after the decimal point
                    if (!this.hasDecimalPoint && this.weightBuffer.length() < 3 || this.hasDecimalPoint && this.weightBuffer.toString().substring(this.weightBuffer.toString().indexOf(".") + 1, this.weightBuffer.length()).length() < 2) {
                        this.lastKey=keyCode - KEY_NUM0;
                        this.weightBuffer.append(this.lastKey);
                        this.resultText = "";
                        this.lastKey=-1;
                    }
                }
            } else if (Math.abs(keyCode) == KEY_POUND || Math.abs(keyCode) == 8) {
                if (this.weightBuffer.length() > 0) {
                    this.weightBuffer.deleteCharAt(this.weightBuffer.length() - 1);
                    this.hasDecimalPoint = this.weightBuffer.toString().indexOf(".") != -1;
                }
            } else if (Math.abs(keyCode) == KEY_STAR && !this.hasDecimalPoint) {
                this.hasDecimalPoint = true;
                this.weightBuffer.append(".");
            }
        } else if (this.errorCode == -1) {
            if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
                if (this.lastKey == -1) {
                    if (this.quantityBuffer.length() < 3) {
                        this.lastKey=keyCode - KEY_NUM0;
                        this.quantityBuffer.append(this.lastKey);
                        this.lastKey=-1;
                    }
                }
            } else if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 8 || Math.abs(keyCode) == KEY_POUND) {
                if (this.quantityBuffer.length() > 0) {
                    this.quantityBuffer.deleteCharAt(this.quantityBuffer.length() - 1);
                }
            }
        }
    }


    /**
     * Checks the weight, then parses minutes and weight and formats the calories of activity
     * factorIndex into resultText. On a bad weight, hasValidWeight has already set errorCode and
     * resultText '0.0'.
     */
    private void computeResult() {
        if (this.hasValidWeight()) {
            // hasValidWeight checks only the weight. quantityBuffer must already hold digits,
            // because parseInt throws NumberFormatException on an empty string.
            this.quantity = Integer.parseInt(this.quantityBuffer.toString().trim());
            this.weight = CalorieCanvas.parseAmount(this.weightBuffer.toString().trim());
            // weight stays in thousandths of a pound. Unit 0 (kg) is scaled by 22/10 (70000 becomes
            // 154000), unit 1 (lb) is left as entered, and unit 2 (stone) is scaled by 14.
            this.weight = this.weightUnit == 0 ? CalorieCanvas.toPounds(this.weight) : (this.weightUnit == 2 ? this.weight * 14L : this.weight);
            // fixed point with three decimals, split to avoid overflow
            long calories = this.activityFactors[this.factorIndex] * this.quantity / 10000L * this.weight + this.activityFactors[this.factorIndex] * this.quantity % 10000L * this.weight / 10000L;
            // calories is factor × quantity × weight / 10000, in thousandths. Example: factor 100, quantity
            // 2 and weight 70000 give 200 × 70000 / 10000 = 1400, shown as "1.400".
            String fraction = String.valueOf(calories % 1000L);
            // Pads the fraction to three digits, so calories = 2005 shows as "2.005" and not "2.5".
            fraction = fraction.length() == 2 ? "0" + fraction : (fraction.length() == 1 ? "00" + fraction : fraction);
            this.resultText = calories / 1000L + "." + fraction;
        }
    }


    /**
     * Multiplies by 22 and divides by 10 in integer arithmetic, truncating: 333 becomes 7326 / 10
     * = 732.
     */
    private static long toPounds(long weight) {
        return weight * 22L / 10L;
    }


    // parses a decimal string into thousandths
    private static int parseAmount(String text) {
        // Examples: '12' gives 12000; '12.5' is padded to '12.500' and gives 12500; '.25' gives
        // 250; '1.2345' is cut to '1.234' and gives 1234.
        if (text.indexOf(".") == -1) {
            return Integer.parseInt(text) * 1000;
        }
        int decimals = text.substring(text.indexOf(".") + 1, text.length()).length();
        if (decimals == 0) {
            text = text + "000";
        } else if (decimals == 1) {
            text = text + "00";
        } else if (decimals == 2) {
            text = text + "0";
        } else if (decimals > 3) {
            text = text.substring(0, text.indexOf(".") + 4);
        }
        // With a leading point only the fraction digits remain, and after padding they are already
        // thousandths.
        return text.indexOf(".") == 0 ? Integer.parseInt(text.substring(1, text.length())) : Integer.parseInt(text.substring(0, text.indexOf("."))) * 1000 + Integer.parseInt(text.substring(text.indexOf(".") + 1, text.length()));
    }


    /**
     * Pixel width of text in the main fonts: a space counts 4, characters '!' to '}' their
     * fontWidths entry minus 1, the same advance the drawing methods use, accented letters their
     * own width, and anything else 0. An empty string measures 0.
     */
    private static int textWidth(String text) {
        int width = 0;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == ' ') {
                width += 4;
                continue;
            }
            if (chars[i] > ' ' && chars[i] <= '}') {
                width += CalorieCanvas.fontWidths[0][chars[i] - 33] - 1;
                continue;
            }
            if (accentedChars.indexOf(chars[i]) <= -1) continue;
            width += accentedCharWidths[0][accentedChars.indexOf(chars[i])];
        }
        return width;
    }


    /**
     * Rejects an empty or zero quantity with errorCode 0. The buffer only ever receives digits, so
     * parseInt sees digits whenever it is not empty.
     */
    private boolean hasValidQuantity() {
        if (this.quantityBuffer.toString().trim().equals("") || Integer.parseInt(this.quantityBuffer.toString().trim()) == 0) {
            this.errorCode = 0;
            this.resultText = "0.0";
            return false;
        }
        return true;
    }


    /**
     * Range check of the typed weight in thousandths: unit 0 accepts 40 to 220 and unit 1 accepts
     * 88 to 485, giving errors 1 and 3 when too low, 2 and 4 when too high. An empty field gives
     * 1, 3 or 5 by unit. Any other unit passes a non-empty value.
     */
    private boolean hasValidWeight() {
        if (!this.weightBuffer.toString().trim().equals("")) {
            if (this.weightUnit == 0) {
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) < 40000) {
                    this.errorCode = 1;
                    this.resultText = "0.0";
                    return false;
                }
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) > 220000) {
                    this.errorCode = 2;
                    this.resultText = "0.0";
                    return false;
                }
            } else if (this.weightUnit == 1) {
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) < 88000) {
                    this.errorCode = 3;
                    this.resultText = "0.0";
                    return false;
                }
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) > 485000) {
                    this.errorCode = 4;
                    this.resultText = "0.0";
                    return false;
                }
            }
            return true;
        }
        switch (this.weightUnit) {
            case 0: {
                this.errorCode = 1;
                break;
            }
            case 1: {
                this.errorCode = 3;
                break;
            }
            case 2: {
                this.errorCode = 5;
            }
        }
        this.resultText = "0.0";
        return false;
    }


    /**
     * Only the four direction codes repeat while held, by replaying keyPressed; held digits do not
     * repeat, so multi-tap needs separate presses.
     */
    public final void keyRepeated(int keyCode) {
        if (Math.abs(keyCode) == 1 || Math.abs(keyCode) == 2 || Math.abs(keyCode) == 3 || Math.abs(keyCode) == 4) {
            this.keyPressed(keyCode);
        }
    }


    /**
     * Shows the calendar for mode 0 (browse), 1 (store an activity) or 2 (store meals), built on
     * today's month.
     */
    private void openCalendar(int mode) {
        // The static nextMonthStart is shared by every canvas, and it is reset before the calendar is
        // rebuilt.
        nextMonthStart=0L;
        this.buildCalendar(true);
        if (mode == 0) {
            // Only mode 0 sets lastState. Values outside 0 to 2 leave calendarMode unchanged but
            // still open screen 20.
            this.lastState = 1;
            this.calendarMode = 0;
        } else if (mode == 1) {
            this.calendarMode = 1;
        } else if (mode == 2) {
            this.calendarMode = 2;
        }
        // keyAction makes prepareScreen compute topY for screen 20 before the calendar is painted.
        this.keyAction = 1;
        this.menuOption = 0;
        this.screenState = 20;
    }


    private void openDay(int task) {
        // The work runs off the event thread. The caller has already switched to screen 23, and
        // screenState becomes 21 only after the data is reloaded and the selection reset, with
        // keyAction requesting a redraw.
        Thread thread = task == 0 ? new Thread(){
            public final void run() {
                CalorieCanvas.this.actionType = -10;
                // actionType is set to the meal panel first, so no list row is highlighted while
                // the new day's lists load.
                CalorieCanvas.this.handleCalendarKey(5);
                CalorieCanvas.this.menuOption = 0;
                CalorieCanvas.this.activityScrollOffset = 0;
                CalorieCanvas.this.mealScrollOffset = 0;
                CalorieCanvas.this.activitySelection = 0;
                CalorieCanvas.this.mealSelection = 0;
                CalorieCanvas.this.screenState = 21;
                CalorieCanvas.this.keyAction = 1;
            }
        } : new Thread(){
            public final void run() {
                CalorieCanvas.this.actionType = -10;
                CalorieCanvas.this.handleCalendarKey(5);
                if (CalorieCanvas.this.calendarMode == 1) {
                    CalorieCanvas.this.actionType = -9;
                    // The minutes come from quantityBuffer and the weight from the last
                    // computeResult; both were set on screens 4 or 5 and 7 before the calendar
                    // opened.
                    CalorieCanvas.this.addActivity(CalorieCanvas.this.factorIndex, Integer.parseInt(CalorieCanvas.this.quantityBuffer.toString().trim()), CalorieCanvas.this.weight);
                } else {
                    CalorieCanvas.this.actionType = -10;
                    // Every kept food of screen 13 or 14 is added with its portion count, in list
                    // order.
                    for (int i = 0; i < CalorieCanvas.this.itemNames.length; ++i) {
                        CalorieCanvas.this.addMealItem(CalorieCanvas.this.itemIds[i], CalorieCanvas.this.itemAmounts[i]);
                    }
                }
                CalorieCanvas.this.menuOption = 0;
                CalorieCanvas.this.activityScrollOffset = 0;
                CalorieCanvas.this.mealScrollOffset = 0;
                CalorieCanvas.this.activitySelection = 0;
                CalorieCanvas.this.mealSelection = 0;
                CalorieCanvas.this.screenState = 21;
                CalorieCanvas.this.keyAction = 1;
            }
        };
        thread.start();
    }


    /**
     * Key handling for the calendar (20) and day (21) screens: codes 1 to 4 are directions, 5 is
     * select, 6 and 21 confirm, 7 and 22 go back. A branch sets keyAction when prepareScreen has
     * to run again.
     */
    private void handleScreenKey(int keyCode) {
        switch (Math.abs(keyCode)) {
            case 1: {
                if (this.screenState == 20) {
                    // With keyConsumed set, up and down cycle actionType through 0 to 2 instead of
                    // going to handleCalendarKey. Here (s + 2) % 3 steps back, so 0 goes to 2.
                    if (!this.keyConsumed) {
                        this.handleCalendarKey(keyCode);
                        break;
                    }
                    this.actionType = (this.actionType + 2) % 3;
                    break;
                }
                if (this.screenState == 21) {
                    if (this.menuOption == 0) {
                        if (this.actionType == 1) {
                            if (this.activityCount <= 0) break;
                            int previousSelection = this.activitySelection;
                            int previousScroll = this.activityScrollOffset;
                            // The selection stops at the top. The window scrolls up when the
                            // selection goes above it, and keyAction is set only if something
                            // moved, to avoid needless redraws.
                            this.activitySelection -= this.activitySelection == 0 ? 0 : 1;
                            if (this.activityScrollOffset > 0 && this.activitySelection < this.activityScrollOffset) {
                                --this.activityScrollOffset;
                            }
                            if (previousSelection != this.activitySelection || previousScroll != this.activityScrollOffset) {
                                this.keyAction = 1;
                            }
                            break;
                        }
                        if (this.actionType == 0) {
                            if (this.mealCount <= 0) break;
                            int previousSelection = this.mealSelection;
                            int previousScroll = this.mealScrollOffset;
                            this.mealSelection -= this.mealSelection == 0 ? 0 : 1;
                            if (this.mealScrollOffset > 0 && this.mealSelection < this.mealScrollOffset) {
                                --this.mealScrollOffset;
                            }
                            if (previousSelection != this.mealSelection || previousScroll != this.mealScrollOffset) {
                                this.keyAction = 1;
                            }
                            break;
                        }
                        // With a whole panel focused, up switches between the two panels, -9 to
                        // -10 and -10 to -9; down does the same.
                        if (this.actionType == -9) {
                            this.actionType = -10;
                            break;
                        }
                        if (this.actionType != -10) break;
                        this.actionType = -9;
                        break;
                    }
                    // With the pop-up open, up moves to the previous entry and wraps from 1 to 3.
                    if (this.menuOption > 1) {
                        --this.menuOption;
                        break;
                    }
                    this.menuOption = 3;
                    break;
                }
                break;
            }
            case 2: {
                if (this.screenState == 20) {
                    if (!this.keyConsumed) {
                        this.handleCalendarKey(keyCode);
                        break;
                    }
                    this.actionType = (this.actionType + 1) % 3;
                    break;
                }
                if (this.screenState == 21) {
                    if (this.menuOption == 0) {
                        if (this.actionType == 1) {
                            if (this.activityCount <= 0) break;
                            int previousSelection = this.activitySelection;
                            int previousScroll = this.activityScrollOffset;
                            // The selection stops at the last row. With activityVisibleRows 3,
                            // activityScrollOffset 0 and activitySelection moving from 2 to 3, 3 - 0 > 2, so
                            // activityScrollOffset becomes 1.
                            this.activitySelection += this.activitySelection + 1 == this.activityCount ? 0 : 1;
                            if (this.activitySelection - this.activityScrollOffset > this.activityVisibleRows - 1) {
                                ++this.activityScrollOffset;
                            }
                            if (previousSelection != this.activitySelection || previousScroll != this.activityScrollOffset) {
                                this.keyAction = 1;
                            }
                            break;
                        }
                        if (this.actionType == 0) {
                            if (this.mealCount <= 0) break;
                            int previousSelection = this.mealSelection;
                            int previousScroll = this.mealScrollOffset;
                            this.mealSelection += this.mealSelection + 1 == this.mealCount ? 0 : 1;
                            if (this.mealSelection - this.mealScrollOffset > this.mealVisibleRows - 1) {
                                ++this.mealScrollOffset;
                            }
                            if (previousSelection != this.mealSelection || previousScroll != this.mealScrollOffset) {
                                this.keyAction = 1;
                            }
                            break;
                        }
                        if (this.actionType == -10) {
                            this.actionType = -9;
                            break;
                        }
                        if (this.actionType != -9) break;
                        this.actionType = -10;
                        break;
                    }
                    // With the pop-up open, down moves to the next entry and wraps from 3 to 1.
                    if (this.menuOption < 3) {
                        ++this.menuOption;
                        break;
                    }
                    this.menuOption = 1;
                    break;
                }
                break;
            }
            case 3: {
                if (this.screenState == 20 && !this.keyConsumed) {
                    this.handleCalendarKey(keyCode);
                }
                break;
            }
            case 4: {
                if (this.screenState == 20 && !this.keyConsumed) {
                    this.handleCalendarKey(keyCode);
                }
                break;
            }
            case 5: {
                if (this.screenState == 20) {
                    // On the calendar, and while the menu is open, select acts as key 6.
                    this.keyPressed(6);
                    break;
                }
                if (this.screenState == 21) {
                    if (this.menuOption != 0) {
                        this.keyPressed(6);
                        break;
                    }
                    // switch between the list and its header row
                    if (this.actionType >= 0) {
                        // Adding or subtracting 10 maps 0 and 1 to the panel values -10 and -9 and
                        // back; the way back into a list is taken only when that list has entries.
                        this.actionType -= 10;
                        this.keyAction = 1;
                        break;
                    }
                    if (this.actionType == -10 && this.mealCount > 0 || this.actionType == -9 && this.activityCount > 0) {
                        this.actionType += 10;
                        this.keyAction = 1;
                        break;
                    }
                }
                break;
            }
            case 6:
            case 21: {
                // From the calendar, confirming opens the day behind screen 23. From the list, it
                // calls chooseDayOption. Any other screen is ignored.
                switch (this.calendarMode) {
                    case 0: {
                        if (this.screenState == 20) {
                            this.screenState = 23;
                            this.keyAction = 1;
                            this.openDay(0);
                            return;
                        } else if (this.screenState != 21) return;
                        break;
                    }
                    case 1: 
                    case 2: {
                        if (this.screenState == 20) {
                            this.screenState = 23;
                            this.keyAction = 1;
                            this.openDay(1);
                            return;
                        } else if (this.screenState != 21) {
                            return;
                        }
                        break;
                    }
                    default: {
                        return;
                    }
                }
                // Reached only on screen 21 with a calendarMode from 0 to 2.
                this.chooseDayOption();
                break;
            }
            case 7:
            case 22: {
                switch (this.calendarMode) {
                    case 0: {
                        if (this.screenState == 20) {
                            this.screenState = 1;
                            this.keyAction = 1;
                        } else {
                            if (this.screenState != 21) return;
                            // Back first closes an open menu. Only a second back leaves the list
                            // for the calendar.
                            if (this.menuOption == 0) {
                                this.screenState = 20;
                                this.keyAction = 1;
                            } else {
                                this.menuOption = 0;
                            }
                        }
                        break;
                    }
                    case 1: 
                    case 2: {
                        if (this.screenState == 20) {
                            if (this.calendarMode == 1) {
                                this.screenState = 7;
                                this.keyAction = 1;
                            } else if (this.calendarMode == 2) {
                                this.calendarMode = 0;
                                this.screenState = 1;
                                this.keyAction = 1;
                            } else {
                                return;
                            }
                        } else if (this.screenState == 21) {
                            if (this.menuOption == 0) {
                                // Leaving the list always resets calendarMode to 0.
                                this.calendarMode = 0;
                                this.screenState = 20;
                                this.keyAction = 1;
                            } else {
                                this.menuOption = 0;
                            }
                        } else {
                            return;
                        }
                        break;
                    }
                    default: {
                        return;
                    }
                }
                break;
            }
        }
    }


    /**
     * Central key handler. It ignores keys during a screen change, sends calendar and day keys to
     * handleScreenKey, maps menu screens onto keypad digits, and on the list and entry screens
     * treats codes 1 to 8, 21 and 22 as navigation and other codes as typed input. Several
     * branches replay another code through a recursive call.
     */
    public final void keyPressed(int keyCode) {
        if (keyAction == 1) return;
        if (screenState == 0) {
            // The start screen reacts only to KEY_NUM5 and code 5, and only while actionType is 0.
            if ((Math.abs(keyCode) == KEY_NUM5 || Math.abs(keyCode) == 5) && actionType == 0) {
                screenState = 1;
                keyAction = 1;
            }
            return;
        }
        if (screenState == 20 || screenState == 21) {
            handleScreenKey(keyCode);
            return;
        }
        if (screenState != 3 && screenState != 5 && screenState != 4 && screenState != 7 && screenState != 11
                && screenState != 10 && screenState != 12 && screenState != 13 && screenState != 14) {
            // Menu screens: soft keys and game actions are mapped onto the keypad digits 2, 4, 5, 6 and 8
            switch (Math.abs(keyCode)) {
                // Codes 6 and 21 are replayed as KEY_NUM5, the select digit.
                case 6:
                case 21:
                    keyPressed(KEY_NUM5);
                    return;
                case 7:
                case 22:
                    switch (screenState) {
                        case 1:
                            // Back on the main menu exits the MIDlet.
                            midlet.exit();
                            return;
                        case 2:
                        case 9:
                            screenState = 1;
                            break;
                        case 8:
                            screenState = 9;
                            break;
                        default:
                            return;
                    }
                    keyAction = 1;
                    return;
                // Up wraps to the last row. The row counts (3, 2, 5 and 2) must match the moduli
                // used for the down key at KEY_NUM8.
                case KEY_NUM2:
                    switch (screenState) {
                        case 1:
                            selectedRow--;
                            if (selectedRow < 0) {
                                selectedRow = 2;
                            }
                            return;
                        case 2:
                            selectedRow--;
                            if (selectedRow < 0) {
                                selectedRow = 1;
                            }
                            return;
                        case 8:
                            selectedRow--;
                            if (selectedRow < 0) {
                                selectedRow = 4;
                            }
                            return;
                        case 9:
                            selectedRow--;
                            if (selectedRow < 0) {
                                selectedRow = 1;
                            }
                            return;
                        default:
                            return;
                    }
                case KEY_NUM4:
                    return;
                case KEY_NUM5:
                    switch (screenState) {
                        case 1:
                            switch (selectedRow) {
                                case 0:
                                    // Each of the three main entries records lastState 1 before
                                    // leaving.
                                    lastState = 1;
                                    screenState = 9;
                                    keyAction = 1;
                                    return;
                                case 1:
                                    lastState = 1;
                                    screenState = 2;
                                    keyAction = 1;
                                    return;
                                case 2:
                                    lastState = 1;
                                    openCalendar(0);
                                    return;
                                default:
                                    return;
                            }
                        case 2:
                            switch (selectedRow) {
                                case 0:
                                    screenState = 3;
                                    lastState = 3;
                                    break;
                                case 1:
                                    selectState = 0;
                                    screenState = 5;
                                    lastState = 5;
                                    break;
                                default:
                                    return;
                            }
                            keyAction = 1;
                            return;
                        case 8:
                            // The row chosen on screen 8 becomes the category, 0 to 4, which
                            // matches the five entries of burnerCategorySizes.
                            categoryIndex = selectedRow;
                            screenState = 11;
                            lastState = 8;
                            keyAction = 1;
                            return;
                        case 9:
                            switch (selectedRow) {
                                case 0:
                                    if (itemNames != null) {
                                        itemNames = null;
                                    }
                                    itemNames = new String[subCategoryNames[categoryIndex].length];
                                    for (int i = 0; i < subCategoryNames[categoryIndex].length; i++) {
                                        itemNames[i] = subCategoryNames[categoryIndex][i];
                                    }
                                    screenState = 8;
                                    break;
                                case 1:
                                    screenState = 10;
                                    break;
                                default:
                                    keyAction = 1;
                                    return;
                            }
                            lastState = 9;
                            keyAction = 1;
                            return;
                        default:
                            return;
                    }
                case KEY_NUM6:
                    return;
                case KEY_NUM8:
                    switch (screenState) {
                        case 1:
                            selectedRow = (selectedRow + 1) % 3;
                            return;
                        case 2:
                            selectedRow = (selectedRow + 1) % 2;
                            return;
                        case 8:
                            selectedRow = (selectedRow + 1) % 5;
                            return;
                        case 9:
                            selectedRow = (selectedRow + 1) % 2;
                            return;
                        default:
                            return;
                    }
                default:
                    // Keys with no mapping above are turned into game actions, so the arrow keys
                    // and fire act like 2, 4, 6, 8 and 5.
                    switch (getGameAction(keyCode)) {
                        case UP:
                            keyPressed(KEY_NUM2);
                            return;
                        case LEFT:
                            keyPressed(KEY_NUM4);
                            return;
                        case RIGHT:
                            keyPressed(KEY_NUM6);
                            return;
                        case DOWN:
                            keyPressed(KEY_NUM8);
                            return;
                        case FIRE:
                            keyPressed(KEY_NUM5);
                            return;
                        default:
                            return;
                    }
            }
        }

        // KEY_POUND is handled like 8 as a delete key, and only while
        // menuOption is 0.
        if (menuOption == 0 && (Math.abs(keyCode) == KEY_POUND || Math.abs(keyCode) == 8)) {
            // Delete removes the character before the cursor while the text box is active; while a
            // number is being typed it goes to the number field instead.
            if (selectState == 0 && textEntry) {
                if (charIndex > 0 && inputText.length() >= 1) {
                    inputText.deleteCharAt(charIndex - 1);
                    charIndex--;
                    // Once the text becomes empty, the filter is reset: filteredIndices becomes the
                    // identity map and every entry is counted again. For example, a length of 4
                    // gives [0, 1, 2, 3] and filteredCount 4. Selection and scroll also go back to the
                    // top.
                    if (charIndex == 0) {
                        scrollOffset = 0;
                        selectedRow = 0;
                        filteredCount = 0;
                        searchFocus = 0;
                        for (int i = 0; i < filteredIndices.length; i++) {
                            filteredIndices[i] = i;
                            filteredCount++;
                        }
                    }
                    return;
                }
            } else if (selectState == 2) {
                // On screen 7 only the weight field, row 0, takes deletions.
                if (screenState != 7) {
                    handleNumberInput(keyCode, screenState);
                    return;
                }
                if (selectedRow == 0) {
                    handleNumberInput(keyCode, screenState);
                    return;
                }
            }
            return;
        }

        // Back key. While errorCode is not -1, the first back press only resets errorCode and
        // menuOption and keeps the screen.
        if (Math.abs(keyCode) == 7 || Math.abs(keyCode) == 22) {
            switch (screenState) {
                case 3:
                    screenState = 2;
                    break;
                case 4:
                    if (errorCode == -1) {
                        screenState = 3;
                        lastState = 4;
                        break;
                    }
                    errorCode = -1;
                    menuOption = 0;
                    return;
                case 5:
                    if (errorCode == -1) {
                        screenState = 2;
                        break;
                    }
                    errorCode = -1;
                    menuOption = 0;
                    return;
                case 7:
                    if (errorCode == -1) {
                        if (selectedRow == 2) {
                            selectedRow = 1;
                            return;
                        }
                        if (menuOption == 0) {
                            if (lastState == 3) {
                                screenState = 4;
                            } else if (lastState == 5) {
                                screenState = 5;
                            }
                            selectState = 1;
                            break;
                        }
                        menuOption = 0;
                        return;
                    }
                    errorCode = -1;
                    menuOption = 0;
                    return;
                case 10:
                    screenState = 9;
                    lastState = 10;
                    break;
                case 11:
                    screenState = 8;
                    break;
                case 12:
                    screenState = 11;
                    lastState = 12;
                    break;
                case 13:
                case 14: {
                    byte previousState = screenState;
                    // Back from 13 or 14 returns to the list that led there, 12 or 10, and the new
                    // lastState tells prepareScreen to keep the marks.
                    screenState = lastState;
                    if (previousState == 13) {
                        lastState = 13;
                    } else {
                        lastState = 14;
                    }
                    break;
                }
                default:
                    return;
            }
            keyAction = 1;
            return;
        }
        // Select key. Screens that hold a list forward it to code 6 when no filter is being typed
        // (searchFocus 0) and the list is not empty.
        if (Math.abs(keyCode) == 5) {
            switch (screenState) {
                case 3:
                    // With the list focused and not empty, select acts as confirm (code 6).
                    if (searchFocus == 0 && filteredCount > 0) {
                        keyPressed(6);
                        return;
                    }
                    if (searchFocus == 1) {
                        // While searchFocus is 1, the select key reruns filterItems with the
                        // current text instead of choosing an item.
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    return;
                case 4:
                    if (errorCode == -1) {
                        if (menuOption == 0) {
                            // Select on the quantity box steps back to the list; on the list it
                            // picks the row and opens the quantity box.
                            if (selectState == 1) {
                                selectState = 0;
                                return;
                            }
                            if (selectState == 0 && lastKey == -1) {
                                // The chosen row is stored as an index into the full list. Screen
                                // 5 stores it through filteredIndices instead.
                                chosenItem = scrollOffset + selectedRow;
                                selectState = 2;
                                return;
                            }
                            return;
                        }
                        keyPressed(6);
                        return;
                    }
                    errorCode = -1;
                    break;
                case 5:
                    if (searchFocus == 0 && filteredCount > 0) {
                        if (errorCode == -1) {
                            if (menuOption == 0) {
                                if (selectState == 1) {
                                    selectState = 0;
                                    return;
                                }
                                if (selectState == 0 && lastKey == -1) {
                                    // Screen 5 stores the itemNames position found through the
                                    // filter, so it still names the same activity after the filter
                                    // changes.
                                    chosenItem = filteredIndices[scrollOffset + selectedRow];
                                    selectState = 2;
                                    return;
                                }
                                return;
                            }
                            keyPressed(6);
                            return;
                        }
                        errorCode = -1;
                        break;
                    }
                    if (searchFocus == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    return;
                case 7:
                    if (errorCode == -1) {
                        if (selectedRow == 2) {
                            // Leaving row 2 keeps the cell that was picked in weightUnit and
                            // clears resultText.
                            weightUnit = unitRow;
                            // selectedRow is 2 here, so the ternary gives 1 and the drop-down
                            // closes onto the unit field.
                            selectedRow = selectedRow == 1 ? 2 : 1;
                            resultText = "";
                            return;
                        }
                        if (selectedRow == 1) {
                            // From the unit field, select opens the drop-down as row 2.
                            selectedRow = selectedRow == 1 ? 2 : 1;
                            return;
                        }
                        if (selectedRow == 3) {
                            computeResult();
                            return;
                        }
                        // Row 4 acts only when resultText is not empty, and it switches mode only
                        // if computeResult leaves errorCode at -1.
                        if (selectedRow == 4 && resultText.length() > 0) {
                            computeResult();
                            if (errorCode == -1) {
                                menuOption = 0;
                                openCalendar(1);
                                return;
                            }
                        }
                        return;
                    }
                    errorCode = -1;
                    break;
                case 10:
                    if (searchFocus == 0 && filteredCount > 0) {
                        if (errorCode == -1) {
                            // On screen 10, select toggles a mark on the entry under the cursor. A
                            // marked entry holds the next selectedCount value, so marks are numbered
                            // in the order they were set: three marks give 1, 2 and 3. Unmarking
                            // writes 0 and does not renumber the others.
                            if (itemMarks[filteredIndices[scrollOffset + selectedRow]] > 0) {
                                itemMarks[filteredIndices[scrollOffset + selectedRow]] = 0;
                                return;
                            }
                            selectedCount++;
                            itemMarks[filteredIndices[scrollOffset + selectedRow]] = selectedCount;
                            return;
                        }
                        errorCode = -1;
                        break;
                    }
                    if (searchFocus == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    return;
                case 11:
                    // Every case that breaks here ends with menuOption reset to 0 below.
                    if (menuOption == 0) {
                        menuOption = 1;
                    }
                    if (searchFocus == 0 && filteredCount > 0) {
                        keyPressed(6);
                    } else if (searchFocus == 1) {
                        filterItems(itemNames, inputText.toString());
                    }
                    break;
                case 12:
                    if (errorCode == -1) {
                        // Screen 12 indexes itemMarks by the visible row directly, not through
                        // filteredIndices.
                        if (itemMarks[scrollOffset + selectedRow] > 0) {
                            itemMarks[scrollOffset + selectedRow] = 0;
                            return;
                        }
                        selectedCount++;
                        itemMarks[scrollOffset + selectedRow] = selectedCount;
                        return;
                    }
                    errorCode = -1;
                    break;
                default:
                    return;
            }
            menuOption = 0;
            return;
        }
        if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
            switch (screenState) {
                case 3:
                    if (searchFocus == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    // Confirm opens the highlighted category as screen 4.
                    if (filteredCount > 0) {
                        menuOption = 0;
                        screenState = 4;
                        lastState = 3;
                        // The visible row is mapped through the filter (filteredIndices) to its item
                        // before itemIds is read.
                        category = itemIds[filteredIndices[scrollOffset + selectedRow]];
                        keyAction = 1;
                        return;
                    }
                    break;
                case 4:
                    if (errorCode == -1) {
                        if (selectState != 0) {
                            // hasValidQuantity sets errorCode 0 for an empty or zero quantity,
                            // which keeps the screen and shows the message.
                            hasValidQuantity();
                            if (errorCode == -1) {
                                menuOption = 0;
                                // The list item index is turned into a flat index by adding the
                                // sizes of all earlier categories. For example, category 2 with
                                // item 3 gives 5 + 5 + 3 = 13. scrollOffset is reused as the
                                // running sum and is left holding that offset. category must not
                                // exceed burnerCategorySizes.length.
                                factorIndex = itemIds[scrollOffset + selectedRow];
                                scrollOffset = 0;
                                for (int k = 0; k < category; k++) {
                                    scrollOffset += burnerCategorySizes[k];
                                }
                                factorIndex += scrollOffset;
                                // Screen 7 is entered with errorCode 0 rather than -1, so the
                                // first back or select key there only resets errorCode and
                                // menuOption.
                                errorCode = 0;
                                screenState = 7;
                                keyAction = 1;
                            }
                        }
                        menuOption = 0;
                        return;
                    }
                    errorCode = -1;
                    menuOption = 0;
                    return;
                case 5:
                    if (searchFocus == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    if (errorCode == -1) {
                        if (selectState != 0) {
                            hasValidQuantity();
                            if (errorCode == -1) {
                                menuOption = 0;
                                // Unlike screen 4, this path maps the row through filteredIndices and
                                // adds no category offset.
                                factorIndex = itemIds[filteredIndices[scrollOffset + selectedRow]];
                                errorCode = 0;
                                screenState = 7;
                                keyAction = 1;
                            }
                        }
                        menuOption = 0;
                        return;
                    }
                    errorCode = -1;
                    menuOption = 0;
                    return;
                case 7:
                    if (errorCode == -1) {
                        // Confirm on screen 7 acts as select on the focused row.
                        keyPressed(5);
                        return;
                    }
                    errorCode = -1;
                    menuOption = 0;
                    return;
                case 10:
                case 12:
                    // Confirm on screen 10 or 12 moves on only when at least one item is marked;
                    // with no mark it does nothing.
                    if (searchFocus != 1) {
                        for (int i = 0; i < itemMarks.length; i++) {
                            if (itemMarks[i] > 0) {
                                if (screenState == 12) {
                                    screenState = 13;
                                    lastState = 12;
                                } else {
                                    screenState = 14;
                                    lastState = 10;
                                }
                                menuOption = 0;
                                keyAction = 1;
                                // break leaves the for loop at the first marked item, since one is
                                // enough to switch screens.
                                break;
                            }
                        }
                    } else {
                        filterItems(itemNames, inputText.toString());
                    }
                    menuOption = 0;
                    return;
                case 11:
                    if (searchFocus == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    // Confirm opens the highlighted sub-category as screen 12; category takes its
                    // index in subCategoryNames.
                    if (filteredCount > 0) {
                        screenState = 12;
                        category = itemIds[filteredIndices[scrollOffset + selectedRow]];
                        keyAction = 1;
                        return;
                    }
                    break;
                case 13:
                case 14:
                    // keyAction is cleared before openCalendar(2), so keys are accepted again after the
                    // mode change.
                    keyAction = 0;
                    openCalendar(2);
                    break;
                default:
                    break;
            }
            return;
        }

        // Code 1 moves the selection up within the visible window and scrolls only once the top
        // row is reached. Using this key also ends filter typing (searchFocus 0).
        if (Math.abs(keyCode) == 1) {
            switch (screenState) {
                case 3:
                case 10:
                case 11:
                case 12:
                    searchFocus = 0;
                    if (selectState == 0) {
                        // Up moves within the window first and scrolls only from the top row.
                        if (selectedRow > 0) {
                            selectedRow--;
                        } else if (selectedRow == 0 && scrollOffset > 0) {
                            scrollOffset--;
                        }
                    } else if (selectState == 2) {
                        selectState = 1;
                    }
                    return;
                case 7:
                    if (errorCode == -1) {
                        if (menuOption == 0) {
                            if (errorCode == -1) {
                                // On screen 7 up cycles the open unit list, and moves from the
                                // buttons back toward the weight field.
                                if (selectedRow == 2) {
                                    unitRow--;
                                    if (unitRow < 0) {
                                        unitRow = 1;
                                    }
                                } else if (selectedRow == 3) {
                                    selectedRow = 0;
                                } else if (selectedRow == 4) {
                                    selectedRow = 3;
                                }
                            }
                            return;
                        }
                        // While menuOption is not 0, up and down toggle it between 1 and 2
                        // instead of moving the selection.
                        menuOption = menuOption == 1 ? 2 : 1;
                    }
                    return;
                case 13:
                case 14:
                    if (menuOption == 0) {
                        if (selectedRow > 0) {
                            selectedRow--;
                        } else if (selectedRow == 0 && scrollOffset > 0) {
                            scrollOffset--;
                        }
                    }
                    return;
                default:
                    if (errorCode == -1) {
                        if (menuOption == 0) {
                            if (selectState == 0) {
                                if (selectedRow > 0) {
                                    selectedRow--;
                                } else if (selectedRow == 0 && scrollOffset > 0) {
                                    scrollOffset--;
                                }
                            } else if (selectState == 2) {
                                selectState = 1;
                            }
                        } else {
                            menuOption = menuOption == 1 ? 2 : 1;
                        }
                    }
                    searchFocus = 0;
                    return;
            }
        } else if (Math.abs(keyCode) == 2) {
            switch (screenState) {
                case 3:
                case 10:
                case 11:
                    // Moving down stays inside the window of visibleRows rows and scrolls only
                    // from the last row. For example, with visibleRows 5 and filteredCount 8,
                    // scrollOffset can reach 3.
                    if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < filteredCount) {
                        selectedRow++;
                    } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < filteredCount) {
                        scrollOffset++;
                    }
                    searchFocus = 0;
                    return;
                case 4:
                    if (errorCode == -1) {
                        if (menuOption == 0) {
                            if (selectState == 0) {
                                // Screen 4 is bounded by itemNames.length, not by the filtered
                                // filteredCount.
                                if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemNames.length) {
                                    selectedRow++;
                                } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemNames.length) {
                                    scrollOffset++;
                                }
                            } else if (selectState == 1) {
                                // Down from selectState 1 returns to quantity entry.
                                selectState++;
                            }
                        } else {
                            menuOption = menuOption == 1 ? 2 : 1;
                        }
                    }
                    searchFocus = 0;
                    return;
                case 5:
                    if (errorCode == -1) {
                        if (menuOption == 0) {
                            if (selectState == 0) {
                                if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < filteredCount) {
                                    selectedRow++;
                                } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < filteredCount) {
                                    scrollOffset++;
                                }
                            } else if (selectState == 1) {
                                selectState++;
                            }
                        } else {
                            menuOption = menuOption == 1 ? 2 : 1;
                        }
                    }
                    searchFocus = 0;
                    return;
                case 7:
                    if (errorCode == -1) {
                        if (menuOption == 0) {
                            if (selectedRow == 0) {
                                // Down from either top field goes to the labels[9] button, row 3,
                                // and from there to row 4.
                                selectedRow = 3;
                            } else if (selectedRow == 1) {
                                selectedRow = 3;
                            } else if (selectedRow == 2) {
                                // On row 2 up and down switch unitRow between 0 and 1.
                                unitRow = (unitRow + 1) % 2;
                            } else if (selectedRow == 3) {
                                selectedRow = 4;
                            }
                            return;
                        }
                        menuOption = menuOption == 1 ? 2 : 1;
                    }
                    return;
                case 12:
                    if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemNames.length) {
                        selectedRow++;
                    } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemNames.length) {
                        scrollOffset++;
                    }
                    searchFocus = 0;
                    return;
                case 13:
                case 14:
                    if (menuOption == 0) {
                        if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemNames.length) {
                            selectedRow++;
                        } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemNames.length) {
                            scrollOffset++;
                        }
                        return;
                    }
                    menuOption = menuOption == 1 ? 2 : 1;
                    return;
                default:
                    return;
            }
        } else if (Math.abs(keyCode) == 3 || Math.abs(keyCode) == 4) {
            switch (screenState) {
                case 3:
                case 10:
                case 11:
                    // Codes 3 and 4 switch searchFocus between 0 and 1. On screen 5 this happens
                    // only while no quantity is being edited.
                    searchFocus = (searchFocus + 1) % 2;
                    return;
                case 5:
                    if (selectState == 0) {
                        searchFocus = (searchFocus + 1) % 2;
                    }
                    return;
                case 7:
                    if (errorCode == -1 && menuOption == 0 && selectedRow != 2) {
                        // Left and right switch between the weight field and the unit field; they
                        // do nothing while the unit list is open.
                        selectedRow = selectedRow == 0 ? 1 : 0;
                    }
                    return;
                case 13:
                case 14:
                    // Left lowers the highlighted amount and wraps 1 to 9; right raises it and
                    // wraps 9 to 1. The total changes by the change of that subtotal: 120 calories
                    // going from amount 2 to 3 removes 240 and adds 360.
                    if (Math.abs(keyCode) == 3) {
                        itemAmounts[scrollOffset + selectedRow] = itemAmounts[scrollOffset + selectedRow] > 1 ? itemAmounts[scrollOffset + selectedRow] - 1 : 9;
                        totalCalories -= calorieSubtotals[scrollOffset + selectedRow];
                        calorieSubtotals[scrollOffset + selectedRow] = itemAmounts[scrollOffset + selectedRow] * foodCalories[itemIds[scrollOffset + selectedRow]];
                        totalCalories += calorieSubtotals[scrollOffset + selectedRow];
                        return;
                    }
                    if (Math.abs(keyCode) == 4) {
                        itemAmounts[scrollOffset + selectedRow] = itemAmounts[scrollOffset + selectedRow] < 9 ? itemAmounts[scrollOffset + selectedRow] + 1 : 1;
                        totalCalories -= calorieSubtotals[scrollOffset + selectedRow];
                        calorieSubtotals[scrollOffset + selectedRow] = itemAmounts[scrollOffset + selectedRow] * foodCalories[itemIds[scrollOffset + selectedRow]];
                        totalCalories += calorieSubtotals[scrollOffset + selectedRow];
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            // Any other key is passed as typed input: on screen 7 only for row 0, otherwise to
            // number entry when selectState is 2, or to editSearchText when textEntry is set.
            if (screenState == 7) {
                if (errorCode == -1 && selectedRow == 0 && menuOption == 0) {
                    handleNumberInput(keyCode, screenState);
                }
                return;
            }
            if (selectState == 2 && menuOption == 0) {
                handleNumberInput(keyCode, screenState);
                return;
            }
            if (selectState == 0 && menuOption == 0 && textEntry) {
                editSearchText(keyCode);
            }
        }
    }

    
/**
 * Draws text in the main font, breaking lines at spaces to fit width, with a blinking caret before
 * the character at charIndex. Text before the cursor wider than 152 pixels shifts the line left by
 * the excess, so 180 pixels shifts it by 28. Only the search box calls it, with a width large
 * enough that no break occurs.
 */
private void drawWrappedText ( String text , Graphics g , int x , int y , int font , int width, int align )
{
    int cursorWidth = 0;
    char[] charArray = text.toCharArray();
    int endIndex = 0;
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    
    // width of the text in front of the cursor
    for ( int j = 0; j < charIndex; j++ ) {
        if ( charArray[j] == ' ' )
            cursorWidth += 4;
        else if ( charArray[j] > ' ' && charArray[j] <= '}' )
            cursorWidth += fontWidths[0][charArray[j] - 0x21] - 1;
        else if ( accentedChars.indexOf(charArray[j]) > -1 )
            cursorWidth += accentedCharWidths[0][accentedChars.indexOf( charArray[j] )];
    }
    
    // shift the text left so the cursor stays visible
    if ( cursorWidth > 152 )
        x -= cursorWidth - 152;
    
    for ( int lineStart = 0; lineStart < charArray.length; lineStart = endIndex + 1 )
    {
        int currentWidth = 0;
        int lineWidth = 0;
        int nextCharIndex = lineStart;
        int startIndex = lineStart;
        // A line ends as soon as lineWidth + currentWidth reaches width, strictly below it unlike
        // drawParagraph, and the break falls at the last space or line feed seen.
        while( lineWidth + currentWidth < width )
        {
            if ( nextCharIndex == charArray.length || charArray[nextCharIndex] == '\n' )
            {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                break;
            }
            if ( charArray[nextCharIndex] == ' ' ) {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                currentWidth = 4;
            }
            else if ( charArray[nextCharIndex] > ' ' && charArray[nextCharIndex] <= '}' )
                currentWidth += fontWidths[0][charArray[nextCharIndex] - 0x21] - 1;
            else if ( accentedChars.indexOf(charArray[nextCharIndex]) > -1 )
                currentWidth += accentedCharWidths[0][accentedChars.indexOf( charArray[nextCharIndex] )];
            
            nextCharIndex++;
        }
        
        // When no space or terminator committed any width, the line is forced to end after the
        // character at nextCharIndex, or at the end of the text; the decrement at the bottom then
        // makes the next line start right after it.
        if ( lineWidth == 0 )
            endIndex = Math.min( nextCharIndex + 1, charArray.length );
        
        int penX = align == 0 ? x : (align == 1 ? (x + (width - lineWidth >> 1)) : (x - lineWidth));
        // The caret is drawn only before characters that exist, so the trailing space of inputText
        // gives it a place after the last letter. It shows on 5 frames of every 25 and hides while
        // a multi-tap letter is pending.
        for ( int j = startIndex; j < endIndex; j++ )
        {
            // blinking cursor
            if ( charIndex == j && lastKey == -1 && cursorVisible && ( animFrame / 5 ) % 5 == 0 )
            {
                g.setColor(0);
                g.drawLine(penX, y, penX, y + 15);
            }
            int charCode = charArray[j] - 0x21;
            if ( charArray[j] <= ' ' )
                penX += 4;
            else if ( charArray[j] <= '}' ) 
            {
                // font / 2 * 2 maps styles 0 and 1 to the first glyphSizes pair and style 2 to the
                // third; the clip is one pixel wider than the glyph's width.
                g.clipRect( penX, y, fontWidths[0][charCode] + 1, glyphSizes[font / 2 * 2 + 1] );
                g.drawImage( fontImages[font], penX - ( charCode >> 4 ) * glyphSizes[font / 2 * 2], y - ( charCode & 0xf ) * glyphSizes[font / 2 * 2 + 1], Graphics.TOP | Graphics.LEFT );
                penX += fontWidths[0][charCode] - 1;
            }
            else {
                int accentIndex;
                if ( ( accentIndex = accentedChars.indexOf( charArray[j] ) ) != -1 )
                {
                    g.clipRect( penX, y - 1, accentedCharWidths[0][accentIndex], accentTileHeight );
                    g.drawImage( accentImages[font], penX - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
                    penX += accentedCharWidths[0][accentIndex];
                }
            }
            
            g.setClip(clipX, clipY, clipW, clipH);
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
        // Lines advance by the glyph height plus 2 pixels.
        y += glyphSizes[font / 2 * 2 + 1] + 2;
        if ( lineWidth == 0 )
            endIndex--;
    }
    
    g.setClip(clipX, clipY, clipW, clipH);
}


/**
 * Draws the characters of smallFontChars from smallFontImage at x, y. A space advances 3 pixels
 * and a line feed returns to x 11 pixels lower; other characters are skipped. On return the clip
 * covers the whole design area, not the caller's clip.
 */
private void drawSmallText( String text , Graphics g , int x , int y )
{
    int lineWidth = x, glyphIndex;
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    char[] charArray = text.toCharArray();

    for ( int j = 0; j < charArray.length; j++ )
    {
        g.setClip(clipX, clipY, clipW, clipH);
        switch ( charArray[j] )
        {
        case ' ': lineWidth += 3; break;
        case '\n': lineWidth = x; y += 11; break;

        default:
            // Only the 16 characters of smallFontChars are drawn, from 9 by 8 cells in a single row of
            // smallFontImage; anything else takes no space.
            if ( charArray[j] > ' ' && charArray[j] < '{' && ( glyphIndex = smallFontChars.indexOf( charArray[j] ) ) != -1 && glyphIndex < smallFontChars.length() )
            {
                g.clipRect( lineWidth, y, 9, 8 );
                g.drawImage( smallFontImage, lineWidth - glyphIndex * 9, y, Graphics.TOP | Graphics.LEFT );
                lineWidth += smallFontWidths[glyphIndex];
            }
            break;
        }
    }
    
    g.setClip( 0, 0, screenWidth, screenHeight );
}


/**
 * Draws one line of text with no wrapping, starting at x, in font style 0 to 2. Each glyph is
 * clipped into place and the caller's clip restored after it; advances match textWidth for spaces,
 * '!' to '}' and the accented letters.
 */
private void drawGlyphText(String text, Graphics g, int x, int y, int font)
{
    int lineWidth = x, accentIndex;
    char[] charArray = text.toCharArray();
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    
    for ( int j = 0; j < charArray.length; j++ )
    {
        // Control characters and '\n' only advance 4 px here; characters above '}' that are not in
        // accentedChars are skipped with no advance.
        int charCode = charArray[j] - 0x21;
        
        if ( charArray[j] <= ' ' )
            lineWidth += 4;
        else if ( charArray[j] <= '}' )
        {
            g.clipRect( lineWidth, y, fontWidths[0][charCode] + 1, glyphSizes[font * 2 + 1] );
            g.drawImage( fontImages[font], lineWidth - ( charCode >> 4 ) * glyphSizes[font * 2], y - ( charCode & 0xf ) * glyphSizes[font * 2 + 1], Graphics.TOP | Graphics.LEFT );
            lineWidth += fontWidths[0][charCode] - 1;
        }
        else if ( ( accentIndex = accentedChars.indexOf( charArray[j] ) ) != -1 )
        {
            g.clipRect( lineWidth, y - 1, accentedCharWidths[0][accentIndex], accentTileHeight );
            g.drawImage( accentImages[font], lineWidth - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
            lineWidth += accentedCharWidths[0][accentIndex];
        }
        
        g.setClip( clipX, clipY, clipW, clipH );
    }
}


/**
 * Draws one line clipped to a box of width pixels, to the left of x for align 2 and from x
 * otherwise. Text that fits is drawn plainly. Longer text follows scrollStates[index]: -1 scrolls
 * forever; 0 to 10 show the start for 11 frames; 11 and 12 scroll one full cycle each; 13 and
 * above show a truncated copy ending in '...'. index -1 always truncates.
 */
private void drawScrollingText(String text, Graphics g, int x, int y, int font, int width, int align, int index)
{
    int truncatedWidth;
    int tWidth = textWidth(text), lineWidth = align == 0 ? x : (align == 1 ? (x + (width - tWidth >> 1)) : (x - tWidth));
    // The box is glyphSizes[1] high and one pixel wider than width.
    g.setClip(x - (align == 2 ? width : 0), y, width + 1, glyphSizes[1]);
    // restart the scroll when the text or the selection changed
    if ( index != -1 && scrollStates[index] != -1 && !cachedTexts[index].equals(text + ((scrollOffset) + selectedRow)) )
    {
        // The cached key appends the absolute row, so moving the highlight restarts the slot even
        // for the same text. A slot in its pause, scroll or truncated phase returns to 0, while a
        // continuous slot keeps -1.
        scrollPixels[index] = 0;
        cachedTexts[index] = text + (scrollOffset + selectedRow);
        if ( scrollStates[index] > 0 )
            scrollStates[index] = 0;
    }

    if ( index == -1 || width >= tWidth )
    {
        if ( tWidth > width )
        {
            // Truncation keeps width / (glyphSizes[0] - 3) = width / 11 characters plus '...'; a
            // 90-pixel box keeps 8.
            truncatedWidth = textWidth(text = text.substring(0, width / (glyphSizes[0] - 3)) + "...");
            lineWidth = align == 0 ? x : (align == 1 ? (x + (width - truncatedWidth >> 1)) : (x - truncatedWidth));
        }

        drawGlyphText(text, g, lineWidth, y, font);
    } else
    {
        if ( scrollStates[index] <= -1 )
        {
            drawGlyphText(text, g, lineWidth - scrollPixels[index], y, font);
            // A second copy follows tWidth + 15 pixels behind, so the text reappears as the first
            // copy leaves; scrollPixels grows 1 pixel per frame and wraps after tWidth + 15.
            drawGlyphText(text, g, lineWidth + 15 + tWidth - scrollPixels[index], y, font);
            if ( scrollPixels[index] < tWidth + 15 )
                scrollPixels[index]++;
            else
                scrollPixels[index] = 0;
        } else if ( scrollStates[index] <= 10 )
        {
            drawGlyphText(text, g, lineWidth, y, font);
            scrollStates[index]++;
        } else if ( scrollStates[index] < 13 )
        {
            drawGlyphText(text, g, lineWidth - scrollPixels[index], y, font);
            drawGlyphText(text, g, lineWidth + 15 + tWidth - scrollPixels[index], y, font);
            if ( scrollPixels[index] < tWidth + 15 )
                scrollPixels[index]++;
            else
            {
                scrollPixels[index] = 0;
                scrollStates[index]++;
            }
        } else
        {
            truncatedWidth = textWidth(text = text.substring(0, width / (glyphSizes[0] - 3)) + "...");
            lineWidth = align == 0 ? x : (align == 1 ? (x + (width - truncatedWidth >> 1)) : (x - truncatedWidth));
            drawGlyphText(text, g, lineWidth, y, font);
        }
    }
    // The clip is reset to the whole design area, not to the caller's clip.
    g.setClip(0, 0, screenWidth, screenHeight);
}


/**
 * Draws text word-wrapped to width, lines glyph height + 2 pixels apart. align 0 starts each line
 * at x, 1 centres it within width from x, 2 ends it at x; centring a 100-pixel line with x 0 and
 * width 240 starts it at 70. A word wider than width is cut after the character that overflows.
 */
private void drawParagraph(String text, Graphics g, int x, int y, int font, int width, int align)
{
    char[] charArray = text.toCharArray();
    int endIndex = 0;
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    
    for ( int lineStart = 0; lineStart < charArray.length; lineStart = endIndex + 1 )
    {
        int currentWidth = 0;
        int lineWidth = 0;
        int nextCharIndex = lineStart;
        int startIndex = lineStart;
        while( lineWidth + currentWidth <= width )
        {
            if ( nextCharIndex == charArray.length )
            {
                lineWidth += currentWidth;
                // At the end of the text endIndex is the last character, because the drawing loop
                // below includes endIndex.
                endIndex = nextCharIndex - 1;
                break;
            }
            if ( charArray[nextCharIndex] == '\n' )
            {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                break;
            }
            if ( charArray[nextCharIndex] == ' ' ) {
                lineWidth += currentWidth;
                // A space commits the word before it; currentWidth restarts at 4, so the space
                // counts toward the next word.
                endIndex = nextCharIndex;
                currentWidth = 4;
            }
            else if ( charArray[nextCharIndex] > ' ' && charArray[nextCharIndex] <= '}' )
            {
                currentWidth += fontWidths[0][charArray[nextCharIndex] - 0x21] - 1;
                // a single word wider than the line is cut here
                if ( lineWidth == 0 && currentWidth > width )
                {
                    lineWidth += currentWidth;
                    endIndex = nextCharIndex;
                    break;
                }
            }
            else if ( accentedChars.indexOf(charArray[nextCharIndex]) > -1 )
            {
                currentWidth += accentedCharWidths[0][accentedChars.indexOf( charArray[nextCharIndex] )];
                if ( lineWidth == 0 && currentWidth > width )
                {
                    lineWidth += currentWidth;
                    endIndex = nextCharIndex;
                    break;
                }
            }
            
            nextCharIndex++;
        }
        
        int penX = align == 0 ? x : (align == 1 ? (x + (width - lineWidth >> 1)) : (x - lineWidth));
        // The break character itself, a space or line feed, is drawn as a 4-pixel gap, and the
        // next line starts after it.
        for ( int j = startIndex; j <= endIndex; j++ )
        {
            final int charCode = charArray[j] - 0x21;
            if ( charArray[j] <= ' ' )
                penX += 4;
            else if ( charArray[j] <= '}' ) 
            {
                g.clipRect( penX, y, fontWidths[0][charCode] + 1, glyphSizes[font * 2 + 1] );
                g.drawImage( fontImages[font], penX - ( charCode >> 4 ) * glyphSizes[font * 2], y - ( charCode & 0xf ) * glyphSizes[font * 2 + 1], Graphics.TOP | Graphics.LEFT );
                penX += fontWidths[0][charCode] - 1;
            }
            else {
                int accentIndex;
                if ( ( accentIndex = accentedChars.indexOf( charArray[j] ) ) != -1 )
                {
                    g.clipRect( penX, y - 1, accentedCharWidths[0][accentIndex], accentTileHeight );
                    g.drawImage( accentImages[font], penX - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
                    penX += accentedCharWidths[0][accentIndex];
                }
            }
            
            g.setClip(clipX, clipY, clipW, clipH);
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
        y += glyphSizes[font * 2 + 1] + 2;
    }
}


/**
 * Recentres the design area when the display size changes. screenWidth and screenHeight keep their
 * values, so a display taller than screenHeight gets the area centred vertically.
 */
public final void sizeChanged(int width, int height)
{
    offsetX = width - screenWidth >> 1;
    offsetY = height - screenHeight >> 1;
}


/**
 * Draws text in font style 0 only, wrapping at the character that would cross the screen's right
 * edge back to x, 17 pixels lower; a line feed returns to x 15 pixels lower. Clips are set rather
 * than intersected, so the caller's clip is ignored, and the whole design area is clipped on
 * return.
 */
private void drawFlowText(String text, Graphics g, int x, int y)
{
    int lineWidth = x, accentIndex;
    char[] charArray = text.toCharArray();

    for ( int j = 0; j < charArray.length; j++ )
    {
        int charCode = charArray[j] - 0x21;
        
        switch ( charArray[j] )
        {
        case ' ': lineWidth += 4; break;
        case '\n': lineWidth = x; y += 15; break;
        
        default:
            if ( charArray[j] > ' ' && charArray[j] <= '}' )
            {
                // wrap at the screen edge
                if ( lineWidth + fontWidths[0][charCode] - 1 > screenWidth )
                {
                    y += 17;
                    lineWidth = x;
                }
                g.setClip( lineWidth, y, fontWidths[0][charCode], 15 );
                g.drawImage( fontImages[0], lineWidth - ( charCode >> 4 ) * 14, y - ( charCode - ( charCode >> 4 << 4 ) ) * 15, Graphics.TOP | Graphics.LEFT );
                lineWidth += fontWidths[0][charCode] - 1;
            }
            else if ( ( accentIndex = accentedChars.indexOf( charArray[j] ) ) != -1 )
            {
                if ( lineWidth + accentedCharWidths[0][accentIndex] > screenWidth )
                {
                    y += 17;
                    lineWidth = x;
                }
                g.setClip( lineWidth, y - 1, accentedCharWidths[0][accentIndex], accentTileHeight );
                g.drawImage( accentImages[0], lineWidth - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
                lineWidth += accentedCharWidths[0][accentIndex];
            }
            break;
        }
    }
    
    g.setClip( 0, 0, screenWidth, screenHeight );
}
}
