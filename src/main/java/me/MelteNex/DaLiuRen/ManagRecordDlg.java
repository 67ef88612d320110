/*
 * Menu of case-store operations on main.g_record, each reporting its outcome through g_sInfo in a
 * toast. Operations that change the store go through Changed. Changed clears main.g_dataId,
 * re-runs g_record.Create(false), sets the given result code and closes the dialog. Clearing
 * everything requires InputPassDlg to return Ret_PassWord_Ok first.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

// --------------------------------------------------------------------
// 功能：案例库管理：备份、还原、导出、导入、整理、清空
// --------------------------------------------------------------------
public class ManagRecordDlg extends Activity implements View.OnClickListener {
	private Button BtoExport, BtoImport, BtoExportDb, BtoImportDb, BtoSweep, BtoClear, BtoRet;
	private String m_sPath;		// 导出文件夹

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.managrecord);
		setTitle("案例库管理");

		BtoExport = findViewById(R.id.BtoExportBak);
		BtoImport = findViewById(R.id.BtoImportBak);
		BtoExportDb = findViewById(R.id.BtoExportDb);
		BtoImportDb = findViewById(R.id.BtoImportDb);
		BtoSweep = findViewById(R.id.BtoSweep);
		BtoClear = findViewById(R.id.BtoClear);
		BtoRet = findViewById(R.id.BtoRet);
		Button[] bs = {BtoExport, BtoImport, BtoExportDb, BtoImportDb, BtoSweep, BtoClear, BtoRet};
		for(Button b : bs)
			b.setOnClickListener(this);
		UiSetTextSize(bs);

		// mkdirs may fail without notice, so the folder is checked again before the database
		// export and import.
		m_sPath = main.g_sdPath + Global.G_ExportPath;
		new File(m_sPath).mkdirs();
	}

	private void Info(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}

	// 案例库已改变：清空案例索引让列表重新读取，重读主键后返回
	// iRet 为 Ret_CloseActivity 表示数据库文件已被替换
	private void Changed(int iRet, String sInfo) {
		Info(sInfo);
		// The cached case ids are dropped before the store is reopened, so the caller's list reads
		// them afresh.
		main.g_dataId.clear();
		main.g_record.Create(false);
		setResult(iRet, getIntent());
		finish();
	}

	@Override
	public void onClick(View v) {
		MRecordBase rb = main.g_record;
		// There is no return here, but none of the later branches match BtoRet.
		if(v == BtoRet)
			finish();
		if(v == BtoExport) {
			rb.ExportDataFile();
			Info(rb.g_sInfo);
		}
		if(v == BtoImport) {
			if(rb.ImportDataFile())
				Changed(main.Ret_CloseActivity, rb.g_sInfo);
			else Info(rb.g_sInfo);
		}
		// Only the database export and import use m_sPath; the other operations skip this check.
		if((v == BtoExportDb || v == BtoImportDb) && !new File(m_sPath).isDirectory()) {
			Info("无法获取存储位置！");
			return;
		}
		if(v == BtoExportDb) {
			rb.ExportDbFile(m_sPath);
			Info(rb.g_sInfo);
		}
		if(v == BtoImportDb) {
			// A positive value is the number imported, 0 means the folder had nothing to import,
			// and a negative value comes with a reason in g_sInfo.
			int n = rb.Import_DbRecord(m_sPath);
			if(n > 0)
				Changed(main.Ret_ClearFile, String.format("成功导入 %d 个案例！", n));
			else Info(n < 0 ? rb.g_sInfo : "导出文件夹里没有可导入的案例！");
		}
		if(v == BtoSweep) {
			// 整理后案例重新编号，数据库文件被替换
			int n = rb.SweepDataFile();
			// Changed runs whatever the count is; a count of 0 or less shows g_sInfo in place of
			// the total.
			Changed(main.Ret_CloseActivity, n > 0 ? String.format("整理完成，共有 %d 个案例！", n) : rb.g_sInfo);
		}
		if(v == BtoClear)
			startActivityForResult(new Intent(this, InputPassDlg.class), main.Ret_PassWord_Ok);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 802 是密码错误或取消，不清空
		if(resultCode != main.Ret_PassWord_Ok)
			return;
		// Reached only after the password dialog returned Ret_PassWord_Ok.
		main.g_record.DelAllFile();
		Changed(main.Ret_CloseActivity, "已经清空全部案例！");
	}

	// 设置文字大小，5 表示用布局的大小
	private void UiSetTextSize(Button[] bs) {
		// Same preference as the other dialogs; 5 leaves the layout's text sizes.
		SharedPreferences pf = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
		int size = pf.getInt("uisize", 5);
		if(size == 5)
			return;
		for(Button b : bs)
			b.setTextSize(size);
	}
}
