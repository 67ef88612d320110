/*
 * Lists the case categories; tapping one returns its name as Select_Class_Name with
 * Ret_Select_Class and closes the dialog. New opens InputBoxDlg, adds the entered name with
 * AddClass and reloads the list, leaving the dialog open. Cancel closes without setting any
 * result.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

// --------------------------------------------------------------------
// 功能：保存案例时选择案例类别，点击类别即返回
// --------------------------------------------------------------------
public class SelectClassDlg extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button BtoNew, BtoCancel;
	private ListView LstClass;
	private ArrayList<String> m_class = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectclass);
		setTitle("点击类别，保存案例");

		LstClass = findViewById(R.id.LstClass);
		LstClass.setOnItemClickListener(this);
		BtoNew = findViewById(R.id.BtoNewClass);
		BtoNew.setOnClickListener(this);
		BtoCancel = findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		UiSetTextSize();
		ShowClass();
	}

	// 读取案例类别到列表
	private void ShowClass() {
		// The list is still shown after a failed read, with whatever ReadClass left in m_class.
		if(!main.g_record.ReadClass(m_class))
			Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
		LstClass.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent dt = getIntent();
		// pos indexes m_class directly because the adapter wraps that same list.
		dt.putExtra("Select_Class_Name", m_class.get(pos));
		setResult(main.Ret_Select_Class, dt);
		finish();
	}

	@Override
	public void onClick(View v) {
		// 取消不设置结果，主窗口不保存
		if(v == BtoCancel)
			finish();
		if(v == BtoNew) {
			Intent it = new Intent(this, InputBoxDlg.class);
			it.putExtra("InputBox_Title", "新建类别");
			it.putExtra("InputBox_Hint", "输入新的类别名称：");
			it.putExtra("InputBox_Value", "");
			// The request code is not checked later; onActivityResult tests only the result code.
			startActivityForResult(it, InputBoxDlg.InputBoxDlg_Ret);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != InputBoxDlg.InputBoxDlg_Ret)
			return;
		// The name is normalized by Global.CorrectStr with 10; an empty result is rejected, and
		// AddClass reports its own failures in g_sInfo.
		String s = Global.CorrectStr(data.getStringExtra("InputBox_Return"), 10);
		if(s.length() == 0)
			Toast.makeText(this, "类别名称无效！", Toast.LENGTH_LONG).show();
		else if(!main.g_record.AddClass(s))
			Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
		// Reloaded in every case, so a newly added category appears at once.
		ShowClass();
	}

	// 设置文字大小，5 表示用布局的大小
	private void UiSetTextSize() {
		// 5 means the layout's own sizes are kept.
		SharedPreferences pf = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		int size = pf.getInt("uisize", 5);
		if(size == 5)
			return;
		BtoNew.setTextSize(size);
		BtoCancel.setTextSize(size);
	}
}
