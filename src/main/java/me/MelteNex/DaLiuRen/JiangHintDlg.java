/*
 * Bottom-anchored window that shows text for JiangLiuRenDlg in one of two modes, chosen by the
 * "iShowStyle" extra. In mode 0, a spinner of six palaces feeds ShowGongHint, which sets the
 * chosen palace on the shared JiangLiuRenDlg.m_jiang and shows its analysis. In any other mode,
 * the spinner is hidden and a raw text resource, whose id arrives as "iClickGong", is displayed.
 * The window starts at 30% of screen height in mode 0 and at full height otherwise. One button
 * toggles the height and another copies the shown text.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class JiangHintDlg extends Activity implements View.OnClickListener {
	private Button BtoRet, BtoHei, BtoCopy;
	private Spinner SpnGong;
	private TextView TxtDec;
	private boolean m_bFull;
	/**
	 * Mode 0 has a palace spinner; mode 1 shows a resource text.
	 */
	private int m_iShowStyle; // 0 表示弹出的，1 表示点击帮助时弹出的
	private int m_iClick; // 点击的哪一宫
	private int m_iTextSize = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianghint);
		// 获取传递的数据
		m_iShowStyle = getIntent().getIntExtra("iShowStyle", 0);
		// In mode 0 this is a palace index from 0 to 5; in mode 1 it is a raw resource id.
		m_iClick = getIntent().getIntExtra("iClickGong", 0);
		// A -1 from the caller is mapped to the first palace, so setSelection gets a valid index.
		if (m_iShowStyle == 0 && m_iClick == -1)
			m_iClick = 0;
		m_bFull = m_iShowStyle == 0 ? false : true;
		SetWindowHeight(m_bFull);

		BtoRet = findViewById(R.id.BtoRetDec);
		BtoHei = findViewById(R.id.BtoHeight);
		BtoCopy = findViewById(R.id.BtoCopyDecText);
		SpnGong = findViewById(R.id.SpnGongDec);
		TxtDec = findViewById(R.id.TxtShowDec);
		BtoRet.setOnClickListener(this);
		BtoHei.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);
		UiSetTextSize();

		String StrGong[] = { "留连", "速喜", "赤口", "大安", "空亡", "小吉" };
		String strItems[] = new String[StrGong.length];
		for (int i = 0; i < StrGong.length; i++) {
			strItems[i] = StrGong[i];
		}
		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, strItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// UiSetTextSize must run before this line, since it sets m_iTextSize; 0 leaves the adapter
		// at its default size.
		adapter.g_iTextSize = m_iTextSize;
		SpnGong.setAdapter(adapter);

		// 根据是点击获得的还是弹出获得的相关操作
		if (m_iShowStyle == 0) {
			SpnGong.setSelection(m_iClick);
		} else { // 显示帮助文本
			SpnGong.setVisibility(View.GONE);
			ShowText(m_iClick, TxtDec);
		}

		// 卦象改变
		SpnGong.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				ShowGongHint(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	// 显示资源中的说明文字
	private void ShowText(int id, TextView view) {
		int iSize;
		byte[] buffer;
		// The whole resource is read with a single read into a buffer sized from available() plus
		// 10 bytes.
		try (InputStream inStream = getResources().openRawResource(id)) {
			iSize = inStream.available();
			buffer = new byte[iSize + 10];
			while (--iSize >= 0)
				buffer[iSize] = 0;
			inStream.read(buffer);
			// Carriage returns are stripped, so CRLF text shows single line breaks.
			view.setText(new String(buffer).replace("\r", ""));
		} catch (Exception ee) {
			// Any failure, such as a missing resource or an I/O error, shows a fixed message
			// instead of text.
			view.setText("文件丢失，无法读取！");
		}
	}

	// 显示相关的提示
	public void ShowGongHint(int iGong) {
		// In help mode the loaded text must stay, so spinner events are ignored.
		if (m_iShowStyle != 0)
			return;
		if (iGong < 0)
			return;

		// The chosen palace is set on the shared static object before its analysis text is read,
		// so the text follows the selection.
		JiangLiuRenDlg.m_jiang.SetYong(iGong);
		TxtDec.setText(JiangLiuRenDlg.m_jiang.GetAnalysisText()); // 分析
	}

	// 根据是否全高度来这是窗口高度
	private void SetWindowHeight(boolean bFull) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metric);
		// getRealMetrics includes the system bars. For example, 2400 px gives 720 px in the short
		// mode.
		int height = metric.heightPixels;

		int nHei;
		if (bFull)
			nHei = height;
		else
			nHei = (int) (height * 0.30);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.gravity = Gravity.BOTTOM;
		p.height = nHei;
		getWindow().setAttributes(p);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		String str = TxtDec.getText().toString().trim();
		// Nothing is copied when the trimmed text is empty.
		if (v == BtoCopy && str.length() > 0) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Text", str);
			cmb.setPrimaryClip(clip);// 将内容放入粘贴管理器
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
		}
		if (v == BtoHei) { // 改变窗口高度
			m_bFull = !m_bFull;
			SetWindowHeight(m_bFull);
		}
		if (v == BtoRet) { // 退出
			finish();
		}
	}

	// 设置一些控件的字体大小
	private void UiSetTextSize() {
		SharedPreferences settings = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		// This is reset first, so the default size leaves adapters at 0.
		m_iTextSize = 0;
		int iui = settings.getInt("uisize", 5);
		if (iui == 5)
			return;

		m_iTextSize = iui;
		BtoRet.setTextSize(iui);
		BtoHei.setTextSize(iui);
		BtoCopy.setTextSize(iui);
		TxtDec.setTextSize(iui);
	}
}
