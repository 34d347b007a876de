import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Canvas of the calorie counter. Diary foods and meals are kept per day in two record stores;
// each record starts with the date key it belongs to.
public final class CalorieCanvas extends GameCanvas implements Runnable {
    public CalorieCounter app;
    public Thread animationThread;
    public int state;
    public Image[] extraFontImages;
    public Image[] fontImages;
    public Image splashScreenNumbers;
    public Image background;
    public Image splashScreenImages;
    public Image bottomStripImagesLong;
    public Image goalsImages;
    public Image foodsImages;
    public Image optionsImages;
    public Image topStripImages;
    public Image houseImages;
    public Image doorImages;
    public Image optionArrowImages;
    public Image checkOrUpArrow;
    public Image titleImages;
    public Image goalsInfoImages;
    public Image hintImages;
    public Image motionImages;
    public Image statTitleImages;
    public int goalsWidth;
    public int foodsWidth;
    public int topStripWidth;
    public int houseWidth;
    public int doorWidth;
    public int titleWidth;
    public int goalsInfoWidth;
    public int hintWidth;
    public int bottomStripHeight;
    public int goalsHeight;
    public int foodsHeight;
    public int topStripHeight;
    public int houseHeight;
    public int doorHeight;
    public int titleHeight;
    public int goalsInfoHeight;
    public int hintHeight;
    /**
     * This is the slot of day 1 in the 42-slot calendar arrays, shared by all instances.
     */
    public static int calendarOffset;
    public static int monthLength;
    public int foodSelection = 0;
    public int mealSelection = 0;
    private int glyphBase;
    /**
     * Indexed by food id; meal costs use it as the value per unit of quantity.
     */
    public short[] fretWidths;
    /**
     * Indexed by food id; diary costs combine it with quantity and time.
     */
    public short[] foodCalories;
    public Image searchIconImage;
    public RecordStore diaryStore = null;
    public int diaryRecordId;
    public int dateKey;
    /**
     * This is -1 until a day has been looked up, and saved diary records are written under it.
     */
    public int diaryDateKey = -1;
    public int foodCount;
    /**
     * These are parallel arrays for the loaded day. Only the first foodCount entries are valid,
     * and they grow by ten when full.
     */
    public int[] foodIds = new int[10];
    public int[] foodQuantities = new int[10];
    public long[] foodTimes = new long[10];
    public String[] foodCostTexts = new String[10];
    public String foodTotalText;
    public boolean diaryRecordExists;
    /**
     * There is one flag per calendar slot; a diary day maps to calendarOffset + day - 1.
     */
    public boolean[] fretUnlocks = new boolean[42];
    public RecordStore mealStore = null;
    public int mealCount;
    public int[] mealFoodIds = new int[10];
    public int[] mealQuantities = new int[10];
    public int mealRecordId;
    /**
     * This is -1 until a day has been looked up, and saved meal records are written under it.
     */
    public int mealDateKey = -1;
    public String[] mealCostTexts = new String[10];
    public String mealTotalText;
    public boolean mealRecordExists;
    /**
     * Meal records use the same slot layout as fretUnlocks.
     */
    public boolean[] mealDayMarks = new boolean[42];
    public int foodScrollOffset;
    public int foodMaxScroll;
    public int foodVisibleRows = 3;
    public int mealScrollOffset;
    public int mealMaxScroll;
    public int mealVisibleRows = 3;

    /**
     * A failing image load skips the rest of the block: later images stay null and their sizes
     * stay zero.
     */
    private void loadImages() {
        try {
            fontImages = new Image[3];
            extraFontImages = new Image[3];
            glyphBase = 65;
            fontImages[0] = Image.createImage("/res240x320/font1.png");
            fontImages[1] = Image.createImage("/res240x320/font2.png");
            fontImages[2] = Image.createImage("/res240x320/font3.png");
            extraFontImages[0] = Image.createImage("/res240x320/extraFont1.png");
            extraFontImages[1] = Image.createImage("/res240x320/extraFont2.png");
            extraFontImages[2] = Image.createImage("/res240x320/extraFont3.png");
            hintImages = Image.createImage("/res240x320/msg_board.png");
            splashScreenNumbers = Image.createImage("/res240x320/nums.png");
            background = Image.createImage("/res240x320/bg.png");
            splashScreenImages = Image.createImage("/res240x320/splash.png");
            bottomStripImagesLong = Image.createImage("/res240x320/menuBar.png");
            goalsImages = Image.createImage("/res240x320/strip1.png");
            foodsImages = Image.createImage("/res240x320/strip2.png");
            optionsImages = Image.createImage("/res240x320/strip3.png");
            topStripImages = Image.createImage("/res240x320/strip4.png");
            houseImages = Image.createImage("/res240x320/strip5.png");
            doorImages = Image.createImage("/res240x320/strip6.png");
            titleImages = Image.createImage("/res240x320/strip7.png");
            goalsInfoImages = Image.createImage("/res240x320/strip8.png");

            optionArrowImages = Image.createImage("/res240x320/arw.png");
            checkOrUpArrow = Image.createImage("/res240x320/arw1.png");
            motionImages = Image.createImage("/res240x320/tic.png");
            statTitleImages = Image.createImage("/res240x320/mark.png");
            searchIconImage = Image.createImage("/res240x320/SearchIcon.png");

            bottomStripImagesLong.getWidth();
            bottomStripHeight = bottomStripImagesLong.getHeight();
            goalsWidth = goalsImages.getWidth();
            goalsHeight = goalsImages.getHeight();
            foodsWidth = foodsImages.getWidth();
            foodsHeight = foodsImages.getHeight();
            optionsImages.getWidth();
            optionsImages.getHeight();
            topStripWidth = topStripImages.getWidth();
            topStripHeight = topStripImages.getHeight();
            houseWidth = houseImages.getWidth();
            houseHeight = houseImages.getHeight();
            doorWidth = doorImages.getWidth();
            doorHeight = doorImages.getHeight();
            titleWidth = titleImages.getWidth();
            titleHeight = titleImages.getHeight();
            goalsInfoWidth = goalsInfoImages.getWidth();
            goalsInfoHeight = goalsInfoImages.getHeight();
            optionArrowImages.getWidth();
            checkOrUpArrow.getWidth();
            optionArrowImages.getHeight();
            checkOrUpArrow.getHeight();
            hintWidth = hintImages.getWidth();
            hintHeight = hintImages.getHeight();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both stores are created when missing. A failure is ignored and leaves them null, so loads
     * that miss the cache end in their exception paths and return false.
     */
    private void openStores() {
        try {
            diaryStore = RecordStore.openRecordStore("bzcIT", true);
            mealStore = RecordStore.openRecordStore("bzc1IT", true);
        } catch (RecordStoreException recordstoreexception) {
        }
    }

    private boolean loadMeals() {
        mealRecordExists = false;
        // A day already looked up is served from memory; the exists flag is then rebuilt from the
        // count alone.
        if (mealDateKey != -1 && dateKey == mealDateKey) {
            mealRecordExists = mealCount > 0;
            return true;
        }
        try {
            // Each meal record is the date key, an item count, then that many pairs of food id and
            // quantity; saveMeal writes the same layout.
            for (RecordEnumeration recordenumeration = mealStore.enumerateRecords(null, null, true); recordenumeration.hasNextElement(); ) {
                int i = recordenumeration.nextRecordId();
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(mealStore.getRecord(i));
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                int j = datainputstream.readInt();
                if (j == dateKey) {
                    mealRecordId = i;
                    mealDateKey = j;
                    mealCount = datainputstream.readInt();
                    // The arrays get ten spare slots beyond the stored count, so addMealItem can
                    // append before it has to grow them.
                    mealFoodIds = new int[10 + mealCount];
                    mealQuantities = new int[10 + mealCount];
                    mealCostTexts = new String[10 + mealCount];
                    long l = 0L;
                    long l2 = 0L;
                    for (int i1 = 0; i1 < mealCount; i1++) {
                        mealFoodIds[i1] = datainputstream.readInt();
                        mealQuantities[i1] = datainputstream.readInt();
                        // The product is formed in int and widened to long only afterwards. While
                        // it fits in an int, l1 is a multiple of 1000 and the text ends in ".0":
                        // quantity 3 and a value of 120 give 360000, shown as "360.0".
                        long l1 = mealQuantities[i1] * fretWidths[mealFoodIds[i1]] * 1000;
                        mealCostTexts[i1] = (new StringBuffer()).append(l1 / 1000).append(".").append(l1 % 1000).toString();
                        l += l1;
                    }

                    // Unlike the diary totals, this fraction is not padded to three digits.
                    mealTotalText = (new StringBuffer()).append(l / 1000).append(".").append(l % 1000).toString();
                    // This is negative when there are fewer items than visible rows.
                    mealMaxScroll = mealCount - mealVisibleRows;
                    mealScrollOffset = 0;
                    mealSelection = 0;
                    mealRecordExists = true;
                    return true;
                }
            }

            // Remembering the key with a zero count makes later calls for the same day hit the
            // cache and return true, while this first call returns false.
            mealRecordExists = false;
            mealDateKey = dateKey;
            mealCount = 0;
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    private boolean loadFoods() {
        diaryRecordExists = false;
        if (diaryDateKey != -1 && dateKey == diaryDateKey) {
            diaryRecordExists = foodCount > 0;
            return true;
        }
        try {
            // Each diary record is the date key, an item count, then per item an int id, an int
            // quantity and a long time, matching saveFoods.
            for (RecordEnumeration recordenumeration = diaryStore.enumerateRecords(null, null, true); recordenumeration.hasNextElement(); ) {
                int i = recordenumeration.nextRecordId();
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(diaryStore.getRecord(i));
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                // A record that fails to parse ends the whole search with false; records after it
                // are not examined.
                try {
                    int j;
                    if ((j = datainputstream.readInt()) == dateKey) {
                        diaryRecordId = i;
                        diaryDateKey = j;
                        foodCount = datainputstream.readInt();
                        foodIds = new int[10 + foodCount];
                        foodQuantities = new int[10 + foodCount];
                        foodTimes = new long[10 + foodCount];
                        foodCostTexts = new String[10 + foodCount];
                        for (int i1 = 0; i1 < foodCount; i1++) {
                            foodIds[i1] = datainputstream.readInt();
                            foodQuantities[i1] = datainputstream.readInt();
                            foodTimes[i1] = datainputstream.readLong();
                            foodCostTexts[i1] = formatFoodCost(foodQuantities[i1], foodTimes[i1], foodIds[i1]);
                        }

                        calculateTextBoxLineTotal();
                        foodMaxScroll = foodCount - foodVisibleRows;
                        foodScrollOffset = 0;
                        foodSelection = 0;
                        diaryRecordExists = true;
                        return true;
                    }
                } catch (Exception exception) {
                    return false;
                }
            }

            diaryRecordExists = false;
            diaryDateKey = dateKey;
            foodCount = 0;
            return false;
        } catch (Exception exception1) {
            return false;
        }
    }

    private boolean saveFoods() {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            // The record is keyed by diaryDateKey, the day last looked up, not by dateKey.
            dataoutputstream.writeInt(diaryDateKey);
            dataoutputstream.writeInt(foodCount);
            for (int i = 0; i < foodCount; i++) {
                dataoutputstream.writeInt(foodIds[i]);
                dataoutputstream.writeInt(foodQuantities[i]);
                dataoutputstream.writeLong(foodTimes[i]);
            }
        } catch (Exception exception) {
            return false;
        }
        byte abyte0[] = bytearrayoutputstream.toByteArray();
        try {
            // An existing record is overwritten in place; otherwise a new one is added and its id
            // kept, so later saves update it.
            if (diaryRecordExists) {
                diaryStore.setRecord(diaryRecordId, abyte0, 0, abyte0.length);
            } else {
                diaryRecordId = diaryStore.addRecord(abyte0, 0, abyte0.length);
                diaryRecordExists = true;
            }
            foodMaxScroll = foodCount - foodVisibleRows;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean removeFood(int index) {
        if (foodCount > 0) {
            // Removing the only item deletes the whole record and clears the day's calendar mark
            // instead of saving an empty list.
            if (foodCount <= 1) {
                deleteFoods();
                return true;
            }
            // Later entries shift down one place; the slot past the new count keeps a copy that
            // the count excludes.
            for (int i = index; i < foodCount - 1; i++) {
                foodIds[i] = foodIds[i + 1];
                foodCostTexts[i] = foodCostTexts[i + 1];
                foodQuantities[i] = foodQuantities[i + 1];
                foodTimes[i] = foodTimes[i + 1];
            }

            // If the last row was selected, the selection moves to the new last row.
            if (foodSelection == foodCount - 1) {
                foodSelection = foodCount - 2;
            }
            if (foodScrollOffset > 0) {
                foodScrollOffset--;
            }
            foodCount--;
            calculateTextBoxLineTotal();
            saveFoods();
            return true;
        } else {
            return false;
        }
    }

    private boolean removeMeal(int i) {
        if (mealCount > 0) {
            if (mealCount <= 1) {
                deleteMeal();
                return true;
            }
            for (int j = i; j < mealCount - 1; j++) {
                mealFoodIds[j] = mealFoodIds[j + 1];
                mealQuantities[j] = mealQuantities[j + 1];
                mealCostTexts[j] = mealCostTexts[j + 1];
            }

            // When the list is scrolled, the selection and the offset both step back one.
            // Otherwise the selection moves only if it was on the last row.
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

    private boolean deleteMeal() {
        try {
            if (mealCount > 0) {
                mealStore.deleteRecord(mealRecordId);
                mealRecordExists = false;
                mealCount = 0;
                // The day leads the date key with two digits in an eight-digit key, else with one.
                String s;
                int i;
                int j;
                // The day digits pick one of the 42 calendar slots, with day 1 at calendarOffset;
                // the day's mark is cleared once its record is gone.
                if (Integer.toString(mealDateKey).length() == 8) {
                    s = Integer.toString(mealDateKey);
                    i = 0;
                    j = 2;
                } else {
                    s = Integer.toString(mealDateKey);
                    i = 0;
                    j = 1;
                }
                int k = Integer.parseInt(s.substring(i, j));
                mealDayMarks[(calendarOffset + (k - 1))] = false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    private boolean deleteFoods() {
        try {
            if (foodCount > 0) {
                diaryStore.deleteRecord(diaryRecordId);
                diaryRecordExists = false;
                foodCount = 0;
                String s;
                int i;
                int j;
                if (Integer.toString(diaryDateKey).length() == 8) {
                    s = Integer.toString(diaryDateKey);
                    i = 0;
                    j = 2;
                } else {
                    s = Integer.toString(diaryDateKey);
                    i = 0;
                    j = 1;
                }
                int k = Integer.parseInt(s.substring(i, j));
                // The diary marks use the same slot mapping as the meal marks.
                fretUnlocks[(calendarOffset + (k - 1))] = false;
            }
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    private void calculateTextBoxLineTotal() {
        long l = 0L;
        for (int i = 0; i < foodCount; i++) {
            // This is the same split arithmetic as formatFoodCost, summed over the first foodCount
            // entries, in thousandths.
            l += foodCalories[foodIds[i]] * foodQuantities[i] / 10000 * foodTimes[i] + foodCalories[foodIds[i]] * foodQuantities[i] % 10000 * foodTimes[i] / 10000L;
        }

        String s;
        if ((s = String.valueOf(l % 1000L)).length() == 2) {
            s = (new StringBuffer()).append("0").append(s).toString();
        } else if (s.length() == 1) {
            s = (new StringBuffer()).append("00").append(s).toString();
        }
        foodTotalText = (new StringBuffer()).append(l / 1000L).append(".").append(s).toString();
    }

    /**
     * Writes the meal record in the layout loadMeals reads, rebuilding the cost texts and the
     * total on the way. Exceptions are swallowed, so after a write failure the list in memory
     * differs from the stored one.
     */
    private void saveMeal() {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            dataoutputstream.writeInt(mealDateKey);
            dataoutputstream.writeInt(mealCount);
            long l = 0L;
            long l2 = 0L;
            if (mealCostTexts.length < mealCount) {
                mealCostTexts = new String[mealCount];
            }
            for (int i = 0; i < mealCount; i++) {
                dataoutputstream.writeInt(mealFoodIds[i]);
                dataoutputstream.writeInt(mealQuantities[i]);
                long l1 = mealQuantities[i] * fretWidths[mealFoodIds[i]] * 1000;
                mealCostTexts[i] = (new StringBuffer()).append(l1 / 1000).append(".").append(l1 % 1000).toString();
                l += l1;
            }

            mealTotalText = (new StringBuffer()).append(l / 1000).append(".").append(l % 1000).toString();
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            if (mealRecordExists) {
                mealStore.setRecord(mealRecordId, abyte0, 0, abyte0.length);
            } else {
                mealRecordId = mealStore.addRecord(abyte0, 0, abyte0.length);
                mealRecordExists = true;
            }
            mealMaxScroll = mealCount - mealVisibleRows;
        } catch (Exception exception) {
        }
    }

    public final void addMealItem(int i, int j) {
        mealFoodIds[mealCount] = i;
        mealQuantities[mealCount] = j;
        // saveMeal rebuilds every cost text and reallocates this array when it is shorter than
        // mealCount, so the old texts are not kept here.
        mealCostTexts = new String[mealCount];
        int k;
        int l;
        String s;
        int i1;
        if (Integer.toString(mealDateKey).length() == 8) {
            s = Integer.toString(mealDateKey);
            k = 0;
            l = 2;
        } else {
            s = Integer.toString(mealDateKey);
            k = 0;
            l = 1;
        }
        i1 = Integer.parseInt(s.substring(k, l));
        // The day is marked before the item is counted; both the mark and the saved record use
        // mealDateKey.
        mealDayMarks[calendarOffset + (i1 - 1)] = true;
        mealCount++;
        // Once the count reaches capacity, ids and quantities are copied into arrays ten slots
        // larger. mealCostTexts is not grown here because saveMeal resizes it.
        if (mealCount == mealFoodIds.length) {
            try {
                int ai[] = new int[mealCount];
                int ai1[] = new int[mealCount];
                System.arraycopy(mealFoodIds, 0, ai, 0, mealFoodIds.length);
                System.arraycopy(mealQuantities, 0, ai1, 0, mealQuantities.length);
                mealFoodIds = new int[mealCount + 10];
                mealQuantities = new int[mealCount + 10];
                System.arraycopy(ai, 0, mealFoodIds, 0, ai.length);
                System.arraycopy(ai1, 0, mealQuantities, 0, ai1.length);
            } catch (Exception e) {
            }
        }
        saveMeal();
    }

    /**
     * Appends an item to the diary day in diaryDateKey, marks that day, recalculates the total and
     * saves. index selects the foodCalories entry.
     */
    public final void addFood(int index, int j, long l) {
        try {
            foodIds[foodCount] = index;
            foodQuantities[foodCount] = j;
            foodTimes[foodCount] = l;
            foodCostTexts[foodCount] = formatFoodCost(j, l, index);
            String s;
            int k;
            int i1;
            int j1;
            if (Integer.toString(diaryDateKey).length() == 8) {
                s = Integer.toString(diaryDateKey);
                k = 0;
                i1 = 2;
            } else {
                s = Integer.toString(diaryDateKey);
                k = 0;
                i1 = 1;
            }
            j1 = Integer.parseInt(s.substring(k, i1));
            fretUnlocks[calendarOffset + (j1 - 1)] = true;
            foodCount++;
            // Once the arrays are full, all four parallel arrays are copied into arrays ten slots
            // larger, so the next append has room.
            if (foodCount == foodIds.length) {
                int ai[] = new int[foodCount];
                int ai1[] = new int[foodCount];
                long al[] = new long[foodCount];
                String as[] = new String[foodCount];
                System.arraycopy(foodIds, 0, ai, 0, foodIds.length);
                System.arraycopy(foodQuantities, 0, ai1, 0, foodQuantities.length);
                System.arraycopy(foodTimes, 0, al, 0, foodTimes.length);
                System.arraycopy(foodCostTexts, 0, as, 0, foodCostTexts.length);
                foodIds = new int[foodCount + 10];
                foodQuantities = new int[foodCount + 10];
                foodTimes = new long[foodCount + 10];
                foodCostTexts = new String[foodCount + 10];
                System.arraycopy(ai, 0, foodIds, 0, ai.length);
                System.arraycopy(ai1, 0, foodQuantities, 0, ai1.length);
                System.arraycopy(al, 0, foodTimes, 0, al.length);
                System.arraycopy(as, 0, foodCostTexts, 0, as.length);
            }
            calculateTextBoxLineTotal();
            saveFoods();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private String formatFoodCost(int quantity, long time, int index) {
        // Calories times quantity is split at 10000, so the time multiplies the quotient and the
        // remainder separately. For non-negative values the sum equals
        // calories*quantity*time/10000 rounded down, in thousandths. Example: 123 calories and
        // quantity 150 give 18450; with time 2000 that is 1*2000 + 8450*2000/10000 = 3690, shown
        // as "3.690".
        long l = foodCalories[index] * quantity / 10000 * time + foodCalories[index] * quantity % 10000 * time / 10000L;
        String s;
        // The fraction is padded to three digits, so 5 becomes "005" and 42 becomes "042";
        // foodTotalText uses the same format.
        if ((s = String.valueOf(l % 1000L)).length() == 2) {
            s = (new StringBuffer()).append("0").append(s).toString();
        } else if (s.length() == 1) {
            s = (new StringBuffer()).append("00").append(s).toString();
        }
        return (new StringBuffer()).append(l / 1000L).append(".").append(s).toString();
    }

    /**
     * Rebuilds mealDayMarks for month i of year j. Every slot is cleared, then the day of each
     * record in that month with a positive item count is marked. An exception stops the scan and
     * keeps the marks found so far.
     */
    private void markMealSlots(int i, int j) {
        for (int k = 0; k < 42; k++) {
            mealDayMarks[k] = false;
        }

        try {
            // Date keys hold the day, then a two-digit month, then the year.
            for (RecordEnumeration recordenumeration = mealStore.enumerateRecords(null, null, true); recordenumeration.hasNextElement(); ) {
                int i1 = recordenumeration.nextRecordId();
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(mealStore.getRecord(i1));
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                int l;
                // An eight-digit key splits into a two-digit day, the month at characters 2 to 4
                // and the year from 4 on. A key of any other length is read with a one-digit day,
                // so the month and year start one character earlier.
                if (Integer.toString((l = datainputstream.readInt())).length() == 8) {
                    int j1 = Integer.parseInt(Integer.toString(l).substring(4));
                    int k1 = Integer.parseInt(Integer.toString(l).substring(2, 4));
                    String s = Integer.toString(l);
                    int l1 = 0;
                    int i2 = 2;
                    String s1 = s.substring(l1, i2);
                    int k = Integer.parseInt(s1);
                    int j2 = datainputstream.readInt();
                    if (i == k1 && j == j1 && j2 > 0) {
                        mealDayMarks[calendarOffset + (k - 1)] = true;
                    }
                } else {
                    int k2 = Integer.parseInt(Integer.toString(l).substring(3));
                    int l2 = Integer.parseInt(Integer.toString(l).substring(1, 3));
                    String s2 = Integer.toString(l);
                    int i3 = 0;
                    int j3 = 1;
                    String s3 = s2.substring(i3, j3);
                    int k3 = Integer.parseInt(s3);
                    int l3 = datainputstream.readInt();
                    if (i == l2 && j == k2 && l3 > 0) {
                        mealDayMarks[(calendarOffset + (k3 - 1))] = true;
                    }
                }
            }

            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
