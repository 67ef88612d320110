/*
 * Builds a search from the form and fills main.g_dataId with the matching case ids. A non-empty
 * keyword box runs FuzzySearch on the split words, plus the chosen category name. Otherwise the
 * form fields go into the shared DataRecordDlg.m_search for SearchData. With results, g_dataId is
 * replaced and the dialog returns Ret_SearchData with classInd. With none, g_dataId is left
 * unchanged and the dialog stays open.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

// --------------------------------------------------------------------
// 功能：搜索案例，按条件（姓名、年份、事项、类别）或按多个关键词模糊查找
// --------------------------------------------------------------------
public class SearchDlg extends Activity implements View.OnClickListener {
	private Spinner SpnClass;
	private EditText EdtName, EdtYear1, EdtYear2, EdtEvent, EdtKey;
	private Button BtoOk, BtoCancel;
	/**
	 * Because the placeholder is inserted at 0, a spinner position is also the index into m_class.
	 */
	private ArrayList<String> m_class = new ArrayList<String>();	// 0 是全部类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setTitle("搜索案例");

		SpnClass = findViewById(R.id.SpnSearchClass);
		EdtName = findViewById(R.id.EdtSearchName);
		EdtYear1 = findViewById(R.id.EdtSearchYear1);
		EdtYear2 = findViewById(R.id.EdtSearchYear2);
		EdtEvent = findViewById(R.id.EdtSearchEvent);
		EdtKey = findViewById(R.id.EdtSearchKey);
		BtoOk = findViewById(R.id.BtoOk);
		BtoOk.setOnClickListener(this);
		BtoCancel = findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		UiSetTextSize();

		main.g_record.ReadClass(m_class);
		m_class.add(0, "全部类别");
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, m_class);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SpnClass.setAdapter(ad);
		// Restores the category chosen last time; 0 or an out-of-range value keeps the first
		// entry.
		int ind = getIntent().getIntExtra("classInd", 0);
		if(ind > 0 && ind < m_class.size())
			SpnClass.setSelection(ind);
	}

	private String Text(EditText e) {
		return e.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// There is no return here, but the v != BtoOk check below ends the method for Cancel.
		if(v == BtoCancel)
			finish();
		if(v != BtoOk)
			return;

		ArrayList<Integer> index = new ArrayList<Integer>();
		int iClass = SpnClass.getSelectedItemPosition();
		String s = Text(EdtKey);
		if(s.length() > 0) {
			// 填了关键词，只按关键词模糊查找
			ArrayList<String> ls = new ArrayList<String>(Arrays.asList(s.split("[\\s　]+")));
			if(iClass > 0)
				ls.add(m_class.get(iClass));
			main.g_record.FuzzySearch(ls, index);
		} else {
			TSearchData sd = DataRecordDlg.m_search;
			// m_search is a shared static object, so it is zeroed first or criteria from an
			// earlier search would remain.
			sd.ZeroData();
			sd.sheng = -1;
			if((s = Text(EdtName)).length() > 0) {
				sd.Iname = 1;
				Global.StrCpy(sd.name, s.toCharArray());
			}
			if((s = Text(EdtEvent)).length() > 0) {
				sd.Ievent = 1;
				Global.StrCpy(sd.event, s.toCharArray());
			}
			if(iClass > 0) {
				sd.Icname = 2;
				Global.StrCpy(sd.cname, m_class.get(iClass).toCharArray());
			}
			// 只填一个年份时，只搜这一年
			String s1 = Text(EdtYear1), s2 = Text(EdtYear2);
			if(s1.length() + s2.length() > 0) {
				sd.Bdate = true;
				// If only one year is filled it is used for both ends, e.g. only Year2 "1990"
				// gives y1 = y2 = 1990; non-numeric text gives 0.
				sd.y1 = (short)Global.StrToIntDef(s1.length() > 0 ? s1 : s2, 0);
				sd.y2 = (short)Global.StrToIntDef(s2.length() > 0 ? s2 : s1, 0);
			}
			main.g_record.SearchData(sd, index);
		}
		if(index.size() == 0) {
			Toast.makeText(this, "没有找到符合条件的案例！", Toast.LENGTH_LONG).show();
			return;
		}
		// Replaced only when something was found, so a failed search leaves the previous list
		// intact.
		main.g_dataId.clear();
		main.g_dataId.addAll(index);
		Intent dt = getIntent();
		dt.putExtra("classInd", iClass);
		setResult(main.Ret_SearchData, dt);
		finish();
	}

	// 设置文字大小，5 表示用布局的大小
	private void UiSetTextSize() {
		SharedPreferences pf = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		int size = pf.getInt("uisize", 5);
		if(size == 5)
			return;
		EdtName.setTextSize(size);
		EdtYear1.setTextSize(size);
		EdtYear2.setTextSize(size);
		EdtEvent.setTextSize(size);
		EdtKey.setTextSize(size);
		BtoOk.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
