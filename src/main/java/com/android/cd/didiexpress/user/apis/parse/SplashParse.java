/*
 * Reads the Android splash image URL from a response and, when it differs from the URL saved in
 * default SharedPreferences, downloads that image into the cache directory. On success the file
 * becomes splash.jpg, and both its absolute path and the URL are saved. Later launches can then
 * find the image, and the same URL is not fetched twice.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class SplashParse extends BaseParseMethod<String>{

	@Override
	public Type getType() {
		return null;
	}

	@Override
	public String handleParse(String s) {
		Gson gson=new Gson();
		// The field value must be a JSON string for this cast to succeed.
		String imageUrl = (String) gson.fromJson(s, StringMap.class).get(PostConstant.Splash.RESPONSE_ANDROID_IMAGE);
		handleInsert(imageUrl);
		return imageUrl;
	}

	@Override
	public void handleInsert(final String imageUrl) {
		AsyncHttpClient httpClient=DidiApplication.getHttpClient();
		Context context = DidiApplication.getContext();
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String preUrl = sp.getString(SharedPreferenceConstant.SPLASH_URL, "");
		if(!preUrl.equals(imageUrl)){
			// The download goes to its own file and replaces the cached image only once it is complete.
			httpClient.get(imageUrl,new FileAsyncHttpResponseHandler(
					new File(DidiApplication.getCachePath()+"/splash.jpg.part")) {

				// Nothing is saved on failure, so the old path and URL stay in place and the next
				// response with this URL retries the download.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					File image = new File(DidiApplication.getCachePath()+"/splash.jpg");
					file.renameTo(image);
					SharedPreferences.Editor editor = sp.edit();
					// The URL is stored only after the rename, so an unfinished download never
					// marks the URL as fetched.
					editor.putString(SharedPreferenceConstant.SPLASH_PATH, image.getAbsolutePath());
					editor.putString(SharedPreferenceConstant.SPLASH_URL, imageUrl);
					editor.commit();
				}
			});
		}
	}

}
