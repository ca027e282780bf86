/*
 * Robolectric tests that drive the account screens by clicking views and typing into fields:
 * registration, the profile form, login by hand, password reset and change, the account screen,
 * logout and the forced logout after a forbidden answer. Each test checks what the app does
 * through toasts, started activities, dialogs, shared preferences and the test server's recorded
 * state. The private helpers at the end chain screens together: loginScreen starts from
 * BootActivity, openRegistration sets a device location before going to RegistrationActivity,
 * submitRegistration reads the SMS code back from the server, and pickPhoto delivers the camera
 * and crop results that the activity waits for.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.PhotoSelectionTools;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.loopj.android.http.PersistentCookieStore;
import com.novoda.imageloader.core.model.ImageTag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class AccountJobsTest extends AppTestBase {

	/**
	 * The refusals are checked in the order the form validates them: missing phone, then a
	 * password under 8 characters, then a wrong code. The last one must start no activity.
	 */
	@Test
	public void registerRefusesBadInputThenCompletesAndSkipOpensMain() {
		RegistrationActivity reg = openRegistration();
		reg.findViewById(R.id.rigest_protocol).performClick();
		TextView terms = next(reg, PotocalActivity.class).findViewById(R.id.protocal_context);
		assertEquals(app.getString(R.string.rigest_protocal), terms.getText().toString());

		String phone = newPhone();
		reg.findViewById(R.id.rigest_submit).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.rigest_number, phone);
		type(reg, R.id.rigest_password, "short");
		reg.findViewById(R.id.rigest_submit).performClick();
		assertEquals("密码长度为8-16位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.rigest_password, "password1");
		// No code has been requested for this phone yet, so the submit is expected to be refused.
		type(reg, R.id.rigest_captcha, "000000");
		reg.findViewById(R.id.rigest_submit).performClick();
		// The code check needs a server answer, so the test waits for the toast instead of reading
		// it right after the click.
		idleUntil("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(reg).peekNextStartedActivity());

		FillInfoActivity fill = submitRegistration(reg, phone, "password1");
		// This city id depends on the last-known location that openRegistration set.
		assertEquals(3, server.cityId(phone)); // 成都市, from the location fix
		fill.findViewById(R.id.fillinfo_btn_skip).performClick();
		next(fill, OrderMainActivity.class);
	}

	@Test
	public void profileAfterRegisteringUploadsPhotoAndOpensMain() {
		String phone = newPhone();
		FillInfoActivity fill = submitRegistration(openRegistration(), phone, "password1");
		type(fill, R.id.fillinfo_name, "张三");
		type(fill, R.id.fillinfo_id, "51010719900101123X");
		// The key is taken from the picked file before upload, and the avatar URL below must end
		// in that key.
		String key = Utils.getFileMD5String(pickPhoto(fill).getPath());
		fill.findViewById(R.id.fillinfo_btn_done).performClick();
		idleUntil("main screen", () -> shadowOf(fill).peekNextStartedActivity() != null);
		next(fill, OrderMainActivity.class);

		// A one-element array lets the anonymous listener hand its result out, because captured
		// locals must be effectively final.
		UserInfo[] info = new UserInfo[1];
		DidiApis.doGetUserInfo(new ResponseHandler.RequestListenerWithObject<UserInfo>() {
			public void onSuccess(UserInfo datas) {
				info[0] = datas;
			}

			public void onFailure(String msg) {
			}
		});
		idleUntil("user info", () -> info[0] != null);
		assertEquals("张三", info[0].getName());
		assertEquals("51010719900101123X", info[0].getIdentify_id());
		assertTrue(info[0].getAvatar().endsWith("/upload/" + key));
	}

	@Test
	public void loginByHandRefusesWrongPassword() {
		String phone = signUp(newPhone(), "password1");
		// Removing the saved credentials makes the login screen wait for input by hand rather than
		// logging in on its own.
		prefs().edit().remove("user_phone").remove("user_password").commit();
		LoginActivity login = loginScreen();
		type(login, R.id.login_name, phone);
		type(login, R.id.login_password, "password2");
		login.findViewById(R.id.login_button).performClick();
		idleUntil("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(login.isFinishing());
		type(login, R.id.login_password, "password1");
		login.findViewById(R.id.login_button).performClick();
		idleUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, AdvertisementActivity.class);
		// the login that worked is saved for the next start's auto-login
		assertEquals(phone, prefs().getString("user_phone", ""));
		assertEquals("password1", prefs().getString("user_password", ""));
	}

	@Test
	public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
		String phone = signUp(newPhone(), "password1");
		prefs().edit().remove("user_phone").remove("user_password").commit();
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_forget_pwd).performClick();
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.forget_number, phone);
		forget.findViewById(R.id.forget_get_captcha).performClick();
		idleUntil("sms code", () -> server.lastSmsCode(phone) != null);
		type(forget, R.id.forget_password, "password2");
		type(forget, R.id.forget_captcha, server.lastSmsCode(phone));
		forget.findViewById(R.id.forget_submit).performClick();
		// The reset screen finishing is the sign that the server accepted the code. The test then
		// goes back to the same login instance, which is still open underneath.
		idleUntil("reset", forget::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		type(login, R.id.login_name, phone);
		type(login, R.id.login_password, "password2");
		login.findViewById(R.id.login_button).performClick();
		idleUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, AdvertisementActivity.class);
	}

	@Test
	public void changePasswordFromSettingsTakesLoginLengths() {
		String phone = signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		main.findViewById(R.id.main_tab_settings).performClick();
		SettingsActivity settings = next(main, SettingsActivity.class);
		settings.findViewById(R.id.settings_password).performClick();
		ModifyPasswordActivity modify = next(settings, ModifyPasswordActivity.class);
		type(modify, R.id.modify_password_old, "password1");
		// A 7-character password must be refused with an error on the first new-password field.
		type(modify, R.id.modify_password_new1, "1234567");
		type(modify, R.id.modify_password_new2, "1234567");
		modify.findViewById(R.id.modify_done).performClick();
		assertNotNull(((EditText) modify.findViewById(R.id.modify_password_new1)).getError()); // login needs 8-16
		String longer = "newpassword12345"; // 16 characters, as the login screen allows
		type(modify, R.id.modify_password_new1, longer);
		type(modify, R.id.modify_password_new2, longer);
		modify.findViewById(R.id.modify_done).performClick();
		// The success dialog is awaited until it is showing and has its left button, because the
		// change is confirmed only after the server answers.
		idleUntil("changed", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.left_btn) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
		// Pressing the dialog's left button must finish the change screen.
		assertTrue(modify.isFinishing());

		// The old password must now be refused and the new one accepted. Both are checked through
		// the API directly, not through the UI.
		assertEquals("密码错误", login(phone, "password1"));
		assertEquals("ok", login(phone, longer));
	}

	@Test
	public void accountScreenShowsUserAndEditsProfileWithPhoto() throws Exception {
		String phone = signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		AccountActivity account = accountScreen(phone, main);
		assertEquals("已取消0单", text(account, R.id.account_cancelCount));
		assertEquals("被投诉0次", text(account, R.id.account_complainCount));

		account.findViewById(R.id.account_btn_fillInfo).performClick();
		// The intent is peeked before next takes it, so the profile screen's result can be handed
		// back to this same request.
		Intent edit = shadowOf(account).peekNextStartedActivity();
		FillInfoActivity fill = next(account, FillInfoActivity.class);
		assertEquals(View.GONE, fill.findViewById(R.id.fillinfo_btn_skip).getVisibility());
		type(fill, R.id.fillinfo_name, "李四");
		type(fill, R.id.fillinfo_id, "11010519851231002X");
		File photo = pickPhoto(fill);
		String key = Utils.getFileMD5String(photo.getPath());
		fill.findViewById(R.id.fillinfo_btn_done).performClick();
		idleUntil("profile saved", fill::isFinishing);
		// Robolectric does not pass results between activities, so the fill screen's result code
		// is delivered to the account screen by hand.
		shadowOf(account).receiveResult(edit, shadowOf(fill).getResultCode(), null);
		idleUntil("new name", () -> "李四".equals(text(account, R.id.account_name)));
		// The download is done once the avatar's key is stored under user_photo_path.
		idleUntil("avatar download", () -> key.equals(prefs().getString("user_photo_path", "")));

		main.findViewById(R.id.main_tab_account).performClick(); // open the account screen again
		AccountActivity again = next(main, AccountActivity.class);
		// A freshly opened account screen must load the avatar from the local photo directory, in
		// a file named by the key. Its bytes must match the picked photo.
		String avatar = ((ImageTag) again.findViewById(R.id.img).getTag()).getUrl();
		assertEquals(PhotoSelectionTools.NEW_PHOTO_DIR_PATH + "/" + key, avatar);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(avatar).toPath()));
	}

	@Test
	public void logoutFromAccountScreenClearsLocalData() {
		String phone = signUp(newPhone(), "password1");
		AccountActivity account = accountScreen(phone, launchLoggedIn());
		assertNotNull(DataHelper.getUserInfo());
		// Reads the sessionid cookie value, so the test can check that the server ends this
		// session on logout. get() throws if the cookie is absent.
		String session = new PersistentCookieStore(app).getCookies().stream()
				.filter(cookie -> cookie.getName().equals("sessionid")).findFirst().get().getValue();
		assertTrue(server.hasSession(session));
		account.findViewById(R.id.account_btn_logout).performClick();
		next(account, LoginActivity.class);
		assertNull(DataHelper.getUserInfo());
		Dialog loading = ShadowDialog.getLatestDialog(); // auto-login would show it in onCreate
		// If a loading dialog exists, it must not be showing, since that would mean an auto-login.
		assertTrue(loading == null || !loading.isShowing()); // no auto-login after logging out
		idleUntil("session ended", () -> !server.hasSession(session));
		// Logout clears the password but keeps the phone for the next login.
		assertNull(prefs().getString("user_password", null));
		assertEquals(phone, prefs().getString("user_phone", ""));
		// the next start from the launcher stays on the login screen
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		idleUntil("boot", () -> shadowOf(boot).peekNextStartedActivity() != null);
		LoginActivity again = next(boot, LoginActivity.class);
		assertEquals("", text(again, R.id.login_password));
		loading = ShadowDialog.getLatestDialog();
		assertTrue(loading == null || !loading.isShowing());
	}

	@Test
	public void forbiddenAnswerForcesLogin() {
		String phone = signUp(newPhone(), "password1");
		OrderMainActivity main = launchLoggedIn();
		// Waits for the requests made at startup to finish, so the 403 below comes from opening
		// the account screen.
		idleUntil("start requests answered", () -> Utils.hasBind(app) && !text(main, R.id.main_title_online).isEmpty());
		// the password is reset elsewhere: the server drops the session and answers 403
		String[] result = new String[1];
		DidiApis.doGetRequestValidCode(phone, listener(result));
		idleUntil("sms code", () -> result[0] != null);
		result[0] = null;
		// Resetting the password through the API makes the server drop the session, so the next
		// authenticated request is answered 403.
		DidiApis.doPostResetPassword(phone, "password2", server.lastSmsCode(phone), listener(result));
		idleUntil("reset", () -> result[0] != null);
		main.findViewById(R.id.main_tab_account).performClick();
		next(main, AccountActivity.class);
		// The main activity, not the account screen, is expected to start the login screen. It
		// passes the logout extra, clears the user info and the saved password, and keeps the
		// phone.
		idleUntil("forced logout", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent forced = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), forced.getComponent().getClassName());
		assertTrue(forced.getBooleanExtra("logout", false));
		assertNull(DataHelper.getUserInfo());
		assertEquals(phone, prefs().getString("user_phone", ""));
		assertNull(prefs().getString("user_password", null));
	}

	private AccountActivity accountScreen(String phone, OrderMainActivity main) {
		main.findViewById(R.id.main_tab_account).performClick();
		AccountActivity account = next(main, AccountActivity.class);
		// The account number showing the phone means the user info request has been answered.
		idleUntil("user info", () -> phone.equals(text(account, R.id.account_number)));
		return account;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Sets the text directly, so no key events or IME are involved.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Logs in through the API, not the UI, and returns the string the listener reported: "ok" on
	 * success, otherwise the failure message.
	 */
	private String login(String phone, String password) {
		String[] result = new String[1];
		DidiApis.doPostLogin(phone, password, listener(result));
		idleUntil("login", () -> result[0] != null);
		return result[0];
	}

	/** Launcher to the login screen without a saved login, once the config tables are loaded. */
	private LoginActivity loginScreen() {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		idleUntil("boot", () -> shadowOf(boot).peekNextStartedActivity() != null);
		LoginActivity login = next(boot, LoginActivity.class);
		// Login and registration depend on the config tables, so this waits until a city id can be
		// looked up.
		idleUntil("config tables", () -> DataHelper.getCityId("成都") > 0);
		return login;
	}

	/** Login → register, with the device in 成都市. */
	private RegistrationActivity openRegistration() {
		// The address extras ride on the GPS last-known location, and registration reads the city
		// from them.
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(30.6421);
		loc.setLongitude(104.043);
		Bundle extras = new Bundle();
		extras.putString("province", "四川省");
		extras.putString("city", "成都市");
		extras.putString("district", "武侯区");
		loc.setExtras(extras);
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		LoginActivity login = loginScreen();
		login.findViewById(R.id.login_rigest).performClick();
		return next(login, RegistrationActivity.class);
	}

	private FillInfoActivity submitRegistration(RegistrationActivity reg, String phone, String password) {
		type(reg, R.id.rigest_number, phone);
		type(reg, R.id.rigest_password, password);
		reg.findViewById(R.id.rigest_get_captcha).performClick();
		idleUntil("sms code", () -> server.lastSmsCode(phone) != null);
		type(reg, R.id.rigest_captcha, server.lastSmsCode(phone));
		reg.findViewById(R.id.rigest_submit).performClick();
		idleUntil("registered", () -> shadowOf(reg).peekNextStartedActivity() != null);
		return next(reg, FillInfoActivity.class);
	}

	/** Photo → "拍照": the camera writes a small picture to the requested file, then the crop returns. */
	private File pickPhoto(FillInfoActivity fill) {
		fill.findViewById(R.id.img).performClick();
		// Item 1 of the photo dialog is the camera choice, which must start an image capture with
		// an output file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(fill).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The colour comes from the activity's hashCode with full alpha, so pictures from
		// different fill screens usually differ in content and key.
		bitmap.eraseColor(0xff000000 | fill.hashCode());
		// The PNG must be written to the requested file before the camera result is delivered,
		// because the activity then reads it and starts a crop.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		shadowOf(fill).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(fill).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns RESULT_OK with no data, and the returned file is the one the camera was
		// told to write.
		shadowOf(fill).receiveResult(crop, Activity.RESULT_OK, null);
		return file;
	}
}
