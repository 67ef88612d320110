package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts main as a device does (storage mounted, permission granted, 1080x1920) and follows its hand-offs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected main act;

	@Before
	public void startMain() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// These are statics and outlive a single test. Resetting them gives each test a fresh
		// launch; m_panFlag false means no chart has been cast yet.
		DaLiuRenPic.m_calSize = true;
		main.m_panFlag = false;
		act = Robolectric.buildActivity(main.class).setup().get();
	}

	/** The chart view that main shows, drawn once as the screen would draw it. */
	protected DaLiuRenPic chart() {
		DaLiuRenPic pic = (DaLiuRenPic) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		// The chart is drawn before a test reads it, so whatever is worked out while drawing (such
		// as g_rcDate) is in place before a tap or read.
		pic.draw(new Canvas(Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888)));
		return pic;
	}

	/** One touch on a view at (x, y). */
	protected static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and no ACTION_UP follows. A view that acts on the down event
		// reacts to this alone.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps tab i (0 分析 … 4 菜单) of the chart screen. */
	protected void tapTab(int i) {
		DaLiuRenPic pic = chart();
		// The bar has five equal tabs, and tab i's centre is width/5*i + width/10. At 1080 px, tab
		// 1 is 216 + 108 = 324. The y value is half the bar height.
		touch(pic, pic.getWidth() / 5 * i + pic.getWidth() / 10, Global.MyMenuHei / 2);
	}

	/** Starts the activity that the caller started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity caller, Class<T> type) {
		// The intent is checked with peek first and then consumed. A later follow or
		// peekNextStartedActivity then sees only later starts.
		Intent in = shadowOf(caller).peekNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(type, in).setup().get();
	}

	/** Hands a finished dialog's result back to its caller. */
	protected static void handBack(Activity caller, Activity dlg) {
		ShadowActivity s = shadowOf(dlg);
		// The dialog's own intent is passed as the request, so Robolectric can find the request
		// code that started it.
		shadowOf(caller).receiveResult(dlg.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 新建 → InputDlg → 排盘 with the dialog's current values. */
	protected InputDlg cast() {
		tapTab(1);
		InputDlg in = follow(act, InputDlg.class);
		click(in, R.id.BtoPai);
		handBack(act, in);
		return in;
	}
}
