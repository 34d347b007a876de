import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CalorieCanvas extends GameCanvas implements Runnable {
    public CalorieCounter counter;
    public int offsetY;
    public Image background;
    public Image buttonImage;
    public Image buttonImage2;
    public int pageIndex;
    public byte screenState = 0;
    public int actionType = 0;
    public byte lastState = -1;
    public byte keyAction = 0;
    public boolean centered;
    public StringBuffer inputText;
    public int charIndex = 0;
    public int editIndex = -1;
    public int selectedRow;
    public int scrollOffset;
    public int category;
    public int cellRow;
    public int animCounter;
    public int visibleRows;
    public int selectState = 0;
    public int lastDirection = 0;
    public String[] itemNames;
    public String footerText;
    public int dailyTotal;
    public int editCursor;
    public int categoryIndex;
    /**
     * Number of items in each category, in category order; the sums of earlier entries turn a
     * position within a category into a flat index.
     */
    public final int[] categorySizes = {5, 5, 6, 11, 26};
    public int[] itemIds;
    public int[] entryCalories;
    public int flagIndex;
    public int[] itemAmounts;
    public int[] calorieSubtotals;
    public int totalCalories;
    public String[][] foodNames;
    /**
     * -1 means no error; any other value is cleared by the next back or select key.
     */
    public int errorCode = -1;
    public short[] foodCalories;
    public int checkState = 0;
    public int[] entryIndices;
    public int itemCount;

    /**
     * Dispatches one key press according to screenState. Key codes are compared by absolute value,
     * so a negative code and its positive value take the same path. Several branches call
     * keyPressed again with a replacement code, so the checks at the top run again for the
     * forwarded key.
     */
    public final void keyPressed(int keyCode) {
        // keyAction is set to 1 by every branch that changes the screen. While it is 1, every key
        // is dropped, so one press can never act on two screens in a row.
        if (keyAction == 1) return;
        if (screenState == 0) {
            // The start screen reacts only to codes 53 and 5, and only while actionType is 0.
            if ((Math.abs(keyCode) == 53 || Math.abs(keyCode) == 5) && actionType == 0) {
                screenState = 1;
                keyAction = 1;
            }
            return;
        }
        if (screenState == 20 || screenState == 21) {
            handleKeyAction2(keyCode);
            return;
        }
        if (screenState != 3 && screenState != 5 && screenState != 4 && screenState != 7 && screenState != 11
                && screenState != 10 && screenState != 12 && screenState != 13 && screenState != 14) {
            // Menu screens: soft keys and game actions are mapped onto the keypad digits 2, 4, 5, 6 and 8
            switch (Math.abs(keyCode)) {
                // Codes 6 and 21 are replayed as 53, the select digit.
                case 6:
                case 21:
                    keyPressed(53);
                    return;
                // Codes 7 and 22 go back one menu level; on screen 1 they exit.
                case 7:
                case 22:
                    switch (screenState) {
                        case 1:
                            counter.exit();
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
                // used for the down key at code 56.
                case 50:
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
                case 52:
                    return;
                case 53:
                    switch (screenState) {
                        case 1:
                            switch (selectedRow) {
                                case 0:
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
                                    setMode(0);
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
                            // matches the five entries of categorySizes.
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
                                    // itemNames is rebuilt from the current category's names each
                                    // time this menu entry is chosen.
                                    itemNames = new String[foodNames[categoryIndex].length];
                                    for (int i = 0; i < foodNames[categoryIndex].length; i++) {
                                        itemNames[i] = foodNames[categoryIndex][i];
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
                case 54:
                    return;
                case 56:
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
                    // Any other key is read as a game action and replayed as the matching digit
                    // code, which is handled above.
                    switch (getGameAction(keyCode)) {
                        case UP:
                            keyPressed(50);
                            return;
                        case LEFT:
                            keyPressed(52);
                            return;
                        case RIGHT:
                            keyPressed(54);
                            return;
                        case DOWN:
                            keyPressed(56);
                            return;
                        case FIRE:
                            keyPressed(53);
                            return;
                        default:
                            return;
                    }
            }
        }

        // Code 35 is the pound key; it is handled like 8 as a delete key, and only while
        // animCounter is 0.
        if (animCounter == 0 && (Math.abs(keyCode) == 35 || Math.abs(keyCode) == 8)) {
            if (selectState == 0 && centered) {
                // charIndex is the cursor position, and the character just before it is removed.
                if (charIndex > 0 && inputText.length() >= 1 && charIndex > 0) {
                    inputText.deleteCharAt(charIndex - 1);
                    charIndex--;
                    // Once the text becomes empty, the filter is reset: entryIndices becomes the
                    // identity map and every entry is counted again. For example, a length of 4
                    // gives [0, 1, 2, 3] and itemCount 4. Selection and scroll also go back to the
                    // top.
                    if (charIndex == 0) {
                        scrollOffset = 0;
                        selectedRow = 0;
                        itemCount = 0;
                        checkState = 0;
                        for (int i = 0; i < entryIndices.length; i++) {
                            entryIndices[i] = i;
                            itemCount++;
                        }
                    }
                    return;
                }
            } else if (selectState == 2) {
                if (screenState != 7) {
                    handleNumberInput(keyCode, screenState);
                    return;
                }
                // On screen 7, typed numbers reach handleNumberInput only while row 0 is selected.
                if (selectedRow == 0) {
                    handleNumberInput(keyCode, screenState);
                    return;
                }
            }
            return;
        }

        // Back key. While errorCode is not -1, the first back press only resets errorCode and
        // animCounter and keeps the screen.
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
                    animCounter = 0;
                    return;
                case 5:
                    if (errorCode == -1) {
                        screenState = 2;
                        break;
                    }
                    errorCode = -1;
                    animCounter = 0;
                    return;
                case 7:
                    if (errorCode == -1) {
                        // Back from row 2 returns to row 1 and does not leave the screen.
                        if (selectedRow == 2) {
                            selectedRow = 1;
                            return;
                        }
                        if (animCounter == 0) {
                            if (lastState == 3) {
                                screenState = 4;
                            } else if (lastState == 5) {
                                screenState = 5;
                            }
                            selectState = 1;
                            break;
                        }
                        animCounter = 0;
                        return;
                    }
                    errorCode = -1;
                    animCounter = 0;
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
                    // Screens 13 and 14 return to the screen saved in lastState. lastState then
                    // records which of the two screens was left.
                    byte previousState = screenState;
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
        // (checkState 0) and the list is not empty.
        if (Math.abs(keyCode) == 5) {
            switch (screenState) {
                case 3:
                    if (checkState == 0 && itemCount > 0) {
                        keyPressed(6);
                        return;
                    }
                    if (checkState == 1) {
                        // While checkState is 1, the select key reruns filterItems with the
                        // current text instead of choosing an item.
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    return;
                case 4:
                    if (errorCode == -1) {
                        if (animCounter == 0) {
                            if (selectState == 1) {
                                selectState = 0;
                                return;
                            }
                            if (selectState == 0 && editIndex == -1) {
                                // The chosen row is stored as an index into the full list. Screen
                                // 5 stores it through entryIndices instead.
                                lastDirection = scrollOffset + selectedRow;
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
                    if (checkState == 0 && itemCount > 0) {
                        if (errorCode == -1) {
                            if (animCounter == 0) {
                                if (selectState == 1) {
                                    selectState = 0;
                                    return;
                                }
                                if (selectState == 0 && editIndex == -1) {
                                    lastDirection = entryIndices[scrollOffset + selectedRow];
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
                    if (checkState == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    return;
                case 7:
                    if (errorCode == -1) {
                        if (selectedRow == 2) {
                            // Leaving row 2 keeps the cell that was picked in editCursor and
                            // clears footerText.
                            editCursor = cellRow;
                            selectedRow = selectedRow == 1 ? 2 : 1;
                            footerText = "";
                            return;
                        }
                        if (selectedRow == 1) {
                            selectedRow = selectedRow == 1 ? 2 : 1;
                            return;
                        }
                        if (selectedRow == 3) {
                            computeResult();
                            return;
                        }
                        // Row 4 acts only when footerText is not empty, and it switches mode only
                        // if computeResult leaves errorCode at -1.
                        if (selectedRow == 4 && footerText.length() > 0) {
                            computeResult();
                            if (errorCode == -1) {
                                animCounter = 0;
                                setMode(1);
                                return;
                            }
                        }
                        return;
                    }
                    errorCode = -1;
                    break;
                case 10:
                    if (checkState == 0 && itemCount > 0) {
                        if (errorCode == -1) {
                            // On screen 10, select toggles a mark on the entry under the cursor. A
                            // marked entry holds the next flagIndex value, so marks are numbered
                            // in the order they were set: three marks give 1, 2 and 3. Unmarking
                            // writes 0 and does not renumber the others.
                            if (entryCalories[entryIndices[scrollOffset + selectedRow]] > 0) {
                                entryCalories[entryIndices[scrollOffset + selectedRow]] = 0;
                                return;
                            }
                            flagIndex++;
                            entryCalories[entryIndices[scrollOffset + selectedRow]] = flagIndex;
                            return;
                        }
                        errorCode = -1;
                        break;
                    }
                    if (checkState == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    return;
                case 11:
                    // Every case that breaks here ends with animCounter reset to 0 below.
                    if (animCounter == 0) {
                        animCounter = 1;
                    }
                    if (checkState == 0 && itemCount > 0) {
                        keyPressed(6);
                    } else if (checkState == 1) {
                        filterItems(itemNames, inputText.toString());
                    }
                    break;
                case 12:
                    if (errorCode == -1) {
                        // Screen 12 indexes entryCalories by the visible row directly, not through
                        // entryIndices.
                        if (entryCalories[scrollOffset + selectedRow] > 0) {
                            entryCalories[scrollOffset + selectedRow] = 0;
                            return;
                        }
                        flagIndex++;
                        entryCalories[scrollOffset + selectedRow] = flagIndex;
                        return;
                    }
                    errorCode = -1;
                    break;
                default:
                    return;
            }
            animCounter = 0;
            return;
        }
        if (Math.abs(keyCode) == 6 || Math.abs(keyCode) == 21) {
            switch (screenState) {
                case 3:
                    if (checkState == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    if (itemCount > 0) {
                        animCounter = 0;
                        screenState = 4;
                        lastState = 3;
                        // The visible row is mapped through the filter (entryIndices) to its item
                        // before itemIds is read.
                        category = itemIds[entryIndices[scrollOffset + selectedRow]];
                        keyAction = 1;
                        return;
                    }
                    break;
                case 4:
                    if (errorCode == -1) {
                        if (selectState != 0) {
                            // The return value is ignored. The code goes on only if errorCode is
                            // still -1 after the call.
                            hasValidQuantity();
                            if (errorCode == -1) {
                                animCounter = 0;
                                // The list item index is turned into a flat index by adding the
                                // sizes of all earlier categories. For example, category 2 with
                                // item 3 gives 5 + 5 + 3 = 13. scrollOffset is reused as the
                                // running sum and is left holding that offset. category must not
                                // exceed categorySizes.length.
                                dailyTotal = itemIds[scrollOffset + selectedRow];
                                scrollOffset = 0;
                                for (int k = 0; k < category; k++) {
                                    scrollOffset += categorySizes[k];
                                }
                                dailyTotal += scrollOffset;
                                // Screen 7 is entered with errorCode 0 rather than -1, so the
                                // first back or select key there only resets errorCode and
                                // animCounter.
                                errorCode = 0;
                                screenState = 7;
                                keyAction = 1;
                            }
                        }
                        animCounter = 0;
                        return;
                    }
                    errorCode = -1;
                    animCounter = 0;
                    return;
                case 5:
                    if (checkState == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    if (errorCode == -1) {
                        if (selectState != 0) {
                            hasValidQuantity();
                            if (errorCode == -1) {
                                animCounter = 0;
                                // Unlike screen 4, this path maps the row through entryIndices and
                                // adds no category offset.
                                dailyTotal = itemIds[entryIndices[scrollOffset + selectedRow]];
                                errorCode = 0;
                                screenState = 7;
                                keyAction = 1;
                            }
                        }
                        animCounter = 0;
                        return;
                    }
                    errorCode = -1;
                    animCounter = 0;
                    return;
                case 7:
                    if (errorCode == -1) {
                        keyPressed(5);
                        return;
                    }
                    errorCode = -1;
                    animCounter = 0;
                    return;
                case 10:
                case 12:
                    // The summary screen opens only if at least one entry is marked. The break
                    // stops at the first marked entry found.
                    if (checkState != 1) {
                        for (int i = 0; i < entryCalories.length; i++) {
                            if (entryCalories[i] > 0) {
                                if (screenState == 12) {
                                    screenState = 13;
                                    lastState = 12;
                                } else {
                                    screenState = 14;
                                    lastState = 10;
                                }
                                animCounter = 0;
                                keyAction = 1;
                                break;
                            }
                        }
                    } else {
                        filterItems(itemNames, inputText.toString());
                    }
                    animCounter = 0;
                    return;
                case 11:
                    if (checkState == 1) {
                        filterItems(itemNames, inputText.toString());
                        return;
                    }
                    if (itemCount > 0) {
                        screenState = 12;
                        category = itemIds[entryIndices[scrollOffset + selectedRow]];
                        keyAction = 1;
                        return;
                    }
                    break;
                case 13:
                case 14:
                    // keyAction is cleared before setMode(2), so keys are accepted again after the
                    // mode change.
                    keyAction = 0;
                    setMode(2);
                    break;
                default:
                    break;
            }
            return;
        }

        // Code 1 moves the selection up within the visible window and scrolls only once the top
        // row is reached. Using this key also ends filter typing (checkState 0).
        if (Math.abs(keyCode) == 1) {
            switch (screenState) {
                case 3:
                case 10:
                case 11:
                case 12:
                    checkState = 0;
                    if (selectState == 0) {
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
                        if (animCounter == 0) {
                            if (errorCode == -1) {
                                if (selectedRow == 2) {
                                    cellRow--;
                                    if (cellRow < 0) {
                                        cellRow = 1;
                                    }
                                } else if (selectedRow == 3) {
                                    selectedRow = 0;
                                } else if (selectedRow == 4) {
                                    selectedRow = 3;
                                }
                            }
                            return;
                        }
                        // While animCounter is not 0, up and down toggle it between 1 and 2
                        // instead of moving the selection.
                        animCounter = animCounter == 1 ? 2 : 1;
                    }
                    return;
                case 13:
                case 14:
                    if (animCounter == 0) {
                        if (selectedRow > 0) {
                            selectedRow--;
                        } else if (selectedRow == 0 && scrollOffset > 0) {
                            scrollOffset--;
                        }
                    }
                    return;
                default:
                    if (errorCode == -1) {
                        if (animCounter == 0) {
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
                            animCounter = animCounter == 1 ? 2 : 1;
                        }
                    }
                    checkState = 0;
                    return;
            }
        } else if (Math.abs(keyCode) == 2) {
            switch (screenState) {
                case 3:
                case 10:
                case 11:
                    // Moving down stays inside the window of visibleRows rows and scrolls only
                    // from the last row. For example, with visibleRows 5 and itemCount 8,
                    // scrollOffset can reach 3.
                    if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemCount) {
                        selectedRow++;
                    } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemCount) {
                        scrollOffset++;
                    }
                    checkState = 0;
                    return;
                case 4:
                    if (errorCode == -1) {
                        if (animCounter == 0) {
                            if (selectState == 0) {
                                // Screen 4 is bounded by itemNames.length, not by the filtered
                                // itemCount.
                                if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemNames.length) {
                                    selectedRow++;
                                } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemNames.length) {
                                    scrollOffset++;
                                }
                            } else if (selectState == 1) {
                                selectState++;
                            }
                        } else {
                            animCounter = animCounter == 1 ? 2 : 1;
                        }
                    }
                    checkState = 0;
                    return;
                case 5:
                    if (errorCode == -1) {
                        if (animCounter == 0) {
                            if (selectState == 0) {
                                if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemCount) {
                                    selectedRow++;
                                } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemCount) {
                                    scrollOffset++;
                                }
                            } else if (selectState == 1) {
                                selectState++;
                            }
                        } else {
                            animCounter = animCounter == 1 ? 2 : 1;
                        }
                    }
                    checkState = 0;
                    return;
                case 7:
                    if (errorCode == -1) {
                        if (animCounter == 0) {
                            if (selectedRow == 0) {
                                selectedRow = 3;
                            } else if (selectedRow == 1) {
                                selectedRow = 3;
                            } else if (selectedRow == 2) {
                                // On row 2 up and down switch cellRow between 0 and 1.
                                cellRow = (cellRow + 1) % 2;
                            } else if (selectedRow == 3) {
                                selectedRow = 4;
                            }
                            return;
                        }
                        animCounter = animCounter == 1 ? 2 : 1;
                    }
                    return;
                case 12:
                    if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemNames.length) {
                        selectedRow++;
                    } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemNames.length) {
                        scrollOffset++;
                    }
                    checkState = 0;
                    return;
                case 13:
                case 14:
                    if (animCounter == 0) {
                        if (selectedRow < visibleRows - 1 && scrollOffset + selectedRow + 1 < itemNames.length) {
                            selectedRow++;
                        } else if (selectedRow == visibleRows - 1 && scrollOffset + visibleRows < itemNames.length) {
                            scrollOffset++;
                        }
                        return;
                    }
                    animCounter = animCounter == 1 ? 2 : 1;
                    return;
                default:
                    return;
            }
        } else if (Math.abs(keyCode) == 3 || Math.abs(keyCode) == 4) {
            switch (screenState) {
                case 3:
                case 10:
                case 11:
                    // Codes 3 and 4 switch checkState between 0 and 1. On screen 5 this happens
                    // only while no quantity is being edited.
                    checkState = (checkState + 1) % 2;
                    return;
                case 5:
                    if (selectState == 0) {
                        checkState = (checkState + 1) % 2;
                    }
                    return;
                case 7:
                    if (errorCode == -1 && animCounter == 0 && selectedRow != 2) {
                        // Codes 3 and 4 switch between rows 0 and 1 and leave row 2 unchanged.
                        selectedRow = selectedRow == 0 ? 1 : 0;
                    }
                    return;
                case 13:
                case 14:
                    if (Math.abs(keyCode) == 3) {
                        // Left and right cycle the amount through 1 to 9 with wraparound: left
                        // from 1 gives 9, right from 9 gives 1. The old subtotal is taken off
                        // before the new one is added, so totalCalories stays the sum of
                        // calorieSubtotals. For example, amount 2 with a foodCalories value of 150
                        // gives 300; pressing right makes it 450 and raises the total by 150.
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
            // number entry when selectState is 2, or to editExpression when centered is set.
            if (screenState == 7) {
                if (errorCode == -1 && selectedRow == 0 && animCounter == 0) {
                    handleNumberInput(keyCode, screenState);
                }
                return;
            }
            if (selectState == 2 && animCounter == 0) {
                handleNumberInput(keyCode, screenState);
                return;
            }
            if (selectState == 0 && animCounter == 0 && centered) {
                editExpression(keyCode);
            }
        }
    }

}
