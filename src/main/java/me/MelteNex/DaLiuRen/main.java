/*
 * Main activity of a chart-casting app: on start it reads the screen size, prepares the record
 * database on external storage, fills default chart inputs and checks registration, then shows the
 * chart view. Other screens are dialogs started for a result, and onActivityResult branches on the
 * result code they return: casting a new chart, loading a saved record, saving after a class is
 * picked, or running a menu entry. State is held in static fields that the dialogs and the chart
 * view can reach. A remark file in app storage carries the remark text between casting, loading
 * and saving.
 */
package me.MelteNex.DaLiuRen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class main extends Activity implements View.OnClickListener {

	// Result codes exchanged with the dialogs
	static public final int Ret_CloseActivity = 1010;
	static public final int Ret_EditClass = 1011;
	static public final int Ret_RecordStyle = 1012;
	static public final int Ret_SearchData = 1013;
	static public final int Ret_PaiData = 101;
	static public final int Ret_Pai = 100;
	static public final int Ret_RegOk = 104;
	static public final int Ret_AutoDec = 105;
	static public final int Ret_ExitApp = 11666;
	static public final int Ret_Set_Ok = 107;
	static public final int Ret_ClearFile = 810;
	static public final int Ret_PassWord_Ok = 801;
	static public final int Ret_PassWord_Error = 802;
	static public final int Ret_Set_BkColor = 820;
	static public final int Ret_Select_Class = 5000;
	/**
	 * Result codes from this value up to this value plus 8 are mapped by onActivityResult to menu
	 * entries 0 to 8.
	 */
	static public final int Ret_Cus_Menu_One = 20000;

	/**
	 * Registration checker, created in MyInit; feature gates call its three ChkNum methods and
	 * pass only when all return true.
	 */
	public static CSoftReg m_chkSoft;
	public static boolean m_regFlag;

	/**
	 * Chart view that MyInit's caller installs as the content view; it is redrawn with invalidate
	 * after each successful cast.
	 */
	private DaLiuRenPic m_view;
	/**
	 * isOld is 1 when the shown chart was saved or loaded from the database and 0 for a fresh
	 * cast; id is the record id, or -1 for a fresh cast.
	 */
	public static TRecordMark m_mark = new TRecordMark();
	/**
	 * Record ids, newest first, as filled by MyInit; SaveRecord appends each newly saved id at the
	 * end.
	 */
	public static ArrayList<Integer> g_dataId = new ArrayList<Integer>();
	/**
	 * Chart inputs and remark of the current case, shared with the dialogs and with the record
	 * database on reads and writes.
	 */
	public static TRecordData g_data = new TRecordData();
	public static MRecordBase g_record = null;
	public static MLiuRenEx m_liuRen = null;
	/**
	 * True only after m_liuRen.Run has succeeded for the current inputs; menu entry 1 refuses to
	 * save while it is false.
	 */
	public static boolean m_panFlag = false;
	/**
	 * Id of the last record loaded or saved, exposed through GetLastId.
	 */
	private static int m_iLastId;

	/**
	 * Text layout, kept after the chart view replaces it so that menu entry 2 can show it again.
	 */
	public static View layoutMain;
	private Button m_btoPan;
	private Button m_btoExplain;
	private Button m_btoCopy;
	static public TextView m_txtShow;

	// Time of the last back key press, for the double-press exit
	private long mExitTime = 0;

	private int m_iTextSize = 0;
	/**
	 * Layout's default text size in pixels, read once in onCreate; it stays -1 until then, so
	 * UiSetTextSize must not run earlier.
	 */
	private float m_defTextSize = -1;

	/**
	 * External storage root with a trailing slash, or empty when storage is not mounted.
	 */
	public static String g_sdPath;
	public static int g_scrWid, g_scrHei;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		layoutMain = inflater.inflate(R.layout.main, null);
		// The text layout is installed first so its buttons can be bound and its default text size
		// measured, before the chart view replaces it.
		setContentView(layoutMain);

		m_btoPan = this.findViewById(R.id.BtoRetTu);
		m_btoPan.setText("\u76d8\u5f0f ");
		m_btoPan.setOnClickListener(this);
		m_btoCopy = this.findViewById(R.id.BtoCopyText);
		m_btoCopy.setOnClickListener(this);
		m_btoExplain = this.findViewById(R.id.BtoOtherExplain);
		m_btoExplain.setText("\u66f4\u591a\u5206\u6790 ");
		m_btoExplain.setVisibility(View.GONE);
		m_txtShow = this.findViewById(R.id.TxtShowDecText);
		m_txtShow.setText("");
		// Must be read before UiSetTextSize overwrites the text size.
		m_defTextSize = m_txtShow.getTextSize();
		UiSetTextSize();

		MyInit();

		// The chart view replaces the text layout as the start screen
		m_view = new DaLiuRenPic(this);
		setContentView(m_view);
	}

	/**
	 * Sets up all shared state in order: permission request, casting engine and screen size,
	 * record database and its id list, export folder, default chart inputs, and finally the
	 * registration title.
	 */
	private void MyInit() {
		SharedPreferences sharedata = getSharedPreferences("xa_daliuren", MODE_PRIVATE);

		// Only requests the permission; the answer arrives later in onRequestPermissionsResult, so
		// this start still uses whatever access is already granted.
		ChkStoragPermission();

		m_liuRen = new MLiuRenEx(this);
		m_mark.isOld = 0;

		DisplayMetrics dm = new DisplayMetrics();
		// Real metrics include system bars, so the size is the full physical screen.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		m_liuRen.m_scrWid = width;
		m_liuRen.m_scrHei = height;

		g_scrWid = width;
		g_scrHei = height;

		// The record database lives on external storage when it is available
		g_sdPath = "";
		String path = "", dbPath = "";
		String sCheckpath = "";
		// dbPath is set only if the folder already exists or mkdirs succeeds; otherwise it stays
		// empty.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			g_sdPath = Environment.getExternalStorageDirectory().getPath() + "/";
			sCheckpath = Environment.getExternalStorageDirectory().getPath() + "/MelteNex/";
			File fDbPath = new File(sCheckpath);
			if (fDbPath.exists()) {
				dbPath = sCheckpath;
			} else {
				if (fDbPath.mkdirs()) {
					dbPath = sCheckpath;
				}
			}
		}
		// With no usable folder, path stays empty and that empty path is what MRecordBase
		// receives.
		if (dbPath.length() != 0) {
			String sPathFile = "LiuRen";
			path = String.format("%s.db", sPathFile);
			path = dbPath + path;
		}

		g_record = new MRecordBase(path, this);
		int nRet = g_record.Create(true);
		// A nonzero result from Create is shown to the user as the database's info text, and
		// start-up goes on regardless.
		if (nRet != 0) {
			Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
		}

		// Keep the ids of at most the 300 newest records, newest first
		g_dataId.clear();
		int recNum = g_record.GetRecordCount();
		// Ids count down from the record count, e.g. a count of 5 gives 5, 4, 3, 2, 1, and a count
		// of 1000 gives 1000 down to 701.
		int id = recNum;
		for (int i = 0; i < 300; i++) {
			if (recNum < 1) {
				break;
			}
			g_dataId.add(id);
			recNum--;
			id--;
		}

		// The export folder is made only when a storage root was found.
		if (g_sdPath.length() >= 2) {
			path = g_sdPath + "AoMi_Export";
			File fExPath = new File(path);
			if (fExPath.exists() == false) {
				fExPath.mkdirs();
			}
		}
		g_data.ke.ZeroData();
		Global.GetNow(g_data.ke.date);
		g_data.ke.keStyle = 0;
		g_data.ke.nlorgl = false;
		g_data.ke.nlrun = false;
		g_data.ke.sex = true;
		// Restored from the values onDestroy writes back under the same keys.
		g_data.ke.sheng = (short) sharedata.getInt("sheng", 0);
		g_data.ke.shi = (short) sharedata.getInt("shi", 0);
		g_data.ke.jingdu = 120.0f;
		g_data.ke.weidu = 30.0f;
		g_data.ke.yinYang = 0;
		g_data.ke.shengNian = 1978;
		g_data.ke.zhanShi = 0;
		g_data.ke.ri1 = 1;
		g_data.ke.shi1 = 1;
		g_data.ke.jiang1 = 1;
		g_data.ke.ri2 = 1;
		g_data.ke.shen = 1;
		g_data.ke.jiang2 = 1;
		String sUserName = "\u67d0\u4eba";
		// getChars copies into existing char arrays, so name, diname and event must hold at least
		// 2, 3 and 5 chars.
		sUserName.getChars(0, 2, g_data.ke.name, 0);
		sUserName = "\u672a\u77e5\u5730";
		sUserName.getChars(0, 3, g_data.ke.diname, 0);
		sUserName = "\u5173\u5fc3\u7684\u4e8b\u60c5";
		sUserName.getChars(0, 5, g_data.ke.event, 0);
		// Casting style, also restored from preferences and saved again in onDestroy.
		m_liuRen.g_iPanShi = sharedata.getInt("iPaiPanStyle", 0);
		// Registration check
		m_regFlag = false;
		m_chkSoft = new CSoftReg(this);
		sCheckpath = this.getFilesDir().getAbsolutePath() + "/";
		sCheckpath += "reg.dat";
		m_chkSoft.Create(sCheckpath);
		if (m_chkSoft.Fsoftsn.length() == 0) {
			Toast.makeText(this, "\u65e0\u6cd5\u53d6\u5f97\u8f6f\u4ef6\u7cfb\u5217\u53f7,\u8f6f\u4ef6\u65e0\u6cd5\u4f7f\u7528!", Toast.LENGTH_LONG).show();
		}
		// All three checks must pass to mark the copy registered; the same combined test gates
		// casting and menu entries 5 and 6.
		if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC() == true) {
			this.setTitle("\u7384\u5965\u5927\u516d\u58ec1.3");
			m_regFlag = true;
		} else {
			this.setTitle("\u7384\u5965\u5927\u516d\u58ec1.3\u672a\u6ce8\u518c\uff01");
			Toast.makeText(this, this.getResources().getString(R.string.Id_StartInfo), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Overwrites the remark file with the given text; returns false if opening or writing throws.
	 */
	private boolean WriteRemarkFile(String txt) {
		FileOutputStream fout = null;
		boolean flag = false;
		String path = getFilesDir().getAbsolutePath() + "/PingYu.txt";
		try {
			fout = new FileOutputStream(path);
			fout.write(txt.getBytes());
			fout.flush();
			fout.close();
			flag = true;
		} catch (IOException e) {
			return false;
		}
		return flag;
	}

	/**
	 * Returns the remark file's text, or an empty string when the file does not exist; every line
	 * gets a newline appended, so a file holding "ab" yields "ab\n".
	 */
	public String ReadRemarkFile() {
		String text = "";
		FileInputStream fileIS = null;
		String path = getFilesDir().getAbsolutePath() + "/PingYu.txt";
		try {
			fileIS = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return text;
		}

		String sRet = "";
		try {
			InputStreamReader inreader = new InputStreamReader(fileIS, "UTF-8");
			BufferedReader buffreader = new BufferedReader(inreader);
			String line = "";
			while (true) {
				try {
					line = buffreader.readLine();
				} catch (IOException e) {
					// A read error mid-file returns the lines read so far.
					return sRet;
				}
				if (line != null) {
					sRet += line + "\n";
				}
				if (line == null) {
					break;
				}
			}
		} catch (Exception e) {
			return text;
		} finally {
			try { fileIS.close(); } catch (IOException e) { }
		}
		return sRet;
	}

	/**
	 * Saves the current chart as a new record, taking its remark from the remark file or a default
	 * text if that file is empty; a result of -1 means the add failed.
	 */
	private void SaveRecord() {
		String str = ReadRemarkFile();
		if (str.length() == 0) {
			str = "\u5199\u4e0a\u81ea\u5df1\u7684\u8bc4\u8bed\uff1a";
		}
		g_data.sRemark = str;
		g_data.sRemarkName = "n";
		int ret = g_record.AddData(g_data);
		if (ret == -1) {
			Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_SHORT).show();
		} else {
			m_mark.id = ret;
			// The chart now counts as saved, so menu entry 1 will refuse to save it again.
			m_mark.isOld = 1;
			Toast.makeText(this, "\u4fdd\u5b58\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
			g_dataId.add(ret);
			m_iLastId = ret;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Branches on the code the finished dialog returned, not on the request code used to start
		// it.
		switch (resultCode) {
		case Ret_CloseActivity:
			this.finish();
			break;
		case Ret_PaiData:
			// The chosen record is read into g_data and cast again; on a failed read the chart is
			// marked as not cast.
			m_mark.id = data.getIntExtra("selId", 0);
			if (g_record.ReadData(m_mark.id, g_data)) {
				PaiData();
				m_iLastId = m_mark.id;
			} else {
				Toast.makeText(this, g_record.g_sInfo, Toast.LENGTH_LONG).show();
				m_panFlag = false;
			}
			break;
		case Ret_Pai:
			// Unregistered copies always cast for the year 1999
			if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
			} else {
				g_data.ke.date[0] = 1999;
			}
			m_panFlag = false;
			if (m_liuRen.Run(g_data.ke) == false) {
				Toast.makeText(this, m_liuRen.m_errMsg, Toast.LENGTH_LONG).show();
				m_panFlag = false;
			} else {
				m_panFlag = true;
				m_txtShow.setText(m_liuRen.m_sMerge);
				m_view.invalidate();
				// A freshly cast chart is not yet a saved record
				m_mark.isOld = 0;
				m_mark.id = -1;
				String defRem = "\u5199\u4e0a\u4f60\u7684\u8bc4\u8bed\uff1a";
				this.WriteRemarkFile(defRem);
			}
			break;
		case Ret_RegOk:
			m_regFlag = data.getBooleanExtra("reg", false);
			if (m_regFlag) {
				this.setTitle("\u7384\u5965\u5927\u516d\u58ec1.3");
			}
			break;
		case Ret_Select_Class:
			// Saving happens only after a class has been picked in the dialog opened by menu entry
			// 1.
			g_data.sClass = data.getStringExtra("Select_Class_Name");
			SaveRecord();
			break;
		case Ret_Set_Ok:
			UiSetTextSize();
			m_view.invalidate();
			break;
		case Ret_ExitApp:
			this.finish();
			break;
		}
		// Result codes from Ret_Cus_Menu_One on select a menu entry
		int menuIndex = resultCode - Ret_Cus_Menu_One;
		if (menuIndex >= 0 && menuIndex <= 8) {
			MyOptionsMenu(menuIndex);
		}
	}

	/**
	 * Runs menu entry 0 to 8; entries that start a dialog for a result continue in
	 * onActivityResult.
	 */
	public void MyOptionsMenu(final int index) {
		Intent intent;
		switch (index) {
		case 0:
			intent = new Intent(this, SetDlg.class);
			startActivityForResult(intent, Ret_Set_Ok);
			break;
		case 1:
			// Saving needs a successful cast that is not already a saved record.
			if (m_panFlag == true) {
				if (m_mark.isOld != 0) {
					String sText = "\u8fd9\u662f\u5df2\u7ecf\u4fdd\u5b58\u8fc7\u7684\u6848\u4f8b\uff0c\u65e0\u9700\u518d\u4fdd\u5b58\uff0c\u53ef\u4ee5\u70b9\u201c\u65b0\u5efa\u201d\u518d\u8d77\u4e00\u4e2a\u65b0\u7684\u6848\u4f8b\uff01";
					Toast.makeText(this, sText, Toast.LENGTH_LONG).show();
				} else {
					intent = new Intent(this, SelectClassDlg.class);
					this.startActivityForResult(intent, Ret_Select_Class);
				}
			} else {
				String sText = "\u8bf7\u5148\u70b9\u201c\u65b0\u5efa\u201d\u6392\u4e00\u4e2a\u6b63\u786e\u7684\u5927\u516d\u58ec\u76d8\u624d\u80fd\u4fdd\u5b58\uff01";
				Toast.makeText(this, sText, Toast.LENGTH_LONG).show();
			}
			break;
		case 2:
			// Shows the text layout again; the chart button there switches back to the chart view.
			setContentView(layoutMain);
			break;
		case 3:
			intent = new Intent(this, SoftRegDlg.class);
			intent.putExtra("reg", m_regFlag);
			startActivityForResult(intent, Ret_RegOk);
			break;
		case 4:
			Intent helpIntent = new Intent(this, SoftHelpDlg.class);
			startActivity(helpIntent);
			break;
		case 5:
			if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
				helpIntent = new Intent(this, JiangLiuRenDlg.class);
				startActivity(helpIntent);
			} else {
				String sText = "\u8bf7\u5148\u6ce8\u518c\uff0c\u624d\u80fd\u4f7f\u7528\u6b64\u529f\u80fd\uff01";
				Toast.makeText(this, sText, Toast.LENGTH_LONG).show();
			}
			break;
		case 6:
			if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
				helpIntent = new Intent(this, YangLiuRenDlg.class);
				startActivity(helpIntent);
			} else {
				String sText = "\u8bf7\u5148\u6ce8\u518c\uff0c\u624d\u80fd\u4f7f\u7528\u6b64\u529f\u80fd\uff01";
				Toast.makeText(this, sText, Toast.LENGTH_LONG).show();
			}
			break;
		case 7:
			break;
		case 8:
			this.finish();
			break;
		}
	}

	// Casts the chart of a record read from the database
	private void PaiData() {
		// The remark file is loaded with the record's remark so it matches the shown record.
		m_mark.isOld = 1;
		this.WriteRemarkFile(g_data.sRemark);
		// Unregistered copies always cast for the year 1999
		if (m_chkSoft.ChkNumA() && m_chkSoft.ChkNumB() && m_chkSoft.ChkNumC()) {
		} else {
			g_data.ke.date[0] = 1999;
		}

		m_panFlag = false;
		// On failure m_panFlag stays false and the text and view keep their previous content.
		if (m_liuRen.Run(g_data.ke) == false) {
			Toast.makeText(this, m_liuRen.m_errMsg, Toast.LENGTH_LONG).show();
			return;
		} else {
			m_panFlag = true;
		}
		m_txtShow.setText(m_liuRen.m_sMerge);
		m_view.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_panFlag = false;
		g_record.CloseBase();
		// Writes back the place fields and casting style that MyInit reads on the next start;
		// commit writes at once.
		SharedPreferences sharedata = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedata.edit();
		ed.putInt("sheng", g_data.ke.sheng);
		ed.putInt("shi", g_data.ke.shi);
		ed.putInt("iPaiPanStyle", m_liuRen.g_iPanShi);
		ed.commit();
	}

	private void UiSetTextSize() {
		// A stored size of 5 means the layout's default text size
		SharedPreferences sharedata = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		float scale = getResources().getDisplayMetrics().scaledDensity;
		m_iTextSize = 0;
		int size = sharedata.getInt("uisize", 5);
		if (size == 5) {
			// The pixel size is turned back into scaled units and rounded, e.g. 40 px at scale 3.0
			// gives 13.33 + 0.5 = 13.83, which truncates to 13.
			m_iTextSize = (int) (m_defTextSize / scale + 0.5f);
		} else {
			m_iTextSize = size;
		}
		// setTextSize with one argument takes scaled units, matching the value computed above.
		m_btoPan.setTextSize(m_iTextSize);
		m_btoExplain.setTextSize(m_iTextSize);
		m_btoCopy.setTextSize(m_iTextSize);
		m_txtShow.setTextSize(m_iTextSize);
	}

	@Override
	public void onClick(final View v) {
		if (v == m_btoPan) {
			setContentView(m_view);
		}
		if (v == m_btoCopy) {
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(m_txtShow.getText().toString());
			Toast.makeText(this, "\u590d\u5236\u5b8c\u6210\uff01", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press starts a 3000 ms window; a second press inside it finishes the
			// activity, and a later one starts a new window.
			if (System.currentTimeMillis() - mExitTime > 3000) {
				Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final int REQUEST_EXTERNAL_STORAGE = 1314;
	/**
	 * Returns true when write access is already granted; otherwise it asks for it and returns
	 * false before the user answers.
	 */
	private boolean ChkStoragPermission() {
		boolean nret = true;
		int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
			// we don't have permission and have to ask for it
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					REQUEST_EXTERNAL_STORAGE);
			nret = false;
		}
		return nret;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_EXTERNAL_STORAGE) {
			boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (granted == false) {
				String sInfo = "\u53ea\u6709\u5f00\u542f\u4e86\u5b58\u50a8\u6743\u9650\uff0c\u624d\u80fd\u628a\u6848\u4f8b\u4fdd\u5b58\u5728\u624b\u673a\u4e0a\uff01";
				Toast.makeText(this, sInfo, Toast.LENGTH_LONG).show();
			} else {
				String sInfo = "\u5df2\u7ecf\u5f00\u542f\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u91cd\u542f\u8f6f\u4ef6\uff01";
				Toast.makeText(this, sInfo, Toast.LENGTH_LONG).show();
				// Finishing makes the user restart, because the database path was chosen in MyInit
				// without the permission.
				this.finish();
			}
		}
	}

	/**
	 * Returns the current record id, which is -1 after a fresh cast.
	 */
	public static int GetMingId() {
		return m_mark.id;
	}

	public static int GetLastId() {
		return m_iLastId;
	}
}
