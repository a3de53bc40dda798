package com.telvofen.myutilitylibrary.ar.example;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Toast;

import com.telvofen.myutilitylibrary.ar.ARObject;
import com.telvofen.myutilitylibrary.ar.MyARActivity;
import com.telvofen.myutilitylibrary.ar.PointAdapter;

import java.util.HashMap;

import math.geom2d.Point2D;

/**
 * The AR library's example: four squares north, east, south and west of the viewer at the origin;
 * west is always shown, so out of view it is drawn at the top-left corner.
 */
public class ExampleARActivity extends MyARActivity {

	@Override
	public void setPointAdapter() {
		PointAdapter adapter = new PointAdapter(new Point2D(0, 0));
		addObject(adapter, "north", new Point2D(0, 10), 10f, false);
		addObject(adapter, "east", new Point2D(10, 0), 0f, false);
		addObject(adapter, "south", new Point2D(0, -10), -10f, false);
		addObject(adapter, "west", new Point2D(-10, 0), 0f, true);
		updatePointAdapter(adapter);
		setDebugMode(true);
	}

	private void addObject(PointAdapter adapter, String name, Point2D point, float axisZ, boolean isAlwaysShow) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Point2D", point);
		map.put("ARObject", new Square(this, name, isAlwaysShow));
		adapter.addPointOnMap(map, axisZ);
	}

	/** A red square of 100 by 100 pixels that shows its name when it is tapped. */
	public static class Square extends ARObject {
		private final Context context;
		private final String name;
		private final Paint paint = new Paint();

		public Square(Context context, String name, boolean isAlwaysShow) {
			super(context, isAlwaysShow);
			this.context = context;
			this.name = name;
			setWidth(100);
			setHeight(100);
			paint.setColor(Color.RED);
		}

		@Override
		public void onDraw(Canvas canvas, float x, float y) {
			canvas.drawRect(x, y, x + getWIDTH(), y + getHEIGHT(), paint);
		}

		@Override
		public void onDestroy() {
		}

		@Override
		public void onTouchEvent() {
			Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
		}
	}
}
