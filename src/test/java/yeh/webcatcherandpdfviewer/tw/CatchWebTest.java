/*
 * Checks catching a web page as a PDF note, against a local PDF server running on port 80 for the
 * whole class. Each test starts with notebooks Work and Home, in that order. The flows covered are
 * the drawer entry starting MyService, NewNoteWeb taking its URL from the most visited bookmark or
 * from shared text, saving the row and the server's PDF bytes, refusing an empty or duplicate
 * title, and reporting a failed download without keeping the note.
 */
package yeh.webcatcherandpdfviewer.tw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import webtopdf.WebToPdfServer;
import yeh.webcatcherandpdfviewer.db.Constant;
import yeh.webcatcherandpdfviewer.db.NoteBookControll;

@RunWith(RobolectricTestRunner.class)
public class CatchWebTest {

	private static HttpServer server;
	/**
	 * The query with two parameters joined by & must come back unchanged in both the saved row and
	 * the PDF.
	 */
	private static final String URL = "http://example.com/page?a=1&b=2";

	@BeforeClass
	public static void startService() throws Exception {
		server = WebToPdfServer.start(80);
	}

	@AfterClass
	public static void stopService() {
		// Stopping with no delay frees port 80 at once.
		server.stop(0);
	}

	@Before
	public void setUp() throws Exception {
		TestStorage.resetWithDatabase();
		NoteBookControll nbControll = NoteBookControll.getInstence(RuntimeEnvironment.getApplication());
		// Insertion order sets the spinner order: Work is item 0, where the saves here go, and
		// Home is item 1.
		nbControll.insertNb("Work");
		nbControll.insertNb("Home");
	}

	@Test
	public void catchWebStartsTheServiceWhoseNotificationOpensNewNoteWeb() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Item 4 is the last of the drawer's five entries; its click toasts and starts the
		// service.
		shadowOf((ListView) main.findViewById(R.id.list_drawer)).performItemClick(4);
		assertEquals(main.getString(R.string.notification3), ShadowToast.getTextOfLatestToast());
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());

		// The recorded intent only names the service, so the test creates it and delivers a start
		// itself.
		Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The saved intent is what the notification's PendingIntent launches when tapped.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NewNoteWeb.class.getName(), tap.getComponent().getClassName());
	}

	/** Stands in for the browser's bookmarks: columns _id, url, title, visits. */
	public static class Bookmarks extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "url", "title", "visits" });
			cursor.addRow(new Object[] { 1, "http://a.example/", "A", 3 });
			// B has the most visits, 7, so it is the URL the screen should pick over A (3) and C
			// (5).
			cursor.addRow(new Object[] { 2, "http://b.example/", "B", 7 });
			cursor.addRow(new Object[] { 3, "http://c.example/", "C", 5 });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void withoutSharedTextTheUrlIsTheMostVisitedBookmark() {
		// Registered under the authority browser, so the screen's bookmark query gets these three
		// rows.
		Robolectric.setupContentProvider(Bookmarks.class, "browser");
		NewNoteWeb activity = Robolectric.buildActivity(NewNoteWeb.class).setup().get();
		assertEquals("http://b.example/", ((EditText) activity.findViewById(R.id.et_nn_web_url)).getText().toString());
	}

	private NewNoteWeb share() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, URL);
		NewNoteWeb activity = Robolectric.buildActivity(NewNoteWeb.class, intent).setup().get();
		// Running posted main-thread work lets the screen fill its fields before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void newWebNoteSavesTheRowAndThePdfOfThePage() throws Exception {
		NewNoteWeb activity = share();
		Spinner spinner = (Spinner) activity.findViewById(R.id.sp_nn_notebk);
		// Two entries, one per notebook made in setUp.
		assertEquals(2, spinner.getAdapter().getCount());
		assertEquals("Home", ((Map<?, ?>) spinner.getAdapter().getItem(1)).get("smenuitem"));
		assertEquals(URL, ((EditText) activity.findViewById(R.id.et_nn_web_url)).getText().toString());

		// With the title still empty, OK only shows plsinsert.
		activity.findViewById(R.id.btn_nn_web_ok).performClick();
		assertEquals(activity.getString(R.string.plsinsert), ShadowToast.getTextOfLatestToast());

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "My page"));
		activity.findViewById(R.id.btn_nn_web_paste).performClick();
		assertEquals("My page", ((EditText) activity.findViewById(R.id.et_nn_web_title)).getText().toString());
		activity.findViewById(R.id.btn_nn_web_ok).performClick();
		// The save finishes off the main thread, so this polls up to 100 times 100 ms, 10 s in
		// all, for the activity to finish.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.saveok), ShadowToast.getTextOfLatestToast());
		assertEquals(URL, NoteBookControll.getInstence(activity).selectNoteInfo("My page", "Work").get("url"));
		File pdf = new File(Constant.savePath + "Work/My page.pdf");
		// ISO-8859-1 turns each char of the server's PDF string into one byte of the same value,
		// so the file must match byte for byte.
		assertArrayEquals(WebToPdfServer.pdf(URL).getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(pdf.toPath()));

		// A second share with the same title in the same notebook is refused.
		NewNoteWeb again = share();
		((EditText) again.findViewById(R.id.et_nn_web_title)).setText("My page");
		again.findViewById(R.id.btn_nn_web_ok).performClick();
		assertEquals(again.getString(R.string.noteduplicate), ShadowToast.getTextOfLatestToast());
	}

	/** Saves the shared page as "My page" in the first notebook and waits for the outcome's toast. */
	private void saveFails(NewNoteWeb activity) throws Exception {
		((EditText) activity.findViewById(R.id.et_nn_web_title)).setText("My page");
		// Counting first makes the loop wait for a new toast, not one left from earlier.
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(R.id.btn_nn_web_ok).performClick();
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
			Thread.sleep(100);
			// Toasts posted from the download thread appear only after the main looper runs.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(activity.getString(R.string.savefail), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertTrue(NoteBookControll.getInstence(activity).selectNoteInfo("My page", "Work").isEmpty());
	}

	@Test
	public void aFailedDownloadIsReportedAndTakesItsNoteBack() throws Exception {
		// the service answers with an error status, then can't be reached at all
		server.removeContext("/");
		// Length -1 sends the 500 status with no body.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		try {
			saveFails(share());
		} finally {
			// Stopped in finally, so the second save finds nothing listening.
			server.stop(0);
		}
		try {
			saveFails(share());
		} finally {
			// Restarted even if an assertion fails, since the static server is shared with later
			// tests and stopped only after them.
			server = WebToPdfServer.start(80);
		}
	}
}
