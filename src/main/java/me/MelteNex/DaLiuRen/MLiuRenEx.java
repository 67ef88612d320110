/*
 * Builds one divination chart from a TKeLiInput and renders it as text and as a picture. Run loads
 * the input into m_input through CopyData and reloads preferences with ReadSet. It then checks and
 * converts the date (DateConvert) and derives the four pillars (GetGz). Next come the general, day
 * and hour (GetYueRiShi), the void pair, the twelve-slot plate with its ring of generals
 * (GetTianPan), the four lessons (DingSiKe) and the three transmissions (FaSanChuan, which runs
 * the Fa_ rule cascade), and Run appends readable lines to m_sMerge as it goes. All these steps
 * read and write the shared m_info, m_iGong, m_iGong2, m_iNong and m_input, so they must run in
 * Run's order. Draw_Pan_Shi then paints m_info into an off-screen bitmap and copies it to the
 * caller's canvas; it needs a successful Run first, and m_scrWid and m_scrHei must be set before
 * the first Run because they size that bitmap.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Holds the state of one chart at a time; each successful Run rebuilds m_info and m_sMerge, and
 * the drawing methods read whatever the last Run left there.
 */
public class MLiuRenEx  {
	private Activity m_activi;
	/**
	 * Generals labels, indexed 0..11 by the values in tianPan[i][1], siKe[].jiang and
	 * sanChuan[].jiang; both draw methods colour the slot whose value is 0 purple.
	 */
	private final static String TianJiang[]= {"贵","蛇","雀","合","勾","龙","空","虎","常","玄","阴","后"}; 
    /**
     * Labels indexed by liuQin 0..4; FaSanChuan adds 10 to flag a branch outside the day's decade,
     * so readers subtract 10 from any value above 4 before indexing.
     */
    private final static String LiuQin[] = {"比","子","财","官","父"}; 
    /**
     * Maps a day stem (ri % 10, 0..9) to an earth-plate position 0..11; DingSiKe, GetTianPan
     * (style 2), Fa_BieZe and Fa_BaZhuan read a plate slot through it.
     */
    private final static byte GanJiZhi[] = {2,3,5,6,8,6,8,9,11,0}; 
    
    /**
     * Widths of the five tap cells as fractions of the strip; 4 × 0.23 + 0.08 = 1.0, so the cells
     * span the whole strip width.
     */
    public static final float DateRectRatio[] = {0.23f, 0.23f, 0.23f, 0.23f, 0.08f}; 

    /**
     * Working solar date {year, month, day, hour, minute}; after DateConvert it holds the
     * corrected time when m_set.iDate > 0, and GetGz takes the day and hour pillars from it.
     */
    private short m_iGong[] = new short[5]; 
    /**
     * Lunar date filled by Gong_Nong in DateConvert; Run and the draw methods format month, day
     * and hour from it.
     */
    private short m_iNong[] = new short[5]; 
    /**
     * Solar date as entered, before any correction; GetGz derives the year and month pillars from
     * it, and GetGongDate hands it to callers.
     */
    private short m_iGong2[] = new short[5]; //显示用
    
    /**
     * Cal2Julian value of the uncorrected moment; GetYueRiShi compares it with m_fZhongQi to
     * decide whether the month general steps back one branch.
     */
    private double m_fStartDate; 
    /**
     * Cal2Julian values of rows 0, 2 and 1 returned by GetYue_SanJieQi; Run turns m_fCurJie and
     * m_fZhongQi back into dates for the solar-term line.
     */
    private double m_fCurJie;
    private double m_fNextJie;
    private double m_fZhongQi;
    
    /**
     * 0 selects DrawPan and 1 DrawPan_Heng; with any other value Draw_Pan_Shi skips the chart and
     * still draws the tap strip at the g_rcDate.top the last chart left.
     */
    public int g_iPanShi; //0 竖排 1 横排
   
    /**
     * Preferences reloaded by ReadSet before each Run and each draw.
     */
    private TLiuRenSet m_set = new TLiuRenSet(); 
    /**
     * Chart produced by Run: pillars, general, day, hour, void pair, plate, lessons and
     * transmissions.
     */
    public TLiuRenInfo m_info = new TLiuRenInfo(); 
    /**
     * Input of the current Run; Run rewrites its ri1, ri2 and nlrun fields.
     */
    private TKeLiInput m_input = new TKeLiInput(); //本类数据
    
    private MYiDateEx m_yiConn = new MYiDateEx(); 
 
    /**
     * Set only by DateConvert: emptied at its start, then holds a message whenever Run returns
     * false.
     */
    public  String m_errMsg; 
    /**
     * Text report built step by step; each successful date check in Run starts it afresh.
     */
    public  String m_sMerge; 
    
    /**
     * Off-screen image the chart is painted into; created by the first successful Run at m_scrWid
     * × m_scrHei and reused afterwards.
     */
    public Bitmap m_scBitmap = null; 
    /**
     * Canvas bound to m_scBitmap; it stays null until Run creates it, so Draw_Pan_Shi needs a
     * successful Run first.
     */
    private Canvas m_scCanvas = null;	
    /**
     * Whole-bitmap rectangle refreshed from m_scrWid and m_scrHei on each Run; both drawers fill
     * it with the background colour.
     */
    private Rect   m_scRect = new Rect();
    private Paint  m_sPaint = new Paint();
	
	public int m_scrWid;
	public int m_scrHei;
	/**
	 * Tap strip rectangle: the chart drawer sets its top just below the last row and Draw_Pan_Shi
	 * sets the rest, so hit tests are valid only after a draw.
	 */
	public Rect g_rcDate = new Rect(); //画面 上点击日期
	
	/**
	 * Base text size from preferences; chart headers use two less and the tap strip two more.
	 */
	private int  m_fontSize;
	/**
	 * Lookup strings read by Run at index (ri × 12 + first-lesson top) × 2 and the index after it.
	 */
	private ArrayAdapter m_adapter;

	
	/**
	 * Keeps the Activity for preference access and loads the string array once; nothing is
	 * computed until Run.
	 */
	public MLiuRenEx(Activity activity)
	{
		m_activi = activity;
		m_adapter = ArrayAdapter.createFromResource(m_activi,
				R.array.id100, android.R.layout.simple_spinner_item);	
	}
	
	/**
	 * Reads the private preferences file; missing keys default to 0, except iHengColor to 1 and
	 * font size to Global.G_DefFontSize, and all values but the font size are narrowed to byte.
	 * Run and Draw_Pan_Shi both call it, so drawing options apply at the next draw while options
	 * that steer the computation only take effect at the next Run.
	 */
	private void ReadSet()
	{
		SharedPreferences sharedPrefer = m_activi.getSharedPreferences("xa_daliuren", Context.MODE_PRIVATE);
		m_set.gui157 = (byte)sharedPrefer.getInt("gui157", 0);
		m_set.yueJiang = (byte)sharedPrefer.getInt("yuejiang", 0);
		m_set.iDate = (byte)sharedPrefer.getInt("idate", 0);
		m_set.iSheHai = (byte)sharedPrefer.getInt("iSheHai", 0);
		m_set.iHengColor = (byte)sharedPrefer.getInt("iHengColor", 1);
		m_fontSize = sharedPrefer.getInt("fontsize", Global.G_DefFontSize);
	}

	
	/**
	 * Validates the entered date and fills m_iGong, m_iGong2, m_iNong and m_fStartDate, returning
	 * false with m_errMsg set at the first failed check. Lunar input goes through Nong_Gong and
	 * solar input through ChkDate; both paths then apply the optional correction to m_iGong only
	 * and look up the lunar date of the corrected moment. The year is checked three times (as
	 * entered, after conversion, after correction and day roll) because each step can move it.
	 */
	private boolean DateConvert()
  	{ 
		short iTmpDate[] = new short[5];
		StringBuffer sTmp = new StringBuffer();
		
		m_errMsg="";
		
		//数据检查
		if (m_input.date[0] < 1900 || m_input.date[0] > 2100)
		{
			m_errMsg="年份在1900-2100之间";
    		return false; 
    	}	
    	
		if (m_input.nlorgl) 
    	{  //起课作 农历
			// On failure Nong_Gong writes its own message into sTmp, which becomes m_errMsg.
			if (m_yiConn.Nong_Gong(m_input.date,  m_iGong, m_input.nlrun, sTmp)==false)
			{
				m_errMsg = sTmp.toString().trim();
				return false;
			}
    		if (m_iGong[0] > 2100 || m_iGong[0] < 1900)
    			//日历表只记录至 1900-2100
    		{ 
    			m_errMsg="时间越界，年份在1900-2100之间";
        		return false; 
    		}
    		// Keep the uncorrected solar date before the correction below may shift m_iGong.
    		for (int i=0; i<5; i++) m_iGong2[i] = m_iGong[i]; 
    		m_fStartDate = m_yiConn.Cal2Julian(m_iGong);
    		
    		// The correction uses the entered longitude and the preference mode; mode 0 leaves
    		// m_iGong as converted.
    		if (m_set.iDate> 0)
    			m_yiConn.DateConvert(m_input.jingdu, m_iGong, m_set.iDate);
    		for (int i=0; i<5; i++)  iTmpDate[i] = m_iGong[i]; 
    		// At hour 23 the lunar lookup uses the next calendar day, matching GetGz, which
    		// advances the day pillar at hour 23; e.g. 23:30 on the 10th looks up the 11th. Only
    		// the copy is advanced, so m_iGong keeps the real day.
    		if (m_iGong[3]==23) m_yiConn.IncDay(iTmpDate);
    		if (iTmpDate[0] > 2100 || iTmpDate[0] < 1900)
    			//日历表只记录至 1900-2100
    		{ 
    			m_errMsg="时间越界，年份在1900-2100之间";
        		return false; 
    		}
    		// Gong_Nong's result replaces the entered leap flag, so later output describes the
    		// converted date rather than what the caller passed.
    		m_input.nlrun = m_yiConn.Gong_Nong(iTmpDate, m_iNong);
            
    	}
    	else 
    	{  //起课作 公历
    		if (m_yiConn.ChkDate(m_input.date)==false) 
    		{
        		m_errMsg="不存在这个日期"; 
        		return false; 
        	}
    		// Solar input is copied into both arrays unchanged; the steps after this repeat the
    		// lunar branch.
    		m_fStartDate = m_yiConn.Cal2Julian(m_input.date);
    		for (int i=0; i<5; i++) 
    		{
    			m_iGong[i]=m_input.date[i]; 
    			m_iGong2[i]=m_iGong[i]; 
    		}
    		if (m_set.iDate> 0)
    			m_yiConn.DateConvert(m_input.jingdu, m_iGong, m_set.iDate);
    		for (int i=0; i<5; i++)  iTmpDate[i] = m_iGong[i]; 
    		if (m_iGong[3]==23) m_yiConn.IncDay(iTmpDate);
    		if (iTmpDate[0] > 2100 || iTmpDate[0] < 1900)
    			//日历表只记录至 1900-2100
    		{ 
    			m_errMsg="时间越界，年份在1900-2100之间";
        		return false; 
    		}
    		m_input.nlrun = m_yiConn.Gong_Nong(iTmpDate, m_iNong);
    	}
		return true;
  	} 

	/**
	 * Fills m_info.Gz[0..3] with cycle values 0..59 (stem = value % 10, branch = value % 12) for
	 * year, month, day and hour, and stores the three solar-term moments. Year and month come from
	 * the uncorrected m_iGong2, day and hour from the corrected m_iGong.
	 */
	private void GetGz()
  		//***************************** 
  		//  排四柱 
  		//***************************** 
  	{ 
		short iStart[] = new short[5];
		short iJieQi2Month[][] = new short[3][5];
		
		double fDate = m_yiConn.Cal2Julian(m_iGong2);
		// iStart receives the date GetJieQiDate gives for term index 2 of m_iGong2's year; a
		// moment before it counts as the previous year.
		m_yiConn.GetJieQiDate(m_iGong2[0], (short)2, true, iStart); 
		double fJieDate = m_yiConn.Cal2Julian(iStart);  //节气时刻
		int iYear = iStart[0]; 
		if (fDate<fJieDate) iYear--; 
		
		// Adding 6000 keeps the remainder non-negative; e.g. iYear 1984 gives (121 + 6000) % 60 =
		// 1.
		m_info.Gz[0] = (short)(((iYear-1863)+6000)%60); 
		
		int iMonth = m_yiConn.GetYue_SanJieQi(m_iGong2, iJieQi2Month); 
		// Month stem from year stem: stem 0 counts as 10, 6..10 fold onto 1..5, then Tian = (2·wx
		// + 1) % 10, so year stems 1 and 6 both start from 3.
		int wx = (m_info.Gz[0]%10); 
		if (wx==0) wx=10; 
		wx = (wx>5)?(wx-5):wx; 
		int Tian =((wx)*2+1)%10; 
		
		// Shift so that iMonth 3 becomes offset 0, wrapping negatives by 12; with year stem 1 and
		// iMonth 3 this yields stem 3 and branch 3.
		iMonth-=3; 
		if (iMonth<0) iMonth+=12; 
		//根据 年干 起月干：
		// 甲己年 丙寅，乙庚年戊寅，丙辛年庚寅，丁壬年壬寅，戊癸年甲寅
		Tian=(Tian+iMonth)% 10;
		int Di =((iMonth+3)%12)%12;
		m_info.Gz[1] =  m_yiConn.EncGanZhi((short)Tian, (short)Di); 
		
    	// Rows 0, 2 and 1 of iJieQi2Month are kept as the current, next and middle term moments.
    	m_fCurJie = m_yiConn.Cal2Julian(iJieQi2Month[0]); 
    	m_fNextJie = m_yiConn.Cal2Julian(iJieQi2Month[2]);
    	m_fZhongQi = m_yiConn.Cal2Julian(iJieQi2Month[1]);

    	m_info.Gz[2] = (short)m_yiConn.GetRiZhu(m_iGong); 
		// Hour 23 already belongs to the next day; DateConvert rolls the lunar lookup the same
		// way.
		if (m_iGong[3]==23) m_info.Gz[2] = (short)((++m_info.Gz[2])%60);
		
		wx= (m_info.Gz[2]%10); 
		if (wx==0) wx=10; 
		int hour = m_iGong[3];
		// Odd hours round up to the next even hour (23 wraps to 0), so each branch spans an
		// odd-even pair: 13:xx → 14 → branch 8, 23:xx → 0 → branch 1.
		if (hour%2==1) 
		{
			hour++; 
			hour %= 24;
		}
		// Hour stem: day stem (0 counts as 10) gives 2·wx − 1 for the first double hour, then one
		// step per two hours; e.g. day stem 1 at 14:00 gives (1 + 7) % 10 = 8.
		wx= (wx)*2-1 + (hour/2);
		Tian=(wx)%10;
		Di= (hour/2 + 1)%12;
		m_info.Gz[3] =  m_yiConn.EncGanZhi((short)Tian, (short)Di); 
  	} 
  	
	/**
	 * Sets m_info.yueJiang, ri and shi by m_input.keStyle: 1 takes all three from input, 2 takes
	 * general and day from input and the hour from zhanShi, 0 derives them from the pillars. Any
	 * other style leaves the three fields as the previous Run set them.
	 */
	private void GetYueRiShi()
	//***************************** 
    //保存 月将、占日，占时 
    //***************************** 
	{
		 if (m_input.keStyle==1) 
	     {  //指定值
			 m_info.yueJiang = m_input.jiang1; 
			 m_info.ri = m_input.ri1; 
			 m_info.shi = m_input.shi1; 
			 return; 
	     }
        if (m_input.keStyle==2) 
	    {  //三传
        	     m_info.yueJiang = m_input.jiang2;
       	         m_info.ri = m_input.ri2;
       	         m_info.shi = (byte)(m_input.zhanShi % 12); 
                 return; 
        }
        
        // Indexed by the month branch; each entry equals (3 − index + 12) % 12, so the general
        // runs backwards as the month branch advances.
        byte yueJiang[] = {3,2,1,0,11,10,9,8,7,6,5,4}; 
		if (m_input.keStyle==0)
        {
        	int iYueIndex; 
        	
        	// Mode 0 steps back one branch before the middle term; e.g. month branch 2 before it
        	// uses index 1 (general 2), after it index 2 (general 1). Any other mode uses the
        	// month branch as is.
        	if (m_set.yueJiang==0)
        	{
        		iYueIndex =  m_info.Gz[1] % 12; 
        		if ( m_fStartDate< m_fZhongQi)
				{
					iYueIndex--; 
					iYueIndex+=12; 
					iYueIndex%=12; 
				}
        	}
        	else
        	{ //以节气起将 
        		iYueIndex =  m_info.Gz[1] % 12; 
        	}

        	// ri is the day pillar and shi the hour pillar's branch unless zhanShi is nonzero; a
        	// nonzero zhanShi is taken mod 12, so branch 0 has to be requested as 12.
        	m_info.yueJiang =  yueJiang[iYueIndex];
        	//取日 			
        		m_info.ri = (byte)m_info.Gz[2]; //日的干支
        	    //取时
        		if (m_input.zhanShi==0)
        			m_info.shi =  (byte)(m_info.Gz[3] % 12);
        		else
        			m_info.shi = (byte)(m_input.zhanShi % 12);
        }
	}
	
	/**
	 * Builds m_info.tianPan: [i][0] is the branch carried over earth position i, [i][1] the
	 * general placed there. The plate is a rotation, so every branch appears exactly once and
	 * tianPan[i][0] = (tianPan[0][0] + i) % 12.
	 */
	private void GetTianPan()
  	//***************************** 
  	// 排天盘,天将 
  	//***************************** 
  	{ 
		//贵人地支表：[0] 昼贵，[1] 夜贵
        byte tianJiang[][] ={
        		{ 6, 2, 1,0,0, 2, 1, 2, 7,6},
        		{ 4, 8, 9, 10, 10, 8, 9, 8,3,4}	}; 
        int iYinYang ,iStart;
        int iTianJiangIndex; 
 
        iTianJiangIndex = m_info.yueJiang; 
        // By default the general's branch goes over the hour position; style 2 places the input
        // shen over the day stem's GanJiZhi position instead.
        iStart = m_info.shi % 12; 
        
        if (m_input.keStyle==2)
        {  //三传
        	iStart = GanJiZhi[m_info.ri%10]; 
        	iTianJiangIndex = m_input.shen; 
        }
        // Start = (top − position + 12) % 12 makes that position carry that top; e.g. general 5
        // over hour 2 gives start 3, so tianPan[2][0] = 5.
        iStart = (iTianJiangIndex - iStart + 12)% 12; //起始 天盘
        
        for(int i=0;i<12;i++)
  		{     
  			m_info.tianPan[i][0] = (byte)iStart; 
  			iStart =(iStart + 1)% 12; 
  		} 

		
        //定贵人
        if (m_input.yinYang==0) 
        { 
        	// With yinYang 0 the hour branch decides (4..9 counts as day, row 0); yinYang 1 forces
        	// row 0 and any other value row 1.
        	if (m_info.shi % 12 >= 4 && m_info.shi % 12 <= 9)
        	{
        		iYinYang = 0;  //白天
        	} 
        	else iYinYang = 1;
        }
        else if (m_input.yinYang==1) iYinYang = 0; 
        else iYinYang = 1; 

        int iStartJiang = 0;
   
        
        // For stems 1, 5 and 7 the gui157 preference switches to fixed branches 2 and 8 chosen by
        // day or night; every other case reads the table by stem.
        if ((m_info.ri%10==1) || (m_info.ri%10==5) || (m_info.ri%10==7))
        {  //甲戊庚日，可选另一种贵人取法
       		if (m_set.gui157==1) 
       		{
       			if (m_info.ri%10==1) 	
       			{ 
       				//甲日
       				if (iYinYang!=0) iStartJiang = 2; 
       				else iStartJiang=8; 
       			} 
       			else if ((m_info.ri%10==5) || (m_info.ri%10==7)) 
       			{
       				//戊庚日
       				if (iYinYang==0) iStartJiang = 2; 
       				else iStartJiang=8; 
       			} 
       		} 
       		else
       		{
       			iStartJiang = tianJiang[iYinYang][m_info.ri%10];        
       		}
       	} 
  		else
  		{
  			iStartJiang = tianJiang[iYinYang][m_info.ri%10];        
  		}

  	// Because the plate is a rotation, iCal is the position carrying branch iStartJiang; positions
  	// 0..5 run the generals forward, 6..11 backward.
  	int iCal = iStartJiang - m_info.tianPan[0][0]; 
  	if (iCal<0) iCal += 12; 
  	// Seeding position 0 with −iCal·step puts general 0 on position iCal; e.g. tianPan[0][0] = 3
  	// and branch 1 give iCal 10, step −1, start 10, and position 10 receives 10 − 10 = 0.
  	int iStep = 1;
  	if (iCal<=5 && iCal>=0) iStep=1;  //顺
  	else iStep=-1; //逆
  	// 定天将起始
  	iStart=(0-iCal*iStep+ 12)% 12; 
  	
  	//排天将
  	for(int i=0;i<12;i++)
  	{     
  		m_info.tianPan[i][1] = (byte)iStart;
  		iStart=(iStart +iStep+ 12)% 12; 
  	} 
  		
 }  	
  	
	
	/**
	 * Lesson 1 has the day stem below and the branch over the stem's GanJiZhi position above;
	 * lesson 2 stacks on lesson 1's top; lesson 3 has the day branch below; lesson 4 stacks on
	 * lesson 3's top. Each general is read from the same slot as its top. siKe[0].xia is a stem
	 * index 0..9 while every other xia is a branch, which the drawers and Fa_ChuanRelate rely on.
	 */
	private void DingSiKe()
  		//***************************** 
  		//定四课 
  		//***************************** 
  	{
		int ganIndex = m_info.ri % 10; 
		
		m_info.siKe[0].xia = (byte)ganIndex; 
		m_info.siKe[0].shang = m_info.tianPan[GanJiZhi[ganIndex]][0]; 
		m_info.siKe[0].jiang = m_info.tianPan[GanJiZhi[ganIndex]][1]; 
		m_info.siKe[1].xia = m_info.siKe[0].shang; 
		m_info.siKe[1].shang= m_info.tianPan[m_info.siKe[1].xia][0]; 
		m_info.siKe[1].jiang= m_info.tianPan[m_info.siKe[1].xia][1]; 
		m_info.siKe[2].xia = (byte)(m_info.ri % 12); 
		m_info.siKe[2].shang = m_info.tianPan[(m_info.ri % 12)][0]; 
		m_info.siKe[2].jiang = m_info.tianPan[(m_info.ri % 12)][1]; 
		m_info.siKe[3].xia = m_info.siKe[2].shang; 
		m_info.siKe[3].shang = m_info.tianPan[m_info.siKe[3].xia][0]; 
		m_info.siKe[3].jiang = m_info.tianPan[m_info.siKe[3].xia][1]; 
  	} 

  	
	/**
	 * Takes three branches from Fa_Calc and stores for each its general, liuQin code, a combined
	 * stem-branch value and a void flag. General and liuQin are computed from the bare branch
	 * before ganZhi is overwritten with the combined value, so that order must stay. Reads
	 * m_info.riKong, which Run sets before calling this.
	 */
	private void FaSanChuan()
  		//***************************** 
  		//  发三传   根据 四课 三传规则 
  		//***************************** 
  	{ 
		short iGanZhi[] = new short[3];
	
		Fa_Calc(iGanZhi); 
		
		for (int i=0; i<3; i++) 
			m_info.sanChuan[i].ganZhi= iGanZhi[i]; 
		
		//定三传天将， 定六亲 
		int iJiangIndex; 
		// Decade of the day: d = ((ri − 1) mod 60) / 10, 0..5; the decade's first branch is (1 −
		// 2d + 12) % 12, e.g. ri 1 → 1, ri 15 → 11.
		int xun =  (m_info.ri-1); 
		if (xun<0) xun+=60; 
		xun = (1-((xun/10)*2)+12)%12; //旬首地支


		int zhi,Index; 
		for (int i=0;i<3;i++) 
		{ 
			zhi = m_info.sanChuan[i].ganZhi;
			// Position where zhi sits on the plate; the general on that slot belongs to this
			// transmission.
			iJiangIndex = (zhi- m_info.tianPan[0][0] + 12)% 12; 
			m_info.sanChuan[i].jiang =  m_info.tianPan[iJiangIndex][1]; 
			
			// Difference of the two element codes, each halved, wrapped into 0..4, picks the
			// LiuQin label.
			Index = (Global.DiZhiwx[zhi]/2-Global.TianGanwx[m_info.ri%10]/2 + 5)%5;
			m_info.sanChuan[i].liuQin =(char)Index; 

			//旬外(空亡)的地支，六亲值加10作标记，并求遁干
			int cal = (zhi-xun+12)%12;
			// cal is zhi's distance from the decade's first branch; distances 10 and 11 are
			// exactly the two branches Run stored in riKong, and those get liuQin + 10.
			if (cal>9)  m_info.sanChuan[i].liuQin+=10;  
			// Attach the decade's stem: the result has cal % 10 as its stem part and keeps zhi as
			// its branch part, because zhi and cal + 1 share parity. E.g. ri 1 and zhi 0: cal 11 →
			// 12, stem 2, Index 2, value 2 + 10 = 12, and 12 % 12 = 0.
			cal+=1;
			Index = cal%10-(zhi);
			if (Index<0) Index+=12;
			m_info.sanChuan[i].ganZhi = 
					(short)(cal%10+10*(Index/2)); 

		}

		//设定是否空亡 
		byte iXianKongZhi1 =  
			 m_info.tianPan[m_info.riKong[0]][0]; 
	  	byte iXianKongZhi2 =  
			 m_info.tianPan[m_info.riKong[1]][0]; 
		// The void test compares with the branches the plate carries over the two riKong
		// positions, not with the void branches themselves.
		for (int i=0;i<3;i++) 
		{ 
			// % 12 recovers the bare branch from the combined value built above.
			int iSanChuanZhi = m_info.sanChuan[i].ganZhi %12;
			m_info.sanChuan[i].bXianKong = 
				iXianKongZhi1==iSanChuanZhi || iXianKongZhi2==iSanChuanZhi;
		} 
	} 
  	
	
	/**
	 * Sets the initial transmission and chains the next two through the plate: each following
	 * branch is the one carried over the previous branch's position, as Fa_ZeiKe, Fa_BiYong,
	 * Fa_SheHai and Fa_YaoKe also do.
	 */
	private void LinkSanChuan(byte zhi)
	//*********************************** 
    //由初传地支按天盘连出中传、末传 
    //*********************************** 
	{		
		m_info.sanChuan[0].ganZhi= zhi; 
		
		int zhi1 = m_info.sanChuan[0].ganZhi; 
		m_info.sanChuan[1].ganZhi= m_info.tianPan[zhi1][0]; 
		
		int zhi2 = m_info.sanChuan[1].ganZhi; 
		m_info.sanChuan[2].ganZhi= m_info.tianPan[zhi2][0]; 
	}
	
	/**
	 * Returns a block of label:value text derived from the year, month and day pillars through
	 * fixed tables, switch maps and modular formulas; full-width spaces separate items and
	 * newlines end each group. Table indexes come from a year or day stem (10 entries), a year or
	 * day branch or yueIdx (12), or the day's decade (6).
	 */
	private String ShenSha()
	//***************************** 
    //填充神煞列表 
    //***************************** 
	{
		int ganNian = m_info.Gz[0]%10,zhiNian=m_info.Gz[0]%12; 
		int ganYue = m_info.Gz[1]%10,zhiYue=m_info.Gz[1]%12; 
		int ganRi = m_info.ri%10,zhiRi = m_info.ri%12; 
		String sTmp="";

		//月序 1-12，寅月为1
		int yueNo = zhiYue - 2;
		if (yueNo < 1) yueNo += 12;
		int yueIdx = yueNo - 1;
		String tianDe[] = {"丁", "申", "壬", "辛", "亥", "甲", "癸", "寅", "丙", "乙", "巳", "庚"};
		sTmp = "\n常用神煞：\n"+String.format("天德:%s　　", tianDe[yueIdx]);

		char yueDe;
		// Branches fall into four groups of three (equal mod 4), each mapped to one stem.
		switch (zhiYue) { //月德神
		case 3:
		case 7:
		case 11:
			yueDe = 3; //丙
			break;
		case 0:
		case 4:
		case 8:
			yueDe = 1;  //甲
			break;
		case 1:
		case 5:
		case 9:
			yueDe = 9;  //壬
			break;
		case 2:
		case 6:
		case 10:
			yueDe = 7;  //庚
			break;
		default:
			yueDe = 0;
			break;
		}
		sTmp += String.format("月德:%s　　", Global.TianGan[yueDe]);

		// Stems 4 and 9 give branch 0, 1 and 6 give 3, 2 and 7 give 9, and the rest (0, 3, 5, 8)
		// give 6.
		switch (ganRi) { //取日德
		case 4:
		case 9:
			sTmp += String.format("日德:%s　　", Global.DiZhi[0]);
			break;
		case 1:
		case 6:
			sTmp += String.format("日德:%s　　", Global.DiZhi[3]);
			break;
		case 2:
			sTmp += String.format("日德:%s　　", Global.DiZhi[9]);
			break;
		case 7:
			sTmp += String.format("日德:%s　　", Global.DiZhi[9]);
			break;
		default:
			sTmp +=String.format( "日德:%s　　", Global.DiZhi[6]);
			break;
		}
		sTmp += String.format("支德:%s\n", Global.DiZhi[(zhiRi + 5) % 12]);

		char riLu[] = {1, 3, 4, 6, 7, 6, 7, 9, 10, 0};
		sTmp += String.format("日禄:%s　　", Global.DiZhi[riLu[ganRi]]);

		int tianMa = 0;
		switch (zhiRi) {
		case 2:
		case 6:
		case 10:
			tianMa = 0;
			break;
		case 5:
		case 1:
		case 9:
			tianMa = 3;
			break;
		case 3:
		case 7:
		case 11:
			tianMa = 9;
			break;
		case 0:
		case 4:
		case 8:
			tianMa = 6;
			break;
		}
		sTmp += String.format("日马:%s　　", Global.DiZhi[tianMa]);
		
		// Decade of the day pillar, 0..5; the value steps back two branches per decade, e.g.
		// decade 0 → 4, decade 5 → (4 − 10 + 12) = 6.
		int xun = m_info.Gz[2] - 1;
		if (xun < 0) xun += 60;
		xun /= 10;
		int dingShen= 4;
		dingShen = (dingShen - xun * 2 + 12) % 12;
		sTmp +=  String.format("丁神:%s　　", Global.DiZhi[dingShen]);
		
		int yangRen[] = {2, 4, 5, 7, 8, 7, 8, 10, 11, 1};
		sTmp +=  String.format("阳刃:%s\n", Global.DiZhi[yangRen[ganRi]]);

 	    
		int youDu[] = {9, 2, 1, 3, 6, 9, 2, 1, 3, 6};
		sTmp += String.format("游都:%s　　", Global.DiZhi[youDu[ganRi]]);

		int luDu[] = {3, 8, 7, 9, 0, 3, 8, 7, 9, 0};
		sTmp += String.format("鲁都:%s　　", Global.DiZhi[luDu[ganRi]]);
		
		int zhiFu[] = {11, 6, 5, 4, 3, 2, 7, 8, 9, 10};
		sTmp += String.format("直符:%s　　", Global.DiZhi[zhiFu[ganRi]]);
		
		int riYi[] = {6, 4, 0, 2, 8, 6, 4, 0, 2, 8};
		sTmp += String.format("日医:%s\n",Global.DiZhi[riYi[ganRi]]);

		int jieShen2[] = {10, 0, 9, 8, 2, 10, 0, 9, 8, 2};
		sTmp += String.format("日解:%s　　",Global.DiZhi[jieShen2[ganRi]]);

		int he5[] = {6, 8, 9, 11, 0, 2, 3, 5, 6, 8};
		sTmp += String.format("五合:%s　　",Global.DiZhi[he5[ganRi]]);

		char huaGai = 0;
		switch (zhiRi) {
		case 0:
		case 4:
		case 8:
			huaGai = 8;
			break;
		case 5:
		case 1:
		case 9:
			huaGai = 5;
			break;
		case 6:
		case 2:
		case 10:
			huaGai = 2;
			break;
		case 7:
		case 3:
		case 11:
			huaGai = 11;
			break;
		}
		sTmp += String.format("华盖:%s　　",Global.DiZhi[huaGai]);

		int poSui[] = {10, 6, 2, 10, 6, 2, 10, 6, 2, 10, 6, 2};
		sTmp += String.format("破碎:%s\n", Global.DiZhi[poSui[zhiRi]]);

		char taoHua= 0;
		switch (zhiRi) {
		case 3:
		case 7:
		case 11:
			taoHua = 4;
			break;
		case 0:
		case 4:
		case 8:
			taoHua = 1;
			break;
		case 6:
		case 2:
		case 10:
			taoHua = 7;
			break;
		case 5:
		case 1:
		case 9:
			taoHua = 10;
			break;
		}
		sTmp +=  String.format("桃花:%s　　",Global.DiZhi[taoHua]);

		int leiDian[] = {4, 5, 5, 8, 8, 11, 11, 2, 2, 3, 3, 4};
		sTmp +=  String.format("雷电:%s　　",Global.DiZhi[leiDian[zhiRi]]);

		sTmp +=  String.format("雨师:%s　　",Global.DiZhi[(zhiRi + 8) % 12]);
		sTmp +=  String.format("晴朗:%s\n",Global.DiZhi[(zhiRi + 6) % 12]);

		// Adding 60 keeps the dividend positive for zhiRi up to 11 (4 − 33 + 60 = 31); e.g. zhiRi
		// 1 → 61 % 12 = 1.
		int jianJun = (4 - zhiRi * 3 + 60) % 12;
		sTmp +=  String.format("将军:%s　　",Global.DiZhi[jianJun]);

		// Decade recomputed as above; xunQi has one entry per decade.
		xun = m_info.Gz[2]-1;
		if (xun<0) xun+=60; 
		xun = xun / 10;

		char xunQi[] = {2, 2, 1, 1, 0, 0};
		sTmp +=  String.format("旬奇:%s　　",Global.DiZhi[xunQi[xun ]]);

		// (13 − 2d) % 12 gives 1 for decade 0 and 3 for decade 5.
		int xunYi = 13 - xun * 2;
		xunYi %= 12;
		sTmp +=  String.format("旬仪:%s　　",Global.DiZhi[xunYi]);
		
		sTmp +=  "\n\n";
	
		// xun now holds the quarter of the month order, yueIdx / 3 = 0..3; diHuang is reused for
		// each of the next four values, and every quarter has a case.
		xun = yueIdx / 3;
		int diHuang = 0;
		switch (xun) {
		case 0:
			diHuang = 3;
			break;
		case 1:
			diHuang = 6;
			break;
		case 2:
			diHuang = 9;
			break;
		case 3:
			diHuang = 0;
			break;
		default:
			break;
		}
		sTmp +=  String.format("皇诏:%s　　",Global.DiZhi[diHuang]);

		switch (xun) {
		case 0:
			diHuang = 11;
			break;
		case 1:
			diHuang = 2;
			break;
		case 2:
			diHuang = 5;
			break;
		case 3:
			diHuang = 8;
			break;
		default:
			break;
		}
		sTmp +=  String.format("天喜:%s　　",Global.DiZhi[diHuang]);

		switch (xun) {
		case 0:
			diHuang = 10;
			break;
		case 1:
			diHuang = 1;
			break;
		case 2:
			diHuang = 4;
			break;
		case 3:
			diHuang = 7;
			break;
		default:
			break;
		}
		sTmp +=  String.format("丧车:%s　　",Global.DiZhi[diHuang]);

		// These are cycle values printed as stem (% 10) and branch (% 12); e.g. 15 prints
		// TianGan[5] with DiZhi[3].
		switch (xun) {
		case 0:
			diHuang = 15;
			break;
		case 1:
			diHuang = 31;
			break;
		case 2:
			diHuang = 45;
			break;
		case 3:
			diHuang = 1;
			break;
		default:
			break;
		}
		sTmp += String.format("天赦:%s%s\n",Global.TianGan[diHuang % 10],Global.DiZhi[diHuang % 12]);

		diHuang = zhiYue + 10;
		sTmp +=  String.format("生气:%s　　",Global.DiZhi[diHuang % 12]);

		sTmp +=  String.format("天马:%s　　",Global.DiZhi[(yueIdx * 2 + 7) % 12]);

		sTmp +=  String.format("天医:%s　　",Global.DiZhi[(yueNo + 10) % 12]);
	
		sTmp +=  String.format("死气:%s\n",Global.DiZhi[(yueNo + 6) % 12]);

		sTmp +=  String.format("血支:%s　　",Global.DiZhi[(yueNo + 1) % 12]);
		byte xueJi[] = {2, 8, 3, 9, 4, 10, 5, 11, 6, 0, 7, 1};
		sTmp +=  String.format("血忌:%s　　", Global.DiZhi[xueJi[yueIdx]]);
		sTmp +=  String.format("岁墓:%s　　", Global.DiZhi[(yueNo + 7) % 12]);
		// yueNo is 1..12, so 12 − yueNo stays within 0..11.
		sTmp +=  String.format("月厌:%s\n", Global.DiZhi[12 - yueNo]);

		sTmp +=  String.format("月合:%s　　", Global.DiZhi[(13 - yueNo) % 12]);
		sTmp +=  String.format("天财:%s　　", Global.DiZhi[(yueIdx * 2 + 5) % 12]);
		// Consecutive month pairs share a value: yueIdx 0 and 1 → 9, 2 and 3 → 11, 4 and 5 → 1.
		int jieShen3 = (yueIdx / 2 * 2 + 9) % 12;
		sTmp +=  String.format("解神:%s　　", Global.DiZhi[jieShen3]);


		diHuang = zhiYue+6;
		sTmp +=  String.format("月破:%s\n", Global.DiZhi[diHuang %12]);

		byte yueXing[] = {6, 1, 5, 9, 7, 2, 3, 10, 8, 0, 4, 11};
		sTmp +=  String.format("月刑:%s　　", Global.DiZhi[yueXing[yueIdx]]);

		diHuang = 0;
		switch (zhiYue) {
		case 0:
		case 4:
		case 8:
			diHuang = 1;
			break;
		case 1:
		case 5:
		case 9:
			diHuang = 10;
			break;
		case 2:
		case 6:
		case 10:
			diHuang = 7;
			break;
		case 3:
		case 7:
		case 11:
			diHuang = 4;
			break;
		}
		sTmp +=  String.format("咸池:%s　　", Global.DiZhi[diHuang]);

		sTmp +=  String.format("火烛:%s　　", Global.DiZhi[(yueNo + 5) % 12]);

		int feiLian[] = {11, 6, 7, 8, 3, 4, 5, 0, 1, 2, 9, 10};
		sTmp +=  String.format("飞廉:%s\n", Global.DiZhi[feiLian[yueIdx]]);

		//天鬼：(13-月序x3+60)除12的余数
		diHuang = (13 - yueNo * 3 + 60) % 12;
		sTmp +=  String.format("天鬼:%s　　", Global.DiZhi[diHuang % 12]);

		sTmp +=  String.format("飞魂:%s　　", Global.DiZhi[(yueNo + 11) % 12]);
		sTmp +=  String.format("地医:%s　　", Global.DiZhi[(yueNo + 0) % 12]);
		sTmp +=  String.format("天恩:%s\n\n", Global.DiZhi[(yueIdx * 2 + 8) % 12]);

		// For the year-branch formulas the +24 and +60 terms keep each dividend non-negative for
		// zhiNian 0..11, e.g. 9 − 33 + 60 = 36.
		diHuang = (3 - zhiNian+24) % 12;
		sTmp +=  String.format("岁合:%s　　", Global.DiZhi[diHuang]);
		sTmp +=  String.format("岁破:%s　　", Global.DiZhi[(zhiNian + 6) % 12]);
		byte suiXing[] = {0, 4, 11, 6, 1, 5, 9, 7, 2, 3, 10, 8};
		sTmp +=  String.format("岁刑:%s　　", Global.DiZhi[suiXing[zhiNian]]);
		diHuang = (9 - zhiNian*3 +60) % 12;
		sTmp +=  String.format("劫煞:%s\n", Global.DiZhi[diHuang ]);
		diHuang = (10 - zhiNian*3 +60) % 12;
		sTmp +=  String.format("灾煞:%s　　", Global.DiZhi[diHuang]);
		sTmp +=  String.format("丧门:%s　　", Global.DiZhi[(zhiNian + 2) % 12]);
		sTmp +=  String.format("吊客:%s　　", Global.DiZhi[(zhiNian + 10) % 12]);
		sTmp +=  String.format("病符:%s\n", Global.DiZhi[(zhiNian + 11) % 12]);
		sTmp +=  String.format("官符:%s　　", Global.DiZhi[(zhiNian + 4) % 12]);
		diHuang = (11 - zhiNian*3 +60) % 12;
		sTmp +=  String.format("岁煞:%s　　", Global.DiZhi[diHuang]);
		diHuang = (4 - zhiNian * 3 + 60) % 12;
		sTmp +=  String.format("大煞:%s　　", Global.DiZhi[diHuang]);
		// Year-stem tables indexed by ganNian 0..9; yearDe and to5 index TianGan, gan indexes
		// DiZhi.
		char yearDe[] = {5, 1, 7, 3, 9, 5, 1, 7, 3, 9};
		sTmp +=  String.format("岁德:%s\n", Global.TianGan[yearDe[ganNian]]);

		char gan[] = {0, 2, 3, 5, 6, 5, 6, 8, 9, 11};
		sTmp +=  String.format("天廷:%s　　", Global.DiZhi[gan[ganNian]]);

		char to5[] = {0, 6, 2, 8, 4, 0, 6, 2, 8, 4};
		sTmp +=  String.format("岁德合:%s",Global.TianGan[to5[ganNian]]);

		return sTmp;
	}

	
	/**
	 * Turns a list position into a cycle value: groups of seven positions (i = iOrder / 7)
	 * alternate odd and even stem-branch pairs, and position 6 of a group repeats position 0
	 * because of the % 6. E.g. 0 → stem 1, branch 1; 8 → stem 2, branch 4; 13 → stem 2, branch 2.
	 * EncGanZhi combines the pair.
	 */
	private int GanZhi_ChangeOrder(int iOrder)
    //***************************** 
    //序号 转换成干支 
    //***************************** 
	{ 
		int i=iOrder/7, j=(iOrder%7)%6; 
		int gan,zhi;
		
		if (i%2==0) 
		{
			gan = (i/2)*2+1;
			zhi = 2*j+1;
		}
		else
		{
			gan = ((i/2)*2+2)%10;
			zhi = (2*j+2)%12;
		} 
		

		return m_yiConn.EncGanZhi((short)gan, (short)(zhi)); 

	}   	
	
	
	/**
	 * Computes a full chart and returns true, or false with m_errMsg set when DateConvert rejects
	 * the date; on false the chart, report and bitmap are not rebuilt. Each step reads what the
	 * earlier ones stored, so the call order must stay.
	 */
	public boolean Run(TKeLiInput input)
    //求卦
	{
		short iStart[] = new short[5];
		m_input.CopyData(input); 
		ReadSet(); //求卦更新参数
		
   		//序号 转换成干支 
    	m_input.ri1 = (byte)GanZhi_ChangeOrder(m_input.ri1);
    	m_input.ri2 = (byte)GanZhi_ChangeOrder(m_input.ri2);
		    	
		//转换日期
    	if(!DateConvert()) return false;
    	
    	GetGz();

    	m_sMerge	 = "求测人："+String.valueOf(m_input.name).trim(); 
    	
		//年命、行年 
		m_info.nianMing = (short)(((m_input.shengNian)-3)%60); //年命
		
		// nianMing = (birth year − 3) % 60, e.g. 1984 → 1981 % 60 = 1.
		m_sMerge += String.format("(年命:%s%s", 
					Global.TianGan[m_info.nianMing%10],Global.DiZhi[m_info.nianMing%12]);  
		short year = m_iGong[0]; 
		// If the calendar year's cycle value differs from the year pillar (a date before the
		// year-starting term), the previous year is used; e.g. January 1984 with a 1983 pillar:
		// (1984 − 1863) % 60 = 1 ≠ 0.
		if ((year-1863)%60!=m_info.Gz[0]) year--;  
		// Age counts the birth year as 1; ages outside 1..119 store −1 and leave out the second
		// item.
		int suiShu = year-m_input.shengNian+1; //岁数 
		if (suiShu<1 || suiShu>=120) //范围之外不计行年 
			m_info.xingNian=-1; 
		else 
		{
			int iXingNian=0;
			// (age + 2) % 60 when sex is true, (10 − age + 180) % 60 otherwise; age 5 gives 7 and
			// 5.
			if (m_input.sex) iXingNian = (suiShu+2)%60; //顺行 
			else iXingNian = (10-suiShu+180)%60; //逆行 
			
			m_info.xingNian=(short)iXingNian; 
			m_sMerge += String.format("、行年:%s%s)，", 
					Global.TianGan[m_info.xingNian%10],Global.DiZhi[m_info.xingNian%12]); //行年  
		} 
		// Close the parenthesis the xingNian branch would otherwise have closed.
		if (m_info.xingNian==-1) m_sMerge += ")，"; 
		
		m_sMerge += "预测地:"+String.valueOf(m_input.diname).trim(); 
		
    	//填充排的内容
    	String s="农历："+String.format("%s年"
				, m_yiConn.NumToHz(m_iNong[0])); 
		String sMonth = String.format(" %s月 ", m_yiConn.NumToHz(m_iNong[1])); 
		// Month 1 prints as a special word, leap months get a prefix, and days 1..10 get a prefix
		// before the number.
		if (m_iNong[1]==1) sMonth=" 正月 "; 
		if (m_input.nlrun)  sMonth=" 闰"+sMonth; 
		s += sMonth;
		
		String sDay = String.format("%s日", m_yiConn.NumToHz(m_iNong[2])); 
		if (m_iNong[2]<=10) sDay="初"+sDay; 
		s += sDay;
		// Lunar hour mapped to a branch like the hour pillar: odd hours round up, then (hour / 2 +
		// 1) % 12.
		int hour = m_iNong[3]; 
		if (hour%2==1) 
		{
			hour++; 
			hour %= 24;
		}
		hour = (hour/2+1)%12; 
		String s2 = s+String.format(" %s时。",
		 		   Global.DiZhi[hour]);
		
		String sGong;
		// Mode 0 prints only the entered time; modes 1 and 2 add the position and a second line
		// with the corrected m_iGong; other modes add the position without a second line.
		if (m_set.iDate==0) 
		{  //无经纬度修正
			m_sMerge += String.format("\n占问事宜：%s\n", String.valueOf(this.m_input.event).trim());
			
			sGong =  String.format("公历：%d年%d月%d日%d时%d分(北京时间)。\n",
	    		m_iGong2[0], m_iGong2[1], m_iGong2[2], m_iGong2[3], m_iGong2[4]);		
			
		}
		else
		{
			m_sMerge += String.format("经度:%1.1f,纬度:%1.1f。\n",m_input.jingdu, m_input.weidu);
			m_sMerge += String.format("占问事宜：%s\n", String.valueOf(this.m_input.event).trim());

			sGong =  String.format("公历：%d年%d月%d日%d时%d分(北京时间)。\n", 
					m_iGong2[0], m_iGong2[1], m_iGong2[2], m_iGong2[3], m_iGong2[4]);
			
			if (m_set.iDate==1) 
			{					
				sGong +=  String.format("公历：%d年%d月%d日%d时%d分(真太阳时)。\n", 
							m_iGong[0], m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]);
			}
			else if (m_set.iDate==2) 
			{
				sGong +=  String.format("公历：%d年%d月%d日%d时%d分(地方时)。\n", 
						m_iGong[0], m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]);
			}
		}
		
		m_sMerge += sGong; 
		m_sMerge += s2 + "\n";

		// Month branch minus 2, wrapped to 0..11 and doubled: names at that index and the next
		// label the current and middle terms, e.g. branch 3 → 1 → indexes 2 and 3.
		int yueIndex = ((m_info.Gz[1]%12-2)<0)? (m_info.Gz[1]%12-2+12): m_info.Gz[1]%12-2; 
		yueIndex*=2; 
		m_yiConn.Julian2Cal(m_fCurJie, iStart);  
		String sJieQi = String.format("节气：%s%d-%d %d:%d", Global.JieQiName[yueIndex],
				iStart[1],iStart[2],iStart[3],iStart[4]); 

		m_yiConn.Julian2Cal(m_fZhongQi, iStart);  
		sJieQi += String.format("，%s%d-%d %d:%d。\n", Global.JieQiName[yueIndex+1],
				iStart[1],iStart[2],iStart[3],iStart[4]); 

		
		//干支排列		
		sJieQi += String.format("干支：%s%s年", Global.TianGan[m_info.Gz[0]%10],Global.DiZhi[m_info.Gz[0]%12]); 
		sJieQi += String.format("%4s%s月",Global.TianGan[m_info.Gz[1]%10],Global.DiZhi[m_info.Gz[1]%12]); 
		sJieQi += String.format("%4s%s日",Global.TianGan[m_info.Gz[2]%10],Global.DiZhi[m_info.Gz[2]%12]); 
		sJieQi += String.format("%4s%s时。\n",Global.TianGan[m_info.Gz[3]%10],Global.DiZhi[m_info.Gz[3]%12]);  
		m_sMerge += sJieQi;
    	
		//附上 月将 占日占时 日空亡 
		GetYueRiShi();
        // Void pair from the decade d of ri, which GetYueRiShi has just set: branches (11 − 2d) %
        // 12 and (12 − 2d) % 12, e.g. decade 0 → 11 and 0, decade 5 → 1 and 2. FaSanChuan reads
        // it, so it must be set first.
        int iXun = (m_info.ri-1); 
        if (iXun<0) iXun+=60; 
        iXun = (11-((iXun)/10)*2);
        
        m_info.riKong[0] = (byte)(iXun%12); 
        m_info.riKong[1] = (byte)((iXun+1)%12); 
        
        m_sMerge += String.format("    月将:%s    占时:%s%s日%s时",
        	Global.DiZhi[m_info.yueJiang], 
        	Global.TianGan[m_info.ri%10],Global.DiZhi[m_info.ri%12], 
        	Global.DiZhi[m_info.shi]);
        m_sMerge += String.format("   (日空:%s、%s)。\n",
        	Global.DiZhi[m_info.riKong[0]],Global.DiZhi[m_info.riKong[1]]);
        
        //排天盘、天将
        GetTianPan();
        //定四课 
        DingSiKe();

		//发三传 
		FaSanChuan();

		m_sMerge += ShenSha();

		m_sMerge += "\n\n御定大六壬直指：\n";
		int iTmp = m_info.siKe[0].shang;
		// Two consecutive strings per (day value, first-lesson top) pair; ri 59 with top 11
		// reaches index 1439, so the array must hold at least 1440 entries.
		iTmp = (m_info.ri * 12 + iTmp) * 2;

		String s00 = (String)m_adapter.getItem(iTmp);
		m_sMerge += s00;
		s00 = (String)m_adapter.getItem(iTmp+1);
		m_sMerge += s00; 
		m_sMerge += "\n\n";

		//初始化界面输出位置
		m_scRect.left   = 0;
		m_scRect.right  = m_scrWid;
		m_scRect.top    = 0;
		m_scRect.bottom = m_scrHei;  //实际右下角点位置 
		
		// Bitmap and canvas are created once; later Runs reuse them and only m_scRect follows new
		// m_scrWid and m_scrHei.
		if ((m_scBitmap==null) || (m_scCanvas==null)){
			m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(), 
												Bitmap.Config.ARGB_8888);
			m_scCanvas = new Canvas();
			m_scCanvas.setBitmap(m_scBitmap);			
		}//if
	
		
		return true; 
	} 
	
	
	/**
	 * Redraws the chart into the off-screen bitmap with m_sPaint, draws the five-cell tap strip
	 * below it, then copies the bitmap's top part onto the caller's canvas below a menu offset.
	 * The canvas and paint arguments serve only that copy, and wid and hei only bound it.
	 */
	public void Draw_Pan_Shi(Canvas canvas, Paint paint, int wid, int hei)
	{	
		ReadSet(); //画面更新参数
		if (g_iPanShi==0)
		{ //画竖排
			DrawPan(m_scCanvas, m_sPaint, m_scrWid, m_scrHei);
		}
		else if (g_iPanShi==1)
		{ //画横排
			DrawPan_Heng(m_scCanvas, m_sPaint, m_scrWid, m_scrHei);
		}
		
		//画点击日期
		String sLabels[] = {"上一日", "下一日", "上一时","下一时","竖"};
		
		Rect rc = new Rect();
		
		Typeface f = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		m_sPaint.setTypeface(f);
		
		m_sPaint.setTextSize(m_fontSize+2);
		int Color2 = Color.rgb(176, 79, 40); //咖啡色
		m_sPaint.setColor(Color2); 
		// One character's bounds size the strip: height 2.1 characters, stroke a tenth of a
		// character width.
		m_sPaint.getTextBounds("字", 0, 1, rc); 
		float charWidth = rc.width();
		float charHeight = rc.height();
		float lastWidth = m_sPaint.getStrokeWidth();
		m_sPaint.setStrokeWidth(charWidth/10);
		
		g_rcDate.left=0;		
		g_rcDate.right = m_scrWid;
		g_rcDate.bottom = (int)(charHeight*2.1+g_rcDate.top);
		m_sPaint.setStyle(Paint.Style.STROKE);
		m_scCanvas.drawRect(g_rcDate, m_sPaint);
		
	
		m_sPaint.setStyle(Paint.Style.FILL);

		float x = g_rcDate.left;
		float cellWidth;
		float textTop;
		for (int i=0; i<5; i++)
		{
			//每格宽度
			cellWidth = g_rcDate.width()*DateRectRatio[i];				
				
			String sLabel = sLabels[i];	

			// The fifth cell names the current layout.
			if (g_iPanShi==1)
				if (i==4) sLabel = "横";
				
			textTop = g_rcDate.top+(int)((charHeight*2-charHeight)/2);
			m_scCanvas.drawText(sLabel, (int)((cellWidth-(charWidth*sLabel.length()))/2+x), textTop+charHeight, m_sPaint);
	
			x += cellWidth;
			
			// A divider follows every cell but the last, so the outer border closes the strip.
			if (i!=4)
				m_scCanvas.drawLine(x, g_rcDate.top, x,  g_rcDate.bottom, m_sPaint);
		}
		// Restore the stroke width so later strokes with m_sPaint are unaffected.
		m_sPaint.setStrokeWidth(lastWidth);
		
		//选取屏幕数据
		Rect srcRect = new Rect();
		Rect desRect = new Rect();
		
	  	float offset = Global.MyMenuHei+2;
		desRect.left =0;
		desRect.right = wid;
		desRect.top = (int)offset;
		srcRect.left = 0;
		srcRect.right = wid;
		srcRect.top = 0;
		
		int tmpH; 
		// Source and destination get the same height, so there is no vertical scaling; the height
		// is the smaller of the bitmap rectangle and the room left below the offset.
		tmpH = (m_scRect.bottom - 0)>(hei-desRect.top)?
	    		(hei-desRect.top):(m_scRect.bottom - 0); //高度不能大于原始图象或大于剩余绘制区高度 
	    desRect.bottom = desRect.top + tmpH;
	    srcRect.bottom = srcRect.top + tmpH; 
		
		canvas.drawBitmap(m_scBitmap, srcRect, desRect, paint);
	}
	
	/**
	 * Vertical layout: three header lines, the general and hour in a larger red font, three
	 * transmission lines, four lesson lines, then a six-row text grid of the twelve positions, and
	 * finally g_rcDate.top below it. Vertical steps use the measured glyph height H2 plus the gap
	 * H3.
	 */
	private void DrawPan(Canvas canvas, Paint paint, int wid, int hei)
	{
		//12宫各行取的地盘位置，每行末位为该行格数
		byte Pan[][]=	{
				{6, 7, 8, 9, 4},
				{5, 10, 0, 0, 2},
				{4, 11, 0, 0, 2},
				{3, 2, 1, 0, 4}
		};
		
		Rect rc = new Rect();
        Rect rc2 = new Rect(); //数值测量

        //通底色
        paint.setColor(Global.BkColor);
        
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(m_scRect, paint);
        paint.setAntiAlias(true);

        rc.left = 1;
        rc.top = 3; //系统提示行的头一个字 
        rc.right = wid;
        rc.bottom = rc.top + wid;
        //测量汉字大小
        Typeface f = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(f);
        paint.setTextSize(m_fontSize-2);
        paint.getTextBounds("国", 0, 1, rc2);
        int W2 = rc2.width(),
            H2 = rc2.height();
        // Line gap is a third of the glyph height.
        int H3 = H2/3; //计算间距

        
        String s1 = String.format("求测人:%s",  String.valueOf(this.m_input.name).trim()); 
        s1 += String.format("(年命:%s%s", 
				Global.TianGan[m_info.nianMing%10],Global.DiZhi[m_info.nianMing%12]);  
        if (m_info.xingNian>-1)
        {
        	s1 += String.format("、行年:%s%s)", 
					Global.TianGan[m_info.xingNian%10],Global.DiZhi[m_info.xingNian%12]); //行年
        }
        else
        {
        	s1 +=  ")";
        }
                
        rc.left = 1;
        paint.setColor(Color.BLACK); 
        canvas.drawText(s1,	rc.left, rc.top + H2, paint);
        rc.top += H2+H3; //间距 
        
        s1 = String.format("%s月", m_yiConn.NumToHz(m_iNong[1]));
		if (m_iNong[1]==1) s1=("正月");
		if (m_input.nlrun)  s1="闰"+s1; 
        if (m_iNong[2]>10) s1+= String.format("%s", m_yiConn.NumToHz(m_iNong[2])); 
		else s1+=String.format("初%s", m_yiConn.NumToHz(m_iNong[2]));
        int week = m_yiConn.GetWeek(m_iGong); 
            
            
        String s2 =String.format("%d-%d-%d %d:%d", 
			    			m_iGong[0], m_iGong[1], m_iGong[2],m_iGong[3], m_iGong[4]);	
    					
        if (m_set.iDate==1)
        	s2 = s2+"(真)";  
		else if (m_set.iDate==2) 
			s2=s2+"(地)"; 
    	s2 += String.format("  星期%s %s", Global.MyWeek[week],s1); 
        canvas.drawText(s2,
        		rc.left,rc.top + H2, paint); 
        rc.top += H2+H3; //间距            
             
        s1 = String.format("干支:%s%s年 %s%s月 ", 
    		Global.TianGan[m_info.Gz[0]%10],Global.DiZhi[m_info.Gz[0]%12], 
                Global.TianGan[m_info.Gz[1]%10],Global.DiZhi[m_info.Gz[1]%12]); 
        s1 += String.format("%s%s日 %s%s时", 
                Global.TianGan[m_info.Gz[2]%10],Global.DiZhi[m_info.Gz[2]%12], 
                Global.TianGan[m_info.Gz[3]%10],Global.DiZhi[m_info.Gz[3]%12]); 
        
        int iXun = (m_info.ri-1); 
        if (iXun<0) iXun+=60; 
        iXun = (11-((iXun)/10)*2);
        s1+=String.format("[日空:%s-%s]", Global.DiZhi[iXun%12], Global.DiZhi[(iXun+1)%12]);
        canvas.drawText(s1,
        		rc.left,rc.top + H2, paint);
 
        rc.top += H2+H3; //间距  
        
        //月将 占时，用大字号
        f = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(f);
        paint.setTextSize(m_fontSize);
        paint.getTextBounds("国", 0, 1, rc2);
        W2 = rc2.width();
        H2 = rc2.height();
        s1 = String.format("月将:%s   占时:%s%s日%s时",
        	Global.DiZhi[m_info.yueJiang], 
        	Global.TianGan[m_info.ri%10],Global.DiZhi[m_info.ri%12], 
        	Global.DiZhi[m_info.shi]);
        paint.setColor(Color.RED); 
        canvas.drawText(s1,
        		rc.left,rc.top + H2, paint); 
        rc.top += H3*5 + H2;
        
        //排三传
        int x1 = rc.left = (wid-W2*7-W2*2)/2; //起始位置
        
        paint.setColor(Color.rgb(0, 128, 0)); //三传字色 绿色
        
        for (int Cnt=0; Cnt<3; Cnt++)
        {
	        // Values above 4 carry the +10 outside-decade flag; subtract it to index LiuQin, and
	        // draw the ◎ mark below.
	        if (m_info.sanChuan[Cnt].liuQin>4)
	        	s1 = String.format("%s　", LiuQin[(m_info.sanChuan[Cnt].liuQin-10)]);
	        else
	        	s1 = String.format("%s　",LiuQin[ m_info.sanChuan[Cnt].liuQin]);
	        s1 += String.format("%s", Global.TianGan[m_info.sanChuan[Cnt].ganZhi%10]);
	        s1 += String.format("%s　", Global.DiZhi[m_info.sanChuan[Cnt].ganZhi%12]);
	        
	        s1 += String.format("%s　", TianJiang[m_info.sanChuan[Cnt].jiang]); 
	        
	        if (m_info.sanChuan[Cnt].liuQin>4) 
        		s1 += "◎";  //旬外记号  
	        if (m_info.sanChuan[Cnt].bXianKong) s1+="⊙" ; //空亡记号
	        
        	canvas.drawText(s1,
        		rc.left,rc.top + H2, paint);
        	rc.top += H2+H3; //间距  
        } //for 
        
        
        
        rc.top += H2;
        //排四课 
        rc.left = x1; //复位 
        paint.setColor(Color.BLUE); //四课颜色 蓝色
        
		//天将
        s1="";
		// Lessons print from 4 down to 1, so lesson 1 ends up rightmost.
		for (int i=3; i>=0; i--)
			s1+=String.format("%s　", TianJiang[m_info.siKe[i].jiang]); 
		canvas.drawText(s1,
        		rc.left,rc.top + H2, paint);
 
        rc.top += H2+H3; //间距   
        
    	//上神
		s1="";
        for (int i=3; i>=0; i--)
			s1+=String.format("%s　", Global.DiZhi[m_info.siKe[i].shang]); 
		canvas.drawText(s1,
        		rc.left,rc.top + H2, paint);
		
        rc.top += H2+H3; //间距   
        
        //下神，第一课为日干			
    	s1 = "";
        for (int i=3; i>=0; i--)
		{
        	// Lesson 1's lower item is a stem index and needs TianGan; the others are branches.
        	if (i==0) 
        		s1+=String.format("%s　", Global.TianGan[m_info.siKe[i].xia]); 
            else
            	s1+=String.format("%s　", Global.DiZhi[m_info.siKe[i].xia]); 
		}
		canvas.drawText(s1,
        		rc.left,rc.top + H2, paint);
		
        rc.top += H2+H3; //间距   
        
        //排12宫格 
        //*******************************************************

        byte page; 
        int looped; 
        String sTmp;
        //[0] [1] 空亡字符位置，[2] 贵人字符位置
        final int xun[] = new int[3];
        
        // Grid starts at (wid − 15·W2) / 2; characters are later spaced 1.5·W2 apart.
        rc.left = (wid-W2*9-W2*2-W2*4)/2; //起始位置计算
        
        rc.top+= H2; //间距  
        paint.setColor(Color.BLACK); 
       
        // Pan rows list earth positions, the last entry being the cell count. Rows 1 and 6 print
        // generals and rows 2 and 5 branches of the top (Pan row 0) and bottom (Pan row 3) edges.
        // Rows 3 and 4 use Pan rows 1 and 2, with the general outside and the branch inside each
        // side cell.
        for (int m=1; m<=6; m++)
        {
           	if (m<=2)
            {    //上方两行
            	// Outer rows begin with a full-width space, shifting them one character right of
            	// the side columns.
            	page = 0; sTmp = "　";
            } 
            else if (m>4)
            {   //下方两行
                page = 3; sTmp = "　";
            }
            else
           	{   //中间两行
   	        	page = (byte)(m==3 ? 1 : 2); sTmp = "";
           	}

            // xun[0] and xun[1] collect string indexes of void positions, xun[2] the index of
            // general 0, and −1 marks none; the index arithmetic assumes each label is one char.
            xun[0] = -1; xun[1] = -1; xun[2] = -1;
            looped = 0; 
            for (int k=0; k< Pan[page][4]; k++)
            {
                byte cur = Pan[page][k];
                if (m==1 || m==6)
                {   //天将
                    sTmp += String.format("%s　", TianJiang[m_info.tianPan[cur][1]]);
                    // Each cell appends a label and a full-width space, so the label sits two
                    // chars from the end.
                    if (m_info.tianPan[cur][1] ==0)  xun[2] = sTmp.length()-2;
                }
                else if (m==2 || m==5)
                {   //天盘地支
                    sTmp += String.format("%s　", Global.DiZhi[m_info.tianPan[cur][0]]);
                    if (cur == m_info.riKong[0] || cur == m_info.riKong[1])
                        xun[looped++] = sTmp.length()-2;
                }
                else if (k==0)
                {   //左侧：天将在外，地支在内
                    sTmp += TianJiang[m_info.tianPan[cur][1]];
                    if (m_info.tianPan[cur][1]==0) xun[2] = sTmp.length()-1;
                    sTmp += Global.DiZhi[m_info.tianPan[cur][0]];
                    if (cur == m_info.riKong[0] || cur == m_info.riKong[1]) xun[looped++] = sTmp.length()-1;
                    sTmp += "　　　　　"; //五个空
                }
                else
                {   //右侧：地支在内，天将在外
                    sTmp += Global.DiZhi[m_info.tianPan[cur][0]];
                    if (cur == m_info.riKong[0] || cur == m_info.riKong[1]) xun[looped++] = sTmp.length()-1;
                    sTmp += TianJiang[m_info.tianPan[cur][1]];
                    if (m_info.tianPan[cur][1]==0) xun[2] = sTmp.length()-1;
                }
            }
            
            rc2.left = rc.left; rc2.top = rc.top;

            // Characters are drawn one at a time at fixed steps, so full-width spaces become
            // blanks and single characters can be highlighted; a void character gets an outline
            // and is then drawn grey.
            for (int i=0;i<sTmp.length();i++) 
            {
           		if (xun[2] == i) 
           			paint.setColor(Color.rgb(160, 0, 160)); //贵人 紫色
           		else
           			paint.setColor(Color.BLACK); 
           		if (i==xun[0] || i==xun[1]) 
				{
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(rc2.left,rc2.top,rc2.left+W2+W2/5,rc2.top + H2+W2/5, 	                            
                            paint);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.rgb(128, 128, 128)); //空亡字符颜色,灰色
				} 
           		canvas.drawText(sTmp.substring(i, i+1),
        		rc2.left,rc2.top + H2, paint);
        		rc2.left += W2+W2/2; //间隔
            } 

        	rc.top += H3/3 + H2+H3;
        }//for 
        

        // Tells Draw_Pan_Shi where the tap strip starts.
        g_rcDate.top=rc.top + H2;
    } 
	
	
	/**
	 * Horizontal layout: the same four header lines spaced by font-metric height, then a 13-column
	 * band (a label column plus positions 1..11 and 0) with rows for general, plate branch and
	 * earth branch. Below it come the four lessons in the left half and the three transmissions in
	 * the right half. m_set.iHengColor 0 and other values select two different colour sets. Sets
	 * g_rcDate.top below the last band.
	 */
	private void DrawPan_Heng(Canvas canvas, Paint paint, int wid, int hei)
	{
		float top1, left1;

		String s1,s2,s3;
		Rect rc = new Rect();
        Rect rc2 = new Rect(); 

        //通底色
        paint.setColor(Global.BkColor);
        
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(m_scRect, paint);
        paint.setAntiAlias(true);

        rc.left = 0;
        rc.top = 3; //系统提示行的头一个字 
        rc.right = wid;
        rc.bottom = rc.top + wid;
        //测量汉字大小
        
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextSize(m_fontSize-2);
        Paint.FontMetrics fm = paint.getFontMetrics();  
        float fmHeight = fm.bottom - fm.top;
        float DXwidth = paint.measureText("国"); //一个字宽 
    
        s1 = String.format("求测人:%s", String.valueOf(this.m_input.name).trim()); 
        s1 += String.format("(年命:%s%s", 
				Global.TianGan[m_info.nianMing%10],Global.DiZhi[m_info.nianMing%12]);  
        if (m_info.xingNian>-1)
        	s1 += String.format("、行年:%s%s)", 
        			Global.TianGan[m_info.xingNian%10],
        			Global.DiZhi[m_info.xingNian%12]); //行年
        else
            	s1 +=  ")";
        //一行  
        rc.left = 1;
        paint.setColor(Color.BLACK); 
        canvas.drawText(s1,	rc.left, rc.top + fmHeight, paint);
        rc.top += fmHeight;
        
        s1 = String.format("%s月", m_yiConn.NumToHz(m_iNong[1]));
		if (m_iNong[1]==1) s1 = "正月";
		
		if (m_input.nlrun)  s1="闰"+s1; 
		
       	if (m_iNong[2]>10) s1+= String.format("%s", m_yiConn.NumToHz(m_iNong[2])); 
		   	else s1+=String.format("初%s", m_yiConn.NumToHz(m_iNong[2]));
 
        int week = m_yiConn.GetWeek(m_iGong); 
        s2 =String.format("%d-%d-%d %d:%d", 
			    			m_iGong[0], m_iGong[1],m_iGong[2],m_iGong[3],m_iGong[4]);

        
        if (m_set.iDate==1)
        	s2 = s2+"(真)";  
        else if (m_set.iDate==2) 
        	s2=s2+"(地)"; 

        //二行  
    	s2 += String.format("  星期%s %s", Global.MyWeek[week],s1); 
        canvas.drawText(s2,
        		rc.left,rc.top + fmHeight, paint); 
        rc.top += fmHeight;             
             
        //三行 
        s1 = String.format("干支:%s%s年 %s%s月 ", 
    		Global.TianGan[m_info.Gz[0]%10],Global.DiZhi[m_info.Gz[0]%12], 
                Global.TianGan[m_info.Gz[1]%10],Global.DiZhi[m_info.Gz[1]%12]); 
        s1 += String.format("%s%s日 %s%s时", 
                Global.TianGan[m_info.Gz[2]%10],Global.DiZhi[m_info.Gz[2]%12], 
                Global.TianGan[m_info.Gz[3]%10],Global.DiZhi[m_info.Gz[3]%12]); 
        
        int iXun = (m_info.ri-1); 
        if (iXun<0) iXun+=60; 
        iXun = (11-((iXun)/10)*2);
        s1+=String.format("[日空:%s、%s]", Global.DiZhi[iXun%12], Global.DiZhi[(iXun+1)%12]);
        
        canvas.drawText(s1,
        		rc.left,rc.top + fmHeight, paint);	
        
        //四行
        rc.top += fmHeight;	
        
        s1 = String.format("月将:%s   占时:%s%s日%s时",
        	Global.DiZhi[m_info.yueJiang], 
        	Global.TianGan[m_info.ri%10],Global.DiZhi[m_info.ri%12], 
        	Global.DiZhi[m_info.shi]);
        paint.setColor(Color.RED); 
        canvas.drawText(s1,
        		rc.left,rc.top + fmHeight, paint); 
		        
        rc.top += fmHeight + fmHeight/2.0f; //间距  
        
        //排横排
        paint.setTextSize(m_fontSize);
        paint.setFakeBoldText(true);
        fm = paint.getFontMetrics();
		fmHeight = fm.bottom - fm.top;  
		DXwidth = paint.measureText("国"); //一个字宽 
	
		paint.getTextBounds("国", 0, 1, rc2);
		float bounds_Width = rc2.width();
		float bounds_Height = rc2.height();

		rc.left   = 0; 
		rc.right  = wid;
	    // The band is four line heights tall; each of its three rows gets a third, and the width
	    // is cut into 13 columns.
	    rc.bottom = (int)(rc.top + fmHeight *4) ; 

		//每列宽度
		float iTianZhiWidth = rc.width()/13.0f;
		//垂直间距
		float VertIntervalT   = rc.height()/3.0f; 
		
		for (int i=0; i<13; i++)
		{
			s1 = "  ";
			int color;
			if (i==0)
			{ //横起始
				s2 = "天"; 
				s3 = "地"; 
				
			 	if (m_set.iHengColor == 0)
					color=Color.rgb(128, 128, 128);
			 	else
			 		color=Color.rgb(160, 160, 160);

			}
    		else
    		{ //正常位置
    			// i % 12 maps column 12 to position 0, so columns 1..12 show positions 1..11 then
    			// 0.
    			s1 = TianJiang[m_info.tianPan[i%12][1]]; 
    			s2 = Global.DiZhi[m_info.tianPan[i%12][0]]; 
    			s3 = Global.DiZhi[i%12];
    			
    			if (m_set.iHengColor == 0)
    				color=Color.BLACK; 
    			else
    				color=Color.rgb(128, 128, 128);

    			
    		}     			
    		   		
    		// General 0 is drawn purple in the general and plate rows; i > 0 excludes the label
    		// column.
    		if (m_info.tianPan[i%12][1]==0 && i>0)
    			paint.setColor(Color.rgb(160, 0, 160)); 
    		else
    			paint.setColor(color); 
    		
    		//天将
    		top1 = rc.top+(( VertIntervalT - fmHeight)/2);	
    		left1 = rc.left+iTianZhiWidth*i+
    			((iTianZhiWidth -paint.measureText(s1))/2); 
    		canvas.drawText(s1,left1,top1 + fmHeight, paint); 
    		
            //天盘地支
    		if (m_info.tianPan[i%12][1]==0 && i>0)
    			paint.setColor(Color.rgb(160, 0, 160)); 
    		else
    			paint.setColor(color); 
    		left1 = rc.left+iTianZhiWidth*i+
    			((iTianZhiWidth -paint.measureText(s2))/2);
    		canvas.drawText(s2,left1,top1 + VertIntervalT+fmHeight, paint);
 
            //地盘地支
    		paint.setColor(color); 

    		left1 = rc.left+iTianZhiWidth*i+
    			((iTianZhiWidth -paint.measureText(s3))/2);			 
    		// Earth row starts a fifth of a line below its slot; text is placed by glyph bounds so
    		// it sits inside a box drawn from top1.
    		top1 = fmHeight/5 + (top1 + VertIntervalT*2);
    		// Void positions get a filled box in the column colour with the branch in white on it.
    		if (i>0 && (i%12==m_info.riKong[0] || i%12==m_info.riKong[1]))
    		{
    			float border = bounds_Width/5;
				//空亡：实心矩形背景上写白字
				canvas.drawRect(left1, top1, left1+bounds_Width+border, top1+bounds_Height+border, paint);
				paint.setColor(Color.WHITE);
				canvas.drawText(s3, left1,top1+bounds_Height, paint);
    		}			
    		else//普通背景
    	    {
				canvas.drawText(s3, left1,top1+bounds_Height, paint);
    	    }
		} 
		
		
		//排四课，在左半边
		rc.top = (int)(rc.bottom + fmHeight/2.0f) ; 
		rc.bottom  = (int)(rc.top + fmHeight *4) ;
		// Left half minus one character width holds five columns: a label column and lessons 1..4
		// in order.
		rc.right = (int)(rc.left + rc.width()/2 - DXwidth);
		iTianZhiWidth = rc.width()/5.0f;
		VertIntervalT   = rc.height()/3.0f; 
		for (int i=0; i<5; i++)
		{
			if (i==0)
			{ //横起始
				s1 = "  "; 
				s2="四"; 
				s3="课"; 
				
			 	if (m_set.iHengColor == 0)
			 		paint.setColor(Color.rgb(128, 128, 128)); 
			 	else
			 		paint.setColor(Color.rgb(160, 160, 160)); 

				
			}
    		else
    		{ //正常位置
				s1 = TianJiang[m_info.siKe[i-1].jiang]; 
				s2 = Global.DiZhi[m_info.siKe[i-1].shang]; 
    			// Lesson 1's lower item is a stem index.
    			if (i==1) 
    				s3 = Global.TianGan[m_info.siKe[i-1].xia]; 
    			else
    				s3 = Global.DiZhi[m_info.siKe[i-1].xia]; 
    				
    			if (m_set.iHengColor == 0)
    				paint.setColor(Color.BLUE); 
    			else
    				paint.setColor(Color.BLACK); 
    			
    		} 
    		  		
    		//四课天将
    		top1 = rc.top+(( VertIntervalT - fmHeight)/2);	
    		left1 = rc.left+iTianZhiWidth*i+
    				((iTianZhiWidth -paint.measureText(s1))/2);
    		canvas.drawText(s1,left1,top1 + fmHeight, paint);
 
	        //四课上神
    		left1 = rc.left+iTianZhiWidth*i+
    				((iTianZhiWidth -paint.measureText(s2))/2);
    		canvas.drawText(s2,left1,top1 + VertIntervalT+fmHeight, paint);

    		//四课下神
    		left1 = rc.left+iTianZhiWidth*i+
    				((iTianZhiWidth -paint.measureText(s3))/2);
    		canvas.drawText(s3,left1,top1+VertIntervalT*2 + fmHeight, paint);
		} 
		
		//排三传，在右半边
		rc.left = (int)(wid/2 - DXwidth);
		rc.right = wid;
		iTianZhiWidth = rc.width()/6.0f;
		VertIntervalT   = rc.height()/3.0f; 
	
		if (m_set.iHengColor == 0)
			paint.setColor(Color.rgb(128, 128, 128)); 
		else 
			paint.setColor(Color.rgb(160, 160, 160)); 	 
	
		top1 = rc.top+(( VertIntervalT - fmHeight)/2);
		canvas.drawText("三",rc.left+(iTianZhiWidth -paint.measureText("三"))/2,
				top1+VertIntervalT+fmHeight, paint);
		canvas.drawText("传",rc.left+(iTianZhiWidth -paint.measureText("传"))/2,
				top1+VertIntervalT*2+fmHeight, paint);
			
		if (m_set.iHengColor == 0)
			paint.setColor(Color.rgb(0, 128, 0)); 
		else 
			paint.setColor(Color.BLACK); 	 
 
		String CStr;
			
		for (int i=0; i<3; i++)
		{
				//六亲
				if (m_info.sanChuan[i].liuQin>4)
					CStr = String.format("%s",LiuQin[(m_info.sanChuan[i].liuQin-10)]);
				else
					CStr = String.format("%s", LiuQin[m_info.sanChuan[i].liuQin]);
				
				// Transmission i takes the i-th third of the band.
				top1=rc.top+(( VertIntervalT - fmHeight)/2)+VertIntervalT*i;	
				left1 = rc.left+iTianZhiWidth*1.0f+
					((iTianZhiWidth -paint.measureText(CStr))/2);
		        canvas.drawText(CStr, left1,top1+fmHeight, paint); 
		        
				//干支
				CStr = String.format("%s%s",Global.TianGan[m_info.sanChuan[i].ganZhi%10],
						Global.DiZhi[m_info.sanChuan[i].ganZhi%12]);
				left1 = rc.left+iTianZhiWidth*2.0f+
					((iTianZhiWidth*2 -paint.measureText(CStr))/2);	
		        canvas.drawText(CStr, left1,top1+fmHeight, paint); 

				//天将			
				CStr = String.format("%s",TianJiang[m_info.sanChuan[i].jiang]);
				left1 = rc.left+iTianZhiWidth*4.0f+
					((iTianZhiWidth -paint.measureText(CStr))/2);	
		        canvas.drawText(CStr, left1,top1+fmHeight, paint); 

				//特殊标注
				CStr="";
				if (m_info.sanChuan[i].liuQin>4) CStr = "◎";  //旬外记号 
				if (m_info.sanChuan[i].bXianKong) CStr+="⊙" ; //空亡记号
				if (CStr.length()>0)
				{
						canvas.drawText(CStr, rc.left+iTianZhiWidth*5.0f
								+((iTianZhiWidth -paint.measureText(CStr))/2)
								- DXwidth/8,top1+fmHeight, paint); 				
				}
				 
		}

		// Tells Draw_Pan_Shi where the tap strip starts.
		g_rcDate.top = rc.bottom + (int)fmHeight;
		
	}
	
	

	

/**
 * Copies the uncorrected solar date of the last DateConvert into iGong, which needs at least five
 * elements.
 */
public void GetGongDate(short[] iGong)
{
	for (int i=0; i<5; i++)
	{
		iGong[i]=m_iGong2[i];
	}
}


/**
 * Fills faChuanRelate from the four lessons: a relation code per lesson, counts of codes 1 and 2,
 * the largest count of equal tops, and two plate-shape flags; the rule methods only read this
 * structure.
 */
private void Fa_ChuanRelate(TFaChuanRelate faChuanRelate)
{
        // Day parity, 1 for odd ri and 0 for even; the rules compare it with branch parity.
        faChuanRelate.iRiYy = (byte)(m_info.ri % 2);
        faChuanRelate.iUpDown = 0;
        faChuanRelate.iDownUp = 0;

        int iWuxing;
        int iRiShiWuxing;
        int iOffset;

        for (int i = 0; i < 4; i++)
        {
            iWuxing = Global.DiZhiwxJ[m_info.siKe[i].shang];
            // Lesson 1's lower item is a stem, so its element comes from TianGanwxJ; the others
            // use DiZhiwxJ.
            if (i == 0)
                iRiShiWuxing = Global.TianGanwxJ[m_info.siKe[0].xia % 10];
            else
                iRiShiWuxing = Global.DiZhiwxJ[m_info.siKe[i].xia % 12];
            // (lower − upper + 5) % 5: 3 gives code 1 (counted in iDownUp), 2 gives code 2
            // (counted in iUpDown), anything else 0.
            iOffset = (iRiShiWuxing - iWuxing + 5) % 5;
            if (iOffset == 3) //下克上
            {
                faChuanRelate.iRelate[i] = 1;
            }
            else if (iOffset == 2) //上克下
            {
                faChuanRelate.iRelate[i] = 2;
            }
            else
            {
                faChuanRelate.iRelate[i] = 0;
            }
            if (faChuanRelate.iRelate[i] == 1)
                faChuanRelate.iDownUp++;
            if (faChuanRelate.iRelate[i] == 2)
                faChuanRelate.iUpDown++;
        }
        int iCount = 0;
        int iMaxCount = 0;
        ArrayList<Integer> vTmp = new ArrayList<Integer>();
        vTmp.clear();
        for (int i = 0; i < 4; i++)
            vTmp.add((int)m_info.siKe[i].shang);


        // Counts equal tops, marking counted entries −1 (tops are 0..11, so −1 never matches one);
        // e.g. tops 3, 5, 3, 7 give 2, four equal tops give 4, all distinct give 1, stored as 0.
        // == on Integer works here because autoboxed values in −128..127 are cached instances.
        for (int i = 0; i < (vTmp.size() - 1); i++)
        {
            if (vTmp.get(i) != -1)
            {
                iCount = 1;
                for (int j = i + 1; j < vTmp.size(); j++)
                {
                    if (vTmp.get(j) != -1 && vTmp.get(j) == vTmp.get(i))
                    {
                        iCount++;
                        vTmp.set(j, -1);
                    }
                }
                if (iCount > iMaxCount) //找最高个数
                    iMaxCount = iCount;
                vTmp.set(i, -1);
            }
        }
        if (iMaxCount == 1) iMaxCount = 0;
        // The plate is a rotation, so two slots settle the flags below: bFuYin when every position
        // carries its own branch, bFanYin when every position carries the branch six away.
        faChuanRelate.iMaxRepeat = (byte)iMaxCount;
        //是否伏吟
        faChuanRelate.bFuYin = (m_info.tianPan[0][0] == 0 && m_info.tianPan[1][0] == 1);
  		//是否返吟
        faChuanRelate.bFanYin = (m_info.tianPan[0][0] == 6 && m_info.tianPan[1][0] == 7);
    
}

/**
 * Returns the index of the first item whose sParentName equals s, or −1; every rule sets
 * sParentName before adding, so equals is never called on null.
 */
private int Fa_Index(String s, ArrayList<TSanChuanItem> vFaChuan)
{
        int i;
        int iCount = vFaChuan.size();

        for (i = 0; i < iCount; i++)
        {
            if (vFaChuan.get(i).sParentName.equals(s)) break;
        }
        if (i >= iCount) i = -1;
        return i;
    }

/**
 * Applies when exactly one lesson has code 1, or none has code 1 and exactly one has code 2; the
 * first such lesson's top becomes the initial and the rest chain through the plate. Adds one item
 * and returns true, else returns false.
 */
private boolean Fa_ZeiKe(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{

        TSanChuanItem sanChuanItem = new TSanChuanItem();
        
    
    	int i,j = -1;
    	int iRel;

        for (i = 1; i <= 2; i++)
        { //2个
            // A pass whose condition fails keeps iRel −1, which no iRelate entry equals, so the
            // scan finds nothing.
            iRel = -1;
            if (i == 1) //下克上
            {
                if (faChuanRelate.iDownUp == 1)//只有一个
                    iRel = 1;
            }
            else if (i == 2) //上克下
            {
                if (faChuanRelate.iUpDown == 1 && faChuanRelate.iDownUp == 0) //只有一个
                    iRel = 2;
            }


            for (j = 0; j < 4; j++)
            {
                if (faChuanRelate.iRelate[j] == iRel)
                {
                    break;
                }
            }
            if (j<4) { //取相应名称
            	break;
            }
            j=-1;
        }
        if (j==-1) return false; //not found
        
        // i still holds the pass that matched: 1 names the code-1 case, 2 the code-2 case; pass 1
        // gets a suffix when no lesson has code 2.
        if (i==1) 
        	sanChuanItem.sChildName = "重审"; 
        else 
        	sanChuanItem.sChildName = "元首"; 
        sanChuanItem.sParentName = "贼克";

        
        if (i==1) 
        {
        	if (faChuanRelate.iUpDown == 0) sanChuanItem.sChildName += "-始入";
        } 
         
        sanChuanItem.iSanChuan[0] = m_info.siKe[j].shang;  //初传 
        sanChuanItem.iSanChuan[1] = m_info.tianPan[sanChuanItem.iSanChuan[0]][0];
        sanChuanItem.iSanChuan[2] = m_info.tianPan[sanChuanItem.iSanChuan[1]][0];
        
        vFaChuan.add(sanChuanItem);
        return true;
    }




/**
 * Pass 1 uses code 1 when more than one lesson has it; pass 2 uses code 2 when more than one has
 * it and none has code 1. Tops of those lessons whose parity matches the day parity are collected,
 * and exactly one such top becomes the initial. Two lessons with the same matching top count twice
 * and defeat the rule.
 */
private boolean Fa_BiYong(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{

        TSanChuanItem sanChuanItem = new TSanChuanItem();
        
    
    	ArrayList<Byte> vTmp = new ArrayList<Byte>();
    
    	int i,j;
    	byte iRel, iChuChuan = -1;

        for (i = 1; i <= 2; i++)
        { //2个
            iRel = -1;
            if (i == 1)
            { //下克上
                if (faChuanRelate.iDownUp > 1)
                    iRel = 1;
            }
            else if (i == 2)
            { //上克下 
                if (faChuanRelate.iUpDown > 1 && faChuanRelate.iDownUp == 0)
                    iRel = 2;
            }
            
            if (iRel == -1) continue;
            vTmp.clear();
            for (j = 0; j < 4; j++)
            {
                if (faChuanRelate.iRelate[j] == iRel && faChuanRelate.iRiYy == m_info.siKe[j].shang % 2)
                    vTmp.add(m_info.siKe[j].shang);

            }
            if (vTmp.size() == 1) //查找到初传
            {
                iChuChuan = vTmp.get(0);
                break;
            }
        }
        // i reaches 3 only when neither pass found a single match.
        if ( i > 2) 
        	return false;
        
        sanChuanItem.sParentName = "比用";

        if (i==1) 
        	sanChuanItem.sChildName = "比用";
        else
        	sanChuanItem.sChildName = "知一"; 
    
        sanChuanItem.iSanChuan[0] = iChuChuan;   //初传 
        sanChuanItem.iSanChuan[1] = m_info.tianPan[sanChuanItem.iSanChuan[0]][0];
        sanChuanItem.iSanChuan[2] = m_info.tianPan[sanChuanItem.iSanChuan[1]][0];
        vFaChuan.add(sanChuanItem);
        return true;
}



//涉害深浅：从所临之处数回本位，统计受克的次数
private int Fa_SheHai_Deep(ArrayList<Byte> vChuChuan, int iRelAll)
{
        int i, k, iCount;

        // Per earth position: the branch itself, then up to two stem indexes, with −1 marking an
        // empty slot.
        short detPan[][] = {
            {0, 9, -1},
            {1, -1, -1},
            {2, 0, -1},
            {3, 1, -1},
            {4, -1, -1},
            {5, 2, -1},
            {6, 3, 5},
            {7, -1, -1},
            {8, 6, 4},
            {9, 7, -1},
            {10, -1, -1},
            {11, 8, -1}
        };


        int iGanZhi, iOffset;
        int iRiZhi;
        ArrayList<Byte> vSum= new ArrayList<Byte>();
        iOffset = (iRelAll == 1 ? 3 : 2);


        vSum.clear();
        iCount = 0;
        int maxIndex=0;
        for (i = 0; i < vChuChuan.size(); i++)
        {
            //求此地支在天盘上的位置
            for (iGanZhi = 0; iGanZhi < 12; iGanZhi++)
            {
                if (vChuChuan.get(i) == m_info.tianPan[iGanZhi][0]) break;
            }
            // The plate holds every branch once, so the search always succeeds and vSum stays
            // aligned with vChuChuan.
            if (iGanZhi >= 12) continue;
            int wx = (Global.DiZhiwxJ[vChuChuan.get(i)] + iOffset) % 5;

            iCount = 0;
            do //检测个数
            {
                for (k = 0; k < 3; k++)
                {
                    iRiZhi = detPan[iGanZhi][k];
                    if (iRiZhi == -1) continue;
                    if (k == 0) //地支对五行
                        iRiZhi = Global.DiZhiwxJ[iRiZhi];
                    else //天干对五行
                        iRiZhi = Global.TianGanwxJ[iRiZhi];

                    if (iRiZhi == wx) iCount++; //比对

                }
                // When the candidate sits on its own position, the do-while walks all twelve
                // positions before stopping.
                iGanZhi = (iGanZhi + 1) % 12;
            } while (iGanZhi != vChuChuan.get(i));
            vSum.add((byte)iCount);
        }

        if (Fa_VectorSame(vSum)) return -1;

        //取最大
        maxIndex = 0;
        // Ties for the highest count keep the earliest candidate.
        for (int m = 1; m < vSum.size(); m++)
        {
            if (vSum.get(m) > vSum.get(maxIndex)) maxIndex = m;
        }
        return vChuChuan.get(maxIndex);
    }
      

/**
 * True when every element equals the first, also for empty and one-element lists; == on Byte
 * compares values correctly because autoboxing reuses a cached instance for every byte value.
 */
private boolean Fa_VectorSame(ArrayList<Byte> vChuChuan)
{
        int k,m;
        boolean bFind = true;
        for (k = 0; k < vChuChuan.size() - 1 && bFind; k++)
            for (m = k + 1; m < vChuChuan.size(); m++)
            {
                if (vChuChuan.get(k) != vChuChuan.get(m))
                {
                    bFind = false;
                    break;
                }
            }
        return bFind;
    }


/**
 * Returns false only when no lesson has a relation code. Otherwise it collects the tops carrying
 * the ruling code, and if not exactly one matches the day parity, keeps those of the day's parity
 * (or of the opposite parity when none matches). It then picks by depth when m_set.iSheHai is 1,
 * else by position group; if nothing decides, odd days take lesson 1's top and even days lesson
 * 3's. Fa_Calc calls it only after Fa_BiYong failed, so a pass with exactly one parity match does
 * not arise there.
 */
private boolean Fa_SheHai(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{
        TSanChuanItem sanChuanItem = new TSanChuanItem();
        
    	int i,j,k;
    	int chuchuan=-1;
    	
    	
    	 //天盘上的地支
    	byte tianGanPan[] = new byte[4];
    	//地盘位置
    	byte tianGanShen[] = new byte[4]; 

        ArrayList<Byte> vChuChuan = new ArrayList<Byte>();
        ArrayList<Byte> vTmp = new ArrayList<Byte>();
    	byte iRel;

        //四课无克
        if (faChuanRelate.iDownUp == 0 && faChuanRelate.iUpDown == 0) return false;
        int iRelAll=-1;
        for (i = 1; i <= 2; i++)
        { //2个
            iRel = -1;
            if (i == 1) //下克上
            {
                if (faChuanRelate.iDownUp > 1)//有二个以上
                    iRel = 1;
            }
            else if (i == 2) //上克下
            {
                if (faChuanRelate.iUpDown > 1 && faChuanRelate.iDownUp == 0) //有二个以上
                    iRel = 2;
            }
            if (iRel == -1) continue;

            vChuChuan.clear();
            vTmp.clear();
            j = 0; 
            for (k = 0; k < 4; k++)
            {
                if (faChuanRelate.iRelate[k] == iRel)
                {
                    vChuChuan.add(m_info.siKe[k].shang);
                    if (faChuanRelate.iRiYy == m_info.siKe[k].shang % 2) j++; 
                }
            }

            if (j != 1)
            { //不止一个或没有与日阴阳相合
                iRelAll = faChuanRelate.iRiYy;
                if (j == 0) iRelAll = 1 - iRelAll;
                //去除阴阳不合的
                for (j = 0; j < vChuChuan.size(); j++)
                {
                    // remove(int) removes by index; j-- revisits the element shifted into this
                    // slot.
                    if (vChuChuan.get(j) % 2 != iRelAll)
                    {
                        vChuChuan.remove(j);
                        j--;
                    }
                }

                if (m_set.iSheHai == 1)
                {
                	// The pass number i (1 or 2) selects the element offset inside Fa_SheHai_Deep.
                	chuchuan=Fa_SheHai_Deep(vChuChuan, i);
                    if (chuchuan != -1)
                    	break; 
                }

                // Position groups are tried in order: 3, 6, 9, 0; then 1, 4, 7, 10; then 2, 5, 8,
                // 11. Candidates carried over a group's positions are gathered, and one of them,
                // or several equal ones, decide.
                for (j = 0; j < 3; j++)
                {
                    if (j == 0) iRelAll = 3;
                    else if (j == 1) iRelAll=1;
                    else iRelAll=2;
                    for (k = 0; k < 4; k++)
                    {
                        tianGanShen[k] = (byte)((iRelAll + k * 3) % 12);
                        tianGanPan[k] =  m_info.tianPan[tianGanShen[k]][0];
                    }
                    vTmp.clear();
                    for (k = 0; k < vChuChuan.size(); k++)
                    {
                        if (vChuChuan.get(k) == tianGanPan[0] || vChuChuan.get(k) == tianGanPan[1] 
                            || vChuChuan.get(k) == tianGanPan[2] || vChuChuan.get(k) == tianGanPan[3])
                        {
                            vTmp.add(vChuChuan.get(k));
                        }
                    }
                    if (vTmp.size() == 1)
                    {
                    	chuchuan=vTmp.get(0);
                        break;
                    }
                    else if (vTmp.size() > 1)
                    {
                        if (Fa_VectorSame(vTmp))
                        {
                        	chuchuan=vTmp.get(0);
                            break;
                        }
                    }
                }
                if (chuchuan!=-1)
                	break;                
            }
        }

        if (chuchuan==-1)
        {
            //无可取，按日阴阳取之
            if (faChuanRelate.iRiYy == 1)
                chuchuan = m_info.siKe[0].shang;
            else
                chuchuan = m_info.siKe[2].shang;
        }

        sanChuanItem.iSanChuan[0] = (byte)chuchuan; //初传 
        sanChuanItem.iSanChuan[1] = m_info.tianPan[sanChuanItem.iSanChuan[0]][0]; 
        sanChuanItem.iSanChuan[2] = m_info.tianPan[sanChuanItem.iSanChuan[1]][0]; 

        sanChuanItem.sParentName= "涉害";
        vFaChuan.add(sanChuanItem);
        return true; 
    }



/**
 * Only when no lesson has a relation code. Pass 1 targets element (day-stem element + 3) % 5, pass
 * 2 (+ 2) % 5, and lessons whose top has the target element are candidates. One candidate wins;
 * with several, those matching the day parity are kept and a single one wins; with none matching,
 * identical tops yield that top; two or more parity matches leave the pass undecided.
 */
private boolean Fa_YaoKe(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{
        TSanChuanItem sanChuanItem = new TSanChuanItem();
        
    
    	int i=0,j, iChuChuan=-1,iOffset =-1;
    	int wxRightDiZhi;

    	ArrayList<Byte> vTmp = new ArrayList<Byte>();
        ArrayList<Byte> vChuChuan = new ArrayList<Byte>();

        if (faChuanRelate.iDownUp == 0 && faChuanRelate.iUpDown == 0)
        { //四课无克

            for (i = 1; i <= 2; i++)
            { //2个
                if (i == 1)
                    iOffset = 3;
                else
                    iOffset = 2;
                	
                //与日干相克的五行 
                wxRightDiZhi = (Global.TianGanwxJ[m_info.ri % 10] + iOffset) % 5; 
                vChuChuan.clear();

                for (j = 0; j < 4; j++)
                {
                    if (Global.DiZhiwxJ[m_info.siKe[j].shang] == wxRightDiZhi)
                    {
                        vChuChuan.add(m_info.siKe[j].shang);
                        
                    }
                }

                iChuChuan=-1;

                if (vChuChuan.size() == 1)
                {
                    iChuChuan = vChuChuan.get(0);
                }
                else if (vChuChuan.size() > 1)
                {

                    vTmp.clear();
                    for (j = 0; j < vChuChuan.size(); j++)
                    {
                        if (faChuanRelate.iRiYy == vChuChuan.get(j) % 2)//与日阴阳相合
                            vTmp.add(vChuChuan.get(j));
                    }
                    if (vTmp.size() == 1)
                    {
                        iChuChuan = vTmp.get(0);
                    }
                    else if (vTmp.size()==0)
                    {   //相同取之
                        if (Fa_VectorSame(vChuChuan)) iChuChuan = vChuChuan.get(0);
                    }
                }
                if (iChuChuan != -1) break;
            }
        }
        if (iChuChuan==-1) return false; 
        sanChuanItem.sParentName= "遥克";
    
        // i is the pass that decided.
        if (i==1) 
            sanChuanItem.sChildName = "蒿矢"; 
    	else 
            sanChuanItem.sChildName ="弹射"; 
    
    
        sanChuanItem.iSanChuan[0] = (byte)iChuChuan; //初传 
        sanChuanItem.iSanChuan[1] = m_info.tianPan[sanChuanItem.iSanChuan[0]][0]; 
        sanChuanItem.iSanChuan[2] = m_info.tianPan[sanChuanItem.iSanChuan[1]][0]; 
        vFaChuan.add(sanChuanItem);
        return true;
}

/**
 * Applies only when no lesson has a relation code, no top repeats and there is no 遥克 item. Even
 * days take as initial the position whose plate branch is 10, odd days the branch carried over
 * position 10. Middle and final are the tops of lessons 1 and 3 on even days, lessons 3 and 1 on
 * odd days.
 */
private boolean Fa_MaoXing(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{
        TSanChuanItem sanChuanItem = new TSanChuanItem();
        

        if (faChuanRelate.iDownUp == 0 && faChuanRelate.iUpDown == 0)
        { //四课无克
            if (faChuanRelate.iMaxRepeat != 0) return false; //有重复

            //检查是否有遥克
            if (Fa_Index("遥克", vFaChuan) != -1) return false;

            sanChuanItem.sParentName= "昴星";
                
            if (faChuanRelate.iRiYy != 1)
            { //阴
                sanChuanItem.sChildName ="冬蛇掩目"; 
                int i = 0; 
                // 找酉所在
                for (i=0; i < 12; i++) 
                    if (m_info.tianPan[i][0] == 10)
                        break; 
                if (i >= 12) return false;
                sanChuanItem.iSanChuan[0] = (byte)i; 
                sanChuanItem.iSanChuan[1] = m_info.siKe[0].shang;  
                sanChuanItem.iSanChuan[2] = m_info.siKe[2].shang;
            }
            else
            { //阳
                sanChuanItem.sChildName ="虎视转蓬"; 
                sanChuanItem.iSanChuan[0] = m_info.tianPan[10][0];  //酉上神
                sanChuanItem.iSanChuan[1] = m_info.siKe[2].shang;
                sanChuanItem.iSanChuan[2] = m_info.siKe[0].shang;
            }

            vFaChuan.add(sanChuanItem);
        }
        else return false;

        return true;
    }


/**
 * Applies only when no lesson has a relation code, exactly two tops are equal and there is no 遥克
 * or 贼克 item. Odd days map the GanWuHe partner stem to a position via GanJiZhi and take the branch
 * carried there; even days take day branch + 4, e.g. 3 → 7. Middle and final are both lesson 1's
 * top.
 */
private boolean Fa_BieZe(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{
        TSanChuanItem sanChuanItem = new TSanChuanItem();

        if (faChuanRelate.iDownUp == 0 && faChuanRelate.iUpDown == 0)
        { //四课无克
            if (faChuanRelate.iMaxRepeat != 2) return false;
            //检查是否有遥克
             if (Fa_Index("遥克", vFaChuan) != -1) return false;
            //检查 是否有贼克
             if (Fa_Index("贼克", vFaChuan) != -1) return false;
            sanChuanItem.sParentName = "别责";
            sanChuanItem.sChildName = "";   
            if (faChuanRelate.iRiYy == 1)
            { //阳日：取干合之寄宫上神
                int iRiShiGan = m_info.ri % 10;
                iRiShiGan = Global.GanWuHe[iRiShiGan]; 
                int iTmpDiZhi = GanJiZhi[iRiShiGan];  
                sanChuanItem.iSanChuan[0] = m_info.tianPan[iTmpDiZhi][0];
            }
            else
            { //阴日：取支三合之前一辰
                sanChuanItem.iSanChuan[0] = (byte)((m_info.ri % 12 + 4) % 12); 
            }

            sanChuanItem.iSanChuan[1] = m_info.siKe[0].shang;
            sanChuanItem.iSanChuan[2] = sanChuanItem.iSanChuan[1]; 
            vFaChuan.add(sanChuanItem);
        }
        else return false;

        return true;

}

/**
 * Applies when no lesson has a relation code, there is no 遥克 or 贼克 item and the day stem's
 * GanJiZhi position equals the day branch. Odd days start two after lesson 1's top (11 → 1), even
 * days two before lesson 4's top. Middle and final are lesson 1's top, and a child name is set
 * only when the initial equals it. It does not check for 昴星 or 别责, so it supersedes them in
 * Fa_Calc.
 */
private boolean Fa_BaZhuan(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{ 
        TSanChuanItem sanChuanItem = new TSanChuanItem();
        
    	int index;

        if (faChuanRelate.iDownUp == 0 && faChuanRelate.iUpDown == 0)
        { //四课无克
            //检查是否有遥克
            if (Fa_Index("遥克", vFaChuan) != -1) return false;
            //检查 是否有贼克
            if (Fa_Index("贼克", vFaChuan) != -1) return false;

            index = GanJiZhi[m_info.ri % 10]; 
            if (index != m_info.ri % 12) return false; //干支同位
            sanChuanItem.sParentName = "八专";

            if (faChuanRelate.iRiYy == 1)
            { //阳日
                sanChuanItem.iSanChuan[0] = (byte)((m_info.siKe[0].shang + 2) % 12); 
            }
            else
            { //阴日
                sanChuanItem.iSanChuan[0] = (byte)((m_info.siKe[3].shang - 2 + 12) % 12); 
            }
            sanChuanItem.iSanChuan[1] = m_info.siKe[0].shang;
            sanChuanItem.iSanChuan[2] = sanChuanItem.iSanChuan[1]; 
            if (sanChuanItem.iSanChuan[0] == sanChuanItem.iSanChuan[1])
            	sanChuanItem.sChildName ="独足"; 
            vFaChuan.add(sanChuanItem);
        }
        else return false;
        return true;
}




/**
 * Applies only when every position carries its own branch. With any relation code Fa_Calc has
 * already added exactly one 贼克, 比用 or 涉害 item, whose initial is reused; otherwise odd days take
 * lesson 1's top and even days lesson 3's. Middle is the initial's Zhi12Xing entry and final the
 * middle's, with special cases below.
 */
private boolean Fa_FuYin(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{ 
        String ChuFaths[] = new String[]{"贼克", "比用", "涉害"};

        TSanChuanItem sanChuanItem = new TSanChuanItem();
        
    	byte index;

        byte iChuChuan, iZhong;
        int iMo;
        iChuChuan = -1;

        //检查是否伏吟
        if (!faChuanRelate.bFuYin) return false; 

        if (faChuanRelate.iDownUp + faChuanRelate.iUpDown > 0)	
            //有克时取前法的初传
            for (int i = 0; i < 3; i++)
            {
                index = (byte)Fa_Index(ChuFaths[i], vFaChuan);
                if (index != -1)
                {
                    iChuChuan = vFaChuan.get(index).iSanChuan[0];
                    break;
                }
            }

        if (iChuChuan == -1)
        { //无克  按日阴阳取之
            if (faChuanRelate.iRiYy == 1)
                iChuChuan = m_info.siKe[0].shang;
            else
                iChuChuan = m_info.siKe[2].shang;
        }

        sanChuanItem.iSanChuan[0] = iChuChuan;
    
        //中传取初传所刑
        iZhong = Global.Zhi12Xing[sanChuanItem.iSanChuan[0]];
        // A self-mapping branch takes lesson 3's top when the day stem is 2 or the day is odd,
        // otherwise lesson 1's top.
        if (iZhong==sanChuanItem.iSanChuan[0]) 
      {  //自刑
         if (m_info.ri%10==2) 
         {
        	 iZhong = m_info.siKe[2].shang; 
         } 
         else if (faChuanRelate.iRiYy==1) 
         { 
        	 iZhong = m_info.siKe[2].shang; 
         } 
         else
        	 iZhong = m_info.siKe[0].shang; 
      } 
      sanChuanItem.iSanChuan[1] = iZhong;  //中传 

      //末传取中传所刑
      if (m_info.ri!=4 && m_info.ri!=16 && m_info.ri!=28) 
      {
    	  iMo = Global.Zhi12Xing[sanChuanItem.iSanChuan[1]];  
    	  // Outside ri 4, 16 and 28, a self-mapping middle is replaced by its opposite branch
    	  // (+6); those three days always take the middle's opposite.
    	  if (iMo==sanChuanItem.iSanChuan[1]) iMo=(iMo+6)%12; 
      }
      else
    	  iMo = (sanChuanItem.iSanChuan[1]+6)%12; 

      sanChuanItem.iSanChuan[2] = (byte)iMo;  //末传 

      sanChuanItem.sParentName = "伏吟"; 
      // Stems 0 and 2 have fixed child names; the rest depend on day parity.
      switch (m_info.ri%10) { 
      case 0:
    	  sanChuanItem.sChildName = "不虞"; 
    	  break;
      case 2:
    	  sanChuanItem.sChildName = ""; 
    	  break; 
      default:
    		sanChuanItem.sChildName = (m_info.ri % 2 == 1 ? "自任" : "自信");
            break;	  
      } 
      vFaChuan.add(sanChuanItem);
      return true;

 }


/**
 * Applies only when every position carries the branch six away. With any relation code it reuses
 * the earlier initial, naming the result 无依. Without one, the initial comes from the day branch's
 * group of three, and middle and final are lesson 3's and lesson 1's tops (both lesson 1's for ri
 * 44 and 56). Days 5 and 35 are always set to 6, 0, 6.
 */
private boolean Fa_FanYin(TFaChuanRelate faChuanRelate, ArrayList<TSanChuanItem> vFaChuan)
{ 
        String ChuFaths[] = new String[]{"贼克", "比用", "涉害"};

        TSanChuanItem sanChuanItem = new TSanChuanItem();
    	byte iChuChuan;
        iChuChuan = -1;
    	
        //检查是否返吟
        if (!faChuanRelate.bFanYin) return false; 
        int index;


        if (faChuanRelate.iDownUp + faChuanRelate.iUpDown > 0)	
            //有克时取前法的初传
            for (int i = 0; i < 3; i++)
            {
                index = Fa_Index(ChuFaths[i], vFaChuan);
                if (index != -1)
                {
                    iChuChuan = vFaChuan.get(index).iSanChuan[0];
                    break;
                }
            }

        if (iChuChuan == -1)
        { //无克  按日支取之
            switch (m_info.ri%12) { 
            case 2:
            case 6:
            case 10:
          	 iChuChuan =0;
          	 break;
            case 5:
            case 1:
            case 9:
            	iChuChuan =3;
         	 break;
            case 3:
            case 7:
            case 11:
            	iChuChuan =9;
         	 break;
            case 0:
            case 4:
            case 8:
            	iChuChuan =6;
         	 break;
            default:
            	iChuChuan=-1;
          	 break;
            } 

            sanChuanItem.iSanChuan[0]=iChuChuan;
            if (m_info.ri==44 || m_info.ri==56) 
            { 
              sanChuanItem.iSanChuan[1]=(m_info.siKe[0].shang); 
              sanChuanItem.iSanChuan[2]=(m_info.siKe[0].shang); 
              sanChuanItem.sChildName = "";  
            } 
            else 
            { 
              sanChuanItem.iSanChuan[1]=(m_info.siKe[2].shang); 
              sanChuanItem.iSanChuan[2]=(m_info.siKe[0].shang); 
              sanChuanItem.sChildName = "无亲";  
            } 
        } 
        else
        {
            sanChuanItem.iSanChuan[0]=iChuChuan;
            sanChuanItem.iSanChuan[1]=(byte)((sanChuanItem.iSanChuan[0]+6)%12); 
            // (x + 6 + 6) % 12 = x, so the final equals the initial.
            sanChuanItem.iSanChuan[2]=(byte)((sanChuanItem.iSanChuan[1]+6)%12); 
            sanChuanItem.sChildName = "无依"; 
        }
      
         if (m_info.ri==5 || m_info.ri==35) 
         { 
           sanChuanItem.iSanChuan[0]=6; 
           sanChuanItem.iSanChuan[1]=(0); 
           sanChuanItem.iSanChuan[2]=6; 
           sanChuanItem.sChildName = "无依"; 
         } 
         sanChuanItem.sParentName = "返吟"; 
         vFaChuan.add(sanChuanItem);
         return true;
    }



    /**
     * At most one of 贼克, 比用 and 涉害 is added, then each later rule may add its own item, and the
     * last item wins, so call order is precedence. 涉害 always adds when any lesson has a relation
     * code, and Fa_YaoKe, Fa_MaoXing, Fa_BieZe and Fa_BaZhuan need none. The list is therefore
     * empty only for a plate without relations where no rule applied, and then the fallback table
     * is used.
     */
    private void Fa_Calc(short[] iSanChuan)
    {
        ArrayList<TSanChuanItem> vFaChuan= new ArrayList<TSanChuanItem>();

		boolean bRet = false; 

        TFaChuanRelate	faChuanRelate = new TFaChuanRelate();

        //取得四课关系
        Fa_ChuanRelate(faChuanRelate);

        vFaChuan.clear();
        bRet = Fa_ZeiKe(faChuanRelate, vFaChuan);
        if (!bRet)
        { //无贼克
            bRet = Fa_BiYong(faChuanRelate, vFaChuan);
            if (!bRet)
            {
                Fa_SheHai(faChuanRelate, vFaChuan);
            }
        }
        Fa_YaoKe(faChuanRelate, vFaChuan);
        Fa_MaoXing(faChuanRelate, vFaChuan);
        Fa_BieZe(faChuanRelate, vFaChuan);
        Fa_BaZhuan(faChuanRelate, vFaChuan);
        Fa_FuYin(faChuanRelate, vFaChuan);
        Fa_FanYin(faChuanRelate, vFaChuan);


        if (vFaChuan.size() > 0) //取最后一个法
        {
            TSanChuanItem sanChuan; 
            sanChuan = vFaChuan.get(vFaChuan.size()-1); 
            for (int i = 0; i < 3; i++) 
            	iSanChuan[i] = sanChuan.iSanChuan[i]; 
		}
        else
        {   //查表
            int m,n;
            // Row is the day value minus 1 (0 wraps to 59), column is lesson 1's top minus 1 (0
            // wraps to 11); each entry packs three 4-bit branches, low nibble first, e.g. 0x5A3
            // gives 3, 10 and 5.
            m = (m_info.ri-1+60)%60; 
            n = (m_info.siKe[0].shang-1+12)%12; 

            m = Global.ISanChuan[m][n];
            iSanChuan[0] = (short)(m&0xf);
            iSanChuan[1] = (short)((m>>4)&0xf);
            iSanChuan[2] = (short)((m>>8)&0xf);
            
        }


    }

}
