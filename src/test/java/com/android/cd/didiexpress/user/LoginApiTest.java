/*
 * Logs in against the test server twice, first with a wrong password and then with the right one.
 * Each listener outcome lands in a one-slot array that the test waits on. A user-info fetch then
 * shows the session belongs to the signed-up phone. A second case feeds the response handler an
 * empty body directly.
 */
package com.android.cd.didiexpress.user;

import static org.junit.Assert.assertEquals;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.object.UserInfo;

import org.apache.http.Header;
import org.junit.Test;

public class LoginApiTest extends AppTestBase {

	@Test
	public void loginStartsSessionAndWrongPasswordGetsServerMessage() {
		final String phone = signUp(newPhone(), "password1");
		// Cookies are cleared so the session used by the later user-info fetch comes from the
		// login in this test.
		DidiApplication.clearCookie();
		final String[] result = new String[1];
		DidiApis.doPostLogin(phone, "password2", listener(result));
		idleUntil("wrong login", () -> result[0] != null);
		assertEquals("密码错误", result[0]);

		result[0] = null;
		DidiApis.doPostLogin(phone, "password1", listener(result));
		idleUntil("login", () -> result[0] != null);
		assertEquals("ok", result[0]);
		final UserInfo[] user = new UserInfo[1];
		DidiApis.doGetUserInfo(new ResponseHandler.RequestListenerWithObject<UserInfo>() {
			@Override
			public void onSuccess(UserInfo data) {
				user[0] = data;
			}

			@Override
			public void onFailure(String msg) {
			}
		});
		idleUntil("user info", () -> user[0] != null);
		assertEquals(phone, user[0].getPhone());
	}

	@Test
	public void successStatusWithEmptyBodyIsAFailure() {
		final String[] result = new String[1];
		// Status 200 alone does not count as success: an empty body must still end in the failure
		// text asserted below.
		new ResponseHandler(listener(result)).onSuccess(200, new Header[0], "");
		assertEquals("网络错误", result[0]);
	}
}
