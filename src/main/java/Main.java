/*
 * Runs the MIDlet: the splash canvas is shown first, and its thread calls restart, which builds
 * the menu, help and tool canvases, loads images and usage counts, then shows the menu. Usage
 * counts for eight tools are kept in a record store named by storeName; loadScores sorts them so
 * the most used tools come first in boardCanvas.itemOrder. startLevel maps the selected menu slot
 * to a tool id and starts the tool canvas on its own thread. recordResult increments the count of
 * the current slot and writes all eight counts back under each tool's original record number.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    public SplashCanvas splash; //开始画面
    public MenuCanvas boardCanvas; //表盘画面
    public HelpCanvas helpCanvas; //帮助画面
    public ToolboxCanvas gameCanvas; //工具游戏画面

    public String storeName;//分数存储区的名字

    public Image menuArrow;
    /**
     * Counts are held in menu order: scores[i] belongs to the tool whose original index is
     * boardCanvas.itemOrder[i].
     */
    public int[] scores; //8种工具的使用次数
    public ScreenConfig scoreStore; //分数的储存器
    public Image[] cellImagesA; //四个状态图片
    public Image[] cellImagesB; //四个状态图片
    public Image icon3, icon4, icon5, icon6; //游戏图标组件
    public Image faceImage; //表盘上面的形象人物
    public Image bgImage; //表盘的活动背景
    public Image[] backgrounds;
    public Image bigRightImage;
    public Image bigLeftImage;
    public Image blockImage;
    public Image ltImage;

    public int levelIndex; //指向表盘中的某一个环节
    public Thread gameThread; //游戏的线程
    /**
     * Layout slot passed to every ScreenConfig created by the canvases.
     */
    public int storeSlot = 0;

    public Main() {
        // Exceptions are caught and ignored, so an image that fails to load stays null.
        try {//初始化游戏需要的图片背景等
            bgImage = Image.createImage("/res/bg2.png");
            backgrounds = new Image[5];
            backgrounds[0] = Image.createImage("/res/bg1.png");
            backgrounds[1] = Image.createImage("/res/bg3.png");
            backgrounds[2] = Image.createImage("/res/bg4.png");
            backgrounds[3] = Image.createImage("/res/bg5.png");
            backgrounds[4] = Image.createImage("/res/bg6.png");
        } catch (Exception e) {
        }
        storeName = "Tools8";
        splash = new SplashCanvas(this); //开始画面
        scoreStore = new ScreenConfig(storeSlot);
    }

    //用来初始化图片资源
    public void initResources() {
        // boardCanvas has to exist before loadScores, which writes its itemOrder.
        boardCanvas = new MenuCanvas(this);
        helpCanvas = new HelpCanvas(this);
        gameCanvas = new ToolboxCanvas(this);
        loadScores();
        try {
            ltImage = Image.createImage("/res/lt.png");
            bigRightImage = Image.createImage("/res/bigright.png");
            bigLeftImage = Image.createImage("/res/bigleft.png");
            blockImage = Image.createImage("/res/block.png");
            cellImagesA = new Image[4];//表盘上的小图片
            cellImagesA[0] = Image.createImage("/res/e11.png");
            cellImagesA[1] = Image.createImage("/res/e12.png");
            cellImagesA[2] = Image.createImage("/res/e13.png");
            cellImagesA[3] = Image.createImage("/res/e14.png");
            cellImagesB = new Image[4];
            cellImagesB[0] = Image.createImage("/res/e21.png");
            cellImagesB[1] = Image.createImage("/res/e22.png");
            cellImagesB[2] = Image.createImage("/res/e23.png");
            cellImagesB[3] = Image.createImage("/res/e24.png");
            //状态图片
            icon3 = Image.createImage("/res/e3.png");
            icon4 = Image.createImage("/res/e4.png");
            icon5 = Image.createImage("/res/e5.png");
            icon6 = Image.createImage("/res/e6.png");

            faceImage = Image.createImage("/res/face.png");
            menuArrow = Image.createImage("/res/Menuarrow.png");//箭头
        } catch (Exception e) {
        }
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(splash); //开始画面
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Drops the splash canvas and builds everything else; called from the splash thread once the
     * splash ends.
     */
    public void restart() {
        splash = null;
        initResources();
        showMenu();
    }

    public void showMenu() { //菜单界面
        System.gc();
        // Clears the menu's loading and transition flags so it shows its normal state when it
        // becomes current.
        boardCanvas.showLoading = false;
        boardCanvas.transitionPending = false;
        Display.getDisplay(this).setCurrent(boardCanvas);
    }

    public void showHelp(int idx) { //帮助画面
        helpCanvas.helpIndex = idx; //状态
        helpCanvas.resetScroll(); //重新设置
        Display.getDisplay(this).setCurrent(helpCanvas); //设置当前画面
    }

    public void startGame(int actionId) { //游戏首画面
        gameCanvas.openMenuItem(actionId); //gameCanvas初始化哪个游戏
        // A new thread is started on every call, running gameCanvas as a Runnable.
        gameThread = new Thread(gameCanvas);//游戏线程启动
        gameThread.start(); //启动相关线程
        Display.getDisplay(this).setCurrent(gameCanvas); //设置当前画面
    }

    public void showGame() {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void startLevel() { //游戏选择
        // Fixed map from tool index to tool id: 0→3, 1→1, 2→8, 3→7, 4→4, 5→6, 6→2, 7→5. Other
        // values start nothing.
        if (boardCanvas.itemOrder[levelIndex] == 0) {
            startGame(3);
        } else if (boardCanvas.itemOrder[levelIndex] == 1) {
            startGame(1);
        } else if (boardCanvas.itemOrder[levelIndex] == 2) {
            startGame(8);
        } else if (boardCanvas.itemOrder[levelIndex] == 3) {
            startGame(7);
        } else if (boardCanvas.itemOrder[levelIndex] == 4) {
            startGame(4);
        } else if (boardCanvas.itemOrder[levelIndex] == 5) {
            startGame(6);
        } else if (boardCanvas.itemOrder[levelIndex] == 6) {
            startGame(2);
        } else if (boardCanvas.itemOrder[levelIndex] == 7) {
            startGame(5);
        }
    }

    //记录结果
    public void recordResult() {
        // levelIndex is a menu position, so this counts the tool shown at that position.
        scores[levelIndex]++;
        for (int ii = 0; ii < 8; ii++) { //保存结果
            // Record ids are the original tool index plus 1 (1 to 8), so each count returns to its
            // own tool whatever the current menu order is.
            scoreStore.saveInt(storeName, scores[ii], boardCanvas.itemOrder[ii] + 1);
        }
    }

    /**
     * Starts itemOrder as 0..7, then either creates the store with zero counts or loads the counts
     * and reorders them.
     */
    public void loadScores() {
        for (int ii = 0; ii < 8; ii++) {
            boardCanvas.itemOrder[ii] = ii;
        }
        if (scoreStore.isStoreEmpty(storeName)) {
            for (int ii = 0; ii < 8; ii++) {
                // initStore runs once per loop pass, followed by a zero written to record ii+1.
                scoreStore.initStore(storeName);
                scoreStore.saveInt(storeName, 0, ii + 1);
            }
            scores = new int[8];
        } else {
            scores = new int[8];
            // Record k holds the count of original tool k-1.
            for (int ii = 1; ii < 9; ii++) {
                scores[ii - 1] = scoreStore.loadInt(storeName, ii);
            }
            // Bubble sort by count, largest first, swapping itemOrder along with scores; for
            // counts [2,5,…] the first swap gives scores [5,2,…] and itemOrder [1,0,…]. Strict <
            // leaves tools with equal counts in their original order.
            for (int ii = 0; ii < 7; ii++) {
                for (int jj = 0; jj < 7 - ii; jj++) {
                    if (scores[jj] < scores[jj + 1]) {
                        int t1 = scores[jj + 1];
                        scores[jj + 1] = scores[jj];
                        scores[jj] = t1;
                        int t2 = boardCanvas.itemOrder[jj + 1];
                        boardCanvas.itemOrder[jj + 1] = boardCanvas.itemOrder[jj];
                        boardCanvas.itemOrder[jj] = t2;
                    }
                }
            }
        }
    }
}
