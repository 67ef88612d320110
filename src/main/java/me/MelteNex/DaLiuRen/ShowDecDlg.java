/*
 * Displays the text held in main.m_liuRen.m_sMerge when the activity opens, and reads it again
 * each time BtoDec is pressed, so it shows whatever that shared object holds at that moment.
 * BtoRet closes the activity.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ShowDecDlg extends Activity implements View.OnClickListener  {

	private Button BtoDec, BtoRet;

	private TextView TxtDec; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.showdec);

		BtoDec = findViewById(R.id.BtoShowDec);
		BtoRet = findViewById(R.id.BtoRetDec);
		TxtDec = findViewById(R.id.TxtShowDec);
		
		BtoDec.setOnClickListener(this);
		BtoRet.setOnClickListener(this);
		
		UiSetTextSize();
		TxtDec.setText(main.m_liuRen.m_sMerge);
	}

	
	@Override
	public void onClick(View v) {
		if (v == BtoRet)
			this.finish();
		if (v == BtoDec)
			TxtDec.setText(main.m_liuRen.m_sMerge);

	}
	
	private void UiSetTextSize(){
		int iSize; 
		
		SharedPreferences sharedPrefs = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		 iSize = sharedPrefs.getInt("uisize",5);
		 // 5 is what SetDlg saves for its default entry, so the layout sizes are left alone.
		 if( iSize == 5 ) return;
		 
		 BtoDec.setTextSize(iSize);
		 BtoRet.setTextSize(iSize);
		 TxtDec.setTextSize(iSize);
		
	}

}
