/*
 * Shows the showqrcode layout with one close button that finishes the activity, resizing that
 * button's text to the saved uisize.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ShowQrCodeDlg extends Activity implements View.OnClickListener  {

	private Button BtoClose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.showqrcode);

		BtoClose = findViewById(R.id.BtoQrClose) ;
		BtoClose.setOnClickListener(this);

		UiSetTextSize();
	}

	@Override
	public void onClick(View v) {
		if(v == BtoClose) this.finish();
	}
	
	private void UiSetTextSize(){
		int iSize; 
		
		SharedPreferences sharedPrefs = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		 iSize = sharedPrefs.getInt("uisize",5);
		 // 5 is SetDlg's saved value for the default entry, leaving the layout size in place.
		 if( iSize == 5 ) return;
		 
		 BtoClose.setTextSize(iSize);
	}


}
