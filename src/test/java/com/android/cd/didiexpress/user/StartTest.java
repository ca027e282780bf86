package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.android.cd.didiexpress.user.datas.DataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StartTest extends AppTestBase {

	@Test
	public void launcherSyncsConfigAndOpensLogin() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(BootActivity.class.getName(), launchers.get(0).activityInfo.name);

		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		idleUntil("login screen", () -> shadowOf(boot).peekNextStartedActivity() != null);
		next(boot, LoginActivity.class);
		idleUntil("config tables", () -> !DataHelper.getCities().isEmpty() && !DataHelper.getTruckCargo().isEmpty());
		assertTrue(DataHelper.getCityId("成都") > 0);
		assertFalse(DataHelper.getProvinces().isEmpty());
	}

	@Test
	public void savedLoginGoesOnToMainScreen() {
		signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		assertFalse(main.isFinishing());
	}
}
