/*
 * Creates a popup that shows one image and closes itself when the image is tapped; where and when
 * to show it is left to the caller.
 */
package com.android.cd.didiexpress.user.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.cd.didiexpress.user.R;

/**
 * 引导提示：全屏显示一张图片，点击后消失
 */
public class PopNotifiTools {

	/**
	 * width and height are in pixels, or -1 (MATCH_PARENT); the caller shows the window.
	 */
	public static PopupWindow createWizardImg(Context context, int resId, int width, int height) {
		ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.wizard_only_img, null);
		image.setImageResource(resId);
		final PopupWindow pop = new PopupWindow(image, width, height);
		// Colour 0 is fully transparent, so the window adds no visible background around the
		// image.
		pop.setBackgroundDrawable(new ColorDrawable(0));
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		return pop;
	}
}
