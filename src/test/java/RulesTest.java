/*
 * Checks the rules, branches and limits the tools rest on, using Phone from a new Main at the menu
 * in each test. Most checks poll with waitFor, because results come from the tool's thread.
 * waitTax and assertAdvice are shared with JobsTest, so both test classes hold the same
 * expectations for tax and biorhythm advice.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** The rules, branches and limits that the toolbox's jobs rest on. */
public class RulesTest {

    static void waitTax(ToolboxCanvas tool, int tax) {
        // Net income must always equal income minus tax. Both are polled because the tool's thread
        // sets them.
        Phone.waitFor("tax " + tax, () -> tool.taxDue == tax && tool.netIncome == tool.monthlyIncome - tax);
    }

    /** Physical, intellect and emotion advice from the phase of each cycle on the days lived. */
    static void assertAdvice(ToolboxCanvas tool, int days) {
        // Each cycle's phase is days mod its length, divided into three bands. For days = 100: 100
        // % 23 = 8, and 8/8 gives 1; 100 % 33 = 1, giving 0; 100 % 28 = 16, and 16/10 gives 1.
        assertEquals(days, tool.daysAlive);
        assertEquals("体力:;" + tool.physicalAdvice[days % 23 / 8], tool.fortuneLines[0]);
        assertEquals("智力:;" + tool.intellectAdvice[days % 33 / 11], tool.fortuneLines[1]);
        assertEquals("情绪:;" + tool.emotionalAdvice[days % 28 / 10], tool.fortuneLines[2]);
    }

    @Test
    public void taxBracketsAllowanceAndCity() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(1);
        // 1400 gives a tax of 20 in the starting city.
        phone.key('1', '4', '0', '0');
        waitTax(tool, 20);
        // Two RIGHTs reach 深圳, where the same income gives no tax.
        phone.key(Phone.RIGHT, Phone.RIGHT);
        assertEquals("深圳", tool.cityNames[tool.cityIndex]);
        waitTax(tool, 0);
        // Three LEFTs from there reach 其他城市, where the tax is 35.
        phone.key(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        assertEquals("其他城市", tool.cityNames[tool.cityIndex]);
        waitTax(tool, 35);
        // '*' clears the income before 1010000 is typed.
        phone.key('*', '1', '0', '1', '0', '0', '0');
        waitTax(tool, 29715);
        phone.key('9', '9');
        // With seven digits entered, two more 9s leave 1010009, so the income does not grow past
        // seven digits.
        assertEquals(1010009, tool.monthlyIncome);
    }

    @Test
    public void unitsBothWaysAndPerCategory() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(0);
        // '#' turns the direction so the typed value is metric: 1 cm gives 0.39 in.
        phone.key('#', '1');
        Phone.waitFor("1 厘米 in 英寸", () -> tool.leftWhole[0] == 0 && tool.leftFraction[0] == 39);
        phone.key(Phone.LEFT, Phone.DOWN, '2', '0');
        assertEquals("平方英尺", tool.imperialUnitNames[tool.selectedCategory][tool.selectedRow]);
        Phone.waitFor("20 平方英尺", () -> tool.rightWhole[1] == 1 && tool.rightFraction[1] == 80);
        // '*' clears the input, so the next 3 is a new value rather than a digit appended to 20.
        phone.key('*', '3');
        Phone.waitFor("* then 3", () -> tool.leftWhole[1] == 3 && tool.rightWhole[1] == 0 && tool.rightFraction[1] == 27);
        // RIGHT, RIGHT moves two categories on, and UP reaches the kilogram row, where 1 pound
        // gives 0.45.
        phone.key(Phone.RIGHT, Phone.RIGHT, Phone.UP);
        assertEquals("千克", tool.metricUnitNames[tool.selectedCategory][tool.selectedRow]);
        Phone.waitFor("1 磅", () -> tool.rightWhole[2] == 0 && tool.rightFraction[2] == 45);
        phone.key(Phone.UP, Phone.UP, '1', '5', '0', '0', '0', '0', '1');
        Phone.waitFor("1500001 立方英寸", () -> tool.rightWhole[0] == 24465016 && tool.rightFraction[0] == 31);
    }

    @Test
    public void discountDigitsAlternateAndStarClears() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(2);
        // After DOWN, rate digits fill the whole and tenth places in turn: 7 goes to the whole, 5
        // to the tenth, then 9 to the whole again, giving 9.5.
        phone.key('1', '2', '0', Phone.DOWN, '7', '5', '9');
        assertEquals(9, tool.discountWhole);
        assertEquals(5, tool.discountTenth);
        // 120 × 0.95 = 114.00, with 6 off.
        Phone.waitFor("120 at 9.5", () -> tool.finalWhole == 114 && tool.finalHundredths == 0 && tool.discountAmountWhole == 6);
        phone.key('*');
        // A cleared rate gives a final price of 0, and the whole price counts as the amount off.
        Phone.waitFor("rate cleared", () -> tool.finalWhole == 0 && tool.discountAmountWhole == 120);
        // UP returns to the price, and '*' clears it. Then a rate of 1 gives 1.0: 8 × 0.1 = 0.80,
        // with 7.20 off.
        phone.key(Phone.UP, '*', '8', Phone.DOWN, '1');
        assertEquals(8, tool.originalPrice);
        Phone.waitFor("8 at 1.0", () -> tool.finalWhole == 0 && tool.finalHundredths == 80
                && tool.discountAmountWhole == 7 && tool.discountAmountHundredths == 20);
    }

    @Test
    public void cycleRunsPastTheEndOfDecember() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(6);
        phone.key(Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.UP, '*');
        // These keys leave the last period on 12/1.
        assertEquals(12, tool.lastMonth);
        assertEquals(1, tool.lastDay);
        for (int i = 0; i < 7; i++) {
            phone.key(Phone.DOWN);
        }
        phone.key('#');
        // The windows cross the year end into January.
        assertEquals("12月25日到;12月29日;是月经危险期。", tool.periodStatus[0]);
        assertEquals("12月31日到;1月1日;是排卵前安全期。", tool.periodStatus[1]);
        assertEquals("1月2日到;1月11日;是排卵危险期。", tool.periodStatus[2]);
        assertEquals("1月12日到;1月23日;排卵后安全期。", tool.periodStatus[3]);
        // UP from the first window wraps to the last one, index 3.
        phone.key(Phone.UP);
        assertEquals(3, tool.selectedPeriod);
    }

    @Test
    public void biorhythmFromTheDateTyped() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(7);
        phone.key(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.LEFT, Phone.DOWN);
        // The keys above set the birth day to 31 and the month to 12.
        assertEquals(31, tool.birthDay);
        assertEquals(12, tool.birthMonth);
        phone.key(Phone.LEFT, Phone.LEFT);
        // One hundred UPs on the year stop at the current year.
        for (int i = 0; i < 100; i++) {
            phone.key(Phone.UP);
        }
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), tool.birthYear);
        // Unless today is the last day of the year, 31 Dec of this year is still ahead, so '#' is
        // refused and input mode stays on.
        if (today.get(Calendar.DAY_OF_YEAR) < today.getActualMaximum(Calendar.DAY_OF_YEAR)) {
            phone.key('#');
            assertTrue("a birth date after today is not taken", tool.birthInputMode);
        }
        // DOWN lowers the year by one, so the date is accepted.
        phone.key(Phone.DOWN, '#');
        // This uses the same 365-day year and 30-day month count from 31 Dec last year. With MONTH
        // 0 and day 1, it gives 365 − 330 + 1 − 31 = 5.
        int days = 365 + (today.get(Calendar.MONTH) - 11) * 30 + today.get(Calendar.DAY_OF_MONTH) - 31;
        assertAdvice(tool, days);
        phone.key(Phone.DOWN);
        assertEquals(2, tool.fortuneIndex);
    }

    @Test
    public void eyesightEndsAnEyeOnTheSecondWrongAnswer() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(3);
        int[] arrows = {Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.UP};
        phone.key(Phone.UP, Phone.UP);
        assertEquals(2, tool.visionStage);
        // One wrong answer and four right ones leave the first eye at level 1, so one miss does
        // not end it.
        phone.key(arrows[(tool.correctDirection + 1) % 4]);
        for (int i = 0; i < 4; i++) {
            phone.key(arrows[tool.correctDirection]);
        }
        assertEquals(1, tool.visionLevel);
        // The second wrong answer ends the eye and moves the stage to 4.
        phone.key(arrows[(tool.correctDirection + 2) % 4]);
        assertEquals(4, tool.visionStage);
        phone.key('0');
        for (int i = 0; i < 8; i++) {
            phone.key(arrows[tool.correctDirection]);
        }
        // Here two wrong answers in a row take the second eye through stage 5 to the result at
        // stage 6.
        phone.key(arrows[(tool.correctDirection + 3) % 4]);
        assertEquals(5, tool.visionStage);
        phone.key(arrows[(tool.correctDirection + 3) % 4]);
        assertEquals(6, tool.visionStage);
        assertEquals("左眼:0.3;右眼:0.6" + tool.visionComments[1], tool.visionResult);
    }

    @Test
    public void areaCodesWrapPastTheLastProvince() {
        Phone phone = Phone.atMenu();
        ToolboxCanvas tool = phone.open(5);
        // LEFT from the first province wraps to the last one.
        phone.key(Phone.LEFT);
        assertEquals("其它地区", tool.provinceNames[tool.selectedProvince]);
        phone.key(Phone.RIGHT, Phone.DOWN);
        assertEquals(0, tool.selectedProvince);
        assertEquals(-10, tool.areaScroll);
        // Changing province resets the scroll to 0, so nothing lies above.
        phone.key(Phone.RIGHT);
        assertEquals(1, tool.selectedProvince);
        assertEquals(0, tool.areaScroll);
        assertFalse(tool.canScrollUp);
    }

    @Test
    public void menuWrapsWithinAndAcrossPages() {
        Phone phone = Phone.atMenu();
        MenuCanvas menu = phone.main.boardCanvas;
        int[] keys = {Phone.UP, Phone.DOWN, Phone.RIGHT, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.LEFT};
        // From 0: UP wraps to 3, DOWN wraps to 0, RIGHT goes to page 1 at 4, UP wraps to 7, DOWN
        // wraps to 4, DOWN gives 5, and LEFT returns to 0 on page 0.
        int[] selected = {3, 0, 4, 7, 4, 5, 0};
        for (int i = 0; i < keys.length; i++) {
            phone.key(keys[i]);
            assertEquals("after key " + i, selected[i], menu.selectedIndex);
        }
        assertEquals(0, menu.pageIndex);
    }

    @Test
    public void helpScrollsAndTogglesAbout() {
        Phone phone = Phone.atMenu();
        phone.open(1);
        phone.key(Phone.SOFT_RIGHT).waitShown(() -> phone.main.helpCanvas);
        HelpCanvas help = phone.main.helpCanvas;
        int top = help.scrollPos;
        phone.key(Phone.DOWN);
        // Each DOWN lowers scrollPos by scrollStep.
        assertEquals(top - help.scrollStep, help.scrollPos);
        int last;
        // Keeps pressing DOWN until scrollPos stops changing, which is the bottom.
        do {
            last = help.scrollPos;
            phone.key(Phone.DOWN);
        } while (help.scrollPos != last);
        assertEquals(0, help.moreTextBelow);
        phone.key(Phone.UP);
        assertEquals(last + help.scrollStep, help.scrollPos);
        // The left soft key toggles the about text, resets the scroll to the top and swaps the
        // key's label.
        phone.key(Phone.SOFT_LEFT);
        assertTrue(help.showingAbout);
        assertEquals(top, help.scrollPos);
        assertEquals("帮助", help.aboutLabel);
        phone.key(Phone.SOFT_LEFT);
        assertFalse(help.showingAbout);
        assertEquals("关于", help.aboutLabel);
    }
}
