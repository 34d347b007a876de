import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Screen setup is driven by screenState. prepareScreen resets the list position, search text and
 * scrolling-text slots each time a screen is entered.
 */
public final class CalorieCanvas extends GameCanvas implements Runnable {
   public CalorieCounter counter;
   public int screenWidth;
   public Image imgBackground;
   public Image imgBackground2;
   public int bottomBarHeight;
   public int lineHeight;
   public int footerHeight;
   public int bottomHeight;
   public int frameHeight;
   public int columnHeight;
   public byte screenState = 0;
   public byte lastState = -1;
   public byte keyAction = 0;
   public static int SCREEN_HEIGHT;
   public final byte[] glyphSizes = {14, 15, 14, 15, 14, 15};
   public boolean keysOnly;
   public StringBuffer inputText;
   public int caretChar = 0;
   public int lastKeyCode = -1;
   public int animationCounter;
   public int itemIndex;
   public int scrollY;
   public int optionIndex;
   public int columnCount;
   public int listCounter;
   public int visibleRows;
   public int restoreState = 0;
   public int lastDirection = 0;
   public boolean editingCancel = false;
   public StringBuffer inputBuffer;
   public StringBuffer foodNameBuffer;
   public String[] itemNames;
   public String footerText;
   public int[] itemCalories;
   public int currentEditMode;
   public int categoryIdx;
   private int scrollOffset;
   private int HEADER_HEIGHT;
   public final String[] burnerCategories = new String[5];
   /**
    * Item counts of each burner category, in the order allItems stores them (5+5+6+11+26 = 53
    * items). Case 4 finds a category's slice by summing the earlier sizes.
    */
   public final int[] categorySizes = {5, 5, 6, 11, 26};
   public String[] allItems;
   public int[] itemIds;
   public int[] itemSelection;
   public int selectedCount;
   public int[] burnerActualDuration;
   public int[] burnerCalories;
   public int totalCalories;
   public String[][] foodItemCategories;
   public int[][] categoryItemCounts;
   public int errorId = -1;
   public String[] foodItems;
   public short[] foodItemCalories;
   public short[][][] categoryItemIds;
   public short[] burnerCalorieValues;
   public int checkStoredIndex = 0;
   public int[] filteredIndices;
   public int filteredCount;
   public int[] scrollingYOffsets = new int[4];
   public String[] scrollingText = {"", "", "", ""};
   public int[] scrollingOffsets = {-1, -1, -1, -1};

   /**
    * Resets shared state for the screen in screenState. Several cases read lastState, restoreState
    * and optionIndex, so those must be set before this runs.
    */
   private void prepareScreen() {
      this.checkStoredIndex = 0;
      this.itemIndex = 0;
      this.lastKeyCode = -1;
      switch(this.screenState) {
         case 0:
            // State 0 moves on to state 1 on the call after the counter passes 15, that is the
            // 16th call.
            this.animationCounter++;
            if (this.animationCounter > 15) {
               this.screenState = 1;
            }
            break;
         case 1:
            // Centres content of height lineHeight*5 between the header and the bottom bar.
            // Subtraction binds tighter than >>, so the whole gap is halved. Example: 320 high,
            // bar 40, header 65, line 20 gives 65 + (320-105-100 >> 1) = 122.
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - this.lineHeight * 5 >> 1);
            break;
         case 2:
         case 9:
            this.inputBuffer.setLength(0);
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - this.lineHeight * 3 >> 1);
            this.optionIndex = 0;
            this.itemIndex = 0;
            break;
         case 3: {
            this.HEADER_HEIGHT = 65;
            this.restoreState = 0;
            this.restoreState = 0;
            this.itemIndex = 0;
            this.keysOnly = true;
            this.listCounter = 0;
            this.scrollY = 0;
            this.visibleRows = 6;

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = 0;
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - this.footerHeight >> 1);
            this.inputBuffer.setLength(0);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.caretChar = 0;
            // Rows start in category order. itemIds keeps each row's category index so it stays
            // correct after sortItems reorders the names.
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

            this.sortItems(false);
            // Coming back from the item screen (state 4), optionIndex still holds the category
            // that was opened. Its sorted row is found through itemIds.
            if (this.lastState == 4) {
               // Reselect the category that was open before
               for (short idx = 0; idx < this.itemIds.length; idx++) {
                  if (this.optionIndex == this.itemIds[idx]) {
                     // When the row is below the first visibleRows rows, scroll so it sits on the
                     // last visible line. Example: 6 rows visible, row 8 gives scrollY 3 and
                     // itemIndex 5.
                     if (idx > this.visibleRows - 1) {
                        this.scrollY = idx - (this.visibleRows - 1);
                        this.itemIndex = this.visibleRows - 1;
                     } else {
                        this.scrollY = 0;
                        this.itemIndex = idx;
                     }
                     break;
                  }
               }
            } else {
               this.scrollY = 0;
               this.itemIndex = 0;
            }
            break;
         }
         case 4: {
            this.HEADER_HEIGHT = 65;
            this.errorId = -1;
            this.itemIndex = 0;
            this.scrollY = 0;
            this.visibleRows = 5;
            this.keysOnly = false;

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = 0;
            // Reserves one and a half glyph lines (7 + 30 = 37 with glyph 15) under the header,
            // then centres a block of bottomHeight.
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT + ((this.glyphSizes[1] >> 1) + this.glyphSizes[1] * 2)) - this.bottomHeight >> 1);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.caretChar = 0;

            // Start of the selected category within allItems
            for (int i = 0; i < this.optionIndex; i++) {
               this.scrollY += this.categorySizes[i];
            }

            this.itemNames = null;
            this.itemIds = null;
            this.itemNames = new String[this.categorySizes[this.optionIndex]];
            this.itemIds = new int[this.itemNames.length];

            for (int src = this.scrollY, dst = 0; src < this.scrollY + this.categorySizes[this.optionIndex]; src++, dst++) {
               this.itemNames[dst] = this.allItems[src];
               // Ids here are positions inside the category, not indexes into allItems.
               this.itemIds[dst] = dst;
            }

            // restoreState 1 asks to put back the row saved in lastDirection. It becomes 2 once
            // that is done.
            if (this.restoreState == 1) {
               if (this.lastDirection > this.visibleRows - 1) {
                  this.scrollY = this.lastDirection - (this.visibleRows - 1);
                  this.itemIndex = this.visibleRows - 1;
               } else {
                  this.scrollY = 0;
                  this.itemIndex = this.lastDirection;
               }

               this.restoreState = 2;
            } else {
               this.scrollY = 0;
            }

            this.sortItems(false);
            break;
         }
         case 5: {
            this.HEADER_HEIGHT = 65;
            this.visibleRows = 0;
            this.errorId = -1;
            this.itemIndex = 0;
            this.scrollY = 0;
            this.keysOnly = true;
            this.listCounter = 0;
            // Rows that fit in bottomHeight after four glyph lines. Because of precedence the
            // divisor is (30+15)>>1 = 22. Example: bottomHeight 200 gives (200-60)/22 = 6 rows.
            this.visibleRows = this.bottomHeight - this.glyphSizes[1] * 4;
            this.visibleRows /= this.glyphSizes[1] * 2 + this.glyphSizes[1] >> 1;
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT + ((this.glyphSizes[1] >> 1) + this.glyphSizes[1] * 2)) - this.bottomHeight >> 1);

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = 0;
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.caretChar = 0;
            this.itemNames = new String[this.allItems.length];
            // itemCalories is filled for each allItems index, so burnerCalorieValues needs at
            // least allItems.length entries.
            this.itemCalories = new int[this.burnerCalorieValues.length];

            for (int i = 0; i < this.allItems.length; i++) {
               this.itemNames[i] = this.allItems[i];
               this.itemCalories[i] = this.burnerCalorieValues[i];
            }

            if (this.itemIds != null) {
               this.itemIds = null;
            }

            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.itemIds = new int[this.allItems.length];
            this.filteredIndices = new int[this.itemNames.length];
            this.filteredCount = 0;

            for (int i = 0; i < this.itemIds.length; i++) {
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            if (this.restoreState == 1) {
               if (this.lastDirection > this.visibleRows - 1) {
                  this.scrollY = this.lastDirection - (this.visibleRows - 1);
                  this.itemIndex = this.visibleRows - 1;
               } else {
                  this.scrollY = 0;
                  this.itemIndex = this.lastDirection;
               }

               this.restoreState = 2;
            } else {
               this.itemIndex = 0;
               this.restoreState = 0;
               this.scrollY = 0;
            }

            // true keeps itemCalories in step with the names as rows are swapped.
            this.sortItems(true);
            break;
         }
         case 7:
            this.restoreState = 2;
            this.errorId = -1;
            this.foodNameBuffer.setLength(0);
            this.footerText = "";
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - (this.frameHeight * 2 + 2) >> 1);
            this.itemIndex = 0;
            this.currentEditMode = 0;
            this.columnCount = 0;
            this.editingCancel = false;
            break;
         case 8:
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - (60 + this.lineHeight * 5) >> 1);
            this.itemIndex = 0;
            break;
         case 10: {
            this.HEADER_HEIGHT = 65;
            this.itemIndex = 0;
            this.visibleRows = 0;

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = this.scrollingOffsets[1] = 0;
            this.errorId = -1;
            this.scrollY = 0;
            this.restoreState = 0;
            this.keysOnly = true;
            this.listCounter = 0;
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.caretChar = 0;
            // Same row formula as case 5, here based on footerHeight.
            this.visibleRows = this.footerHeight - this.glyphSizes[1] * 4;
            this.visibleRows /= this.glyphSizes[1] * 2 + this.glyphSizes[1] >> 1;
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - this.footerHeight >> 1);
            if (this.itemNames != null) {
               this.itemNames = null;
            }

            if (this.itemIds != null) {
               this.itemIds = null;
            }

            // Amounts the user entered survive a return from state 14. Any other entry starts with
            // a new, empty itemSelection.
            if (this.itemSelection != null && this.lastState != 14) {
               this.itemSelection = null;
            }

            // This is the foodItems array itself, not a copy, and this case never sorts it.
            // Sorting here would reorder foodItems too.
            this.itemNames = this.foodItems;
            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.filteredCount = 0;
            this.filteredIndices = new int[this.itemNames.length];
            this.itemIds = new int[this.itemNames.length];

            for (int i = 0; i < this.itemIds.length; i++) {
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            if (this.lastState != 14) {
               this.itemSelection = new int[this.itemNames.length];
               this.selectedCount = 0;
               break;
            }

            // Returning from the details screen: focus the item with the largest amount
            int maxAmount = 0;
            for (int idx = 0; idx < this.itemSelection.length; idx++) {
               if (this.itemSelection[idx] > maxAmount) {
                  if (idx > this.visibleRows - 1) {
                     this.scrollY = idx - (this.visibleRows - 1);
                     this.itemIndex = this.visibleRows - 1;
                  } else {
                     this.scrollY = 0;
                     this.itemIndex = idx;
                  }

                  maxAmount = this.itemSelection[idx];
               }
            }
            break;
         }
         case 11: {
            this.HEADER_HEIGHT = 65;
            this.restoreState = 0;
            this.itemIndex = 0;
            this.keysOnly = true;
            this.listCounter = 0;
            this.scrollY = 0;
            this.visibleRows = 6;

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = 0;
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - this.footerHeight >> 1);
            this.inputBuffer.setLength(0);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.caretChar = 0;
            this.itemSelection = null;
            if (this.itemNames != null) {
               this.itemNames = null;
            }

            this.itemNames = new String[this.foodItemCategories[this.categoryIdx].length];
            this.itemIds = new int[this.itemNames.length];
            if (this.filteredIndices != null) {
               this.filteredIndices = null;
            }

            this.filteredIndices = new int[this.itemNames.length];
            this.filteredCount = 0;

            for (int i = 0; i < this.foodItemCategories[this.categoryIdx].length; i++) {
               this.itemNames[i] = this.foodItemCategories[this.categoryIdx][i];
               this.itemIds[i] = i;
               this.filteredIndices[i] = i;
               this.filteredCount++;
            }

            // Start 0 makes this a full name sort that keeps itemIds paired with the names.
            this.sortFromIndex((byte)0);
            // Back from state 12, optionIndex names the subcategory to focus again.
            if (this.lastState == 12) {
               for (short idx = 0; idx < this.itemIds.length; idx++) {
                  if (this.optionIndex == this.itemIds[idx]) {
                     if (idx > this.visibleRows - 1) {
                        this.scrollY = idx - (this.visibleRows - 1);
                        this.itemIndex = this.visibleRows - 1;
                     } else {
                        this.scrollY = 0;
                        this.itemIndex = idx;
                     }
                     break;
                  }
               }
            } else {
               this.scrollY = 0;
               this.itemIndex = 0;
            }
            break;
         }
         case 12: {
            this.HEADER_HEIGHT = 65;
            this.listCounter = 0;
            this.errorId = -1;
            this.itemIndex = 0;
            this.restoreState = 0;
            this.scrollY = 0;
            this.visibleRows = 6;
            this.keysOnly = false;

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingYOffsets[slot] = 0;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = this.scrollingOffsets[1] = 0;
            this.scrollOffset = this.HEADER_HEIGHT + (SCREEN_HEIGHT - (this.bottomBarHeight + this.HEADER_HEIGHT) - this.footerHeight >> 1);
            this.inputBuffer.setLength(0);
            this.inputText.setLength(0);
            this.inputText.append(" ");
            this.caretChar = 0;
            if (this.itemNames != null) {
               this.itemNames = null;
            }

            // As in case 10, amounts survive only a return from the details screen (13).
            if (this.itemSelection != null && this.lastState != 13) {
               this.itemSelection = null;
            }

            this.itemNames = new String[this.categoryItemCounts[this.categoryIdx][this.optionIndex]];
            this.itemIds = new int[this.itemNames.length];
            if (this.lastState != 13) {
               this.itemSelection = new int[this.categoryItemCounts[this.categoryIdx][this.optionIndex]];
               this.selectedCount = 0;
            }

            int maxAmount = 0;
            for (int idx = 0; idx < this.itemNames.length; idx++) {
               this.itemNames[idx] = this.foodItems[this.categoryItemIds[this.categoryIdx][this.optionIndex][idx]];
               this.itemIds[idx] = this.categoryItemIds[this.categoryIdx][this.optionIndex][idx];
               if (this.itemSelection[idx] > maxAmount) {
                  if (idx > this.visibleRows - 1) {
                     this.scrollY = idx - (this.visibleRows - 1);
                     this.itemIndex = this.visibleRows - 1;
                  } else {
                     this.scrollY = 0;
                     this.itemIndex = idx;
                  }

                  maxAmount = this.itemSelection[idx];
               }
            }

            this.sortItems(false);
            break;
         }
         case 13:
         case 14: {
            // Added to the offset left by the previous screen, so the details view sits 25 pixels
            // lower than that screen.
            this.scrollOffset += 25;
            this.listCounter = 0;
            this.scrollY = 0;
            this.visibleRows = 5;

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingYOffsets[slot] = 0;
               this.scrollingText[slot] = "";
            }

            this.scrollingOffsets[0] = this.scrollingOffsets[1] = 0;
            // The details list keeps only rows with a positive amount, so this count sizes the new
            // arrays.
            int selected = 0;

            for (int i = 0; i < this.itemSelection.length; i++) {
               if (this.itemSelection[i] > 0) {
                  selected++;
               }
            }

            // Copies are needed because itemNames and itemIds are replaced below. itemSelection is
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
            this.burnerActualDuration = new int[selected];
            this.burnerCalories = new int[selected];
            this.totalCalories = 0;
            int target = 0;

            try {
               // Keep only the selected items, each starting with an amount of 1
               for (int src = 0; src < this.itemSelection.length; src++) {
                  if (this.itemSelection[src] > 0) {
                     this.itemNames[target] = oldNames[src];
                     this.itemIds[target] = oldIds[src];
                     this.burnerActualDuration[target] = 1;
                     // Calories are amount times the per-item value. Example: amount 1 and 250
                     // kcal gives 250, which is also added to totalCalories.
                     this.burnerCalories[target] = this.burnerActualDuration[target] * this.foodItemCalories[this.itemIds[target]];
                     this.totalCalories += this.burnerCalories[target];
                     target++;
                  }
               }
            } catch (Exception e) {
            }
            break;
         }
         case 20:
            this.scrollOffset = SCREEN_HEIGHT - this.bottomBarHeight - 10 - this.footerHeight;
            break;
         case 21:
         case 23: {
            // Fixed layout: 45 pixels of header and a 225-pixel block, centred in the rest of the
            // screen.
            this.scrollOffset = 45 + (SCREEN_HEIGHT - 45 - this.bottomBarHeight - 225 >> 1);

            for (byte slot = 0; slot < this.scrollingOffsets.length; slot++) {
               this.scrollingOffsets[slot] = -1;
               this.scrollingText[slot] = "";
               this.scrollingYOffsets[slot] = 0;
            }

            this.scrollingOffsets[0] = this.scrollingOffsets[1] = 0;
            break;
         }
         default:
            break;
      }

      // Clears the pending key action so a key from the previous screen is not applied to the new
      // one.
      this.keyAction = 0;
   }

   /**
    * Fills filteredIndices with positions in names that match query, ignoring case.
    * filteredIndices must hold at least names.length entries. Entries are row positions, not item
    * ids.
    */
   private void filterItems(String[] names, String query) {
      this.scrollY = 0;
      this.itemIndex = 0;
      this.checkStoredIndex = 0;
      this.filteredCount = 0;
      // An empty or all-blank query restores every row in order.
      if (query.toString().trim().length() > 0) {
         // A name matches when it starts with the query or has a word starting with it
         String wordStart = " " + query.toLowerCase().trim();
         String prefix = query.toLowerCase().trim();

         for (int i = 0; i < names.length; ++i) {
            if (names[i].toLowerCase().trim().indexOf(wordStart) != -1 || names[i].toLowerCase().trim().startsWith(prefix)) {
               this.filteredIndices[this.filteredCount] = i;
               ++this.filteredCount;
               this.itemIndex = 0;
            }
         }
      } else {
         // Counts every slot of filteredIndices, so its length must equal the current row count.
         for (int i = 0; i < this.filteredIndices.length; ++i) {
            this.filteredIndices[i] = i;
            ++this.filteredCount;
         }
      }

   }

   /**
    * Exchange sort by name, ascending. It costs O(n²), which is fine for these short lists. Rows
    * before start are never moved. Each swap also moves the matching itemIds entry, so a row's id
    * follows its name.
    */
   private void sortFromIndex(byte start) {
      int swapId = 0;
      Object swapName = null;

      for (int i = start; i < this.itemNames.length; ++i) {
         for (int j = i + 1; j < this.itemNames.length; ++j) {
            // compareTo orders by UTF-16 code units, so capitals sort before lowercase. A null
            // name throws.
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
    * Same exchange sort as sortFromIndex over the whole list. itemIds and, when withCalories is
    * set, itemCalories must be at least as long as itemNames, because they are swapped by the same
    * indexes.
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
}
