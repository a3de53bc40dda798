/*
 * Draws one frame of AR objects on a transparent canvas and keeps the tap registry in step with
 * what is shown. ARPreview passes each frame and the surface size to onDraw, which rereads the
 * origin and the entry list from the PointAdapter, so changes there show on the next frame. For
 * each entry, AngleUtils finds the bearing from the origin and whether it lies in the camera's
 * horizontal view, and getX and getY turn that bearing and the entry's vertical angle into pixels.
 * Drawn objects are attached to ARObserve and the rest are detached, so only drawn objects take
 * taps.
 */
package com.telvofen.myutilitylibrary.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import math.geom2d.Point2D;

/**
 * <pre>
 * AR模式繪圖計算類
 */

public class ARManager {
    private Point2D origin;//原點(你在地圖上的位置)
    private ArrayList<Point2D> pointArrayList;
    private AngleUtils angleUtils;
    private PointAdapter adapter;//透過PointAdapter提供點位置集合資訊
    private boolean isDebugMode = true;//預設為除錯模式
    private ARObserve observe;
    private ArrayList<HashMap<String, Object>> pointArrayList2;

    public ARManager(Context context) {
        angleUtils = new AngleUtils(context);
        observe = ARObserve.getInstance();
    }

    /**
     * 設置繪圖物件動態新增
     */
    public void setAdapter(PointAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 設置開啟偵錯模式
     */
    public void setDebugMode(boolean isDebugMode) {
        this.isDebugMode = isDebugMode;
    }

    public void onDraw(Canvas canvas, int surfaceWidth, int surfaceHight) {
        try {
            origin = adapter.getOrigin();//更新原點(主角位置)
            pointArrayList2 = adapter.getPointArrayList2();//更新所有在地圖上的點位置

            // CLEAR mode wipes the previous frame to transparent so the camera preview below shows
            // through; without it, old positions would stay on screen.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除之前畫過的位置
            if (isDebugMode) {
                //除錯模式
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLUE);//畫筆顏色
                paint.setTextSize(30.0f);//文字大小
                paint.setStrokeWidth(2.0f);
                paint.setStyle(Paint.Style.STROKE);
                //畫出Z軸角度
                canvas.drawText("Z軸:" + angleUtils.getAngleZ(), 100.0f, 100.0f, paint);
                //畫出Y軸角度偵錯用
                canvas.drawText("Y軸:" + angleUtils.getAngleY(), 100.0f, 130.0f, paint);
            }

            for (int i = 0; i < pointArrayList2.size(); i++) {
                Point2D point = (Point2D) pointArrayList2.get(i).get("Point2D");//取出儲存進來的位置

                ARObject object = (ARObject) pointArrayList2.get(i).get("ARObject");
                float axisZ = (Float) pointArrayList2.get(i).get("AxisZ");
                // Must run before getX and getY: it refreshes the sensor angles and stores the
                // bearing that they read through getPointangle.
                boolean IsInCamera = angleUtils.isInCamera(origin, point);//該位置是否在Camera顯示的錯誤中?

                object.x = getX(surfaceWidth, surfaceHight);
                object.y = getY(surfaceWidth, surfaceHight, axisZ);
                object.objAngleMax = angleUtils.getSensorAngleMax();
                object.objAngleMin = angleUtils.getSensorAngleMin();
                object.pointangle = angleUtils.getPointangle();
                if (IsInCamera) {
                    object.onDraw(canvas, getX(surfaceWidth, surfaceHight), getY(surfaceWidth, surfaceHight, axisZ));
                    observe.attach(object);
                } else if (object.isAlwaysShow()){
                    // An always-shown object that is out of view is drawn at the top-left corner,
                    // and its tap box is moved there with it.
                    object.x = 0;
                    object.y = 0;
                    object.onDraw(canvas, 0, 0);
                    observe.attach(object);
                } else{
                    observe.detach(object);
                }
            }
        } catch (NullPointerException e) {
            Log.i("ARTest", "請確認是否沒有設定Adapter?");
            e.printStackTrace();
        }

    }

    public void drawCircle(Canvas canvas, Paint paint, int surfaceWidth, int surfaceHight) {
        canvas.drawCircle((float) (surfaceWidth * (angleUtils.getPointangle() - angleUtils.getSensorAngleMin()) / AngleUtils.CameraWide), surfaceHight / 2, 40.0f, paint);
    }

    /**
     * Pixels per degree is the width over CameraWide, times how far the bearing lies past the left
     * edge of the view. With width 1080 that is 24 px per degree, so a bearing 10° past
     * sensorAngleMin gives x = 240.
     */
    private float getX(int surfaceWidth, int surfaceHight) {
        return (float) ((surfaceWidth / AngleUtils.CameraWide) * (Math.abs(angleUtils.getPointangle() - angleUtils.getSensorAngleMin())));
    }

    /**
     * The view spans 46 degrees, and its top is the roll size plus 23; surfaceHight / angleDiff is
     * integer division. With height 920 and roll -10, the top is 33 and each degree is 20 px, so
     * an axisZ of 13 gives (33 - 13) * 20 = 400.
     */
    private float getY(int surfaceWidth, int surfaceHight, float axisZ) {
        double angleY = Math.abs(angleUtils.getAngleY());
        double MaxAngle = angleY + 23.0f;
        int angleDiff = 46;
        return (float) ((MaxAngle - axisZ) * (surfaceHight / angleDiff));
    }

    /**
     * Uses the list stored by the last onDraw, so it does nothing until a frame has run. Each
     * object is detached too, so a destroyed object takes no more taps.
     */
    public void onDestroy() {
        if (pointArrayList2 == null) return;
        for (int i = 0; i < pointArrayList2.size(); i++) {
            ARObject object = (ARObject) pointArrayList2.get(i).get("ARObject");
            observe.detach(object);
            object.onDestroy();
        }
    }
}
