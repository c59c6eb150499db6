/*
 * Plays a short pop-in scale on an image.
 */
package com.pelvolix.mlds.common.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class AnimUtils {

	// 由小变大的动画
	public static void enlarge(Context context, ImageView imageView) {
		// Scales both axes from 0.8 to 1 about the view's centre (pivot 0.5 of its own size), over
		// 300 ms.
		ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		imageView.startAnimation(animation);
	}
}
