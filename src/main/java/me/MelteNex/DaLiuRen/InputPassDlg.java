/*
 * Asks for the startup password and reports the outcome to the calling activity through setResult,
 * with main.Ret_PassWord_Ok or main.Ret_PassWord_Error, before finishing. onCreate wires both
 * buttons to onClick and applies the saved text size. Both the password and the size are read from
 * the "xa_daliuren" preferences.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputPassDlg extends Activity implements View.OnClickListener {
	private EditText EdtPass;
	private Button BtoOk, BtoCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputpass);
		
		EdtPass = findViewById(R.id.EdtPassIn);
		BtoOk = findViewById(R.id.BtoOkPass);
		BtoCancel = findViewById(R.id.BtoCancelPass);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		EdtPass.setText("");
		UiSetTextSize();
	}
	
	// 点击事件
	@Override
	public void onClick(View v) {
		// 退出
		if (v == BtoCancel) {
			// Cancel returns the same error code as a wrong password, so the caller sees no
			// difference between the two.
			setResult(main.Ret_PassWord_Error, getIntent());
			finish();
		}
		if (v == BtoOk) { // 确认要执行的动作
			// The stored value is read again on every click, so a newly saved password takes
			// effect without reopening the dialog.
			SharedPreferences settings = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
			// Trimming means " 12 " matches a stored "12".
			String inputPass = EdtPass.getText().toString().trim();
			String storedPass = settings.getString("chpass", "12");
			// The trimmed input is accepted if it equals the stored "chpass" value (or "12" when
			// none is saved). Any other input gives a toast and 802.
			if (storedPass.compareTo(inputPass) == 0)
				setResult(main.Ret_PassWord_Ok, this.getIntent());
			else {
				Toast.makeText(InputPassDlg.this, "启动密码错误！", Toast.LENGTH_SHORT).show();
				setResult(main.Ret_PassWord_Error, getIntent());
			}
			finish();
		}
	}
	
	// 设置一些控件的字体大小
	private void UiSetTextSize() {
		SharedPreferences settings = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		// The default 5 means keep the layout's own sizes. Any other value is applied as sp to all
		// four controls.
		int iui = settings.getInt("uisize", 5);
		if(iui == 5)
			return;
		TextView tx;
		tx = findViewById(R.id.TextViewPassWord);
		tx.setTextSize(iui);
		BtoOk.setTextSize(iui);
		EdtPass.setTextSize(iui);
		BtoCancel.setTextSize(iui);
	}
}
