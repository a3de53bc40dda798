/*
 * Base class for every object that ARManager draws. Each frame, ARManager writes the screen
 * position and the view angles into the protected fields before it calls onDraw. ARObserve tests
 * taps against the box formed by that position and the size the subclass sets.
 */
package com.telvofen.myutilitylibrary.ar;

import android.content.Context;
import android.graphics.Canvas;

/**
 * AR物件繪圖父類別<br>
 * 新增一個物件繪圖類別，需要繼承後，才可以透過ARManager控管繪圖
 */

public abstract class ARObject {
    protected double objAngleMax;
    protected double objAngleMin;
    protected double pointangle;
    protected float x;
    protected float y;
    private int WIDTH;
    private int HEIGHT;
    private boolean isAlwaysShow;

    public ARObject(Context context, boolean isAlwaysShow) {
        this.isAlwaysShow = isAlwaysShow;
    }

    public abstract void onDraw(Canvas canvas, float x, float y);

    public abstract void onDestroy();

    public abstract void onTouchEvent();

    /**
     * Edges are exclusive and the size starts at 0, so nothing is hit until setWidth and setHeight
     * run. With x 100, y 200, width 50 and height 40, a tap at (120, 230) hits but one at (100,
     * 230) misses.
     */
    public boolean isTouched(float x, float y) {
        if ((this.x < x && this.y < y) && (this.x + WIDTH > x && this.y + HEIGHT > y))
            return true;
        else return false;
    }

    public double getObjAngleMax() {
        return objAngleMax;
    }

    public double getObjAngleMin() {
        return objAngleMin;
    }

    public double getPointangle() {
        return pointangle;
    }

    public boolean isAlwaysShow() {
        return isAlwaysShow;
    }

    protected void setWidth(int width) {
        this.WIDTH = width;
    }

    protected void setHeight(int height) {
        this.HEIGHT = height;
    }

    public int getWIDTH() {
        return WIDTH;
    }

    public int getHEIGHT() {
        return HEIGHT;
    }
}
