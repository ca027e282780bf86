/*
 * Checks the settings screen and the screens behind its rows: navigation and dialing, the notice
 * list and its unread badge, feedback, offline map downloads, version updates and the first-run
 * guide. Each test signs up, reaches settings through the main screen's tab with openSettings, and
 * follows started intents with next() or the click helper. Notice state is shared through
 * DataHelper's stored broadcasts and the new_bc_deli preference, which the badge follows across
 * pause and resume. Timed work such as downloads is driven by moving the main looper clock in 100
 * ms steps.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.BroadCastInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

public class SettingsTest extends AppTestBase {

	/**
	 * Checks that the tab's intent targets SettingsActivity, builds the activity from it, and
	 * drains the looper so start-up work is done before use.
	 */
	private ActivityController<SettingsActivity> openSettings(OrderMainActivity main) {
		main.findViewById(R.id.main_tab_settings).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * Clicks the view and returns the activity its click started, typed as the expected class.
	 */
	private static <T extends Activity> T click(Activity from, int id, Class<T> expected) {
		from.findViewById(id).performClick();
		return next(from, expected);
	}

	/**
	 * The badge is read from the settings screen itself.
	 */
	private static boolean noticeShown(SettingsActivity settings) {
		return settings.findViewById(R.id.main_tab_setting_ind).getVisibility() == View.VISIBLE;
	}

	/**
	 * Linear scan of the stored broadcasts by title.
	 */
	private static boolean stored(String title) {
		for (BroadCastInfo info : DataHelper.getBroadCastInfo())
			if (title.equals(info.getTitle()))
				return true;
		return false;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsRowsOpenTheirScreensAndContactDials() {
		signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		// A dynamic proxy implements the lifecycle callbacks; only onActivityResumed for a
		// SettingsActivity is counted, and every call returns null.
		final int[] resumes = new int[1];
		((Application) app).registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ActivityLifecycleCallbacks.class }, (proxy, m, args) -> {
					if (m.getName().equals("onActivityResumed") && args[0] instanceof SettingsActivity)
						resumes[0]++;
					return null;
				}));
		SettingsActivity settings = openSettings(main).get();
		// Setup and the looper drain must resume settings exactly once.
		assertEquals("resume reported once", 1, resumes[0]);
		click(settings, R.id.settings_map, OfflineMapManageActivity.class);
		click(settings, R.id.settings_notice, NoticeActivity.class);
		click(settings, R.id.settings_password, ModifyPasswordActivity.class);
		click(settings, R.id.settings_feekback, FeedbackActivity.class);
		// The user-manual row opens the guide with the user_man extra set to true.
		assertTrue(click(settings, R.id.settings_user_man, GuideActivity.class).getIntent().getBooleanExtra("user_man", false));
		settings.findViewById(R.id.settings_contact_container).performClick();
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The contact row dials the service number taken from resources.
		assertEquals(Uri.parse("tel:" + settings.getString(R.string.sevice_number)), call.getData());
	}

	@Test
	public void noticesFromSplashAndPushShowUntilOpened() {
		signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		// Waits for the notices fetched at start and for the push binding, so the push later in
		// the test can arrive.
		idleUntil("notices of the splash", () -> !DataHelper.getBroadCastInfo().isEmpty() && Utils.hasBind(app));
		ActivityController<SettingsActivity> c = openSettings(main);
		// Notices stored but not yet opened turn the badge on.
		assertTrue(noticeShown(c.get()));
		NoticeActivity notices = click(c.get(), R.id.settings_notice, NoticeActivity.class);
		// The list shows every stored notice.
		assertEquals(DataHelper.getBroadCastInfo().size(), ((ListView) notices.findViewById(R.id.notice_list)).getAdapter().getCount());
		// Opening the list clears the badge, which is seen only after a pause and resume.
		c.pause().resume();
		assertFalse(noticeShown(c.get()));

		// A notice push stores the broadcast and sets new_bc_deli to true again.
		server.addBroadcast("春节停运", "春节期间暂停服务");
		idleUntil("pushed notice", () -> stored("春节停运")
				&& PreferenceManager.getDefaultSharedPreferences(app).getBoolean("new_bc_deli", false));
		c.pause().resume();
		assertTrue(noticeShown(c.get()));
		notices = click(c.get(), R.id.settings_notice, NoticeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		assertEquals("春节停运", text(list.getAdapter().getView(0, null, list), R.id.notice_list_title)); // newest first
		// Tapping a row shows that notice's text in the frame once 100 ms of looper time has
		// passed.
		shadowOf(list).performItemClick(0);
		idle(100);
		assertEquals("春节期间暂停服务", text(notices.findViewById(R.id.notice_frame_container), R.id.notice_text));
		c.pause().resume();
		assertFalse(noticeShown(c.get()));
	}

	@Test
	public void noticesKeepOneListAndTheOpenNoticeWhenRecreated() {
		signUp(newPhone(), "password1");
		launchLoggedIn();
		idleUntil("notices of the splash", () -> !DataHelper.getBroadCastInfo().isEmpty());
		ActivityController<NoticeActivity> c = recreate(Robolectric.buildActivity(NoticeActivity.class).setup());
		ViewGroup frame = (ViewGroup) c.get().findViewById(R.id.notice_frame_container);
		// After recreation the frame holds a single child, the list.
		assertEquals(1, frame.getChildCount());
		ListView list = (ListView) frame.findViewById(R.id.notice_list);
		assertEquals(DataHelper.getBroadCastInfo().size(), list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		idle(100);
		// With the first notice opened, recreating again must keep that notice's title in view.
		c = recreate(c);
		assertEquals(DataHelper.getBroadCastInfo().get(0).getTitle(), text(c.get().findViewById(R.id.notice_frame_container), R.id.notice_title));
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() {
		signUp(newPhone(), "password1");
		FeedbackActivity feedback = click(openSettings(launchLoggedIn()).get(), R.id.settings_feekback, FeedbackActivity.class);
		EditText text = (EditText) feedback.findViewById(R.id.feedback_text);
		// Submitting empty text sets an error on the field instead of sending.
		feedback.findViewById(R.id.feedback_back).performClick();
		assertEquals("亲，您还没有输入意见和建议哦", text.getError().toString());
		text.setText("司机很准时");
		feedback.findViewById(R.id.feedback_back).performClick();
		// The server's answer comes back as a dialog; its left button appearing means the answer
		// has arrived.
		idleUntil("feedback answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.left_btn) != null);
		assertTrue(server.feedbacks().contains("司机很准时"));
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		// The dialog's left button closes the feedback screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void offlineMapsOfConfigCitiesDownloadPauseAndResume() {
		signUp(newPhone(), "password1");
		OfflineMapManageActivity maps = click(openSettings(launchLoggedIn()).get(), R.id.settings_map, OfflineMapManageActivity.class);
		ListView list = (ListView) maps.findViewById(R.id.map_list);
		StringBuilder cities = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			cities.append(text(list.getAdapter().getView(i, null, list), R.id.offline_map_city)).append(' ');
		// The map list shows three cities, and row 2 is the last of them.
		assertEquals("北京市 上海市 成都市 ", cities.toString());
		// Before downloading, the status shows the package size.
		assertEquals("30.00 MB", status(list, 2));
		// The first tap starts the download: 400 ms gives 40%, which is 10% per 100 ms.
		shadowOf(list).performItemClick(2);
		idle(400);
		assertEquals("40%", status(list, 2));
		// The second tap pauses it, so a further second leaves the status at 40%.
		shadowOf(list).performItemClick(2);
		idle(1000);
		assertEquals("40%", status(list, 2));
		// The third tap resumes from 40%: 200 ms adds 20 points to reach 60%, and one more second
		// passes 100%, so the row reads done.
		shadowOf(list).performItemClick(2);
		idle(200);
		assertEquals("60%", status(list, 2));
		idle(1000);
		assertEquals("已下载", status(list, 2));
	}

	private static String status(ListView list, int i) {
		return text(list.getAdapter().getView(i, null, list), R.id.offline_map_status);
	}

	/** Moves the main looper clock in steps, so the tasks it runs post theirs from their own time. */
	private static void idle(long ms) {
		// 1000 ms gives ten steps; a value that is not a multiple of 100 rounds up, so 150 gives
		// two steps.
		for (long t = 0; t < ms; t += 100)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void newerVersionTurnsRowRedAndUpdateFetchesPackage() throws Exception {
		signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		// With version 2 on the server, the check turns the update row red (222, 51, 51); the
		// finally block puts version 1 back.
		server.setVersion(2, "修复了地图问题");
		try {
			SettingsActivity settings = openSettings(main).get();
			TextView row = (TextView) settings.findViewById(R.id.settings_update_version);
			idleUntil("version check", () -> row.getCurrentTextColor() == Color.rgb(222, 51, 51));
			settings.findViewById(R.id.settings_update_container).performClick();
			idleUntil("update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.right_btn) != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(text(dialog.getWindow().getDecorView(), R.id.text1).contains("修复了地图问题"));
			dialog.findViewById(R.id.right_btn).performClick();
			// The package fetch finishes asynchronously and starts the install view from the
			// application context.
			idleUntil("package", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The install intent's data path is read as a file to check the fetched package's
			// content.
			assertEquals("stand-in update package, version 2",
					new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		} finally {
			server.setVersion(1, "当前版本");
		}
	}

	@Test
	public void guideOnFirstRunOnlyAndUserManualBackToSettings() {
		signUp(newPhone(), "password1");
		// Setting first_run to true sends the boot flow through the guide.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_run", true).commit();
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		// Follows the chain boot, login, splash, guide by waiting each time for the next started
		// intent.
		idleUntil("boot", () -> shadowOf(boot).peekNextStartedActivity() != null);
		LoginActivity login = next(boot, LoginActivity.class);
		idleUntil("auto-login", () -> shadowOf(login).peekNextStartedActivity() != null);
		AdvertisementActivity splash = next(login, AdvertisementActivity.class);
		idleUntil("splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
		GuideActivity guide = next(splash, GuideActivity.class);
		start(guide);
		// From the first-run guide, the start button leads on to the main screen.
		next(guide, OrderMainActivity.class);

		SettingsActivity settings = openSettings(launchLoggedIn()).get();
		GuideActivity manual = click(settings, R.id.settings_user_man, GuideActivity.class);
		start(manual);
		// Opened from settings as the manual, the guide only finishes at its start button and
		// starts no new screen.
		assertTrue(manual.isFinishing());
		assertNull(shadowOf(manual).getNextStartedActivity());
	}

	/** Swipes to the guide's last page and taps its start button. */
	private static void start(GuideActivity guide) {
		idle(100); // a frame attaches the pager to its window
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		idle(100);
		// The last page is index 3, and its start button is clicked once another frame has passed.
		guide.findViewById(R.id.iv_start).performClick();
	}
}
