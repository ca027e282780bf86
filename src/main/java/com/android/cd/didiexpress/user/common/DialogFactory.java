/*
 * Builds three kinds of dialog without showing them: a GeneralDialog with text whose buttons the
 * caller adds, a spinning loading dialog, and a loading dialog with a tip. The caller shows and
 * dismisses each one.
 */
package com.android.cd.didiexpress.user.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.view.GeneralDialog;

/**
 * 创建通用对话框和加载对话框
 */
public class DialogFactory {

	/**
	 * A GeneralDialog showing content; the caller adds the buttons and shows it.
	 */
	public static GeneralDialog createGeneralDialog(Context context, String content) {
		GeneralDialog dialog = new GeneralDialog(context, R.style.progress_dialog);
		dialog.setContent(content);
		return dialog;
	}

	/**
	 * 加载中对话框; the whole layout becomes the content and its icon
	 * turns with R.anim.loading_animation.
	 */
	public static Dialog createLoadingDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		// The animation starts on the inflated icon before the dialog exists, so the icon is
		// already turning when the dialog is shown.
		view.findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 带提示文字的加载对话框
	 */
	public static Dialog createLoadingDialogWithText(Context context, String text) {
		// This layout's icon is not animated here; only its tip text is set.
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_text, null);
		TextView tip = (TextView) view.findViewById(R.id.tipTextView);
		tip.setText(text);
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(view);
		return dialog;
	}
}
