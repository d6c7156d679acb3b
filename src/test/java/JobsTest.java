/*
 * Drives the toolbox MIDlet end to end through Phone, one test per tool or menu action. Each test
 * starts a new Main, presses key codes on whatever canvas Display shows and repaints after each
 * key, then asserts on the canvases' package-visible fields. Values that the tool's own thread or
 * a paint computes are polled with Phone.waitFor rather than asserted at once. The use-count test
 * relaunches with the record store kept, so the counts it asserts come from the earlier launch.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job of the toolbox, through the MIDlet as Main joins it. */
public class JobsTest {

    @Test
    public void startShowsTwoMarksThenTheLogoLoadingThenTheMenu() {
        // launch rather than atMenu, because atMenu would skip the marks with a key and the phases
        // could not be seen.
        final Main main = Phone.launch(false);
        // Main assigns splash on its own thread, so the field is polled instead of read at once.
        Phone.waitFor("the splash", () -> main.splash != null);
        SplashCanvas splash = main.splash;
        Phone phone = new Phone(main);
        List<Integer> phases = new ArrayList<Integer>();
        Phone.waitFor("the menu", () -> {
            // Records each distinct phase in the order it is seen, so a run such as 0,0,1,1,3 is
            // stored as [0, 1, 3].
            if (phases.isEmpty() || phases.get(phases.size() - 1) != splash.phase) {
                phases.add(splash.phase);
            }
            // Each poll also paints the splash, as the phone's screen would between its ticks.
            phone.paint(splash);
            return main.boardCanvas != null && phone.shown() == main.boardCanvas;
        });
        // Phase 0 must come first, and 3 must come after 1, whatever phases lie between them.
        assertEquals(0, (int) phases.get(0));
        assertTrue(phases.toString(), phases.indexOf(1) > 0 && phases.indexOf(3) > phases.indexOf(1));
        assertEquals("加载中......", splash.loadingText);
        // By the time the menu shows, the help and tool canvases have already been built.
        assertTrue(main.helpCanvas != null && main.gameCanvas != null);
        phone.paint();
        // With a new store no tool has a use count, so tool 0 heads the menu.
        assertEquals("度量衡转换", main.boardCanvas.menuLabels[main.boardCanvas.itemOrder[0]]);
    }

    @Test
    public void menuOpensTheSelectedTool() {
        Phone phone = Phone.atMenu();
        phone.key(Phone.DOWN, Phone.DOWN, Phone.SOFT_LEFT, Phone.SOFT_LEFT, Phone.DOWN);
        Phone.waitFor("the loading screen", () -> phone.main.boardCanvas.showLoading);
        phone.paint();
        // The loading status has five dots, one fewer than the splash's loading text.
        assertEquals("加载中.....", phone.main.boardCanvas.statusText);
        phone.waitShown(() -> phone.main.gameCanvas);
        assertEquals("打折价速查", phone.main.gameCanvas.menuTitles[phone.main.gameCanvas.currentScreen]);
    }

    @Test
    public void exitThanksAndDestroysTheMidlet() {
        Phone phone = Phone.atMenu();
        // The right soft key on the menu starts the exit.
        phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the thanks screen", () -> phone.main.boardCanvas.showThanks);
        phone.paint(phone.main.boardCanvas);
        assertEquals("感谢使用随身工具箱", phone.main.boardCanvas.statusText);
        // The MIDlet counts as destroyed once MicroEmulator no longer reports this Main as the
        // current MIDlet.
        Phone.waitFor("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != phone.main);
    }

    @Test
    public void useCountsAreStoredByToolIdAndOrderTheNextMenu() {
        // Tool 2 is opened twice and tool 5 once, going back to the menu after each use.
        Phone phone = Phone.atMenu();
        phone.open(2);
        phone.back().open(2);
        phone.back().open(5);
        phone.back();
        // Each count sits at record id tool id + 1: record 3 holds tool 2's two uses, record 6
        // tool 5's one use, and record 1 tool 0's zero.
        assertEquals(2, phone.main.scoreStore.loadInt(Phone.STORE, 3));
        assertEquals(1, phone.main.scoreStore.loadInt(Phone.STORE, 6));
        assertEquals(0, phone.main.scoreStore.loadInt(Phone.STORE, 1));
        // Relaunching with the store kept makes the new Main read these counts back.
        Phone again = Phone.atMenu(true);
        // The menu sorts by count, highest first: tool 2 (2 uses), tool 5 (1 use), then the unused
        // tools in id order.
        assertArrayEquals(new int[] {2, 5, 0, 1, 3, 4, 6, 7}, again.main.boardCanvas.itemOrder);
        // scores follow the menu's order, not the tool ids.
        assertArrayEquals(new int[] {2, 1, 0, 0, 0, 0, 0, 0}, again.main.scores);
        // Position 0 now holds tool 2, so opening it raises record 3 to 3 while record 1 stays 0:
        // counts are kept by tool id, not by menu position.
        assertEquals(8, again.open(0).currentScreen);
        assertEquals(3, again.main.scoreStore.loadInt(Phone.STORE, 3));
        assertEquals(0, again.main.scoreStore.loadInt(Phone.STORE, 1));
    }

    @Test
    public void incomeTaxOf3000InBeijing() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(1);
        phone.key('3', '0', '0', '0');
        // The tool's thread computes the tax, so both values are polled. 2825 is 3000 − 175.
        Phone.waitFor("tax on 3000", () -> tool.taxDue == 175 && tool.netIncome == 2825);
        phone.paint();
        // label is set during a paint, hence the paint first.
        assertEquals("实际收入：2825", tool.label);
    }

    @Test
    public void cycleWindowsRunIntoTheNextMonth() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(6);
        phone.key(Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, '#');
        // The four windows run from the last days of January into February.
        assertEquals("1月28日到;2月1日;是月经危险期。", tool.periodStatus[0]);
        assertEquals("2月3日到;2月4日;是排卵前安全期。", tool.periodStatus[1]);
        assertEquals("2月5日到;2月14日;是排卵危险期。", tool.periodStatus[2]);
        assertEquals("2月15日到;2月26日;排卵后安全期。", tool.periodStatus[3]);
        // DOWN moves the selection from window 0 to window 1.
        phone.key(Phone.DOWN);
        assertEquals(1, tool.selectedPeriod);
    }

    @Test
    public void unitsThreeInchesAreCentimetres() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(0);
        phone.key('3');
        // 3 × 2.54 = 7.62, kept as whole part 7 and two fraction digits 62 in row 0.
        Phone.waitFor("3 英寸 converted", () -> tool.rightWhole[0] == 7 && tool.rightFraction[0] == 62);
        assertEquals("厘米", tool.metricUnitNames[tool.selectedCategory][tool.selectedRow]);
    }

    @Test
    public void phoneListScrollsWithItsArrows() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(4);
        // lineCount is counted during a paint, and the tool's thread repaints too.
        Phone.waitFor("the whole list counted", () -> tool.lineCount > 40);
        // Each DOWN moves the list 10 pixels up, so one press gives −10.
        phone.key(Phone.DOWN);
        assertEquals(-10, tool.phoneScroll);
        assertTrue(tool.canScrollUp && tool.canScrollDown);
        // The loop presses DOWN until the tool says there is no more text below.
        while (tool.canScrollDown) {
            phone.key(Phone.DOWN);
        }
        // The bottom is taken as an offset of at most −12 × lineCount. It is polled because the
        // tool's thread also repaints.
        Phone.waitFor("the bottom of the list", () -> tool.phoneScroll <= -tool.lineCount * 12);
        int bottom = tool.phoneScroll;
        phone.key(Phone.UP);
        // UP moves back by the same 10 pixels, and text below becomes reachable again.
        assertEquals(bottom + 10, tool.phoneScroll);
        assertTrue(tool.canScrollDown);
    }

    @Test
    public void biorhythmAdviceFromTheDaysLived() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(7);
        // DOWN then '#' accepts the birth date as the tool offers it.
        phone.key(Phone.DOWN, '#');
        Calendar today = Calendar.getInstance();
        // Counts 365-day years and 30-day months from 1979, with Calendar's zero-based month. For
        // example, one year later with MONTH 1 and day 10, it gives 365 + 30 + 9 = 404.
        int days = (today.get(Calendar.YEAR) - 1979) * 365 + today.get(Calendar.MONTH) * 30 + today.get(Calendar.DAY_OF_MONTH) - 1;
        RulesTest.assertAdvice(tool, days);
        phone.key(Phone.UP);
        assertEquals(1, tool.fortuneIndex);
    }

    @Test
    public void areaCodesOfTheNextProvince() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(5);
        // RIGHT moves to the next province, and DOWN scrolls its code list by 10 pixels.
        phone.key(Phone.RIGHT, Phone.DOWN);
        assertEquals("河北省", tool.provinceNames[tool.selectedProvince]);
        assertTrue(tool.areaCodes[tool.selectedProvince].startsWith("石家庄     0311;"));
        assertEquals(-10, tool.areaScroll);
        // Two more RIGHTs step forward two provinces.
        phone.key(Phone.RIGHT, Phone.RIGHT);
        assertEquals("山东省", tool.provinceNames[tool.selectedProvince]);
        assertTrue(tool.areaCodes[tool.selectedProvince].startsWith("济南市     0531;"));
    }

    @Test
    public void eyesightGivesBothEyesAndAComment() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(3);
        // Indexed by correctDirection: 0 down, 1 left, 2 right, 3 up.
        int[] arrows = {Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.UP};
        phone.key('5', '5');
        // Answering each symbol correctly while the stage stays at 2 passes every level of the
        // first eye.
        while (tool.visionStage == 2) {
            phone.key(arrows[tool.correctDirection]);
        }
        phone.key('5');
        assertEquals(5, tool.visionStage);
        // Two wrong answers in a row end the second eye at its first level. Together with the
        // all-correct first eye, they give 1.5 and 0.1.
        phone.key(arrows[(tool.correctDirection + 1) % 4]);
        phone.key(arrows[(tool.correctDirection + 1) % 4]);
        assertEquals("左眼:1.5;右眼:0.1" + tool.visionComments[2], tool.visionResult);
    }

    @Test
    public void discountOf99At85() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(2);
        // The price is 99. DOWN moves to the rate, where 8 and 5 give 8.5, so 99 × 0.85 = 84.15
        // and 99 − 84.15 = 14.85 off.
        phone.key('9', '9', Phone.DOWN, '8', '5');
        Phone.waitFor("99 at 8.5", () -> tool.finalWhole == 84 && tool.finalHundredths == 15);
        assertEquals(14, tool.discountAmountWhole);
        assertEquals(85, tool.discountAmountHundredths);
        phone.paint();
        assertEquals("实际价格:84.15元", tool.label);
    }

    @Test
    public void helpAndAboutReturnToTheSameTool() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(1);
        // The right soft key in a tool opens help on that tool's own text.
        phone.key(Phone.SOFT_RIGHT).waitShown(() -> phone.main.helpCanvas);
        assertTrue(phone.main.helpCanvas.helpTexts[phone.main.helpCanvas.helpIndex].startsWith("个人所得税计算："));
        phone.key(Phone.SOFT_LEFT);
        assertTrue(phone.main.helpCanvas.showingAbout);
        // The right soft key in help returns to the same tool object, still on screen 1.
        phone.key(Phone.SOFT_RIGHT).waitShown(() -> tool);
        assertEquals(1, tool.currentScreen);
    }

    @Test
    public void backToTheMenuStopsTheToolThread() throws InterruptedException {
        Phone phone = Phone.atMenu();
        phone.open(1);
        // The thread is taken before back, which stops it.
        Thread thread = phone.main.gameThread;
        phone.back();
        // The join is bounded at 10 s, so a thread that never stops fails the test instead of
        // hanging it.
        thread.join(10000);
        assertFalse(thread.isAlive());
    }
}
