/*
 * Asks the user about a new version and, on consent, downloads the package into the app cache and
 * opens the system installer on it. Cancel only closes the dialog, and a failed download is
 * dropped without a message.
 */
package com.android.cd.didiexpress.user.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 新版本提示：下载安装包后交给系统安装
 */
public class UpdateVersionManager {

	public static void showUpdateDialog(final Context context, final String url, String desc) {
		// The message is the fixed prompt, a line break, then the server's description.
		final GeneralDialog dialog = DialogFactory.createGeneralDialog(context,
				context.getString(R.string.update_version_context) + "\n" + desc);
		dialog.setLeftBtn(context.getString(R.string.common_btn_cancel), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightBtn(context.getString(R.string.update_version_btn_update), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The application context is passed because the dialog and its activity may be
				// gone by the time the download ends.
				download(context.getApplicationContext(), url);
			}
		});
		dialog.show();
	}

	private static void download(final Context context, String url) {
		// A fixed file name, so each download overwrites the previous package.
		File apk = new File(DidiApplication.getCachePath() + "/update.apk");
		DidiApplication.getHttpClient().get(url, new FileAsyncHttpResponseHandler(apk) {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Needed because the context is the application context, not an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
