/*
 * Hosts eight small tools on one full-screen canvas: an income tax calculator, a cycle-date
 * calculator, a unit converter, a scrolling phone list, a biorhythm reader, an area-code browser,
 * an eye test and a discount calculator. openMenuItem resets one tool's fields and sets
 * currentScreen. From then on, keyPressed routes each key to that tool's handler and paint draws
 * that tool. run ticks every frameDelay milliseconds, recomputing the tax, unit and discount
 * results and repainting until exitRequested is set. The tools keep their state in public fields
 * of this one object and take key codes, fonts, colours and layout coordinates from the
 * ScreenConfig held in renderer.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ToolboxCanvas extends FullCanvas implements Runnable {
    /**
     * Typed income. A value of 0 also means nothing has been typed, because appendIncomeDigit
     * replaces 0 with the next digit instead of appending to it.
     */
    public int monthlyIncome;
    /**
     * Index into both cityNames and cityBase. handleTaxKey wraps it within 0..3.
     */
    public int cityIndex;
    /**
     * taxDue and netIncome are written only by calculateTax, which run calls on every tick while
     * the tax screen is open.
     */
    public int taxDue;
    public int netIncome;
    public String[] cityNames = {"北京", "上海", "深圳", "其他城市"};
    /**
     * Amount subtracted from the income of the selected city before the bracket search. A negative
     * remainder is treated as 0.
     */
    public int[] cityBase = {1000, 1000, 1600, 800};
    /**
     * Lower bounds of the brackets: bracket i covers taxBrackets[i] up to but not including
     * taxBrackets[i + 1]. Ten bounds give nine brackets, matching the nine entries of taxRates and
     * taxDeductions. The last bound lies far above any income that can be typed, which keeps the
     * search in calculateTax inside the array.
     */
    public int[] taxBrackets = {0, 500, 2000, 5000, 20000, 40000, 60000, 80000, 100000, 999999999};
    /**
     * Percent rate for each bracket, applied to the whole taxable amount before that bracket's
     * deduction is taken off.
     */
    public int[] taxRates = {5, 10, 15, 20, 25, 30, 35, 40, 45};
    /**
     * Amount subtracted after the rate is applied, one entry per bracket, so the rate can apply to
     * the whole amount in a single multiply.
     */
    public int[] taxDeductions = {0, 25, 125, 375, 1375, 3375, 6375, 10375, 15375};
    
    /**
     * Flipped on every tick of the tax screen. drawTaxResult draws its underline only while this
     * is true, so the underline blinks with a period of two frameDelay intervals.
     */
    public boolean blinkOn;
    /**
     * Set by drawWrappedText during paint to one more than the number of lines drawn. The phone
     * and area-code key handlers read it to bound scrolling, so their limits follow whatever text
     * was last painted.
     */
    public int lineCount;
    
    /**
     * lastMonth runs 1..12 and lastDay 1..31. Both wrap in handlePeriodKey, and the day is not
     * checked against the month's length.
     */
    public int lastMonth;
    public int lastDay;
    /**
     * Four texts built by calculatePeriods and shown one at a time by selectedPeriod. Their ';'
     * characters make drawWrappedText break the lines.
     */
    public String[] periodStatus = new String[4];
    public int selectedPeriod;
    public int scrollY;
    /**
     * Chooses whether Up and Down change the month (true) or the day (false), and where
     * drawPeriodResult puts its highlight box.
     */
    public boolean monthSelected;
    /**
     * These four arrays each hold four windows. calculatePeriods fills them, then formats them
     * into periodStatus.
     */
    public int[] periodStartDays = new int[4];
    public int[] periodStartMonths = new int[4];
    public int[] periodEndMonths = new int[4];
    public int[] periodEndDays = new int[4];
    /**
     * Indexed by month number 1..12, so entry 0 is a placeholder. February has 28 days for every
     * year.
     */
    public int[] daysInMonth = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Colour for each periodStatus entry. Entries 0 and 2 are red and 1 and 3 are blue, the same
     * split drawPeriodResult uses to pick the faceImage frame.
     */
    public int[] statusColors = {0xFF0000, 0x0000FF, 0xFF0000, 0x0000FF};
    /**
     * 0 while the last date is being entered; 1 once # has computed the windows and they are
     * shown.
     */
    public int periodState;
    
    public String[] unitCategories = {"长度", "面积", "其他"};
    public int selectedCategory;
    /**
     * Factor per category and row, scaled by 100, used by convertUnit when the left side is being
     * typed. unitFactorsTo holds the factors for the other direction.
     */
    public int[][] unitFactorsFrom = {{254, 30, 160}, {645, 9, 259}, {1631, 3, 45}};
    public int[][] unitFactorsTo = {{39, 328, 62}, {16, 1076, 39}, {6, 3534, 220}};
    public String[][] imperialUnitNames = {{"英寸", "英尺", "英里"}, {"平方英寸", "平方英尺", "平方英里"}, {"立方英寸", "立方英尺", "磅"}};
    public String[][] metricUnitNames = {{"厘米", "米", "公里"}, {"平方厘米", "平方米", "平方公里"}, {"立方厘米", "立方米", "千克"}};
    /**
     * These four arrays hold, per row, the whole part and a two-digit hundredths part of the left
     * and right values. Only the entries at selectedRow are shown or converted.
     */
    public int[] leftWhole = new int[3];
    public int[] leftFraction = new int[3];
    public int[] rightWhole = new int[3];
    public int[] rightFraction = new int[3];
    public int selectedRow;
    /**
     * The side the user types into; convertUnit derives the other side from it on every tick.
     */
    public boolean editingLeft;
    /**
     * While true, the next digit replaces the edited value instead of appending to it.
     */
    public boolean freshInput;
    
    /**
     * drawWrappedText breaks the text at each ';'. Each ";;" yields an empty segment, so every
     * name line and number line is followed by a blank line.
     */
    public String phoneDirectory = "报警：;110;;障碍电话：;112;;国内人工长途挂号：;113;;查号台：;114;;报时：;117;;火警：;119;;特快专递服务：;185;;电信业务咨询：;189;;急救：;120;;天气预报:;121;;交通肇事：;122;;免打扰服务登记：;156;;人工信息服务台：;160 168;;电信话费查询：;170;;邮编查询：;184;;手机话费：;1861;;中国移动：;1860 ";
    /**
     * Vertical pixel offset of the phone list: 0 at the top, then decreasing in steps of 10 as the
     * list scrolls down.
     */
    public int phoneScroll;
    /**
     * Arrow flags shared by the phone and area-code screens. Both start methods reset them.
     */
    public boolean canScrollUp;
    public boolean canScrollDown;
    
    /**
     * Read once in the constructor, so the date shown and used in calculateFortune does not change
     * while the canvas lives.
     */
    public Calendar today;
    public int currentYear;
    public int currentMonth;
    public int currentDay;
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    /**
     * Three texts built by calculateFortune: index 0 physical, 1 intellect, 2 emotion.
     * fortuneColors uses the same indexes.
     */
    public String[] fortuneLines = new String[3];
    public int fortuneIndex;
    /**
     * Field that Up and Down change in birthday input: 0 year, 1 month, 2 day. Clamped to 0..2,
     * not wrapped.
     */
    public int birthCursor;
    public int fortuneScroll;
    
    /**
     * Approximate days since birth, computed with 365-day years and 30-day months.
     */
    public int daysAlive;
    public String[] physicalAdvice = {"正处在体力高潮期。您体力充沛生机勃勃，做什么事情都更有劲了", "正处在体力监界期。可能体力正上升，也有可能正要下降", "正处在体力低潮期。体力容易疲劳，做事拖拉，畏却，建议多休息"};
    public String[] emotionalAdvice = {"正处在情绪高潮期。您有强烈的创造力，丰富的艺术感染力，心情愉快", "正处在情绪监界期。机体各方面的协调性能较差，容易发生事故", "正处在情绪低潮期。可能会喜怒无常，烦躁，意志沮丧，建议多进行娱乐活动"};
    public String[] intellectAdvice = {"正处在智力高潮期。头脑灵敏，记忆力强，更具有逻辑性和解决复杂问题的能力", "正处在智力监界期。容易出现差错，粗枝大叶，做事要加倍小心", "正处在智力低潮期。注意力可能不易集中，健忘，判断率降低"};
    
    public int[] fortuneColors = {0xFF0000, 0x008010, 0x0000FF};
    public int physicalIndex;
    public int emotionIndex;
    public int intellectIndex;
    /**
     * True while the birth date is entered; false while the three results are shown.
     */
    public boolean birthInputMode;
    
    /**
     * One string per entry of provinceNames, in the same order. ';' breaks lines, and trailing
     * runs of ';' add blank lines, which lengthen the scroll range.
     */
    public String[] areaCodes = {"北京市     010;天津市     022;上海市     021;重庆市     023", 
                                  "石家庄     0311;邯郸市     0310;邢台市     0319;保定市     0312;张家口     0313;承德市     0314;唐山市     0315;秦皇岛     0335;沧州市     0317;廊坊市     0316;衡水市     0318;;;;;;; ", 
                                  "南昌市     0791;景德镇     0798;新余市     0790;九江市     0792;鹰潭市     0701;上饶市     0793;宜春市     0795;临川市     0794;吉安市     0796;赣州市     0797;;;;;", 
                                  "济南市     0531;青岛市     0532;淄博市     0533;潍坊市     0536;烟台市     0535;威海市     0631;兖州市     0537;日照市     0633;德州市     0534;郓城县     0530;;;;;", 
                                  "太原市     0351;大同市     0352;阳泉市     0353;长治市     0355;朔州市     0349;榆次市     0354;孝义市     0358;临汾市     0357;运城市     0359;;;;", 
                                  "呼和浩特   0471;包头市       0472;二连浩特   0479;满洲里       0470;通辽市       0475", 
                                  "郑州市     0371;开封市     0378;洛阳市     0379;新乡市     0373;濮阳市     0393;商丘市     0370;南阳市     0377;周口市     0394;", 
                                  "沈阳市     024;大连市     0411;鞍山市     0412;抚顺市     0413;本溪市     0414;丹东市     0415;锦州市     0416;营口市     0417;阜新市     0418;辽阳市     0419;铁岭市     0410;;;;;", 
                                  "武汉市     027;黄石市     0714;襄樊市     0710;十堰市     0719;宜昌市     0717;荆门市     0714;孝感市     0712;黄冈市     0713;恩施市     0718;;;;", 
                                  "长春市     0431;吉林市     0423;四平市     0434;辽源市     0437;通化市     0435;临江市     0439;大安市     0436;敦化市     0433;珲春市     0440;;;;", 
                                  "长沙市     0731;株州市     0733;湘潭市     0732;衡阳市     0734;岳阳市     0730;常德市     0736;郴州市     0735;益阳市     0737;怀化市     0745;张家界     0744;;;;", 
                                  "哈尔滨     0451;齐齐哈尔    0452;大庆市     0459;伊春市     0458;牡丹江     0453;佳木斯     0454;缓化市     0455;漠河县     0457;黑河市     0456;;;;", 
                                  "广州市     020;深圳市     0755;珠海市     0756;汕头市     0754;韶关市     0751;惠州市     0752;东莞市     0769;中山市     0760;佛山市     0757;湛江市     0759;;;;", 
                                  "南京市     025;徐州市     0516;连云港     0518;淮安市     0517;宿迁市     0527;盐城市     0515;扬州市     0514;南通市     0513;镇江市     0511;常州市     0519;无锡市     0510;苏州市     0512;常熟市     0520;;;;;;;", 
                                  "海口市     0898;三亚市     0899;儋州市     0890", 
                                  "成都市     028;攀枝花     0812;德阳市     0838;绵阳市     0816;自贡市     0813;内江市     0832;乐山市     0833;泸州市     0830;宜宾市     0831;;;;", 
                                  "杭州市     0571;宁波市     0574;嘉兴市     0573;湖州市     0572;绍兴市     0575;金华市     0579;衢州市     0570;舟山市     0580;温州市     0577;台州市     0576;;;;", 
                                  "贵阳市     0851;遵义市     0852;安顺市     0853;六盘水     0858", 
                                  "合肥市     0551;淮南市     0554;蚌埠市     0552;马鞍山     0555;安庆市     0556;黄山市     0559;滁州市     0550;宿州市     0557;巢湖市     0565;宣州市     0563;;;;", 
                                  "昆明市     0871;昭通市     0870;曲靖市     0874;江川市     0877;思茅市     0879;丽江县     0888;开远市     0873;楚雄市     0878;;;", 
                                  "福州市     0591;厦门市     0592;三明市     0598;莆田市     0594;泉州市     0595;漳州市     0596;南平市     0599;宁德市     0593;龙岩市     0597;;;;", 
                                  "西安市     029;铜川市     0919;宝鸡市     0917;渭南市     0913;商州市     0914;", 
                                  "香  港     00852;澳  门     00853;台  湾     00886"};
    /**
     * Twenty-three names, so handleAreaCodeKey wraps selectedProvince within 0..22.
     */
    public String[] provinceNames = {"直辖市", "河北省", "江西省", "山东省", "山西省", "内蒙古", "河南省", "辽宁省", "湖北省", "吉林省", "湖南省", "黑龙江", "广东省", "江苏省", "海南省", "四川省", "浙江省", "贵州省", "安徽省", "云南省", "福建省", "陕西省", "其它地区"};
    public int areaScroll;
    public int selectedProvince;
    
    /**
     * Counters for the eye test: remainingMistakes and remainingHits are reset for each eye, and
     * leftEyeIndex and rightEyeIndex keep each eye's final level.
     */
    public int remainingMistakes;
    public int leftEyeIndex;
    public int rightEyeIndex;
    /**
     * Current test level 0..5. It selects the symbol image set in drawVision and, once an eye is
     * finished, the entry of visionValues.
     */
    public int visionLevel;
    public int remainingHits;
    /**
     * Frame index 0..3 of the symbol shown. chosenDirection uses the same encoding through the key
     * mapping in handleVisionKey.
     */
    public int correctDirection;
    public int chosenDirection;
    /**
     * Indexed by the two eye levels averaged and rounded down, which always lies in 0..5. Each
     * text starts with ';', so it begins on its own line after the right-eye value.
     */
    public String[] visionComments = {";评价：哇靠，简直就是个瞎子，快去见帮主吧～慢，记着靠墙根走，撞破头偶不管",
            ";评价：勉勉强强，凑合，和鼹鼠视力差不多，就是不知道会不会打动",
            ";评价：好好保养啊，你这个视力太差，还怎么干革命啊，怎么建设四化啊",
            ";评价：一般一般，全国第三。你这个视力水平可要加把劲",
            ";评价：8错8错，眼睛很好，但记着往后不要老看别人钱包了",
            ";评价：喂喂，说你呢，别离这么近，还有，快把眼镜摘了，你这样怎么测视力"};
    public String[] visionValues = {"0.1", "0.3", "0.6", "0.9", "1.2", "1.5"};
    
    public String visionResult;
    /**
     * Test stage: 0 instructions, 1 left-eye prompt, 2 left-eye test, 3 and 4 right-eye prompt, 5
     * right-eye test, 6 result.
     */
    public int visionStage;
    public String visionInstructions = "左手拿起手机，离眼睛一个手臂距离，看到符号后输入上下左右信息";
    
    /**
     * Price in whole units, clamped to 999999 by enterDiscountDigit.
     */
    public int originalPrice;
    /**
     * The rate is read as discountWhole.discountTenth, so in tenths it is discountWhole * 10 +
     * discountTenth, one digit each.
     */
    public int discountWhole;
    public int discountTenth;
    /**
     * Results of calculateDiscount, each split into a whole part and a hundredths part 0..99.
     */
    public int finalWhole;
    public int finalHundredths;
    public int discountAmountWhole;
    public int discountAmountHundredths;
    public boolean editingPrice;
    /**
     * When the rate is being edited, chooses whether the next digit fills the whole digit or the
     * tenth digit.
     */
    public boolean editingRateWhole;
    
    // Screen state
    public int currentScreen;
    /**
     * Screen ids 1..8 also index menuTitles and screenBackgroundIndex. Id 0 matches none of the
     * tools.
     */
    private static final int SCREEN_TAX = 1;
    private static final int SCREEN_PERIOD = 2;
    private static final int SCREEN_UNIT = 3;
    private static final int SCREEN_PHONE = 4;
    private static final int SCREEN_BIRTHDAY = 5;
    private static final int SCREEN_AREA_CODE = 6;
    private static final int SCREEN_VISION = 7;
    private static final int SCREEN_DISCOUNT = 8;
    /**
     * Background image index for each screen id. The vision entry is not read, because paint fills
     * that screen with white instead.
     */
    public int[] screenBackgroundIndex = {0, 2, 3, 4, 0, 0, 0, 2, 1};
    public String[] menuTitles = {"", "个人所得税计算", "女性生理周期", "度量衡转换", "常用求助电话", "生物节律周期", "电话区号查询", "视力检测", "打折价速查"};
    
    /**
     * Title plate sprite frame, picked again each time a tool opens.
     */
    public int titleFrame;
    /**
     * Scratch string that the draw methods rebuild on every paint.
     */
    public String label;
    /**
     * Ends the run loop. keyPressed sets it on the OK key, and openMenuItem clears it after a tool
     * is set up.
     */
    public boolean exitRequested;
    
    // Config
    public int frameDelay = 500;
    public ScreenConfig renderer;
    public Main midlet;
    
    public String helpLabel = "帮助";
    public String backLabel = "返回";
    
    /**
     * Keeps the midlet for its images and navigation, builds the layout config from
     * midlet.storeSlot, and captures today's date.
     */
    public ToolboxCanvas(Main midlet) {
        this.midlet = midlet;
        this.renderer = new ScreenConfig(midlet.storeSlot);
        this.today = Calendar.getInstance();
        // MONTH is counted from 0. The date is read once, when the canvas is built.
        this.currentYear = this.today.get(Calendar.YEAR);
        this.currentMonth = this.today.get(Calendar.MONTH) + 1;
        this.currentDay = this.today.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * The OK and exit keys are checked first, but the key is still passed on to the current tool's
     * handler. On vision stages 0, 1, 3 and 4, that handler advances the stage for any key, these
     * two included.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == this.renderer.keyOk) {
            this.exitRequested = true;
            this.midlet.showMenu();
        }
        
        if (keyCode == this.renderer.keyExit) {
            this.midlet.showHelp(this.currentScreen);
        }
        
        switch (this.currentScreen) {
            case SCREEN_TAX:
                this.handleTaxKey(keyCode);
                break;
            case SCREEN_PERIOD:
                this.handlePeriodKey(keyCode);
                break;
            case SCREEN_UNIT:
                this.handleUnitKey(keyCode);
                break;
            case SCREEN_PHONE:
                this.handlePhoneKey(keyCode);
                break;
            case SCREEN_BIRTHDAY:
                this.handleBirthdayKey(keyCode);
                break;
            case SCREEN_AREA_CODE:
                this.handleAreaCodeKey(keyCode);
                break;
            case SCREEN_VISION:
                this.handleVisionKey(keyCode);
                break;
            case SCREEN_DISCOUNT:
                this.handleDiscountKey(keyCode);
                break;
        }
    }
    
    /**
     * Each start method resets its tool's fields and sets currentScreen. exitRequested is cleared
     * last, so the run loop keeps going once the tool is ready. An id outside 1..8 leaves
     * currentScreen as it was.
     */
    public void openMenuItem(int screen) {
        this.titleFrame = this.renderer.randomInRange(0, 3);
        switch (screen) {
            case SCREEN_TAX:
                this.startTax();
                break;
            case SCREEN_PERIOD:
                this.startPeriod();
                break;
            case SCREEN_UNIT:
                this.startUnit();
                break;
            case SCREEN_PHONE:
                this.startPhone();
                break;
            case SCREEN_BIRTHDAY:
                this.startBirthday();
                break;
            case SCREEN_AREA_CODE:
                this.startAreaCode();
                break;
            case SCREEN_VISION:
                this.startVision();
                break;
            case SCREEN_DISCOUNT:
                this.startDiscount();
        }
        
        this.exitRequested = false;
    }
    
    /**
     * Only the tax, unit and discount screens recompute here. Their results may lag the last key
     * by up to one frameDelay. The other tools compute on key presses, so their ticks only
     * repaint.
     */
    public void run() {
        while (!this.exitRequested) {
            switch (this.currentScreen) {
                case SCREEN_TAX:
                    this.blinkOn = !this.blinkOn;
                    this.calculateTax();
                    break;
                case SCREEN_UNIT:
                    this.convertUnit(this.selectedRow);
                    break;
                case SCREEN_DISCOUNT:
                    this.calculateDiscount();
                    break;
            }
            
            this.repaint();
            
            try {
                Thread.sleep(this.frameDelay);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Each frame is drawn in order: background, then the tool's own content, then the soft-key
     * labels on top.
     */
    public void paint(Graphics g) {
        // The vision screen gets a plain white fill so its symbols sit on a uniform background;
        // every other screen tiles its background image.
        if (this.currentScreen != SCREEN_VISION) {
            this.renderer.drawTiledImage(g, midlet.backgrounds[this.screenBackgroundIndex[this.currentScreen]]);
        } else {
            g.setColor(ScreenConfig.COLOR_WHITE);
            g.fillRect(0, 0, this.renderer.screenWidth, this.renderer.screenHeight);
        }
        
        switch (this.currentScreen) {
            case SCREEN_TAX:
                // On titled screens, the sprite frame is drawn at the top, with the screen's menu
                // title centred over it and outlined in red on white.
                this.drawSpriteFrame(g, midlet.blockImage, this.renderer.xPositions[8], this.renderer.yPositions[1], this.titleFrame);
                g.setFont(this.renderer.labelFont);
                this.renderer.drawOutlinedText(g, this.menuTitles[this.currentScreen], this.renderer.xPositions[8], this.renderer.yPositions[1] + 3, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_WHITE, Graphics.TOP | Graphics.HCENTER);
                this.drawTaxResult(g, this.renderer.xPositions[8], this.renderer.yPositions[4], ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_RED);
                break;
            case SCREEN_PERIOD:
                this.drawSpriteFrame(g, midlet.blockImage, this.renderer.xPositions[8], this.renderer.yPositions[1], this.titleFrame);
                g.setFont(this.renderer.labelFont);
                this.renderer.drawOutlinedText(g, this.menuTitles[this.currentScreen], this.renderer.xPositions[8], this.renderer.yPositions[1] + 3, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_WHITE, Graphics.TOP | Graphics.HCENTER);
                this.drawPeriodResult(g, this.renderer.xPositions[8], this.renderer.yPositions[3], ScreenConfig.COLOR_YELLOW, ScreenConfig.COLOR_RED);
                break;
            case SCREEN_UNIT:
                this.drawSpriteFrame(g, midlet.blockImage, this.renderer.xPositions[8], this.renderer.yPositions[1], this.titleFrame);
                g.setFont(this.renderer.labelFont);
                this.renderer.drawOutlinedText(g, this.menuTitles[this.currentScreen], this.renderer.xPositions[8], this.renderer.yPositions[1] + 3, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_WHITE, Graphics.TOP | Graphics.HCENTER);
                this.drawUnitConversion(g, this.renderer.xPositions[8], this.renderer.yPositions[4], 9445520, ScreenConfig.COLOR_WHITE);
                break;
            case SCREEN_PHONE:
                this.drawSpriteFrame(g, midlet.blockImage, this.renderer.xPositions[8], this.renderer.yPositions[1], this.titleFrame);
                g.setFont(this.renderer.labelFont);
                this.renderer.drawOutlinedText(g, this.menuTitles[this.currentScreen], this.renderer.xPositions[8], this.renderer.yPositions[1] + 3, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_WHITE, Graphics.TOP | Graphics.HCENTER);
                this.drawPhoneList(g, this.renderer.xPositions[8], this.renderer.yPositions[14], ScreenConfig.COLOR_YELLOW, ScreenConfig.COLOR_RED);
                break;
            case SCREEN_BIRTHDAY:
                this.drawSpriteFrame(g, midlet.blockImage, this.renderer.xPositions[8], this.renderer.yPositions[1], this.titleFrame);
                g.setFont(this.renderer.labelFont);
                this.renderer.drawOutlinedText(g, this.menuTitles[this.currentScreen], this.renderer.xPositions[8], this.renderer.yPositions[1] + 3, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_WHITE, Graphics.TOP | Graphics.HCENTER);
                this.drawBirthday(g, this.renderer.xPositions[8], this.renderer.yPositions[1], ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_GREEN);
                break;
            case SCREEN_AREA_CODE:
                // The area-code and vision screens skip the title plate; drawAreaCode draws the
                // province name as its heading instead.
                this.drawAreaCode(g, this.renderer.xPositions[8], this.renderer.yPositions[1], ScreenConfig.COLOR_YELLOW, ScreenConfig.COLOR_RED);
                break;
            case SCREEN_VISION:
                this.drawVision(g, this.renderer.xPositions[8], this.renderer.yPositions[1], ScreenConfig.COLOR_YELLOW, ScreenConfig.COLOR_RED);
                break;
            case SCREEN_DISCOUNT:
                this.drawSpriteFrame(g, midlet.blockImage, this.renderer.xPositions[8], this.renderer.yPositions[1], this.titleFrame);
                g.setFont(this.renderer.labelFont);
                this.renderer.drawOutlinedText(g, this.menuTitles[this.currentScreen], this.renderer.xPositions[8], this.renderer.yPositions[1] + 3, ScreenConfig.COLOR_RED, ScreenConfig.COLOR_WHITE, Graphics.TOP | Graphics.HCENTER);
                this.drawDiscount(g, this.renderer.xPositions[8], this.renderer.yPositions[2], ScreenConfig.COLOR_YELLOW, ScreenConfig.COLOR_BLUE);
        }
        
        // Drawn last so the soft-key labels stay visible over any tool content.
        this.renderer.drawTitles(g, this.backLabel, this.helpLabel, ScreenConfig.COLOR_BLACK);
    }
    
    /**
     * Lays out income, city, tax and net income at fixed row offsets below y. The income line is
     * left-aligned, so the blinking underline keeps a fixed position.
     */
    private void drawTaxResult(Graphics g, int x, int y, int fgColor, int bgColor) {
        g.setFont(this.renderer.labelFont);
        this.label = "月收入：" + this.monthlyIncome;
        this.renderer.drawOutlinedText(g, this.label, x - this.renderer.xPositions[6], y, fgColor, bgColor, Graphics.TOP | Graphics.LEFT);
        if (this.blinkOn) {
            g.setColor(ScreenConfig.COLOR_BLUE);
            g.drawLine(x, y + this.renderer.yPositions[2] - 3, x + this.renderer.xPositions[5], y + this.renderer.yPositions[2] - 3);
        }
        
        this.renderer.drawOutlinedText(g, this.cityNames[this.cityIndex], x, y + this.renderer.yPositions[3], fgColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.label = "应交所得税：" + this.taxDue;
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[6], fgColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.label = "实际收入：" + this.netIncome;
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[9], fgColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        // Arrow frames 2 and 3 either side of the city name show that Left and Right change the
        // city.
        this.renderer.drawImageClipped(g, midlet.menuArrow, x - this.renderer.xPositions[4], y + this.renderer.yPositions[3] + 3, 2, 4);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x + this.renderer.xPositions[3], y + this.renderer.yPositions[3] + 3, 3, 4);
    }
    
    /**
     * selectedPeriod-style state is not involved here; all four tax fields start at 0, so the
     * first tick shows zero tax.
     */
    private void startTax() {
        this.monthlyIncome = 0;
        this.cityIndex = 0;
        this.taxDue = 0;
        this.netIncome = 0;
        this.currentScreen = SCREEN_TAX;
    }
    
    /**
     * Examples: 0 then 5 gives 5; 5 then 3 gives 53. Once the value reaches 999999, further digits
     * are ignored, so the largest reachable income has seven digits, for example 999998 followed
     * by 9 gives 9999989.
     */
    private void appendIncomeDigit(int digit) {
        if (this.monthlyIncome == 0) {
            this.monthlyIncome = digit;
        } else if (this.monthlyIncome < 999999) {
            this.monthlyIncome = this.monthlyIncome * 10 + digit;
        }
        
    }
    
    /**
     * Key codes 48..57 are the characters '0'..'9', so subtracting 48 gives the digit.
     */
    private void handleTaxKey(int keyCode) {
        if (keyCode < 58 && keyCode > 47) {
            this.appendIncomeDigit(keyCode - 48);
        }
        
        if (keyCode == this.renderer.keyStar) {
            this.monthlyIncome = 0;
        }
        
        // Left and Right step through the four cities and wrap at both ends.
        if (keyCode == this.renderer.keyLeft) {
            --this.cityIndex;
            if (this.cityIndex < 0) {
                this.cityIndex = 3;
            }
        }
        
        if (keyCode == this.renderer.keyRight) {
            ++this.cityIndex;
            if (this.cityIndex > 3) {
                this.cityIndex = 0;
            }
        }
        
    }
    
    /**
     * Example: income 3000 in city 0 leaves 3000 - 1000 = 2000 taxable. That falls in bracket 2,
     * because 2000 is at least 2000 and below 5000. Tax is 2000 * 15 / 100 - 125 = 175, and net
     * income is 3000 - 175 = 2825.
     */
    private void calculateTax() {
        int taxable = this.monthlyIncome - this.cityBase[this.cityIndex];
        int bracketIndex = -1;
        int i = 0;
        if (taxable < 0) {
            taxable = 0;
        }
        
        // The search always ends: taxable is at least 0, and it stays below the last bound because
        // income is capped at seven digits.
        while (bracketIndex < 0) {
            if (taxable >= this.taxBrackets[i] && taxable < this.taxBrackets[i + 1]) {
                bracketIndex = i;
            } else {
                ++i;
            }
        }
        
        // Integer division truncates the product before the deduction. Even the largest income
        // times 45 stays within int range.
        this.taxDue = taxable * this.taxRates[bracketIndex] / 100 - this.taxDeductions[bracketIndex];
        this.netIncome = this.monthlyIncome - this.taxDue;
    }
    
    // Draws text wrapped to the screen width; ';' forces a line break.
    private void drawWrappedText(Graphics g, String text, int left, int top, int horizontalOffset, int verticalOffset) {
        // The offsets are applied as a translation, so scrolling moves every line together while
        // the line arithmetic below stays in unscrolled coordinates. Callers set a clip first and
        // restore it afterwards.
        try {
            this.setOffset(g, horizontalOffset, verticalOffset);
            this.lineCount = 1;
            g.setFont(this.renderer.smallFont);
            int maxWidth = this.renderer.screenWidth - 2 * left;
            // Line length is counted in characters, each assumed as wide as one CJK glyph. For
            // example, a maxWidth of 160 with a 12-pixel glyph gives 13 characters per line.
            int charsPerLine = maxWidth / this.renderer.smallFont.stringWidth("你");
            // Allows five extra characters per line on the area-code screen, whose entries are
            // mostly digits and spaces.
            if (this.currentScreen == SCREEN_AREA_CODE) {
                charsPerLine += 5;
            }
            
            String remaining = text;
            String currentSegment = "";
            int x = left;
            int y = top;
            boolean done = false;
            
            do {
                // A ';' within charsPerLine ends the segment there and is dropped. Otherwise a
                // long remainder is cut at charsPerLine, and a short one is the last line. Example
                // with charsPerLine 10: "ab;cd" gives "ab" then "cd". A ';' at index 0 gives an
                // empty segment, which is a blank line.
                int delimiterIndex = remaining.indexOf(';');
                if (delimiterIndex <= charsPerLine && delimiterIndex >= 0) {
                    if (delimiterIndex >= 0) {
                        currentSegment = remaining.substring(0, delimiterIndex);
                        remaining = remaining.substring(delimiterIndex + 1);
                    }
                } else if (remaining.length() > charsPerLine) {
                    currentSegment = remaining.substring(0, charsPerLine);
                    remaining = remaining.substring(charsPerLine);
                } else {
                    currentSegment = remaining;
                    done = true;
                }
                
                if (y >= 0) {
                    g.drawString(currentSegment, x, y, Graphics.TOP | Graphics.LEFT);
                    ++this.lineCount;
                }
                
                // Lines are spaced a fixed 14 pixels apart, whatever the font height.
                y += 14;
            } while(!done);
            
            // Clears the translation so the rest of paint draws in screen coordinates again.
            this.setOffset(g, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * translate adds to the current origin, so the current translation is undone first. That makes
     * the offset absolute rather than cumulative across calls.
     */
    private void setOffset(Graphics g, int xOffset, int yOffset) {
        try {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(xOffset, yOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * State 0 shows the date being entered with a highlight on the edited field. State 1 shows the
     * selected window's text, clipped so it can be scrolled by scrollY.
     */
    private void drawPeriodResult(Graphics g, int x, int y, int accentColor, int bgColor) {
        if (this.periodState == 0) {
            g.setColor(ScreenConfig.COLOR_BLUE);
            // The blue box sits behind the month or the day, whichever Up and Down currently
            // change.
            if (this.monthSelected) {
                g.fillRect(this.renderer.xPositions[4] + 4, y + this.renderer.yPositions[5] - 2, this.renderer.xPositions[3] + 4, this.renderer.yPositions[1] + 8);
            } else {
                g.fillRect(this.renderer.xPositions[8] - 2, y + this.renderer.yPositions[5] - 2, this.renderer.xPositions[3] + 6, this.renderer.yPositions[1] + 8);
            }
            
            g.setFont(this.renderer.labelFont);
            this.label = "上一次月经期是：";
            this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[2], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
            this.label = "";
            // Single-digit numbers get two leading spaces so the line keeps roughly the same width
            // as the values change.
            if (this.lastMonth < 10) {
                this.label = "  ";
            }
            
            this.label = this.label + this.lastMonth + "月 ";
            if (this.lastDay < 10) {
                this.label = this.label + "  ";
            }
            
            this.label = this.label + this.lastDay + "日";
            this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[5], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
            // Today's date from the constructor, shown for reference.
            this.label = this.currentYear + "-" + this.currentMonth + "-" + this.currentDay;
            this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[13], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        }
        
        if (this.periodState == 1) {
            if (this.selectedPeriod != 0 && this.selectedPeriod != 2) {
                this.renderer.drawImageClipped(g, midlet.faceImage, this.renderer.xPositions[11], this.renderer.yPositions[6], 1, 2);
            } else {
                this.renderer.drawImageClipped(g, midlet.faceImage, this.renderer.xPositions[11], this.renderer.yPositions[6], 0, 2);
            }
            
            g.setColor(this.statusColors[this.selectedPeriod]);
            // Limits the status text to its panel. The full-screen clip is restored before the
            // arrows are drawn.
            g.setClip(0, this.renderer.yPositions[6], this.renderer.xPositions[16], this.renderer.yPositions[15]);
            this.drawWrappedText(g, this.periodStatus[this.selectedPeriod], this.renderer.xPositions[1], this.renderer.yPositions[6], 2, this.scrollY);
            g.setClip(0, 0, this.renderer.xPositions[16], this.renderer.yPositions[16]);
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[11], 0, 4);
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[12], 1, 4);
        }
        
    }
    
    /**
     * selectedPeriod is not reset here because calculatePeriods sets it to 0 before state 1 is
     * shown.
     */
    private void startPeriod() {
        this.lastMonth = 1;
        this.lastDay = 1;
        this.monthSelected = true;
        this.scrollY = 0;
        this.periodState = 0;
        this.currentScreen = SCREEN_PERIOD;
    }
    
    /**
     * Up and Down change the date in state 0 and cycle the four windows in state 1. Left, Right
     * and * change the input fields in either state. # recomputes from the current date in either
     * state.
     */
    private void handlePeriodKey(int keyCode) {
        if (keyCode == this.renderer.keyStar) {
            if (this.monthSelected) {
                this.lastMonth = 1;
            } else {
                this.lastDay = 1;
            }
        }
        
        if (keyCode == this.renderer.keyLeft) {
            this.monthSelected = true;
        }
        
        if (keyCode == this.renderer.keyRight) {
            this.monthSelected = false;
        }
        
        if (keyCode == this.renderer.keyUp) {
            if (this.periodState == 0) {
                if (this.monthSelected) {
                    ++this.lastMonth;
                    if (this.lastMonth > 12) {
                        this.lastMonth = 1;
                    }
                } else {
                    ++this.lastDay;
                    if (this.lastDay > 31) {
                        this.lastDay = 1;
                    }
                }
            }
            
            if (this.periodState == 1) {
                --this.selectedPeriod;
                if (this.selectedPeriod < 0) {
                    this.selectedPeriod = 3;
                }
            }
        }
        
        if (keyCode == this.renderer.keyDown) {
            if (this.periodState == 0) {
                if (this.monthSelected) {
                    --this.lastMonth;
                    if (this.lastMonth < 1) {
                        this.lastMonth = 12;
                    }
                } else {
                    --this.lastDay;
                    if (this.lastDay < 1) {
                        this.lastDay = 31;
                    }
                }
            }
            
            if (this.periodState == 1) {
                ++this.selectedPeriod;
                if (this.selectedPeriod > 3) {
                    this.selectedPeriod = 0;
                }
            }
        }
        
        if (keyCode == this.renderer.keyHash) {
            this.calculatePeriods();
        }
        
    }
    
    /**
     * Windows relative to lastDay: 0 is days +0..+4, 1 is +8..+17, 2 is +6..+7, 3 is +18..+29.
     * Example with month 1, day 20: window 3 starts at 38 and ends at 49. Taking off January's 31
     * days gives month 2, days 7 to 18.
     */
    private void calculatePeriods() {
        this.periodStartDays[0] = this.lastDay;
        this.periodStartDays[1] = this.lastDay + 8;
        this.periodStartDays[2] = this.lastDay + 6;
        this.periodStartDays[3] = this.lastDay + 18;
        this.periodEndDays[0] = this.lastDay + 4;
        this.periodEndDays[1] = this.lastDay + 17;
        this.periodEndDays[2] = this.lastDay + 7;
        this.periodEndDays[3] = this.lastDay + 29;
        
        int i;
        for (i = 0; i < 4; ++i) {
            this.periodStartMonths[i] = this.lastMonth;
            this.periodEndMonths[i] = this.lastMonth;
        }
        
        for (i = 0; i < 4; ++i) {
            // Uses only the length of lastMonth and subtracts it at most once. The month wraps
            // from 12 to 1.
            if (this.periodStartDays[i] > this.daysInMonth[this.lastMonth]) {
                this.periodStartDays[i] -= this.daysInMonth[this.lastMonth];
                ++this.periodStartMonths[i];
                if (this.periodStartMonths[i] > 12) {
                    this.periodStartMonths[i] = 1;
                }
            }
            
            if (this.periodEndDays[i] > this.daysInMonth[this.lastMonth]) {
                this.periodEndDays[i] -= this.daysInMonth[this.lastMonth];
                ++this.periodEndMonths[i];
                if (this.periodEndMonths[i] > 12) {
                    this.periodEndMonths[i] = 1;
                }
            }
        }
        
        // The status texts are ordered by start day, so entry 1 uses window 2 (+6) and entry 2
        // uses window 1 (+8). The ';' characters put each date on its own line.
        this.periodStatus[0] = this.periodStartMonths[0] + "月" + this.periodStartDays[0] + "日" + "到;" + this.periodEndMonths[0] + "月" + this.periodEndDays[0] + "日" + ";是月经危险期。";
        this.periodStatus[1] = this.periodStartMonths[2] + "月" + this.periodStartDays[2] + "日" + "到;" + this.periodEndMonths[2] + "月" + this.periodEndDays[2] + "日" + ";是排卵前安全期。";
        this.periodStatus[2] = this.periodStartMonths[1] + "月" + this.periodStartDays[1] + "日" + "到;" + this.periodEndMonths[1] + "月" + this.periodEndDays[1] + "日" + ";是排卵危险期。";
        this.periodStatus[3] = this.periodStartMonths[3] + "月" + this.periodStartDays[3] + "日" + "到;" + this.periodEndMonths[3] + "月" + this.periodEndDays[3] + "日" + ";排卵后安全期。";
        // The result view always opens on the first entry, and periodState changes last, so the
        // texts are complete before they are drawn.
        this.selectedPeriod = 0;
        this.periodState = 1;
    }
    
    /**
     * Shows the category with arrows for Left and Right, the selected row's left and right values
     * with the edited side boxed, and arrows for Up and Down.
     */
    private void drawUnitConversion(Graphics g, int x, int y, int accentColor, int bgColor) {
        g.setFont(this.renderer.titleFont);
        this.renderer.drawOutlinedText(g, this.unitCategories[this.selectedCategory], x, y, accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x - this.renderer.xPositions[3] - 3, y + 5, 2, 4);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x + this.renderer.xPositions[3], y + 5, 3, 4);
        g.setColor(ScreenConfig.COLOR_BLUE);
        if (this.editingLeft) {
            g.fillRect(this.renderer.xPositions[2], y + this.renderer.yPositions[4] - 2, this.renderer.xPositions[12], this.renderer.yPositions[2]);
        } else {
            g.fillRect(this.renderer.xPositions[2], y + this.renderer.yPositions[8] - 2, this.renderer.xPositions[12], this.renderer.yPositions[2]);
        }
        
        g.setFont(this.renderer.smallFont);
        // The fraction is padded to two digits. For example, whole 2 with fraction 5 reads "2.
        // 05".
        this.label = this.leftWhole[this.selectedRow] + ". " + (this.leftFraction[this.selectedRow] < 10 ? "0" : "") + this.leftFraction[this.selectedRow] + this.imperialUnitNames[this.selectedCategory][this.selectedRow];
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[4], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.label = this.rightWhole[this.selectedRow] + ". " + (this.rightFraction[this.selectedRow] < 10 ? "0" : "") + this.rightFraction[this.selectedRow] + this.metricUnitNames[this.selectedCategory][this.selectedRow];
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[8], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        g.setFont(this.renderer.titleFont);
        this.label = "=";
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[6] - 2, accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[4] - 10, 0, 4);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[10] + 5, 1, 4);
    }
    
    /**
     * selectedRow keeps its value from the last visit, because resetUnitInputs clears only that
     * row's fraction.
     */
    private void startUnit() {
        this.selectedCategory = 0;
        this.resetUnitInputs();
        this.currentScreen = SCREEN_UNIT;
    }
    
    /**
     * Every row is set to 1 on the left and the unscaled factor on the right. editingLeft becomes
     * true, so the next run tick recomputes the shown row's right side through convertUnit as the
     * factor divided by 100.
     */
    private void resetUnitInputs() {
        for (int i = 0; i < 3; ++i) {
            this.leftWhole[i] = 1;
            this.rightWhole[i] = this.leftWhole[i] * this.unitFactorsFrom[this.selectedCategory][i];
        }
        
        // Only the shown row's left fraction is cleared, since the other rows are not drawn until
        // a row change resets them again.
        this.leftFraction[this.selectedRow] = 0;
        this.editingLeft = true;
        this.freshInput = true;
    }
    
    private void handleUnitKey(int keyCode) {
        if (keyCode < 58 && keyCode > 47) {
            this.enterUnitDigit(keyCode - 48);
        }
        
        // * sets the edited value to 1. freshInput is set again afterwards, so the next digit
        // replaces the 1 instead of appending to it.
        if (keyCode == this.renderer.keyStar) {
            this.freshInput = true;
            this.enterUnitDigit(1);
            this.freshInput = true;
        }
        
        // Left moves forward and Right moves backward through the three categories. Both go back
        // to row 0 and reset all inputs.
        if (keyCode == this.renderer.keyLeft) {
            ++this.selectedCategory;
            if (this.selectedCategory == 3) {
                this.selectedCategory = 0;
            }
            
            this.selectedRow = 0;
            this.resetUnitInputs();
        }
        
        if (keyCode == this.renderer.keyRight) {
            --this.selectedCategory;
            if (this.selectedCategory == -1) {
                this.selectedCategory = 2;
            }
            
            this.selectedRow = 0;
            this.resetUnitInputs();
        }
        
        // Up and Down wrap the row within 0..2 and reset all inputs, so values typed on another
        // row are lost.
        if (keyCode == this.renderer.keyUp) {
            --this.selectedRow;
            if (this.selectedRow == -1) {
                this.selectedRow = 2;
            }
            
            this.resetUnitInputs();
        }
        
        if (keyCode == this.renderer.keyDown) {
            ++this.selectedRow;
            if (this.selectedRow == 3) {
                this.selectedRow = 0;
            }
            
            this.resetUnitInputs();
        }
        
        // Switches the typed side and zeroes it. Because convertUnit now derives the other side
        // from this zero, both sides show 0. 00 until a digit is typed.
        if (keyCode == this.renderer.keyHash) {
            this.editingLeft = !this.editingLeft;
            if (this.editingLeft) {
                this.leftWhole[this.selectedRow] = 0;
                this.leftFraction[this.selectedRow] = 0;
            } else {
                this.rightWhole[this.selectedRow] = 0;
                this.rightFraction[this.selectedRow] = 0;
            }
            
            this.freshInput = true;
        }
        
    }
    
    /**
     * Digits go to the whole part only. The first digit after freshInput replaces the value, and
     * later ones append until the value reaches 999999. The fraction is zeroed because typed
     * values are always whole.
     */
    private void enterUnitDigit(int digit) {
        if (this.editingLeft) {
            if (this.freshInput) {
                this.leftWhole[this.selectedRow] = digit;
                this.freshInput = false;
            } else if (this.leftWhole[this.selectedRow] < 999999) {
                this.leftWhole[this.selectedRow] = this.leftWhole[this.selectedRow] * 10 + digit;
            }
            
            this.leftFraction[this.selectedRow] = 0;
        } else {
            if (this.freshInput) {
                this.rightWhole[this.selectedRow] = digit;
                this.freshInput = false;
            } else if (this.rightWhole[this.selectedRow] < 999999) {
                this.rightWhole[this.selectedRow] = this.rightWhole[this.selectedRow] * 10 + digit;
            }
            
            this.rightFraction[this.selectedRow] = 0;
        }
        
    }
    
    // Factors are scaled by 100; the remainder becomes the two fractional digits.
    private void convertUnit(int row) {
        // Example: leftWhole 12 with factor 254 gives 3048, which shows as 30 and 48 hundredths.
        // The multiply is done in long because a seven-digit value times a factor in the thousands
        // exceeds int range. Dividing by 100 brings the result back within int.
        if (this.editingLeft) {
            long product = (long) this.leftWhole[row] * this.unitFactorsFrom[this.selectedCategory][row];
            int tmp = (int) (product / 100);
            this.rightFraction[row] = (int) (product - tmp * 100L);
            this.rightWhole[row] = tmp;
        } else {
            long product = (long) this.rightWhole[row] * this.unitFactorsTo[this.selectedCategory][row];
            int tmp = (int) (product / 100);
            this.leftFraction[row] = (int) (product - tmp * 100L);
            this.leftWhole[row] = tmp;
        }
        
    }
    
    /**
     * The list is clipped to its panel and scrolled by phoneScroll. The arrows reflect the flags
     * set by handlePhoneKey.
     */
    private void drawPhoneList(Graphics g, int x, int y, int accentColor, int bgColor) {
        g.setColor(ScreenConfig.COLOR_BLACK);
        g.setClip(0, this.renderer.yPositions[4], this.renderer.xPositions[16], this.renderer.yPositions[10]);
        this.drawWrappedText(g, this.phoneDirectory, this.renderer.xPositions[1], this.renderer.yPositions[4], 2, this.phoneScroll);
        g.setClip(0, 0, this.renderer.xPositions[16], this.renderer.yPositions[16]);
        if (this.canScrollUp) {
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y, 0, 4);
        }
        
        if (this.canScrollDown) {
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + 8, 1, 4);
        }
        
    }
    
    private void startPhone() {
        this.phoneScroll = 0;
        this.currentScreen = SCREEN_PHONE;
        this.canScrollUp = false;
        this.canScrollDown = true;
    }
    
    /**
     * Each press moves 10 pixels. Up stops at 0, and Down is allowed while the offset stays above
     * -lineCount * 12; for example, a lineCount of 55 allows scrolling to just past -660. Each
     * flag is set from the position before the step, so an arrow disappears one press after its
     * end is reached.
     */
    private void handlePhoneKey(int keyCode) {
        if (keyCode == this.renderer.keyUp) {
            if (this.phoneScroll < 0) {
                this.phoneScroll += 10;
                this.canScrollUp = true;
            } else {
                this.canScrollUp = false;
            }
            this.canScrollDown = true;
        }
        
        if (keyCode == this.renderer.keyDown) {
            if (this.phoneScroll > -this.lineCount * 12) {
                this.phoneScroll -= 10;
                this.canScrollDown = true;
            } else {
                this.canScrollDown = false;
            }
            this.canScrollUp = true;
        }
        
    }
    
    /**
     * In input mode it draws the highlighted year, month or day field, the entered date and
     * today's date. Otherwise it draws the selected fortune text in its colour, with Up and Down
     * arrows.
     */
    private void drawBirthday(Graphics g, int x, int y, int accentColor, int bgColor) {
        if (this.birthInputMode) {
            g.setColor(ScreenConfig.COLOR_BLUE);
            if (this.birthCursor == 0) {
                g.fillRect(this.renderer.xPositions[2], this.renderer.yPositions[8] - 2, this.renderer.xPositions[5], this.renderer.yPositions[1] + 8);
            }
            
            if (this.birthCursor == 1) {
                g.fillRect(this.renderer.xPositions[7] - 2, this.renderer.yPositions[8] - 2, this.renderer.xPositions[3] + 3, this.renderer.yPositions[1] + 8);
            }
            
            if (this.birthCursor == 2) {
                g.fillRect(this.renderer.xPositions[10] + 2, this.renderer.yPositions[8] - 2, this.renderer.xPositions[3] + 5, this.renderer.yPositions[1] + 8);
            }
            
            g.setFont(this.renderer.labelFont);
            this.label = "您的生日是：";
            this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[5], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
            this.label = this.birthYear + "年 ";
            if (this.birthMonth < 10) {
                this.label = this.label + "  ";
            }
            
            this.label = this.label + this.birthMonth + "月 ";
            if (this.birthDay < 10) {
                this.label = this.label + "  ";
            }
            
            this.label = this.label + this.birthDay + "日 ";
            this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[7], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
            this.label = this.currentYear + "-" + this.currentMonth + "-" + this.currentDay;
            this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[13], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        } else {
            g.setFont(this.renderer.smallFont);
            g.setColor(this.fortuneColors[this.fortuneIndex]);
            // The clip starts at yPositions[4], so text scrolled upward is cut off below the
            // title.
            g.setClip(0, this.renderer.yPositions[4], this.renderer.xPositions[16], this.renderer.yPositions[16]);
            this.drawWrappedText(g, this.fortuneLines[this.fortuneIndex], this.renderer.xPositions[1], this.renderer.yPositions[4], 2, this.fortuneScroll);
            g.setClip(0, 0, this.renderer.xPositions[16], this.renderer.yPositions[16]);
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[13], 0, 4);
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[14], 1, 4);
        }
        
    }
    
    /**
     * Birth fields are reset to fixed defaults, and fortuneLines[0] is given a placeholder so the
     * result view never draws a null string.
     */
    private void startBirthday() {
        this.fortuneLines[0] = " ";
        this.birthMonth = 1;
        this.birthDay = 1;
        this.birthYear = 1980;
        this.fortuneIndex = 0;
        this.birthInputMode = true;
        this.birthCursor = 0;
        this.scrollY = 0;
        this.currentScreen = SCREEN_BIRTHDAY;
    }
    
    /**
     * Left, Right and # act only in input mode. Up and Down change the field under the cursor
     * while entering a date, and cycle the three results while showing them. The year stays within
     * 1900..currentYear; month and day wrap. Input mode comes back only through startBirthday or a
     * rejected date.
     */
    private void handleBirthdayKey(int keyCode) {
        if (this.birthInputMode) {
            if (keyCode == this.renderer.keyLeft) {
                --this.birthCursor;
                if (this.birthCursor < 0) {
                    this.birthCursor = 0;
                }
            }
            
            if (keyCode == this.renderer.keyRight) {
                ++this.birthCursor;
                if (this.birthCursor > 2) {
                    this.birthCursor = 2;
                }
            }
            
            if (keyCode == this.renderer.keyHash) {
                this.calculateFortune();
            }
        }
        
        if (keyCode == this.renderer.keyDown) {
            if (this.birthInputMode) {
                if (this.birthCursor == 0 && this.birthYear > 1900) {
                    --this.birthYear;
                }
                
                if (this.birthCursor == 1) {
                    --this.birthMonth;
                    if (this.birthMonth < 1) {
                        this.birthMonth = 12;
                    }
                }
                
                if (this.birthCursor == 2) {
                    --this.birthDay;
                    if (this.birthDay < 1) {
                        this.birthDay = 31;
                    }
                }
            } else {
                --this.fortuneIndex;
                if (this.fortuneIndex < 0) {
                    this.fortuneIndex = 2;
                }
            }
        }
        
        if (keyCode == this.renderer.keyUp) {
            if (this.birthInputMode) {
                if (this.birthCursor == 0 && this.birthYear < this.currentYear) {
                    ++this.birthYear;
                }
                
                if (this.birthCursor == 1) {
                    ++this.birthMonth;
                    if (this.birthMonth > 12) {
                        this.birthMonth = 1;
                    }
                }
                
                if (this.birthCursor == 2) {
                    ++this.birthDay;
                    if (this.birthDay > 31) {
                        this.birthDay = 1;
                    }
                }
            } else {
                ++this.fortuneIndex;
                if (this.fortuneIndex > 2) {
                    this.fortuneIndex = 0;
                }
            }
        }
        
    }
    
    /**
     * Example: a birth date 10 years, 2 months and 5 days before today gives 3650 + 60 + 5 = 3715
     * days.
     */
    private void calculateFortune() {
        this.birthInputMode = false;
        this.daysAlive = (this.currentYear - this.birthYear) * 365 + (this.currentMonth - this.birthMonth) * 30 + (this.currentDay - this.birthDay);
        // Only a birth date after today gives a negative count; it is not taken.
        if (this.daysAlive < 0) {
            this.birthInputMode = true;
            return;
        }
        // The remainders modulo the cycle lengths 23, 33 and 28 are divided by 8, 11 and 10, so
        // each index is always 0..2 and picks one advice text. For 3715: 3715 % 23 = 12, so 12 / 8
        // = 1; 3715 % 33 = 19, so 19 / 11 = 1; 3715 % 28 = 19, so 19 / 10 = 1.
        this.physicalIndex = this.daysAlive % 23 / 8;
        this.intellectIndex = this.daysAlive % 33 / 11;
        this.emotionIndex = this.daysAlive % 28 / 10;
        this.fortuneLines[0] = "体力:;" + this.physicalAdvice[this.physicalIndex];
        this.fortuneLines[1] = "智力:;" + this.intellectAdvice[this.intellectIndex];
        this.fortuneLines[2] = "情绪:;" + this.emotionalAdvice[this.emotionIndex];
        this.fortuneIndex = 0;
    }
    
    /**
     * Draws the province name with Left and Right arrows, then that province's list, clipped to
     * its panel and scrolled by areaScroll.
     */
    private void drawAreaCode(Graphics g, int x, int y, int accentColor, int bgColor) {
        g.setFont(this.renderer.titleFont);
        this.renderer.drawOutlinedText(g, this.provinceNames[this.selectedProvince], x, y, accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x - this.renderer.xPositions[4] - 6, y + 5, 2, 4);
        this.renderer.drawImageClipped(g, midlet.menuArrow, x + this.renderer.xPositions[4], y + 5, 3, 4);
        g.setColor(ScreenConfig.COLOR_BLACK);
        g.setClip(0, this.renderer.yPositions[4], this.renderer.xPositions[16], this.renderer.yPositions[10]);
        this.drawWrappedText(g, this.areaCodes[this.selectedProvince], this.renderer.xPositions[1], this.renderer.yPositions[4], 2, this.areaScroll);
        g.setClip(0, 0, this.renderer.xPositions[16], this.renderer.yPositions[16]);
        if (this.canScrollUp) {
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[13], 0, 4);
        }
        
        if (this.canScrollDown) {
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - 3, y + this.renderer.yPositions[13] + 8, 1, 4);
        }
        
    }
    
    private void startAreaCode() {
        this.selectedProvince = 0;
        this.areaScroll = 0;
        this.canScrollUp = false;
        this.canScrollDown = true;
        this.currentScreen = SCREEN_AREA_CODE;
    }
    
    /**
     * Scrolling works as on the phone screen, but Down is allowed only while the offset stays
     * above -lineCount * 5. Changing the province wraps within 0..22 and returns the list to the
     * top.
     */
    private void handleAreaCodeKey(int keyCode) {
        if (keyCode == this.renderer.keyUp) {
            if (this.areaScroll < 0) {
                this.areaScroll += 10;
                this.canScrollUp = true;
            } else {
                this.canScrollUp = false;
            }
            this.canScrollDown = true;
        }
        
        if (keyCode == this.renderer.keyDown) {
            if (this.areaScroll > -this.lineCount * 5) {
                this.areaScroll -= 10;
                this.canScrollDown = true;
            } else {
                this.canScrollDown = false;
            }
            this.canScrollUp = true;
        }
        
        if (keyCode == this.renderer.keyLeft) {
            --this.selectedProvince;
            if (this.selectedProvince < 0) {
                this.selectedProvince = 22;
            }
            
            this.areaScroll = 0;
            this.canScrollUp = false;
            this.canScrollDown = true;
        }
        
        if (keyCode == this.renderer.keyRight) {
            ++this.selectedProvince;
            if (this.selectedProvince > 22) {
                this.selectedProvince = 0;
            }
            
            this.areaScroll = 0;
            this.canScrollUp = false;
            this.canScrollDown = true;
        }
        
    }
    
    /**
     * Stages 0 and 1 show instructions, stages 3 and 4 share the right-eye prompt, stages 2 and 5
     * show the symbol, and stage 6 shows the result text.
     */
    private void drawVision(Graphics g, int x, int y, int accentColor, int bgColor) {
        if (this.visionStage == 6) {
            g.setColor(ScreenConfig.COLOR_BLACK);
            g.setClip(0, this.renderer.yPositions[2], this.renderer.xPositions[16], this.renderer.yPositions[12]);
            this.drawWrappedText(g, this.visionResult, this.renderer.xPositions[1], this.renderer.yPositions[2], 2, 0);
            g.setClip(0, 0, this.renderer.xPositions[16], this.renderer.yPositions[16]);
        } else if (this.visionStage == 0) {
            g.setFont(this.renderer.labelFont);
            g.setColor(ScreenConfig.COLOR_BLACK);
            this.drawWrappedText(g, this.visionInstructions, this.renderer.xPositions[1], this.renderer.yPositions[3], 2, 0);
            g.setColor(ScreenConfig.COLOR_RED);
            g.drawString("按任意键开始", this.renderer.xPositions[8], this.renderer.yPositions[15], Graphics.BOTTOM | Graphics.HCENTER);
        } else if (this.visionStage == 1) {
            g.setFont(this.renderer.titleFont);
            g.setColor(ScreenConfig.COLOR_RED);
            g.drawString("请闭上右眼", this.renderer.xPositions[8], this.renderer.yPositions[7], Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("测试左眼", this.renderer.xPositions[8], this.renderer.yPositions[10], Graphics.BOTTOM | Graphics.HCENTER);
            g.setFont(this.renderer.labelFont);
            g.setColor(ScreenConfig.COLOR_RED);
            g.drawString("按任意键继续", this.renderer.xPositions[8], this.renderer.yPositions[15], Graphics.BOTTOM | Graphics.HCENTER);
        } else if (this.visionStage != 3 && this.visionStage != 4) {
            if (this.visionStage == 2 || this.visionStage == 5) {
                // Levels 0 and 1 use a separate image per direction. Levels 2..5 clip one frame
                // out of a strip, each at its own position.
                if (this.visionLevel == 0) {
                    g.drawImage(midlet.cellImagesA[this.correctDirection], this.renderer.xPositions[8], this.renderer.yPositions[8], Graphics.HCENTER | Graphics.VCENTER);
                }
                
                if (this.visionLevel == 1) {
                    g.drawImage(midlet.cellImagesB[this.correctDirection], this.renderer.xPositions[8], this.renderer.yPositions[8], Graphics.HCENTER | Graphics.VCENTER);
                }
                
                if (this.visionLevel == 2) {
                    this.renderer.drawImageClipped(g, midlet.icon3, this.renderer.xPositions[6], this.renderer.yPositions[6], this.correctDirection, 4);
                }
                
                if (this.visionLevel == 3) {
                    this.renderer.drawImageClipped(g, midlet.icon4, this.renderer.xPositions[7] - 3, this.renderer.yPositions[7] - 3, this.correctDirection, 4);
                }
                
                if (this.visionLevel == 4) {
                    this.renderer.drawImageClipped(g, midlet.icon5, this.renderer.xPositions[7] + 4, this.renderer.yPositions[7] + 4, this.correctDirection, 4);
                }
                
                if (this.visionLevel == 5) {
                    this.renderer.drawImageClipped(g, midlet.icon6, this.renderer.xPositions[8] - 2, this.renderer.yPositions[8] - 2, this.correctDirection, 4);
                }
            }
        } else {
            g.setFont(this.renderer.titleFont);
            g.setColor(ScreenConfig.COLOR_RED);
            g.drawString("请闭上左眼", this.renderer.xPositions[8], this.renderer.yPositions[7], Graphics.BOTTOM | Graphics.HCENTER);
            g.drawString("测试右眼", this.renderer.xPositions[8], this.renderer.yPositions[10], Graphics.BOTTOM | Graphics.HCENTER);
            g.setFont(this.renderer.labelFont);
            g.setColor(ScreenConfig.COLOR_RED);
            g.drawString("按任意键继续", this.renderer.xPositions[8], this.renderer.yPositions[15], Graphics.BOTTOM | Graphics.HCENTER);
        }
        
    }
    
    /**
     * Both eyes start at level 0 with one mistake allowed and four hits needed per level, and the
     * first symbol direction is picked here.
     */
    private void startVision() {
        this.visionLevel = 0;
        this.visionStage = 0;
        this.correctDirection = this.renderer.randomNoRepeat(0, 3, 0, 0);
        this.remainingMistakes = 1;
        this.remainingHits = 3;
        this.currentScreen = SCREEN_VISION;
    }
    
    /**
     * Arrow keys answer only in stages 2 and 5. The stage chain runs after advanceVision, so when
     * the left eye finishes and the stage becomes 3, the same press moves it on to 4. Stages 3 and
     * 4 draw the same prompt, so the next key starts the right-eye test. Stage 6 takes no further
     * keys.
     */
    private void handleVisionKey(int keyCode) {
        if (this.visionStage == 2 || this.visionStage == 5) {
            // Up, Down, Left and Right map to 3, 0, 1 and 2, the frame indexes of the symbol
            // pointing that way.
            if (keyCode == this.renderer.keyUp) {
                this.chosenDirection = 3;
                this.advanceVision();
            }
            
            if (keyCode == this.renderer.keyDown) {
                this.chosenDirection = 0;
                this.advanceVision();
            }
            
            if (keyCode == this.renderer.keyLeft) {
                this.chosenDirection = 1;
                this.advanceVision();
            }
            
            if (keyCode == this.renderer.keyRight) {
                this.chosenDirection = 2;
                this.advanceVision();
            }
        }
        
        if (this.visionStage == 0) {
            this.visionStage = 1;
        } else if (this.visionStage == 1) {
            this.visionStage = 2;
        } else if (this.visionStage == 3) {
            this.visionStage = 4;
        } else if (this.visionStage == 4) {
            this.visionStage = 5;
        }
        
    }
    
    /**
     * A correct answer counts toward the next level, and passing level 5 is clamped and records
     * the eye at 5. A wrong answer ends the eye at its current level once mistakes run out.
     * Reaching 5 takes 24 correct answers, four at each of six levels, with at most one wrong
     * answer along the way.
     */
    private void advanceVision() {
        if (this.chosenDirection == this.correctDirection) {
            // remainingHits starts at 3, and the level rises only when it drops below 0. So four
            // correct answers are needed per level, and it is reset to 3 on each level change.
            --this.remainingHits;
            if (this.remainingHits < 0) {
                ++this.visionLevel;
                this.remainingHits = 3;
            }
            
            if (this.visionLevel > 5) {
                this.visionLevel = 5;
                if (this.visionStage == 2) {
                    this.leftEyeIndex = this.visionLevel;
                    this.visionLevel = 0;
                    this.remainingMistakes = 1;
                    this.remainingHits = 3;
                    this.visionStage = 3;
                }
                
                if (this.visionStage == 5) {
                    this.rightEyeIndex = this.visionLevel;
                    this.visionStage = 6;
                    // The comment is picked from the two levels averaged and rounded down; for
                    // example, left 5 and right 2 pick entry 3.
                    this.visionResult = "左眼:" + this.visionValues[this.leftEyeIndex] + ";右眼:" + this.visionValues[this.rightEyeIndex] + this.visionComments[(this.rightEyeIndex + this.leftEyeIndex) / 2];
                }
            }
        } else {
            // Wrong answers are counted over the whole test of one eye and are not reset on a
            // level change. remainingMistakes starts at 1, so the second wrong answer ends that
            // eye at its current level.
            --this.remainingMistakes;
            if (this.remainingMistakes < 0) {
                if (this.visionStage == 2) {
                    this.leftEyeIndex = this.visionLevel;
                    this.visionLevel = 0;
                    this.remainingMistakes = 1;
                    this.remainingHits = 3;
                    this.visionStage = 3;
                }
                
                if (this.visionStage == 5) {
                    this.rightEyeIndex = this.visionLevel;
                    this.visionStage = 6;
                    this.visionResult = "左眼:" + this.visionValues[this.leftEyeIndex] + ";右眼:" + this.visionValues[this.rightEyeIndex] + this.visionComments[(this.rightEyeIndex + this.leftEyeIndex) / 2];
                }
            }
        }
        
        // A new direction is drawn after every answer, even when the test has just ended.
        this.correctDirection = this.renderer.randomNoRepeat(0, 3, 0, 0);
    }
    
    /**
     * Shows the four amounts with their hundredths padded to two digits. The arrow marks the price
     * or the rate, and while the rate is edited a line marks the digit that comes next.
     */
    private void drawDiscount(Graphics g, int x, int y, int accentColor, int bgColor) {
        g.setFont(this.renderer.labelFont);
        this.label = "原价:" + this.originalPrice + "元";
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[2], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.label = "折扣率:" + this.discountWhole + "." + this.discountTenth + "折";
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[5], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.label = "折扣:" + this.discountAmountWhole + "." + (this.discountAmountHundredths < 10 ? "0" : "") + this.discountAmountHundredths + "元";
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[8], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        this.label = "实际价格:" + this.finalWhole + "." + (this.finalHundredths < 10 ? "0" : "") + this.finalHundredths + "元";
        this.renderer.drawOutlinedText(g, this.label, x, y + this.renderer.yPositions[11], accentColor, bgColor, Graphics.TOP | Graphics.HCENTER);
        if (this.editingPrice) {
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - this.renderer.xPositions[6], y + this.renderer.yPositions[2] + 5, 3, 4);
        } else {
            this.renderer.drawImageClipped(g, midlet.menuArrow, x - this.renderer.xPositions[6], y + this.renderer.yPositions[5] + 5, 3, 4);
            if (this.editingRateWhole) {
                g.drawLine(x + this.renderer.xPositions[1] - 3, y + this.renderer.yPositions[7] - 3, x + this.renderer.xPositions[2] - 3, y + this.renderer.yPositions[7] - 3);
            } else {
                g.drawLine(x + this.renderer.xPositions[1] + 5, y + this.renderer.yPositions[7] - 3, x + this.renderer.xPositions[2] + 5, y + this.renderer.yPositions[7] - 3);
            }
        }
        
    }
    
    /**
     * The discount result fields are not reset here; run recomputes them from the zeroed inputs on
     * its next tick.
     */
    private void startDiscount() {
        this.discountWhole = 0;
        this.discountTenth = 0;
        this.originalPrice = 0;
        this.editingPrice = true;
        this.editingRateWhole = true;
        this.currentScreen = SCREEN_DISCOUNT;
    }
    
    /**
     * Up selects the price. Down selects the rate and always restarts it at the whole digit. *
     * clears only the selected field.
     */
    private void handleDiscountKey(int keyCode) {
        if (keyCode < 58 && keyCode > 47) {
            this.enterDiscountDigit(keyCode - 48);
        }
        
        if (keyCode == this.renderer.keyStar) {
            if (this.editingPrice) {
                this.originalPrice = 0;
            } else {
                this.discountWhole = 0;
                this.discountTenth = 0;
            }
        }
        
        if (keyCode == this.renderer.keyUp) {
            this.editingPrice = true;
        }
        
        if (keyCode == this.renderer.keyDown) {
            this.editingPrice = false;
            this.editingRateWhole = true;
        }
        
    }
    
    /**
     * Price digits append as on the tax screen, but overflow is clamped to 999999 instead of being
     * ignored. Rate digits alternate: the first goes to the whole digit, the next to the tenth
     * digit, and so on.
     */
    private void enterDiscountDigit(int digit) {
        if (this.editingPrice) {
            if (this.originalPrice == 0) {
                this.originalPrice = digit;
            } else {
                this.originalPrice = 10 * this.originalPrice + digit;
                if (this.originalPrice > 999999) {
                    this.originalPrice = 999999;
                }
            }
        } else if (this.editingRateWhole) {
            this.discountWhole = digit;
            this.editingRateWhole = false;
        } else {
            this.discountTenth = digit;
            this.editingRateWhole = true;
        }
        
    }
    
    // Amounts are kept in hundredths of a yuan and split into whole and fractional parts.
    private void calculateDiscount() {
        // A price in whole units times a rate in tenths gives hundredths. Example: price 250 at
        // 8.5 gives 250 * 85 = 21250, so the final price is 212.50. A rate of 0.0 gives a final
        // price of 0. The largest product, 999999 * 99, stays within int range.
        int total = this.originalPrice * (this.discountWhole * 10 + this.discountTenth);
        this.finalWhole = total / 100;
        // finalHundredths and discountAmountHundredths hold 0..99, which is why drawDiscount pads
        // them with a zero.
        this.finalHundredths = total - this.finalWhole * 100;
        // The discount is the price in hundredths minus the final price. In the example, 25000 -
        // 21250 = 3750, which shows as 37.50.
        int discountTotal = this.originalPrice * 100 - (this.finalWhole * 100 + this.finalHundredths);
        this.discountAmountWhole = discountTotal / 100;
        this.discountAmountHundredths = discountTotal - this.discountAmountWhole * 100;
    }
    
    // Draws one of four frames stacked vertically in the sprite image.
    private void drawSpriteFrame(Graphics g, Image sprite, int x, int y, int frame) {
        // Example: a sprite 80 pixels high has 20-pixel frames. Frame 2 is drawn starting 40
        // pixels above y, so rows 40..59 of the image fall inside the clip.
        int frameHeight = sprite.getHeight() / 4;
        int halfWidth = sprite.getWidth() / 2;
        // The image is centred on x, so the clip spans halfWidth on each side of x. Shifting the
        // image up by frame * frameHeight puts the wanted frame under the clip.
        g.setClip(x - halfWidth, y, halfWidth * 2, frameHeight);
        g.drawImage(sprite, x, y - frame * frameHeight, Graphics.TOP | Graphics.HCENTER);
        // Restores the full-screen clip so later drawing in paint is not cut to the frame.
        g.setClip(0, 0, this.renderer.screenWidth, this.renderer.screenHeight);
    }
}
