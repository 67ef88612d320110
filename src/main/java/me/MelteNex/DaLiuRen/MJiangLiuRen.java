/*
 * Casts a six-palace chart from a lunar month, day and hour, or from three random numbers, and
 * turns it into drawing and explanatory text. Init loads a sectioned text resource into memory.
 * Run copies the input, fills m_info through Calc, selects the hour palace and builds the analysis
 * string from that resource. DrawPanShi paints the chart into an offscreen bitmap and copies a
 * strip of it to the caller's canvas. Click, SetYong and SetColor change the selected palace or
 * the colour flag in m_input and rebuild the text. Run must come before DrawPanShi, because the
 * offscreen canvas is created there.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MJiangLiuRen
{
	private Activity	m_context;

	/**
	 * Outer box of the 3-by-2 palace grid, in bitmap pixels. DrawOne recomputes it on every draw,
	 * and Click and GetShowHeight read it; it stays empty until the first draw.
	 */
	private Rect		m_rcMain					= new Rect();
	/**
	 * Pixel size of one CJK glyph, measured in DrawOne, and used as the layout unit for every
	 * margin and offset.
	 */
	private int			m_iWordWid;
	private int			m_iWordHei;
	private float		m_fLineWid;

	private int			m_iBaseSize;

	/**
	 * Size of one palace cell: the main box width divided by 3 and its height divided by 2.
	 */
	private int			m_iGridWid;
	private int			m_iGridHei;

	/**
	 * Size of the offscreen bitmap. The caller must set both to positive values before the first
	 * Run.
	 */
	public int			g_iScrWid;
	public int			g_iScrHei;

	/**
	 * Analysis text rebuilt by AnalysisPanel; it is null until Run has been called.
	 */
	private String		m_sMerge;

	public boolean		g_bSetHeight;

	/**
	 * Every line of the raw resource, untrimmed, in file order. LoadRes scans it for sections.
	 */
	private ArrayList<String>	m_strRes		= new ArrayList<String>();

	private TXiaoRenInput		m_input			= new TXiaoRenInput();
	private TXiaoRenInfo		m_info			= new TXiaoRenInfo();

	/**
	 * Offscreen bitmap and canvas, created once on the first Run and reused afterwards.
	 */
	private Bitmap		m_scBitmap		= null;
	private Canvas		m_scCanvas		= null;
	private Rect		m_scRect		= new Rect();

	/**
	 * Private paint for the offscreen drawing; DrawPanel restores its stroke width after each
	 * draw.
	 */
	private Paint		m_sPaint		= new Paint();

	/**
	 * Reads the raw resource line by line as UTF-8 into m_strRes. Returns false if the resource
	 * cannot be opened or read; lines read before a failure stay in the list.
	 */
	public boolean Init(Activity context)
	{
		this.m_context = context;
		m_strRes.clear();
		InputStream in = null;

		try
		{
			in = m_context.getResources().openRawResource(R.raw.jiangren);
		}
		catch (Exception ex)
		{
		}
		if (in == null)
			return false;

		// 采取UTF-8的编码方式
		InputStreamReader isr = null;

		try
		{
			isr = new InputStreamReader(in, "UTF-8");
		}
		catch (Exception ex)
		{
			try { in.close(); } catch (IOException e) { }
			return false;
		}
		BufferedReader br = new BufferedReader(isr);

		String sLine = null;

		for (;;)
		{
			try
			{
				sLine = br.readLine();
			}
			catch (IOException e)
			{
				try { br.close(); } catch (IOException e1) { }
				return false;
			}

			// readLine returns null only at end of stream, so every real line, including empty
			// ones, is stored before the loop ends.
			if (sLine != null)
			{
				m_strRes.add(sLine);
			}
			if (sLine == null)
			{
				break;
			}
		}
		try { br.close(); } catch (IOException e) { }
		return true;
	}

	/**
	 * Returns the relation index of a branch to the hour branch: 0 for the hour branch itself,
	 * otherwise 1 to 5. For example, a target element 2 against hour element 0 gives (2-0+5)%5+1 =
	 * 3.
	 */
	private int GetLiuQin(int iTarget)
	{
		short iTargetWx = Global.DiZhiwxJ[iTarget];
		int i = 0;
		if (m_info.iShiZhi == iTarget)
		{
			return 0;
		}
		// Branches of element 3 use a per-hour table instead of the difference formula. An hour
		// branch with no case, or a listed exception target, keeps i = 0, so it yields 1.
		if (iTargetWx == 3)
		{
			switch (m_info.iShiZhi)
			{
				case 0:{
					if (iTarget != 2)
						i = 3;
				} break;
				case 1:{
					if (iTarget != 5)
						i = 3;
				} break;
				case 3:{
					if (iTarget != 5)
						i = 2;
				} break;
				case 4:{
					if (iTarget != 8)
						i = 2;
				} break;
				case 6:{
					if (iTarget != 8)
						i = 1;
				} break;
				case 7:{
					if (iTarget != 11)
						i = 1;
				} break;
				case 9:{
					if (iTarget != 11)
						i = 4;
				} break;
				case 10:{
					if (iTarget != 2)
						i = 4;
				} break;
			}
			i += 1;
		}
		else
		{
			i = (Global.DiZhiwxJ[iTarget] - Global.DiZhiwxJ[m_info.iShiZhi] + 5) % 5 + 1;
		}
		return i;
	}

	/**
	 * Fills m_info from m_input: the hour branch, the month, day and hour palaces, and each
	 * palace's branch, spirits, relation and star.
	 */
	private void Calc()
	{
		byte LuoID[] =
		{3, 0, 1, 2, 5, 4};
		byte ShenID[] =
		{0, 0, 3, 1, 1, 3, 2, 2, 4, 5, 5, 4};
		int iYao[] = new int[3];

		m_info.ZeroData();

		// 时辰
		if (m_input.iStyle == 0)
		{
			int i = m_input.iDate[2];// 当前小时
			// Odd hours round up to the next even hour, so hour 23 becomes 0 and then branch 1,
			// hour 13 becomes 14 and then 8, and hour 22 gives (11+1)%12 = 0.
			if ((i % 2) == 1)
			{
				i = (i + 1) % 24;
			}
			m_info.iShiZhi = (short) (((i / 2) + 1) % 12);
		}
		else if (m_input.iStyle == 1)
		{
			m_info.iShiZhi = (short) (m_input.iRandom[2] % 12);
		}

		// 月，日
		if (m_input.iStyle == 0)
		{
			iYao[0] = m_input.iDate[0];
			iYao[1] = m_input.iDate[1];
		}
		else if (m_input.iStyle == 1)
		{
			iYao[0] = m_input.iRandom[0];
			iYao[1] = m_input.iRandom[1];
		}

		iYao[2] = m_info.iShiZhi;
		// Branch 0 counts as 12 steps when the hour position is advanced below.
		if (iYao[2] == 0)
		{
			iYao[2] = 12;
		}

		// 月
		int iYue = (iYao[0] - 1) % 6;
		// Positions 0 to 5 walk around the palaces in LuoID order, and LuoID turns a position into
		// a palace index. Each landing appends a marker (0 month, 1 day, 2 hour) to that palace's
		// list. Example: month 3 gives iYue 2, which is palace 1.
		m_info.iLuo[0] = LuoID[iYue];
		m_info.gong[LuoID[iYue]].iLuo[m_info.gong[LuoID[iYue]].iLuoCount++] = (byte) 0;

		// 日
		int iRi = (iYue + iYao[1] - 1 + 60) % 6;
		// The day counts on from the month position, and the hour counts on from the day position
		// below. Example: iYue 2 and day 5 give (2+5-1)%6 = 0; then hour branch 2 gives iShiPos
		// (0+2-1)%6 = 1.
		m_info.iLuo[1] = LuoID[iRi];
		m_info.gong[LuoID[iRi]].iLuo[m_info.gong[LuoID[iRi]].iLuoCount++] = (byte) 1;

		// 时
		int iShiPos = (iRi + iYao[2] - 1 + 60) % 6;
		m_info.iLuo[2] = LuoID[iShiPos];
		m_info.gong[LuoID[iShiPos]].iLuo[m_info.gong[LuoID[iShiPos]].iLuoCount++] = (byte) 2;

		int iShi = m_info.iShiZhi;
		// Starting at the hour position, each of the six palaces is visited once. It gets its
		// position as its earth spirit, so palace LuoID[p] always holds earth spirit p. It also
		// gets the branch, which steps by 2 from the hour branch, and the spirit and relation
		// derived from that branch. Stars 0 to 5 are handed out separately, starting from the day
		// position.
		for (int y = 0; y < 6; y++)
		{
			m_info.gong[LuoID[iShiPos]].iDiShen = (byte) iShiPos;

			m_info.gong[LuoID[iShiPos]].iZhi = (byte) iShi;

			m_info.gong[LuoID[iRi]].iStar = (byte) y;
			m_info.gong[LuoID[iShiPos]].iShen = ShenID[iShi];
			m_info.gong[LuoID[iShiPos]].iQin = (byte) GetLiuQin(iShi);

			iShiPos = (iShiPos + 1) % 6;
			iShi = (iShi + 2) % 12;
			iRi = (iRi + 1) % 6;
		}
	}

	/**
	 * 排盘
	 * 
	 * @param input
	 *            起课参数
	 * @return true
	 */
	public boolean Run(TXiaoRenInput input)
	{
		// Copies the caller's input so later selection changes do not touch the caller's object.
		m_input.CopyData(input);
		Calc();
		m_input.iYong = m_info.iLuo[2];// 默认用事
		AnalysisPanel();

		g_bSetHeight = false;

		m_scRect.left = 0;
		m_scRect.right = g_iScrWid;
		m_scRect.top = 0;
		m_scRect.bottom = g_iScrHei;

		// The bitmap is sized once. Later changes to g_iScrWid or g_iScrHei update m_scRect but do
		// not recreate the bitmap.
		if ((m_scBitmap == null) || (m_scCanvas == null))
		{
			m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(), Bitmap.Config.ARGB_8888);
			m_scCanvas = new Canvas();
			m_scCanvas.setBitmap(m_scBitmap);
		}
		return true;
	}

	/**
	 * Meaningful only after a draw has set m_rcMain and the glyph height.
	 */
	public int GetShowHeight()
	{
		return (m_rcMain.bottom + m_iWordHei / 2);
	}

	public void ReadSet()
	{
		m_iBaseSize = JiangLiuRenDlg.G_DefFontSize;
	}

	/**
	 * Redraws the whole chart offscreen, then copies the top rows, from 0 down to y, onto the
	 * canvas, limited to the bitmap height.
	 */
	public void DrawPanShi(Canvas canvas, Paint paint, int iScn, int y)
	{
		Rect rcSrc = new Rect();
		Rect rcDst = new Rect();

		ReadSet();

		DrawPanel(m_scCanvas, m_sPaint, iScn, y);

		rcDst.left = 0;
		rcDst.right = iScn;
		rcDst.top = 0;

		rcSrc.left = 0;
		rcSrc.right = iScn;
		rcSrc.top = 0;

		int iLen = 0;
		// iLen is zero here, so this picks min(y, bitmap height). For example, with height 1200, y
		// = 800 copies 800 rows and y = 1500 copies 1200.
		if ((m_scRect.bottom - iLen) > (y - rcDst.top))
		{
			iLen = y - rcDst.top;
		}
		else
		{
			iLen = m_scRect.bottom + iLen;
		}

		rcDst.bottom = rcDst.top + iLen;
		rcSrc.bottom = rcSrc.top + iLen;

		canvas.drawBitmap(m_scBitmap, rcSrc, rcDst, paint);
	}

	/**
	 * 绘制排盘
	 * 
	 * @param canvas
	 * @param paint
	 * @param iScn
	 */
	private void DrawPanel(Canvas canvas, Paint paint, int iScn, int y)
	{
		// The stroke width is saved so that the width set inside DrawOne does not carry over to
		// the next draw.
		float fLineWid = paint.getStrokeWidth();

		// 画单个排盘
		DrawOne(canvas, paint, iScn, y);

		// 画六宫排盘
		DrawLiuGong(canvas, paint, iScn, y);

		paint.setStrokeWidth(fLineWid);
	}

	/**
	 * Clears the bitmap and sizes the layout from the glyph "国". It then draws the title box, the
	 * date line, a five-colour legend and the grid lines, and sets the geometry that DrawLiuGong
	 * uses.
	 */
	private void DrawOne(Canvas canvas, Paint paint, int iScn, int y)
	{
		String str;
		int x;
		Rect rcDst = new Rect();
		Rect rcText = new Rect();

		paint.setColor(JiangLiuRenDlg.BkColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(m_scRect, paint);

		paint.setAntiAlias(true); // 消除锯齿
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		paint.setTextSize(m_iBaseSize);
		paint.getTextBounds("国", 0, 1, rcText);
		m_iWordWid = rcText.width();
		m_iWordHei = rcText.height();
		m_fLineWid = m_iWordWid / 12;
		paint.setStrokeWidth(m_fLineWid);

		// 盘主区域
		m_rcMain.left = m_iWordWid / 2;
		m_rcMain.right = iScn - m_iWordWid / 2;
		m_rcMain.top = m_iWordHei * 3;
		// The grid is as tall as the screen width, so on a 1080 wide screen each of its two rows
		// is about 540 pixels high.
		m_rcMain.bottom = m_rcMain.top + iScn;

		m_iGridWid = m_rcMain.width() / 3;
		m_iGridHei = m_rcMain.height() / 2;

		paint.setFakeBoldText(false);

		// 画起盘方式
		{
			rcDst.left = m_rcMain.left + m_rcMain.width() / 2 - m_iWordWid * 2;
			rcDst.right = rcDst.left + m_iWordWid * 4;
			rcDst.top = m_rcMain.top - m_iWordHei * 2 - m_iWordHei / 2;
			rcDst.bottom = rcDst.top + m_iWordHei + m_iWordHei;

			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rcDst.left, rcDst.top, rcDst.right, rcDst.bottom, 20, 20, paint);

			paint.setStyle(Paint.Style.FILL);
			str = "小六壬";
			x = (int) (rcDst.left + (rcDst.width() - paint.measureText(str)) / 2.0f);
			y = rcDst.top + (rcDst.height() - m_iWordHei) / 2 + m_iWordHei;
			canvas.drawText(str, x, y, paint);
		}

		// 画农历
		{
			if (m_input.iStyle == 0)
			{
				str = String.format("%s月%s%s时",
						XiaoLiuRenDef.StrNongYue[m_input.iDate[0]],
						XiaoLiuRenDef.StrNongRi[m_input.iDate[1]],
						Global.DiZhi[m_info.iShiZhi]);
			}
			else if (m_input.iStyle == 1)
			{
				str = String.format("随机课:%d-%d-%d",
						m_input.iRandom[0],
						m_input.iRandom[1],
						m_input.iRandom[2]);
			}
			x = m_rcMain.left;
			y = m_rcMain.top - m_iWordHei * 2 + m_iWordHei;
			canvas.drawText(str, x, y, paint);
		}

		// 画五行
		{
			rcDst.right = m_rcMain.right;
			rcDst.left = rcDst.right - m_iWordWid * 7;
			rcDst.top = m_rcMain.top - m_iWordHei * 2 - m_iWordHei / 2;
			rcDst.bottom = rcDst.top + m_iWordHei + m_iWordHei;

			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rcDst, paint);

			paint.setStyle(Paint.Style.FILL);
			// The legend box is seven glyphs wide and is split into five equal slots, one per
			// element colour.
			int iSw = rcDst.width() / 5;
			x = (int) (rcDst.left + (iSw - paint.measureText("国")) / 2.0f);
			y = rcDst.top + (rcDst.height() - m_iWordHei) / 2;
			for (int k = 0; k < 5; k++)
			{
				paint.setColor(Global.WuXingColor[k]);
				canvas.drawText(Global.WuXingJ[k], x, y + m_iWordHei, paint);
				x += iSw;
			}
		}

		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		// The outline extends one pixel past right and bottom; DrawLiuGong widens the highlight of
		// right-column cells to match.
		canvas.drawRect(m_rcMain.left, m_rcMain.top, m_rcMain.right + 1, m_rcMain.bottom + 1, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(m_rcMain.left, m_rcMain.top + m_rcMain.height() / 2, m_rcMain.right, m_rcMain.top + m_rcMain.height() / 2, paint);
		for (int j = 1; j <= 2; j++)
		{
			canvas.drawLine(m_rcMain.left + m_iGridWid * j, m_rcMain.top, m_rcMain.left + m_iGridWid * j, m_rcMain.bottom, paint);
		}
	}

	/**
	 * Fills each cell in three bands. The bottom band holds the earth spirit, centred and
	 * enlarged, with the branch at the left. The middle band holds the spirit at the left and the
	 * relation in the right half. The top band holds the star and the month, day and hour marker
	 * boxes.
	 */
	private void DrawLiuGong(Canvas canvas, Paint paint, int iScn, int y)
	{
		String strLuo[] =
		{"月", "日", "时"};

		Rect rcDst = new Rect();

		int iHei = 0;
		int iWid = 0;
		int x = 0;
		y = 0;

		// Cell index i maps to column i%3 and row i/3, so palaces 0 to 2 form the top row.
		iHei = m_iGridHei / 3;
		iWid = m_iGridWid / 2;

		paint.setFakeBoldText(true);
		// 下面画小框排盘
		for (int i = 0; i < 6; i++)
		{
			x = m_rcMain.left + m_iGridWid * (i % 3);
			y = m_rcMain.top + m_iGridHei * (i / 3);

			// 画背景
			if (m_input.iYong == i)
			{
				rcDst.left = x + 1;
				rcDst.top = y + 1;
				rcDst.right = rcDst.left + m_iGridWid - 1;
				rcDst.bottom = rcDst.top + m_iGridHei - 1;
				// Cells in the right column reach the outline drawn one pixel further out.
				if (i % 3 == 2)// 最后一格的时候
				{
					rcDst.right++;
					rcDst.bottom++;
				}
				paint.setColor(Color.rgb(202, 227, 243));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rcDst, paint);
			}

			// 画地神
			int iDiShen = m_info.gong[i].iDiShen;
			String str = XiaoLiuRenDef.DiLiuShen[iDiShen];

			float fWid = paint.measureText(str);
			int xx = (int) (x + (m_iGridWid - fWid) / 2.0f);
			int yy = y + m_iGridHei - iHei + (iHei - m_iWordHei) / 2;
			paint.setColor(Global.WuXingColor[XiaoLiuRenDef.DiShenWx[iDiShen]]);
			// The enlarged size applies only to this text; the base size is restored at once for
			// the rest of the cell.
			paint.setTextSize(m_iBaseSize + 10);
			canvas.drawText(str, xx, yy + m_iWordHei, paint);
			paint.setTextSize(m_iBaseSize);

			if (true)
			{
				// 画地支，与地神同一行
				byte tag = m_info.gong[i].iZhi;
				str = Global.DiZhi[tag];
				xx = x + m_iWordWid / 3;
				if (m_input.bColor)
				{
					paint.setColor(Global.WuXingColor[Global.DiZhiwxJ[tag]]);
				}
				else
				{
					paint.setColor(Color.BLACK);
				}
				canvas.drawText(str, xx, yy + m_iWordHei, paint);

				// 画六神
				if (true)
				{
					tag = m_info.gong[i].iShen;
					str = XiaoLiuRenDef.LiuShenXiao[tag];
					xx = x + m_iWordWid / 3;
					yy = y + iHei + (iHei - m_iWordHei) / 2;
					if (m_input.bColor)
					{
						paint.setColor(Global.WuXingColor[XiaoLiuRenDef.LiuShenXiaoWx[m_info.gong[i].iShen]]);
					}
					else
					{
						paint.setColor(Color.BLACK);
					}
					canvas.drawText(str, xx, yy + m_iWordHei, paint);
				}

				// 画六亲
				if (true)
				{
					int iQin = m_info.gong[i].iQin;
					str = XiaoLiuRenDef.LiuQinXiao[iQin];

					fWid = paint.measureText(str);
					xx = (int) (x + iWid + (iWid - fWid) / 2.0f);
					yy = y + iHei + (iHei - m_iWordHei) / 2;
					// Relation 0, the hour branch itself, is drawn in red and all others in blue.
					if (iQin == 0)
					{
						paint.setColor(Color.RED);
					}
					else
					{
						paint.setColor(Color.BLUE);
					}
					canvas.drawText(str, xx, yy + m_iWordHei, paint);
				}

				// 画五星
				if (true)
				{
					tag = m_info.gong[i].iStar;

					str = XiaoLiuRenDef.FiveStar[tag];
					xx = x + m_iWordWid / 3;
					yy = y + (iHei - m_iWordHei) / 2;
					byte wx = XiaoLiuRenDef.FiveStarWx[m_info.gong[i].iStar];
					// Star element value 10 has no colour slot, so it is drawn with colour 0.
					if (wx == 10)
					{
						wx = 0;
					}
					if (m_input.bColor)
					{
						paint.setColor(Global.WuXingColor[wx]);
					}
					else
					{
						paint.setColor(Color.BLACK);
					}
					canvas.drawText(str, xx, yy + m_iWordHei, paint);

					// 画作用
					if (m_info.gong[i].iLuoCount > 0)
					{
						int sx = (int) (xx + paint.measureText(str));

						// The width right of the star name is split evenly among the markers, and
						// the first marker is centred half a gap in. Example: a 300 wide cell at x
						// 0 with the name ending at 60 and two markers gives gap 120 and centres
						// at 120 and 240.
						int gap = (m_iGridWid - (sx - x)) / m_info.gong[i].iLuoCount;
						int cx = sx + gap / 2;
						int cy = yy + m_iWordHei / 2;
						paint.setColor(Color.BLACK);
						for (int k = 0; k < m_info.gong[i].iLuoCount; k++)
						{
							int ww = (int) (0.7 * m_iWordWid);
							int wh = (int) (0.7 * m_iWordHei);
							rcDst.left = cx - ww;
							rcDst.right = ww + cx;
							rcDst.top = cy - wh;
							rcDst.bottom = wh + cy;
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawRect(rcDst, paint);
							paint.setStyle(Paint.Style.FILL);
							str = String.format("%s", strLuo[m_info.gong[i].iLuo[k]]);
							float fd = paint.measureText(str);
							int xPos = (int) (rcDst.left + (rcDst.width() - fd) / 2.0f);
							int yPos = rcDst.top + (rcDst.height() - m_iWordHei) / 2;
							canvas.drawText(str, xPos, yPos + m_iWordHei - m_iWordHei / 8, paint);
							cx += gap;
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the non-blank, trimmed lines that follow the first line equal to strBlock (case
	 * ignored), up to "[end]" or the end of the resource. Skipping blank lines keeps the index
	 * arithmetic in AnalysisPanel aligned with the entries.
	 */
	private boolean LoadRes(String strBlock, ArrayList<String> arr)
	{
		arr.clear();
		boolean bSuc = false;
		boolean bStart = false;
		for (int i = 0; i < m_strRes.size(); i++)
		{
			String sLine = m_strRes.get(i).trim();
			if (sLine.length() < 1)
				continue;
			if (bStart == false && sLine.equalsIgnoreCase(strBlock))
			{
				bStart = true;
				continue;
			}
			else if (bStart)
			{
				// [end]代表结束
				if (sLine.equalsIgnoreCase("[end]"))
				{
					break;
				}

				arr.add(sLine);
				bSuc = true;
			}
		}

		// Returns false if the header is missing or its section is empty; arr may then still be
		// empty.
		if (bStart && bSuc && arr.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * 分析解释,把分析的每一段合并到m_sMerge里
	 */
	private void AnalysisPanel()
	{
		ArrayList<String> arr = new ArrayList<String>();

		String s = "";
		m_sMerge = "";

		// The day-and-hour entry is added only when those two palaces differ.
		if (m_info.iLuo[2] != m_info.iLuo[1])// 日时不同宫
		{
			if (LoadRes("[DiShen_RiShi]", arr) == true)
			{
				short iRiGong = -1;
				iRiGong = m_info.iLuo[1];
				short iShiGong = -1;
				iShiGong = m_info.iLuo[2];
				// 取出日时地神，并在arr中定位
				byte iRiShen = m_info.gong[iRiGong].iDiShen;
				byte iShiShen = m_info.gong[iShiGong].iDiShen;
				s = String.format("%s%s日加%s时：",
						"★",
						XiaoLiuRenDef.DiLiuShen[iRiShen],
						XiaoLiuRenDef.DiLiuShen[iShiShen]);
				// The section is a 6-by-6 table with day spirit as the row. For example, day
				// spirit 2 with hour spirit 4 reads entry 16.
				s += arr.get(iRiShen * 6 + iShiShen) + "\n\n";
				m_sMerge += s;
			}
		}

		// With no selection (-1), only the day-hour text and the star-5 text are produced.
		if (m_input.iYong != -1)// 用事存在
		{
			int Yong = m_input.iYong;

			// 地神定义
			if (LoadRes("[DiShen_Def]", arr) == true)
			{
				s = "★" + arr.get(m_info.gong[Yong].iDiShen) + "\n\n";
				m_sMerge += s;
			}

			// 六神定义
			if (LoadRes("[LiuShenDef]", arr) == true)
			{
				// 取出六神位置
				s = "★" + arr.get(m_info.gong[Yong].iShen) + "\n\n";
				m_sMerge += s;
			}

			// 六神地神
			if (LoadRes("[LiuShen_Di]", arr) == true)
			{
				// 取出六神位置
				int nPos = m_info.gong[Yong].iShen;
				int nDiShen = m_info.gong[Yong].iDiShen;
				// These pair tables are indexed first value times 6 plus second value, which
				// assumes 36 entries in each section.
				s = "★" + arr.get(nPos * 6 + nDiShen) + "\n\n";
				m_sMerge += s;
			}

			// 六神六亲
			if (LoadRes("[LiuShen_Qin]", arr) == true)
			{
				int nPos = m_info.gong[Yong].iShen;
				int nQin = m_info.gong[Yong].iQin;

				s = "★" + arr.get(nPos * 6 + nQin) + "\n\n";
				m_sMerge += s;
			}

			// 六亲地神
			if (LoadRes("[Qin_DiShen]", arr) == true)
			{
				int nPos = m_info.gong[Yong].iQin;
				int nDiShen = m_info.gong[Yong].iDiShen;
				s = "★" + arr.get(nPos * 6 + nDiShen) + "\n\n";
				m_sMerge += s;
			}

			// 五星定义
			if (LoadRes("[FiveStar_Def]", arr) == true)
			{
				s = "★" + arr.get(m_info.gong[Yong].iStar) + "\n\n";
				m_sMerge += s;
			}
		}

		int i;
		// Calc hands out stars 0 to 5 once each over the six palaces, so this stops at the one
		// palace holding star 5.
		for (s = "★", i = 0; i < 6; i++)
		{
			if (m_info.gong[i].iStar == 5)
			{
				break;
			}
		}
		// A relation outside 0 to 5 leaves s as the bare marker, so only the marker and blank
		// lines are appended.
		switch (m_info.gong[i].iQin)
		{
			case 0:// 自身空
				s = "★" + "天空临自身：看自身临喜神还是凶神，临喜神为好事成空，临凶神为凶事化无不凶。";
				break;
			case 1:// 兄弟空
				s = "★" + "天空临兄弟：主兄弟空，无朋友。";
				break;
			case 2:// 子孙空
				s = "★" + "天空临子孙：主子孙空，无灾病。";
				break;
			case 3:// 财空
				s = "★" + "天空临妻财：主钱财空，或有外财。";
				break;
			case 4:// 官空
				s = "★" + "天空临官鬼：主事业空，无官职。";
				break;
			case 5:// 父空
				s = "★" + "天空临父母主父母空，无贵人。";
				break;
		}

		s += "\n\n";
		m_sMerge += s;
	}

	// 重新生成分析文字
	private void ReShowPanel()
	{
		AnalysisPanel();
	}

	/**
	 * 点击排盘
	 * 
	 * @param cx
	 *            横坐标
	 * @param cy
	 *            纵坐标
	 */
	public void Click(int cx, int cy)
	{
		// Before the first draw, m_rcMain is empty, so no tap matches and the grid-size division
		// is never reached.
		if ((cx > m_rcMain.left) && (cx < m_rcMain.right) && (cy > m_rcMain.top) && (cy < m_rcMain.bottom))
		{
			// The column and row are wrapped with %3 and %2 to keep edge pixels in range. Tapping
			// the selected cell clears the selection; any other cell becomes the selection.
			int x = (cx - m_rcMain.left) / m_iGridWid;
			x = x % 3;
			int y = (cy - m_rcMain.top) / m_iGridHei;
			y = y % 2;
			y = y * 3 + x;
			if (y == m_input.iYong)
			{
				m_input.iYong = -1;
			}
			else
			{
				m_input.iYong = y;
			}
			ReShowPanel();
		}
	}

	/**
	 * No range check is made: -1 means no selection, and any other value is used as a palace index
	 * by AnalysisPanel.
	 */
	public void SetYong(int iYong)
	{
		m_input.iYong = iYong;
		ReShowPanel();
	}

	public int GetYong()
	{
		return m_input.iYong;
	}

	public String GetAnalysisText()
	{
		return m_sMerge;
	}

	// 设置颜色显示
	public void SetColor(boolean bColor)
	{
		// Only the text is rebuilt here; the colours change on the next DrawPanShi.
		m_input.bColor = bColor;
		ReShowPanel();
	}
}
