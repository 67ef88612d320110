/*
 * Tests the 菜单 tab's entries. Every entry passes through CusMenuDlg, whose result menu() hands
 * back to main before main starts the next dialog. Settings are written to the SharedPreferences
 * file xa_daliuren and into Global fields such as MyMenuHei and BkColor, and main applies them
 * when SetDlg's result is handed back. Sizes are checked in sp by dividing pixel sizes by
 * scaledDensity.
 */
package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/** The 菜单 tab's jobs: settings, text size, background colour, save, registration, help, Xiao Liu Ren, exit. */
public class MenuJobsTest extends AppTestBase {

	/** 菜单 tab → CusMenuDlg → the button with this id; its result goes back to main. */
	private void menu(int buttonId) {
		// Tab 4 is the menu tab; its dialog is started by main and its result returns there.
		tapTab(4);
		CusMenuDlg m = follow(act, CusMenuDlg.class);
		click(m, buttonId);
		handBack(act, m);
	}

	private SetDlg settings() {
		menu(R.id.btoM1);
		return follow(act, SetDlg.class);
	}

	private static void select(Activity a, int spinnerId, int pos) {
		((Spinner) a.findViewById(spinnerId)).setSelection(pos);
		// Runs the posted selection callbacks before the next setting is changed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void menuHeight(SetDlg s, String text) {
		((EditText) s.findViewById(R.id.EdtMenuHei)).setText(text);
	}

	private SharedPreferences prefs() {
		return act.getSharedPreferences("xa_daliuren", 0);
	}

	/** A view's text size in sp. */
	private float sp(Activity a, int id) {
		// getTextSize returns pixels, so dividing by scaledDensity gives sp.
		return ((TextView) a.findViewById(id)).getTextSize() / a.getResources().getDisplayMetrics().scaledDensity;
	}

	private static int[] sliders(BkColorDlg b) {
		return new int[] { ((SeekBar) b.findViewById(R.id.seekBarRed)).getProgress(),
				((SeekBar) b.findViewById(R.id.seekBarGreen)).getProgress(),
				((SeekBar) b.findViewById(R.id.seekBarBlue)).getProgress() };
	}

	@Test
	public void settingsAreSavedAndApplied() {
		SetDlg s = settings();
		select(s, R.id.SpnUiFontSize, 15);
		select(s, R.id.SpnFontSize, 10);
		select(s, R.id.SpnSelDate, 1);
		select(s, R.id.SpnGuiRen, 1);
		select(s, R.id.SpnYueJiang, 1);
		select(s, R.id.SpnHengColor, 0);
		select(s, R.id.SpnSheHai, 1);
		menuHeight(s, "150");
		click(s, R.id.BtoSet);
		// BtoSet finishes SetDlg with result code 107 once the input is accepted.
		assertEquals(107, shadowOf(s).getResultCode());
		SharedPreferences p = prefs();
		// UI size position 15 is stored as 20, and chart font position 10 as 16.
		assertEquals(20, p.getInt("uisize", 0));
		assertEquals(16, p.getInt("fontsize", 0));
		assertEquals(1, p.getInt("idate", 0));
		assertEquals(1, p.getInt("gui157", 0));
		assertEquals(1, p.getInt("yuejiang", 0));
		assertEquals(0, p.getInt("iHengColor", -1));
		assertEquals(1, p.getInt("iSheHai", 0));
		// The background colour is written even though it was not changed, with white as its
		// stored value.
		assertEquals(Color.WHITE, p.getInt("iBkColor", 0));
		assertEquals(150, p.getInt("menuHei", 0));

		handBack(act, s);
		assertEquals(150, Global.MyMenuHei);
		TextView pan = (TextView) main.layoutMain.findViewById(R.id.BtoRetTu); // on the 分析 page
		// The UI text size reaches main's analysis page, which is not on screen, once SetDlg's
		// result is handed back.
		assertEquals(20f, pan.getTextSize() / act.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		// The taller bar takes a tap below the old 100 px height: 菜单 opens again.
		DaLiuRenPic pic = chart();
		// x at 0.9 of the width falls in the fifth of five tabs (0.8 to 1.0); y = 130 px lies
		// inside the new 150 px bar.
		touch(pic, pic.getWidth() * 0.9f, 130);
		assertEquals(CusMenuDlg.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuHeightOutside30To400IsRefusedAndNothingSaved() {
		SetDlg s = settings();
		select(s, R.id.SpnUiFontSize, 15);
		// Empty, 29, 401 and non-numeric text are each refused with the same toast, and the dialog
		// stays open.
		for (String bad : new String[] { "", "29", "401", "abc" }) {
			menuHeight(s, bad);
			click(s, R.id.BtoSet);
			assertEquals(bad, "导航栏高度，数字在 30-400之间！！", toast());
			assertFalse(bad, s.isFinishing());
		}
		// Nothing is written when the height is refused, not even the changed UI size, so
		// validation comes before any preference write.
		assertFalse(prefs().contains("menuHei"));
		assertFalse(prefs().contains("uisize"));
		menuHeight(s, "30");
		click(s, R.id.BtoSet);
		// 30, the lower bound, is accepted, saved and closes the dialog.
		assertEquals(30, prefs().getInt("menuHei", 0));
		assertTrue(s.isFinishing());
	}

	@Test
	public void uiTextSizeReachesSettingsRecordsInputRemarkAndListStyle() {
		SetDlg s = settings();
		select(s, R.id.SpnUiFontSize, 15);
		click(s, R.id.BtoSet);
		handBack(act, s);

		s = settings();
		// A reopened SetDlg shows the stored position and applies the size to its own views.
		assertEquals(15, ((Spinner) s.findViewById(R.id.SpnUiFontSize)).getSelectedItemPosition());
		assertEquals(20f, sp(s, R.id.BtoSet), 0.01f);
		assertEquals(20f, sp(s, R.id.TextViewUiFont), 0.01f);

		tapTab(3);
		DataRecordDlg d = follow(act, DataRecordDlg.class);
		assertEquals(20f, sp(d, R.id.BtoRet), 0.01f);
		click(d, R.id.BtoSetShow);
		RecordStyleDlg r = follow(d, RecordStyleDlg.class);
		assertEquals(20f, sp(r, R.id.BtoOk), 0.01f);

		// InputDlg's spinners take the size and their own colours (MySpinnerAdapter)
		InputDlg in = cast();
		TextView style = (TextView) ((Spinner) in.findViewById(R.id.SpnKeStyle)).getSelectedView();
		assertEquals(Color.RED, style.getCurrentTextColor());
		// 20 sp at xxhdpi (scaledDensity 3) is 60 px.
		assertEquals(60f, style.getTextSize(), 0.01f);
		TextView hour = (TextView) ((Spinner) in.findViewById(R.id.SpnZhanShi)).getSelectedView();
		assertEquals(Color.rgb(0, 0x80, 0), hour.getCurrentTextColor());
		tapTab(2);
		PingYu py = follow(act, PingYu.class);
		assertEquals(20f, sp(py, R.id.BtoSave), 0.01f);
		assertEquals(20f, sp(py, R.id.EdtPingYu), 0.01f);
	}

	@Test
	public void backgroundColourPresetsDefaultAndChart() {
		SetDlg s = settings();
		click(s, R.id.BtoBkColor);
		BkColorDlg b = follow(s, BkColorDlg.class);
		Spinner spn = (Spinner) b.findViewById(R.id.SpnConstColor);
		assertEquals(13, spn.getCount());
		assertEquals("浅灰", spn.getItemAtPosition(0));
		assertEquals("自定义", spn.getItemAtPosition(12));
		// The dialog opens at position 10, the preset that matches the stored white.
		assertEquals(10, spn.getSelectedItemPosition()); // white, the stored default

		select(b, R.id.SpnConstColor, 6); // 天蓝
		assertEquals("[135, 206, 235]", Arrays.toString(sliders(b)));
		click(b, R.id.BtoColorDef);
		shadowOf(Looper.getMainLooper()).idle();
		// The default button returns the spinner to position 10 and the sliders to white; the idle
		// lets the spinner's posted callback set the sliders.
		assertEquals(10, spn.getSelectedItemPosition());
		assertEquals("[255, 255, 255]", Arrays.toString(sliders(b)));

		select(b, R.id.SpnConstColor, 7); // 粉红
		click(b, R.id.BtoColorOk);
		int pink = Color.rgb(255, 192, 203);
		// BtoColorOk finishes the colour dialog with 820; the colour reaches Global and the
		// preferences only after SetDlg is confirmed and handed back.
		assertEquals(820, shadowOf(b).getResultCode());
		handBack(s, b);
		click(s, R.id.BtoSet);
		handBack(act, s);
		assertEquals(pink, Global.BkColor);
		assertEquals(pink, prefs().getInt("iBkColor", 0));

		DaLiuRenPic pic = chart();
		Bitmap bmp = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
		pic.draw(new Canvas(bmp));
		// The bottom-left corner of the chart is filled with the new background colour.
		assertEquals(pink, bmp.getPixel(5, pic.getHeight() - 5));
	}

	@Test
	public void saveWithoutChartNamesTheDaLiuRenChart() {
		menu(R.id.btoM2);
		assertEquals("请先点“新建”排一个正确的大六壬盘才能保存！", toast());
		assertNull(shadowOf(act).peekNextStartedActivity());
		// With a cast chart the same entry asks for the class to save under.
		cast();
		menu(R.id.btoM2);
		assertEquals(SelectClassDlg.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationShowsSerialAndRefusesBadCodes() {
		menu(R.id.btoM4);
		SoftRegDlg r = follow(act, SoftRegDlg.class);
		EditText code = (EditText) r.findViewById(R.id.EdtRegNum);
		assertEquals(main.m_chkSoft.Fsoftsn, ((EditText) r.findViewById(R.id.EdtSerNum)).getText().toString());
		// The serial shown in the test environment is empty.
		assertEquals("", main.m_chkSoft.Fsoftsn);

		// 14 digits are refused as not a registration number, and 15 characters with a letter as
		// not numeric.
		code.setText("12345678901234");
		click(r, R.id.BtoRegOk);
		assertEquals("请输入注册号。", toast());
		code.setText("12345678901234a");
		click(r, R.id.BtoRegOk);
		assertEquals("请输入数字。", toast());
		assertFalse(r.isFinishing());

		code.setText("123456789012345");
		click(r, R.id.BtoRegOk);
		// A 15-digit code that does not match still finishes the dialog, with result 104 and reg
		// set to false.
		assertEquals(104, shadowOf(r).getResultCode());
		assertFalse(shadowOf(r).getResultIntent().getBooleanExtra("reg", true));
		handBack(act, r);
		// main reads the reg extra and keeps the unregistered title and flag.
		assertTrue(act.getTitle().toString().contains("未注册"));
		assertFalse(main.m_regFlag);
	}

	@Test
	public void helpShowsItsTextAndQrCodeCloses() throws Exception {
		menu(R.id.btoM5);
		SoftHelpDlg h = follow(act, SoftHelpDlg.class);
		String help = new String(Files.readAllBytes(Paths.get("src/main/res/raw/help.txt")), StandardCharsets.UTF_8);
		String shown = ((TextView) h.findViewById(R.id.TxtHelp)).getText().toString();
		// Carriage returns are removed from the file, and NUL characters from the shown text,
		// before the two are compared.
		assertEquals(help.replace("\r", ""), shown.replace("\0", ""));

		click(h, R.id.BtoQrCode);
		ShowQrCodeDlg q = follow(h, ShowQrCodeDlg.class);
		click(q, R.id.BtoQrClose);
		assertTrue(q.isFinishing());
	}

	@Test
	public void xiaoLiuRenEntriesNeedRegistration() {
		// Both Xiao Liu Ren entries refuse to start while m_regFlag is false.
		for (int id : new int[] { R.id.btoM6, R.id.btoM7 }) {
			menu(id);
			assertEquals("请先注册，才能使用此功能！", toast());
			assertNull(shadowOf(act).peekNextStartedActivity());
		}
	}

	@Test
	public void exitButtonFinishesMain() {
		menu(R.id.btoMenuExit);
		assertTrue(act.isFinishing());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws InterruptedException {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		act.dispatchKeyEvent(back);
		assertEquals("再按一次返回键退出", toast());
		assertFalse(act.isFinishing());
		// main times the presses by the wall clock: a press more than three seconds later only warns again.
		Thread.sleep(3100);
		act.dispatchKeyEvent(back);
		assertFalse(act.isFinishing());
		// The third press comes right after the second, within three seconds, so main finishes.
		act.dispatchKeyEvent(back);
		assertTrue(act.isFinishing());
	}
}
