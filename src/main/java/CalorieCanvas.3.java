import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class CalorieCanvas extends GameCanvas implements Runnable {
	public CalorieCounter midlet;
	public Thread gameThread;
	public int layoutMode;
	public int barHeight;
	public Image[] accentImages;
	public Image[] buttonImages;
	public Image backgroundImage;
	public Image arrowImage;
	public Image checkImage;
	public Image frameImage;
	public Image iconImage;
	public Image dawnImage;
	public int bottomBarHeight;
	public int footerHeight;
	public int barHeight2;
	public byte screenState = 0;
	public static byte menuIndex = 0;
	public String[] monthNames = new String[12];
	public static int appState = 0;
	public static long elapsedTime;
	public static long startTimeMillis;
	public static int[] dayNumbers;
	public static int colorMode;
	public static int firstWeekday;
	public static int monthIndex;
	public static int textMode;
	public static int cursorX;
	public static int cursorY;
	public int actionType = 0;
	public int actionArg = 0;
	public int actionCode = 0;
	public byte currentState = 0;
	public byte lastState = -1;
	public byte keyAction = 0;
	public long frameStartMillis = 0L;
	public static int screenWidth;
	public static int screenHeight;
	public byte accentTileWidth = 14;
	public byte accentTileHeight = 15;
	public boolean centered;
	public StringBuffer inputText;
	public int charIndex = 0;
	public int charIndex2 = 0;
	public int pageStart;
	public int editIndex = -1;
	public int animFrame;
	public int animCounter;
	public int blinkFrame;
	public int tapCount = 0;
	public StringBuffer inputBuffer;
	private int topY;
	public RecordStore diaryStore = null;
	public int currentDay;
	public int foodCount;
	public boolean[] dayEnabled = new boolean[42];
	public int colCount;

	/**
	 * Clears the 6 x 7 grid, then flags each day of the given 1-based month that has a record
	 * whose second int is positive.
	 */
	private void markRecordedDays(int month, int year) {
		for (int dayIndex = 0; dayIndex < 42; dayIndex++) {
			this.dayEnabled[dayIndex] = false;
		}
		int entryRecordId, mealCode;
		ByteArrayInputStream currentByteArrayInputStream;
		DataInputStream currentDataInputStream;
		int entryDate, entryYear, entryMonth, entryDay;
		try {
			RecordEnumeration enumerateRecords = this.diaryStore.enumerateRecords(null, null, true);
			while (enumerateRecords.hasNextElement()) {
				entryRecordId = enumerateRecords.nextRecordId();
				currentByteArrayInputStream = new ByteArrayInputStream(this.diaryStore.getRecord(entryRecordId));
				currentDataInputStream = new DataInputStream(currentByteArrayInputStream);
				// A record too short for both ints is skipped. Any other failure stops the scan,
				// leaving the later days unflagged.
				try {
					// the date is stored as an int of the form dMMyyyy or ddMMyyyy
					entryDate = currentDataInputStream.readInt();
					// Eight digits means a two-digit day, otherwise the day has one digit. For
					// example, 5032024 gives day 5, month 3, year 2024, and 15032024 gives day 15.
					if (Integer.toString(entryDate).length() == 8) {
						entryYear = Integer.parseInt(Integer.toString(entryDate).substring(4));
						entryMonth = Integer.parseInt(Integer.toString(entryDate).substring(2, 4));
						entryDay = Integer.parseInt(Integer.toString(entryDate).substring(0, 2));
					} else {
						entryYear = Integer.parseInt(Integer.toString(entryDate).substring(3));
						entryMonth = Integer.parseInt(Integer.toString(entryDate).substring(1, 3));
						entryDay = Integer.parseInt(Integer.toString(entryDate).substring(0, 1));
					}
					mealCode = currentDataInputStream.readInt();
					if ((month == entryMonth) && (year == entryYear) && mealCode > 0) {
						// Day 1 sits at cell firstWeekday, so day d is at firstWeekday + d - 1.
						this.dayEnabled[CalorieCanvas.firstWeekday + entryDay - 1] = true;
					}
				} catch (EOFException ef) {

				}

			}
		} catch (Exception ee2) {
		}
	}

	/**
	 * Lays out one month in dayNumbers, where 0 means an empty cell. Forward uses elapsedTime,
	 * which is the first day of the next month. Backward uses startTimeMillis, which is the last
	 * day of the previous month.
	 */
	private void buildCalendar(boolean navigateForward) {
		CalorieCanvas.menuIndex = 0;
		CalorieCanvas.appState = 0;
		CalorieCanvas.dayNumbers = new int[42];
		Calendar calendar = Calendar.getInstance();
		int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		int todayMonth = calendar.get(Calendar.MONTH);
		int todayYear = calendar.get(Calendar.YEAR);
		// Only on the first call is the calendar anchored to today.
		if (CalorieCanvas.elapsedTime == 0L) {
			long now = System.currentTimeMillis();
			CalorieCanvas.elapsedTime = getTodayMillis();
		}
		calendar.setTime(new Date(CalorieCanvas.elapsedTime));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		if (!navigateForward) {
			calendar.setTime(new Date(CalorieCanvas.startTimeMillis));
			calendar.set(Calendar.DAY_OF_MONTH, 1);
		}
		int shownMonth = calendar.get(Calendar.MONTH);
		// DAY_OF_WEEK counts Sunday as 1, so Sunday is column 0.
		CalorieCanvas.firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		CalorieCanvas.monthIndex = shownMonth;
		CalorieCanvas.textMode = calendar.get(Calendar.YEAR);
		markRecordedDays(CalorieCanvas.monthIndex + 1, CalorieCanvas.textMode);
		markMealSlots(CalorieCanvas.monthIndex + 1, CalorieCanvas.textMode);
		int nextMonth = shownMonth;
		long startOfMonth = calendar.getTime().getTime();
		long millis = 0L;
		int weekRow = 0;
		int cell = CalorieCanvas.firstWeekday;
		// Steps 24 hours at a time from the 1st until the month changes.
		while (nextMonth == shownMonth) {
			CalorieCanvas.dayNumbers[cell] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
			millis += 86400000L;
			calendar.setTime(new Date(startOfMonth + millis));
			nextMonth = calendar.get(Calendar.MONTH);
			// Saving these two anchors lets the next call move exactly one month in either
			// direction.
			if (shownMonth != nextMonth) {
				// last day of the previous month and first day of the next one
				CalorieCanvas.startTimeMillis = startOfMonth - 86400000L;
				CalorieCanvas.elapsedTime = startOfMonth + millis;
			}
			if (CalorieCanvas.dayNumbers[cell] == 1) {
				CalorieCanvas.menuIndex = (byte) cell;
				CalorieCanvas.colorMode = 1;
			}
			// A new row starts at each multiple of 7 after cell 0.
			if (cell % 7 == 0 && cell > 0) {
				++weekRow;
			}
			// In the current month, today replaces day 1 as the selection. menuIndex is the column
			// and appState is the row.
			if (CalorieCanvas.monthIndex == todayMonth && CalorieCanvas.textMode == todayYear
					&& CalorieCanvas.dayNumbers[cell] == todayDay) {
				CalorieCanvas.colorMode = todayDay;
				CalorieCanvas.menuIndex = (byte) (cell % 7);
				CalorieCanvas.appState = weekRow;
			}
			cell++;
		}
		// Cells are 29 px wide and 21 px tall.
		CalorieCanvas.cursorX = 22 + CalorieCanvas.menuIndex * 29;
		CalorieCanvas.cursorY = CalorieCanvas.screenHeight - this.bottomBarHeight - 10 - this.footerHeight + 48
				+ 21 * CalorieCanvas.appState;
	}

	/**
	 * Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. Milliseconds are not reset.
	 */
	private static long getTodayMillis() {
		final int targetHoD = 11;
		final int targetMoH = 12;
		final int targetSoM = 13;
		long todayMillis;
		final Calendar calendar = Calendar.getInstance();
		calendar.set(targetHoD, 0);
		calendar.set(targetMoH, 0);
		calendar.set(targetSoM, 0);
		todayMillis = calendar.getTime().getTime();
		return todayMillis;
	}

	/**
	 * Codes 1 to 4 move the selection by a week or a day, and 5 opens the selected day. Negative
	 * codes act like positive ones.
	 */
	public final void handleKeyAction(int keyCode) {
		try {
			switch (Math.abs(keyCode)) {
			case 1: {
				// one week back
				if (this.screenState == 20) {
					if ((CalorieCanvas.appState > 0) && (CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex
							+ (CalorieCanvas.appState - 1) * 7] != 0)) {
						CalorieCanvas.colorMode = CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex
								+ (CalorieCanvas.appState - 1) * 7];
						CalorieCanvas.appState = (CalorieCanvas.appState - 1 + 6) % 6;
					} else {
						// Moving past the grid rebuilds the neighbouring month. The selection
						// resets to day 1, or to today in the current month.
						buildCalendar(false);
					}
				}
			}
				break;
			case 2: {
				// one week forward
				if (this.screenState == 20) {
					if (CalorieCanvas.appState < 5 && dayNumbers[CalorieCanvas.menuIndex
							+ (CalorieCanvas.appState + 1) * 7] != 0) {
						CalorieCanvas.colorMode = dayNumbers[CalorieCanvas.menuIndex
								+ (CalorieCanvas.appState + 1) * 7];
						CalorieCanvas.appState = (CalorieCanvas.appState + 1) % 6;
					} else {
						buildCalendar(true);
					}
				}
			}
				break;
			case 3: {
				// one day back
				if (this.screenState == 20) {
					if ((CalorieCanvas.menuIndex > 0) && (CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex - 1
							+ CalorieCanvas.appState * 7] != 0)) {
						CalorieCanvas.colorMode = dayNumbers[CalorieCanvas.menuIndex - 1
								+ CalorieCanvas.appState * 7];
						CalorieCanvas.menuIndex = (byte) ((CalorieCanvas.menuIndex - 1 + 7) % 7);
					} else if (((CalorieCanvas.menuIndex == 0) && (CalorieCanvas.appState == 0))
							|| (CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex - 1
									+ CalorieCanvas.appState * 7] == 0)) {
						buildCalendar(false);
					} else {
						// Column 0 of a lower row wraps to column 6 of the row above.
						CalorieCanvas.colorMode = CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex - 1
								+ CalorieCanvas.appState * 7];
						CalorieCanvas.appState = (CalorieCanvas.appState - 1 + 6) % 6;
						CalorieCanvas.menuIndex = 6;
					}
				}
			}
				break;
			case 4: {
				// one day forward
				if ((this.screenState == 20)) {
					if ((CalorieCanvas.menuIndex < 6) && (CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex + 1
							+ CalorieCanvas.appState * 7] != 0)) {
						CalorieCanvas.colorMode = CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex + 1
								+ CalorieCanvas.appState * 7];
						CalorieCanvas.menuIndex = (byte) ((CalorieCanvas.menuIndex + 1) % 7);
					} else if (CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex + 1
							+ CalorieCanvas.appState * 7] != 0) {
						// Column 6 wraps to column 0 of the next row.
						CalorieCanvas.colorMode = CalorieCanvas.dayNumbers[CalorieCanvas.menuIndex + 1
								+ CalorieCanvas.appState * 7];
						CalorieCanvas.appState = (CalorieCanvas.appState + 1) % 6;
						CalorieCanvas.menuIndex = 0;
					} else {
						buildCalendar(true);
					}
				}
			}
				break;
			case 5:
				// Builds the same key that markRecordedDays decodes. Day 5 with monthIndex 2 in
				// 2024 gives "5" + "0" + "3" + "2024" = 5032024.
				String aSelectedDate = "" + CalorieCanvas.colorMode + ((CalorieCanvas.monthIndex < 9) ? ("" + 0) : ("")) + (CalorieCanvas.monthIndex + 1)
						+ CalorieCanvas.textMode;
				String aSelectedDateText = Integer.toString(CalorieCanvas.colorMode) + "    "
						+ monthNames[CalorieCanvas.monthIndex] + "    "
						+ Integer.toString(textMode);
				this.currentDay = Integer.parseInt(aSelectedDate);
				this.loadFoods();
				this.loadMeals();
				break;
			default:
				break;
			}
			CalorieCanvas.cursorX = 22 + CalorieCanvas.menuIndex * 29;
			CalorieCanvas.cursorY = CalorieCanvas.screenHeight - this.bottomBarHeight - 10 - this.footerHeight + 48
					+ 21 * CalorieCanvas.appState;
		} catch (Exception ee2) {
		}
	}

	/**
	 * The first call only sets animCounter to 1. actionType -10 and -9 keep the meal or food side
	 * while marking that list empty.
	 */
	private void advanceState() {
		if (animCounter == 0) {
			animCounter = 1;
			return;
		}
		switch (animCounter) {
		case 1:
			if (actionType == 0) {
				startCalculation(actionCode);
				if (colCount <= 0) {
					actionType = -10;
				}
				animCounter = 0;
				return;
			} else if (actionType == 1) {
				handleKeyAction2(actionArg);
				if (foodCount <= 0) {
					actionType = -9;
				}
				animCounter = 0;
			}
			return;
		case 2:
			if ((actionType == 0) || (actionType == -10)) {
				if (colCount > 0) {
					deleteMeal();
					animCounter = 0;
					actionType = -10;
				}
			} else if (((actionType == 1) || (actionType == -9)) && foodCount > 0) {
				deleteFoods();
				animCounter = 0;
				actionType = -9;
				return;
			}
			break;
		case 3:
			// Returns to the screen for whichever side was active.
			if ((actionType == -10) || (actionType == 0)) {
				screenState = 9;
			} else if ((actionType == -9) || (actionType == 1)) {
				screenState = 2;
			}
			lastState = currentState;
			tapCount = 0;
			inputBuffer.setLength(0);
			keyAction = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * The loop ends once gameThread refers to another thread or null.
	 */
	public final void run() {
		Thread currentThread = Thread.currentThread();
		while( currentThread == gameThread) {
			try {
				frameStartMillis = System.currentTimeMillis();
				++animFrame;
				if (this.keyAction == 0) {
					// commit the pending multi-tap letter once the key has been idle long enough
					if (this.centered && this.editIndex != -1) {
						++this.pageStart;
						// Commits after more than 15 idle frames, about 400 ms at the 25 ms
						// minimum frame.
						if (this.pageStart > 15 && this.tapCount == 0) {
							StringBuffer text;
							int index;
							if (this.charIndex == 0) {
								text = this.inputText;
								index = this.charIndex;
							} else {
								text = this.inputText;
								index = this.charIndex;
							}
							// Row 0 supplies the first character and row 1 the rest.
							text.setCharAt(index, this.multiTapLetters[this.charIndex == 0 ? 0 : 1][this.editIndex]
									.charAt(this.charIndex2));
							++this.charIndex;
							this.charIndex2 = 0;
							this.editIndex = -1;
							this.pageStart = 0;
						}
					}
					// Runs every 1024 frames.
					if ((animFrame & 0x3FF) == 0x0) {
						System.gc();
						animFrame = 0;
					}
					updateBlink();
					repaint();
				} else {
					prepareScreen();
				}
				frameStartMillis = System.currentTimeMillis() - frameStartMillis;
				if (frameStartMillis < 25L) {
					Thread.sleep(25L - frameStartMillis);
					continue;
				}
				// Frames longer than 25 ms are stretched to the next multiple of 32 ms. For
				// example, 40 ms gives (1 + 1) << 5 = 64, so the thread sleeps 24 ms.
				if (frameStartMillis < ((frameStartMillis >> 5) + 1L << 5)) {
					Thread.sleep(((frameStartMillis >> 5) + 1L << 5) - frameStartMillis);
					continue;
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}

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
			// Toggles the blink every 8 frames.
			if ((animFrame & 7) == 0) {
				blinkFrame = ((blinkFrame + 1) % 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hidden from frame 15, so the box disappears before the letter commits.
	 */
	private void paintInputBox(Graphics g) {
		if (this.editIndex == -1 || this.pageStart >= 15) {
			return;
		}
		int n = this.multiTapLetters[0][this.editIndex].length() * (this.accentTileWidth + 3);
		// Centres the letters. Four 14 px tiles with 3 px gaps make 68 px, so on a 240 px screen
		// they start at x = 86.
		int n2 = CalorieCanvas.screenWidth - n >> 1;
		g.setColor(16777215);
		g.fillRect(n2 - 10, this.topY, n + 20, 25);
		g.setColor(0);
		g.drawRect(n2 - 10, this.topY, n + 20, 25);
		byte b = 0;
		while (b < this.multiTapLetters[0][this.editIndex].length()) {
			if (b == this.charIndex2) {
				g.setColor(13428981);
				g.fillRect(n2 + b * (this.accentTileWidth + 3), this.topY + (25 - this.accentTileHeight >> 1),
						this.accentTileWidth + 1, this.accentTileHeight);
			}
			this.drawGlyphText(String.valueOf(this.multiTapLetters[0][this.editIndex].charAt(b)), g,
					n2 + b * (this.accentTileWidth + 3), this.topY + (25 - this.accentTileHeight >> 1), 0);
			++b;
		}
	}
}
