/*
 * Parses the user_info object of a response into UserInfo, saves it to the userinfo table, passes
 * a non-empty phone number to the application and fetches the avatar image when needed. The avatar
 * is identified by the text after the last slash of its URL. That name is kept in default
 * SharedPreferences once the file is in the photo directory. The image is downloaded only when the
 * name differs from the saved one and the file is absent.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.PhotoSelectionTools;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class UserInfoParser extends BaseParseMethod<UserInfo> {

	@Override
	public UserInfo handleParse(String s) {
		Gson gson = new Gson();
		StringMap<?> map = gson.fromJson(s, StringMap.class);
		JsonElement element = gson.toJsonTree(map.get("user_info"));
		UserInfo userInfo = gson.fromJson(gson.toJson(element), getType());
		handleInsert(userInfo);
		return userInfo;
	}

	@Override
	public void handleInsert(UserInfo info) {
		ContentValues values = Utils.generateContentValues(info);
		UserInfo oldInfo = DataHelper.getUserInfo();
		DidiDatabase database = DidiApplication.getDatabase();
		// When a user is already stored, the table is updated, with no selection or arguments,
		// rather than inserted into.
		if (oldInfo != null) {
			database.updateDatas("userinfo", values, null,null);
		} else {
			database.insertDatas("userinfo", values);
		}
		if(null != info.getPhone() && !"".equals(info.getPhone())){
			DidiApplication.setPhone(info.getPhone());
		}
		if (null != info.getAvatar() && !"".equals(info.getAvatar())) {
			final SharedPreferences mSharedP = PreferenceManager
					.getDefaultSharedPreferences(DidiApplication.getContext());
			String name;
			// The file name is the text after the last slash, so a/b/c.png gives c.png. An avatar
			// with no slash ends handleInsert here.
			if(info.getAvatar().lastIndexOf("/") != -1){
				name = info.getAvatar().substring(
						info.getAvatar().lastIndexOf("/") + 1);
			}else {
				return;
			}
			String mCurrentPhotoFileName = mSharedP.getString(
					SharedPreferenceConstant.USER_PHOTO_PATH, "");
			// The name matches the one already recorded, so nothing is downloaded.
			if (mCurrentPhotoFileName.equals(name))
				return;
			String path = PhotoSelectionTools.NEW_PHOTO_DIR_PATH + "/" + name;
			File file = new File(path);
			if (!file.exists()) {
				AsyncHttpClient httpClient = DidiApplication.getHttpClient();
				PhotoSelectionTools.pathForNewCameraPhoto(name);
				httpClient
						.get(info.getAvatar(),
								new FileAsyncHttpResponseHandler(
										new File(
												PhotoSelectionTools.NEW_PHOTO_DIR_PATH
														+ "/" + name)) {

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											Throwable throwable, File file) {
										// Removes the partial download so that a later call finds
										// no file and tries again.
										file.delete();
									}

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, File file) {
										mSharedP.edit()
												.putString(
														SharedPreferenceConstant.USER_PHOTO_PATH,
														name).commit();
									}
								});
			} else {
				// The file is already present, so only its name is recorded.
				mSharedP.edit().putString(SharedPreferenceConstant.USER_PHOTO_PATH, name)
						.commit();
			}
		}

	}

	@Override
	public Type getType() {
		Type type = new TypeToken<UserInfo>() {
		}.getType();
		return type;
	}
}
