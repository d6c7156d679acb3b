/*
 * Holds the per-device layout chosen by a resolution code: a 17-point x and y grid, screen size,
 * fonts, soft-key and arrow key codes, and title anchor points. The drawing helpers use this state
 * for outlined text, tiled backgrounds, clipped image frames and soft-key titles, and the clipping
 * ones reset the clip to the full screen size stored here. It also supplies bounded random numbers
 * with a per-slot repeat limit and keeps ints in RMS record stores, opening and closing the store
 * on each call through the shared recordStore field.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ScreenConfig {
	/**
	 * Grid coordinates indexed 0 to 16; callers place items at these points rather than at raw
	 * pixels.
	 */
	public int[] xPositions;
	public int[] yPositions;

	public int screenWidth;
	public int screenHeight;

	public int columnCount;
	/**
	 * Vertical spacing unit; MenuCanvas adds five of these to one grid row for each menu line.
	 */
	public int rowUnit;

	public int titleX;
	public int titleY;
	public int subtitleX;
	public int subtitleY;

	public int keyFire;
	public int keyExit;
	public int keyOk;

	public int keyUp;
	public int keyDown;
	public int keyLeft;
	public int keyRight;

	public int key0;
	public int key1;
	public int key2;
	public int key3;
	public int key4;
	public int key5;
	public int key6;
	public int key7;
	public int key8;
	public int key9;
	public int keyStar;
	public int keyHash;
	/**
	 * Bit sets of key codes built at the end of the constructor, each code folded to one bit by
	 * Java's shift rule.
	 */
	public int navKeyMask;
	public int validKeyMask;

	public Font labelFont;
	public Font smallFont;
	public Font titleFont;
	public Font bodyFont;

	public static final int COLOR_BLACK   = 0x000000;
	public static final int COLOR_WHITE   = 0xFFFFFF;
	public static final int COLOR_RED     = 0xFF4040;
	public static final int COLOR_GREEN   = 0x00A650;
	public static final int COLOR_BLUE    = 0x0000FF;
	public static final int COLOR_YELLOW  = 0xFFD800;
	public static final int COLOR_ORANGE  = 0xFFCC33;
	public static final int COLOR_CYAN    = 0x00EEFF;

	public RecordStore recordStore               = null;

	public Random random;
	/**
	 * Per-slot state for randomNoRepeat with 15 slots, so slot must be 0 to 14. Both start at
	 * zero, so a first draw of 0 in a slot counts as a repeat.
	 */
	public int[] lastValues;
	public int[] repeatCounts;

	public int reserved1 = 0;
	public int reserved2 = 0;

	public long startTimeMillis;

	/**
	 * A resolution outside 0 to 6 matches no case and leaves sizes and grids at zero and the fonts
	 * null. Case 0 never sets keyFire, so it stays 0.
	 */
	public ScreenConfig(int resolution) {
		this.key0   = '0';
		this.key1   = '1';
		this.key2   = '2';
		this.key3   = '3';
		this.key4   = '4';
		this.key5   = '5';
		this.key6   = '6';
		this.key7   = '7';
		this.key8   = '8';
		this.key9   = '9';
		this.keyStar = '*';
		this.keyHash = '#';

		this.xPositions    = new int[17];
		this.yPositions    = new int[17];
		this.lastValues    = new int[15];
		this.repeatCounts  = new int[15];
		this.random        = new Random();
		this.startTimeMillis = System.currentTimeMillis();

		switch (resolution) {
		case 0:
			// Points are eight pixels apart, so index 16 lands on 128, the screen edge, on both
			// axes.
			for (int i = 0; i < 17; i++) {
				this.xPositions[i] = i * 8;
				this.yPositions[i] = i * 8;
			}

			this.columnCount  = 2;
			this.rowUnit       = 2;
			this.screenWidth   = 128;
			this.screenHeight  = 128;

			this.titleX        = 2;
			this.titleY        = 126;
			this.subtitleX     = 126;
			this.subtitleY     = 126;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL);

			this.keyOk         = -6;
			this.keyExit       = -7;
			this.keyUp         = -1;
			this.keyDown       = -2;
			this.keyLeft       = -3;
			this.keyRight      = -4;
			break;

		case 1:
			for (int i = 0; i < 17; i++) {
				this.xPositions[i] = i * 11;
				this.yPositions[i] = i * 13;
			}

			this.screenWidth   = 176;
			this.screenHeight  = 208;
			this.columnCount   = 3;
			this.rowUnit        = 3;

			this.keyOk         = -6;
			this.keyExit       = -7;
			this.keyFire       = -5;
			this.keyUp         = -1;
			this.keyDown       = -2;
			this.keyLeft       = -3;
			this.keyRight      = -4;

			this.titleX        = 5;
			this.titleY        = 205;
			this.subtitleX     = 171;
			this.subtitleY     = 205;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL);
			break;

		case 2:
			for (int i = 0; i < 17; i++) {
				this.yPositions[i] = i * 10;
			}

			// x steps alternate 8 and 7 pixels so seventeen points span the 120-pixel width.
			this.xPositions[0]  = 0;
			this.xPositions[1]  = 8;
			this.xPositions[2]  = 15;
			this.xPositions[3]  = 23;
			this.xPositions[4]  = 30;
			this.xPositions[5]  = 38;
			this.xPositions[6]  = 45;
			this.xPositions[7]  = 53;
			this.xPositions[8]  = 60;
			this.xPositions[9]  = 68;
			this.xPositions[10] = 75;
			this.xPositions[11] = 83;
			this.xPositions[12] = 90;
			this.xPositions[13] = 98;
			this.xPositions[14] = 105;
			this.xPositions[15] = 113;
			this.xPositions[16] = 120;

			this.screenWidth   = 120;
			this.screenHeight  = 160;
			this.columnCount   = 2;
			this.rowUnit        = 3;

			this.titleX        = 2;
			this.titleY        = 158;
			this.subtitleX     = 118;
			this.subtitleY     = 158;

			this.keyOk         = -20;
			this.keyExit       = -21;
			this.keyFire       = -22;
			this.keyUp         = -10;
			this.keyDown       = -11;
			this.keyLeft       = -12;
			this.keyRight      = -13;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL);
			break;

		case 3:
			for (int i = 0; i < 17; i++) {
				this.xPositions[i] = i * 8;
				this.yPositions[i] = i * 8;
			}

			this.columnCount   = 2;
			this.rowUnit        = 2;
			this.screenWidth   = 128;
			this.screenHeight  = 128;

			this.titleX        = 2;
			this.titleY        = 126;
			this.subtitleX     = 126;
			this.subtitleY     = 126;

			this.keyOk         = -6;
			this.keyExit       = -7;
			this.keyFire       = -5;
			this.keyUp         = -1;
			this.keyDown       = -2;
			this.keyLeft       = -3;
			this.keyRight      = -4;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL);
			break;

		case 4:
			for (int i = 0; i < 17; i++) {
				this.yPositions[i] = i * 5;
			}

			// Steps are mostly 6 pixels with an occasional 7 so xPositions[16] reaches the
			// 101-pixel width.
			this.xPositions[0]  = 0;
			this.xPositions[1]  = 6;
			this.xPositions[2]  = 12;
			this.xPositions[3]  = 18;
			this.xPositions[4]  = 25;
			this.xPositions[5]  = 31;
			this.xPositions[6]  = 37;
			this.xPositions[7]  = 43;
			this.xPositions[8]  = 50;
			this.xPositions[9]  = 56;
			this.xPositions[10] = 62;
			this.xPositions[11] = 68;
			this.xPositions[12] = 75;
			this.xPositions[13] = 81;
			this.xPositions[14] = 87;
			this.xPositions[15] = 94;
			this.xPositions[16] = 101;

			this.columnCount   = 1;
			this.rowUnit        = 1;
			this.screenWidth   = 101;
			this.screenHeight  = 80;

			this.titleX        = 1;
			this.titleY        = 79;
			this.subtitleX     = 100;
			this.subtitleY     = 79;

			this.keyOk         = -1;
			this.keyExit       = -4;
			this.keyFire       = -5;
			this.keyUp         = -59;
			this.keyDown       = -60;
			this.keyLeft       = -61;
			this.keyRight      = -62;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_MEDIUM);
			break;

		case 5:
			for (int i = 0; i < 17; i++) {
				this.xPositions[i] = i * 15;
				this.yPositions[i] = i * 15;
			}
			// 16 * 15 would be 240, so the last row is pulled in to the 238-pixel screen height.
			this.yPositions[16] = 238;

			this.columnCount   = 4;
			this.rowUnit        = 5;
			this.screenWidth   = 240;
			this.screenHeight  = 238;

			this.titleX        = 5;
			this.titleY        = 235;
			this.subtitleX     = 230;
			this.subtitleY     = 235;

			this.keyOk         = -6;
			this.keyExit       = -7;
			this.keyFire       = -5;
			this.keyUp         = -1;
			this.keyDown       = -2;
			this.keyLeft       = -3;
			this.keyRight      = -4;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL);
			break;

		case 6:
			for (int i = 0; i < 17; i++) {
				this.xPositions[i] = i * 13;
				this.yPositions[i] = i * 11;
			}
			// Likewise 16 * 11 is 176, trimmed to the 172-pixel height.
			this.yPositions[16] = 172;

			this.columnCount   = 3;
			this.rowUnit        = 3;
			this.screenWidth   = 208;
			this.screenHeight  = 172;

			this.titleX        = 5;
			this.titleY        = 170;
			this.subtitleX     = 198;
			this.subtitleY     = 170;

			this.keyOk         = -6;
			this.keyExit       = -7;
			this.keyFire       = -5;
			this.keyUp         = -1;
			this.keyDown       = -2;
			this.keyLeft       = -3;
			this.keyRight      = -4;

			this.labelFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.bodyFont      = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			this.titleFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
			this.smallFont     = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,  Font.SIZE_SMALL);
			break;
		}

		// Java uses only the low five bits of an int shift count, so each code sets bit (code &
		// 31): '2' is 50 and sets bit 18, while -1 sets bit 31. Two different codes can therefore
		// set the same bit.
		this.navKeyMask   = (1 << this.key2) | (1 << this.key4) | (1 << this.key6) | (1 << this.key8)
			| (1 << this.keyRight) | (1 << this.keyLeft) | (1 << this.keyUp) | (1 << this.keyDown);

		// The same folding covers all ten digits, the arrows and the three soft keys; in case 0
		// keyFire is 0 and sets bit 0.
		this.validKeyMask = (1 << this.key1) | (1 << this.key2) | (1 << this.key3)
			| (1 << this.key4) | (1 << this.key5) | (1 << this.key6)
			| (1 << this.key7) | (1 << this.key8) | (1 << this.key9) | (1 << this.key0)
			| (1 << this.keyUp) | (1 << this.keyDown)
			| (1 << this.keyLeft) | (1 << this.keyRight)
			| (1 << this.keyOk) | (1 << this.keyExit) | (1 << this.keyFire);
	}

	/**
	 * The left title is anchored bottom-left at titleX, and the right title bottom-right at
	 * subtitleX. A null title is skipped. bodyFont is left set on g.
	 */
	public final void drawTitles(Graphics g, String leftTitle, String rightTitle, int color) {
		g.setFont(this.bodyFont);
		if (leftTitle != null) {
			drawOutlinedText(g, leftTitle, this.titleX, this.titleY, COLOR_WHITE, color, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (rightTitle != null) {
			drawOutlinedText(g, rightTitle, this.subtitleX, this.subtitleY, COLOR_WHITE, color, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Treats image as frameCount equal frames side by side and shows frame frameIndex at (x, y):
	 * the clip is one frame wide and the image is shifted left by that many frames. For a 60-pixel
	 * image with two frames, frame 1 is drawn at x - 30, so its pixels 30 to 59 appear. frameCount
	 * must be non-zero.
	 */
	public void drawImageClipped(Graphics g, Image image, int x, int y, int frameIndex, int frameCount) {
		int frameWidth = image.getWidth() / frameCount;
		g.setClip(x, y, frameWidth, image.getHeight());
		g.drawImage(image, x - frameWidth * frameIndex, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, this.screenWidth, this.screenHeight);
	}

	public final void drawTiledImage(Graphics g, Image image) {
		// The extra tile on each axis covers any remainder: 176 / 50 + 1 = 4 tiles reach 200
		// pixels. When the size divides evenly, one extra row or column lands off-screen.
		int tilesX = this.screenWidth / image.getWidth() + 1;
		int tilesY = this.screenHeight / image.getHeight() + 1;
		for (int row = 0; row < tilesY; row++) {
			for (int col = 0; col < tilesX; col++) {
				g.drawImage(image, col * image.getWidth(), row * image.getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the text four times in outlineColor, shifted one pixel up, left, down and right, then
	 * once in fillColor on top; the fill has to come last or the outline would cover it.
	 */
	public final void drawOutlinedText(Graphics g, String text, int x, int y, int outlineColor, int fillColor, int anchor) {
		g.setColor(outlineColor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.setColor(fillColor);
		g.drawString(text, x, y, anchor);
	}

	// Random value in [min, max] that limits how often the same value repeats in a slot
	public int randomNoRepeat(int min, int max, int maxRepeats, int slot) {
		boolean found   = false;
		int     result  = 0;
		while (!found) {
			// nextInt() % n lies between -(n - 1) and n - 1, so abs gives 0 to n - 1 and adding
			// min lands in [min, max]; for 1 to 6, n is 6.
			result = Math.abs(this.random.nextInt() % (max - min + 1)) + min;
			// A repeat of the slot's last value is accepted only while repeatCounts is below
			// maxRepeats, otherwise the loop draws again; maxRepeats 0 forbids any immediate
			// repeat, and a different value resets the count.
			if (result == this.lastValues[slot]) {
				if (this.repeatCounts[slot] < maxRepeats) {
					found = true;
					this.repeatCounts[slot]++;
				}
			} else {
				found = true;
				this.repeatCounts[slot] = 0;
			}
		}
		this.lastValues[slot] = result;
		return result;
	}

	/**
	 * Same mapping as randomNoRepeat without per-slot state; max - min + 1 must be non-zero, or
	 * the remainder throws ArithmeticException.
	 */
	public int randomInRange(int min, int max) {
		return Math.abs(this.random.nextInt() % (max - min + 1)) + min;
	}

	/**
	 * Opening with createIfNecessary true creates a missing store, so a store that did not exist
	 * is created and reported empty. Any exception reports false.
	 */
	public final boolean isStoreEmpty(String name) {
		boolean empty = false;
		try {
			this.recordStore = RecordStore.openRecordStore(name, true);
			if (this.recordStore.getNumRecords() < 1) {
				empty = true;
			}
			this.recordStore.closeRecordStore();
		} catch (Exception e) {
			// ignore
		}
		return empty;
	}

	/**
	 * Appends a one-byte zero record; in a fresh store RMS gives the first record ID 1, which
	 * saveInt and loadInt can then address. Each call adds another record.
	 */
	public final void initStore(String name) {
		try {
			this.recordStore = RecordStore.openRecordStore(name, true);
			byte[] data = new byte[1];
			data[0] = 0;
			this.recordStore.addRecord(data, 0, data.length);
			this.recordStore.closeRecordStore();
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * setRecord replaces an existing record with the four big-endian bytes of value, so
	 * recordIndex must already exist, for example from initStore.
	 */
	public final void saveInt(String name, int value, int recordIndex) {
		try {
			this.recordStore = RecordStore.openRecordStore(name, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			new DataOutputStream(baos).writeInt(value);
			byte[] data = baos.toByteArray();
			this.recordStore.setRecord(recordIndex, data, 0, data.length);
			this.recordStore.closeRecordStore();
		} catch (Exception e) {
			// A missing record skips the close above, so the store is closed here.
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception e2) {
				// ignore
			}
		}
	}

	/**
	 * Returns 0 when the store or record cannot be read. A record still holding only initStore's
	 * single byte makes readInt throw EOFException, so it also reads as 0 until saveInt has
	 * written it.
	 */
	public final int loadInt(String name, int recordIndex) {
		int value = 0;
		try {
			this.recordStore = RecordStore.openRecordStore(name, true);
			byte[] data = this.recordStore.getRecord(recordIndex);
			value = new DataInputStream(new ByteArrayInputStream(data)).readInt();
			this.recordStore.closeRecordStore();
		} catch (Exception e) {
			// A missing record skips the close above, so the store is closed here.
			try {
				this.recordStore.closeRecordStore();
			} catch (Exception e2) {
				// ignore
			}
		}
		return value;
	}
}
