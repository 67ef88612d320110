/*
 * Starts the app's main activity under Robolectric on a 360x640dp xxhdpi screen with native
 * graphics, after marking external storage mounted and granting storage permissions. It prints the
 * title and each shown toast's text, draws the window into a PNG, then checks the title and the
 * start-info toast.
 */
package me.MelteNex.DaLiuRen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: does the device's part, starts main as the launcher does, prints its title and toasts, saves a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	public void startsMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Storage state and permissions are set before the activity is built so that main's
		// startup already sees them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// setup() drives create, start and resume and makes the window visible, so the decor view
		// has a laid-out size.
		main act = Robolectric.buildActivity(main.class).setup().get();

		System.out.println("Title: " + act.getTitle());
		for (Toast t : shadowOf(app).getShownToasts()) {
			// The toast's text is read by reflection from the private field "text" on its shadow.
			Object shadow = Shadow.extract(t);
			java.lang.reflect.Field text = shadow.getClass().getDeclaredField("text");
			text.setAccessible(true);
			System.out.println("Toast: " + text.get(shadow));
		}
		View decor = act.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// The path is relative, so the target directory must exist in the working directory or
		// this throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The title must contain a fixed text written as unicode escapes.
		assertTrue(act.getTitle().toString().contains("\u672a\u6ce8\u518c"));
		assertTrue(ShadowToast.showedToast(act.getString(R.string.Id_StartInfo)));
	}
}
