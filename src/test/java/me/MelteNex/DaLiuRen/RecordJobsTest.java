/*
 * Tests saving casts as records in main.g_record and managing them through DataRecordDlg and its
 * sub dialogs. save chains castAs, the menu's save entry and a tap on a class row in
 * SelectClassDlg; records get ids from 1 in save order, which cls and the ReadData calls rely on.
 * Row text is read through the list's adapter: a Node row shows its object's text, and rows()
 * keeps only the part before the first full-width space. The last test writes a file in the older
 * binary layout and checks that a restart converts it and then deletes it.
 */
package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.MelteNex.util.tree.Node;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Saving charts as records and the record list with its dialogs, driven from main. */
public class RecordJobsTest extends AppTestBase {

	/** 新建 with a name, an event and a month, then 排盘. */
	private void castAs(String name, String event, int month) {
		// Month and day are set without idling the looper; day position 9 is the 10th, and the
		// year stays at the dialog's default.
		tapTab(1);
		InputDlg in = follow(act, InputDlg.class);
		((EditText) in.findViewById(R.id.EdtName)).setText(name);
		((EditText) in.findViewById(R.id.EdtEvent)).setText(event);
		((EditText) in.findViewById(R.id.EdtShengNian)).setText("1980");
		((Spinner) in.findViewById(R.id.SpnM)).setSelection(month - 1);
		((Spinner) in.findViewById(R.id.SpnD)).setSelection(9);
		click(in, R.id.BtoPai);
		handBack(act, in);
	}

	/** 菜单 → 保存案例. */
	private void menuSave() {
		tapTab(4);
		CusMenuDlg menu = follow(act, CusMenuDlg.class);
		click(menu, R.id.btoM2);
		handBack(act, menu);
	}

	private SelectClassDlg openSave() {
		menuSave();
		return follow(act, SelectClassDlg.class);
	}

	/**
	 * The event text is 问 plus the name, so each record differs in name, event and month.
	 */
	private void save(String name, int month, String cls) {
		castAs(name, "问" + name, month);
		SelectClassDlg sel = openSave();
		tapRow(lv(sel), cls);
		handBack(act, sel);
	}

	private static void tapRow(ListView lv, int pos) {
		// Builds the row view through the adapter so the list's click listener gets the view,
		// position and id it would get from a real tap.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	private static void tapRow(ListView lv, String text) {
		for (int i = 0; i < lv.getCount(); i++)
			if (rowText(lv, i).startsWith(text)) {
				tapRow(lv, i);
				return;
			}
		throw new AssertionError("no row " + text);
	}

	private static String rowText(ListView lv, int i) {
		Object o = lv.getAdapter().getItem(i);
		// Grouped lists hold tree Nodes, and their rows are read through getObject().
		return String.valueOf(o instanceof Node ? ((Node) o).getObject() : o);
	}

	private static ArrayList<String> rows(ListView lv) {
		ArrayList<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++)
			r.add(rowText(lv, i).split("　")[0]);
		return r;
	}

	private DataRecordDlg openList() {
		tapTab(3);
		return follow(act, DataRecordDlg.class);
	}

	/** 显示方式: RecordStyleDlg with a list style (0 grouped, 1 flat) and a sort order. */
	private void style(DataRecordDlg list, int style, int sort) {
		click(list, R.id.BtoSetShow);
		RecordStyleDlg dlg = follow(list, RecordStyleDlg.class);
		((Spinner) dlg.findViewById(R.id.SpnStyle)).setSelection(style);
		((Spinner) dlg.findViewById(R.id.SpnSort)).setSelection(sort);
		click(dlg, R.id.BtoOk);
		handBack(list, dlg);
	}

	private static ListView lv(Activity a) {
		// DataRecordDlg uses R.id.list; the class dialogs use LstClass.
		return (ListView) a.findViewById(a instanceof DataRecordDlg ? R.id.list : R.id.LstClass);
	}

	/** 类别 → 添加 / 改名 through InputBoxDlg. */
	private static void classInput(EditClassDlg dlg, int button, String name) {
		click(dlg, button);
		InputBoxDlg box = follow(dlg, InputBoxDlg.class);
		((EditText) box.findViewById(R.id.Edt_BoxInput)).setText(name);
		click(box, R.id.Bto_BoxOk);
		handBack(dlg, box);
	}

	private SearchDlg search(DataRecordDlg list, int field, String text) {
		click(list, R.id.BtoSearch);
		SearchDlg dlg = follow(list, SearchDlg.class);
		((EditText) dlg.findViewById(field)).setText(text);
		click(dlg, R.id.BtoOk);
		// A search with no hits keeps SearchDlg open, so only a finished dialog is handed back.
		if (dlg.isFinishing())
			handBack(list, dlg);
		return dlg;
	}

	private static String cls(int id) {
		TRecordData d = new TRecordData();
		assertTrue(main.g_record.ReadData(id, d));
		return d.sClass;
	}

	@Test
	public void castIsSavedIntoANewClassAndListed() {
		menuSave();
		// Saving with no chart is refused before any dialog starts.
		assertTrue(toast().startsWith("请先点“新建”排一个正确的大六壬盘"));
		castAs("张三", "问财", 5);
		SelectClassDlg sel = openSave();
		click(sel, R.id.BtoNewClass);
		InputBoxDlg box = follow(sel, InputBoxDlg.class);
		click(box, R.id.Bto_BoxOk);
		// An empty class name is refused, and the box stays open.
		assertEquals("请输入！", toast());
		assertFalse(box.isFinishing());
		((EditText) box.findViewById(R.id.Edt_BoxInput)).setText("客户");
		click(box, R.id.Bto_BoxOk);
		handBack(sel, box);
		// The new class appears as a row, and tapping it saves the cast into it.
		tapRow(lv(sel), "客户");
		handBack(act, sel);
		assertEquals("保存成功！", toast());
		assertEquals("客户", cls(1));

		menuSave();
		// Saving the same chart again is refused, since it is already a stored record.
		assertTrue(toast().startsWith("这是已经保存过的案例"));

		DataRecordDlg list = openList();
		assertEquals("共有1个案例", list.getTitle().toString());
		assertEquals("[张三]", rows(lv(list)).toString());
	}

	@Test
	public void groupedListFoldsAndRecastsTheChosenRecord() {
		save("张三", 3, "求财");
		save("王五", 1, "结婚");
		save("李四", 2, "求财");
		// This unsaved chart must not show up in the list.
		castAs("赵六", "别的事", 7);	// an unsaved chart on screen
		DataRecordDlg list = openList();
		style(list, 0, 0);
		assertEquals("共有3个案例", list.getTitle().toString());
		// In the grouped style, each class row is followed by its records, and groups start
		// unfolded.
		assertEquals("[结婚, 王五, 求财, 张三, 李四]", rows(lv(list)).toString());
		tapRow(lv(list), "求财");
		// Tapping 求财 folds its two records away.
		assertEquals("[结婚, 王五, 求财]", rows(lv(list)).toString());
		tapRow(lv(list), "王五");
		// Choosing a record puts its id first in the title: 王五 was saved second, so its id is 2.
		assertTrue(list.getTitle().toString().startsWith("2，王五　"));

		click(list, R.id.BtoPaiData);
		// 101 tells main to recast the chosen record, which marks it as stored with id 2.
		assertEquals(101, shadowOf(list).getResultCode());
		handBack(act, list);
		assertEquals(1, main.m_mark.isOld);
		assertEquals(2, main.m_mark.id);
		assertTrue(main.m_panFlag);
		assertTrue(main.m_liuRen.m_sMerge.startsWith("求测人：王五"));
	}

	@Test
	public void deleteNeedsAChoiceAndRemovesTheRecord() {
		save("张三", 3, "求财");
		save("李四", 2, "求财");
		DataRecordDlg list = openList();
		click(list, R.id.BtoDel);
		// Both delete and recast need a chosen record.
		assertEquals("请先选择一条案例！", toast());
		click(list, R.id.BtoPaiData);
		assertEquals("请先选择一条案例！", toast());
		assertFalse(list.isFinishing());

		tapRow(lv(list), "张三");
		click(list, R.id.BtoDel);
		// Deletion asks for confirmation; the idle runs the positive button's work before the
		// checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("共有1个案例", list.getTitle().toString());
		assertEquals("[李四]", rows(lv(list)).toString());
		// Record 1 can no longer be read once deleted.
		assertFalse(main.g_record.ReadData(1, new TRecordData()));
	}

	@Test
	public void flatListSortsByTimeAndSurnameBothWays() {
		save("张三", 3, "求财");
		save("王五", 1, "求财");
		save("李四", 2, "结婚");
		save("张六", 6, "结婚");
		DataRecordDlg list = openList();
		assertEquals("[张三, 王五, 李四, 张六]", rows(lv(list)).toString());
		style(list, 1, 1);
		// Sort 1 puts the latest date first (months 6, 3, 2, 1), and sort 2 reverses that.
		assertEquals("[张六, 张三, 李四, 王五]", rows(lv(list)).toString());
		style(list, 1, 2);
		assertEquals("[王五, 李四, 张三, 张六]", rows(lv(list)).toString());
		// By the surname's pinyin; one surname keeps the later record first
		style(list, 1, 3);
		assertEquals("[李四, 王五, 张六, 张三]", rows(lv(list)).toString());
		style(list, 1, 4);
		assertEquals("[张六, 张三, 王五, 李四]", rows(lv(list)).toString());
		assertEquals("共有4个案例", list.getTitle().toString());
		// A record with a blank name, as a converted old file can hold, sorts last
		TRecordData d = new TRecordData();
		main.g_record.ReadData(1, d);
		// Filling the name with NUL characters makes it read as blank.
		Arrays.fill(d.ke.name, (char) 0);
		assertTrue(main.g_record.EditData(1, d));
		style(list, 1, 3);
		assertEquals("[李四, 王五, 张六, ]", rows(lv(list)).toString());
	}

	@Test
	public void searchByNameAndYearShowsOnlyTheHits() {
		save("张三", 3, "求财");
		save("李四", 2, "求财");
		save("王五", 1, "结婚");
		// 王五's record dated 2005: an unregistered copy casts for 1999 only
		TRecordData d = new TRecordData();
		main.g_record.ReadData(3, d);
		// Only the year of 王五's record is changed, to 2005.
		d.ke.date[0] = 2005;
		assertTrue(main.g_record.EditData(3, d));

		DataRecordDlg list = openList();
		search(list, R.id.EdtSearchName, "李");
		assertEquals("[李四]", rows(lv(list)).toString());
		search(list, R.id.EdtSearchYear1, "2005");
		assertEquals("[王五]", rows(lv(list)).toString());
		// The other two records hold the 1999 that their casts were given.
		search(list, R.id.EdtSearchYear2, "1999");
		assertEquals("[张三, 李四]", rows(lv(list)).toString());
		// Keywords: every one must be found in some field (name, class, ...)
		search(list, R.id.EdtSearchKey, "李 求财");
		assertEquals("[李四]", rows(lv(list)).toString());

		SearchDlg none = search(list, R.id.EdtSearchName, "赵");
		assertEquals("没有找到符合条件的案例！", toast());
		assertFalse(none.isFinishing());
	}

	@Test
	public void classesAreAddedRenamedWithTheirRecordsAndDeleted() {
		save("张三", 3, "求财");
		save("李四", 2, "求财");
		DataRecordDlg list = openList();
		style(list, 0, 0);
		click(list, R.id.BtoEditClass);
		EditClassDlg dlg = follow(list, EditClassDlg.class);
		click(dlg, R.id.BtoRenameClass);
		assertEquals("请先选择一个类别！", toast());

		classInput(dlg, R.id.BtoAddClass, "客户");
		// Adding appends the new class as row 8, after the eight classes already there.
		assertTrue(lv(dlg).getCount() == 9 && rowText(lv(dlg), 8).equals("客户"));
		classInput(dlg, R.id.BtoAddClass, "客户");
		// A duplicate class name is refused.
		assertEquals("已经有这个类别名称！", toast());

		tapRow(lv(dlg), "求财");
		classInput(dlg, R.id.BtoRenameClass, "结婚");
		assertEquals("已经有这个类别名称，请另外起一个类名！", toast());
		classInput(dlg, R.id.BtoRenameClass, "财运");
		// Renaming a class also moves its records: both 求财 records now read 财运.
		assertEquals("类别已改名，2 个案例转到“财运”！", toast());
		assertEquals("财运", cls(1));
		assertEquals("财运", cls(2));

		tapRow(lv(dlg), "客户");
		click(dlg, R.id.BtoDelClass);
		// The empty class 客户 is deleted without a confirmation dialog.
		assertFalse(rows(lv(dlg)).contains("客户"));

		click(dlg, R.id.BtoRet);
		handBack(list, dlg);
		assertEquals("[财运, 张三, 李四]", rows(lv(list)).toString());
	}

	@Test
	public void backupClearWithPasswordAndRestore() {
		save("张三", 3, "求财");
		save("李四", 2, "求财");
		DataRecordDlg list = openList();
		click(list, R.id.BtoDelAll);
		ManagRecordDlg man = follow(list, ManagRecordDlg.class);
		click(man, R.id.BtoImportBak);
		assertTrue(toast().startsWith("玄奥大六壬.db，这个文件要先放在"));
		click(man, R.id.BtoExportBak);
		assertTrue(toast().startsWith("导出文件：玄奥大六壬.db"));
		// The export file is written under main.g_sdPath.
		assertTrue(new File(main.g_sdPath + "玄奥大六壬.db").exists());

		click(man, R.id.BtoClear);
		InputPassDlg pass = follow(man, InputPassDlg.class);
		// The password is the stored "chpass", "12" while none is set
		((EditText) pass.findViewById(R.id.EdtPassIn)).setText("13");
		click(pass, R.id.BtoOkPass);
		assertEquals("启动密码错误！", toast());
		handBack(man, pass);
		assertFalse(man.isFinishing());
		// A wrong password leaves both records and the management dialog in place.
		assertEquals(2, main.g_record.GetRecordCount());

		click(man, R.id.BtoClear);
		pass = follow(man, InputPassDlg.class);
		((EditText) pass.findViewById(R.id.EdtPassIn)).setText("12");
		click(pass, R.id.BtoOkPass);
		handBack(man, pass);
		assertEquals("已经清空全部案例！", toast());
		handBack(list, man);
		// Clearing makes the list return 1010, and main finishes when it receives that.
		assertEquals(1010, shadowOf(list).getResultCode());
		handBack(act, list);
		assertTrue(act.isFinishing());

		// Runs the @Before setup again with a new main, reading the files left by the earlier run.
		startMain(); // the app started again
		list = openList();
		assertEquals("共有0个案例", list.getTitle().toString());
		click(list, R.id.BtoDelAll);
		man = follow(list, ManagRecordDlg.class);
		click(man, R.id.BtoImportBak);
		// The import now finds the backup exported above and restores it.
		assertEquals("成功还原案例数据文件！", toast());
		handBack(list, man);
		handBack(act, list);

		startMain(); // the app started again
		// A further restart lists both restored records.
		assertEquals("[李四, 张三]", rows(lv(openList())).toString());
	}

	/** A field of the previous version's file: text in len bytes, padded with zeros. */
	private static void text(DataOutputStream o, String s, int len) throws Exception {
		// Encodes with the platform's default charset; Arrays.copyOf cuts longer text at len bytes
		// and fills the rest with zeros.
		byte[] b = Arrays.copyOf(s.getBytes(), len);
		o.write(b);
	}

	/**
	 * Writes one record in the older layout, in the order shown, with big-endian numbers from
	 * DataOutputStream.
	 */
	private static void oldRecord(DataOutputStream o, int ind, int del, String name, String cls, int year, int tagL1, String remark) throws Exception {
		o.writeInt(ind);
		o.writeByte(del);
		text(o, name, 18);
		text(o, cls, 21);
		// The date fields: year, then 5, 6, 7, 8 for month, day, hour and minute.
		for (int v : new int[] { year, 5, 6, 7, 8 })
			o.writeShort(v);
		o.writeBoolean(false);
		o.writeBoolean(false);
		o.writeBoolean(true);
		o.writeShort(1);
		o.writeShort(2);
		o.writeShort(0);
		o.writeFloat(116.4f);
		o.writeFloat(39.9f);
		text(o, remark, 1503);
		text(o, "问旧事", 63);
		text(o, "北京", 93);
		// tagL1 packs three values: the checks below read 1970 << 16 | 5 << 8 | 2 = 129107202 as
		// birth year 1970, zhanShi 5 and yinYang 2.
		o.writeInt(tagL1);
		o.writeInt(0);
		text(o, "", 30);
		text(o, "", 30);
	}

	@Test
	public void previousVersionFileIsConvertedOnStartAndRemoved() throws Exception {
		File f = new File(main.g_sdPath + "MelteNex/" + MDataBase.Fstyle[0] + ".dat");
		try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
			o.writeByte(0);	// head: style, rcount, delnum, addFlag, fcount, tag
			o.writeInt(2);
			o.writeInt(1);
			o.writeByte(0);
			o.writeByte(1);
			o.writeInt(0);
			// The first record is flagged as deleted, so only the second is expected to be
			// converted.
			oldRecord(o, 0, 1, "删掉", "旧类", 1990, 0, "");
			oldRecord(o, 1, 0, "孙八", "旧类", 1988, 1970 << 16 | 5 << 8 | 2, "好'课");
		}
		startMain(); // the app started again
		// One record converted, and the old file is removed.
		assertTrue(ShadowToast.showedToast("已经把旧版数据库转换到新版，共转换 1 个案例！"));
		assertFalse(f.exists());

		TRecordData d = new TRecordData();
		assertTrue(main.g_record.ReadData(1, d));
		assertEquals("孙八", String.valueOf(d.ke.name).trim());
		assertEquals("旧类", d.sClass);
		assertEquals(1988, d.ke.date[0]);
		assertEquals(0, d.ke.sheng);
		assertEquals(1970, d.ke.shengNian);
		assertEquals(5, d.ke.zhanShi);
		assertEquals(2, d.ke.yinYang);
		// As with PingYu, the apostrophe is removed from the converted remark.
		assertEquals("好课", d.sRemark);
		ArrayList<String> c = new ArrayList<String>();
		main.g_record.ReadClass(c);
		assertEquals("旧类", c.get(0));
		// The converted record is listed by its name.
		assertEquals("[孙八]", rows(lv(openList())).toString());
	}
}
