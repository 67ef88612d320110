/*
 * Lets the user edit a free-text remark that is cached in PingYu.txt under the app's files
 * directory. When a record number arrives as the "mingId" extra, the remark is also stored into
 * that record through main.g_record. onCreate loads the cached text into the editor, and a
 * TextWatcher then marks any later edit in m_bModify. SaveRemark clears that flag unless the file
 * write or the record read fails. The return button saves only when the flag is set, then closes
 * the screen.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingYu extends Activity implements View.OnClickListener {

	// UI Control
	private EditText EdtYu;
	private Button BtoSave, BtoRet, BtoHeight;
	// 历史记录编号，-1表示无
	private int m_selId;

	/**
	 * Set by the TextWatcher on every change to the editor, programmatic setText calls included;
	 * cleared in onCreate and at the end of SaveRemark.
	 */
	private boolean m_bModify;
	/**
	 * Toggled by the height button; it starts false, so the first toggle expands the window to
	 * full height.
	 */
	private boolean m_bFull = false; // 全屏 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingyu);
		// 读取传入的记录编号
		m_selId = getIntent().getIntExtra("mingId", -1);

		// UI Variable
		BtoSave = this.findViewById(R.id.BtoSave);
		BtoRet = this.findViewById(R.id.BtoRet);
		BtoSave.setOnClickListener(this);
		BtoRet.setOnClickListener(this);
		BtoHeight = this.findViewById(R.id.BtoTextHeight);
		BtoHeight.setOnClickListener(this);
		
		EdtYu = findViewById(R.id.EdtPingYu);
		UiSetTextSize();
		BtoHeight.setVisibility(View.GONE);
		EdtYu.addTextChangedListener(new TextWatcher()  { 
			@Override
			public void afterTextChanged(Editable s) {
				//用户输入后的文本
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//用户修改之前的文本
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//刚修改后的文本
				m_bModify = true;
			}

		});
		
		// 刷新界面，恢复评语
		String sRemark = ReadRemarkFile();
		EdtYu.setText(sRemark);
		// The setText above fires onTextChanged and sets the flag, so it is cleared here;
		// otherwise returning without any edit would rewrite the file and the record.
		m_bModify = false;		
	}

	//--------------------------------------------------------------------
	// 设置窗口高度为全屏或1/5
	//--------------------------------------------------------------------
	private void SetWindowHeight(boolean bFull ) {
		// 获取屏幕高度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		int screenHeight = dm.heightPixels;
		// 设置窗体大小
		int height = bFull ? screenHeight : screenHeight / 5;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.height = height;
		getWindow().setAttributes(layoutParams);		
	}
	
	
	//--------------------------------------------------------------------
	// 功能：读取评语缓存文件
	// 返回：字符串
	//--------------------------------------------------------------------
	public String ReadRemarkFile() {
		FileInputStream fis = null;
		// A missing file is the normal first-run case and yields an empty string, which leaves the
		// editor blank.
		String path = getFilesDir().getAbsolutePath() + "/PingYu.txt";
		try {
			fis = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return "";
		}
		
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(fis, "UTF-8");
		} catch (Exception e) {
			try { fis.close(); } catch (IOException e1) { }
			return "";
		}
		BufferedReader br = new BufferedReader(isr);

		String s = "";
		String line;
		// Each line is appended with a trailing newline, so a file holding "a\nb" returns
		// "a\nb\n"; a read error stops the loop and keeps whatever was read so far.
		while (true) {
			try {
				line = br.readLine();
				if (line != null) s += line + "\n";
			} catch (IOException e) {
				break;
			}
			if (line == null) break;
		}
		try { br.close(); } catch (IOException e) { }
		return s;
	}
	
	//--------------------------------------------------------------------
	// 功能：保存评语缓存文件
	// 返回：是否成功
	//--------------------------------------------------------------------
	private boolean WriteRemarkFile(String sBuf) {
		// Overwrites the whole file on each call and reports any IOException as false so the
		// caller can show a message.
		String path = getFilesDir().getAbsolutePath() + "/PingYu.txt";
		try {
			FileOutputStream fos = new FileOutputStream(path);

			fos.write(sBuf.getBytes());
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	private void SaveRemark() {
		TRecordData data = new TRecordData();
		// The text is trimmed, then every apostrophe is removed one at a time, e.g. "it's 'ok'"
		// becomes "its ok"; the cleaned text is written back so the editor matches what is stored.
		String sRemark = EdtYu.getText().toString().trim();
		StringBuffer buffer = new StringBuffer(sRemark);
		int find;
		do {
			find = buffer.indexOf("'");
			if (find >= 0)
				buffer.delete(find, find + 1);
		} while (find >= 0);
		sRemark = buffer.toString();
		EdtYu.setText(sRemark);

		// 保存评语到文件中
		if (WriteRemarkFile(sRemark) == false) {
			Toast.makeText(this, "无法保存评语文件！", Toast.LENGTH_LONG).show();
			return;
		}
		// -1 means no record was passed in, so only the cache file is updated.
		if (m_selId == -1) {
			Toast.makeText(this, "已保存编辑！", Toast.LENGTH_SHORT).show();
		}
		else {
			// 读取记录，然后保存评语到数据库中
			if (main.g_record.ReadData(m_selId, data) == false) {
				Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
				return;
			}
			data.sRemark = sRemark;	
			if (main.g_record.EditData(m_selId, data))
				Toast.makeText(this, "历史记录评语，保存更新完成！", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
		}

		// Also reached after an EditData failure, so the flag is cleared even then.
		m_bModify = false;
		
	}	
		
    @Override  
    public void onClick(View v) {  
        if (v == BtoRet) {
			// Saves only if the text changed since it was loaded or last saved; finish runs even
			// when that save fails.
			if (m_bModify)	SaveRemark();
			finish();
        }
        
        if (v == BtoSave) 
			SaveRemark();
        
        if (v == BtoHeight) {
        	m_bFull = !m_bFull;
        	SetWindowHeight(m_bFull);
        }
    }	

	//-------------------------------------------------------------------
	// 功能：设置文字大小
	//-------------------------------------------------------------------
	private void UiSetTextSize() {
		SharedPreferences preferences = getSharedPreferences("xa_daliuren", Activity.MODE_PRIVATE);
		int size = preferences.getInt("uisize", 5);
		// 5 means unchanged, so the layout's own sizes are kept.
		if (size == 5)
			return;
	
		BtoSave.setTextSize(size);
		BtoRet.setTextSize(size);
		EdtYu.setTextSize(size);		
	}
			
}
