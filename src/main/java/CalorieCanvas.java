import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

// The game canvas that draws and runs the calorie counter.
public final class CalorieCanvas extends GameCanvas implements Runnable {
    public CalorieCounter midlet;
    public Thread thread;
    public int offsetX;
    public int offsetY;
    public Image[] iconImages;
    public Image[] menuImages;
    public Image backgroundImage;
    public Image titleImage;
    public Image headerImage;
    public Image footerImage;
    public Image cursorImage;
    public Image arrowUpImage;
    public Image arrowDownImage;
    public Image arrowLeftImage;
    public Image arrowRightImage;
    public Image barImage;
    public Image selectionImage;
    public Image checkImage;
    public Image boxImage;
    public Image softkeyImage;
    public Image panelImage;
    public Image popupImage;
    public Image splashImage;
    public int listX;
    public int listY;
    public int listWidth;
    public int listHeight;
    public int rowHeight;
    public int visibleRows;
    public int firstRow;
    public int selectedRow;
    public int menuX;
    public int menuY;
    public int menuWidth;
    public int menuHeight;
    public int titleX;
    public int titleY;
    public int textX;
    public int textY;
    public int lineSpacing;
    public byte screenState = 0;
    public static byte previousScreen = 0;
    public String[] menuItems = new String[7];
    public String[] monthNames = new String[12];
    public static int frameCount = 0;
    public static long startTime;
    public static long lastTime;
    public static int[] dateParts;
    public static int currentDay;
    public static int currentMonth;
    public static int currentYear;
    public static int currentWeekday;
    // stage reached while loading the text resources
    public static int errorCode;
    public static int loadingStep;
    public boolean paused;
    public int actionType = 0;
    public int menuIndex = 0;
    public int subMenuIndex = 0;
    public byte inputMode = 0;
    public byte lastKey = -1;
    public String digitChars = "0123456789DLMGVS";
    public byte keyPressCount = 0;
    public long lastKeyTime = 0L;
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * One width for each character of digitChars, in the same order; both hold 16 entries.
     */
    public static int[] digitWidths = {7, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7};
    /**
     * Alternates the two values also kept in fontHeight (14) and lineHeight (15).
     */
    public final byte[] lineHeights = {14, 15, 14, 15, 14, 15};
    public static final byte[][] charWidths = {{5, 6, 10, 9, 11, 12, 4, 8, 8, 6, 7, 6, 5, 6, 10, 9, 7, 9, 9, 8, 9, 9, 8, 9, 9,
            5, 6, 7, 7, 7, 7, 12, 9, 9, 9, 9, 8, 8, 10, 9, 7, 9, 11, 8, 12, 11, 9, 9, 9, 9, 9, 8, 9, 9, 13, 9, 9, 10, 8,
            6, 7, 8, 6, 5, 9, 9, 8, 9, 9, 7, 10, 9, 5, 8, 9, 5, 13, 9, 9, 9, 9, 8, 7, 7, 9, 8, 10, 8, 9, 8, 7, 5, 7, 8}};
    public static String accentedChars = "\u00c0\u00c8\u00c9\u00cc\u00d2\u00d9\u00e0\u00e8\u00e9\u00ec\u00f2\u00f9";
    /**
     * One width for each character of accentedChars, in the same order; both hold 12 entries.
     */
    public static final byte[][] accentedCharWidths = {{10, 9, 9, 8, 10, 10, 10, 9, 9, 6, 9, 9}};
    public byte fontHeight = 14;
    public byte lineHeight = 15;
    public boolean upperCase;
    // multi-tap characters per keypad key, upper case and lower case
    public String[][] keyCharacters = {{"0 @?!", ",1-_():;", "ABC2\u00c0", "DEF3\u00c8\u00c9", "GHI4\u00cc", "JKL5",
            "MNO6\u00d2", "PQRS7", "TUV8\u00d9", "WXYZ9"},
            {"0 @?!", ",1-_():;", "abc2\u00e0", "def3\u00e8\u00e9", "ghi4\u00ec", "jkl5", "mno6\u00f2", "pqrs7",
            "tuv8\u00f9", "wxyz9"}};
    public StringBuffer searchInput2;
    public int charIndex = 0;
    public int cursorPosition = 0;
    public int textLength;
    public boolean cursorVisible;
    public int selectedFood = -1;
    public int scrollX;
    public int scrollY;
    public int itemCount;
    public int pageSize;
    public int pageStart;
    public int pageEnd;
    public int totalCalories;
    public int burnedCalories;
    public int portionCount = 0;
    public int quantity = 0;
    public boolean editing = false;
    public StringBuffer nameBuffer;
    public StringBuffer searchInput1;
    public String[] searchResults;
    public String[] labels;
    public String[] labels1;
    public String emptyMeal;
    public int[] resultIndices;
    public long selectedDate;
    public long todayDate;
    public int dateIndex;
    public int targetCalories;
    public int consumedCalories;
    private int selectionStart;
    private int selectionEnd;
    public final String[] burnerCategories = new String[5];
    /**
     * One size for each of the 5 burnerCategories, 53 items in total.
     */
    public final int[] burnerCategorySizes = {5, 5, 6, 11, 26};
    public String[] allItems;
    public int[] burnerIndices;
    public int[] burnerMinutes;
    public int burnerCount;
    public int[] mealIndices;
    public int[] mealPortions;
    public int mealCount;
    public final String[] foodNames1 = new String[5];
    public String[][] foodNames;
    public int[][] categorySizes;
    public int selectedCategory = -1;
    public String[] foodNames2;
    public String[] itemUnits;
    public short[] foodCalories;
    public short[][][] foodIndexMap;
    public String errorMessage;
    public String[] errorMessages = new String[7];
    public String[] rowLabels = new String[2];
    public short[] burnerCalorieValues;
    public Image bufferImage;
    public int bufferState = 0;
    public int[] dateValues;
    public int recordCount;
    public RecordStore mealStore = null;
    public int mealRecordId;
    public int mealRecordCount;
    public int mealSelection = -1;
    public int mealTotal;
    /**
     * mealFoodIds, mealAmounts, mealTimes and mealNames are parallel, with ten slots each.
     */
    public int[] mealFoodIds = new int[10];
    public int[] mealAmounts = new int[10];
    public long[] mealTimes = new long[10];
    public String[] mealNames = new String[10];
    public String mealDateKey;
    public boolean mealsLoaded;
    public boolean[] mealDays = new boolean[42];
    public RecordStore burnerStore = null;
    public int burnerRecordCount;
    /**
     * burnerIds, burnerAmounts and burnerNames are parallel, with ten slots each.
     */
    public int[] burnerIds = new int[10];
    public int[] burnerAmounts = new int[10];
    public int burnerTotal;
    public int burnerSelection = -1;
    public String[] burnerNames = new String[10];
    public String burnerDateKey;
    public boolean burnersLoaded;
    public boolean[] burnerDays = new boolean[42];
    public int mealPage;
    public int mealPageStart;
    public int mealPageSize = 3;
    public int burnerPage;
    public int burnerPageStart;
    public int burnerPageSize = 3;
    public int[] historyValues = new int[4];
    public String[] historyLabels = {"", "", "", ""};
    public int[] historyIndices = {-1, -1, -1, -1};

    static {
        String[] caseLabels = {"ABC", "abc"};
    }

    public CalorieCanvas(CalorieCounter midlet) {
        // Passing false keeps key events going to the canvas key callbacks as well as to
        // GameCanvas key-state polling.
        super(false);
        // Full-screen mode is set before getHeight() is read, so the height includes the area a
        // status bar would otherwise take.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        canvasWidth = 240;
        canvasHeight = this.getHeight();
        // The shift binds looser than the subtraction, so this halves the spare width. A 320-pixel
        // screen gives 40, and a screen narrower than 240 gives a negative offset, such as -32 at
        // 176.
        offsetX = this.getWidth() - canvasWidth >> 1;
        // canvasHeight was just read from getHeight(), so offsetY is always 0.
        offsetY = this.getHeight() - canvasHeight >> 1;
        this.thread = new Thread(this);
        this.charIndex = 0;
        this.searchInput1 = new StringBuffer("");
        this.nameBuffer = new StringBuffer("");
        this.searchInput2 = new StringBuffer(" ");
        this.emptyMeal = new String("");
        this.openStores();
        this.loadImages();
        // actionType stays -1 until the loader thread finishes. If any resource fails, it never
        // reaches 0, and errorCode shows the last step that was started.
        this.actionType = -1;
        this.loadResources();
        // The main loop starts while loading is still running, so it sees actionType -1 and
        // resource arrays that may still be null.
        this.thread.start();
    }

    // Loads the text resources in the background; actionType becomes 0 when done.
    private void loadResources() {
        (new Thread() {
            public final void run() {
                try {
                    CalorieCanvas.errorCode = 10;
                    StringBuffer buffer = new StringBuffer();
                    Vector headingLines = new Vector();
                    // this.getClass() is the anonymous loader class, but the leading slash makes
                    // the path resolve from the root of the application's resources.
                    InputStream stream = this.getClass().getResourceAsStream("/headings.txt");
                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int read;
                    // Lines end only at a line feed (10), and text after the last line feed is
                    // dropped. trim() removes a carriage return left before the line feed.
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            headingLines.addElement(buffer.toString().trim());
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }
                    CalorieCanvas.this.labels = new String[headingLines.size()];
                    headingLines.copyInto(CalorieCanvas.this.labels);

                    // first line of each list holds the number of entries
                    CalorieCanvas.errorCode = 20;
                    stream = this.getClass().getResourceAsStream("/FoodList.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.foodNames2 == null) {
                                // The count line is parsed without trim, so it must hold only
                                // digits before the line feed; a trailing carriage return or space
                                // throws. Each later line fills the next slot, and more lines than
                                // the count throw ArrayIndexOutOfBoundsException.
                                CalorieCanvas.this.foodNames2 = new String[Integer.parseInt(buffer.toString())];
                            } else {
                                index++;
                                CalorieCanvas.this.foodNames2[index] = buffer.toString().trim();
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 30;
                    stream = this.getClass().getResourceAsStream("/PortionweightList.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.itemUnits == null) {
                                // The count line is parsed untrimmed here too, while the entries
                                // are trimmed.
                                CalorieCanvas.this.itemUnits = new String[Integer.parseInt(buffer.toString())];
                            } else {
                                index++;
                                CalorieCanvas.this.itemUnits[index] = buffer.toString().trim();
                            }
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 40;
                    stream = this.getClass().getResourceAsStream("/CaloriesList.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.foodCalories == null) {
                                // Both the count and every value are parsed untrimmed as shorts.
                                // Each line must be bare digits within the short range, at most
                                // 32767.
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
                    CalorieCanvas.errorCode = 50;
                    stream = this.getClass().getResourceAsStream("/FoodListIndex.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int entryIndex = 0;
                    // categoryIndex and subIndex are bytes, so at most 127 categories, and 127
                    // subs per category, are counted correctly.
                    byte categoryIndex = 0;
                    byte subIndex = 0;
                    short categoryCount = -1;
                    short subCount = -1;
                    short fillCategory = 0;
                    short fillSub = 0;
                    // Lines come in this order: the category count, then for each category its
                    // sub-count followed by one entry-count line per sub-category, then every
                    // entry in order. A subCount of -1 means the next line is a sub-count. For
                    // example, "2, 1, 3, 2, 1, 1" declares category 0 with one sub of 3 and
                    // category 1 with two subs of 1, followed by 5 entry lines.
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.foodIndexMap == null) {
                                categoryCount = Short.parseShort(buffer.toString());
                                CalorieCanvas.this.foodIndexMap = new short[categoryCount][][];
                            } else if (categoryIndex < categoryCount) {
                                if (subCount == -1) {
                                    subCount = Short.parseShort(buffer.toString());
                                    CalorieCanvas.this.foodIndexMap[categoryIndex] = new short[subCount][];
                                } else {
                                    CalorieCanvas.this.foodIndexMap[categoryIndex][subIndex] = new short[Short.parseShort(buffer.toString())];
                                    if (++subIndex == subCount) {
                                        categoryIndex++;
                                        subCount = -1;
                                        subIndex = 0;
                                    }
                                }
                            } else {
                                short[] target;
                                int position;
                                // Once the current sub-array is full, the entry goes to index 0 of
                                // the next sub-array. After a category's last sub, it wraps to the
                                // first sub of the next category.
                                if (entryIndex < CalorieCanvas.this.foodIndexMap[fillCategory][fillSub].length) {
                                    target = CalorieCanvas.this.foodIndexMap[fillCategory][fillSub];
                                    position = entryIndex;
                                } else {
                                    fillSub++;
                                    entryIndex = 0;
                                    if (fillSub >= CalorieCanvas.this.foodIndexMap[fillCategory].length) {
                                        fillSub = 0;
                                        fillCategory++;
                                    }
                                    target = CalorieCanvas.this.foodIndexMap[fillCategory][fillSub];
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

                    // No errorCode step is set for this file, so a failure here still reports 50.
                    stream = this.getClass().getResourceAsStream("/counterSubCategory.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int nameIndex = 0;
                    short groupCount = -1;
                    byte groupIndex = 0;
                    short fillGroup = 0;
                    // Same layout one level shallower: the group count, one size line per group,
                    // then all names in group order.
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            if (CalorieCanvas.this.foodNames == null) {
                                groupCount = Short.parseShort(buffer.toString().trim());
                                CalorieCanvas.this.foodNames = new String[groupCount][];
                            } else if (groupIndex < groupCount) {
                                CalorieCanvas.this.foodNames[groupIndex] = new String[Short.parseShort(buffer.toString())];
                                groupIndex++;
                            } else {
                                String[] target;
                                int position;
                                if (nameIndex < CalorieCanvas.this.foodNames[fillGroup].length) {
                                    target = CalorieCanvas.this.foodNames[fillGroup];
                                    position = nameIndex;
                                } else {
                                    fillGroup++;
                                    nameIndex = 0;
                                    target = CalorieCanvas.this.foodNames[fillGroup];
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

                    CalorieCanvas.errorCode = 60;
                    stream = this.getClass().getResourceAsStream("/counterMainCategory.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // foodNames1 has 5 slots, so a sixth line throws
                            // ArrayIndexOutOfBoundsException and stops all later loading. The
                            // other fixed-size targets work the same way: burnerCategories 5,
                            // rowLabels 2, errorMessages 7, menuItems 7, monthNames 12.
                            CalorieCanvas.this.foodNames1[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 70;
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
                    CalorieCanvas.this.labels1 = new String[commandLines.size()];
                    commandLines.copyInto(CalorieCanvas.this.labels1);

                    // entries are "name$calories$", line breaks ignored
                    CalorieCanvas.errorCode = 80;
                    Vector burnerNameList = new Vector();
                    Vector burnerValueList = new Vector();
                    stream = this.getClass().getResourceAsStream("/CalorieBurner.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    int field = -1;
                    while ((read = reader.read()) != -1) {
                        // 36 is '$'. Fields alternate between name and calories, so each entry
                        // needs two '$' marks, and text after the final '$' is ignored.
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
                        // Line feeds are skipped rather than ending a field, so an entry may span
                        // lines. A carriage return stays in the buffer until trim() removes it.
                        if (read != 10) {
                            buffer.append((char) read);
                        }
                    }
                    // allItems and burnerCalorieValues are parallel: entry i pairs a name with its
                    // value, and the two sizes differ only if the file ends after a name field.
                    CalorieCanvas.this.allItems = new String[burnerNameList.size()];
                    burnerNameList.copyInto(CalorieCanvas.this.allItems);
                    CalorieCanvas.this.burnerCalorieValues = new short[burnerValueList.size()];
                    for (int i = 0; i < burnerValueList.size(); i++) {
                        // Values are trimmed before parsing, but each must still fit in a short.
                        CalorieCanvas.this.burnerCalorieValues[i] = Short.parseShort(burnerValueList.elementAt(i).toString());
                    }

                    CalorieCanvas.errorCode = 90;
                    stream = this.getClass().getResourceAsStream("/burnerCategory.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // Five slots, one for each size in burnerCategorySizes.
                            CalorieCanvas.this.burnerCategories[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 100;
                    stream = this.getClass().getResourceAsStream("/units.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // Only two lines fit in rowLabels.
                            CalorieCanvas.this.rowLabels[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 110;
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
                    CalorieCanvas.errorCode = 120;
                    stream = this.getClass().getResourceAsStream("/error.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            CalorieCanvas.this.errorMessage = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 130;
                    stream = this.getClass().getResourceAsStream("/weekday.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // weekday.txt fills menuItems, which has 7 slots.
                            CalorieCanvas.this.menuItems[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 140;
                    stream = this.getClass().getResourceAsStream("/months.txt");
                    reader = new InputStreamReader(stream, "UTF-8");
                    buffer.setLength(0);
                    index = -1;
                    while ((read = reader.read()) != -1) {
                        if (read == 10) {
                            index++;
                            // months.txt must have at most 12 lines.
                            CalorieCanvas.this.monthNames[index] = buffer.toString().trim();
                            buffer.setLength(0);
                            continue;
                        }
                        buffer.append((char) read);
                    }

                    CalorieCanvas.errorCode = 145;
                    // This step only copies lengths out of foodIndexMap, so it must run after that
                    // map is complete. A category whose sub-arrays hold 3 and 5 entries gets {3,
                    // 5}.
                    CalorieCanvas.this.categorySizes = new int[CalorieCanvas.this.foodIndexMap.length][];
                    for (int category = 0; category < CalorieCanvas.this.foodIndexMap.length; category++) {
                        CalorieCanvas.this.categorySizes[category] = new int[CalorieCanvas.this.foodIndexMap[category].length];
                        for (int sub = 0; sub < CalorieCanvas.this.foodIndexMap[category].length; sub++) {
                            CalorieCanvas.this.categorySizes[category][sub] = CalorieCanvas.this.foodIndexMap[category][sub].length;
                        }
                    }

                    CalorieCanvas.errorCode = 148;
                    Thread.sleep(100L);
                    // This is the only place actionType becomes 0, and it happens only after every
                    // file above has loaded without an exception.
                    CalorieCanvas.this.actionType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
