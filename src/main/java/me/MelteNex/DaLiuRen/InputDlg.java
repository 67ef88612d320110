/*
 * Collects the inputs for a chart in a form and stores them in the shared object main.g_data.ke.
 * onCreate fills every spinner, loads the current values from that object, and hooks the province
 * spinner so that ShengToShi rebuilds the city list and its longitude and latitude tables. When
 * the main button is pressed, GetInputData checks the form and writes each field back into the
 * same object. Depending on the chosen method, the activity then either finishes at once with
 * main.Ret_Pai, or first opens RiShiKeDlg or GanShenKeDlg and finishes from onActivityResult.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Random;

public class InputDlg extends Activity implements View.OnClickListener
{
	/**
	 * Request codes used when starting the two follow-up dialogs; onActivityResult compares the
	 * incoming code against them.
	 */
	public static final int Input_RiShiKe = 1001;
	public static final int Input_GanShenKe = 1002;
	
	/**
	 * Counts province selection events. The first event restores the saved city index, and any
	 * later event resets the city to the first entry.
	 */
	private int	m_selCount = 0;
	/**
	 * Longitude and latitude in decimal degrees, indexed by city position in SpnShi and filled by
	 * ShengToShi. GetInputData reads the entry at the selected city.
	 */
	private float m_jing[] = new float[230];
	private float m_wei[] = new float[230];
	private Random m_ran = new Random();
	private int m_iTextSize = 0;

	private Button BtoPai;
	private Button BtoCancel;
	private Button BtoChouQian;
	private Button BtoNow;
	private Spinner SpnY;
	private Spinner SpnM;
	private Spinner SpnD;
	private Spinner SpnH;
	private Spinner SpnMinute;
	private Spinner SpnKeStyle;
	private Spinner SpnZhanShi;
	private Spinner SpnSheng;
	private Spinner SpnShi;
	private Spinner SpnYinYang;
	private RadioButton RdoGong;
	private RadioButton RdoNong;
	private RadioButton RdoNan;
	private RadioButton RdoNv;
	private CheckBox ChkRun;
	private EditText EdtName;
	private EditText EdtShengNian;
	private EditText EdtEvent;

	/**
	 * Points to the shared main.g_data.ke object, so every write here is seen by the caller after
	 * finish.
	 */
	private TKeLiInput m_kein;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);

		m_kein = main.g_data.ke;

		BtoPai = findViewById(R.id.BtoPai);
		BtoPai.setOnClickListener(this);
		BtoCancel = findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		BtoNow = findViewById(R.id.BtoNow);
		BtoNow.setOnClickListener(this);
		BtoChouQian = findViewById(R.id.BtoChouQian);
		BtoChouQian.setOnClickListener(this);

		SpnY = findViewById(R.id.SpnY);
		SpnM = findViewById(R.id.SpnM);
		SpnD = findViewById(R.id.SpnD);
		SpnH = findViewById(R.id.SpnH);
		SpnMinute = findViewById(R.id.SpnMin);
		SpnKeStyle = findViewById(R.id.SpnKeStyle);
		SpnZhanShi = findViewById(R.id.SpnZhanShi);
		SpnSheng = findViewById(R.id.SpnSheng);
		SpnShi = findViewById(R.id.SpnShi);
		SpnYinYang = findViewById(R.id.SpnYinYang);
		
		RdoGong = findViewById(R.id.RdoGongLi);
		RdoNong = findViewById(R.id.RdoNongLi);
		RdoNan = findViewById(R.id.RdoNan);
		RdoNv = findViewById(R.id.RdoNv);
		ChkRun = findViewById(R.id.ChkRun);

		EdtName = findViewById(R.id.EdtName);
		EdtShengNian = findViewById(R.id.EdtShengNian);
		EdtEvent = findViewById(R.id.EdtEvent);
		
		// 调整字号
		UiSetTextSize();

		// Array sizes match the value ranges. For example, 201 years from 1900 to 2100, and a
		// first "正时法" entry followed by 12 hour entries.
		String fullyear[] = new String[201];
		String month[] = new String[12];
		String day[] = new String[31];
		String hour[] = new String[24];
		String minute[] = new String[60];
		String province[] = new String[35];
		String timeStyle[] = new String[13];
		timeStyle[0] = "正时法";

		for (int i = 1; i <= 201; i++)
		{
			// For i = 1 the label is 1900, so a year's spinner index is year - 1900, which matches
			// the setSelection and GetInputData below.
			fullyear[i - 1] = String.format("%d年", i + 1899);
			// Entry i uses DiZhi[i % 12], so entry 12 uses DiZhi[0]. The BtoChouQian message
			// builds its label the same way.
			if (i <= 12) timeStyle[i] = String.format("%s时", Global.DiZhi[i % 12]);
			if (i <= 12) month[i - 1] = String.format("%02d月", i);
			if (i <= 31) day[i - 1] = String.format("%02d日", i);
			if (i <= 24)
			{
				String strHour = String.format("%02d时", i - 1);
				// Odd hours are bumped to the next even hour before halving, so each pair of hours
				// (23,0), (1,2) … (21,22) shares one DiZhi entry. Worked values: hour 0 gives
				// 0/2+1 = 1, hour 1 gives 2/2+1 = 2, hour 23 gives 24%24 = 0 and then 1, hour 22
				// gives 22/2+1 = 12 and then %12 = 0.
				int diZhi = (i - 1) % 2 == 1 ? (i - 1 + 1) % 24 : i - 1;
				diZhi = diZhi / 2 + 1;
				diZhi %= 12;
				hour[i - 1] = strHour + Global.DiZhi[diZhi];
			}
			if (i <= 60) minute[i - 1] = String.format("%02d分", i - 1);
			if (i <= 35) province[i - 1] = Global.StrProvince[i - 1];
		}
		
		MySpinnerAdapter adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, fullyear);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnY.setAdapter(adp);
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, month);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnM.setAdapter(adp);
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, day);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnD.setAdapter(adp);
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, hour);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnH.setAdapter(adp);
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, minute);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnMinute.setAdapter(adp);
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, province);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnSheng.setAdapter(adp);
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, timeStyle);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		// Only the hour-choice and method spinners get a colour, dark green here and red below.
		adp.g_iColor = Color.rgb(0, 0x80, 0);
		SpnZhanShi.setAdapter(adp);

		String kestyle[] = { "时间起课 ", "日、时起课", "干上神起课" };
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, kestyle);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		adp.g_iColor = Color.RED;
		SpnKeStyle.setAdapter(adp);

		String strSelect[] = { "按卯酉时分贵神 ", "起白天贵神", "起夜晚贵神" };
		adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strSelect);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adp.g_iTextSize = m_iTextSize;
		SpnYinYang.setAdapter(adp);

		// These positions invert GetInputData: year - 1900, month - 1, day - 1, while hour and
		// minute are used as they are.
		SpnY.setSelection(m_kein.date[0] - 1900);
		SpnM.setSelection(m_kein.date[1] - 1);
		SpnD.setSelection(m_kein.date[2] - 1);
		SpnH.setSelection(m_kein.date[3]);
		SpnMinute.setSelection(m_kein.date[4]);
		if (m_kein.nlorgl)
			RdoNong.setChecked(true);
		else
			RdoGong.setChecked(true);
		ChkRun.setChecked(m_kein.nlrun);
		if (m_kein.sex)
			RdoNan.setChecked(true);
		else
			RdoNv.setChecked(true);
		EdtName.setText(String.valueOf(m_kein.name).trim());
		SpnSheng.setSelection(m_kein.sheng);
		EdtShengNian.setText(String.format("%d", m_kein.shengNian));
		SpnZhanShi.setSelection(m_kein.zhanShi);
		EdtEvent.setText(String.valueOf(m_kein.event).trim());
		SpnKeStyle.setSelection(m_kein.keStyle);
		SpnYinYang.setSelection(m_kein.yinYang);
		
		// 省份改变，则地区跟着变
		SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_selCount++;
				ShengToShi(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	// 选择省份后，相应加到地区
	public void ShengToShi(int idx)
	{
		// Reads the spinner's current position instead of the argument.
		int sel = SpnSheng.getSelectedItemPosition();
		
		// The last province has no resource string. It gets a single city named after itself, with
		// a fixed 120° longitude and 30° latitude at index 0.
		if(sel == SpnSheng.getCount() - 1)
		{
			String s[] = new String[1];
			s[0] = Global.StrProvince[Global.StrProvince.length - 1];
			MySpinnerAdapter adp = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, s);
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adp.g_iTextSize = m_iTextSize;
			SpnShi.setAdapter(adp);
			SpnShi.setSelection(0);
			
			m_jing[0] = 120;
			m_wei[0] = 30;
			
			return;
		}
		
		// Positions 0..33 map to R.string.id1..id34. Any other value would leave resID at 0.
		sel++;
		int resID = 0;
		switch(sel)
		{
		case 1:
			resID = R.string.id1;
			break;
		case 2:
			resID = R.string.id2;
			break;
		case 3:
			resID = R.string.id3;
			break;
		case 4:
			resID = R.string.id4;
			break;
		case 5:
			resID = R.string.id5;
			break;
		case 6:
			resID = R.string.id6;
			break;
		case 7:
			resID = R.string.id7;
			break;
		case 8:
			resID = R.string.id8;
			break;
		case 9:
			resID = R.string.id9;
			break;
		case 10:
			resID = R.string.id10;
			break;
		case 11:
			resID = R.string.id11;
			break;
		case 12:
			resID = R.string.id12;
			break;
		case 13:
			resID = R.string.id13;
			break;
		case 14:
			resID = R.string.id14;
			break;
		case 15:
			resID = R.string.id15;
			break;
		case 16:
			resID = R.string.id16;
			break;
		case 17:
			resID = R.string.id17;
			break;
		case 18:
			resID = R.string.id18;
			break;
		case 19:
			resID = R.string.id19;
			break;
		case 20:
			resID = R.string.id20;
			break;
		case 21:
			resID = R.string.id21;
			break;
		case 22:
			resID = R.string.id22;
			break;
		case 23:
			resID = R.string.id23;
			break;
		case 24:
			resID = R.string.id24;
			break;
		case 25:
			resID = R.string.id25;
			break;
		case 26:
			resID = R.string.id26;
			break;
		case 27:
			resID = R.string.id27;
			break;
		case 28:
			resID = R.string.id28;
			break;
		case 29:
			resID = R.string.id29;
			break;
		case 30:
			resID = R.string.id30;
			break;
		case 31:
			resID = R.string.id31;
			break;
		case 32:
			resID = R.string.id32;
			break;
		case 33:
			resID = R.string.id33;
			break;
		case 34:
			resID = R.string.id34;
			break;
		}
		
		String str = getResources().getString(resID);
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The resource is a run of segments, each ending in '-' and shaped name=deg:min*deg:min.
		// For example, "A=116:30*39:54-" gives the city "A", longitude 116 + 30/60 = 116.5 and
		// latitude 39 + 54/60 = 39.9. Text after the last '-' is ignored.
		int idxJing = -1;
		int start = 0;
		for(int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			if(ch == '-')
			{
				String s = str.substring(start, i);
				start = i + 1;
				
				int iDengHao = s.indexOf("=");
				// A segment without '=' after its first character adds no city, so idxJing stays
				// aligned with the adapter positions.
				if(iDengHao > 0)
				{
					String strName = s.substring(0, iDengHao);
					adp.add(strName);
					idxJing++;
					
					String strJingWei = s.substring(iDengHao + 1);
					int iMaoHao1 = strJingWei.indexOf(":");
					int iXing = strJingWei.indexOf("*");
					String strNum = strJingWei.substring(0, iMaoHao1);
					m_jing[idxJing] = Integer.parseInt(strNum);
					strNum = strJingWei.substring(iMaoHao1 + 1, iXing);
					// Integer division by 60.0 is floating point, so the minutes become a fraction
					// of a degree.
					m_jing[idxJing] += Integer.parseInt(strNum) / 60.0;
					
					String strWei = strJingWei.substring(iXing + 1);
					int iMaoHao2 = strWei.indexOf(":");
					int len = strWei.length();
					strNum = strWei.substring(0, iMaoHao2);
					m_wei[idxJing] = Integer.parseInt(strNum);
					strNum = strWei.substring(iMaoHao2 + 1, len);
					m_wei[idxJing] += Integer.parseInt(strNum) / 60.0;
				}
			}
		}
		
		// The ArrayAdapter only collects the names here. They are copied into an array because
		// MySpinnerAdapter is built from a String array.
		int count = adp.getCount();
		String strAry[] = new String[count];
		for(int i = 0; i < count; i++)
		{
			strAry[i] = adp.getItem(i);
		}
		
		MySpinnerAdapter adpShi = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strAry);
		adpShi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adpShi.g_iTextSize = m_iTextSize;
		SpnShi.setAdapter(adpShi);
		// Only the first selection event, the one caused by opening the form, restores m_kein.shi,
		// and only if it is within the new list. Later province changes reset the city.
		if(m_selCount > 1)
			SpnShi.setSelection(0);
		else
		{
			if(m_kein.shi >= 0 && m_kein.shi < SpnShi.getCount())
				SpnShi.setSelection(m_kein.shi);
		}
	}
	
	// 全年测试
	private void Test()
	{
		// Checks the computed three transmissions against the packed table over consecutive
		// two-hour steps, starting from the date on the form.
		int test[] = new int[3];
		MYiDateEx yi = new MYiDateEx();
		MLiuRenEx liuren = main.m_liuRen;
		GetInputData();
		double julian = yi.Cal2Julian(m_kein.date);

		String strResult = "";
		// 5760 steps of 1/12 day each is 2 hours, which covers 480 days. m_kein.date is
		// overwritten on each step.
		for (int i = 0; i < 5760; i++)
		{
			yi.Julian2Cal(julian, m_kein.date);
			liuren.Run(m_kein);
			// Converts the 1-based day and upper-mark values to 0-based table indexes. Adding 60
			// or 12 keeps a value of 0 from turning negative.
			int ganZhi = (liuren.m_info.ri - 1 + 60) % 60;
			int diZhi = (liuren.m_info.siKe[0].shang - 1 + 12) % 12;
			short chuan = Global.ISanChuan[ganZhi][diZhi];
			// Each table entry packs three 4-bit values, the lowest nibble being the first
			// transmission. For example, 0x3A5 unpacks to 5, 10 and 3.
			test[0] = chuan & 0xf;
			test[1] = (chuan >> 4) & 0xf;
			test[2] = (chuan >> 8) & 0xf;

			int k = 0;
			// After the loop, k is the first index that does not match, or 3 when all three match.
			// Any mismatch appends the current date and time to the report.
			for (; k < 3; k++)
			{
				if (test[k] != (liuren.m_info.sanChuan[k].ganZhi % 12))
					break;
			}
			
			if (k < 3)
			{
				strResult += String.format("%d-%d-%d %d:%d\n", m_kein.date[0], m_kein.date[1], m_kein.date[2], m_kein.date[3], m_kein.date[4]);
			}

			julian += 1.0 / 12.0;
		}

		if(strResult.length() == 0)
			strResult = "数据全部符合！";
		setTitle(strResult);
		main.m_txtShow.setText(strResult);
	}

	@Override
	public void onClick(View v)
	{
		// The checks are separate ifs, not else-ifs, but only one button matches v.
		if (v == BtoCancel)
		{
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		if (v == BtoNow)
		{
			Date d = new Date();
			RdoGong.setChecked(true);
			ChkRun.setChecked(false);
			// Date.getYear() returns the year minus 1900 and getMonth() is 0-based, so both are
			// already spinner indexes. Only the day needs - 1. The form is also switched to the
			// solar calendar, with the leap option cleared.
			SpnY.setSelection(d.getYear());
			SpnM.setSelection(d.getMonth());
			SpnD.setSelection(d.getDate() - 1);
			SpnH.setSelection(d.getHours());
			SpnMinute.setSelection(d.getMinutes());
		}
		if (v == BtoChouQian)
		{
			// Draws 1..12, which skips position 0 ("正时法"), so the drawn value is always one of the
			// 12 hour entries.
			int data = m_ran.nextInt(12) + 1;
			String s = String.format("抽得%s时！", Global.DiZhi[data % 12]);
			SpnZhanShi.setSelection(data);
			Toast.makeText(this, s, Toast.LENGTH_LONG).show();
		}
		if (v == BtoPai)
		{
			// On a validation failure a toast has already been shown and the form stays open.
			if(!GetInputData())
				return;
			
			// For methods 1 and 2, the dialog is given the values already stored in m_kein. The
			// activity only finishes when that dialog reports back.
			if (SpnKeStyle.getSelectedItemPosition() == 1)
			{
				Intent intent = new Intent(this, RiShiKeDlg.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ri1", m_kein.ri1);
                bundle.putInt("shi1", m_kein.shi1);
                bundle.putInt("jiang1", m_kein.jiang1);
                intent.putExtras(bundle);

				startActivityForResult(intent, Input_RiShiKe);
			}
			if (SpnKeStyle.getSelectedItemPosition() == 2)
			{
				Intent intent = new Intent(this, GanShenKeDlg.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ri2", m_kein.ri2);
                bundle.putInt("shen", m_kein.shen);
                bundle.putInt("jiang2", m_kein.jiang2);
                intent.putExtras(bundle);

				startActivityForResult(intent, Input_GanShenKe);
			}
			if (SpnKeStyle.getSelectedItemPosition() == 0)
			{
				setResult(main.Ret_Pai, getIntent());
				finish();
			}
		}
	}

	private boolean GetInputData()
	{		
		// The char buffers are cleared before the new text is copied in, so a shorter value leaves
		// no trailing characters from the previous one.
		Global.ZeroCharArray(m_kein.diname);
		Global.ZeroCharArray(m_kein.name);
		Global.ZeroCharArray(m_kein.event);
		
		// 姓名
		String s = EdtName.getText().toString().trim();
		s = Global.CorrectStr(s, 10);
		// The corrected text is written back to the field, so the user sees exactly what is
		// stored.
		EdtName.setText(s);
		if(s.length() == 0)
		{
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		s.getChars(0, s.length(), m_kein.name, 0);
		
		// 占问事宜
		s = EdtEvent.getText().toString().trim();
		s = Global.CorrectStr(s, 100);
		EdtEvent.setText(s);
		if(s.length() == 0)
		{
			Toast.makeText(this, "占问事宜不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		s.getChars(0, s.length(), m_kein.event, 0);
		
		// 生年
		s = EdtShengNian.getText().toString().trim();
		if(s.length() == 0)
		{
			Toast.makeText(this, "生年不能为空", Toast.LENGTH_LONG).show();
			return false;
		}
		// Integer.parseInt throws NumberFormatException on text that is not a number, and the
		// short cast keeps only the low 16 bits.
		m_kein.shengNian = (short) Integer.parseInt(s);
		
		// 年、月、日
		m_kein.date[0] = (short) (SpnY.getSelectedItemPosition() + 1900);
		m_kein.date[1] = (short) (SpnM.getSelectedItemPosition() + 1);
		m_kein.date[2] = (short) (SpnD.getSelectedItemPosition() + 1);
		m_kein.date[3] = (short) SpnH.getSelectedItemPosition();
		m_kein.date[4] = (short) SpnMinute.getSelectedItemPosition();
		// 占时
		m_kein.zhanShi = (byte) SpnZhanShi.getSelectedItemPosition();
		// 公历、农历
		m_kein.nlorgl = RdoNong.isChecked();
		m_kein.nlrun = ChkRun.isChecked();
		// 男女
		m_kein.sex = RdoNan.isChecked();
		// 省份
		m_kein.sheng = (short) SpnSheng.getSelectedItemPosition();
		// 地区
		m_kein.shi = (short) SpnShi.getSelectedItemPosition();
		// Relies on ShengToShi having filled m_jing and m_wei for the province now selected, at
		// the same city index.
		m_kein.jingdu = m_jing[m_kein.shi];
		m_kein.weidu = m_wei[m_kein.shi];
		// 地名
		String strAddr = (String) SpnSheng.getItemAtPosition(SpnSheng.getSelectedItemPosition());
		strAddr += "-";
		strAddr += (String) SpnShi.getItemAtPosition(SpnShi.getSelectedItemPosition());
		strAddr = strAddr.trim();
		strAddr.getChars(0, strAddr.length(), m_kein.diname, 0);
		// 起课方式
		m_kein.keStyle = (byte) SpnKeStyle.getSelectedItemPosition();
		// 贵神方式
		m_kein.yinYang = (byte) SpnYinYang.getSelectedItemPosition();
		
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The switch is on resultCode. A code equal to one of the request constants copies that
		// dialog's three values back, with 1 as the default for a missing extra. The activity then
		// finishes with main.Ret_Pai. Any other code leaves the form open.
		switch (resultCode)
		{
		case Input_RiShiKe:
			m_kein.ri1 = (byte)data.getIntExtra("ri1", 1);
			m_kein.shi1 = (byte)data.getIntExtra("shi1", 1);
            m_kein.jiang1 = (byte)data.getIntExtra("jiang1", 1);
			setResult(main.Ret_Pai, getIntent());
			finish();
			break;
		case Input_GanShenKe:
			m_kein.ri2 = (byte)data.getIntExtra("ri2", 1);
			m_kein.shen = (byte)data.getIntExtra("shen", 1);
            m_kein.jiang2 = (byte)data.getIntExtra("jiang2", 1);
			setResult(main.Ret_Pai, getIntent());
			finish();
			break;
		}
	}
	
	// 获取用户设置的字体大小
	private void UiSetTextSize()
	{
		// A size of 5, which is also the default when nothing is saved, leaves the layout sizes as
		// they are and m_iTextSize at 0. This must run after the view fields are looked up,
		// because it uses them.
		SharedPreferences sp = getSharedPreferences("xa_daliuren", Activity.MODE_PRIVATE);
		int size = sp.getInt("uisize", 5);
		if(size == 5)
			return;
		
		// Saved before the spinners are built, so onCreate and ShengToShi pass it on to every
		// adapter.
		m_iTextSize = size;
		
		TextView txtShengNian = findViewById(R.id.TextViewShengNian);
		TextView txtKeTime = findViewById(R.id.TextViewKeTime);
		TextView txtAddress = findViewById(R.id.TextViewAddress);
		TextView txtZhanShi = findViewById(R.id.TextViewZhanShi);
		TextView txtFenLei = findViewById(R.id.TextViewFenLei);

		txtShengNian.setTextSize(size);
		txtKeTime.setTextSize(size);
		txtAddress.setTextSize(size);
		txtZhanShi.setTextSize(size);
		txtFenLei.setTextSize(size);
		
		EdtName.setTextSize(size);
		EdtShengNian.setTextSize(size);
		EdtEvent.setTextSize(size);
		RdoGong.setTextSize(size);
		RdoNong.setTextSize(size);
		RdoNan.setTextSize(size);
		RdoNv.setTextSize(size);
		ChkRun.setTextSize(size);
		BtoPai.setTextSize(size);
		BtoChouQian.setTextSize(size);
		BtoNow.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
