import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CalorieCanvas
extends GameCanvas
implements Runnable {

    public CalorieCounter counter;
    public int frameCount;
    public Image[] stateImages;
    public Image mealImage;
    public Image scheduleImage;
    public Image fontImage;
    public Image safeImage;
    public Image arrowImage;
    public Image arrowImage2;
    public int screenWidth;
    public int screenHeight;
    public int lineHeight;
    /**
     * A value of 20 is the entry form, 21 the list screen and 23 the screen shown while a
     * background calculation runs.
     */
    public byte screenState = (byte)0;
    public static long rsData;
    public boolean keyConsumed;
    public int stateData = 0;
    public int argData = 0;
    public int extraData = 0;
    public byte currentState = (byte)0;
    public byte lastState = -1;
    public byte initStep = (byte)0;
    // accented letters that are drawn with their own widths
    public static String accentedChars = "\u00c0\u00c8\u00c9\u00cc\u00d2\u00d9\u00e0\u00e8\u00e9\u00ec\u00f2\u00f9";
    /**
     * This is a single row parallel to accentedChars. It must keep the same length and order,
     * since the index found in that string picks the width. These widths are used without the
     * minus one.
     */
    public static final byte[][] accentedCharWidths = new byte[][]{{10, 9, 9, 8, 10, 10, 10, 9, 9, 6, 9, 9}};
    public StringBuffer foodNameBuffer;
    public int positionCount = 0;
    public int tapIndex = 0;
    public int tapDelay;
    public int lastKey = -1;
    public int menuOption;
    public boolean hasDecimalPoint = false;
    public StringBuffer quantityBuffer;
    public StringBuffer weightBuffer;
    public String[] itemNames;
    public String footResult;
    public long quantity;
    public long cost;
    public int factorIndex;
    public int weightUnit;
    public int[] itemIds;
    public int[] itemAmounts;
    /**
     * -1 means no pending error. The quantity keys in handleNumberInput are ignored while any
     * error code is set.
     */
    public int errorCode = -1;
    public short[] calorieFactors;
    public int mealRows;
    public int rowScroll;
    public int mealScroll;
    public int mealVisibleRows = 3;
    public int topRowScroll;
    public int visibleRows = 3;

    // multi-tap text entry: repeated presses of a digit key cycle through its letters
    private void editExpression(int n) {
        if (n >= 48 && n <= 57) {
            // Pressing the same key again replaces the current letter with the next one, wrapping
            // by the length of its row-1 entry.
            if (this.lastKey != -1) {
                if (this.lastKey == n - 48) {
                    this.tapIndex+=1;
                    this.tapIndex=this.tapIndex % this.multiTapLetters[1][this.lastKey].length();
                    this.tapDelay = 0;
                    // Row 0 of multiTapLetters is used only for the first character. Every later
                    // position uses row 1.
                    if (this.positionCount == 0) {
                        this.foodNameBuffer.setCharAt(this.positionCount,this.multiTapLetters[0][this.lastKey].charAt(this.tapIndex));
                    } else {
                        this.foodNameBuffer.setCharAt(this.positionCount,this.multiTapLetters[1][this.lastKey].charAt(this.tapIndex));
                    }
                } else {
                    // A different key first moves past the pending letter, then inserts the new
                    // one. The buffer is capped at 50 characters. When the cap is reached, lastKey
                    // is cleared so the next press starts fresh.
                    this.positionCount+=1;
                    this.tapIndex = 0;
                    this.tapDelay = 0;
                    if (this.foodNameBuffer.length() < 50) {
                        this.lastKey=n - 48;
                        if (this.positionCount == 0) {
                            this.foodNameBuffer.insert(this.positionCount,this.multiTapLetters[0][this.lastKey].charAt(this.tapIndex));
                        } else {
                            this.foodNameBuffer.insert(this.positionCount,this.multiTapLetters[1][this.lastKey].charAt(this.tapIndex));
                        }
                    } else {
                        this.lastKey = -1;
                    }
                }
            } else {
                if (this.foodNameBuffer.length() < 50) {
                    this.lastKey=n - 48;
                    this.tapIndex =0;
                    this.tapDelay = 0;
                    if (this.positionCount == 0) {
                        this.foodNameBuffer.insert(this.positionCount,this.multiTapLetters[0][this.lastKey].charAt(this.tapIndex));
                    } else {
                        this.foodNameBuffer.insert(this.positionCount,this.multiTapLetters[1][this.lastKey].charAt(this.tapIndex));
                    }
                }
            }
        } else if (n == 42) {
            if (this.foodNameBuffer.length() < 50) {
                // A pending letter is skipped first, so the space goes after it rather than over
                // it.
                if (this.lastKey != -1) {
                    this.positionCount+=1;
                }
                this.foodNameBuffer.insert(this.positionCount, ' ');
                this.positionCount+=1;
                this.lastKey=-1;
                this.tapDelay = 0;
                this.tapIndex =0;
            }
        } else if (Math.abs(n) == 4) {
            // Moving right stops at the last character, and moving left stops at 0.
            this.positionCount = this.positionCount < this.foodNameBuffer.length() - 1 ? ++this.positionCount : this.positionCount;
        } else if (Math.abs(n) == 3) {
            this.positionCount = this.positionCount > 0 ? --this.positionCount : this.positionCount;
        }
    }

    private void handleNumberInput(int n, int activeField) {
        if (activeField == 7) {
            if (n >= 48 && n <= 57) {
                // lastKey is set and cleared within the same step, so digit keys never cycle here
                // as they do in text entry.
                if (this.lastKey == -1) {
                    // at most three integer digits, or two digits after the decimal point
                    if (!this.hasDecimalPoint && this.weightBuffer.length() < 3 || this.hasDecimalPoint && this.weightBuffer.toString().substring(this.weightBuffer.toString().indexOf(".") + 1, this.weightBuffer.length()).length() < 2) {
                        this.lastKey=n - 48;
                        this.weightBuffer.append(this.lastKey);
                        this.footResult = "";
                        this.lastKey=-1;
                    }
                }
            } else if (Math.abs(n) == 35 || Math.abs(n) == 8) {
                if (this.weightBuffer.length() > 0) {
                    this.weightBuffer.deleteCharAt(this.weightBuffer.length() - 1);
                    // The deleted character may have been the point, so the flag is recomputed
                    // from the buffer.
                    this.hasDecimalPoint = this.weightBuffer.toString().indexOf(".") != -1;
                }
            } else if (Math.abs(n) == 42 && !this.hasDecimalPoint) {
                this.hasDecimalPoint = true;
                this.weightBuffer.append(".");
            }
        } else if (this.errorCode == -1) {
            if (n >= 48 && n <= 57) {
                if (this.lastKey == -1) {
                    if (this.quantityBuffer.length() < 3) {
                        this.lastKey=n - 48;
                        this.quantityBuffer.append(this.lastKey);
                        this.lastKey=-1;
                    }
                }
            } else if (Math.abs(n) == 7 || Math.abs(n) == 8 || Math.abs(n) == 35) {
                if (this.quantityBuffer.length() > 0) {
                    this.quantityBuffer.deleteCharAt(this.quantityBuffer.length() - 1);
                }
            }
        }
    }

    private void computeResult() {
        if (this.validateInput()) {
            // validateInput checks only the weight. quantityBuffer must already hold digits,
            // because parseInt throws NumberFormatException on an empty string.
            this.quantity = Integer.parseInt(this.quantityBuffer.toString().trim());
            this.cost = CalorieCanvas.parseAmount(this.weightBuffer.toString().trim());
            // cost stays in thousandths. Unit 0 is scaled by 22/10 (70000 becomes 154000), unit 1
            // by 14, and unit 2 is left as entered.
            this.cost = this.weightUnit == 0 ? CalorieCanvas.toPounds(this.cost) : (this.weightUnit == 1 ? this.cost * 14L : this.cost);
            // fixed point with three decimals, split to avoid overflow
            long l = (long)this.calorieFactors[this.factorIndex] * this.quantity / 10000L * this.cost + (long)this.calorieFactors[this.factorIndex] * this.quantity % 10000L * this.cost / 10000L;
            // l is factor × quantity × cost / 10000, in thousandths. Example: factor 100, quantity
            // 2 and cost 70000 give 200 × 70000 / 10000 = 1400, shown as "1.400".
            String string3 = String.valueOf(l % 1000L);
            // Pads the fraction to three digits, so l = 2005 shows as "2.005" and not "2.5".
            string3 = string3.length() == 2 ? "0" + string3 : (string3.length() == 1 ? "00" + string3 : string3);
            this.footResult = l / 1000L + "." + string3;
        }
    }

    private static long toPounds(long l) {
        return l * 22L / 10L;
    }

    // parses a decimal string into thousandths
    private static int parseAmount(String istr2) {
        // With no point, "12" becomes 12000.
        if (istr2.indexOf(".") == -1) {
            return Integer.parseInt(istr2) * 1000;
        }
        String string = istr2;
        // The fraction is padded or cut to exactly three digits. "12.5" becomes 12500, "12."
        // becomes 12000, and "12.3456" becomes 12345, truncated rather than rounded.
        int n = string.substring(string.indexOf(".") + 1, string.length()).length();
        if (n == 0) {
            string = string + "000";
        } else if (n == 1) {
            string = string + "00";
        } else if (n == 2) {
            string = string + "0";
        } else if (n > 3) {
            string = string.substring(0, string.indexOf(".") + 4);
        }
        // A leading point has no integer part, so ".5" is read as "500". An empty string throws,
        // so callers test the trimmed buffer for emptiness first.
        return string.indexOf(".") == 0 ? Integer.parseInt(string.substring(1, string.length())) : Integer.parseInt(string.substring(0, string.indexOf("."))) * 1000 + Integer.parseInt(string.substring(string.indexOf(".") + 1, string.length()));
    }

    private static int textWidth(String string) {
        int n = 0;
        char[] cArray = string.toCharArray();
        for (int i = 0; i < cArray.length; ++i) {
            if (cArray[i] == ' ') {
                n += 4;
                continue;
            }
            if (cArray[i] > ' ' && cArray[i] <= '}') {
                // The width table starts at '!' (33) and runs to '}', and one is subtracted per
                // glyph. A character outside both sets adds nothing.
                n += CalorieCanvas.fontWidths[0][cArray[i] - 33] - 1;
                continue;
            }
            if (accentedChars.indexOf(cArray[i]) <= -1) continue;
            n += accentedCharWidths[0][accentedChars.indexOf(cArray[i])];
        }
        return n;
    }

    private boolean hasValidQuantity() {
        if (this.quantityBuffer.toString().trim().equals("") || Integer.parseInt(this.quantityBuffer.toString().trim()) == 0) {
            // An empty quantity or a zero quantity sets error 0 and blanks the displayed result.
            this.errorCode = 0;
            this.footResult = "0.0";
            return false;
        }
        return true;
    }

    private boolean validateInput() {
        if (!this.weightBuffer.toString().trim().equals("")) {
            if (this.weightUnit == 0) {
                // The limits are in thousandths: 40.000 to 220.000 for unit 0, and 88.000 to
                // 485.000 for unit 1. Unit 2 has no range check.
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) < 40000) {
                    this.errorCode = 1;
                    this.footResult = "0.0";
                    return false;
                }
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) > 220000) {
                    this.errorCode = 2;
                    this.footResult = "0.0";
                    return false;
                }
            } else if (this.weightUnit == 1) {
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) < 88000) {
                    this.errorCode = 3;
                    this.footResult = "0.0";
                    return false;
                }
                if (CalorieCanvas.parseAmount(this.weightBuffer.toString().trim()) > 485000) {
                    this.errorCode = 4;
                    this.footResult = "0.0";
                    return false;
                }
            }
            return true;
        }
        // For an empty weight, the error code depends on the unit. For a unit outside 0 to 2,
        // errorCode is left as it was but false is still returned.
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
        this.footResult = "0.0";
        return false;
    }

    public final void keyRepeated(int n) {
        // Only actions 1 to 4 repeat while held, so holding a select or back key fires once.
        if (Math.abs(n) == 1 || Math.abs(n) == 2 || Math.abs(n) == 3 || Math.abs(n) == 4) {
            this.keyPressed(n);
        }
    }

    private void setMode(int nextState) {
        // The static rsData is shared by every canvas, and it is reset before the calendar is
        // rebuilt.
        rsData=0L;
        this.buildCalendar(true);
        if (nextState == 0) {
            // Only mode 0 sets lastState. Values outside 0 to 2 leave currentState unchanged but
            // still open screen 20.
            this.lastState = (byte)1;
            this.currentState = (byte)0;
        } else if (nextState == 1) {
            this.currentState = (byte)1;
        } else if (nextState == 2) {
            this.currentState = (byte)2;
        }
        this.initStep = (byte)1;
        this.menuOption = 0;
        this.screenState = (byte)20;
    }

    private void startCalculation(int task) {
        // The work runs off the event thread. The caller has already switched to screen 23, and
        // screenState becomes 21 only after the data is reloaded and the selection reset, with
        // initStep requesting a redraw.
        Thread thread = task == 0 ? new Thread(){
            public final void run() {
                CalorieCanvas.this.stateData = -10;
                CalorieCanvas.this.handleKeyAction(5);
                CalorieCanvas.this.menuOption = 0;
                CalorieCanvas.this.mealScroll = 0;
                CalorieCanvas.this.topRowScroll = 0;
                CalorieCanvas.this.argData = 0;
                CalorieCanvas.this.extraData = 0;
                CalorieCanvas.this.screenState = (byte)21;
                CalorieCanvas.this.initStep = (byte)1;
            }
        } : new Thread(){
            public final void run() {
                CalorieCanvas.this.stateData = -10;
                CalorieCanvas.this.handleKeyAction(5);
                if (CalorieCanvas.this.currentState == 1) {
                    CalorieCanvas.this.stateData = -9;
                    CalorieCanvas.this.addFood(CalorieCanvas.this.factorIndex, Integer.parseInt(CalorieCanvas.this.quantityBuffer.toString().trim()), CalorieCanvas.this.cost);
                } else {
                    CalorieCanvas.this.stateData = -10;
                    // itemIds and itemAmounts must be at least as long as itemNames.
                    for (int i = 0; i < CalorieCanvas.this.itemNames.length; ++i) {
                        CalorieCanvas.this.addMealItem(CalorieCanvas.this.itemIds[i], CalorieCanvas.this.itemAmounts[i]);
                    }
                }
                CalorieCanvas.this.menuOption = 0;
                CalorieCanvas.this.mealScroll = 0;
                CalorieCanvas.this.topRowScroll = 0;
                CalorieCanvas.this.argData = 0;
                CalorieCanvas.this.extraData = 0;
                CalorieCanvas.this.screenState = (byte)21;
                CalorieCanvas.this.initStep = (byte)1;
            }
        };
        thread.start();
    }

    private void handleScreenKey(int keyAction) {
        switch (Math.abs(keyAction)) {
            case 1: {
                if (this.screenState == 20) {
                    // With keyConsumed set, up and down cycle stateData through 0 to 2 instead of
                    // going to handleKeyAction. Here (s + 2) % 3 steps back, so 0 goes to 2.
                    if (!this.keyConsumed) {
                        this.handleKeyAction(keyAction);
                        break;
                    }
                    this.stateData = (this.stateData + 2) % 3;
                    break;
                }
                if (this.screenState == 21) {
                    if (this.menuOption == 0) {
                        if (this.stateData == 1) {
                            if (this.mealRows <= 0) break;
                            int n = this.argData;
                            int n2 = this.mealScroll;
                            // The selection stops at the top. The window scrolls up when the
                            // selection goes above it, and initStep is set only if something
                            // moved, to avoid needless redraws.
                            this.argData -= this.argData == 0 ? 0 : 1;
                            if (this.mealScroll > 0 && this.argData < this.mealScroll) {
                                --this.mealScroll;
                            }
                            if (n != this.argData || n2 != this.mealScroll) {
                                this.initStep = (byte)1;
                            }
                            break;
                        }
                        if (this.stateData == 0) {
                            if (this.rowScroll <= 0) break;
                            int n = this.extraData;
                            int n4 = this.topRowScroll;
                            this.extraData -= this.extraData == 0 ? 0 : 1;
                            if (this.topRowScroll > 0 && this.extraData < this.topRowScroll) {
                                --this.topRowScroll;
                            }
                            if (n != this.extraData || n4 != this.topRowScroll) {
                                this.initStep = (byte)1;
                            }
                            break;
                        }
                        // The header values -10 and -9 toggle on up and down.
                        if (this.stateData == -9) {
                            this.stateData = -10;
                            break;
                        }
                        if (this.stateData != -10) break;
                        this.stateData = -9;
                        break;
                    }
                    if (this.menuOption > 1) {
                        --this.menuOption;
                        break;
                    }
                    // menuOption 0 means the menu is closed. Otherwise it wraps within 1 to 3, so
                    // going up from 1 gives 3.
                    this.menuOption = 3;
                    break;
                }
                if (this.screenState != 22) break;
                break;
            }
            case 2: {
                if (this.screenState == 20) {
                    if (!this.keyConsumed) {
                        this.handleKeyAction(keyAction);
                        break;
                    }
                    this.stateData = (this.stateData + 1) % 3;
                    break;
                }
                if (this.screenState == 21) {
                    if (this.menuOption == 0) {
                        if (this.stateData == 1) {
                            if (this.mealRows <= 0) break;
                            int n = this.argData;
                            int n6 = this.mealScroll;
                            // The selection stops at the last row. With mealVisibleRows 3,
                            // mealScroll 0 and argData moving from 2 to 3, 3 - 0 > 2, so
                            // mealScroll becomes 1.
                            this.argData += this.argData + 1 == this.mealRows ? 0 : 1;
                            if (this.argData - this.mealScroll > this.mealVisibleRows - 1) {
                                ++this.mealScroll;
                            }
                            if (n != this.argData || n6 != this.mealScroll) {
                                this.initStep = (byte)1;
                            }
                            break;
                        }
                        if (this.stateData == 0) {
                            if (this.rowScroll <= 0) break;
                            int n = this.extraData;
                            int n8 = this.topRowScroll;
                            this.extraData += this.extraData + 1 == this.rowScroll ? 0 : 1;
                            if (this.extraData - this.topRowScroll > this.visibleRows - 1) {
                                ++this.topRowScroll;
                            }
                            if (n != this.extraData || n8 != this.topRowScroll) {
                                this.initStep = (byte)1;
                            }
                            break;
                        }
                        if (this.stateData == -10) {
                            this.stateData = -9;
                            break;
                        }
                        if (this.stateData != -9) break;
                        this.stateData = -10;
                        break;
                    }
                    if (this.menuOption < 3) {
                        ++this.menuOption;
                        break;
                    }
                    // Going down from 3 wraps to 1.
                    this.menuOption = 1;
                    break;
                }
                if (this.screenState != 22) break;
                break;
            }
            case 3: {
                if (this.screenState == 20 && !this.keyConsumed) {
                    this.handleKeyAction(keyAction);
                }
                break;
            }
            case 4: {
                if (this.screenState == 20 && !this.keyConsumed) {
                    this.handleKeyAction(keyAction);
                }
                break;
            }
            case 5: {
                if (this.screenState == 20) {
                    // On the form, and while the menu is open, select acts as key 6.
                    this.keyPressed(6);
                    break;
                }
                if (this.screenState == 21) {
                    if (this.menuOption != 0) {
                        this.keyPressed(6);
                        break;
                    }
                    // switch between the list and its header row
                    if (this.stateData >= 0) {
                        this.stateData -= 10;
                        this.initStep = (byte)1;
                        break;
                    }
                    if (this.stateData == -10 && this.rowScroll > 0 || this.stateData == -9 && this.mealRows > 0) {
                        this.stateData += 10;
                        this.initStep = (byte)1;
                        break;
                    }
                }
                break;
            }
            case 6:
            case 21: {
                // From the form, confirming starts a calculation on screen 23. From the list, it
                // calls advanceState. Any other screen is ignored.
                switch (this.currentState) {
                    case 0: {
                        if (this.screenState == 20) {
                            this.screenState = (byte)23;
                            this.initStep = (byte)1;
                            this.startCalculation(0);
                            return;
                        } else if (this.screenState != 21) return;
                        break;
                    }
                    case 1: 
                    case 2: {
                        if (this.screenState == 20) {
                            this.screenState = (byte)23;
                            this.initStep = (byte)1;
                            this.startCalculation(1);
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
                this.advanceState();
                break;
            }
            case 7:
            case 22: {
                switch (this.currentState) {
                    case 0: {
                        if (this.screenState == 20) {
                            this.screenState = (byte)1;
                            this.initStep = (byte)1;
                        } else {
                            if (this.screenState != 21) return;
                            // Back first closes an open menu. Only a second back leaves the list
                            // for the form.
                            if (this.menuOption == 0) {
                                this.screenState = (byte)20;
                                this.initStep = (byte)1;
                            } else {
                                this.menuOption = 0;
                            }
                        }
                        break;
                    }
                    case 1: 
                    case 2: {
                        if (this.screenState == 20) {
                            if (this.currentState == 1) {
                                this.screenState = (byte)7;
                                this.initStep = (byte)1;
                            } else if (this.currentState == 2) {
                                this.currentState = (byte)0;
                                this.screenState = (byte)1;
                                this.initStep = (byte)1;
                            } else {
                                return;
                            }
                        } else if (this.screenState == 21) {
                            if (this.menuOption == 0) {
                                // Leaving the list always resets currentState to 0.
                                this.currentState = (byte)0;
                                this.screenState = (byte)20;
                                this.initStep = (byte)1;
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

}
