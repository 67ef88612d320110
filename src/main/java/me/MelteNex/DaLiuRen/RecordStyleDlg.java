/*
 * Shows two spinners for how the record history is displayed (by category or as a list) and how it
 * is sorted, preselected from the "tree_style" and "tree_sort" preferences. OK saves both
 * positions back to those preferences and also returns them as the "TreeStyle" and "TreeSort"
 * extras with result code main.Ret_RecordStyle. Cancel closes without setting a result.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

// --------------------------------------------------------------------
// 功能：历史记录显示风格对话框
// --------------------------------------------------------------------
public class RecordStyleDlg extends Activity implements View.OnClickListener {

	// Ui Variable
	private Button BtoOk,BtoCancel;
	private Spinner SpnStyle,SpnSort;
	/**
	 * Text size handed to both spinner adapters; it is 0 when the saved UI size is the default 5.
	 */
	private int m_iTextSize=0;

	// --------------------------------------------------------------------
	// When the activity starts up or becomes active again (i.e.resume), 
	// onCreate - onStart - onResume
	// --------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordstyle);

		// UI Variable
		SpnStyle = this.findViewById(R.id.SpnStyle);
		SpnSort  = this.findViewById(R.id.SpnSort );
		BtoOk = this.findViewById(R.id.BtoOk);
		BtoOk.setOnClickListener(this);
		BtoCancel = this.findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		 
		// Must run before SetComponent, which copies m_iTextSize into the adapters.
		UiSetTextSize();
		SetComponent();
	}
	
	//--------------------------------------------------------------------
	// 设置窗口的下拉列表及缺省选项
	//--------------------------------------------------------------------
	private void SetComponent() {
		
		// 列表显示，包含样式和排序
		String[] sSpin_Style = new String[] { "分类显示", "列表显示"};
		MySpinnerAdapter spinStyle = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, sSpin_Style);
		spinStyle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinStyle.g_iTextSize = m_iTextSize;
		SpnStyle.setAdapter(spinStyle);

		// Settings are saved as positions in these arrays, e.g. sort 1 means descending by time,
		// so reordering the labels changes what stored values mean.
		String[] sSpin_Sort = new String[] { "无排序", "时间降序（近-远）", "时间升序（远-近）", "姓氏升序（a-z）", "姓氏降序（z-a）"};
		MySpinnerAdapter spinSort = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, sSpin_Sort);
		spinSort.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinSort.g_iTextSize = m_iTextSize;
		SpnSort.setAdapter(spinSort);

		// 恢复记录的分类方式
		SharedPreferences preferences = getSharedPreferences("xa_daliuren", Activity.MODE_PRIVATE);
		// Defaults when nothing is saved yet: style 1 (list display) and sort 0 (no sorting).
		SpnStyle.setSelection(preferences.getInt("tree_style", 1));
		SpnSort.setSelection(preferences.getInt("tree_sort", 0));
	}
	
	//--------------------------------------------------------------------
	// 保存记录显示风格
	//--------------------------------------------------------------------
	private void SaveSet(int iStyle, int iSort) {
		SharedPreferences preferences = getSharedPreferences("xa_daliuren", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("tree_style", iStyle);
		editor.putInt("tree_sort" , iSort);
		// commit writes synchronously, so the values are stored before the dialog finishes.
		editor.commit();
	}
	
	@Override  
	public void onClick(View v) {  
		if (v == BtoCancel) {  
			// No setResult here, so the caller receives the default canceled result.
			finish();  
		}
		if (v == BtoOk) {
			// The launching intent is reused as the result, so any extras it carried go back to
			// the caller along with the two new ones.
			Intent dataIntent = getIntent();
			int iStyle = SpnStyle.getSelectedItemPosition();
			int iSort  = SpnSort.getSelectedItemPosition();
			SaveSet(iStyle, iSort);
			dataIntent.putExtra("TreeStyle", iStyle);
			dataIntent.putExtra("TreeSort" , iSort);
			setResult(main.Ret_RecordStyle, dataIntent); 
			finish();
		}
	}
	
	//-------------------------------------------------------------------
	// 功能：设置文字大小
	//-------------------------------------------------------------------
	private void UiSetTextSize() {
		SharedPreferences preferences = getSharedPreferences("xa_daliuren", Activity.MODE_PRIVATE);
		int size = preferences.getInt("uisize", 5);
		// Reset first so the adapters get 0 whenever the size is unchanged.
		this.m_iTextSize = 0;  
		if (size == 5)
			return;
		this.m_iTextSize = size;  
		BtoOk.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
