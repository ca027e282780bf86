/*
 * Holds process-wide objects in static fields: the HTTP client with a persistent cookie store, the
 * database, a thread pool, the speech helper, the image manager, and the phone, user id and
 * session id. onCreate builds these objects, so the static getters return null before it has run,
 * and getScale needs setDispalyMetrics to have been called first. The cache path, user id and
 * session id are filled lazily on first use.
 */
package com.android.cd.didiexpress.user;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.android.cd.didiexpress.user.apis.DidiTTSSpeech;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.ThreadPool;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;

import java.io.File;

public class DidiApplication extends Application {
	// XunFei speech service app id
	public static final String XunFeiKey = "YOUR_XUNFEI_APP_ID";
	

	/**
	 * Set to the application itself in onCreate, so holding it keeps no activity alive.
	 */
	private static Context context;

	public static Context getContext() {
		return context;
	}

	// async http client
	private static AsyncHttpClient httpClient;
	// session id
	private static String SID;
	//用户id
	private static String UID;
	// user phone
	private static String Phone;
	//cookie store
	private static PersistentCookieStore myCookieStore;
	
	private static ThreadPool mThreadPool;
	
	private static DisplayMetrics mDisplayMetrics;

	private static String cachePath;
	private static boolean isLogin;
	private static DidiTTSSpeech TTS;
	
	public static void setUID(String uID) {
		UID = uID;
	}

	public static String getPhone() {
		return Phone;
	}

	public static void setPhone(String phone) {
		Phone = phone;
	}
	
	private static DidiDatabase mDatabase;

	private static ImageManager imageManager;
	/**
	 * @return the httpClient
	 */
	public static AsyncHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * @param httpClient
	 *            the httpClient to set
	 */
	public static void setHttpClient(AsyncHttpClient httpClient) {
		DidiApplication.httpClient = httpClient;
	}
	public static DidiDatabase getDatabase() {
		return mDatabase;
	}
	
	public static void clearCookie(){
		// Empties the store the client keeps using, so later requests go out without the old
		// cookies.
		myCookieStore.clear();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	
		context = this;

		httpClient = new AsyncHttpClient();
		// 设置超时时间，3次重试机会
		httpClient.setMaxRetriesAndTimeout(3, 30000);
		//设置cookie store 
		myCookieStore = new PersistentCookieStore(this);
		// The client sends and stores cookies through this store, which keeps them across
		// restarts.
		httpClient.setCookieStore(myCookieStore);
		mDatabase =  new DidiDatabase(this);
		mThreadPool = new ThreadPool();
		
	    TTS=new DidiTTSSpeech(context);
		
		// Empty string when no phone has been saved.
		Phone = PreferenceManager.getDefaultSharedPreferences(this).getString(SharedPreferenceConstant.USER_PHONE, "");
		
		LoaderSettings settings = new LoaderSettings.SettingsBuilder().withCacheManager(new LruBitmapCache(this)).build(this);
		imageManager = new ImageManager(this,settings);
		
	}

	public static ThreadPool getmThreadPool() {
		return mThreadPool;
	}

	public static void setmThreadPool(ThreadPool mThreadPool) {
		DidiApplication.mThreadPool = mThreadPool;
	}
	
	public static void setDispalyMetrics(DisplayMetrics dm){
		mDisplayMetrics = dm; 
	}
	
	public static float getScale(){
		// Width relative to 540 pixels: a 1080-wide screen gives 2.0, and a 720-wide one about
		// 1.33.
		return (float)mDisplayMetrics.widthPixels/540;
	}
	
	public static String getCachePath(){
		// Computed once; the external cache dir is preferred, and the internal one is used when
		// the external one is null.
		if (cachePath == null){
			File file = context.getExternalCacheDir();
			if (file == null) cachePath = context.getCacheDir().getAbsolutePath();
			else cachePath = file.getAbsolutePath();
		}
		return cachePath;
	}
	
	public static void addTts(String info){
	  TTS.addToSpeech(info);	
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		DidiApplication.isLogin = isLogin;
	}

	public static ImageManager getImageManager() {
		return imageManager;
	}

	public static void setImageManager(ImageManager imageManager) {
		DidiApplication.imageManager = imageManager;
	}
	
	public static void stopTTS(){
		TTS.stop();
	}

	@Deprecated
	public static String getSID() {
		// Loaded from the s_id preference on first use; a null there leaves SID null, so the
		// preference is read again next time.
		if (SID == null){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
			SID = sp.getString("s_id", null);
			
		}
		return SID;
	}
	
	@Deprecated
	public static void setSID(String sID) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("s_id", sID);
		editor.commit();
		
		// Preference and field are written together, so getSID returns the new value without
		// reading preferences.
		SID = sID;
	} 


	public static String getUID() {
		// Filled from Utils.getUID on the first call; if that gives null, the next call asks
		// again.
		if (UID == null)
		UID = Utils.getUID();
		return UID;
	}



	
}
