/*
 * Starts the app the way the launcher does, with native graphics, and follows each activity it
 * opens until one starts nothing more within eight seconds. It then prints the visible texts of
 * that last screen and renders it to a PNG.
 */
package com.android.cd.didiexpress.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way a device does: the back-end replacement, then the manifest's launcher activity,
 * following each screen the app opens until it settles. Prints the texts on the last screen and writes
 * target/screen.png. Run with: mvn -B test -Dtest=AppStart [-Dstart.login=true]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		// Boolean.getBoolean reads the system property; only when it is set is a user signed up
		// and saved, so that boot logs in by itself.
		if (Boolean.getBoolean("start.login")) {
			String phone = signUp(newPhone(), "password1");
			System.out.println("[start] saved login " + phone + " / password1");
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity that matches MAIN and LAUNCHER in this package; get(0) throws if
		// there is none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity screen = null;
		// Each pass builds the intent's activity, then runs the looper for up to eight real
		// seconds until that screen starts another; a null intent ends the loop with the settled
		// screen.
		while (launch != null) {
			System.out.println("[start] " + launch.getComponent().getShortClassName());
			screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			launch = null;
			for (long end = System.currentTimeMillis() + 8000; launch == null && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Real sleeps give worker threads time to deliver their answers to the looper.
				Thread.sleep(10);
				launch = shadowOf(screen).getNextStartedActivity();
			}
		}
		View root = screen.getWindow().getDecorView();
		print(root);
		// Measured and laid out at exactly 480x800, the bitmap's size, so the drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] wrote target/screen.png");
	}

	private static void print(View view) {
		// Hidden views and their whole subtrees are skipped; an empty TextView prints its hint in
		// parentheses, and one with neither text nor hint gives "(null)", which is dropped.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
			if (!"(null)".equals(shown))
				System.out.println("[screen] " + shown);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i));
		}
	}
}
