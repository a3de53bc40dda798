/*
 * Transparent SurfaceView laid over the camera preview that runs the AR drawing loop. Its surface
 * callbacks start an ARThread that calls onDraw over and over, and onDraw hands the last surface
 * size to ARManager. When the surface goes, the callbacks stop that thread and release the objects
 * and the sensors. Finger lifts go to ARObserve so the object under the finger gets onTouchEvent.
 */
package com.telvofen.myutilitylibrary.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * AR即時顯示預覽<br>
 */

public class ARPreview extends SurfaceView implements SurfaceHolder.Callback{
	private ARThread arThread;
	private ARManager arMgr;
	private MySensor sensor;
	private ARObserve observer;
	private int surfaceWidth;
	private int surfaceHight;
	
	public ARPreview(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		getHolder().setFormat(PixelFormat.TRANSPARENT);//設定背景透通
		getHolder().addCallback(this);//觸發surface動作
		arMgr = new ARManager(context);
		// Built but not started here; surfaceCreated starts it once there is a surface to lock.
		arThread = new ARThread(this, getHolder());
		observer = ARObserve.getInstance();
		sensor = MySensor.getInstance(context);
	}

	public void onDraw(Canvas canvas, SurfaceHolder holder){
		arMgr.onDraw(canvas, surfaceWidth, surfaceHight);
	}
	/**
	 * 設置繪圖物件動態新增
	 */
	public void setPointAdapter(PointAdapter adapter){
		arMgr.setAdapter(adapter);
	}
	/**
	 * 設置開啟偵錯模式
	 */
	public void setDebugMode(boolean isDebugMode){
		arMgr.setDebugMode(isDebugMode);
	}
	/**
	 * 當暫停時執行
	 */
	public void onPause(){
		sensor.UnRegisterSensor();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN has to return true so the view keeps the gesture and sees ACTION_UP; the tap
		// is handled only on the lift.
		boolean result = true;
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN://按下
			break;
		case MotionEvent.ACTION_UP://抬起
			float x = event.getX();
			float y = event.getY();
			observer.notifyObserve(x,y);//觸發後，根據位置點擊AR物件
			Log.i("ARTest", "X:"+x+"Y:"+y);
			break;
		default:
			result = super.onTouchEvent(event);
		}
		return result;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Until this runs both sizes are 0, so getX and getY place every object at 0.
		surfaceWidth = width;
		surfaceHight = height;
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// surfaceDestroyed ended the last thread and unregistered the sensors, so a surface that is
		// created again on resume gets a new thread and listens to the sensors again.
		if(arThread==null) arThread = new ARThread(this, holder);
		sensor = MySensor.getInstance(getContext());
		if(!arThread.isAlive()) arThread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(arThread!=null){
			// The interrupt ends the loop at its next sleep; the field is cleared because a Thread
			// cannot be started twice.
			arThread.interrupt();
			arThread = null;
		}
		if(arMgr!=null) arMgr.onDestroy();
		sensor.UnRegisterSensor();
		System.gc();
	}
}
