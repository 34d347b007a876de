import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CalorieCanvas extends GameCanvas implements Runnable {
    public CalorieCounter owner;
    public int state;
    public Image background;
    public Image bottomBar;
    public Image buttonImage2;
    public Image frameImage;
    public Image background2;
    public Image headerImage;
    public Image arrowImage2;
    public Image headerPanel;
    public Image hintImage;
    public Image badgeImage;
    public int buttonWidth;
    public int listWidth;
    public int pageIndex;
    public int headerWidth;
    public int headerWidth2;
    public int keyCode;
    public int bottomBarHeight;
    public int buttonHeight;
    public int frameCounter;
    public int lineHeight;
    public int bottomHeight;
    public int columnCount;
    /**
     * paintScreen handles values 8 and 10 to 14 only.
     */
    public byte screenState = 0;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Index 1 (15) is the text height behind every row pitch: 15 + 7 = 22 pixels.
     */
    public final byte[] glyphSizes = {14, 15, 14, 15, 14, 15};
    public StringBuffer inputText;
    public boolean clipText;
    /**
     * selectedRow counts rows within the visible window, not positions in the whole list.
     */
    public int selectedRow;
    public int scrollOffset;
    public int category;
    public int animCounter;
    public int visibleRows;
    public int inputMode = 0;
    public String[] itemNames;
    public String[] labels;
    public String[] buttonLabels;
    public int categoryIndex;
    private int topY;
    public int[] itemIds;
    public int[] entryCalories;
    public int[] itemAmounts;
    public int[] calorieSubtotals;
    public int totalCalories;
    public final String[] mainCategories = new String[5];
    public String[][] foodNames;
    public int errorCode = -1;
    public String[] itemUnits;
    public short[] foodCalories;
    public String errorMessage;
    /**
     * errorCode indexes this array, so it must be -1 or 0 to 6.
     */
    public String[] errorMessages = new String[7];
    public Image checkIcon;
    public int checkState = 0;
    /**
     * On screen 10, maps each list position to an item index; only the first itemCount entries are
     * read.
     */
    public int[] entryIndices;
    public int itemCount;

    /**
     * Draws the layout chosen by screenState. States 8, 12, 13 and 14 return directly. States 10
     * and 11 break out and go on to the input box. Any other state draws nothing.
     */
    private void paintScreen(Graphics graphics) {
        switch (screenState) {
            case 8: {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, used for every image here.
                graphics.drawImage(background, 0, 0, 20);
                // The five categories sit at a fixed 45-pixel pitch. Button images taller than 45
                // would overlap the next one.
                for (int index = 0; index < mainCategories.length; ++index) {
                    if (selectedRow == index) {
                        // Selected and normal buttons use different images and widths (pageIndex
                        // vs buttonWidth). Each is centred with (screenWidth - width) >> 1, since
                        // - binds tighter than >>. For example, 240 and 200 give x 20.
                        graphics.drawImage(background2, screenWidth - pageIndex >> 1, topY + index * 45, 20);
                        // The label is centred vertically in the button: (lineHeight - 15) >> 1,
                        // so lineHeight 35 gives 10.
                        drawParagraph(mainCategories[index], graphics, 0, topY + (lineHeight - glyphSizes[3] >> 1) + index * 45, 1, screenWidth, 1);
                        continue;
                    }
                    graphics.drawImage(buttonImage2, screenWidth - buttonWidth >> 1, topY + index * 45, 20);
                    drawParagraph(mainCategories[index], graphics, 0, topY + (buttonHeight - glyphSizes[3] >> 1) + index * 45, 0, screenWidth, 1);
                }
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, 20);
                // The last argument sets alignment: 0 starts at x, 1 centres across the width, 2
                // ends at x. The left and right soft keys use 0 and 2.
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                return;
            }
            case 10: {
                graphics.drawImage(background, 0, 0, 20);
                graphics.drawImage(headerImage, screenWidth - headerWidth >> 1, topY, 20);
                drawParagraph(labels[4], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - headerWidth >> 1, topY + glyphSizes[1] * 2, headerWidth, 1);
                // The input box leaves 23 pixels plus a 5-pixel gap on the right for the filled
                // check button. checkState 1 outlines that button.
                graphics.drawRoundRect(screenWidth - listWidth >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), listWidth - 23 - 5, glyphSizes[1] + 4, 10, 10);
                graphics.fillRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                graphics.drawImage(checkIcon, (screenWidth - listWidth >> 1) + listWidth - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, 20);
                graphics.setColor(2049432);
                if (checkState == 1) {
                    graphics.drawRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                }
                // The clip keeps the input text inside a 195 x 17 box at x 25, whatever width is
                // passed below.
                graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
                // inputMode 0 uses drawWrappedText, with clipText raised only for that call. Every
                // other mode uses drawParagraph.
                if (inputMode == 0) {
                    clipText = true;
                    drawWrappedText(new StringBuffer().append("").append(inputText.toString()).toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
                    clipText = false;
                } else {
                    drawParagraph(new StringBuffer().append("").append(inputText.toString()).toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (itemCount > 0) {
                    int row = 0;
                    // Rows run from scrollOffset to scrollOffset + visibleRows, capped at
                    // itemCount. Row counts from 0 in the window, so selectedRow is
                    // window-relative and scrollOffset + selectedRow is the absolute position.
                    // Example: scrollOffset 3, visibleRows 5, itemCount 6 draws positions 3 to 5
                    // as rows 0 to 2.
                    for (int index = scrollOffset; index < (scrollOffset + visibleRows > itemCount ? itemCount : scrollOffset + visibleRows); ++index, ++row) {
                        if (selectedRow == row) {
                            // With inputMode 2 the selected row gets no frame and no calorie
                            // column. Its name is drawn in the unselected style.
                            if (inputMode != 2) {
                                // Row pitch is glyphSizes[1] + glyphSizes[1] / 2 = 15 + 7 = 22
                                // pixels, with the first row at topY + 4 + 60.
                                graphics.drawImage(frameImage, screenWidth - listWidth >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), 20);
                                // itemNames, itemIds and entryCalories are all read through
                                // entryIndices. Its first itemCount values must therefore be valid
                                // indexes into them.
                                drawScrollingText(itemNames[entryIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 60 - 30, 0, 0);
                                drawScrollingText(new StringBuffer().append(foodCalories[itemIds[entryIndices[index]]]).append(" ").append(labels[22]).toString(), graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 68, 2, 1);
                            } else {
                                drawScrollingText(itemNames[entryIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, 0);
                            }
                        } else {
                            drawScrollingText(itemNames[entryIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, -1);
                            drawScrollingText(new StringBuffer().append(foodCalories[itemIds[entryIndices[index]]]).append(" ").append(labels[22]).toString(), graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 68, 2, -1);
                        }
                        // Only rows with a positive entryCalories value get the badge. The badge's
                        // y offset is (frameCounter - 11) >> 1, so frameCounter 21 gives 5.
                        if (entryCalories[entryIndices[index]] <= 0) {
                            continue;
                        }
                        graphics.drawImage(badgeImage, (screenWidth - listWidth >> 1) + listWidth - 12, topY + 6 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (frameCounter - 11 >> 1), 20);
                    }
                } else {
                    // labels[24] is shown in place of an empty list.
                    drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
                }
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, 20);
                // The indicators use the absolute position. Up shows unless at the first item;
                // down shows unless at item itemCount - 1. With itemCount 0 neither shows.
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17, 20);
                }
                if (scrollOffset + selectedRow < itemCount - 1) {
                    // The image is drawn 6 pixels above this clip, so rows 6 to 12 of the same
                    // arrowImage2 strip show here. Rows 0 to 6 show in the upper indicator, so the
                    // strip must be at least 13 pixels tall.
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, 20);
                }
                // The clip is reset here; otherwise the hint and soft key labels below would be
                // cut to the last 14 x 7 arrow window.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // A non-negative errorCode replaces the soft key labels with the hint panel.
                // errorCode indexes errorMessages, so it must stay below 7. keyCode is the width
                // the panel is centred with.
                if (errorCode >= 0) {
                    graphics.drawImage(hintImage, screenWidth - keyCode >> 1, screenHeight - bottomBarHeight - columnCount - 25, 20);
                    drawParagraph(errorMessage, graphics, (screenWidth - keyCode >> 1) + 26, screenHeight - bottomBarHeight - columnCount - 5 - glyphSizes[1], 0, keyCode - 28, 1);
                    // The message line is centred using its measured width.
                    drawFlowText(errorMessages[errorCode], graphics, screenWidth - measureTextWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - columnCount + 5 + glyphSizes[1] * 3);
                } else {
                    drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                    drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                }
                break;
            }
            case 11: {
                graphics.drawImage(background, 0, 0, 20);
                graphics.drawImage(headerImage, screenWidth - headerWidth >> 1, topY, 20);
                drawParagraph(labels[3], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - headerWidth >> 1, topY + glyphSizes[1] * 2, headerWidth, 1);
                graphics.drawRoundRect(screenWidth - listWidth >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), listWidth - 23 - 5, 20, 10, 10);
                graphics.fillRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                graphics.drawImage(checkIcon, (screenWidth - listWidth >> 1) + listWidth - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, 20);
                graphics.setColor(2049432);
                if (checkState == 1) {
                    graphics.drawRect((screenWidth - listWidth >> 1) + listWidth - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
                }
                clipText = true;
                graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
                // Screen 11 always wraps its input text, whatever inputMode is.
                drawWrappedText(new StringBuffer().append("").append(inputText.toString()).toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
                clipText = false;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (itemCount > 0) {
                    int index = scrollOffset;
                    int row = 0;
                    while (index < (scrollOffset + visibleRows > itemCount ? itemCount : scrollOffset + visibleRows)) {
                        if (selectedRow == row) {
                            graphics.drawImage(frameImage, screenWidth - listWidth >> 1, topY + 5 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), 20);
                            // This screen has no calorie column, so names get listWidth - 10.
                            drawScrollingText(itemNames[entryIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10, 0, 0);
                        } else {
                            drawScrollingText(itemNames[entryIndices[index]], graphics, (screenWidth - listWidth >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10, 0, -1);
                        }
                        ++index;
                        ++row;
                    }
                } else {
                    drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, 20);
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17, 20);
                }
                if (scrollOffset + selectedRow < itemCount - 1) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, 20);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                break;
            }
            case 12: {
                graphics.drawImage(background, 0, 0, 20);
                graphics.drawImage(headerImage, screenWidth - headerWidth >> 1, topY, 20);
                drawParagraph(labels[19], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - headerWidth >> 1, topY + glyphSizes[1] * 2, headerWidth, 1);
                graphics.fillRect(screenWidth - listWidth >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 18, listWidth, 1);
                clipText = true;
                // The header names entry [categoryIndex][category] of foodNames.
                drawScrollingText(foodNames[categoryIndex][category], graphics, screenWidth - listWidth >> 1, topY + glyphSizes[1] * 3 - 9, 0, listWidth, 1, 2);
                clipText = false;
                int row = 0;
                // This screen indexes itemNames directly, with no entryIndices mapping. itemIds,
                // entryCalories and foodCalories lookups therefore need at least itemNames.length
                // entries. An empty itemNames draws no rows and no placeholder.
                for (int index = scrollOffset; index < (scrollOffset + visibleRows > itemNames.length ? itemNames.length : scrollOffset + visibleRows); ++index, ++row) {
                    if (selectedRow == row) {
                        if (inputMode != 2) {
                            graphics.drawImage(frameImage, screenWidth - listWidth >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), 20);
                            drawScrollingText(itemNames[index], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 60 - 30, 0, 0);
                            drawScrollingText(new StringBuffer().append(foodCalories[itemIds[index]]).append(" ").append(labels[22]).toString(), graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 68, 2, 1);
                        } else {
                            drawScrollingText(itemNames[index], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, 0);
                        }
                    } else {
                        drawScrollingText(itemNames[index], graphics, (screenWidth - listWidth >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 60 - 30, 0, -1);
                        drawScrollingText(new StringBuffer().append(foodCalories[itemIds[index]]).append(" ").append(labels[22]).toString(), graphics, (screenWidth - listWidth >> 1) + listWidth - 15, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 68, 2, -1);
                    }
                    if (entryCalories[index] <= 0) {
                        continue;
                    }
                    graphics.drawImage(badgeImage, (screenWidth - listWidth >> 1) + listWidth - 12, topY + 6 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (frameCounter - 11 >> 1), 20);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, 20);
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17, 20);
                }
                // Here the lower indicator is bounded by itemNames.length, not itemCount.
                if (scrollOffset + selectedRow < itemNames.length - 1) {
                    graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, 20);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (errorCode >= 0) {
                    graphics.drawImage(hintImage, screenWidth - keyCode >> 1, screenHeight - bottomBarHeight - columnCount - 25, 20);
                    drawParagraph(errorMessage, graphics, (screenWidth - keyCode >> 1) + 26, screenHeight - bottomBarHeight - columnCount - 5 - glyphSizes[1], 0, keyCode - 28, 1);
                    drawFlowText(errorMessages[errorCode], graphics, screenWidth - measureTextWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - columnCount + 5 + glyphSizes[1] * 3);
                    // After the hint this returns, so the soft key labels are not drawn.
                    return;
                }
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                return;
            }
            case 13:
            case 14: {
                graphics.drawImage(background, 0, 0, 20);
                graphics.drawImage(headerPanel, screenWidth - headerWidth2 >> 1, topY, 20);
                drawParagraph(labels[15], graphics, (screenWidth - headerWidth2 >> 1) + 8, topY + (glyphSizes[1] >> 1), 0, screenWidth, 0);
                drawParagraph(labels[16], graphics, (screenWidth - headerWidth2 >> 1) + 105, topY + (glyphSizes[1] >> 1), 0, screenWidth, 0);
                drawParagraph(labels[17], graphics, (screenWidth - headerWidth2 >> 1) + (headerWidth2 - 8), topY + (glyphSizes[1] >> 1), 0, (screenWidth - headerWidth2 >> 1) + (headerWidth2 - 8), 2);
                graphics.setColor(5950196);
                graphics.fillRect(screenWidth - headerWidth2 >> 1, topY + glyphSizes[1] * 2, headerWidth2, 1);
                graphics.fillRect(screenWidth - headerWidth2 >> 1, topY + bottomHeight - (glyphSizes[1] + (glyphSizes[1] >> 1)), headerWidth2, 1);
                drawParagraph(labels[18], graphics, (screenWidth - headerWidth2 >> 1) + 155, topY + bottomHeight - (glyphSizes[1] + 4), 0, 155, 2);
                // totalCalories is printed right-aligned on the total row, found at topY +
                // bottomHeight.
                drawScrollingText(new StringBuffer().append("").append(totalCalories).toString(), graphics, (screenWidth - headerWidth2 >> 1) + headerWidth2 - 10, topY + bottomHeight - (glyphSizes[1] + 4), 0, 50, 2, 3);
                int row = 0;
                for (int index = scrollOffset; index < (scrollOffset + visibleRows > itemNames.length ? itemNames.length : scrollOffset + visibleRows); ++index, ++row) {
                    if (selectedRow == row) {
                        graphics.setColor(16777215);
                        graphics.fillRoundRect(screenWidth - headerWidth2 >> 1, topY - 30, headerWidth2, 22, 15, 15);
                        // The selected item's calories and unit appear in a white box (16777215 is
                        // 0xFFFFFF) 30 pixels above topY.
                        drawScrollingText(new StringBuffer().append(foodCalories[itemIds[index]]).append(" ").append(labels[21]).append(itemUnits[itemIds[index]]).toString(), graphics, 2 + (screenWidth - headerWidth2 >> 1), topY - 26, 0, headerWidth2 - 4, 1, 2);
                        // frameImage is drawn twice, 8 pixels apart, so the highlight spans 8
                        // pixels more than one copy.
                        graphics.drawImage(frameImage, (screenWidth - headerWidth2 >> 1) + 3, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)), 20);
                        graphics.drawImage(frameImage, (screenWidth - headerWidth2 >> 1) + 11, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)), 20);
                        // Column layout: name at +8 (95 wide), amount centred at +116 (35 wide),
                        // subtotal ending at headerWidth2 - 9 (45 wide).
                        drawScrollingText(itemNames[index], graphics, (screenWidth - headerWidth2 >> 1) + 8, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 95, 0, 0);
                        drawParagraph(new StringBuffer().append("").append(itemAmounts[index]).toString(), graphics, (screenWidth - headerWidth2 >> 1) + 116, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 35, 1);
                        drawScrollingText(new StringBuffer().append("").append(calorieSubtotals[index]).toString(), graphics, (screenWidth - headerWidth2 >> 1) + (headerWidth2 - 9), topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, 45, 2, 1);
                        // Left and right arrows around the amount of the selected row
                        graphics.setClip((screenWidth - headerWidth2 >> 1) + 110, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 7, 13);
                        // The 7 x 13 clip at +110 shows columns 0 to 6 of arrowImage2, left of the
                        // amount.
                        graphics.drawImage(arrowImage2, (screenWidth - headerWidth2 >> 1) + 110, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 4, 20);
                        graphics.setClip((screenWidth - headerWidth2 >> 1) + 110 + 40, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 4, 7, 13);
                        // The image is drawn 7 pixels left of a clip at +150, so columns 7 to 13
                        // show here, right of the amount. Together the two clips need the image to
                        // be at least 14 pixels wide.
                        graphics.drawImage(arrowImage2, (screenWidth - headerWidth2 >> 1) + 110 + 40 - 7, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 20);
                        continue;
                    }
                    drawScrollingText(itemNames[index], graphics, (screenWidth - headerWidth2 >> 1) + 8, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 95, 0, -1);
                    drawParagraph(new StringBuffer().append("").append(itemAmounts[index]).toString(), graphics, (screenWidth - headerWidth2 >> 1) + 116, topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 35, 1);
                    drawScrollingText(new StringBuffer().append("").append(calorieSubtotals[index]).toString(), graphics, (screenWidth - headerWidth2 >> 1) + (headerWidth2 - 9), topY + (glyphSizes[1] >> 1) + 35 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, 45, 2, -1);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, 20);
                if (scrollOffset + selectedRow > 0) {
                    graphics.setClip((screenWidth - 14 >> 1) + 30, screenHeight - 17, 14, 7);
                    graphics.drawImage(arrowImage2, (screenWidth - 14 >> 1) + 30, screenHeight - 17, 20);
                }
                if (scrollOffset + selectedRow < itemNames.length - 1) {
                    graphics.setClip((screenWidth - 14 >> 1) + 30, screenHeight - 17 + 8, 14, 7);
                    graphics.drawImage(arrowImage2, (screenWidth - 14 >> 1) + 30, screenHeight - 17 + 8 - 6, 20);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // While an error is pending, these screens draw neither soft keys nor the menu. No
                // hint is drawn here either.
                if (errorCode >= 0) {
                    return;
                }
                // animCounter 0 means the popup is closed; any other value opens it.
                if (animCounter == 0) {
                    drawParagraph(buttonLabels[7], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                    drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                    return;
                }
                // Two-entry popup menu above the bottom bar, the chosen entry highlighted
                graphics.setColor(6724044);
                graphics.fillRect(0, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3, 78, 41);
                graphics.setColor(16777215);
                graphics.fillRect(1, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 1, 76, 38);
                graphics.setColor(6724044);
                // The highlight moves 16 pixels per step of animCounter: 1 covers the first entry,
                // 2 the second.
                graphics.fillRect(3, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 2 + (animCounter - 1) * 16, 72, 18);
                // Only animCounter 1 draws the first entry as selected. Every other value draws
                // the second as selected.
                if (animCounter == 1) {
                    drawParagraph(buttonLabels[5], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 2, 1, screenWidth, 0);
                    drawParagraph(buttonLabels[3], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 4, 0, screenWidth, 0);
                } else {
                    drawParagraph(buttonLabels[5], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 3 + 2, 0, screenWidth, 0);
                    drawParagraph(buttonLabels[3], graphics, 5, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 2 + 4, 1, screenWidth, 0);
                }
                drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
                // With the popup open, the right soft key reads buttonLabels[6] instead of
                // buttonLabels[2].
                drawParagraph(buttonLabels[6], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
                return;
            }
            default:
                return;
        }
        // Only the text entry screens reach this point
        paintInputBox(graphics);
    }
}
