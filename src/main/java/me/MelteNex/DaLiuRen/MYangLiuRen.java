/*
 * Casts a six-palace divination chart from a lunar date, the four date pillars or four given
 * numbers, then draws it as a ring diagram into an offscreen bitmap. Run copies the input,
 * validates and converts the date (DateConvert), derives the year, month, day and hour pillars
 * (GetGanZhi), and rotates four labels around six palaces (Calc); all results go into m_info and
 * m_input. DrawPanShi must come after a successful Run, because Run creates the buffer canvas that
 * every drawing method uses. g_iScrWid and g_iScrHei must be set before the first Run, since they
 * size that buffer.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class MYangLiuRen {
	/**
	 * Size of the offscreen buffer; it keeps the size it had at the first successful Run, because
	 * the bitmap is created only once.
	 */
	public int g_iScrWid;
	public int g_iScrHei;
	/**
	 * Cleared by every Run; no other code here reads or sets it.
	 */
	public boolean g_bSetHeight;
	public String g_sErr;
	private Activity m_context;
	private int m_iBaseSize;
	/**
	 * Radii of the five concentric rings as fractions of m_iRadius; each of the four bands between
	 * neighbouring rings holds one ring of text.
	 */
	private final float[] RenRadius = { 0.2F, 0.4F, 0.6F, 0.8F, 1.0F };
	private float m_fLineWid;
	private int m_iWordWid;
	private int m_iWordHei;
	/**
	 * Square chart area, recomputed on every draw by DrawOne; the circle centre and radius come
	 * from it.
	 */
	private Rect m_rcMain = new Rect();
	private int m_iCoreX, m_iCoreY;
	private int m_iRadius;	
	private double m_fStartDate;	//起课时间的儒略日

	private MYiDateEx m_yiDate = new MYiDateEx();
	private TYangRenInput m_input = new TYangRenInput();
	private TYangRenInfo m_info = new TYangRenInfo();

	private Bitmap m_scBitmap = null;
	private Canvas m_scCanvas = null;
	private Rect m_scRect = new Rect();
	private Paint m_sPaint = new Paint();

	public void Init(Activity c) {
		m_context = c;
	}

	/**
	 * Valid only after DrawOne has run: the chart's bottom edge plus half a character height.
	 */
	public int GetShowHeight() {
		return m_rcMain.bottom + m_iWordHei / 2;
	}

	/**
	 * Called on every draw, so a change to the dialog's default font size shows on the next
	 * redraw.
	 */
	public void ReadSet() {
		m_iBaseSize = YangLiuRenDlg.G_DefFontSize;
	}

	private boolean DateConvert() {
		StringBuffer strBuf = new StringBuffer();
		short[] iGong = new short[5];

		g_sErr = "";
		// Checks the lunar year as entered; the Gregorian result is checked again after
		// conversion.
		if (m_input.iDate[0] < 1900 || m_input.iDate[0] > 2100) {
			g_sErr = "年份在1900 - 2100之间";
			return false;
		}

		// 转换为公历
		if (!m_yiDate.Nong_Gong(m_input.iDate, m_info.iGongDate, m_input.bRun, strBuf)) {
			g_sErr = strBuf.toString().trim();
			return false;
		}

		//超过使用时间
		if (m_info.iGongDate[0] > 2100 || m_info.iGongDate[0] < 1900) {
			g_sErr = "时间越界，年份在1900-2100之间";
			return false;
		}

		// 计算起课准确的时间，单位日
		m_fStartDate = m_yiDate.Cal2Julian(m_info.iGongDate);

		// 23点起课的日期顺延到下一天
		boolean bRunTemp = m_input.bRun;
		// The 23-o'clock shift is applied to a copy, so m_info.iGongDate and m_fStartDate keep the
		// real day.
		for (int nIndex = 0; nIndex < 5; nIndex++)
			iGong[nIndex] = m_info.iGongDate[nIndex];
		if (m_info.iGongDate[3] == 23)
			m_yiDate.IncDay(iGong);

		// 计算阴历日期
		if (iGong[0] > 2100 || iGong[0] < 1900) {
			g_sErr = "时间越界，年份在1900-2100之间";
			return false;
		}
		// Overwrites the input lunar date and its leap flag; for an hour of 23 this gives the
		// lunar date of the next day, which Calc and the header text then use.
		bRunTemp = m_yiDate.Gong_Nong(iGong, m_input.iDate);
		m_input.bRun = bRunTemp;
		return true;
	}

	/**
	 * Year, month, day and hour pillars go into m_info.iGanZhi[0..3] as single numbers; stem is
	 * the value mod 10 and branch the value mod 12.
	 */
	private void GetGanZhi() {
		int[] iDay = new int[4];
		short[] iJie = new short[5], iGong = new short[5];
		short[][] iYue = new short[3][5];
		int nYear, nYue, nDay;
		double fDate, fLiChunDate;

		iGong = m_info.iGongDate;
		fDate = m_fStartDate;

		//年干支，以立春为界
		m_yiDate.GetJieQiDate(iGong[0], (short) 2, true, iJie);
		fLiChunDate = m_yiDate.Cal2Julian(iJie);
		nYear = iJie[0];
		// The year starts at the Lichun solar term, so a date before it counts as the previous
		// year.
		if (fDate < fLiChunDate)
			nYear--;
		// Worked example: 2024 after Lichun gives (2024 + 897 + 6000) % 60 = 41.
		nYear += 897;
		m_info.iGanZhi[0] = (short) ((nYear + 6000) % 60);

		// 月干支，按节气分月
		nYear = m_yiDate.GetYue_SanJieQi(iGong, iYue);
		// The month stem depends on the year stem: stem 0 is treated as 10, and 6 to 10 fold onto
		// 1 to 5.
		nDay = m_info.iGanZhi[0] % 10;
		if (nDay == 0)
			nDay = 10;
		nDay = nDay > 5 ? nDay - 5 : nDay;
		// Maps 1 to 5 onto 3, 5, 7, 9, 11; after the mod 10 on the next line this gives 3, 5, 7,
		// 9, 1.
		nDay = nDay * 2 + 1;

		nDay %= 10;
		nYue = nYear;
		// 节气与实际月份差3
		nYue -= 3;
		if (nYue < 0)
			nYue += 12;
		// Example: year stem 1 gives base 3; a month value of 3 gives offset 0, so stem 3 and
		// branch 3.
		nYear = (nDay + nYue) % 10;
		nYue += 3;
		nYue %= 12;
		m_info.iGanZhi[1] = m_yiDate.EncGanZhi((short) nYear, (short) nYue);

		// 日干支
		m_info.iGanZhi[2] = (short) m_yiDate.GetRiZhu(iGong);

		// 23点算作下一天
		if (m_info.iGongDate[3] == 23) {
			// The 23 o'clock hour belongs to the next day, so the day pillar advances one step and
			// wraps from 59 back to 0.
			m_info.iGanZhi[2]++;
			m_info.iGanZhi[2] = (short) (m_info.iGanZhi[2] % 60);
		}

		// 时干支
		// 调整时支有23点的问题，对于23点的，相当于下一天的子时开始
		nDay = m_info.iGanZhi[2] % 10;
		nYue = m_info.iGongDate[3];
		// Day stem 0 becomes 5 because 0 and 5 give the same start after *2-1 and mod 10 (9 and 19
		// both end in 9).
		if (nDay == 0)
			nDay = 5;
		// Odd hours round up to the next even hour, so 23 becomes 0, 1 becomes 2 and 3 becomes 4.
		if (nYue % 2 == 1)
			nYue = (nYue + 1) % 24;
		nDay = nDay * 2 - 1;
		nYear = nYue / 2;
		nYear = (nDay + nYear) % 10;
		// Example: day stem 1 at hour 1 gives nYue 2, stem (1 + 1) % 10 = 2 and branch 2; hour 22
		// gives stem 2 and branch 0.
		iDay[3] = nYue / 2 + 1;
		iDay[3] = iDay[3] % 12;
		m_info.iGanZhi[3] = m_yiDate.EncGanZhi((short) nYear, (short) iDay[3]);
	}

	/**
	 * Fills the six palaces in m_info.gong; each palace gets a fixed number pair and branch pair,
	 * plus four rotating label indexes taken from four start values.
	 */
	private void Calc() {
		int[] iDiZhi = new int[4], iRand = new int[4];
		int iZhi, i;

		// 初始
		switch (m_input.iStyle) {
		case 0: // 时间起课
			iDiZhi[0] = (m_info.iGanZhi[0]) % 12; // 年支
			// The month and day come from the lunar date in m_input.iDate; the year and hour come
			// from the pillars.
			iDiZhi[1] = (m_input.iDate[1] + 2) % 12; // 月
			iDiZhi[2] = m_input.iDate[2] % 12; // 日
			// A day of 0 becomes 12; any other iStyle value leaves all four start values at 0.
			if (iDiZhi[2] == 0)
				iDiZhi[2] = 12;
			iDiZhi[3] = (m_info.iGanZhi[3]) % 12; // 时支
			break;
		case 1: // 八字起课
			for (i = 0; i < 4; i++)
				iDiZhi[i] = m_info.iGanZhi[i] % 12; // 四柱地支
			break;
		case 2: // 随机起课
			for (i = 0; i < 4; i++) {
				iDiZhi[i] = m_input.iRandom[i] % 12; // 随机数
			}
			break;
		}
		//初始各宫编号与地支
		iZhi = 6;
		// The palace numbers start at 6 and then run 1 to 5 (6, 1, 2, 3, 4, 5); the second number
		// and branch are the first plus 6, so palace 0 holds branch 6 and branch 0.
		for (i = 0; i < 6; i++) {
			m_info.gong[i].iNum[0] = (byte) iZhi;
			m_info.gong[i].iNum[1] = (byte) (iZhi + 6);
			m_info.gong[i].iZhi[0] = (byte) iZhi;
			m_info.gong[i].iZhi[1] = (byte) ((iZhi + 6) % 12);
			iZhi++;
			if (iZhi == 7) iZhi = 1;
		}
		//取支
		for (i = 0; i < 4; i++) {
			// Only the value mod 6 matters, so a start value of 12 or 0 selects palace 0.
			iRand[i] = iDiZhi[i] % 6;
		}

		// For each label, the palace at its start index gets 0 and the next ones get 1 to 5,
		// wrapping around. For example, a start of 4 gives palaces 4, 5, 0, 1, 2, 3 the values 0
		// to 5.
		for (i = 0; i < 6; i++) {
			//地支临宫
			m_info.gong[iRand[0]].iDao = (byte) i;
			//对应的宫
			m_info.gong[iRand[1]].iGong = (byte) i;
			//对应的神
			m_info.gong[iRand[2]].iShen = (byte) i;
			//对应的天上神
			m_info.gong[iRand[3]].iTianShen = (byte) i;
			
			iRand[0] = (iRand[0] + 1) % 6;
			iRand[1] = (iRand[1] + 1) % 6;
			iRand[2] = (iRand[2] + 1) % 6;
			iRand[3] = (iRand[3] + 1) % 6;
		}
	}

	// 排盘计算
	public boolean Run(TYangRenInput input) {
		// 复制输入
		m_input.CopyData(input);

		// 清空结果
		m_info.ZeroData();

		// Returns false with the reason in g_sErr; m_info has been zeroed at this point and the
		// buffer is left as it was.
		if (DateConvert() == false) {
			return false;
		}

		// 计算四柱
		GetGanZhi();

		//计算六壬
		Calc();

		// 准备绘图缓冲
		g_bSetHeight = false;
		m_scRect.left = 0;
		m_scRect.right = g_iScrWid;
		m_scRect.top = 0;
		m_scRect.bottom = g_iScrHei;
		// The bitmap is allocated once and reused by every later Run and draw.
		if (m_scBitmap == null || m_scCanvas == null) {
			m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(), Bitmap.Config.ARGB_8888);
			m_scCanvas = new Canvas();
			m_scCanvas.setBitmap(m_scBitmap);
		}
		return true;
	}

	// 屏幕显示
	public void DrawPanShi(Canvas canvas, Paint Pn, int iWidth, int iHeight) {
		// Redraws the whole chart into the buffer, then copies its top-left part onto the caller's
		// canvas.
		Rect rcSrce = new Rect();
		Rect rcDest = new Rect();
		int iYs;

		// 读数据
		ReadSet();

		// 显示内容
		DrawPanel(m_scCanvas, m_sPaint, iWidth, iHeight);

		// 设置源区域与目标区域
		rcDest.left = 0;
		rcDest.right = iWidth;
		rcDest.top = 0; // 绘制位置
		rcSrce.left = 0; // 绘制区域
		rcSrce.right = iWidth;
		rcSrce.top = 0;

		// 高度取缓冲与可显示区域的较小者
		if (m_scRect.bottom - rcSrce.top > iHeight - rcDest.top)
			iYs = iHeight - rcDest.top;
		else
			iYs = m_scRect.bottom - rcSrce.top;
		// The copied height is the smaller of the buffer height and iHeight; for example, a
		// 1600-pixel buffer in a 1200-pixel view copies 1200 rows.
		rcDest.bottom = rcDest.top + iYs;
		rcSrce.bottom = rcSrce.top + iYs;
		canvas.drawBitmap(m_scBitmap, rcSrce, rcDest, Pn);
	}

	// 显示排盘内容
	private void DrawPanel(Canvas canvas, Paint Pn, int iWidth, int iHeight) {
		float fWidth;

		// The stroke width is saved because DrawOne changes it; it is restored once both passes
		// finish.
		fWidth = Pn.getStrokeWidth();
		DrawOne(canvas, Pn, iWidth, iHeight);
		DrawShenPan(canvas, Pn, iWidth, iHeight);
		Pn.setStrokeWidth(fWidth);
	}

	// 通用句柄
	private void Def_DrawRect(Rect rcBound, float fAng) {
		// iTilt 0 draws upright; otherwise the canvas is rotated about the rectangle's centre, and
		// then rotated back by the same angle so later drawing is unaffected.
		if (m_input.iTilt == 0) {
			m_scCanvas.drawRect(rcBound, m_sPaint);
		} else {
			// Canvas rotation is clockwise on screen, so -(angle+90) turns each glyph's top toward
			// the centre for iTilt 1. For example, at 0° (the right side) it rotates 90°
			// counterclockwise; iTilt 2 adds 180° so the top faces outward.
			fAng = fAng + 90;
			if (m_input.iTilt == 2)
				fAng = fAng + 180;
			m_scCanvas.rotate(-fAng, rcBound.left + rcBound.width() / 2, rcBound.top + rcBound.height() / 2);
			m_scCanvas.drawRect(rcBound, m_sPaint);
			m_scCanvas.rotate(fAng, rcBound.left + rcBound.width() / 2, rcBound.top + rcBound.height() / 2);
		}
	}

	/**
	 * Draws to m_scCanvas with m_sPaint rather than to a parameter; the size and colour set on Pn
	 * by DrawShenPan take effect only because DrawPanel passes m_sPaint as Pn. The text box is
	 * centred on (fX, fY): x is shifted left by half its width and the baseline is placed half its
	 * height below fY.
	 */
	private void Def_DrawText(String sStr, float fX, float fY, float fAng, Rect rcBound) {
		if (m_input.iTilt == 0) {
			m_scCanvas.drawText(sStr, fX - rcBound.width() / 2, fY - rcBound.height() / 2 + rcBound.height(), m_sPaint);
		} else {
			fAng = fAng + 90;
			if (m_input.iTilt == 2)
				fAng = fAng + 180;
			m_scCanvas.rotate(-fAng, fX, fY);
			m_scCanvas.drawText(sStr, fX - rcBound.width() / 2, fY - rcBound.height() / 2 + rcBound.height(), m_sPaint);
			m_scCanvas.rotate(fAng, fX, fY);
		}
	}

	// 显示日期与圆盘框架
	private void DrawOne(Canvas canvas, Paint Pn, int iWidth, int iHeight) {
		Rect rcTotal, rcWrite;
		int iRadius, iYs;
		String sStr;
		float fX;

		// 初始
		rcTotal = new Rect();
		rcWrite = new Rect();
		// Fills the whole buffer first, which clears the previous chart.
		Pn.setColor(JiangLiuRenDlg.BkColor);
		Pn.setStyle(Paint.Style.FILL);
		canvas.drawRect(m_scRect, Pn);

		// 笔的设置
		Pn.setAntiAlias(true);
		Pn.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		Pn.setTextSize(m_iBaseSize);

		// 以“国”字测量字宽字高
		Pn.getTextBounds("国", 0, 1, rcWrite);

		// 最基本参数
		m_iWordWid = rcWrite.width();
		// The width and height of one character at the base size set the line width, the margins
		// and the header spacing.
		m_iWordHei = rcWrite.height();
		// 外圆框框
		m_fLineWid = m_iWordWid / 12;
		// m_iWordWid / 12 is integer division, so characters narrower than 12 pixels give a line
		// width of 0.
		Pn.setStrokeWidth(m_fLineWid);
		m_rcMain.left = m_iWordWid / 6;
		m_rcMain.right = iWidth - m_iWordWid / 6;
		m_rcMain.top = m_iWordHei * 4;
		// The chart is a square whose width is the view width minus two margins, starting four
		// character heights down so the three header lines fit above it.
		m_rcMain.bottom = m_rcMain.top + m_rcMain.width();
		// 核心参数,圆心、半径
		m_iCoreX = m_rcMain.left + m_rcMain.width() / 2;
		m_iCoreY = m_rcMain.top + m_rcMain.height() / 2;
		m_iRadius = m_rcMain.width() / 2;

		// 显示农历日期
		Pn.setColor(Color.BLACK);
		Pn.setTextSize(m_iBaseSize - 5);
		// The text bounds are measured on this first line and reused to space all three header
		// lines; drawText positions by baseline, so the height is added to each y.
		sStr = String.format("%d年", m_input.iDate[0]);
		if (m_input.bRun)
			sStr += "闰";
		// The hour branch comes from the hour pillar; the month and day in parentheses are the
		// Gregorian date, which is not shifted for 23 o'clock.
		sStr += String.format("%s月%s%s时(%d-%d)", XiaoLiuRenDef.StrNongYue[m_input.iDate[1]],
				XiaoLiuRenDef.StrNongRi[m_input.iDate[2]], Global.DiZhi[m_info.iGanZhi[3] % 12],
				m_info.iGongDate[1], m_info.iGongDate[2]);
		Pn.getTextBounds(sStr, 0, sStr.length(), rcWrite);
		fX = m_iWordWid / 3;
		iYs = m_iWordHei / 4;
		canvas.drawText(sStr, fX, iYs + rcWrite.height(), Pn);

		// 显示干支
		iYs += rcWrite.height() + m_iWordHei / 8;
		sStr = String.format("%s%s年 %s%s月 ", Global.TianGan[m_info.iGanZhi[0] % 10],
				Global.DiZhi[m_info.iGanZhi[0] % 12], Global.TianGan[m_info.iGanZhi[1] % 10],
				Global.DiZhi[m_info.iGanZhi[1] % 12]);
		sStr += String.format("%s%s日 %s%s时", Global.TianGan[m_info.iGanZhi[2] % 10],
				Global.DiZhi[m_info.iGanZhi[2] % 12], Global.TianGan[m_info.iGanZhi[3] % 10],
				Global.DiZhi[m_info.iGanZhi[3] % 12]);
		canvas.drawText(sStr, fX, iYs + rcWrite.height(), Pn);

		// 显示输入模式
		iYs += rcWrite.height() + m_iWordHei / 8;
		// The label shows the casting mode; random mode also lists its four numbers.
		switch (m_input.iStyle) {
		case 1:
			sStr = "【八字起课】";
			break;
		case 0:
			sStr = "【时间起课】";
			break;
		case 2:
			sStr = "【随机起课:" + m_input.iRandom[0] + "-" + m_input.iRandom[1]
					+ "-" + m_input.iRandom[2] + "-" + m_input.iRandom[3] + "】";
			break;
		}
		canvas.drawText(sStr, fX, iYs + rcWrite.height(), Pn);

		// 画同心圆
		Pn.setTextSize(m_iBaseSize);
		Pn.setColor(Color.BLACK);
		Pn.setStyle(Paint.Style.STROKE);

		//小圆圈
		for (int i=4;i>=0;i--) {
			// Five circles at radii 0.2 to 1.0 of the chart radius.
			iRadius = (int)(m_iRadius * RenRadius[i]);
			canvas.drawCircle(m_iCoreX, m_iCoreY, iRadius, Pn);
		}
		Pn.setStyle(Paint.Style.FILL);
	}

	// 显示神排
	private void DrawShenPan(Canvas canvas, Paint Pn, int iWidth, int iHeight) {
		// Sector k shows palace iGongOrder[k]. Sectors run counterclockwise from 0° (pointing
		// right), so palaces 0 to 5 run clockwise starting at the upper left.
		byte[] iGongOrder = new byte[] { 2, 1, 0, 5, 4, 3};
		int iStartX, iBaseAng;
		int iTx, iTy, iTr, iTa, l, i, j, k;
		byte iNum;
		float iPiFen;
		String sStr;
		Rect rcB;

		rcB = new Rect();
		iStartX = 0;
		// Six sectors of 60° each; iStartX is the sector's start angle, and its middle is iStartX
		// + 30.
		iBaseAng = 60;
		for (k = 0; k < 6; k++)
		{
			iNum = iGongOrder[k];
			//分隔线
			iTx = (int)(m_iCoreX + m_iRadius * Math.cos(Global.Deg2Rad * iStartX));
			iTy = (int)(m_iCoreY - m_iRadius * Math.sin(Global.Deg2Rad * iStartX));
			canvas.drawLine(m_iCoreX, m_iCoreY, iTx, iTy, Pn);

			//写地支编号
			Pn.setTextSize(m_iBaseSize + 6);
			Pn.setColor(Color.BLACK);			
			sStr = XiaoLiuRenDef.DiZhiNum[iNum];
			l = sStr.length();			
			// The outermost band is at 0.9 of the radius. Characters are 9° apart and the angle
			// falls per character, so text runs clockwise.
			iTr = (int)(m_iRadius * (RenRadius[3] + (RenRadius[4] - RenRadius[3])/2.0));
			// l / 2 is integer division: two characters fall at mid+9 and mid, and three fall at
			// mid+9, mid and mid-9.
			iTa = (int)(iStartX + iBaseAng / 2 + l / 2 * 9.0F);
			for (i = 0; i < l; i++) {
				iTx = (int)(m_iCoreX + iTr * Math.cos(Global.Deg2Rad * iTa));
				iTy = (int)(m_iCoreY - iTr * Math.sin(Global.Deg2Rad * iTa));
				Pn.getTextBounds(sStr.substring(i, i+1), 0, 1, rcB);				
				Def_DrawText(sStr.substring(i, i+1), iTx, iTy, iTa, rcB);
				iTa = iTa - 9;
			}

			//写临宫
			Pn.setTextSize(m_iBaseSize);
			Pn.setColor(Color.rgb(0, 128, 0));
			sStr = XiaoLiuRenDef.LiuDao[m_info.gong[iNum].iDao];
			l = sStr.length();			
			iTr = (int)(m_iRadius * (RenRadius[2] + (RenRadius[3] - RenRadius[2])/2.0));
			// With 10° spacing and a half-step offset, two characters land at mid+5 and mid-5.
			iTa = (int)(iStartX + iBaseAng / 2 + l / 2 * 10.0F / 2.0F);
			for (i = 0; i < l; i++) {
				iTx = (int)(m_iCoreX + iTr * Math.cos(Global.Deg2Rad * iTa));
				iTy = (int)(m_iCoreY - iTr * Math.sin(Global.Deg2Rad * iTa));
				Pn.getTextBounds(sStr.substring(i, i+1), 0, 1, rcB);				
				Def_DrawText(sStr.substring(i, i+1), iTx, iTy, iTa, rcB);
				iTa = iTa - 10;
			}		

			//写对应宫神
			Pn.setColor((m_info.gong[iNum].iGong == 0) ? Color.RED: Color.BLUE);
			// The band at 0.5 of the radius, 15° apart; label index 0 is drawn in red and the
			// others in blue.
			sStr = XiaoLiuRenDef.GongQin[m_info.gong[iNum].iGong];
			l = sStr.length();			
			iTr = (int)(m_iRadius * (RenRadius[1] + (RenRadius[2] - RenRadius[1])/2.0));
			iTa = (int)(iStartX + iBaseAng / 2 + l / 2 * 15.0F / 2.0F);
			for (i = 0; i < l; i++) {
				iTx = (int)(m_iCoreX + iTr * Math.cos(Global.Deg2Rad * iTa));
				iTy = (int)(m_iCoreY - iTr * Math.sin(Global.Deg2Rad * iTa));
				Pn.getTextBounds(sStr.substring(i, i+1), 0, 1, rcB);				
				Def_DrawText(sStr.substring(i, i+1), iTx, iTy, iTa, rcB);
				iTa = iTa - 15;
			}
			
			//对应支的六神
			Pn.setColor(Color.BLACK);
			sStr = XiaoLiuRenDef.LiuShou[m_info.gong[iNum].iShen];
			l = sStr.length();			
			iTr = (int)(m_iRadius * (RenRadius[0] + (RenRadius[1] - RenRadius[0])/2.0));
			// The band at 0.3 of the radius, 22° apart; two characters fall at mid+11 and mid-11
			// (41° and 19° in the first sector).
			iTa = (int)(iStartX + iBaseAng / 2 + l / 2 * 22.0F / 2.0F);
			for (i = 0; i < l; i++) {
				iTx = (int)(m_iCoreX + iTr * Math.cos(Global.Deg2Rad * iTa));
				iTy = (int)(m_iCoreY - iTr * Math.sin(Global.Deg2Rad * iTa));
				Pn.getTextBounds(sStr.substring(i, i+1), 0, 1, rcB);				
				Def_DrawText(sStr.substring(i, i+1), iTx, iTy, iTa, rcB);
				iTa = iTa - 22;
			}
			
			//天上地上神		
			Pn.setColor(Color.BLACK);
			l = m_iBaseSize - 25;
			Pn.setTextSize(l);			
			sStr = XiaoLiuRenDef.DiLiuShen[m_info.gong[iNum].iTianShen];
			// Exactly two characters are drawn along the sector's middle line, so each DiLiuShen
			// entry needs at least two characters. The second character sits at 0.1 of the radius
			// and the first at 0.16.
			iPiFen = RenRadius[0];
			iPiFen = iPiFen * 0.5F;
			for (j = 1; j >= 0; j--) {
				iTr = (int)(m_iRadius * iPiFen);
				iTx = (int)(m_iCoreX + iTr * Math.cos(Global.Deg2Rad * (iStartX + iBaseAng / 2)));
				iTy = (int)(m_iCoreY - iTr * Math.sin(Global.Deg2Rad * (iStartX + iBaseAng / 2)));
				Pn.getTextBounds(sStr.substring(j, j+1), 0, 1, rcB);				
				Def_DrawText(sStr.substring(j, j+1), iTx, iTy, iStartX + iBaseAng / 2, rcB);
				iPiFen = RenRadius[0] * 0.8F;
			}


			//偏到下一个位置
			Pn.setTextSize(m_iBaseSize);
			// The text size is reset to the base size so that each sector starts from the same
			// paint state.
			iStartX = iStartX + iBaseAng;
		}
	}
}
