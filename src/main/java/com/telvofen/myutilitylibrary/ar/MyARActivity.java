/*
 * Base Activity that places the transparent AR layer over a camera preview and lets a subclass
 * supply the points. onCreate builds both views and then calls the subclass's setPointAdapter,
 * which gives an adapter to the AR layer through updatePointAdapter. Back press and onDestroy both
 * run destoryAllView, which calls each view's surfaceDestroyed directly and then drops the view.
 */
package com.telvofen.myutilitylibrary.ar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * AR繪圖Activity<br>
 * 只需要繼承，並且實作setPointAdapter()方法, 就可以使用AR繪圖功能<br>
 */

public abstract class MyARActivity extends Activity {
    CameraPreview camera;
    ARPreview arView;
    PointAdapter adapter;
    RelativeLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //螢幕保持不關閉
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        layout = new RelativeLayout(this);
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(rlp);
        try {
            camera = new CameraPreview(this);
            arView = new ARPreview(this);
            // Order sets stacking: arView is added last, so it draws over the camera image.
            layout.addView(camera);
            layout.addView(arView);
            setContentView(layout);
            // Runs after the views exist because updatePointAdapter and setDebugMode call into
            // arView.
            setPointAdapter();//對繪圖物件分派
        } catch (NullPointerException e) {
            // A NullPointerException from building the views or from the subclass only logs a
            // hint, leaving the layout as far as it got.
            e.printStackTrace();
            Log.i("AR", "請確定是否有建立PointAdapter指派AR物件實體跟位置");
        }

    }

    /**
     * 新增自訂義的Layout到ARActivity上
     * 請在setContentView(layout)後執行
     */
    public void addNewLayout(View view) {
        // addContentView lays the view over the current content instead of replacing it, so it
        // shows above both AR layers.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, params);
    }

    /**
     * 新增由XML檔案設計的layout到ARActivity上
     * 請在setContentView(layout)之後執行
     */
    public void addNewLayout(int resID) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resID, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, params);
    }

    /**
     * 透過繼承MyARActivity的Class實作
     * <p>
     * 要記得繪圖的方法開啟PointAdapter繪圖與呼叫updatePointAdapter更新
     */
    public abstract void setPointAdapter();

    public void updatePointAdapter(PointAdapter adapter) {
        arView.setPointAdapter(adapter);
    }

    /**
     * 設置開啟系統偵錯模式，顯示現在Camera與Sensor角度
     * 新手上路時，記得打開就好
     */
    public void setDebugMode(boolean isDebugMode) {
        arView.setDebugMode(isDebugMode);
    }


    @Override
    protected void onPause() {
        if (arView != null)
            arView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        destoryAllView();
        finish();
    }

    @Override
    protected void onDestroy() {
        destoryAllView();
        super.onDestroy();
    }

    /**
     * Fields are nulled after teardown, so a second call, as when onBackPressed is followed by
     * onDestroy, does nothing.
     */
    private void destoryAllView() {
        if (camera != null) {
            camera.surfaceDestroyed(camera.getHolder());
            camera = null;
        }
        if (arView != null) {
            arView.surfaceDestroyed(arView.getHolder());
            arView = null;
        }
    }
}
