/*
 * Drives the app's PDF picker under Robolectric: it puts a folder, a PDF and a text file in
 * external storage, clicks the second drawer entry, and checks that the listed entries hide the
 * text file and put the folder first. It then opens the folder, picks its only PDF, and checks the
 * intent Main starts for the viewer.
 */
package yeh.webcatcherandpdfviewer.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.artifex.mupdf.MuPDFActivity;

@RunWith(RobolectricTestRunner.class)
public class OpenPdfTest {

	/**
	 * Reads every adapter entry as a display name, where folders carry a trailing slash.
	 */
	private List<String> items(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	@Test
	public void pickerListsFoldersAndPdfsOpensFoldersAndHandsAPickedPdfToTheViewer() throws Exception {
		TestStorage.resetWithDatabase();
		File root = Environment.getExternalStorageDirectory();
		File books = new File(root, "Books");
		books.mkdirs();
		new File(root, "a.pdf").createNewFile();
		new File(root, "notes.txt").createNewFile();
		File inside = new File(books, "b.pdf");
		inside.createNewFile();
		Main main = Robolectric.buildActivity(Main.class).setup().get();

		shadowOf((ListView) main.findViewById(R.id.list_drawer)).performItemClick(1);
		// Runs pending main-thread work, such as the fragment transaction from the drawer click,
		// before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
		List<String> names = items(list);
		assertTrue(names.indexOf("Books/") >= 0);
		// Folders sort before files, so "Books/" comes ahead of "a.pdf".
		assertTrue(names.indexOf("Books/") < names.indexOf("a.pdf"));
		assertFalse(names.contains("notes.txt"));

		shadowOf(list).performItemClick(names.indexOf("Books/"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("b.pdf"), items(list));

		// The folder's list now holds only b.pdf, so position 0 picks it.
		shadowOf(list).performItemClick(0);
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(inside), viewer.getData());
	}
}
