package com.android.cd.didiexpress.user.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.cd.didiexpress.user.DidiApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像照片：照片目录，以及选图、拍照、裁剪的 Intent。The intents take a file name inside
 * NEW_PHOTO_DIR_PATH and write the picture to that file.
 */
public class PhotoSelectionTools {
	/**
	 * The photo directory under the app cache; read once, so DidiApplication must have been
	 * created before this class is first used.
	 */
	public static final String NEW_PHOTO_DIR_PATH = DidiApplication.getCachePath() + "/photo";

	/**
	 * Creates the photo directory if needed and returns the path of fileName inside it.
	 */
	public static String pathForNewCameraPhoto(String fileName) {
		// mkdirs returns false when the directory already exists, so its result is not used.
		new File(NEW_PHOTO_DIR_PATH).mkdirs();
		return NEW_PHOTO_DIR_PATH + "/" + fileName;
	}

	/**
	 * A new name such as "IMG_20140503_103000.jpg".
	 */
	public static String generateTempPhotoFileName() {
		// The name has one-second resolution, so two calls within the same second give the same
		// name. It uses the default time zone.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
	}

	/**
	 * 从相册选图并裁剪，结果写入 fileName
	 */
	public static Intent getPhotoPickIntent(String fileName) {
		// The picker crops the image and writes it to fileName through the crop extras.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		addCropExtras(intent, fileName);
		return intent;
	}

	/**
	 * 拍照，照片写入 fileName
	 */
	public static Intent getTakePhotoIntent(String fileName) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri(fileName));
		return intent;
	}

	/**
	 * 裁剪 fileName，结果写回同一个文件
	 */
	public static Intent getCropPhotoIntent(Context context, String fileName) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(getPhotoUri(fileName), "image/*");
		addCropExtras(intent, fileName);
		return intent;
	}

	private static Uri getPhotoUri(String fileName) {
		return Uri.fromFile(new File(pathForNewCameraPhoto(fileName)));
	}

	// a square crop of 200 x 200, the size the avatar views load
	private static void addCropExtras(Intent intent, String fileName) {
		// "crop" is the string "true". A 1:1 aspect ratio gives a 200 x 200 px output. With
		// return-data false, the crop goes to the EXTRA_OUTPUT file and not into the result
		// intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri(fileName));
	}
}
