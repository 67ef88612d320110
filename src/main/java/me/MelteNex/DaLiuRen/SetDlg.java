/*
 * A settings screen that loads each saved option from the "xa_daliuren" preferences into spinners
 * and an edit box, then writes them back when BtoSet is pressed. Most spinners store their
 * selected position as-is; the two font-size spinners store the position plus a fixed offset. The
 * background color is picked in BkColorDlg and comes back through onActivityResult. It is kept in
 * m_iColor until it is saved. Saving also updates Global.MyMenuHei and Global.BkColor, then
 * returns main.Ret_Set_Ok to the caller.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SetDlg extends Activity implements View.OnClickListener {

	private Spinner SpnDate, SpnGuiRen, SpnYueJiang, SpnHengColor, SpnSheHai;
	/**
	 * Background color, loaded in onCreate and replaced by onActivityResult; it reaches the
	 * preferences and Global.BkColor only on a successful BtoSet.
	 */
	private int m_iColor;
	private EditText  EdtMenuHei;
	private Spinner SpnFontSize, SpnUiFontSize;
	private Button BtoSet, BtoCancel, BtoBkColor;
	private TextView TxtMenuHei;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);

		SpnDate = findViewById(R.id.SpnSelDate);
		SpnGuiRen = findViewById(R.id.SpnGuiRen);
		SpnYueJiang = findViewById(R.id.SpnYueJiang);
		SpnHengColor = findViewById(R.id.SpnHengColor);
		SpnSheHai = findViewById(R.id.SpnSheHai);
		
		BtoSet = findViewById(R.id.BtoSet);
		BtoCancel = findViewById(R.id.BtoCancel);

		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

		BtoBkColor = findViewById(R.id.BtoBkColor);

		BtoBkColor.setOnClickListener(this);

		// For these five spinners the saved int is the entry position, so reordering or inserting
		// entries changes what existing saved values mean.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.add("甲戊庚牛羊");
		adapter.add("甲羊戊庚牛");
		SpnGuiRen.setAdapter(adapter);

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter1.add("北京时间　");
		adapter1.add("真太阳时　");
		adapter1.add("地方时　　");
		SpnDate.setAdapter(adapter1);

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.add("以中气定");
		adapter2.add("以节入定");
		SpnYueJiang.setAdapter(adapter2);

		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter3.add("直取孟仲季");
		adapter3.add("算涉害深浅");
		SpnSheHai.setAdapter(adapter3);

		ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter4.add("彩色　　");
		adapter4.add("黑白　　");
		SpnHengColor.setAdapter(adapter4);

		SpnFontSize = findViewById(R.id.SpnFontSize);
		ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String sTmp;
		// Positions 0..144 hold sizes 6..150, so the saved fontsize is position + 6 and a saved 20
		// maps back to position 14.
		for (int i = 6; i <= 150; i++) {
			sTmp = String.format("%d号", i);
			adapter5.add(sTmp);
		}
		SpnFontSize.setAdapter(adapter5);
		
		SpnUiFontSize = findViewById(R.id.SpnUiFontSize);
		ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Position 0 is the default entry, saved as 5; position p from 1 up is size p + 5, so
		// position 1 ("6号") saves 6.
		adapter6.add("默认");
		for (int i = 6; i <= 150; i++) {
			sTmp = String.format("%d号", i);
			adapter6.add(sTmp);
		}
		SpnUiFontSize.setAdapter(adapter6);

		// Every dialog here reads the same file and key names, so a key renamed in one place must
		// be renamed everywhere.
		SharedPreferences sharedPrefs = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		// Reverses the +5 offset: the fallback 5 lands on position 0, the default entry.
		SpnUiFontSize.setSelection(sharedPrefs.getInt("uisize",5)-5);
		SpnFontSize.setSelection(sharedPrefs.getInt("fontsize",Global.G_DefFontSize) - 6);
		SpnDate.setSelection(sharedPrefs.getInt("idate", 0));
		SpnGuiRen.setSelection(sharedPrefs.getInt("gui157", 0));
		SpnYueJiang.setSelection(sharedPrefs.getInt("yuejiang", 0));
		// iHengColor falls back to position 1, unlike the other spinners, which fall back to 0.
		SpnHengColor.setSelection(sharedPrefs.getInt("iHengColor", 1));
		SpnSheHai.setSelection(sharedPrefs.getInt("iSheHai", 0));
		
		EdtMenuHei = findViewById(R.id.EdtMenuHei);
		TxtMenuHei = findViewById(R.id.TextViewMenuHei);
		
		int iMenuHei = sharedPrefs.getInt("menuHei", Global.G_DefMenuHei);
		EdtMenuHei.setText(String.format("%d", iMenuHei));
		m_iColor = sharedPrefs.getInt("iBkColor",Global.BkColor_Def);
		// Uses the saved uisize, not the spinner, so a newly chosen UI size shows the next time a
		// dialog opens.
		UiSetTextSize();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code keeps the previous color, and nothing is saved here.
		if (resultCode == main.Ret_Set_BkColor) {
			m_iColor = data.getIntExtra("iBkColor", Global.BkColor_Def);
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel writes nothing and sets no result.
		if (v == BtoCancel) this.finish();
		if (v == BtoBkColor) {
			Intent i = new Intent(this, BkColorDlg.class);
			i.putExtra("iBkColor", m_iColor);
			// The same constant serves as request code here and as the result code checked in
			// onActivityResult.
			this.startActivityForResult(i, main.Ret_Set_BkColor);
		}
		if (v == BtoSet) {
			SharedPreferences.Editor PrefsEditor = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE).edit();
			PrefsEditor.putInt("uisize",SpnUiFontSize.getSelectedItemPosition()+5);
			PrefsEditor.putInt("fontsize", SpnFontSize.getSelectedItemPosition() + 6);
			PrefsEditor.putInt("idate", SpnDate.getSelectedItemPosition());
			PrefsEditor.putInt("gui157", SpnGuiRen.getSelectedItemPosition());
			PrefsEditor.putInt("yuejiang", SpnYueJiang.getSelectedItemPosition());
			PrefsEditor.putInt("iHengColor", SpnHengColor.getSelectedItemPosition());
			PrefsEditor.putInt("iSheHai", SpnSheHai.getSelectedItemPosition());
			PrefsEditor.putInt("iBkColor", m_iColor);
			
			// The puts above are only staged. Returning before commit leaves the saved preferences
			// and both globals unchanged.
			String sTxt = EdtMenuHei.getText().toString().trim();
			if ( sTxt.length() < 1 ) {
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return ;
			} 
			int iMenuHei;
			try {
				iMenuHei = Integer.parseInt(sTxt);
			} catch (NumberFormatException e) {
				// not a number: falls into the range message below
				iMenuHei = 0;
			}
			// Both ends are inclusive: 30 and 400 pass, while 29 or 401 show the toast and abort
			// the save.
			if ( iMenuHei >= 30 && iMenuHei <= 400 ) {
				
			} else {
				Toast.makeText(this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return ;
			}

			PrefsEditor.putInt("menuHei", iMenuHei);
			// Only these two globals are refreshed directly. Other settings are read back from the
			// preferences by their users.
			Global.MyMenuHei = iMenuHei; 
			Global.BkColor = m_iColor;
			
			// commit writes synchronously, so the caller sees the new values once it gets the
			// result.
			PrefsEditor.commit();
			// Returns the launching intent unchanged along with main.Ret_Set_Ok.
			this.setResult(main.Ret_Set_Ok, this.getIntent());
			this.finish();
		}
	}

	/**
	 * Applies the saved uisize to the labels, buttons and edit box. The views not listed here keep
	 * their layout sizes.
	 */
	private void UiSetTextSize() {
		int iSize;

		SharedPreferences sharedPrefs = this.getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		iSize = sharedPrefs.getInt("uisize",5);
		// 5 is the default entry's saved value, meaning the layout's own sizes stay.
		if( iSize == 5 ) return ;

		TextView TextViewGuiRen = findViewById(R.id.TextViewGuiRen);
		TextView TextViewPanFont = findViewById(R.id.TextViewPanFont);
		TextView TextViewUiFont = findViewById(R.id.TextViewUiFont);
		TextView TextViewYueJiang = findViewById(R.id.TextViewYueJiang);
		TextView TextViewTime = findViewById(R.id.TextViewTime);

		TextViewPanFont.setTextSize(iSize);
		TextViewUiFont.setTextSize(iSize);
		TextViewGuiRen.setTextSize(iSize);
		TextViewYueJiang.setTextSize(iSize);
		TextViewTime.setTextSize(iSize);

		BtoSet.setTextSize(iSize);
		BtoCancel.setTextSize(iSize);
		
		EdtMenuHei.setTextSize(iSize);
		TxtMenuHei.setTextSize(iSize);

		
	}
	
}
