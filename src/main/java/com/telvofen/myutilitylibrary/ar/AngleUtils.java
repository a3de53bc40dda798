/*
 * Decides whether a map point lies in the camera's horizontal view and supplies the angles
 * ARManager uses to place it. The view is the compass heading from MySensor plus and minus half of
 * CameraWide, refreshed on each isInCamera call and each bound getter. The bearing from origin to
 * point comes from quadrant tests in judge plus an angle looked up in a trigonometric table, which
 * the constructor loads from assets. The bearing passes through a String before use, and
 * isInCamera leaves it in pointangle.
 */
package com.telvofen.myutilitylibrary.ar;

import android.content.Context;
import android.util.Log;

import com.telvofen.myutilitylibrary.tw.DirUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import math.geom2d.Point2D;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 角度計算
 * <p>
 * 透過三角函數與兩點資訊<br>
 * 取得點的距離與角度計算
 */

public class AngleUtils {
    /**
     * Degrees; ARManager divides the surface width by it to get pixels per degree.
     */
    public static final double CameraWide = 45; //手機攝影機的視角
    List<Map<String, Object>> TriTables;
    private MySensor sensor;
    private Point2D P1;
    private Point2D P2;
    private String finjudge;
    private boolean load = false;
    private double pointangle;
    private double angleZ = 0, angleY = 0;
    private double sensorAngleMax;
    private double sensorAngleMin;
    Context context;

    public AngleUtils(Context context) {
        this.context = context;
        sensor = MySensor.getInstance(context);
        getTriTables();
    }

    public double getDistance(Point2D P1, Point2D P2) {
        return P1.distance(P2);
    }

    /**
     * Side effect: stores the bearing to observed in pointangle, which getPointangle returns. Where
     * the view crosses the line of plus and minus 180 degrees, the bearing is turned by 360
     * degrees if that brings it into the view. Both bounds are exclusive.
     */
    public boolean isInCamera(Point2D observer, Point2D observed) {
        updateSensorAngle();

        pointangle = Double.valueOf(getAngle(observer, observed));
        // With heading 170 the view runs from 147.5 to 192.5, so a point at bearing -170 becomes
        // 190 and is in view.
        if (pointangle + 360 < sensorAngleMax) pointangle += 360;
        else if (pointangle - 360 > sensorAngleMin) pointangle -= 360;

        return pointangle < sensorAngleMax && pointangle > sensorAngleMin;
    }

    public double getSensorAngleMax() {
        updateSensorAngle();
        return sensorAngleMax;
    }

    public double getSensorAngleMin() {
        updateSensorAngle();
        return sensorAngleMin;
    }

    public double getPointangle() {
        return pointangle;
    }

    public double getAngleZ() {
        return angleZ;
    }

    public double getAngleY() {
        return angleY;
    }

    private void updateSensorAngle() {
        angleY = sensor.ValueY;
        angleZ = sensor.ValueZ;

        sensorAngleMax = angleZ + CameraWide / 2;
        sensorAngleMin = angleZ - CameraWide / 2;
    }

    /**
     * Bearing from P1 to P2 in degrees: +y is 0, +x is 90, -y is 180 and -x is -90. A diagonal
     * up-right at 45° gives 90 - 45 = 45; down-right, 90 + 45 = 135.
     */
    private String getAngle(Point2D P1, Point2D P2) {
        this.P1 = P1;
        this.P2 = P2;
        judge();
        // When no table is loaded the result is null, even for the axis-aligned cases that judge
        // handles without the table.
        if (load)
            return finjudge;
        else
            return null;
    }

    private void judge() {
        // Axis-aligned cases get fixed bearings; the diagonal quadrants turn a table angle,
        // measured from the x axis, into a bearing from +y.
        if (P1.x() == P2.x() && P1.y() < P2.y()) {    //垂直
            finjudge = String.valueOf(0);
        } else if (P1.x() < P2.x() && P1.y() == P2.y()) {    //水平右
            finjudge = String.valueOf(90);
        } else if (P1.x() == P2.x() && P1.y() > P2.y()) {    //垂直
            finjudge = String.valueOf(180);
        } else if (P1.x() > P2.x() && P1.y() == P2.y()) {    //水平左
            finjudge = String.valueOf(-90);
        } else if (P1.x() < P2.x() && P1.y() < P2.y()) {    //右上
            // With dx 3, dy 4 and distance 5, COS looks up cos 0.6, about 53°, which gives a
            // bearing of about 37.
            finjudge = String.valueOf(90 - COS());
        } else if (P1.x() < P2.x() && P1.y() > P2.y()) {    //右下
            finjudge = String.valueOf(90 + SIN());
        } else if (P1.x() > P2.x() && P1.y() > P2.y()) {    //左下
            finjudge = String.valueOf(-(90 + SIN()));
        } else if (P1.x() > P2.x() && P1.y() < P2.y()) {    //左上
            finjudge = String.valueOf(-90 + COS());
        } else {
            finjudge = null;
        }
    }

    /**
     * Each entry in the "trig" array becomes a map of angle, sin and cos kept as strings and
     * parsed again on every lookup; load becomes true only after the whole array is read.
     */
    private void getTriTables() {
        TriTables = new ArrayList<Map<String, Object>>();
        //读取三角函数表
        try {
            JSONObject json = DirUtils.getAssetsJSON("trigonometric.json", context);
            JSONArray jarray = json.getJSONArray("trig");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jsonObject = jarray.getJSONObject(i);
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("angle", jsonObject.getString("angle"));
                hm.put("sin", jsonObject.getString("sin"));
                hm.put("cos", jsonObject.getString("cos"));
                TriTables.add(hm);
            }
            load = true;
            Log.i("TranformAngle", "三角函數表:" + json.toString());
        } catch (IOException e) {
            e.printStackTrace();
            load = false;
            Log.e("TranformAngle", "三角函數表讀取完畢");
        } catch (JSONException e) {
            e.printStackTrace();
            load = false;
            Log.e("TranformAngle", "無法解析三角函數表");
        }
    }

    //等长直角三角形单一锐角角度算法
    private double SIN() {
        // Binary search over indices 0 to 91 for the sin equal to |dy| / distance, so the table
        // needs at least 92 entries with sin rising. Without an exact match it returns the last
        // entry probed, one of the two entries around the value.
        double Distance = P1.distance(P2);
        double sin = (Math.abs(P1.y() - P2.y())) / Distance;
        int high = 91, low = 0, mid = 0;

        //二元搜尋
        while (low <= high) {
            mid = (high + low) / 2;
            if (Double.valueOf((String) TriTables.get(mid).get("sin")) < sin) {
                low = mid + 1;
            } else if (Double.valueOf((String) TriTables.get(mid).get("sin")) > sin) {
                high = mid - 1;
            } else {
                return Double.valueOf((String) TriTables.get(mid).get("angle"));
            }
        }
        return Double.valueOf((String) TriTables.get(mid).get("angle"));
    }

    /**
     * Same search on cos, which falls as the angle grows, so the comparisons are reversed; it
     * finds the angle whose cos is |dx| / distance.
     */
    private double COS() {
        double Distance = P1.distance(P2);
        double cos = (Math.abs(P1.x() - P2.x())) / Distance;
        int high = 91, low = 0, mid = 0;

        //二元搜尋(cos值隨角度遞減)
        while (low <= high) {
            mid = (high + low) / 2;
            if (Double.valueOf((String) TriTables.get(mid).get("cos")) > cos) {
                low = mid + 1;
            } else if (Double.valueOf((String) TriTables.get(mid).get("cos")) < cos) {
                high = mid - 1;
            } else {
                return Double.valueOf((String) TriTables.get(mid).get("angle"));
            }
        }
        return Double.valueOf((String) TriTables.get(mid).get("angle"));
    }

}
