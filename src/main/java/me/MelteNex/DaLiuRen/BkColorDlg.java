/*
 * Lets the user pick a background color from a spinner of preset colors or with red, green and
 * blue sliders, then hands it back to the launching activity. The starting color arrives as the
 * "iBkColor" intent extra and is split across the sliders. Each slider change rebuilds m_iColor in
 * onProgressChanged and paints the preview text view. Picking a preset moves the sliders, which in
 * turn refresh the preview. OK rebuilds the color from the slider positions and returns it with
 * result code main.Ret_Set_BkColor.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class BkColorDlg extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Working ARGB color shown in the preview; onProgressChanged edits one channel at a time in
	 * it, so it must always hold the other channels' current values.
	 */
	private int m_iColor;
	/**
	 * Presets in the same order as colorName; colorName has one extra last entry for a custom
	 * color, so spinner position 12 has no preset.
	 */
	final int[] colorArr = new int[]{
			Color.LTGRAY, Color.GRAY, Color.rgb(255, 248, 220), Color.rgb(255, 255, 224),
			Color.rgb(204, 255, 204), Color.rgb(204, 229, 255), Color.rgb(135, 206, 235), Color.rgb(255, 192, 203),
			Color.rgb(230, 230, 250), Color.YELLOW, Global.BkColor_Def, Color.CYAN
	};
	final String[] colorName = new String[]{   
			"浅灰","灰色","米黄","浅黄",
			"浅绿","浅蓝","天蓝","粉红","淡紫",
			"黄色","白色(默认)","青色","自定义"	
	};				
	
	private Button BtoOk,BtoCancel,BtoDef;
	private int m_iTextSize=0;
	/**
	 * Counts spinner selection callbacks; SelColor applies a preset only from the second callback
	 * on, so the first callback after setup does not overwrite the sliders loaded from the intent.
	 */
	private int	m_iSelColor = 0;
	private Spinner SpnColor;
	private SeekBar seekRed,seekGreen,seekBlue;
	private TextView  txtColor;
	private CheckBox ChkImg;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bkcolor);
		m_iColor = Color.rgb(128, 128, 128);
		
		SpnColor = findViewById(R.id.SpnConstColor);	
		
		BtoOk = findViewById(R.id.BtoColorOk);
		BtoOk.setOnClickListener(this);
		BtoCancel = findViewById(R.id.BtoColorClose);
		BtoCancel.setOnClickListener(this);
		BtoDef = findViewById(R.id.BtoColorDef);
		BtoDef.setOnClickListener(this);
		
		seekRed = findViewById(R.id.seekBarRed);
		seekRed.setOnSeekBarChangeListener(this);
		seekGreen = findViewById(R.id.seekBarGreen);
		seekGreen.setOnSeekBarChangeListener(this);
		seekBlue = findViewById(R.id.seekBarBlue);
		seekBlue.setOnSeekBarChangeListener(this);
		
		txtColor = findViewById(R.id.TextViewColor);
		ChkImg = findViewById(R.id.ChkBkImg);
		// Hidden and disabled here, yet its checked state is still returned as "iBkColorImg" when
		// OK is pressed.
		ChkImg.setVisibility(View.GONE);
		ChkImg.setEnabled(false);

		// Runs before the adapter is built because it sets m_iTextSize, which the adapter copies.
		UiSetTextSize();
		//Spinner 适配器
		String[] arrColorName = new String[colorName.length];
		for(int i=0;i<colorName.length;i++){
			arrColorName[i] = colorName[i];
		}
		MySpinnerAdapter adapterColor = new MySpinnerAdapter(this, 
				android.R.layout.simple_spinner_item,arrColorName);
		adapterColor.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);	
		adapterColor.g_iTextSize = m_iTextSize; 
		SpnColor.setAdapter(adapterColor);		
		//获取原颜色选项
		int iBkColor= 0;
		iBkColor = getIntent().getIntExtra("iBkColor", Global.BkColor_Def);
		// Multiplication binds tighter than &, so the mask is 0xFF0000: for 0xFFFFF8DC red becomes
		// 255. Each setProgress that changes a value fires onProgressChanged, which updates
		// m_iColor and the preview.
		seekRed.setProgress((iBkColor & 0xFF * 0x10000)>>16);
		seekGreen.setProgress((iBkColor & 0xFF * 0x100)>>8);
		seekBlue.setProgress(iBkColor & 0xFF );	
		// A color not among the presets selects the last, custom entry.
		SpnColor.setSelection(SelectColorItem(iBkColor));

		ChkImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				EnabledColor(!ChkImg.isChecked());
			}   
		});
		//下拉选择颜色处理
		SpnColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				m_iSelColor++;
				SelColor(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}	
		});	
    }  
	
	//查选所选择的颜色是哪一项
	private int SelectColorItem(int iBkColor){
		// Linear search over colorArr; with no match, i ends at 12 and the method returns
		// colorName.length-1, also 12, the custom entry.
		int i = 0;
		for(i=0;i<colorArr.length;i++){
			if(iBkColor == colorArr[i]){
				break;
			}	
		}
		return i<colorArr.length?i:colorName.length-1;
	}
	
	private void EnabledColor(boolean bEnabled){
		// Switches all color controls together, driven by the image checkbox.
		SpnColor.setEnabled(bEnabled);
		seekRed.setEnabled(bEnabled);
		seekGreen.setEnabled(bEnabled);
		seekBlue.setEnabled(bEnabled);
	}
	
	//下拉选择Spinner的选择项时的处理
	private void SelColor(int index){
		// Negative positions and the custom entry carry no preset, so the sliders stay as they
		// are.
		if( index<0 || index==colorName.length-1){
			return;
		}
		if(m_iSelColor > 1){
			m_iColor = colorArr[index];
			seekRed.setProgress((m_iColor & 0xFF * 0x10000)>>16 );
			seekGreen.setProgress((m_iColor & 0xFF * 0x100)>>8);
			seekBlue.setProgress(m_iColor & 0xFF );
		}
	}

	@Override
	public void onClick(View src) {
		// There is no return after finish(), so the later checks still run, but src can equal only
		// one button.
		if(src == BtoCancel){
			finish();
		}
		
		if(src == BtoDef){
			// Position 10 holds Global.BkColor_Def in colorArr, so spinner and sliders agree.
			SpnColor.setSelection(10);
			m_iColor = Global.BkColor_Def;
			seekRed.setProgress((m_iColor & 0xFF * 0x10000)>>16);
			seekGreen.setProgress((m_iColor & 0xFF * 0x100)>>8);
			seekBlue.setProgress((m_iColor & 0xFF ) );
		}
		
		if(src == BtoOk){
			// Alpha is forced to opaque: sliders at 255, 248 and 220 give 0xFFFFF8DC.
			m_iColor =seekRed.getProgress() << 16 
					| seekGreen.getProgress() << 8 | seekBlue.getProgress() | 0xff000000;
			// The result travels in the same intent that started this activity, with the image
			// flag sent as 1 or 0.
			Intent IT = getIntent();
			IT.putExtra("iBkColor", m_iColor);  
			IT.putExtra("iBkColorImg",ChkImg.isChecked()?1:0);
			setResult(main.Ret_Set_BkColor, IT);
			finish();
		}
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int iRed=0,iGreen=0,iBlue=0;
		//获取颜色进度值
		if(seekBar == seekRed) {
			// Each mask keeps every channel except the one this slider owns; the red mask 0xFFFF
			// also drops alpha, which is restored below.
			iRed = 0xffff;
		}
		if(seekBar == seekGreen) {
			iGreen = 0xff00ff;
		}
		if(seekBar == seekBlue) {
			iBlue = 0xffff00;
		}
		
		// Example: m_iColor 0xFF808080 with red moved to 200 gives 0x8080 after the mask, then
		// 0xC88080 after the OR, and 0xFFC88080 once alpha is added.
		m_iColor = (iRed | iGreen | iBlue) & m_iColor;
		
		//设置进度值
		if(seekBar == seekRed) iRed = (progress<<16);
		if(seekBar == seekGreen) iGreen = (progress<<8);
		if(seekBar == seekBlue) iBlue = progress;
		
		m_iColor |= iRed|iGreen|iBlue;
		
		//设置颜色显示
		m_iColor |= 0xff000000;
		txtColor.setBackgroundColor(m_iColor);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	private void UiSetTextSize() {
		// A "uisize" of 5 keeps the layout's sizes and leaves m_iTextSize at 0; any other value is
		// applied to the labels, buttons and checkbox.
		SharedPreferences SP = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		m_iTextSize = 0;
		int iSize = SP.getInt("uisize", 5);
		if (iSize == 5) {
			return;
		}
		m_iTextSize = iSize;
		
		TextView ctrl;
			
		ctrl = findViewById(R.id.TextViewRed);  
		ctrl.setTextSize(m_iTextSize);
		ctrl = findViewById(R.id.TextViewGreen);
		ctrl.setTextSize(m_iTextSize);
		ctrl = findViewById(R.id.TextViewBlue);
		ctrl.setTextSize(m_iTextSize);
		ctrl = findViewById(R.id.TextViewColor);
		ctrl.setTextSize(m_iTextSize);
		
		BtoDef.setTextSize(m_iTextSize);
		BtoOk.setTextSize(m_iTextSize);
		BtoCancel.setTextSize(m_iTextSize);
		BtoCancel.setTextSize(m_iTextSize);
		ChkImg.setTextSize(m_iTextSize);
	}
}
