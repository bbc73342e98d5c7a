/*
 * Opens one screen of the app in Robolectric and reports what it shows. It optionally signs in the
 * user.account user, builds an intent for the -Dscreen class or the launcher activity, adds
 * -Dextras, and runs the activity through setup. It then pumps the main looper for three seconds,
 * prints the visible texts and the latest toast, and draws the window at 1080x1920 into
 * target/screen.png.
 */
package com.zc.hsxy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs PlatformApp and the campus server stand-in, opens the
 * screen named by -Dscreen (default: the launcher) with -Dextras, prints the texts on screen and
 * the toasts, and saves target/screen.png (drawn with native graphics where Robolectric has them,
 * see pom.xml). Run only when named: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Rule
	public CampusRule campus = new CampusRule();

	@Test
	public void start() throws Exception {
		String user = System.getProperty("user.account", "");
		// An empty user.account skips sign-in.
		if (!user.isEmpty()) CampusRule.signIn(user);
		String screen = System.getProperty("screen", "");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (screen.isEmpty()) {
			intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent());
		} else {
			// The class name must be fully qualified; the package comes from the application
			// context.
			intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
		}
		// extras: name=value pairs, comma separated; name:int=, name:long=, name:bool= give other types
		for (String pair : System.getProperty("extras", "").split(",")) {
			// Skips pairs without '=', including the single empty string left by an empty
			// property.
			if (!pair.contains("=")) continue;
			// Splits at the first '=', so a value may itself contain '='. For example, "id:int=5"
			// gives key "id:int" and value "5".
			String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
			// Strips the four-character suffix, so "id:int=5" becomes putExtra("id", 5); a
			// non-numeric value throws NumberFormatException. parseBoolean yields true only for
			// "true", ignoring case.
			if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
			else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			else intent.putExtra(key, value);
		}
		System.out.println("screen: " + intent.getComponent().getClassName());
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		long end = System.currentTimeMillis() + 3000;
		// Idling every 20 ms for three seconds lets work posted from background threads reach the
		// screen before it is read.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Measures and lays out at exactly the bitmap's size so the whole window fills the
		// 1080x1920 image.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved: target/screen.png");
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE hides its whole subtree, so hidden texts are never printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			// Children are visited in order, so texts print depth-first from top to bottom of the
			// view tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
