/*
 * Shows scrollable help text for one tool, or the about text, over a tiled background, with
 * soft-key labels at the bottom. Main.showHelp sets helpIndex and calls resetScroll before
 * displaying the canvas. keyPressed changes scrollPos or the help/about mode and repaints. paint
 * draws the chosen text through drawWrappedText, whose return value is kept in moreTextBelow and
 * decides whether the next Down key may scroll further.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpCanvas extends FullCanvas
{

	/**
	 * Index into helpTexts; entry 0 holds only blanks, so tool help starts at 1.
	 */
	public int helpIndex;
	/**
	 * Each ';' ends a display line; a single space between two ';' is what makes a blank line,
	 * because an empty segment is skipped.
	 */
	public String[] helpTexts =
	{
		"  ",
		"个人所得税计算：;用左右键选择所在的城市，输入工资数字，缴税额和税后工资将实时显示。;按下*重新输入。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"女性生理周期：;用上下键选择日期，用左右键选择输入点;按下*重新输入，;按下#确认输入结果;用上下键查看结果内容; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"度量衡转换：;用左右方向键选择大类，用上下方向键选择计算公式，数字键输入。转换后的结果将实时显示。;按下*重新输入，;按下#跳转到另一处输入。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"常用求助电话：;用上下方向键翻页，查看内容。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"生物节律周期：;用上下键选择日期，用左右键选择输入点，按下#确认输入结果。;用上下键查看结果内容。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"电话区号查询：;用左右方向键查看省份，用上下方向键查看城市。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"视力检测：;闭上一只眼睛，拿起手机，手向前平举，按照屏幕上的提示按下方向键。也可以帮朋友测试，手机离被测人一米左右即可。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
		"打折价速查：;输入原价和折扣率，现价和折扣打去的价钱将实时显示，;按下*重新输入。; ; ;客服信息：;客服电话：;010-55501234;客服信箱：;service@support.example ;  ;了解星河游戏世界详细内容;请发送J到123456; ; ", 
	};
	public String aboutText = "版权所有：;星河示例软件;工作室; ;制作人：;Alex Sample;企画：;Blake Doe;游戏设计：;Casey;程序：;Dana;美术设计：;Evan; ;详情请见：;www.xinghe.example;wap.xinghe.example; ;了解星河游戏世界详细内容，请发送J到;123456; ;";
	public ScreenConfig store;
	/**
	 * 1 while text still runs below the visible area (set from drawWrappedText in paint), 0 once
	 * the last line fits; Down only scrolls while it is 1.
	 */
	public int moreTextBelow;
	public String backLabel;
	public String aboutLabel;
	public int textColor;
	/**
	 * Y of the first text line; it starts at the area top and only decreases as the user scrolls
	 * down.
	 */
	public int scrollPos;
	public int scrollStep;
	public boolean showingAbout;
	public Main main;

	public HelpCanvas(Main main)
	{ //帮助信息
		backLabel = "返回";
		aboutLabel = "关于";
		this.main = main;
		store = new ScreenConfig(main.storeSlot);
		// One scroll step in pixels, taken from the screen layout.
		scrollStep = store.yPositions[1];
		textColor = ScreenConfig.COLOR_BLACK;
	}

	/**
	 * Puts the text back at the top of the area and leaves about mode; moreTextBelow starts at 1
	 * until the next paint measures the text.
	 */
	public void resetScroll()
	{
		scrollPos = store.yPositions[3];
		moreTextBelow = 1;
		showingAbout = false;
		aboutLabel = "关于";
	}

	public void keyPressed(int keyCode)
	{
		// Up moves the text down one step, and is only taken while scrollPos is above the area
		// top.
		if (keyCode == store.keyUp && scrollPos < store.yPositions[3])
		{
			scrollPos += scrollStep; //上下翻动
		}
		// Down moves the text up one step, but only if the previous paint found lines below the
		// area.
		if (keyCode == store.keyDown && moreTextBelow == 1)
		{
			scrollPos -= scrollStep;
		}
		// OK toggles between help and about, each time restarting at the top; aboutLabel shows the
		// name of the screen OK will switch to.
		if (keyCode == store.keyOk)
		{ //选择确定键
			if (showingAbout)
			{
				resetScroll();
				aboutLabel = "关于";
			}
			else
			{
				resetScroll();
				showingAbout = true;
				aboutLabel = "帮助";
			} //显示关于
		}
		// Exit leaves help and returns to the tool canvas.
		if (keyCode == store.keyExit)
		{
			main.showGame();
		} //退出键
		repaint();
	} //根据选择做出相应的选择

	/**
	 * Lays text out line by line from startY and draws only lines that fit fully inside the area
	 * from topY to topY+height. Returns 0 when the text ended above the bottom limit, otherwise 1,
	 * including when an exception stops layout.
	 */
	private int drawWrappedText(Graphics g, String text, int width, int height, int xPos, int topY, int startY)
	{
		g.setColor(textColor); //设置字的颜色
		g.setFont(store.smallFont); //先字小一些
		boolean exceeded = true;
		try
		{
			boolean isLastLine = false;
			Font font = g.getFont();
			int textWidth = width - 4;
			int charWidth = font.stringWidth("帮"); //放一个文字的空间
			// Capacity is measured with one CJK glyph; for example width 120 gives textWidth 116,
			// and a 12-pixel glyph gives 9 characters per line.
			int maxCharsPerLine = textWidth / charWidth;
			String currentText = text;
			String currentLine = "";
			int textX = xPos + 2;
			int textY = startY;
			int lineHeight = font.getHeight(); //获得文字高度
			while (true)
			{
				int nextBreak = currentText.indexOf(';');
				// A segment with no ';' left, or one longer than a line, must be broken by width
				// instead of at the separator.
				if (nextBreak > maxCharsPerLine || nextBreak < 0)
				{
					if (currentText.length() > maxCharsPerLine)
					{
						int charsCount = 0;
						currentLine = currentText.substring(0, maxCharsPerLine);
						charsCount = maxCharsPerLine;
						boolean needMoreChars = true;
						while (needMoreChars)
						{
							// Adds characters one by one while the line is still at least one
							// glyph narrower than the text width, so narrow Latin characters can
							// fill the line.
							if (font.stringWidth(currentLine) < textWidth - charWidth)
							{
								String nextChar = "";
								// Only extends up to the next ';'; with no ';' left nextBreak is
								// -1, so the line stays at maxCharsPerLine characters.
								if (charsCount + 1 < currentText.length() && charsCount < nextBreak)
								{
									nextChar = currentText.substring(charsCount, charsCount + 1);
									charsCount++;
								}
								else
								{
									needMoreChars = false;
								}
								if (nextChar == "`")
								{
									charsCount--;
									needMoreChars = false;
								}
								else
								{
									currentLine = currentLine + nextChar;
								}
								continue;
							}
							needMoreChars = false;
						}
						// The rest of the segment, still before its ';', is laid out on the next
						// pass.
						currentText = currentText.substring(charsCount);
					}
					else
					{
						currentLine = currentText;
						isLastLine = true;
					}
				}
				else if (nextBreak == 0)
				{
					// Skips a leading separator without moving textY, so ";;" gives no blank line.
					currentText = currentText.substring(++nextBreak);
					continue;
				}
				else if (nextBreak > 0)
				{
					currentLine = currentText.substring(0, nextBreak);
					currentText = currentText.substring(++nextBreak);
				}
				// Lines above or below the area are still counted so scrolling keeps their
				// positions, but they are not drawn.
				if (textY >= topY && textY <= topY + height - lineHeight)
				{
					g.drawString(currentLine, textX, textY, Graphics.TOP | Graphics.LEFT);
				}
				// Line pitch is the font height plus 2 pixels of spacing.
				textY += lineHeight + 2;
				if (isLastLine)
				{
					// Up arrow when the text has been scrolled above the area top, down arrow when
					// the last line ended past the bottom limit.
					if (startY < topY)
					{
						store.drawImageClipped(g, main.menuArrow, xPos + width / 2 - 4, topY + height, 0, 4);
					}
					if (textY > topY + height - lineHeight)
					{
						store.drawImageClipped(g, main.menuArrow, xPos + width / 2 - 4, topY + height + 8, 1, 4);
					}
					// For example, topY 40, height 100 and lineHeight 12 give a limit of 128; a
					// last line ending with textY 120 returns 0, one ending at 140 returns 1.
					exceeded = textY < topY + height - lineHeight;
					return exceeded ? 0 : 1;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception, with exceeded still true, so 1 is returned and Down
		// scrolling stays enabled.
		return exceeded ? 1 : 0;
	}

	public void paint(Graphics g)
	{
		store.drawTiledImage(g, main.bgImage); //背景
		if (!showingAbout)
		{
			g.setFont(store.titleFont);
			store.drawOutlinedText(g, "帮助信息", store.xPositions[8], store.rowUnit * 2, ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_RED, Graphics.TOP | Graphics.HCENTER);
			// The result becomes moreTextBelow, which keyPressed checks on the next Down key.
			moreTextBelow = drawWrappedText(g, helpTexts[helpIndex], store.xPositions[14], store.yPositions[10], store.xPositions[1], store.yPositions[3], scrollPos); //显示文字和指示标志
		}
		else
		{
			g.setFont(store.titleFont);
			store.drawOutlinedText(g, "关于随身工具箱", store.xPositions[8], store.rowUnit * 2, ScreenConfig.COLOR_WHITE, ScreenConfig.COLOR_RED, Graphics.TOP | Graphics.HCENTER); //关于
			moreTextBelow = drawWrappedText(g, aboutText, store.xPositions[14], store.yPositions[10], store.xPositions[1], store.yPositions[3], scrollPos);
		}
		// aboutLabel goes to the left soft key and backLabel to the right one.
		store.drawTitles(g, aboutLabel, backLabel, ScreenConfig.COLOR_BLACK); //标题
	}
}
