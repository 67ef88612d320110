/*
 * A registration screen. It shows a serial number, or a registered marker when the "reg" extra is
 * true, and accepts a 15-digit registration code. The code goes into the shared main.m_chkSoft
 * object, runs its three checks in order, and is written there only if all pass. The activity
 * returns result 104 with the updated "reg" flag. onCreate also requests storage permission; once
 * it is granted, the activity returns 11666 and closes.
 */
package me.MelteNex.DaLiuRen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.InputStream;

public class SoftRegDlg extends Activity implements View.OnClickListener {

	private Button BtoOk, BtoClose, BtoCopy, BtoPaste;
	private EditText EdtSer, EdtReg;
	private TextView TxtSoftReg;
	/**
	 * Starts from the caller's "reg" extra and becomes true after a code passes all checks; it is
	 * returned as the "reg" extra.
	 */
	private boolean m_bFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softreg);

		this.setTitle("玄奥大六壬 1.3.70 ") ;

		Intent intent = getIntent();
		m_bFlag = intent.getBooleanExtra("reg", false);

		BtoOk = (Button) findViewById(R.id.BtoRegOk);
		BtoClose = (Button) findViewById(R.id.BtoRegClose);
		EdtSer = (EditText) findViewById(R.id.EdtSerNum);
		EdtReg = (EditText) findViewById(R.id.EdtRegNum);

		BtoCopy = (Button) findViewById(R.id.BtoSerCopy);
		BtoPaste = (Button) findViewById(R.id.BtoRegPaste);


		BtoOk.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);
		BtoPaste.setOnClickListener(this);

		// Registered mode shows the marker in both boxes; OK then just closes.
		if (m_bFlag) {
			EdtSer.setText("已注册");
			EdtReg.setText("已注册");

		} else {
			EdtSer.setText(main.m_chkSoft.Fsoftsn);
			EdtReg.setText("");
		}
		TxtSoftReg = (TextView) findViewById(R.id.TxtSoftReg);
		ShowText(R.raw.softreg, TxtSoftReg);
		
		UiSetTextSize();


		// Runs after the fields are filled, so a missing permission replaces the serial text with
		// a prompt.
		if( !CheckPhonePremssion() ){
			EdtSer.setText("请打开需要的权限！");
		}
}

	/**
	 * Same steps as the help dialog's reader: a zero-filled buffer of available() + 10 bytes, one
	 * read, carriage returns stripped, and any exception shows the fixed message.
	 */
	private void ShowText(int iResId, TextView Txt) {
		try {
			// Get data from stream
			InputStream inputStream = getResources().openRawResource(iResId);

			int size = inputStream.available() + 10;

			byte[] buffer = new byte[size];
			while (--size >= 0)
				buffer[size] = 0;
			// Read from InputStream
			inputStream.read(buffer);
			String text = new String(buffer);
			text = text.replace("\r", "");
			Txt.setText(text);

		} catch (Exception e) {
			Txt.setText("文件丢失，无法读取！");
			return;
		}
	}

	@Override
	public void onClick(View v) {
		int i = 0;
		String sTxt;
		boolean bFlag;
		char c;

		if (v == BtoClose) {
			// Close returns 0 with no data, whatever state the dialog is in.
			this.setResult(0);
			this.finish();
		}
		if (v == BtoCopy) {
			ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cb.setText(EdtSer.getText().toString());
			Toast.makeText(this, "系列号复制完成！", Toast.LENGTH_LONG).show();
		}

		if (v == BtoPaste) {
			ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clip = cb.getText();
			// An empty clipboard leaves the field untouched; pasted text is trimmed first.
			if (clip != null) {
				sTxt = clip.toString().trim();
				EdtReg.setText(sTxt);
			}
		}
		if (v == BtoOk) {

			if (m_bFlag) {
				this.setResult(0);
				this.finish();
				return;
			}

			sTxt = EdtReg.getText().toString().trim();
			
			// Exactly 15 ASCII digits are accepted: "12345678901234a" hits the digit toast, and 14
			// digits hit the length toast.
			if (15 == sTxt.length()) {
				for (i = 0; i < 15; i++) {
					c = sTxt.charAt(i);
					if (c < '0' || c > '9') {
						Toast.makeText(this, "请输入数字。", Toast.LENGTH_LONG).show();
						return;
					}
				}

				// The code is placed in Fregcode before the checks are called.
				main.m_chkSoft.Fregcode = sTxt;

				bFlag = main.m_chkSoft.ChkNumA();
				// With && the checks stop at the first false, so ChkNumB and ChkNumC run only when
				// ChkNumA passes.
				if (bFlag && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC()) {
					main.m_chkSoft.WriteRegCode(sTxt);
					
					m_bFlag = true ;
					Toast.makeText(this, "注册成功！", Toast.LENGTH_LONG).show();
				}
				// Result 104 is returned whether or not the checks passed; the "reg" extra tells
				// the caller which.
				Intent intent = this.getIntent();
				intent.putExtra("reg", m_bFlag);
				this.setResult(104, intent);
				this.finish();
			} else {
				Toast.makeText(this, "请输入注册号。", Toast.LENGTH_LONG).show();
				return;
			}
		}
	}

	private void UiSetTextSize() {
		int i;

		SharedPreferences sharedPrefs = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		i = sharedPrefs.getInt("uisize", 5);
		// 5 is SetDlg's default entry, leaving the layout sizes.
		if (i == 5)
			return;

		 
		TextView TextViewXiLieHao = (TextView) findViewById(R.id.TextViewXiLieHao);
		TextView TextViewZhuCeHao = (TextView) findViewById(R.id.TextViewZhuCeHao);

		TextViewXiLieHao.setTextSize((float) i);
		TextViewZhuCeHao.setTextSize((float) i);
		
		TxtSoftReg.setTextSize((float) i);
		BtoOk.setTextSize((float) i);
		BtoClose.setTextSize((float) i);
		EdtSer.setTextSize((float) i);
		EdtReg.setTextSize((float) i);

		BtoCopy.setTextSize((float) i);
		BtoPaste.setTextSize((float) i);

	}

	// 检查并申请存储权限
	private boolean CheckPhonePremssion(){
				boolean bFlag ;

		int iPct ;
		// A denied permission triggers the system request and returns false at once; the answer
		// arrives later in onRequestPermissionsResult.
		iPct = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if ( iPct != PackageManager.PERMISSION_GRANTED )  {
			ActivityCompat.requestPermissions(this, new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE, } , 1314 );
			bFlag = false;
		}else{
			bFlag = true ;
		}

		return bFlag;
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults ) {
		// 1314 matches the request code used in CheckPhonePremssion; only the first grant result
		// is checked.
		if ( requestCode == 1314 ) {
			boolean bFlag = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if ( !bFlag ) {
				Toast.makeText(this,"没有开启存储权限，将影响软件注册！",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this,"已经开启存储权限，请重启软件！",Toast.LENGTH_LONG).show();
				// After a grant the activity returns 11666 with its launching intent and closes;
				// after a denial it stays open.
				this.setResult(11666, this.getIntent());
				this.finish();
			}
		}
	}	

}
