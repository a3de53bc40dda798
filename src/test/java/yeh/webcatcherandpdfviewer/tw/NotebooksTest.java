/*
 * Checks managing notebooks in Main and notes in OpenNote against the database and the PDF folders
 * under savePath. Each test starts from reset storage, inserts its rows, then builds the screen,
 * so the first load shows them. Helpers drive the UI as a user would: real touch events for long
 * presses, the latest dialog for names, menu items by position and the positive button to confirm,
 * with the main looper idled so posted work has run before each check. Notes are made by pdf(),
 * which writes an empty file where the app keeps it and adds its row.
 */
package yeh.webcatcherandpdfviewer.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.artifex.mupdf.MuPDFActivity;

import yeh.webcatcherandpdfviewer.db.Constant;
import yeh.webcatcherandpdfviewer.db.NoteBookControll;

@RunWith(RobolectricTestRunner.class)
public class NotebooksTest {

	private NoteBookControll nbControll;
	private Main main;

	@Before
	public void setUp() throws Exception {
		TestStorage.resetWithDatabase();
		nbControll = NoteBookControll.getInstence(RuntimeEnvironment.getApplication());
	}

	private ListView notebooks() {
		// Built on first call so rows inserted before it appear in the first load; later calls
		// reuse the same Main.
		if (main == null) main = Robolectric.buildActivity(Main.class).setup().get();
		return (ListView) main.findViewById(R.id.list_op_notebk);
	}

	private String text(ListView list, int position, String key) {
		// Each list item is a map; the key picks one of its texts, such as tv_opnote_big for the
		// name.
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
	}

	private void refresh() {
		// The list reads the database only when loaded or refreshed; rows added since stay hidden
		// until this click.
		main.findViewById(R.id.btn_op_notebk_refresh).performClick();
	}

	/** Types into the latest name dialog and presses its OK button. */
	private Dialog enterName(String name) {
		// A refused name keeps the dialog open, so repeat calls type into the same one; only an
		// accepted name dismisses it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_cnb_name)).setText(name);
		dialog.findViewById(R.id.btn_cnb_ok).performClick();
		return dialog;
	}

	/** A long press as the user does it: down, held past the long-press timeout, up. */
	private void longPress(ListView list, int position) {
		// Idling first lets the list lay out, so the child has a position; getChildAt counts
		// visible rows, which match adapter positions only while the list is at its top.
		shadowOf(Looper.getMainLooper()).idle();
		View item = list.getChildAt(position);
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Looper time past the long-press timeout lets the pending long-press callback fire before
		// the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void chooseItem(int which) {
		// Menu positions: for a notebook, 0 renames and 1 deletes; for a note, 0 shares, 1 renames
		// and 2 deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String pdf(String notebook, String title) throws Exception {
		// Matches the layout the app itself uses, savePath plus notebook/title.pdf, as the renamed
		// note's path confirms.
		String path = Constant.savePath + notebook + "/" + title + ".pdf";
		new File(path).getParentFile().mkdirs();
		// An empty file is enough, since the tests check only that it exists.
		new File(path).createNewFile();
		nbControll.insertNoteInfo(title, path, "http://example.com/" + title, notebook);
		return path;
	}

	/** Lets the drawer's slide run out; Robolectric draws no frames, which is where it ends. */
	private void settle(DrawerLayout drawer) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Without drawn frames the slide never ends by itself; computeScroll advances it to its
		// end once the time has passed.
		drawer.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainShowsNotebooksWithTheDrawerOpenAndBackOrHomeToggleIt() {
		notebooks();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		View list = main.findViewById(R.id.list_drawer);
		assertEquals(main.getString(R.string.titlebar), main.getSupportActionBar().getTitle());
		assertEquals(5, ((ListView) list).getAdapter().getCount());
		// The drawer starts open.
		assertTrue(drawer.isDrawerOpen(list));

		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(list));

		// With the drawer closed, back opens it rather than closing Main.
		main.onBackPressed();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(list));
		assertFalse(main.isFinishing());

		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(list));
	}

	@Test
	public void notebooksListCountsNotesAndRefreshReadsAgain() throws Exception {
		nbControll.insertNb("Work");
		ListView list = notebooks();
		// Count text for a notebook with no notes.
		assertEquals("It has 0 Note", text(list, 0, "tv_opnote_small"));

		pdf("Work", "a");
		pdf("Work", "b");
		nbControll.insertNb("Home");
		// Needed because the list was loaded before these rows existed.
		refresh();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("It has 2 Note", text(list, 0, "tv_opnote_small"));
		assertEquals("Home", text(list, 1, "tv_opnote_big"));
		assertEquals("It has 0 Note", text(list, 1, "tv_opnote_small"));
	}

	@Test
	public void newNotebookRefusesBlankAndUsedNames() {
		nbControll.insertNb("Work");
		ListView list = notebooks();
		main.findViewById(R.id.btn_op_notebk_new).performClick();

		// Whitespace only counts as blank.
		enterName("  ");
		assertEquals(main.getString(R.string.newnbname), ShadowToast.getTextOfLatestToast());
		enterName("Work");
		assertEquals(main.getString(R.string.cnbduplicate), ShadowToast.getTextOfLatestToast());
		Dialog dialog = enterName("Trips");

		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertEquals("Trips", text(list, 1, "tv_opnote_big"));
		// An accepted notebook also gets its folder under savePath.
		assertTrue(new File(Constant.savePath + "Trips").isDirectory());
	}

	@Test
	public void renameNotebookTakesItsNotesAndRefusesUsedOrBlankNames() throws Exception {
		nbControll.insertNb("Work");
		nbControll.insertNb("Home");
		pdf("Work", "a");
		ListView list = notebooks();

		longPress(list, 0);
		// Long press on Work, then rename.
		chooseItem(0);
		enterName("");
		assertEquals(main.getString(R.string.newnbname), ShadowToast.getTextOfLatestToast());
		enterName("Home");
		assertEquals(main.getString(R.string.cnbduplicate), ShadowToast.getTextOfLatestToast());
		enterName("Office");

		assertEquals("Office", text(list, 0, "tv_opnote_big"));
		assertEquals("It has 1 Note", text(list, 0, "tv_opnote_small"));
		// The notes' rows move to the new name; none stay under Work.
		assertEquals(1, nbControll.selectAllNoteInfo("Office").size());
		assertTrue(nbControll.selectAllNoteInfo("Work").isEmpty());
	}

	@Test
	public void deleteNotebookRemovesItsNotesFolderAndFiles() throws Exception {
		nbControll.insertNb("Work");
		nbControll.insertNb("Home");
		String path = pdf("Work", "a");
		pdf("Home", "b");
		ListView list = notebooks();

		longPress(list, 0);
		// Delete, then confirm in the following dialog.
		chooseItem(1);
		confirm();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Home", text(list, 0, "tv_opnote_big"));
		assertTrue(nbControll.selectAllNoteInfo("Work").isEmpty());
		assertFalse(new File(path).exists());
		// The notebook's folder goes too, not just the file in it.
		assertFalse(new File(Constant.savePath + "Work").exists());
		assertEquals(1, nbControll.selectAllNoteInfo("Home").size());
	}

	/** Taps the notebook in Main and starts the OpenNote screen that the tap asked for. */
	private OpenNote openNotebook(int position) {
		ListView list = notebooks();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OpenNote.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OpenNote.class, intent).setup().get();
	}

	private ListView notes(OpenNote activity) {
		return (ListView) activity.findViewById(R.id.list_op_nn);
	}

	@Test
	public void openNotebookListsItsNotesAndTapOpensThePdfViewer() throws Exception {
		// Home is inserted first, so the list shows Work second, at position 1.
		nbControll.insertNb("Home");
		nbControll.insertNb("Work");
		String path = pdf("Work", "a");
		pdf("Home", "b");
		OpenNote activity = openNotebook(1);
		ListView list = notes(activity);

		assertEquals("Work", activity.getSupportActionBar().getTitle());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a", text(list, 0, "tv_opnote_big"));
		assertEquals("URL: http://example.com/a", text(list, 0, "tv_opnote_small"));

		shadowOf(list).performItemClick(0);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The viewer gets the PDF as a file URI of the note's stored path.
		assertEquals(Uri.fromFile(new File(path)), viewer.getData());
	}

	@Test
	public void shareNoteSendsItsUrlAsPlainTextThroughAChooserOnly() throws Exception {
		nbControll.insertNb("Work");
		pdf("Work", "a");
		OpenNote activity = openNotebook(0);

		longPress(notes(activity), 0);
		chooseItem(0);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent is wrapped inside the chooser as its extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("http://example.com/a", send.getStringExtra(Intent.EXTRA_TEXT));
		// The long press is the whole gesture: it does not also open the note.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void renameNoteRefusesBlankAndUsedTitles() throws Exception {
		nbControll.insertNb("Work");
		pdf("Work", "a");
		pdf("Work", "b");
		OpenNote activity = openNotebook(0);
		ListView list = notes(activity);

		longPress(list, 0);
		chooseItem(1);
		// A single space is refused like an empty title.
		enterName(" ");
		assertEquals(activity.getString(R.string.entertitle), ShadowToast.getTextOfLatestToast());
		enterName("b");
		// b already exists in the same notebook.
		assertEquals(activity.getString(R.string.noteduplicate), ShadowToast.getTextOfLatestToast());
		enterName("c");

		assertEquals("c", text(list, 0, "tv_opnote_big"));
		// The URL stays with the renamed note.
		assertEquals("http://example.com/a", nbControll.selectNoteInfo("c", "Work").get("url"));
		// the PDF moves to the new title, so a new note named "a" cannot write over it
		String path = nbControll.selectNoteInfo("c", "Work").get("path");
		assertEquals(Constant.savePath + "Work/c.pdf", path);
		assertTrue(new File(path).exists());
	}

	@Test
	public void deleteNoteRemovesItsRowAndFile() throws Exception {
		nbControll.insertNb("Work");
		String path = pdf("Work", "a");
		pdf("Work", "b");
		OpenNote activity = openNotebook(0);
		ListView list = notes(activity);

		longPress(list, 0);
		// Third menu entry, delete, then confirm.
		chooseItem(2);
		confirm();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("b", text(list, 0, "tv_opnote_big"));
		// The row is gone: looking up a deleted note gives an empty map.
		assertTrue(nbControll.selectNoteInfo("a", "Work").isEmpty());
		assertFalse(new File(path).exists());
	}
}
