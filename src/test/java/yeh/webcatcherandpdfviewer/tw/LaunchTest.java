/*
 * Checks the first launch through LoadingMain: its loader thread copies the Readme.pdf asset into
 * savePath/Sample and creates the database with tables MyNoteBook and MyNote, then its handler
 * hides the progress bar, opens Main and finishes; a Readme already there is kept.
 */
package yeh.webcatcherandpdfviewer.tw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yeh.webcatcherandpdfviewer.db.Constant;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final File readme = new File(Constant.savePath + "Sample/Readme.pdf");

	@Before
	public void setUp() {
		// The launch starts from cleared storage, so the readme copy and the database both have to
		// be made.
		TestStorage.clear();
	}

	/** Starts LoadingMain as the launcher does and runs its loader thread and handler to the end. */
	private LoadingMain launch() throws Exception {
		LoadingMain activity = Robolectric.buildActivity(LoadingMain.class).setup().get();
		// The loader thread is private, so reflection reaches it for the join.
		Field thread = LoadingMain.class.getDeclaredField("thread");
		thread.setAccessible(true);
		((Thread) thread.get(activity)).join(10000);
		// Five seconds of looper time runs the handler's messages, delayed ones included, after
		// the thread is done.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return activity;
	}

	@Test
	public void launchCopiesReadmeCreatesDatabaseAndOpensMain() throws Exception {
		LoadingMain activity = launch();

		byte[] asset;
		try (InputStream is = activity.getAssets().open("Readme.pdf")) {
			asset = is.readAllBytes();
		}
		assertArrayEquals(asset, Files.readAllBytes(readme.toPath()));
		// The first entry of the databases folder is opened as the database file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Constant.savePath + "databases").listFiles()[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('MyNoteBook', 'MyNote')", null);
		// Two rows means both tables exist.
		assertEquals(2, c.getCount());
		c.close();
		db.close();

		assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb_load).getVisibility());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Main.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchKeepsAnExistingReadme() throws Exception {
		readme.getParentFile().mkdirs();
		// Content that differs from the asset shows whether the launch wrote over the file.
		Files.write(readme.toPath(), "mine".getBytes(StandardCharsets.UTF_8));

		launch();

		assertEquals("mine", new String(Files.readAllBytes(readme.toPath()), StandardCharsets.UTF_8));
	}
}
