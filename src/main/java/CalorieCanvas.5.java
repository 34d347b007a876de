import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that draws the screen selected by screenState from public fields set elsewhere.
 * paint changes only clipText and the Graphics clip and translation.
 */
public final class CalorieCanvas extends GameCanvas implements Runnable {
	public CalorieCounter midlet;

	public int offsetX;

	public int offsetY;

	public Image background;

	public Image buttonImage;

	public Image bottomBar;

	public Image buttonImage2;

	public Image frameImage;

	public Image checkImage;

	public Image background2;

	public Image headerImage;

	public Image arrowImage2;

	public Image arrowImage1;

	public Image headerPanel;

	public Image framePanel;

	public Image hintImage;

	public Image badgeImage;

	public Image dayMarkImage;

	public int buttonWidth;

	public int listWidth;

	public int cursorIndex;

	public int headerWidth;

	public int headerWidth2;

	public int frameWidth;

	public int keyCode;

	public int bottomBarHeight;

	public int buttonHeight;

	public int frameCounter;

	public int animStep;

	public int lineHeight;

	public int calendarHeight;

	public int frameHeight;

	public int columnCount;

	public byte screenState = 0;

	public static byte menuIndex = 0;

	public String[] menuItems = new String[7];

	public String[] monthNames = new String[12];

	public static int[] dayNumbers;

	public static int colorMode;

	public static int monthIndex;

	public static int textMode;

	public static int cursorX;

	public static int cursorY;

	public int actionType = 0;

	public int actionArg = 0;

	public int actionCode = 0;

	public byte currentState = 0;

	public byte keyAction = 0;

	public static int screenWidth;

	public static int screenHeight;

	public final byte[] glyphSizes = { 14, 15, 14, 15, 14, 15 };

	public StringBuffer inputText;

	public boolean clipText;

	public int animFrame;

	public int selectedRow;

	public int scrollOffset;

	public int category;

	public int cellRow;

	public int animCounter;

	public int blinkFrame;

	public int visibleRows;

	public int inputMode = 0;

	public int lastDirection = 0;

	public StringBuffer inputBuffer;

	public StringBuffer foodNameBuffer;

	public String[] itemNames;

	public String[] labels;

	public String[] buttonLabels;

	public String footerText;

	public int editCursor;

	private int topY;

	public final String[] burnerCategories = new String[5];

	public String[] allItems;

	public int errorCode = -1;

	public String[] foodNames2;

	public String errorMessage;

	public String[] errorMessages = new String[7];

	public String[] rowLabels = new String[2];

	public Image checkIcon;

	public int checkState = 0;

	public int[] entryIndices;

	public int itemCount;

	public int foodCount;

	public int[] entryMeals = new int[10];

	public int[] entryQuantities = new int[10];

	public String[] entryNotes = new String[10];

	public String foodTotal;

	public boolean[] dayEnabled = new boolean[42];

	public int colCount;

	public int[] entryMinutes = new int[10];

	public String[] entryLabels = new String[10];

	public String firstFooter;

	public boolean[] dayHighlighted = new boolean[42];

	public int dayStart;

	public int dayEnd;

	public int defaultSpeed = 3;

	public int colScroll;

	public int firstMax;

	public int firstVisible = 3;

	/**
	 * Draws the screen chosen by screenState; an unknown state leaves only the black clear.
	 * glyphSizes[1] (15) serves as the text line height throughout, and soft-key labels sit at
	 * screenHeight - 17.
	 */
	public final void paint(Graphics graphics) {
		// Any nonzero keyAction skips the whole frame, including the black clear.
		if (keyAction != 0)
			return;

		// The canvas is cleared before translating, so any margin outside the offset layout area
		// stays black.
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		// After translate, every coordinate, including later setClip calls, is relative to
		// (offsetX, offsetY). Each setClip(0, 0, screenWidth, screenHeight) below restores the
		// full layout area after a narrow clip.
		graphics.translate(offsetX, offsetY);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		switch (screenState) {

			case 0:

				graphics.drawImage(buttonImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				if (labels != null) {

					if (actionType == -1) {
						// loading progress bar
						drawParagraph(labels[20], graphics, 0, screenHeight - 40, 1, screenWidth, 1);
						graphics.setColor(0);
						// The outer black bar is 152x6. The white fill starts 1 pixel in and 2
						// pixels down, so cursorX is the fill width, 0 to 150. With screenWidth
						// 240 the bar starts at x 44 and the fill at x 45.
						graphics.fillRect((screenWidth - 152) >> 1, screenHeight - 20, 152, 6);
						graphics.setColor(16777215);
						graphics.fillRect((screenWidth - 150) >> 1, screenHeight - 18, cursorX, 2);
					} else if (animFrame < 10) {
						// labels[23] is shown only while animFrame is below 10.
						drawParagraph(labels[23], graphics, 0, screenHeight - 40, 1, screenWidth, 1);
					}

				}
				break;

			case 1:

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

				// selectedRow 0 to 2 picks the highlighted button, and rows are lineHeight * 2
				// apart. Any other value draws no buttons, only the background and soft keys.
				switch (selectedRow) {

					case 0:

						graphics.drawImage(background2, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						// Labels are centred vertically in the button at (buttonHeight - 15) >> 1;
						// a buttonHeight of 30 gives 7. The selected row uses background2 and
						// style 1, the others buttonImage2 and style 0.
						drawParagraph(labels[0], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY + lineHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[1], graphics, 0, topY + lineHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY + lineHeight * 4, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[2], graphics, 0, topY + lineHeight * 4 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						break;

					case 1:

						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[0], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(background2, ((screenWidth - buttonWidth) >> 1), topY + lineHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[1], graphics, 0, topY + lineHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY + lineHeight * 4, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[2], graphics, 0, topY + lineHeight * 4 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						break;

					case 2:

						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[0], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY + lineHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[1], graphics, 0, topY + lineHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(background2, ((screenWidth - buttonWidth) >> 1), topY + lineHeight * 4, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[2], graphics, 0, topY + lineHeight * 4 + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						break;

					default:
						break;

				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
				drawParagraph(buttonLabels[1], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				break;

			case 2:
			case 9:

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);

				// Here the two buttons are spaced buttonHeight * 2 apart; states 2 and 9 share
				// this layout.
				switch (selectedRow) {

					case 0:

						graphics.drawImage(background2, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[3], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY + buttonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[4], graphics, 0, topY + buttonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						break;

					case 1:

						graphics.drawImage(buttonImage2, ((screenWidth - buttonWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[3], graphics, 0, topY + ((buttonHeight - glyphSizes[3]) >> 1), 0, screenWidth, 1);
						graphics.drawImage(background2, ((screenWidth - buttonWidth) >> 1), topY + buttonHeight * 2, Graphics.TOP | Graphics.LEFT);
						drawParagraph(labels[4], graphics, 0, topY + buttonHeight * 2 + ((buttonHeight - glyphSizes[3]) >> 1), 1, screenWidth, 1);
						break;

					default:
						break;

				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
				drawParagraph(buttonLabels[3], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				break;

			case 3:

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(headerImage, ((screenWidth - headerWidth) >> 1), topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[3], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.fillRect((screenWidth - headerWidth) >> 1, topY + glyphSizes[1] * 2, headerWidth, 1);
				// screenWidth - (screenWidth - listWidth) equals listWidth. The box stops 28
				// pixels short of the list's right edge, leaving room for the filled 23x20 square
				// that holds checkIcon.
				graphics.drawRoundRect((screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), screenWidth - (screenWidth - listWidth) - 23 - 5, 20, 10, 10);
				graphics.fillRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				graphics.drawImage(checkIcon, ((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(2049432);

				// The square gets an outline only when checkState is 1.
				if (checkState == 1) {
					graphics.drawRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				}

				clipText = true;
				// The text is drawn with width screenWidth + 300, so this 195-pixel clip is what
				// bounds it. The clip must be reset afterwards, or the list below would be cut
				// away.
				graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
				drawWrappedText("" + inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
				clipText = false;
				graphics.setClip(0, 0, screenWidth, screenHeight);

				// With no entries, labels[24] is shown instead of the list.
				if (itemCount > 0) {
					int index = scrollOffset;
					int row = 0;

					// The loop stops at the smaller of scrollOffset + visibleRows and itemCount,
					// so a short list draws fewer rows. selectedRow counts from the top of the
					// visible window.
					while (index < (scrollOffset + visibleRows > itemCount ? itemCount : scrollOffset + visibleRows)) {
						if (selectedRow == row) {
							// Rows are 15 + (15 >> 1) = 22 pixels apart, so row 2 starts at topY +
							// 5 + 60 + 44. entryIndices maps each list position to an itemNames
							// index and needs at least itemCount entries.
							graphics.drawImage(frameImage, (screenWidth - listWidth) >> 1, topY + 5 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
							drawScrollingText(itemNames[entryIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10, 0, 0);
						} else {
							drawScrollingText(itemNames[entryIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 5 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10, 0, -1);
						}

						++index;
						++row;
					}
				} else {
					drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				// arrowImage2 carries both arrows stacked, and each 14x7 clip window shows one of
				// them. The up arrow appears while the absolute position scrollOffset +
				// selectedRow is above 0.
				if (scrollOffset + selectedRow > 0) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17, 14, 7);
					graphics.drawImage(arrowImage2, (screenWidth - 14) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
				}

				if (scrollOffset + selectedRow < itemCount - 1) {
					// The clip sits 8 pixels lower and the image 6 pixels higher, so image rows 6
					// to 12 show through. This down arrow appears unless the last item is
					// selected.
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17 + 8, 14, 7);
					graphics.drawImage(arrowImage2, (screenWidth - 14) >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
				drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				// paintInputBox is drawn last so it lies above the list and the soft keys.
				paintInputBox(graphics);
				break;

			case 4: {

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(headerPanel, ((screenWidth - headerWidth2) >> 1), topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[7], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.fillRect((screenWidth - headerWidth2) >> 1, topY + glyphSizes[1] * 2, headerWidth2, 1);
				graphics.fillRect((screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 18, screenWidth - (screenWidth - listWidth), 1);
				clipText = true;
				// category must be 0 to 4, the size of burnerCategories.
				drawScrollingText(burnerCategories[category], graphics, (screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 3 - 9, 0, listWidth, 1, 1);
				clipText = false;
				int index = scrollOffset;
				int row = 0;

				// This list is not filtered: it is bounded by itemNames.length and indexes
				// itemNames directly.
				while (index < (scrollOffset + visibleRows > itemNames.length ? itemNames.length : scrollOffset + visibleRows)) {
					if (selectedRow == row) {
						// While inputMode is 2, the selected row loses its frame and style 1.
						if (inputMode != 2) {
							graphics.drawImage(frameImage, (screenWidth - listWidth) >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
							drawScrollingText(itemNames[index], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10 - 25, 0, 0);
						} else {
							drawScrollingText(itemNames[index], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, 0);
						}
					} else {
						drawScrollingText(itemNames[index], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, -1);
					}

					if (inputMode != 0 && lastDirection == scrollOffset + selectedRow) {
						// Minus binds tighter than shift, so the badge drops (frameCounter - 11)
						// >> 1 pixels; frameCounter 21 gives 5. Here lastDirection is compared
						// with the plain itemNames index scrollOffset + selectedRow.
						graphics.drawImage(badgeImage, ((screenWidth - listWidth) >> 1) + listWidth - 20, topY + 6 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (frameCounter - 11 >> 1), Graphics.TOP | Graphics.LEFT);
					}

					++index;
					++row;
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				// The amount box is 30 pixels high, with its top at screenHeight - bottomBarHeight
				// - 33 (7 + 30 - 4). With screenHeight 320 and bottomBarHeight 20 that is 267.
				graphics.fillRoundRect((screenWidth - headerWidth2) >> 1, screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), screenWidth - (screenWidth - headerWidth2), glyphSizes[1] * 2, glyphSizes[1], glyphSizes[1]);
				// Shift binds looser than +, so the 5 is halved along with the rest: x = (5 +
				// screenWidth - headerWidth2) >> 1. With widths 240 and 200 that is 22.
				graphics.drawImage(checkImage, 5 + (screenWidth - headerWidth2) >> 1, 5 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), Graphics.TOP | Graphics.LEFT);
				// By the same precedence, x = (10 + screenWidth - buttonWidth) >> 1. With widths
				// 240 and 180 that gives 35.
				drawParagraph(labels[5], graphics, 10 + (screenWidth - buttonWidth) >> 1, 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 1, screenWidth, 0);
				// screenWidth - (screenWidth - headerWidth2) equals headerWidth2 and is used here
				// as both x and width.
				drawParagraph(labels[6], graphics, screenWidth - (screenWidth - headerWidth2), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth - (screenWidth - headerWidth2), 2);
				String amountText;
				// When inputMode is 2 and no pop-up is open, the buffer is shown as typed, with a
				// caret on frames where blinkFrame is nonzero; an empty buffer then shows blank
				// rather than "0". Otherwise an empty buffer reads "0".
				if (inputMode == 2 && animCounter == 0) {
					if (blinkFrame != 0) {
						amountText = "" + inputBuffer.toString() + "|";
					} else {
						amountText = "" + inputBuffer.toString();
					}
				} else if (inputBuffer.length() == 0) {
					amountText = "0";
				} else {
					amountText = "" + inputBuffer.toString();
				}

				// The amount starts glyphSizes[0] + 5 = 19 pixels past cursorIndex, measured from
				// the box's left edge.
				drawParagraph(amountText, graphics, cursorIndex + glyphSizes[0] * 1 + 5 + (screenWidth - headerWidth2 >> 1), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth, 0);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				if (scrollOffset + selectedRow > 0) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17, 14, 7);
					graphics.drawImage(arrowImage2, (screenWidth - 14) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
				}

				if (scrollOffset + selectedRow < itemNames.length - 1) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17 + 8, 14, 7);
					graphics.drawImage(arrowImage2, (screenWidth - 14) >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				// errorCode -1 means no message. Values 0 to 6 index errorMessages and replace the
				// soft-key labels with the hint pop-up. keyCode is used as the pop-up width and
				// columnCount as its lift above the bottom bar.
				if (errorCode >= 0) {
					graphics.drawImage(hintImage, screenWidth - keyCode >> 1, screenHeight - bottomBarHeight - columnCount - 25, Graphics.TOP | Graphics.LEFT);
					drawParagraph(errorMessage, graphics, (screenWidth - keyCode >> 1) + 26, screenHeight - bottomBarHeight - columnCount - 5 - glyphSizes[1], 0, keyCode - 28, 1);
					// (screenWidth - width) >> 1 centres the line, because minus is applied before
					// the shift.
					drawFlowText(errorMessages[errorCode], graphics, screenWidth - measureTextWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - columnCount + 5 + glyphSizes[1] * 3);
				} else {
					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}
				break;
			}

			case 5: {

				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(headerPanel, ((screenWidth - headerWidth2) >> 1), topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[4], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.fillRect((screenWidth - headerWidth2) >> 1, topY + glyphSizes[1] * 2, headerWidth2, 1);
				graphics.drawRoundRect((screenWidth - listWidth) >> 1, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), screenWidth - (screenWidth - listWidth) - 23 - 5, glyphSizes[1] + 4, 10, 10);
				graphics.fillRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				graphics.drawImage(checkIcon, ((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23 + 7, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1) + 5, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(2049432);
				if (checkState == 1) {
					graphics.drawRect(((screenWidth - listWidth) >> 1) + (screenWidth - (screenWidth - listWidth)) - 23, topY + glyphSizes[1] * 2 + (glyphSizes[1] >> 1), 23, 20);
				}

				graphics.setClip(25, topY + glyphSizes[1] * 3 - 5 - 1, 195, glyphSizes[1] + 2);
				// Search text is drawn with clipText only when inputMode is 0.
				if (inputMode == 0) {
					clipText = true;
					drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
					clipText = false;
				} else {
					clipText = false;
					drawWrappedText(inputText.toString(), graphics, 25, topY + glyphSizes[1] * 3 - 5, 0, screenWidth + 300, 0);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (itemCount > 0) {
					int index = scrollOffset;
					int row = 0;

					while (index < (scrollOffset + visibleRows > itemCount ? itemCount : scrollOffset + visibleRows)) {
						if (selectedRow == row) {
							if (inputMode != 2) {
								graphics.drawImage(frameImage, (screenWidth - listWidth) >> 1, topY + 4 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)), Graphics.TOP | Graphics.LEFT);
								drawScrollingText(itemNames[entryIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 1, listWidth - 10 - 25, 0, 0);
							} else {
								drawScrollingText(itemNames[entryIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, 0);
							}
						} else {
							drawScrollingText(itemNames[entryIndices[index]], graphics, ((screenWidth - listWidth) >> 1) + 5, topY + 4 + glyphSizes[1] * 4 + row * (glyphSizes[1] + (glyphSizes[1] >> 1)) + 3, 0, listWidth - 10 - 25, 0, -1);
						}

						// This list is filtered, so lastDirection is compared through
						// entryIndices. In both list screens it holds an itemNames index.
						if (inputMode != 0 && lastDirection == entryIndices[scrollOffset + selectedRow]) {
							graphics.drawImage(badgeImage, ((screenWidth - listWidth) >> 1) + listWidth - 20, topY + 6 + glyphSizes[1] * 4 + selectedRow * (glyphSizes[1] + (glyphSizes[1] >> 1)) + (frameCounter - 11 >> 1), Graphics.TOP | Graphics.LEFT);
						}

						++index;
						++row;
					}
				} else {
					drawParagraph(labels[24], graphics, 0, topY + 5 + glyphSizes[1] * 7, 0, screenWidth, 1);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.setColor(16777215);
				graphics.fillRoundRect((screenWidth - headerWidth2) >> 1, screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), screenWidth - (screenWidth - headerWidth2), glyphSizes[1] * 2, glyphSizes[1], glyphSizes[1]);
				// As above, the check image x is (5 + screenWidth - headerWidth2) >> 1.
				graphics.drawImage(checkImage, 5 + (screenWidth - headerWidth2) >> 1, 5 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[5], graphics, 10 + (screenWidth - buttonWidth) >> 1, 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 1, screenWidth, 0);
				drawParagraph(labels[6], graphics, screenWidth - (screenWidth - headerWidth2), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth - (screenWidth - headerWidth2), 2);
				String amountText;
				if (inputMode == 2 && animCounter == 0) {
					if (blinkFrame != 0) {
						amountText = "" + inputBuffer.toString() + "|";
					} else {
						amountText = "" + inputBuffer.toString();
					}
				} else if (inputBuffer.length() == 0) {
					amountText = "0";
				} else {
					amountText = "" + inputBuffer.toString();
				}

				drawParagraph(amountText, graphics, cursorIndex + glyphSizes[0] * 1 + 5 + (screenWidth - headerWidth2 >> 1), 7 + screenHeight - (bottomBarHeight + ((glyphSizes[1] >> 1) + glyphSizes[1] * 2) - 4), 0, screenWidth, 0);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				if (scrollOffset + selectedRow > 0) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17, 14, 7);
					graphics.drawImage(arrowImage2, (screenWidth - 14) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
				}

				if (scrollOffset + selectedRow < itemCount - 1) {
					graphics.setClip((screenWidth - 14) >> 1, screenHeight - 17 + 8, 14, 7);
					graphics.drawImage(arrowImage2, (screenWidth - 14) >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
				}

				graphics.setClip(0, 0, screenWidth, screenHeight);
				if (errorCode >= 0) {
					graphics.drawImage(hintImage, screenWidth - keyCode >> 1, screenHeight - bottomBarHeight - columnCount - 25, Graphics.TOP | Graphics.LEFT);
					drawParagraph(errorMessage, graphics, (screenWidth - keyCode >> 1) + 26, screenHeight - bottomBarHeight - columnCount - 5 - glyphSizes[1], 0, keyCode - 28, 1);
					drawFlowText(errorMessages[errorCode], graphics, screenWidth - measureTextWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - columnCount + 5 + glyphSizes[1] * 3);
				} else {
					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}

				paintInputBox(graphics);
				break;
			}

			case 7: {

				// The panel is centred; boxX centres a 185-pixel row in it and boxY centres a
				// 30-pixel row in frameHeight. frameWidth 220 on a 240 screen gives left 10 and
				// boxX 27.
				int left = (screenWidth - frameWidth) >> 1;
				int boxY = topY + (frameHeight - glyphSizes[1] * 2 >> 1);
				int padding = 0;
				int boxX = (frameWidth - 185 >> 1) + left;
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(framePanel, left, topY, Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[8], graphics, 0, topY + (glyphSizes[1] >> 1), 0, screenWidth, 1);
				graphics.setColor(5950196);
				// This separator ends at 240 - left, mirroring left about a 240-pixel width rather
				// than screenWidth.
				graphics.drawLine(left, topY + glyphSizes[1] * 2, 240 - left, topY + glyphSizes[1] * 2);
				// selectedRow is the focused field: 0 the foodNameBuffer box, 1 the unit box, 2
				// the open unit list, 3 the labels[9] button, 4 the buttonLabels[7] button. Only 0
				// gets the filled highlight here; the others are outlined after the totals.
				if (selectedRow == 0) {
					graphics.setColor(549107);
					graphics.fillRoundRect(boxX - 1, boxY - 1, cursorIndex + 2, animStep + 2, 23, 23);
				}

				graphics.drawImage(checkImage, boxX, boxY, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(5556468);
				graphics.drawRoundRect(boxX + cursorIndex + glyphSizes[0] - 5, boxY, 74, 20, 10, 10);
				graphics.setColor(8771319);
				graphics.drawLine(boxX + cursorIndex + glyphSizes[0] + 50, boxY, boxX + cursorIndex + glyphSizes[0] + 50, boxY + 20);
				// An 11x11 clip with the image drawn 10 pixels left of it shows only columns 10 to
				// 20 of arrowImage1.
				graphics.setClip(boxX + cursorIndex + glyphSizes[0] + 50 + 3, boxY + 5, 11, 11);
				graphics.drawImage(arrowImage1, boxX + cursorIndex + glyphSizes[0] + 51 + 3 - 11, boxY + 5, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(checkImage, left + (frameWidth - cursorIndex >> 1), topY + frameHeight - (animStep + 5), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[9], graphics, left + (frameWidth - cursorIndex >> 1), topY + frameHeight - (animStep + 2), 1, cursorIndex, 1);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				// The caret shows when blinkFrame is 0, the opposite phase from states 4 and 5,
				// and only while the first field is focused and no pop-up is open.
				if (blinkFrame == 0 && selectedRow == 0 && animCounter == 0) {
					drawParagraph("" + foodNameBuffer.toString(), graphics, boxX, boxY + 4, 1, cursorIndex, 1);
					drawGlyphText("|", graphics, boxX + measureTextWidth(foodNameBuffer.toString()) + (cursorIndex - measureTextWidth(foodNameBuffer.toString()) >> 1), boxY + 4, 1);
				} else {
					String amountText;
					// An empty buffer reads "0.0" only when the box is not focused.
					if (foodNameBuffer.length() == 0 && selectedRow != 0) {
						amountText = "0.0";
					} else {
						amountText = "" + foodNameBuffer.toString();
					}

					drawParagraph(amountText, graphics, boxX, boxY + 4, 1, cursorIndex, 1);
				}

				// editCursor picks the unit label shown, so it must be 0 or 1.
				drawFlowText(rowLabels[editCursor], graphics, boxX + cursorIndex + glyphSizes[0] - 1, boxY + 3);
				graphics.drawImage(framePanel, left, topY + (frameHeight + 2), Graphics.TOP | Graphics.LEFT);
				drawParagraph(labels[10], graphics, 0, topY + (frameHeight + 2) + 6, 0, screenWidth, 1);
				graphics.setColor(5950196);
				graphics.drawLine(left, topY + (frameHeight + 2) + glyphSizes[1] * 2, 240 - left, topY + (frameHeight + 2) + glyphSizes[1] * 2);
				String totalText;
				// footerText must not be null; an empty one shows "0.0".
				if (footerText.length() <= 0) {
					totalText = "0.0";
				} else {
					totalText = footerText;
				}

				drawParagraph(totalText, graphics, 0, topY + (frameHeight + 2) + (frameHeight >> 1) - 12, 0, screenWidth, 1);
				graphics.setColor(5556468);
				graphics.fillRoundRect(screenWidth - measureTextWidth(buttonLabels[7]) - 20 >> 1, topY + (frameHeight + 2) + (frameHeight >> 1) + 12, measureTextWidth(buttonLabels[7]) + 20, animStep, 25, 25);
				drawParagraph(buttonLabels[7], graphics, 0, topY + (frameHeight + 2) + (frameHeight >> 1) + 12 + 3, 1, screenWidth, 1);
				switch (selectedRow) {
					case 1:

						graphics.setColor(549107);
						graphics.drawRoundRect(boxX + cursorIndex + glyphSizes[0] - 5, boxY, 74, 20, 10, 10);
						break;

					case 2:

						// unit drop-down list
						graphics.setColor(16777215);
						// The list is 35 pixels high with rows every 17 pixels, which is room for
						// the two rowLabels. cellRow, 0 or 1, moves the highlight.
						graphics.fillRect(boxX + cursorIndex + glyphSizes[0], 20 + boxY, 65, 35);
						graphics.setColor(6913424);
						graphics.drawRect(boxX + cursorIndex + glyphSizes[0], 20 + boxY, 64, 35);
						graphics.setColor(12899837);
						graphics.fillRect(boxX + cursorIndex + glyphSizes[0] + 1, 20 + boxY + cellRow * 17, 63, 18);
						graphics.setColor(549107);
						graphics.drawRoundRect(boxX + cursorIndex + glyphSizes[0] - 5, boxY, 74, 20, 10, 10);

						for (int unit = 0; unit < rowLabels.length; ++unit) {
							drawFlowText(rowLabels[unit], graphics, boxX + cursorIndex + glyphSizes[0] + 2, 21 + boxY + unit * 17);
						}
						break;

					case 3:

						graphics.setColor(549107);
						graphics.drawRoundRect(left + (frameWidth - cursorIndex >> 1), topY + frameHeight - (animStep + 5), cursorIndex, animStep, 25, 25);
						break;

					case 4:

						graphics.setColor(549107);
						graphics.drawRoundRect((screenWidth - measureTextWidth(buttonLabels[7]) >> 1) - 10, topY + (frameHeight + 2) + (frameHeight >> 1) + 12, measureTextWidth(buttonLabels[7]) + 20, animStep, 25, 25);
						break;

					default:
						break;

				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				if (errorCode >= 0) {
					graphics.drawImage(hintImage, screenWidth - keyCode >> 1, screenHeight - bottomBarHeight - columnCount - 25, Graphics.TOP | Graphics.LEFT);
					drawParagraph(errorMessage, graphics, (screenWidth - keyCode >> 1) + 26, screenHeight - bottomBarHeight - columnCount - 2 - glyphSizes[1], 0, keyCode - 28, 1);
					drawFlowText(errorMessages[errorCode], graphics, screenWidth - measureTextWidth(errorMessages[errorCode]) >> 1, screenHeight - bottomBarHeight - columnCount + 2 + glyphSizes[1] * 3);
				} else {
					drawParagraph(buttonLabels[0], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				}
				break;
			}

			// These states are drawn entirely by paintScreen.
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				paintScreen(graphics);
				break;

			case 20: {

				// month calendar
				graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(headerImage, 12, topY, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(5556212);
				graphics.fillRect(12, topY + 27, headerWidth, 1);
				graphics.fillRect(12, topY + calendarHeight - 26, headerWidth, 1);
				// monthIndex must be 0 to 11, and each month name needs at least 3 characters for
				// substring(0, 3).
				drawParagraph(monthNames[monthIndex] + " " + textMode, graphics, 0, topY + 6, 0, screenWidth, 1);
				// menuIndex is static, so it is shared across instances, and it must stay below 7.
				drawParagraph(menuItems[menuIndex], graphics, 23, topY + calendarHeight - 20, 0, screenWidth, 0);
				drawParagraph("" + colorMode + " " + monthNames[monthIndex].substring(0, 3) + " " + textMode, graphics, 12 + headerWidth - 10, topY + calendarHeight - 20, 0, screenWidth, 2);
				// Weekday columns are 29 pixels apart starting at x 27, two pixels right of the
				// day grid.
				drawSmallText("D", graphics, 27, topY + 27 + 9);
				drawSmallText("L", graphics, 56, topY + 27 + 9);
				drawSmallText("M", graphics, 85, topY + 27 + 9);
				drawSmallText("M", graphics, 114, topY + 27 + 9);
				drawSmallText("G", graphics, 143, topY + 27 + 9);
				drawSmallText("V", graphics, 172, topY + 27 + 9);
				drawSmallText("S", graphics, 201, topY + 27 + 9);
				graphics.setColor(5556724);
				// cursorX and cursorY are absolute, not offset by topY. cursorX also serves as the
				// progress-bar width in state 0.
				graphics.fillRect(cursorX - 1, cursorY + 4, 24, 17);
				// The grid has 42 cells, 6 rows of 7. Cell i sits at x 25 + (i % 7) * 29, y topY +
				// 56 + (i / 7) * 21; cell 9 is column 2, row 1, at x 83, y topY + 77. dayNumbers
				// needs 42 entries, and a 0 leaves its cell without a number.
				for (int day = 1; day <= 42; day++) {
					if (dayEnabled[day - 1] || dayHighlighted[day - 1]) {
						graphics.drawImage(dayMarkImage, 25 + (day - 1) % 7 * 29, topY + 27 + 9 + 20 + (day - 1) / 7 * 21, Graphics.TOP | Graphics.LEFT);
					}
					if (dayNumbers[day - 1] != 0) {
						drawSmallText("" + dayNumbers[day - 1], graphics, 25 + (day - 1) % 7 * 29, topY + 27 + 9 + 20 + (day - 1) / 7 * 21);
					}
				}

				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				// currentState 0 and 2 show buttonLabels[3] on the right, 1 shows buttonLabels[2],
				// and other values leave the soft keys blank.
				switch (currentState) {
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

			case 21:
			case 23: {

				// day summary: two lists
				graphics.drawImage(background, 0, -16, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(16777215);
				graphics.fillRoundRect(12, topY, 217, 25, 15, 15);
				drawParagraph("" + colorMode + " " + monthNames[monthIndex] + " " + textMode, graphics, 0, topY + 5, 0, screenWidth, 1);
				int panelY = topY + 25 + 5;
				graphics.setColor(16777215);
				graphics.fillRoundRect(12, panelY, 217, 95, 20, 20);
				graphics.setColor(5556212);
				graphics.drawLine(12, panelY + 70, 229, panelY + 70);
				// In state 23 the first panel stays empty and the second shows "LOADING..".
				if (screenState == 21) {
					if (colCount > 0) {
						// At most firstVisible rows are drawn, starting at colScroll and bounded
						// by colCount. The entry arrays hold 10, so colCount and foodCount must
						// not exceed 10. actionType 0 marks the first list active, with actionCode
						// as its highlighted row.
						for (int entry = colScroll; entry < colScroll + firstVisible && entry < colCount; ++entry) {
							if (actionCode == entry && actionType == 0) {
								graphics.setColor(5556212);
								graphics.fillRoundRect(17, panelY + 4 + (entry - colScroll) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 207, glyphSizes[1] + 3, 10, 10);
								// entryMinutes maps each row to a foodNames2 index.
								drawScrollingText(foodNames2[entryMinutes[entry]], graphics, 22, panelY + 5 + (entry - colScroll) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 120, 0, 0);
								drawScrollingText(entryLabels[entry], graphics, 219, panelY + 5 + (entry - colScroll) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 67, 2, 1);
							} else {
								drawScrollingText(foodNames2[entryMinutes[entry]], graphics, 22, panelY + 5 + (entry - colScroll) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 120, 0, -1);
								drawScrollingText(entryLabels[entry], graphics, 219, panelY + 5 + (entry - colScroll) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 67, 2, -1);
							}
						}

						drawParagraph(labels[11], graphics, 22, panelY + 70 + 5, 0, screenWidth, 0);
						drawScrollingText("" + firstFooter, graphics, 222, panelY + 70 + 5, 0, 65, 2, 2);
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
				if (foodCount > 0 && screenState == 21) {
					// The second list shows up to defaultSpeed rows from dayStart. actionType 1
					// with actionArg highlights its row, and entryMeals maps each row to an
					// allItems index.
					for (int entry = dayStart; entry < dayStart + defaultSpeed && entry < foodCount; ++entry) {
						if (actionArg == entry && actionType == 1) {
							graphics.setColor(5556212);
							graphics.fillRoundRect(17, secondPanelY + 4 + (entry - dayStart) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 207, glyphSizes[1] + 3, 10, 10);
							drawScrollingText("" + entryQuantities[entry] + " " + labels[13] + "  " + allItems[entryMeals[entry]], graphics, 22, secondPanelY + 5 + (entry - dayStart) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 120, 0, 0);
							drawScrollingText(entryNotes[entry], graphics, 219, secondPanelY + 5 + (entry - dayStart) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 1, 67, 2, 1);
						} else {
							drawScrollingText("" + entryQuantities[entry] + " " + labels[13] + "  " + allItems[entryMeals[entry]], graphics, 22, secondPanelY + 5 + (entry - dayStart) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 120, 0, -1);
							drawScrollingText(entryNotes[entry], graphics, 219, secondPanelY + 5 + (entry - dayStart) * (glyphSizes[1] + (glyphSizes[1] >> 1)), 0, 67, 2, -1);
						}
					}

					drawParagraph(labels[14], graphics, 22, secondPanelY + 70 + 5, 0, screenWidth, 0);
					drawScrollingText("" + foodTotal, graphics, 222, secondPanelY + 70 + 5, 0, 70, 2, 3);
				} else if (screenState == 23) {
					drawParagraph("LOADING..", graphics, 0, secondPanelY + 32, 0, screenWidth, 1);
				} else {
					drawParagraph(labels[12], graphics, 0, secondPanelY + 32, 0, screenWidth, 1);
					drawParagraph(labels[14], graphics, 22, secondPanelY + 70 + 5, 0, screenWidth, 0);
				}

				// actionType 0 or -10 puts the side arrows at y 137; any other value puts them at
				// y 237. These y values are absolute, not based on topY.
				int arrowY = actionType != -10 && actionType != 0 ? 195 : 95;
				graphics.setClip(3, arrowY + 42, 7, 13);
				// The same image is reused sideways. A 7x13 clip with the image at x -4 shows its
				// columns 7 to 13 on the left; drawn at 231 it shows columns 0 to 6 on the right.
				graphics.drawImage(arrowImage2, -4, arrowY + 42, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(231, arrowY + 42, 7, 13);
				graphics.drawImage(arrowImage2, 231, arrowY + 42, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(0, 0, screenWidth, screenHeight);
				graphics.drawImage(bottomBar, 0, screenHeight - bottomBarHeight, Graphics.TOP | Graphics.LEFT);
				// animCounter 0 means the options pop-up is closed. Values 1 to 3 mark the
				// highlighted item, and the highlight bar moves 16 pixels per item.
				if (animCounter == 0) {
					drawParagraph(buttonLabels[4], graphics, 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth, 0);
					drawParagraph(buttonLabels[2], graphics, screenWidth - 2, screenHeight - glyphSizes[1] - 2, 2, screenWidth - 2, 2);
				} else {
					// options pop-up menu
					graphics.setColor(6724044);
					graphics.fillRect(0, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4, 104, 57);
					graphics.setColor(16777215);
					graphics.fillRect(1, 4 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 1, 102, 54);
					graphics.setColor(6724044);
					graphics.fillRect(3, 5 + (screenHeight - bottomBarHeight) - glyphSizes[1] * 4 + 2 + (animCounter - 1) * 16, 98, 18);
					switch (animCounter) {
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

				switch (actionType) {
					case 0:
						// The down arrow shows until colScroll reaches firstMax, and the up arrow
						// once colScroll is past 0. The second list applies the same rule with
						// dayStart and dayEnd.
						if (firstMax > 0 && colScroll != firstMax) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
							graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
						}

						if (colScroll > 0) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
							graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
						}
						break;

					case 1:
						if (dayEnd > 0 && dayStart != dayEnd) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17 + 8, 14, 7);
							graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17 + 8 - 6, Graphics.TOP | Graphics.LEFT);
						}

						if (dayStart > 0) {
							graphics.setClip(screenWidth - 14 >> 1, screenHeight - 17, 14, 7);
							graphics.drawImage(arrowImage2, screenWidth - 14 >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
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
}
