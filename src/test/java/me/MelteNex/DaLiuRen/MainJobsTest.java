/*
 * Robolectric tests that drive main through its tabs and dialogs and check the static state it
 * leaves behind: main.g_data.ke for the cast input, main.m_liuRen for the computed chart and its
 * date strip, and main.m_txtShow for the text. Each hop runs through AppTestBase: follow starts
 * the activity the caller queued, click presses a button, and handBack delivers a finished
 * dialog's result. A cast therefore needs InputDlg, and RiShiKeDlg or GanShenKeDlg where used, to
 * hand back in order before main recomputes. Spinner choices go through sel, which idles the main
 * looper after each selection.
 */
package me.MelteNex.DaLiuRen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

/** The jobs of main: cast through InputDlg and its two sub dialogs, the date strip, the lock box, the analysis text and PingYu. */
public class MainJobsTest extends AppTestBase {

	/**
	 * Taps tab 1 (新建) and starts the InputDlg that main queued.
	 */
	private InputDlg openInput() {
		tapTab(1);
		return follow(act, InputDlg.class);
	}

	private static void sel(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
		// Runs the selection callbacks that setSelection posts, so any OnItemSelectedListener
		// reacts before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pos(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItemPosition();
	}

	private static void date(InputDlg in, int y, int m, int d, int h, int min) {
		// Year positions count from 1900, and month and day are zero-based; for example,
		// 2024-12-13 selects positions 124, 11 and 12.
		sel(in, R.id.SpnY, y - 1900);
		sel(in, R.id.SpnM, m - 1);
		sel(in, R.id.SpnD, d - 1);
		sel(in, R.id.SpnH, h);
		sel(in, R.id.SpnMin, min);
	}

	private void pai(InputDlg in) {
		click(in, R.id.BtoPai);
		handBack(act, in);
	}

	private static String text() {
		return main.m_txtShow.getText().toString();
	}

	/** Taps segment i (0 上一日, 1 下一日, 2 上一时, 3 下一时, 4 竖/横) of the date strip under the chart. */
	private void tapDate(int seg) {
		DaLiuRenPic pic = chart();
		// The strip rectangle is read at call time, so it follows the chart layout that main is
		// using.
		android.graphics.Rect r = main.m_liuRen.g_rcDate;
		float x = r.left;
		// Adds the width fractions of the segments before seg, then half of seg's own fraction, to
		// land on that segment's centre.
		for (int i = 0; i < seg; i++)
			x += r.width() * MLiuRenEx.DateRectRatio[i];
		x += r.width() * MLiuRenEx.DateRectRatio[seg] / 2;
		// g_rcDate is placed relative to a point MyMenuHei + 3 px down the chart view.
		touch(pic, x, Global.MyMenuHei + 3 + r.centerY());
	}

	/**
	 * Compares all five date fields, naming the failing index in the message.
	 */
	private static void assertDate(int... d) {
		for (int i = 0; i < 5; i++)
			assertEquals("date[" + i + "]", d[i], main.g_data.ke.date[i]);
	}

	@Test
	public void castDrawsChartAndTextFor1999() {
		InputDlg in = openInput();
		// The year is set to 2024, but the checks below expect 1999, with month, day, hour and
		// minute unchanged.
		date(in, 2024, 12, 13, 0, 27);
		pai(in);
		DaLiuRenPic pic = chart();

		assertTrue(main.m_panFlag);
		assertDate(1999, 12, 13, 0, 27);
		short[] drawn = new short[5];
		main.m_liuRen.GetGongDate(drawn); // the date line of the chart
		assertEquals(1999, drawn[0]);
		String t = text();
		assertTrue(t, t.contains("公历：1999年12月13日0时27分"));
		assertTrue(t, t.contains("干支：己卯年   丙子月   己亥日   甲子时"));
		assertTrue(t, t.contains("月将:寅    占时:己亥日子时   (日空:辰、巳)"));
		assertTrue(t, t.contains("御定大六壬直指：\n己亥日 干上酉\n"));
		// 三传 丑 卯 巳 with their hidden stems 辛丑 癸卯 乙巳, generals 虎 龙 合, kin 比 官 父 (巳 out of the 旬: +10)
		SanChuan[] sc = main.m_liuRen.m_info.sanChuan;
		// Reads the stem-branch, general and kin of the three transmissions as one array of nine
		// values, so a single assertion covers all of them.
		assertArrayEquals(new int[] { 38, 40, 42, 7, 5, 3, 0, 3, 14 }, new int[] { sc[0].ganZhi, sc[1].ganZhi, sc[2].ganZhi,
				sc[0].jiang, sc[1].jiang, sc[2].jiang, sc[0].liuQin, sc[1].liuQin, sc[2].liuQin });
		// the chart (三传 in green) is drawn on the view
		Bitmap b = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
		pic.draw(new Canvas(b));
		int green = 0;
		// Samples every second pixel between the menu bar and the top of the date strip, leaving
		// out the right tenth of the width, and counts exact rgb(0, 128, 0) hits.
		for (int y = Global.MyMenuHei; y < Global.MyMenuHei + main.m_liuRen.g_rcDate.top; y += 2)
			for (int x = 0; x < pic.getWidth() * 9 / 10; x += 2)
				if (b.getPixel(x, y) == Color.rgb(0, 128, 0)) green++;
		assertTrue(green > 50);
	}

	@Test
	public void nowAndChouQianSetTheSpinners() {
		InputDlg in = openInput();
		date(in, 1950, 1, 1, 5, 5);
		((android.widget.RadioButton) in.findViewById(R.id.RdoNongLi)).setChecked(true);
		((android.widget.CheckBox) in.findViewById(R.id.ChkRun)).setChecked(true);
		click(in, R.id.BtoNow);
		Calendar c = Calendar.getInstance();
		assertEquals(c.get(Calendar.YEAR) - 1900, pos(in, R.id.SpnY));
		assertEquals(c.get(Calendar.MONTH), pos(in, R.id.SpnM));
		assertEquals(c.get(Calendar.DAY_OF_MONTH) - 1, pos(in, R.id.SpnD));
		assertEquals(c.get(Calendar.HOUR_OF_DAY), pos(in, R.id.SpnH));
		// A delta of one minute allows for the clock turning over between the click and the
		// Calendar read.
		assertEquals(c.get(Calendar.MINUTE), pos(in, R.id.SpnMin), 1);
		// Besides the date, 现在 resets the calendar to solar and clears the leap flag that was set
		// above.
		assertTrue(((android.widget.RadioButton) in.findViewById(R.id.RdoGongLi)).isChecked());
		assertFalse(((android.widget.CheckBox) in.findViewById(R.id.ChkRun)).isChecked());

		// Each of the 100 draws must land on positions 1 to 12, and the toast names DiZhi[p % 12];
		// for example, position 12 names DiZhi[0].
		for (int k = 0; k < 100; k++) {
			click(in, R.id.BtoChouQian);
			int p = pos(in, R.id.SpnZhanShi);
			assertTrue(p >= 1 && p <= 12);
			assertEquals("抽得" + Global.DiZhi[p % 12] + "时！", toast());
		}
	}

	@Test
	public void provinceFillsCitiesAndCastUsesTheCity() {
		InputDlg in = openInput();
		sel(in, R.id.SpnSheng, 1);
		Spinner shi = in.findViewById(R.id.SpnShi);
		// Province 1 fills the city spinner with 5 entries, starting at 北京.
		assertEquals(5, shi.getCount());
		assertEquals("北京", shi.getItemAtPosition(0));
		sel(in, R.id.SpnShi, 3);
		pai(in);
		// City 3 carries 116°50′ and 40°22′, stored as decimal degrees, about 116.8333 and
		// 40.3667.
		assertEquals(116 + 50 / 60f, main.g_data.ke.jingdu, 1e-4);
		assertEquals(40 + 22 / 60f, main.g_data.ke.weidu, 1e-4);
		assertTrue(text().contains("预测地:北京市-密云"));

		// reopened, the dialog keeps the province and its city; a new province starts at its first city
		in = openInput();
		assertEquals(1, pos(in, R.id.SpnSheng));
		assertEquals(3, pos(in, R.id.SpnShi));
		// Changing the province resets the city spinner to that province's first city.
		sel(in, R.id.SpnSheng, 11);
		assertEquals("杭州", ((Spinner) in.findViewById(R.id.SpnShi)).getSelectedItem());
		// the last entry (unknown place) has one city at 120, 30
		sel(in, R.id.SpnSheng, Global.StrProvince.length - 1);
		assertEquals(1, ((Spinner) in.findViewById(R.id.SpnShi)).getCount());
		pai(in);
		assertEquals(120f, main.g_data.ke.jingdu, 0);
		assertEquals(30f, main.g_data.ke.weidu, 0);
	}

	@Test
	public void riShiKeHandsDayHourAndGeneralBackToMain() {
		InputDlg in = openInput();
		sel(in, R.id.SpnKeStyle, 1);
		click(in, R.id.BtoPai);
		RiShiKeDlg rs = follow(in, RiShiKeDlg.class);
		sel(rs, R.id.SpnRi1, 8); // 乙卯日 (row 7 is past the first divider)
		sel(rs, R.id.SpnShi1, 11); // 亥时
		sel(rs, R.id.SpnJiang1, 0); // 子将
		click(rs, R.id.BtoQiKe1);
		assertEquals(InputDlg.Input_RiShiKe, shadowOf(rs).getResultCode());
		handBack(in, rs);
		// Handing RiShiKeDlg's result to InputDlg makes InputDlg finish with Ret_Pai, so a second
		// handBack is needed to reach main.
		assertEquals(main.Ret_Pai, shadowOf(in).getResultCode());
		assertTrue(in.isFinishing());
		handBack(act, in);
		chart();
		TLiuRenInfo info = main.m_liuRen.m_info;
		// Stored values differ from the spinner positions: 子将 at position 0 is stored as yueJiang
		// 1, and 亥时 at position 11 as shi 0.
		assertEquals(52, info.ri);
		assertEquals(0, info.shi);
		assertEquals(1, info.yueJiang);
		assertTrue(text().contains("月将:子    占时:乙卯日亥时"));
		assertTrue(text().contains("乙卯日 干上" + Global.DiZhi[info.siKe[0].shang]));

		// the next time the dialog opens at the same choice
		in = openInput();
		click(in, R.id.BtoPai);
		rs = follow(in, RiShiKeDlg.class);
		// The sub dialog opens at the day, hour and general spinner positions chosen last time.
		assertArrayEquals(new int[] { 8, 11, 0 }, new int[] { pos(rs, R.id.SpnRi1), pos(rs, R.id.SpnShi1), pos(rs, R.id.SpnJiang1) });
	}

	@Test
	public void ganShenKeAtHaiHourSetsThePlateAndDrawsIt() {
		InputDlg in = openInput();
		sel(in, R.id.SpnKeStyle, 2);
		sel(in, R.id.SpnZhanShi, 12); // 亥时
		click(in, R.id.BtoPai);
		GanShenKeDlg gs = follow(in, GanShenKeDlg.class);
		sel(gs, R.id.SpnRi2, 0); // 甲子日
		sel(gs, R.id.SpnGanShen, 9); // 酉
		sel(gs, R.id.SpnJiang2, 2); // 寅将
		click(gs, R.id.BtoQiKe2);
		assertEquals(InputDlg.Input_GanShenKe, shadowOf(gs).getResultCode());
		handBack(in, gs);
		assertEquals(main.Ret_Pai, shadowOf(in).getResultCode());
		handBack(act, in);
		chart();
		assertTrue(main.m_panFlag);
		TLiuRenInfo info = main.m_liuRen.m_info;
		assertEquals(1, info.ri);
		assertEquals(0, info.shi);
		assertEquals(3, info.yueJiang);
		assertEquals(10, info.siKe[0].shang); // 酉 over 甲's lodge 寅
		assertTrue(text().contains("月将:寅    占时:甲子日亥时"));
		assertTrue(text().contains("甲子日 干上酉"));
	}

	@Test
	public void dividerRowsAndEmptyFieldsAreRefused() {
		InputDlg in = openInput();
		sel(in, R.id.SpnKeStyle, 1);
		click(in, R.id.BtoPai);
		RiShiKeDlg rs = follow(in, RiShiKeDlg.class);
		// Row 6 is a divider; the dialog refuses it with a toast and stays open.
		sel(rs, R.id.SpnRi1, 6);
		click(rs, R.id.BtoQiKe1);
		assertEquals("请选择一个干支！", toast());
		assertFalse(rs.isFinishing());

		// The same InputDlg is reused without being handed back, so it can start a second sub
		// dialog.
		sel(in, R.id.SpnKeStyle, 2);
		click(in, R.id.BtoPai);
		GanShenKeDlg gs = follow(in, GanShenKeDlg.class);
		sel(gs, R.id.SpnRi2, 69); // the last row is a divider too
		click(gs, R.id.BtoQiKe2);
		assertEquals("请选择一个干支！", toast());
		assertFalse(gs.isFinishing());

		((EditText) in.findViewById(R.id.EdtShengNian)).setText("");
		click(in, R.id.BtoPai);
		assertEquals("生年不能为空", toast());
		assertFalse(in.isFinishing());
		assertNull(shadowOf(in).peekNextStartedActivity());
	}

	@Test
	public void dateStripStepsDaysAndHoursAndSwitchesTheChart() {
		InputDlg in = openInput();
		date(in, 2030, 2, 28, 22, 10);
		pai(in);
		// From 1999-02-28 22:10, 下一时 adds two hours and crosses into 03-01 00:10, since 1999 has
		// no February 29.
		tapDate(3);
		assertDate(1999, 3, 1, 0, 10);
		assertTrue(text().contains("公历：1999年3月1日0时10分"));
		tapDate(0);
		assertDate(1999, 2, 28, 0, 10);
		tapDate(1);
		assertDate(1999, 3, 1, 0, 10);
		tapDate(2);
		// 上一时 steps back the same two hours, across the day boundary, to 22:10 on the 28th.
		assertDate(1999, 2, 28, 22, 10);

		// Segment 4 switches g_iPanShi between 0 and 1.
		tapDate(4);
		assertEquals(1, main.m_liuRen.g_iPanShi);
		// tapDate reads g_rcDate again, so it finds the strip at its place in the horizontal
		// layout.
		tapDate(1); // the horizontal chart has its strip elsewhere
		assertDate(1999, 3, 1, 22, 10);
		tapDate(4);
		assertEquals(0, main.m_liuRen.g_iPanShi);
	}

	@Test
	public void lockBoxStopsTaps() {
		DaLiuRenPic pic = chart();
		// The lock box sits a fortieth of the width in from the right edge, and a fortieth of the
		// height below one and a half menu-bar heights.
		float x = pic.getWidth() - pic.getWidth() / 40f, y = Global.MyMenuHei * 1.5f + pic.getHeight() / 40f;
		touch(pic, x, y);
		assertEquals("锁定屏幕！", toast());
		tapTab(1);
		// While locked, a tap on 新建 starts nothing.
		assertNull(shadowOf(act).peekNextStartedActivity());
		touch(pic, x, y);
		assertEquals("屏幕可点击！", toast());
		tapTab(1);
		follow(act, InputDlg.class);
	}

	@Test
	public void analysisTabShowsTextReturnsAndCopies() {
		cast();
		tapTab(0);
		ViewGroup content = act.findViewById(android.R.id.content);
		// The analysis tab replaces the chart view with layoutMain as the content's first child,
		// and BtoRetTu puts the chart view back.
		assertSame(main.layoutMain, content.getChildAt(0));
		String t = ((TextView) act.findViewById(R.id.TxtShowDecText)).getText().toString();
		assertEquals(main.m_liuRen.m_sMerge, t);
		click(act, R.id.BtoCopyText);
		assertEquals("复制完成！", toast());
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(t, cm.getPrimaryClip().getItemAt(0).getText().toString());
		click(act, R.id.BtoRetTu);
		assertTrue(content.getChildAt(0) instanceof DaLiuRenPic);
	}

	@Test
	public void pingYuNeedsAChartAndSavesTheRemark() throws Exception {
		tapTab(2);
		assertEquals("请先排一个正确的大六壬盘！", toast());
		assertNull(shadowOf(act).peekNextStartedActivity());

		cast();
		tapTab(2);
		PingYu py = follow(act, PingYu.class);
		EditText ed = py.findViewById(R.id.EdtPingYu);
		assertEquals("写上你的评语：\n", ed.getText().toString());
		ed.setText(" 吉'利 ");
		click(py, R.id.BtoSave);
		assertEquals("已保存编辑！", toast());
		File f = new File(act.getFilesDir(), "PingYu.txt");
		// The saved remark is trimmed and its apostrophe removed, and the file is written in
		// UTF-8.
		assertEquals("吉利", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	@Test
	public void pingYuOfASavedRecordSavesIntoTheRecord() throws Exception {
		cast();
		tapTab(4);
		CusMenuDlg menu = follow(act, CusMenuDlg.class);
		click(menu, R.id.btoM2);
		handBack(act, menu);
		SelectClassDlg sc = follow(act, SelectClassDlg.class);
		ListView lst = sc.findViewById(R.id.LstClass);
		// Picks the first class row with no row view, which saves the current cast into that
		// class.
		lst.performItemClick(null, 0, 0);
		handBack(act, sc);
		// After saving, main marks the chart as a stored record; this makes PingYu write the
		// remark into that record as well as into PingYu.txt.
		assertEquals(1, main.m_mark.isOld);
		int id = main.m_mark.id;

		tapTab(2);
		PingYu py = follow(act, PingYu.class);
		((EditText) py.findViewById(R.id.EdtPingYu)).setText("应验");
		click(py, R.id.BtoRet);
		assertEquals("历史记录评语，保存更新完成！", toast());
		assertTrue(py.isFinishing());
		TRecordData d = new TRecordData();
		assertTrue(main.g_record.ReadData(id, d));
		assertEquals("应验", d.sRemark);
		assertEquals("应验", new String(Files.readAllBytes(new File(act.getFilesDir(), "PingYu.txt").toPath()), "UTF-8"));
	}
}
