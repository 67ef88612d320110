/*
 * Main board screen, where three spinners pick a lunar month, day and hour, preset to the current
 * lunar date through MYiDateEx.Gong_Nong. The date and random buttons both go through QiKe, which
 * builds a TXiaoRenInput, hands it to the static MJiangLiuRen via Run, sets m_bJiang and then
 * invalidates the JiangLiuRenView. The view draws from these same statics. Analysis opens
 * JiangHintDlg on the current palace from GetYong, and help opens it on a raw text resource. The
 * statics ImgJiang, m_jiang and m_bJiang are shared with the view and the hint dialog, and
 * onDestroy clears ImgJiang and m_bJiang.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;

public class JiangLiuRenDlg extends Activity implements View.OnClickListener {
	private Spinner SpnM, SpnD, SpnH;
	private Button BtoDate, BtoRandom, BtoClose, BtoAnalysis, BtoHelp, BtoNow;
	private CheckBox ChkColor;
	/**
	 * This is static so that the static ReSetImgHeight can resize it; it is null after onDestroy.
	 */
	public static JiangLiuRenView ImgJiang = null;
	
	public static final int G_DefFontSizeInit = 55; // 字号
	/**
	 * JiangLiuRenView rescales this from the screen width on its first sized draw.
	 */
	public static int G_DefFontSize = G_DefFontSizeInit;
	// 背景色
	public static int BkColor = 0xffffffff;
	
	/**
	 * One instance per process, kept across activity instances and shared with the view and
	 * JiangHintDlg.
	 */
	public static MJiangLiuRen m_jiang = new MJiangLiuRen();	// 大六壬对象
	/**
	 * Set to true only after Run returns in QiKe. It gates drawing, touch, colour toggling and
	 * analysis.
	 */
	public static boolean m_bJiang = false;

	private int m_iTextSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiangliuren);

		ImgJiang = findViewById(R.id.ImgJiang);
		BtoNow = findViewById(R.id.BtoJiangNow);
		BtoNow.setOnClickListener(this);
		SpnM = findViewById(R.id.SpnJiangM);
		SpnD = findViewById(R.id.SpnJiangD);
		SpnH = findViewById(R.id.SpnJiangH);
		BtoDate = findViewById(R.id.BtoJiangDate);
		BtoDate.setOnClickListener(this);
		BtoRandom = findViewById(R.id.BtoJiangRandom);
		BtoRandom.setOnClickListener(this);
		BtoClose = findViewById(R.id.BtoJiangClose);
		BtoClose.setOnClickListener(this);
		BtoAnalysis = findViewById(R.id.BtoJiangAnalysis);
		BtoAnalysis.setOnClickListener(this);
		ChkColor = findViewById(R.id.ChkJiangColor);
		BtoHelp = findViewById(R.id.BtoJiangHelp);
		BtoHelp.setOnClickListener(this);
		// This must precede ComponentInit, because the adapters copy m_iTextSize.
		UiSetTextSize();

		ComponentInit(); // 一些初始化操作
		ChkColor.setOnClickListener(new View.OnClickListener() { // 选择是否彩色
			@Override
			public void onClick(View v) {
				if (m_jiang == null)
					return;
				if (m_bJiang == false) // 是否有排盘信息
					return;

				// Only the colour of the existing board is changed, then it is redrawn; Run is not
				// called again.
				m_jiang.SetColor(ChkColor.isChecked()); // 颜色
				ImgJiang.invalidate(); // 重绘
			}
		});
	}

	// 一些初始化操作
	private void ComponentInit() {
		String StrM[] = new String[12]; // 十二月
		String StrD[] = new String[30]; // 一个月至多30天
		String StrH[] = new String[24]; // 一天24小时

		for (int i = 1; i <= 30; i++) { // 日
			// The day table is read at indices 1 to 30 and the month table at indices 1 to 12.
			StrD[i - 1] = String.format("%s日", XiaoLiuRenDef.StrNongRi[i]);
			if (i <= 12) {
				StrM[i - 1] = String.format("%s月", XiaoLiuRenDef.StrNongYue[i]); // 月
			}
			if (i <= 24) { // 时
				// Each odd hour is bumped to the next even hour, so hours pair as (1,2), (3,4) …
				// (21,22), (23,0). Hour 3 gives iH 4, so Hi is 3. Hour 22 gives Hi 12 % 12 = 0,
				// and hours 23 and 0 both give Hi 1.
				int iH = i - 1;
				if (iH % 2 == 1)
					iH = (iH + 1) % 24;
				int Hi = iH / 2 + 1;
				Hi = Hi % 12;
				StrH[i - 1] = String.format("%d时", i - 1) + String.format("%s", Global.DiZhi[Hi]);
			}
		}
		MySpinnerAdapter adapter;

		adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, StrM);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnM.setAdapter(adapter);
		adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, StrD);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnD.setAdapter(adapter);
		adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, StrH);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnH.setAdapter(adapter);

		// 当前的农历信息
		short iInput[] = new short[5];
		GetNowNongLi(iInput);
		// Gong_Nong fills index 1 with a 1-based month and index 2 with a 1-based day, hence the
		// minus one. Index 3 is an hour used directly as the 0 to 23 position.
		SpnM.setSelection(iInput[1] - 1);
		SpnD.setSelection(iInput[2] - 1);
		SpnH.setSelection(iInput[3]);

		// 获取屏幕宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metric);
		m_jiang.g_iScrWid = metric.widthPixels;
		m_jiang.g_iScrHei = metric.heightPixels;

		// 初始化数据
		m_jiang.Init(this);
		ImgJiang.SetContext(this);
		
		// The starting height is 55% of the screen. ReSetImgHeight replaces it with GetShowHeight
		// after the first board is drawn.
		ImgJiang.getLayoutParams().height = (int) (m_jiang.g_iScrHei * 0.55);
		ImgJiang.requestLayout();
	}
	
	// 重新设置窗口大小
	public static void ReSetImgHeight() {
		ImgJiang.getLayoutParams().height = m_jiang.GetShowHeight();
		ImgJiang.requestLayout();
	}

	// 获取当前时间的农历信息
	private boolean GetNowNongLi(short iInput[]) {
		MYiDateEx yi = new MYiDateEx();

		Calendar calendar = Calendar.getInstance();
		int 年 = (short) calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the plus one.
		int 月 = (short) (calendar.get(Calendar.MONTH) + 1);
		short 日 = (short) calendar.get(Calendar.DATE);
		short 时 = (short) (calendar.get(Calendar.HOUR_OF_DAY));
		short 分 = (short) calendar.get(Calendar.MINUTE);
		// Gong_Nong receives the fields in the order year, month, day, hour, minute.
		short DayInfo[] = { (short) 年, (short) 月, 日, 时, 分 };
		return yi.Gong_Nong(DayInfo, iInput);
	}

	// 获取相关输入数据
	private void GetInput(TXiaoRenInput in) {
		// Month and day are stored 1-based, while the hour keeps its 0 to 23 spinner position.
		in.iYong = -1;
		in.bColor = ChkColor.isChecked(); // 彩色
		in.iDate[0] = (short) (SpnM.getSelectedItemPosition() + 1); // 月
		in.iDate[1] = (short) (SpnD.getSelectedItemPosition() + 1); // 日
		in.iDate[2] = (short) (SpnH.getSelectedItemPosition());	// 时
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		if(v == BtoHelp) {
			Intent intent = new Intent(this, JiangHintDlg.class);
			intent.putExtra("iShowStyle", 1);
			// Here the extra carries a raw resource id; style 1 makes JiangHintDlg load it as
			// text.
			intent.putExtra("iClickGong", R.raw.jiangrentxt);
			startActivity(intent);
		}
		if (v == BtoClose)
			this.finish();
		if (v == BtoNow) { // 当前时间
			short iInput[] = new short[5];
			GetNowNongLi(iInput);
			SpnM.setSelection(iInput[1] - 1);
			SpnD.setSelection(iInput[2] - 1);
			SpnH.setSelection(iInput[3]);
		}
		if (v == BtoDate) {
			QiKe(0); // 按日期起课
			ImgJiang.invalidate(); // 重绘
		}
		if (v == BtoRandom) { // 随机起课
			QiKe(1);
			ImgJiang.invalidate(); // 重绘
		}
		if (v == BtoAnalysis) { // 推断
			if (m_bJiang == false) {
				Toast.makeText(JiangLiuRenDlg.this, "请先排盘！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(this, JiangHintDlg.class);
			// No style extra is sent, so JiangHintDlg uses 0 and opens the palace spinner on this
			// index.
			int iYong = m_jiang.GetYong();
			intent.putExtra("iClickGong", iYong);
			startActivity(intent);
		}
	}

	private Random m_random = new Random();

	// 起课
	private void QiKe(int iStyle) {
		TXiaoRenInput inPut = new TXiaoRenInput();
		
		// Cleared first, so if Run throws, the view and the analysis button treat the board as
		// absent.
		m_bJiang = false; // 初始值
		inPut.iStyle = (byte) iStyle; 
		GetInput(inPut); // 获取输入信息
		if (inPut.iStyle == 1) { // 随机起课，附加一个随机数
			// The random ranges are 1 to 12, 1 to 30 and 1 to 12; the spinner input is still read
			// as well.
			inPut.iRandom[0] = (short) (m_random.nextInt(12) + 1);
			inPut.iRandom[1] = (short) (m_random.nextInt(30) + 1);
			inPut.iRandom[2] = (short) (m_random.nextInt(12) + 1);
		}

		// 获取排盘信息
		m_jiang.Run(inPut);	
		m_bJiang = true;
	}

	@Override
	protected void onDestroy() {
		m_bJiang = false;
		// This drops the static reference so it does not outlive this activity's view.
		ImgJiang = null;
		super.onDestroy();
	}

	// 设置一些控件的字体大小
	private void UiSetTextSize() {
		SharedPreferences settings = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		m_iTextSize = 0;
		int iui = settings.getInt("uisize", 5);
		if (iui == 5)
			return;
		// Left at 0 when the default size applies, so the adapters keep their normal size.
		m_iTextSize = iui;

		BtoDate.setTextSize(iui);
		BtoRandom.setTextSize(iui);
		BtoClose.setTextSize(iui);
		BtoAnalysis.setTextSize(iui);
		ChkColor.setTextSize(iui);
		BtoHelp.setTextSize(iui);		
	}
}
