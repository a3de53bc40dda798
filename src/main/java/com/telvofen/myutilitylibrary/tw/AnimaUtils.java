package com.telvofen.myutilitylibrary.tw;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 動畫工具
 */
public class AnimaUtils {
	
	private AnimaUtils(){}
	
	/**
	 * Fades the view out over duration ms, starting after offset ms; the view is left invisible.
	 */
	public static void fadeOut(View view, long duration, long offset){
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(duration);
		fadeOut.setStartOffset(offset);
		view.startAnimation(fadeOut);
		view.setVisibility(View.INVISIBLE);
	}
}
