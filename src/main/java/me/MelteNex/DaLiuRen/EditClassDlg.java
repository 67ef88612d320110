/*
 * Shows the case categories from main.g_record in a single-choice list and lets the user add,
 * rename or delete one. Add and rename open InputBoxDlg with request code 1 or 2. The reply comes
 * back in onActivityResult, which checks the name and writes it. On a rename it also moves every
 * case of the old category to the new name. Each successful change goes through Modified, which
 * flags ClassModify on the result intent and reloads the list, while delete rewrites the whole
 * list with SaveClass.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

// --------------------------------------------------------------------
// 功能：案例类别的添加、改名、删除
// --------------------------------------------------------------------
public class EditClassDlg extends Activity implements View.OnClickListener {
	private Button BtoAdd, BtoRename, BtoDel, BtoRet;
	private ListView LstClass;
	private ArrayList<String> m_class = new ArrayList<String>();
	/**
	 * Set when Rename is clicked and read back in onActivityResult for request 2, so it must be
	 * filled before InputBox(2) is called.
	 */
	private String m_sOld = "";		// 要改名的类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editclass);
		setTitle("选择类别后修改");

		LstClass = findViewById(R.id.LstClass);
		BtoAdd = findViewById(R.id.BtoAddClass);
		BtoRename = findViewById(R.id.BtoRenameClass);
		BtoDel = findViewById(R.id.BtoDelClass);
		BtoRet = findViewById(R.id.BtoRet);
		BtoAdd.setOnClickListener(this);
		BtoRename.setOnClickListener(this);
		BtoDel.setOnClickListener(this);
		BtoRet.setOnClickListener(this);
		UiSetTextSize();
		ShowClass();
	}

	private void ShowClass() {
		main.g_record.ReadClass(m_class);
		// The list is rebuilt after each change, so the old checked position is cleared; otherwise
		// it could point at a different category.
		LstClass.clearChoices();
		LstClass.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, m_class));
	}

	// 类别已修改：返回时让案例列表刷新
	private void Modified() {
		Intent dt = getIntent();
		dt.putExtra("ClassModify", true);
		// The result is set again on every change and the last one wins; if nothing changed, no
		// result is set.
		setResult(main.Ret_EditClass, dt);
		ShowClass();
	}

	private void InputBox(int req, String title, String value) {
		Intent it = new Intent(this, InputBoxDlg.class);
		it.putExtra("InputBox_Title", title);
		it.putExtra("InputBox_Hint", "类别名称：");
		it.putExtra("InputBox_Value", value);
		startActivityForResult(it, req);
	}

	@Override
	public void onClick(View v) {
		if(v == BtoRet) {
			finish();
			return;
		}
		if(v == BtoAdd) {
			InputBox(1, "添加类别", "");
			return;
		}
		// Returns -1 when nothing is checked; the upper bound also rejects a position left over
		// from a longer list.
		int i = LstClass.getCheckedItemPosition();
		if(i < 0 || i >= m_class.size()) {
			Toast.makeText(this, "请先选择一个类别！", Toast.LENGTH_LONG).show();
			return;
		}
		if(v == BtoRename) {
			m_sOld = m_class.get(i);
			InputBox(2, "类别改名", m_sOld);
		}
		if(v == BtoDel) {
			// 只删除类别名称，该类的案例不动
			m_class.remove(i);
			// The entry is already gone from m_class; if saving fails, ShowClass re-reads the
			// stored list so the deleted name reappears.
			if(main.g_record.SaveClass(m_class))
				Modified();
			else {
				Toast.makeText(this, main.g_record.g_sInfo, Toast.LENGTH_LONG).show();
				ShowClass();
			}
		}
	}

	// 把原类别的案例转到新类别，返回转移的个数
	private int MoveRecord(String sold, String snew) {
		MRecordBase rb = main.g_record;
		TRecordData d = new TRecordData();
		int n = 0;
		if(!rb.Batch_Start())
			return 0;
		// Records are numbered from 1 to GetRecordCount inclusive. For example, five records of
		// which two are in sold return 2 if both edits succeed. If Batch_Start fails, 0 is
		// returned and Batch_End is not called.
		for(int i = 1; i <= rb.GetRecordCount(); i++) {
			if(rb.Batch_ReadData(i, d) && d.sClass.equals(sold)) {
				d.sClass = snew;
				if(rb.Batch_EditData(i, d))
					n++;
			}
		}
		rb.Batch_End();
		return n;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != InputBoxDlg.InputBoxDlg_Ret)
			return;
		// Any request code other than 1 is handled as a rename of m_sOld; an empty name after
		// Global.CorrectStr is rejected for both.
		String s = Global.CorrectStr(data.getStringExtra("InputBox_Return"), 10);
		String sInfo;
		if(s.length() == 0)
			sInfo = "类别名称无效！";
		else if(requestCode == 1) {
			// The duplicate check runs against the in-memory list loaded by ShowClass.
			if(m_class.indexOf(s) >= 0)
				sInfo = "已经有这个类别名称！";
			else if(main.g_record.AddClass(s)) {
				Modified();
				return;
			}
			else sInfo = main.g_record.g_sInfo;
		}
		else if(!main.g_record.EditClass(m_sOld, s))
			sInfo = main.g_record.g_sInfo;
		else {
			// MoveRecord runs only after EditClass succeeded, and its count goes into the message,
			// e.g. 3 moved cases give "3 个案例转到".
			sInfo = String.format("类别已改名，%d 个案例转到“%s”！", MoveRecord(m_sOld, s), s);
			Modified();
		}
		Toast.makeText(this, sInfo, Toast.LENGTH_LONG).show();
	}

	// 设置文字大小，5 表示用布局的大小
	private void UiSetTextSize() {
		SharedPreferences pf = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		int size = pf.getInt("uisize", 5);
		if(size == 5)
			return;
		BtoAdd.setTextSize(size);
		BtoRename.setTextSize(size);
		BtoDel.setTextSize(size);
		BtoRet.setTextSize(size);
	}
}
