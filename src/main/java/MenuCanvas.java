/*
 * Presents a full-screen two-page menu of eight labels, four per page, moving a highlight with up
 * and down and switching pages with left and right. Layout and key codes come from a ScreenConfig
 * built for the midlet's storeSlot. Confirming or exiting sets pendingAction and starts a
 * background thread that repaints a loading or thanks screen, then either hands selectedIndex to
 * the midlet and starts that level or records the result and destroys the app. paint chooses among
 * three screens from the showLoading and showThanks flags that thread sets.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas {
	public Main midlet;
	public ScreenConfig config;
	public int selectedIndex;
	public int pageIndex;
	public int pageCount  = 2;
	public int itemCount  = 8;
	/**
	 * Row-to-label index table; drawMenuItems reads every label through it rather than indexing
	 * menuLabels directly.
	 */
	public int[] itemOrder;
	public boolean showLoading;
	public boolean showThanks;
	public int menuHeight;
	public int lineHeight;
	public int maxTextWidth;
	/**
	 * 0 means open the selected item and 1 means exit; the transition thread reads it after each
	 * pause.
	 */
	public int pendingAction;
	/**
	 * Set when a transition starts and not cleared anywhere in this class, so keyPressed stays
	 * blocked for the rest of that transition.
	 */
	public boolean transitionPending;
	public String statusText;
	public String[] menuLabels;
	public String okLabel   = "确定";
	public String exitLabel = "退出";

	public MenuCanvas(Main midlet) {
		this.midlet       = midlet;
		this.config       = new ScreenConfig(midlet.storeSlot);
		this.menuLabels   = new String[this.itemCount];
	        this.menuLabels[0]  = "度量衡转换";
                this.menuLabels[1]  = "个人所得税计算";
                this.menuLabels[2]  = "打折价速查";
                this.menuLabels[3]  = "视力检测";
                this.menuLabels[4]  = "常用求助电话";
                this.menuLabels[5]  = "电话区号查询";
                this.menuLabels[6]  = "女性生理周期";
                this.menuLabels[7]  = "生物节律周期";
		this.selectedIndex = 0;
		this.pageIndex    = 0;
		this.itemOrder    = new int[this.itemCount];
		// The layout reads labelFont and menuLabels, so it must run after both are set.
		updatePageLayout();
		this.showLoading  = false;
		this.showThanks   = false;
	}

	/**
	 * Widens maxTextWidth to the widest label on the current page, measured as one CJK character's
	 * width times the label length, so the value only grows across page switches. lineHeight is
	 * one grid row plus five rowUnits: for resolution 1 that is 13 + 3 * 5 = 28, giving menuHeight
	 * 28 * (8 / 2 + 1) = 140.
	 */
	private void updatePageLayout() {
		if (this.pageIndex == 0) {
			int charWidth = this.config.labelFont.stringWidth("帮");
			for (int i = 0; i < 4; i++) {
				if (charWidth * this.menuLabels[i].length() > this.maxTextWidth)
					this.maxTextWidth = charWidth * this.menuLabels[i].length();
			}
			this.lineHeight = this.config.yPositions[1] + this.config.rowUnit * 5;
			this.menuHeight = this.lineHeight * (this.itemCount / 2 + 1);
		}
		if (this.pageIndex == 1) {
			int charWidth = this.config.labelFont.stringWidth("帮");
			for (int i = 4; i < this.itemCount; i++) {
				if (charWidth * this.menuLabels[i].length() > this.maxTextWidth)
					this.maxTextWidth = charWidth * this.menuLabels[i].length();
			}
			this.lineHeight = this.config.yPositions[1] + this.config.rowUnit * 5;
			this.menuHeight = this.lineHeight * (this.itemCount / 2 + 1);
		}
	}

	/**
	 * OK and fire both map to action 0 and exit to action 1; any other key leaves pendingAction
	 * unchanged.
	 */
	private void handleSoftKey(int key) {
		if (key == this.config.keyOk || key == this.config.keyFire) {
			this.pendingAction = 0;
			scheduleTransition();
		}
		if (key == this.config.keyExit) {
			this.pendingAction = 1;
			scheduleTransition();
		}
	}

	/**
	 * Runs off the event thread so the 200 ms and 400 ms sleeps block neither input nor painting,
	 * and an interrupted sleep just moves on. levelIndex is copied from selectedIndex before
	 * recordResult and startLevel so the midlet sees the chosen item.
	 */
	private void scheduleTransition() {
		this.transitionPending = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(200L);
				} catch (Exception e) {
				}
				if (pendingAction == 0) {
					showLoading = true;
					repaint();
				} else {
					showThanks = true;
					repaint();
				}
				try {
					Thread.sleep(400L);
				} catch (Exception e) {
				}
				if (pendingAction == 0) {
					midlet.levelIndex = selectedIndex;
					midlet.recordResult();
					midlet.startLevel();
				} else {
					midlet.recordResult();
					midlet.destroyApp(true);
				}
			}
		}.start();
	}

	public void keyPressed(int key) {
		// Keys are ignored from OK or exit until showMenu shows the menu again.
		if (this.transitionPending)
			return;
		// Soft keys are handled first; the arrow checks below still run for the same key.
		handleSoftKey(key);
		if (key == this.config.keyUp) {
			// Up wraps within the page: on page 0 index -1 becomes 3, on page 1 index 3 becomes 7.
			this.selectedIndex -= 1;
			if (this.pageIndex == 0 && this.selectedIndex < 0)
				this.selectedIndex += 4;
			if (this.pageIndex == 1 && this.selectedIndex < 4)
				this.selectedIndex += this.itemCount / 2;
		}
		if (key == this.config.keyDown) {
			// Down wraps the other way: 4 becomes 0 on page 0, and 8 becomes 4 on page 1.
			this.selectedIndex += 1;
			if (this.pageIndex == 0 && this.selectedIndex > 3)
				this.selectedIndex -= 4;
			if (this.pageIndex == 1 && this.selectedIndex > 7)
				this.selectedIndex -= this.itemCount / 2;
		}
		// Switching page selects that page's first item, 0 or 4, and recomputes the layout.
		if (key == this.config.keyLeft) {
			this.pageIndex = 0;
			this.selectedIndex = 0;
			updatePageLayout();
		}
		if (key == this.config.keyRight) {
			this.pageIndex = 1;
			this.selectedIndex = 4;
			updatePageLayout();
		}
		repaint();
	}

	public void paint(Graphics g) {
		if (this.showLoading) {
			g.setColor(ScreenConfig.COLOR_BLACK);
			g.fillRect(0, 0, this.config.screenWidth, this.config.screenHeight);
			g.setFont(this.config.labelFont);
			statusText = "加载中.....";
			// The text is centred at xPositions[8] and ends at yPositions[9].
			this.config.drawOutlinedText(g, this.statusText, this.config.xPositions[8], this.config.yPositions[9], ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_BLUE, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if (this.showThanks) {
			g.setColor(ScreenConfig.COLOR_BLACK);
			g.fillRect(0, 0, this.config.screenWidth, this.config.screenHeight);
			// Shows the second of two equal-width frames of faceImage, offset three pixels from
			// the grid point.
			this.config.drawImageClipped(g, this.midlet.faceImage, this.config.xPositions[6] + 3, this.config.yPositions[4] + 3, 1, 2);
			g.drawImage(this.midlet.ltImage, this.config.xPositions[8], this.config.yPositions[11], Graphics.TOP | Graphics.HCENTER);
			g.setFont(this.config.labelFont);
			statusText = "感谢使用随身工具箱";
			this.config.drawOutlinedText(g, this.statusText, this.config.xPositions[8], this.config.yPositions[10], ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_BLUE, Graphics.BOTTOM | Graphics.HCENTER);
		}
		// Menu screen: tiled background, then items from yPositions[3] downward in steps of
		// lineHeight, then the soft-key labels.
		if (!this.showLoading && !this.showThanks) {
			this.config.drawTiledImage(g, this.midlet.bgImage);
			drawMenuItems(g, this.config.screenWidth / 2, this.config.yPositions[3], this.lineHeight, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_BLUE);
			this.config.drawTitles(g, this.okLabel, this.exitLabel, ScreenConfig.COLOR_BLACK);
		}
	}

	/**
	 * Draws the four rows of the current page; page 1 subtracts 4 from the index so its first row
	 * sits at y like page 0's. Each page also anchors one image at a fixed corner, bottom-right
	 * for page 0 and bottom-left for page 1.
	 */
	private void drawMenuItems(Graphics g, int x, int y, int lineHeight, int selectedColor, int normalColor) {
		int offset = 0;
		g.setFont(this.config.labelFont);

		if (this.pageIndex == 0) {
			g.drawImage(this.midlet.bigRightImage, this.config.xPositions[15], this.config.yPositions[14], Graphics.BOTTOM | Graphics.RIGHT);
			for (int i = 0; i < 4; i++) {
				int color = normalColor;
				if (i == this.selectedIndex) {
					drawCenteredImage(g, this.midlet.blockImage, x, y + i * lineHeight + 4);
					color = selectedColor;
				}
				// y is the text's bottom edge. The highlight is drawn first so the label sits on top
				// of it.
				this.config.drawOutlinedText(g, this.menuLabels[this.itemOrder[i]], x, y + i * lineHeight, ScreenConfig.COLOR_WHITE, color, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

		if (this.pageIndex == 1) {
			g.drawImage(this.midlet.bigLeftImage, this.config.xPositions[1], this.config.yPositions[14], Graphics.BOTTOM | Graphics.LEFT);
			for (int i = 4; i < this.itemCount; i++) {
				int color = normalColor;
				if (i == this.selectedIndex) {
					drawCenteredImage(g, this.midlet.blockImage, x, y + (i - 4) * lineHeight + 4);
					color = selectedColor;
				}
				this.config.drawOutlinedText(g, this.menuLabels[this.itemOrder[i]], x, y + (i - 4) * lineHeight, ScreenConfig.COLOR_WHITE, color, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Shows only the top quarter of image, centred on cx and ending at cy, by clipping to a strip
	 * one quarter of its height; for a 40x32 image the clip is (cx - 20, cy - 8, 40, 8). The clip
	 * is then reset to the whole screen so later drawing is not cut off.
	 */
	private void drawCenteredImage(Graphics g, Image image, int cx, int cy) {
		int quarterHeight = image.getHeight() / 4;
		int halfWidth = image.getWidth() / 2;
		g.setClip(cx - halfWidth, cy - quarterHeight, halfWidth * 2, quarterHeight);
		g.drawImage(image, cx, cy - quarterHeight, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, this.config.screenWidth, this.config.screenHeight);
	}
}
