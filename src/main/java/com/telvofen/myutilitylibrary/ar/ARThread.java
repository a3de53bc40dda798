/*
 * Drawing loop for ARPreview that locks the canvas, draws into it under the holder's lock, posts
 * it and sleeps 60 ms each pass, giving at most about 16 frames per second.
 */
package com.telvofen.myutilitylibrary.ar;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * 
 * AR繪圖背景執行緒<br>
 */

class ARThread extends Thread {
	private static final int sleepSpan = 60;
	private SurfaceHolder holder;
	private ARPreview arView;

	public ARThread(ARPreview arView, SurfaceHolder holder) {
		this.holder = holder;
		this.arView = arView;
	}

	public void run() {
		Canvas canvas = null;
		while (true) {
			try {
				canvas = holder.lockCanvas();
				try {
					synchronized (holder) {
						arView.onDraw(canvas, holder);
					}
				} finally {
					// Only a canvas that was actually locked is posted back, also when drawing throws.
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
				//每次繪圖後休眠60毫秒
				Thread.sleep(sleepSpan);
			} catch (InterruptedException ex) {
				// An interrupt during drawing leaves the flag set, so the next sleep throws at
				// once and the thread returns; other exceptions are only logged.
				ex.printStackTrace();
				return;
			} catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
}
