/*
 * Shows the live camera picture on this view's surface: the camera is opened and previewing from
 * the surface's creation until its destruction, when it is stopped and released.
 */
package com.telvofen.myutilitylibrary.ar;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相機即時預覽<br>
 * MyARActivity 將它放在 ARPreview 之下
 */

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;
	
	public CameraPreview(Context context) {
		super(context);
		// Without this registration none of the surface callbacks run, so the camera would never
		// open.
		getHolder().addCallback(this);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("AR", "無法開啟相機預覽", e);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * Public, since MyARActivity releases the camera through it when it closes.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The null check lets a repeat destroy, or one after a failed open, do nothing.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
