/*
 * Robolectric tests of app start. The first checks that the package's launcher resolves to
 * BootActivity, that boot hands off to LoginActivity, that the city, province and truck cargo
 * tables fill, and that the splash image synced at start is shown. The second signs up, launches
 * logged in and expects OrderMainActivity to stay open.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.android.cd.didiexpress.user.datas.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

public class StartTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the image as a device does
	public void launcherSyncsConfigAndOpensLogin() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// The launcher query is limited to this package, so the first match must be BootActivity.
		assertEquals(BootActivity.class.getName(), launchers.get(0).activityInfo.name);

		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		idleUntil("login screen", () -> shadowOf(boot).peekNextStartedActivity() != null);
		next(boot, LoginActivity.class);
		// Cities and cargo are awaited together; after that, the Chengdu id and the provinces are
		// read without waiting.
		idleUntil("config tables", () -> !DataHelper.getCities().isEmpty() && !DataHelper.getTruckCargo().isEmpty());
		assertTrue(DataHelper.getCityId("成都") > 0);
		assertFalse(DataHelper.getProvinces().isEmpty());
		// the splash image synced at start is what the splash screen shows
		idleUntil("splash image", () -> PreferenceManager.getDefaultSharedPreferences(app).contains("splash_path"));
		AdvertisementActivity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		Drawable ad = ((ImageView) splash.findViewById(R.id.img_ad)).getDrawable();
		// The width check depends on the native graphics mode above, and the cast requires the
		// view to hold a BitmapDrawable.
		assertEquals(480, ((BitmapDrawable) ad).getBitmap().getWidth());
	}

	@Test
	public void savedLoginGoesOnToMainScreen() {
		signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		// The main screen must still be open after a logged-in launch, rather than finishing at
		// once.
		assertFalse(main.isFinishing());
	}
}
