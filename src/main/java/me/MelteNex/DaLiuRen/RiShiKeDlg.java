/*
 * Dialog for picking a day, an hour and a jiang value from three spinners, preselected from the
 * "ri1", "shi1" and "jiang1" extras and returned under the same keys with result code
 * InputDlg.Input_RiShiKe. The day spinner holds 60 entries pairing a Global.TianGan and a
 * Global.DiZhi element, in blocks of six, each followed by a separator row, so its positions run 0
 * to 69. The other two spinners hold the twelve DiZhi entries starting from index 1, so a position
 * and the index it returns differ by one modulo 12.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class RiShiKeDlg extends Activity implements View.OnClickListener {
	
    private Spinner SpnRi,SpnShi,SpnJiang;
	private Button BtoOk,BtoCancel;
	
	//当Activity第一次创建时，系统都会调用Activity类的onCreate()方法，因此需要实现此方法。
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rishike);

		SpnRi = this.findViewById(R.id.SpnRi1);
		SpnShi = this.findViewById(R.id.SpnShi1);
		SpnJiang = this.findViewById(R.id.SpnJiang1);
		BtoOk = this.findViewById(R.id.BtoQiKe1);
		BtoCancel = this.findViewById(R.id.BtoCancel_1);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
				
		//初始化选择下拉列表
		ArrayAdapter adapterRi = new ArrayAdapter(this, 
				android.R.layout.simple_spinner_item);
		adapterRi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter adapterShi = new ArrayAdapter(this, 
				android.R.layout.simple_spinner_item);
		adapterShi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter adapterJiang = new ArrayAdapter(this, 
				android.R.layout.simple_spinner_item);
		adapterJiang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// For day i (1-60), block g=(i-1)/6 and slot p=(i-1)%6: even blocks use TianGan g/2*2+1
		// with odd DiZhi 2p+1, odd blocks use TianGan (g/2*2+2)%10 with even DiZhi (2p+2)%12. E.g.
		// i=1 gives 1,1; i=12 gives 2,0; i=55 gives 0,2; each TianGan index fills one block,
		// giving 60 distinct pairs.
		for (int i=1; i<=60; i++) {
			int iGroup = (i-1) / 6;
			int iPos = (i-1) % 6;
			int iGan, iZhi;
			if (iGroup % 2 == 0) {
				iGan = iGroup/2*2+1;
				iZhi = iPos*2+1;
			} else {
				iGan = (iGroup/2*2+2) % 10;
				iZhi = (iPos*2+2) % 12;
			}
			adapterRi.add(String.format("%s%s日", 
					Global.TianGan[iGan], 
					Global.DiZhi[iZhi]));
			// A separator after every sixth day makes each block take seven positions, with
			// separators at positions 6, 13, and so on up to 69.
			if (i % 6 == 0)
				adapterRi.add("----------");
				
			if (i <= 12) { // 日是每6天包含一个旬空，时十二辰和月将每12个周期
				// Position k holds DiZhi[(k+1)%12], so index 0 sits last, at position 11.
				adapterShi.add(String.format("%s时", Global.DiZhi[i%12]));
				adapterJiang.add(String.format("%s将", Global.DiZhi[i%12]));
			}

		}

		// Apply the Adapter to the spin Widget
		SpnRi.setAdapter(adapterRi);
		SpnShi.setAdapter(adapterShi);
		SpnJiang.setAdapter(adapterJiang);

		// 恢复缺省选择
		SpnRi.setSelection(getIntent().getIntExtra("ri1", 1));
		// Converts a DiZhi index to a position: index 1 (the default) gives position 0, and index
		// 0 gives (0-1+12)%12 = 11.
		SpnShi.setSelection((getIntent().getIntExtra("shi1", 1) - 1 + 12) % 12);
		SpnJiang.setSelection((getIntent().getIntExtra("jiang1", 1) - 1 + 12) % 12);

		// Runs after the adapters are set and resizes only the labels and buttons; spinner items
		// keep their layout size.
		UiSetTextSize();
	}  
	
	@Override
	public void onClick(View v) {  
		if (v == BtoCancel) {  
			setResult(RESULT_CANCELED);
			finish();  
		}
		if (v == BtoOk) {
			// The launching intent is reused, so extras passed in come back to the caller, with
			// these three overwritten.
			Intent dataIntent = getIntent();
			int iRi = SpnRi.getSelectedItemPosition();
			// Positions with remainder 6 modulo 7 are separator rows; the dialog stays open until
			// an actual day is chosen.
			if (iRi % 7 == 6) {
				Toast.makeText(this, "请选择一个干支！", Toast.LENGTH_LONG).show();
				return;
			}
			dataIntent.putExtra("ri1", iRi);
			// Inverse of the mapping in onCreate: position 11 returns DiZhi index 0, and position
			// 0 returns 1.
			dataIntent.putExtra("shi1", (SpnShi.getSelectedItemPosition() + 1) % 12);
			dataIntent.putExtra("jiang1",(SpnJiang.getSelectedItemPosition() + 1) % 12);
			setResult(InputDlg.Input_RiShiKe, dataIntent); 
			finish();
		}
	}

	//-------------------------------------------------------------------
	// 功能：设置文字大小
	//-------------------------------------------------------------------
	private void UiSetTextSize() {
		SharedPreferences preferences = getSharedPreferences("xa_daliuren", Activity.MODE_PRIVATE);
		// "uisize" 5 means unchanged.
		int size = preferences.getInt("uisize", 5);
		if (size == 5)
			return;
		TextView textViewZhanRi = this.findViewById(R.id.TextViewZhanRi2);
		TextView textViewZhanShi = this.findViewById(R.id.TextViewZhanShi2);
		TextView textViewYueJiang = this.findViewById(R.id.TextViewYueJiang2);
		textViewZhanRi.setTextSize(size);
		textViewZhanShi.setTextSize(size);
		textViewYueJiang.setTextSize(size);  	
		BtoOk.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
