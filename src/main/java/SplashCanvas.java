/*
 * Shows two full-screen marks and then a logo over a background, driven by a timer thread that
 * advances phase in 100 ms ticks. Pressing a key during the marks jumps straight to the logo. In
 * phase 3 the loading text is drawn, the thread releases the splash images and calls Main.restart,
 * which loads the rest of the program and switches to the menu. paint only reads phase and draws
 * the matching screen.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas {

    public int timer;
    public Main main;
    public int phase; //0、1 依次显示两个标志, 2、3 显示标志画面, 4 表示结束
    public int bgIndex;
    public Image moveMark, lkMark, logo, backImage;
    public String title = null;
    public String subtitle = null;
    public String loadingText;//加载
    public ScreenConfig store;

    public SplashCanvas(Main root) {
        phase = 0;
        main = root;
        store = new ScreenConfig(main.storeSlot);
        // Each mark stays for 1500 ms, counted down by 100 per tick.
        timer = 1500;
        // Chosen once, so phases 2 and 3 draw the same background from main.backgrounds.
        bgIndex = store.randomInRange(0, 4);//随机选择背景
        try { //加载图片
            moveMark = Image.createImage("/res/moveMark.png");
            lkMark = Image.createImage("/res/lkMark.png");
            logo = Image.createImage("/res/logo.png");
            backImage = Image.createImage("/res/lt.png");
        } catch (Exception e) {
        }
        // Ends when phase reaches 4; each pass runs the block for the current phase and then
        // sleeps 100 ms.
        new Thread() {

            public void run() {
                while (phase < 4) {
                    if (phase == 0) {
                        // After the switch to phase 1 the phase-1 block below runs in the same
                        // pass, so its timer starts at 1400.
                        timer -= 100;
                        if (timer < 0) {
                            if (phase == 0) {
                                phase = 1;
                                timer = 1500;
                            }
                        }
                        repaint();
                    }
                    // phase 1 may also come from phase 0 or a key; a key jump to 2 skips this
                    // block.
                    if (phase == 1) {
                        timer -= 100;
                        if (timer < 0) {
                            if (phase == 1) {
                                phase = 2;
                            }
                        }
                        repaint();
                    }

                    // Phase 2 lasts only until the thread runs again, so its screen may never be
                    // painted.
                    if (phase == 2) {
                        phase = 3;
                    }
                    if (phase == 3) {
                        repaint();
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                        // Phase 4 both stops this loop and leaves paint with only a white screen;
                        // the marks are dropped because restart loads the rest of the program.
                        phase = 4;
                        moveMark = null;
                        lkMark = null;
                        logo = null;
                        // Runs on this splash thread, not the UI thread.
                        main.restart();
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
        }.start();
    }

    public void keyPressed(int keyCode) {
        // Only the two marks can be skipped; later key presses do nothing.
        if (phase < 2) {
            phase = 2;
            repaint();
        }
    }

    public void paint(Graphics g) {
        g.setColor(ScreenConfig.COLOR_WHITE);
        g.fillRect(0, 0, store.screenWidth, store.screenHeight);

        switch (phase) {
            case 0:
                g.drawImage(moveMark, store.screenWidth / 2, store.yPositions[8],
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 1:
                g.drawImage(lkMark, store.screenWidth / 2, store.yPositions[8],
                        Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 2:
                store.drawTiledImage(g, main.backgrounds[bgIndex]);//加载背景
                g.drawImage(logo, store.screenWidth / 2, store.yPositions[8] - 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(backImage, store.screenWidth, store.screenHeight,
                        Graphics.RIGHT | Graphics.BOTTOM);
                store.drawTitles(g, this.title, this.subtitle, ScreenConfig.COLOR_BLACK);
                break;
            case 3:
                store.drawTiledImage(g, main.backgrounds[bgIndex]);
                g.drawImage(logo, store.screenWidth / 2, store.yPositions[8] - 2,
                        Graphics.HCENTER | Graphics.VCENTER);
                // Phase 3 moves the corner image 3 pixels in from the screen edges and adds the
                // loading line.
                g.drawImage(backImage, store.screenWidth - 3, store.screenHeight - 3,
                        Graphics.RIGHT | Graphics.BOTTOM);


                store.drawTitles(g, title, subtitle, ScreenConfig.COLOR_BLACK);
                // Drawn at row 15 of the layout, centered, with a green outline.
                loadingText = "加载中......";
                store.drawOutlinedText(g, loadingText, store.xPositions[8], store.yPositions[15], ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_GREEN, Graphics.BOTTOM | Graphics.HCENTER);
                break;
        }
    }
}
