package com.telvofen.myutilitylibrary.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telvofen.myutilitylibrary.ar.example.ExampleARActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import math.geom2d.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ARTest {

	/** Keeps what a frame draws, whatever Robolectric's graphics mode. */
	static class RecordingCanvas extends Canvas {
		final List<String> drawn = new ArrayList<String>();

		RecordingCanvas() {
			super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add(text);
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			drawn.add("rect " + left + "," + top);
		}
	}

	private void tap(ARPreview view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aFramePlacesObjectsInViewHidesTheRestAndTapsReachTheObjectUnderThem() throws Exception {
		MyARActivity activity = Robolectric.buildActivity(ExampleARActivity.class).setup().get();
		ARPreview arView = activity.arView;
		assertSame(activity.camera, ((ViewGroup) arView.getParent()).getChildAt(0));
		assertSame(arView, ((ViewGroup) arView.getParent()).getChildAt(1));
		// backgrounded before any frame ran, then resumed
		arView.surfaceDestroyed(arView.getHolder());
		arView.surfaceCreated(arView.getHolder());
		activity.camera.surfaceCreated(activity.camera.getHolder());
		Field field = CameraPreview.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(activity.camera);
		assertTrue(shadowOf(camera).isPreviewing());

		MySensor sensor = MySensor.getInstance(activity);
		sensor.ValueZ = 10; // azimuth: the view spans -12.5 to 32.5 degrees
		sensor.ValueY = 10; // roll: the vertical window is 33 down to -13
		arView.surfaceChanged(arView.getHolder(), 0, 1080, 1920);
		// The debug lines show the angles that the frame before read.
		arView.onDraw(new RecordingCanvas(), arView.getHolder());
		RecordingCanvas canvas = new RecordingCanvas();
		arView.onDraw(canvas, arView.getHolder());

		// north, bearing 0: x = 1080 / 45 * (0 + 12.5), y = (33 - 10) * (1920 / 46);
		// west, bearing -90, is out of view but always shown, so it is drawn at the corner
		assertEquals(List.of("Z軸:10.0", "Y軸:10.0", "rect 300.0,943.0", "rect 0.0,0.0"), canvas.drawn);

		tap(arView, 350, 990);
		assertEquals("north", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		tap(arView, 450, 990);
		// east, bearing 90, was placed at 1080 / 45 * 102.5 but left out of view
		tap(arView, 2470, 1360);
		assertEquals(shown, ShadowToast.shownToastCount());
		// west's tap box is where it is drawn, not at its out-of-view place (1860, 1353)
		tap(arView, 1900, 1400);
		assertEquals(shown, ShadowToast.shownToastCount());
		tap(arView, 50, 50);
		assertEquals("west", ShadowToast.getTextOfLatestToast());
		// a destroyed surface's objects take no more taps
		arView.surfaceDestroyed(arView.getHolder());
		tap(arView, 350, 990);
		assertEquals(shown + 1, ShadowToast.shownToastCount());

		activity.onBackPressed();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void bearingsRunClockwiseFromNorth() {
		AngleUtils angles = new AngleUtils(RuntimeEnvironment.getApplication());
		Point2D origin = new Point2D(0, 0);
		double[][] cases = { { 0, 5, 0 }, { 5, 0, 90 }, { 0, -5, 180 }, { -5, 0, -90 },
				{ 5, 5, 45 }, { 5, -5, 135 }, { -5, -5, -135 }, { -5, 5, -45 }, { 10, -1, 95.7 }, { -10, -1, -95.7 } };
		for (double[] c : cases) {
			angles.isInCamera(origin, new Point2D(c[0], c[1]));
			assertEquals("bearing of " + c[0] + "," + c[1], c[2], angles.getPointangle(), 1.0);
		}
		// facing 170 degrees, the view spans 147.5 to 192.5: a bearing of -174.3 lies at 185.7
		MySensor.getInstance(RuntimeEnvironment.getApplication()).ValueZ = 170;
		assertTrue(angles.isInCamera(origin, new Point2D(-1, -10)));
		assertEquals(185.7, angles.getPointangle(), 1.0);
	}
}
