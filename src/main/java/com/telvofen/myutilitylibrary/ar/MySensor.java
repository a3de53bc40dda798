/*
 * Shared listener that turns accelerometer and magnetic field readings into orientation angles in
 * degrees. AngleUtils reads these angles through the public fields ValueZ and ValueY. Each event
 * stores the latest reading for its own sensor type, and then both stored readings go through
 * getRotationMatrix and getOrientation. ignoreZero copies the azimuth, pitch and roll into ValueZ,
 * ValueX and ValueY. getInstance registers the listener on every call and UnRegisterSensor removes
 * it, which is how callers pause and resume it.
 */
package com.telvofen.myutilitylibrary.ar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 
 * 感測器角度取得<br>
 * @see AngleUtils
 */

public class MySensor implements SensorEventListener {
    private static MySensor mySensor;
    public Context context;
    public SensorManager sensorManager;
    /**
     * In degrees: ValueZ is the azimuth and ValueY the roll, each from -180 to 180, and ValueX is
     * the pitch.
     */
    public double ValueX, ValueY, ValueZ;
    private Sensor accelerometer;
    private Sensor orientation; //目前還沒取得方向角
    private Sensor magneticField;
    /**
     * Both stay all zero until their sensor reports. While either is zero, getRotationMatrix fails
     * and leaves R zero, so every angle comes out equal to 0 and ignoreZero keeps the previous
     * values.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];

    private MySensor(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public static MySensor getInstance(Context context) {
        if (mySensor == null) {
            mySensor = new MySensor(context);
        }
        // Registering on every call lets ARPreview.surfaceCreated resume listening after
        // UnRegisterSensor.
        mySensor.RegisterSensor();
        return mySensor;
    }

    private void RegisterSensor() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_NORMAL);
    }


    public void UnRegisterSensor() {
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                //取得點的數據
                for (int i = 0; i < 3; i++) {
                    accelerometerValues[i] = event.values[i];
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                //取得點的數據
                for (int i = 0; i < 3; i++) {
                    magneticFieldValues[i] = event.values[i];
                }
                break;
            default:
                break;
        }
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues,
                magneticFieldValues);
        SensorManager.getOrientation(R, values);

        ignoreZero(values);
    }

    private void ignoreZero(float[] values) {
        //角度轉換
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);

        //捨去0值
        if (values[0] != 0)
            ValueZ = values[0];
        if (values[1] != 0)
            ValueX = values[1];
        if (values[2] != 0)
            ValueY = values[2];
    }
}
