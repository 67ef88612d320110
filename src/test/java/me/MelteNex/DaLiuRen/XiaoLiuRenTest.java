package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The two Xiao Liu Ren screens, started directly as a registered copy reaches them from the menu
 * (main runs first: the charts scale their font by main.g_scrWid).
 */
public class XiaoLiuRenTest extends AppTestBase {
	static final int SELECTED = Color.rgb(202, 227, 243); // the used palace's background
	static final String[] CELLS = { "留连", "速喜", "赤口", "大安", "空亡", "小吉" }; // the board, row by row

	@Before
	public void freshProcess() { // the screens keep their chart and font size in statics
		// Statics outlive an activity and stay set between tests in one run, so each test resets
		// them before it casts.
		JiangLiuRenView.m_calSize = true;
		YangLiuRenView.m_calSize = true;
		JiangLiuRenDlg.m_bJiang = false;
		YangLiuRenDlg.m_bYang = false;
	}

	static void pick(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
	}

	static String picked(Activity a, int id) {
		return (String) ((Spinner) a.findViewById(id)).getSelectedItem();
	}

	/** Draws the view as the screen does: the first frame fits its height to the chart, the second shows it. */
	static Bitmap shot(View v) {
		Bitmap b = null;
		// Idling between the frames runs the relayout the first draw requests. Only the second
		// bitmap, taken at the fitted height, is returned.
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
		}
		return b;
	}

	static boolean inked(Bitmap b) {
		// Only every second pixel in each direction is read, a quarter of them. Any sampled pixel
		// that is not pure white counts as ink.
		for (int y = 0; y < b.getHeight(); y += 2)
			for (int x = 0; x < b.getWidth(); x += 2)
				if (b.getPixel(x, y) != Color.WHITE)
					return true;
		return false;
	}

	/** A finger put down and lifted at (x, y). */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one time, so the pair reads as a tap and never as a long press.
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A blank point of Xiao Liu Ren palace (col, row): where its first and second lines meet. */
	static int[] cell(View v, int col, int row) {
		// For example, if w = 1080, palace (2, 0) gives x = 180 + 2 * 360 = 900. Each column is
		// w/3 wide and each row w/2 high, and (h - w) * 6/7 is 3 of the 3.5 lines.
		int w = v.getWidth(), top = (v.getHeight() - w) * 6 / 7; // height = 3.5 lines + board
		return new int[] { w / 6 + col * w / 3, top + row * w / 2 + w / 6 };
	}

	String raw(int id) {
		// "\\A" makes the whole stream one token. next() throws on an empty resource, and trim
		// matches the trimmed view text.
		return new Scanner(act.getResources().openRawResource(id), "UTF-8").useDelimiter("\\A").next().trim();
	}

	JiangLiuRenDlg jiang(int month, int day, int hour) {
		JiangLiuRenDlg j = Robolectric.buildActivity(JiangLiuRenDlg.class).setup().get();
		// Month and day positions are 0-based. The hour position is the hour itself, so 22 picks
		// "22时亥".
		pick(j, R.id.SpnJiangM, month - 1);
		pick(j, R.id.SpnJiangD, day - 1);
		pick(j, R.id.SpnJiangH, hour);
		click(j, R.id.BtoJiangDate);
		// The chart is drawn and its height fitted here, before callers tap or read pixels.
		shot(JiangLiuRenDlg.ImgJiang);
		return j;
	}

	@Test
	public void jiangCastsByLunarDateAndNow() {
		// 腊月 counts from 大安 to 空亡, 三十日 from there to 小吉, 亥 (the 12th hour) on to 赤口
		JiangLiuRenDlg j = jiang(12, 30, 22);
		assertTrue(JiangLiuRenDlg.m_jiang.Init(j));
		assertEquals("22时亥", picked(j, R.id.SpnJiangH));
		assertTrue(JiangLiuRenDlg.m_jiang.GetAnalysisText().startsWith("★小吉日加赤口时："));
		JiangLiuRenView v = JiangLiuRenDlg.ImgJiang;
		// the hour's palace (赤口, top right) is the used one
		assertEquals(2, JiangLiuRenDlg.m_jiang.GetYong());
		int[] p = cell(v, 2, 0);
		assertEquals(SELECTED, shot(v).getPixel(p[0], p[1]));

		pick(j, R.id.SpnJiangM, 0);
		click(j, R.id.BtoJiangNow);
		Calendar c = Calendar.getInstance();
		short[] now = new short[5];
		new MYiDateEx().Gong_Nong(new short[] { (short) c.get(Calendar.YEAR), (short) (c.get(Calendar.MONTH) + 1),
				(short) c.get(Calendar.DATE), (short) c.get(Calendar.HOUR_OF_DAY), 0 }, now);
		assertEquals(XiaoLiuRenDef.StrNongYue[now[1]] + "月", picked(j, R.id.SpnJiangM));
		assertEquals(XiaoLiuRenDef.StrNongRi[now[2]] + "日", picked(j, R.id.SpnJiangD));
		assertTrue(picked(j, R.id.SpnJiangH).startsWith(now[3] + "时"));
	}

	@Test
	public void jiangRandomCastIsDrawnAndTouchSelectsAPalace() {
		JiangLiuRenDlg j = Robolectric.buildActivity(JiangLiuRenDlg.class).setup().get();
		JiangLiuRenView v = JiangLiuRenDlg.ImgJiang;
		assertFalse(inked(shot(v)));
		click(j, R.id.BtoJiangRandom);
		Bitmap plain = shot(v);
		assertTrue(inked(plain));
		String before = JiangLiuRenDlg.m_jiang.GetAnalysisText();
		assertTrue(before.contains("★" + CELLS[JiangLiuRenDlg.m_jiang.GetYong()] + "："));

		// This takes the next palace and wraps 5 back to 0. Index k sits at column k % 3, row k /
		// 3, the same order as CELLS.
		int k = (JiangLiuRenDlg.m_jiang.GetYong() + 1) % 6;
		int[] p = cell(v, k % 3, k / 3);
		tap(v, p[0], p[1]);
		assertEquals(k, JiangLiuRenDlg.m_jiang.GetYong());
		assertEquals(SELECTED, shot(v).getPixel(p[0], p[1]));
		assertTrue(JiangLiuRenDlg.m_jiang.GetAnalysisText().contains("★" + CELLS[k] + "："));
		tap(v, p[0], p[1]); // a second tap lets it go
		assertEquals(-1, JiangLiuRenDlg.m_jiang.GetYong());
		assertEquals(Color.WHITE, shot(v).getPixel(p[0], p[1]));

		click(j, R.id.ChkJiangColor); // branches, spirits and stars take their element's colour
		assertFalse(plain.sameAs(shot(v)));
	}

	@Test
	public void jiangAnalysisSheetFollowsThePalace() {
		JiangLiuRenDlg j = Robolectric.buildActivity(JiangLiuRenDlg.class).setup().get();
		click(j, R.id.BtoJiangAnalysis);
		assertEquals("请先排盘！", toast());
		// Without a cast, analysis only toasts and starts no activity.
		assertEquals(null, shadowOf(j).getNextStartedActivity());

		j = jiang(3, 5, 13); // 大安日加留连时: the used palace is 留连
		click(j, R.id.BtoJiangAnalysis);
		JiangHintDlg h = follow(j, JiangHintDlg.class);
		shadowOf(Looper.getMainLooper()).idle();
		TextView t = h.findViewById(R.id.TxtShowDec);
		assertTrue(t.getText().toString().contains("★留连："));
		// Position 3 is 大安 in the board order.
		pick(h, R.id.SpnGongDec, 3);
		shadowOf(Looper.getMainLooper()).idle();
		String text = t.getText().toString();
		assertTrue(text.startsWith("★大安日加留连时："));
		assertTrue(text.contains("★大安：") && !text.contains("★留连："));
		assertEquals(3, JiangLiuRenDlg.m_jiang.GetYong());

		click(h, R.id.BtoCopyDecText);
		ClipboardManager cb = (ClipboardManager) h.getSystemService(ClipboardManager.class);
		assertEquals(text.trim(), cb.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制完成！", toast());
		// The button switches between the full screen height and 30% of it, e.g. 1920 → 576.
		int part = h.getWindow().getAttributes().height;
		click(h, R.id.BtoHeight);
		assertEquals(main.g_scrHei, h.getWindow().getAttributes().height);
		click(h, R.id.BtoHeight);
		assertEquals(part, h.getWindow().getAttributes().height);
		assertEquals(main.g_scrHei * 30 / 100, part);
	}

	@Test
	public void helpShowsEachScreensText() {
		Activity j = Robolectric.buildActivity(JiangLiuRenDlg.class).setup().get();
		Activity y = Robolectric.buildActivity(YangLiuRenDlg.class).setup().get();
		click(j, R.id.BtoJiangHelp);
		JiangHintDlg jh = follow(j, JiangHintDlg.class);
		click(y, R.id.BtoYangHelp);
		JiangHintDlg yh = follow(y, JiangHintDlg.class);
		assertEquals(raw(R.raw.jiangrentxt), ((TextView) jh.findViewById(R.id.TxtShowDec)).getText().toString().trim());
		assertEquals(raw(R.raw.yangrentxt), ((TextView) yh.findViewById(R.id.TxtShowDec)).getText().toString().trim());
		assertEquals(View.GONE, yh.findViewById(R.id.SpnGongDec).getVisibility());
		assertEquals(main.g_scrHei, yh.getWindow().getAttributes().height);
	}

	YangLiuRenDlg yang;

	/** 起课 on the Yang screen for a lunar date in a style; returns the chart as drawn. */
	Bitmap yang(int year, boolean leap, int month, int day, int hour, int style) {
		if (yang == null)
			yang = Robolectric.buildActivity(YangLiuRenDlg.class).setup().get();
		// The year list starts at 1900, so 2023 is position 123.
		pick(yang, R.id.SpnYangY, year - 1900);
		// Leap months sit 12 positions after the ordinary ones, so 闰二月 is position 13.
		pick(yang, R.id.SpnYangM, (leap ? 12 : 0) + month - 1);
		pick(yang, R.id.SpnYangD, day - 1);
		pick(yang, R.id.SpnYangH, hour);
		pick(yang, R.id.SpnYangStyle, style);
		click(yang, R.id.BtoYangDate);
		return shot(YangLiuRenDlg.ImgYang);
	}

	@Test
	public void yangCastsInEachStyleAndTilts() {
		Bitmap[] b = new Bitmap[3];
		for (int s = 0; s < 3; s++) {
			b[s] = yang(2023, true, 2, 1, 10, s); // 2023 闰二月初一 (2023-03-22)
			assertTrue(YangLiuRenDlg.m_bYang);
			assertTrue(inked(b[s]));
			assertEquals(YangLiuRenDlg.m_yang.GetShowHeight(), YangLiuRenDlg.ImgYang.getHeight());
		}
		assertEquals("闰二月", picked(yang, R.id.SpnYangM));
		assertFalse(b[0].sameAs(b[1]) || b[1].sameAs(b[2]) || b[0].sameAs(b[2]));
		// The same input must redraw the same picture, so the later difference comes from the tilt
		// alone.
		assertTrue(b[0].sameAs(yang(2023, true, 2, 1, 10, 0)));
		click(yang, R.id.ChkYangTilt);
		assertFalse(b[0].sameAs(yang(2023, true, 2, 1, 10, 0)));
	}

	@Test
	public void yangCountsElevenPmAsTheNextDaysZiHour() {
		for (int s = 0; s < 2; s++) { // by time (lunar day) and by the eight characters (day pillar)
			Bitmap late = yang(2023, true, 2, 1, 23, s), next = yang(2023, true, 2, 2, 0, s);
			int w = late.getWidth(), h = late.getHeight(); // the disk: the bottom square
			// Only the bottom w × w disk is compared; the heading above it differs.
			assertTrue(Bitmap.createBitmap(late, 0, h - w, w, w).sameAs(Bitmap.createBitmap(next, 0, h - w, w, w)));
			assertFalse(late.sameAs(next)); // the heading keeps the real date
		}
	}

	@Test
	public void yangRejectsLunarDatesThatDoNotExist() {
		// 2023 闰二月 has 29 days, so day 29 is the last one that casts.
		yang(2023, true, 2, 29, 10, 0);
		assertTrue(YangLiuRenDlg.m_bYang);
		assertFalse(inked(yang(2024, true, 4, 1, 10, 0)));
		assertEquals("农历2024年没有闰四月", toast());
		assertFalse(YangLiuRenDlg.m_bYang);
		yang(2023, true, 2, 30, 10, 0);
		assertEquals("农历2023年闰二月只有29天", toast());
		yang(2100, false, 12, 20, 10, 0); // 2100 腊月二十 is 2101-01-19
		assertEquals("时间越界，年份在1900-2100之间", toast());
		assertFalse(YangLiuRenDlg.m_bYang);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void yangChartTextScalesWithTheScreen() {
		// 720 px wide: the font is 55 * 720 / 1080 = 36, so the four lines above the disk
		// and the half line below it take less than 4.5 * 36 px
		yang(2023, true, 2, 1, 10, 0);
		// 360dp at xhdpi (2x) is 720 px.
		assertEquals(720, YangLiuRenDlg.ImgYang.getWidth());
		assertTrue(YangLiuRenDlg.ImgYang.getHeight() - 720 < 4.5 * 36);
	}
}
