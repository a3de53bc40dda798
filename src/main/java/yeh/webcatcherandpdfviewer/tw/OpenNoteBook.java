/*
 * Lists the notebooks as a fragment, each row showing an icon, the notebook's name and its note
 * count, and lets the user open, create, rename or delete a notebook. relist rebuilds the rows
 * from two cursors returned by the notebook controller. It also fills NoteName, whose indexes
 * match the row positions, so the click and long-press handlers can find the chosen name. Create,
 * rename and delete each change the database through the controller, make the matching change to a
 * folder under savePath named after the notebook, and then call relist so the screen matches.
 */
package yeh.webcatcherandpdfviewer.tw;

import static yeh.webcatcherandpdfviewer.db.Constant.savePath;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import yeh.webcatcherandpdfviewer.db.Constant.NoteBookNameState;
import yeh.webcatcherandpdfviewer.db.NoteBookControll;

public class OpenNoteBook extends Fragment {
	private View myView;
	private Activity activity;
	private ListView list_op_note;
	private Button btn_op_notebk_new, btn_op_note_refresh;
	private Dialog dialog;
	private EditText et_cnb_name;
	private NoteBookControll nbControll;
	/**
	 * Row maps for the SimpleAdapter, keyed by the strings in from; relist replaces this list
	 * rather than clearing it.
	 */
	private LinkedList<HashMap<String, Object>> data;
	/**
	 * Notebook names in row order, so row i corresponds to NoteName.get(i); it must be rebuilt
	 * together with data.
	 */
	private LinkedList<String> NoteName;

	/**
	 * from[i] is bound to the view with id to[i], so both arrays must keep the same length and
	 * order.
	 */
	private String[] from = { "img_op_note", "tv_opnote_big", "tv_opnote_small" };
	private int[] to = { R.id.img_op_note, R.id.tv_opnote_big, R.id.tv_opnote_small };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.activity = getActivity();
		// 將新的theme放入. 取代現在的theme
		Context contextThemeWrapper = new ContextThemeWrapper(activity, R.style.Theme_Example);
		// The cloned inflater carries the wrapped theme, so the inflated views are styled by
		// Theme_Example instead of the activity's own theme.
		myView = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.open_note_book, container, false);
		nbControll = NoteBookControll.getInstence(activity);
		list_op_note = (ListView) myView.findViewById(R.id.list_op_notebk);
		btn_op_notebk_new = (Button) myView.findViewById(R.id.btn_op_notebk_new);
		btn_op_note_refresh = (Button) myView.findViewById(R.id.btn_op_notebk_refresh);
		// Runs after list_op_note is found, because relist sets its adapter on that view.
		relist();

		list_op_note.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				Intent intent = new Intent(activity, OpenNote.class);
				// location is the row position, which matches the index in NoteName as relist
				// built it; OpenNote receives the name under the "NoteName" extra.
				intent.putExtra("NoteName", NoteName.get(location));
				startActivity(intent);
			}
		});
		// 長按選單
		list_op_note.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int location, long id) {
				AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(activity);
				singleChoiceDialog.setTitle(getString(R.string.chooice));
				// 加上選項
				String rename = getString(R.string.rename);
				String delete = getString(R.string.delete);

				final String[] items = new String[] { rename, delete };
				singleChoiceDialog.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which follows the order of items: 0 is rename and 1 is delete.
						switch (which) {
						case 0:
							renameNoteBook(NoteName.get(location));
							break;
						case 1:
							deleteNoteBook(NoteName.get(location));
							break;
						}
					}
				});
				singleChoiceDialog.show();
				// consume the long press so the item click does not also fire
				return true;
			}
		});

		btn_op_notebk_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createNoteBook();
			}
		});
		btn_op_note_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				relist();
			}
		});
		return myView;
	}

	/**
	 * 建立一個新的筆記記事本群組
	 */
	private void createNoteBook() {
		// The dialog field is replaced on each call, and the click handlers read the field, so
		// they act on the dialog shown most recently.
		dialog = new Dialog(activity);
		dialog.setTitle(getString(R.string.newnotebook));
		// Back does not close the dialog; only the cancel button or a successful save does.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.create_notebook);

		Button btn_save = (Button) dialog.findViewById(R.id.btn_cnb_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cnb_cancel);
		et_cnb_name = (EditText) dialog.findViewById(R.id.et_cnb_name);

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cnbName = et_cnb_name.getText().toString().trim();
				// A name of only spaces trims to an empty string and shows a prompt without
				// reaching the database.
				if (!cnbName.equals("")) {
					NoteBookNameState state;
					state = nbControll.insertNb(cnbName);
					// Only Success and Duplicate are handled; any other state leaves the dialog
					// open with no message.
					switch (state) {
					case Success:
						dialog.dismiss();
						// 在主資料夾新增一個新群組資料夾
						File file = new File(savePath + cnbName);
						file.mkdir();
						relist();
						break;
					case Duplicate:
						showToast(getString(R.string.cnbduplicate));
						break;
					}
				} else {
					showToast(getString(R.string.newnbname));
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 重新命名 call 一個modal dialog, 讓使用者重新命名 由於執行process需要原先的 NoteBook name
	 * 所以保留在oldName.
	 */
	private void renameNoteBook(final String oldName) {
		dialog = new Dialog(activity);
		dialog.setTitle(getString(R.string.rename));
		dialog.setCancelable(false);
		// Uses the same layout as notebook creation, with a rename title.
		dialog.setContentView(R.layout.create_notebook);

		Button btn_save = (Button) dialog.findViewById(R.id.btn_cnb_ok);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cnb_cancel);
		et_cnb_name = (EditText) dialog.findViewById(R.id.et_cnb_name);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cnbName = et_cnb_name.getText().toString().trim();
				if (!cnbName.equals("")) {
					NoteBookNameState state;
					// The database is updated first. If the controller returns Duplicate, a toast
					// appears and neither the folder nor the list changes.
					state = nbControll.updateNbName(oldName, cnbName);
					switch (state) {
					case Success:
						dialog.dismiss();
						// The folder takes the new name too, so deleting the notebook finds its files.
						new File(savePath + oldName).renameTo(new File(savePath + cnbName));
						relist();
						break;
					case Duplicate:
						showToast(getString(R.string.cnbduplicate));
						break;
					}
				} else {
					showToast(getString(R.string.newnbname));
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 刪除
	 */
	private void deleteNoteBook(final String nbName) {
		AlertDialog.Builder alDialog = new AlertDialog.Builder(activity);
		alDialog.setTitle(getString(R.string.delete));
		alDialog.setMessage(getString(R.string.delMsg));
		alDialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The notebook's notes are removed from the database before its folder is emptied.
				nbControll.deleteNoteByNB(nbName);
				// 資料夾的definition
				File directory = new File(savePath + nbName);
				// 找到所有的檔案
				File[] file = directory.listFiles();
				if (file != null) {
					// Only files directly inside the folder are deleted, so directory.delete()
					// succeeds only if nothing else, such as a subfolder, remains.
					for (File f : file) {
						// delete all the files
						f.delete();
					}
				}
				// 再刪除資料夾
				directory.delete();
				relist();
			}
		});
		alDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alDialog.show();
	}

	/**
	 * 重新整理Listview
	 */
	private void relist() {
		data = new LinkedList<HashMap<String, Object>>();
		NoteName = new LinkedList<String>();
		// Judging by the reads below, "MyNote" rows hold a notebook name in column 0 and its note
		// count in column 1, and "MyNoteBook" rows hold notebook names in column 0.
		HashMap<String, Cursor> hm = nbControll.selectNbAndCount();
		Cursor c_note = hm.get("MyNote");
		Cursor c_notebook = hm.get("MyNoteBook");
		// For each notebook, every count row is scanned and a matching name overwrites the "0
		// Note" default. For example, notebook "Work" with a count row ("Work", "3") shows "It has
		// 3 Note".
		for (int i = 0; i < c_notebook.getCount(); i++) {
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put(from[0], R.drawable.opennote);
			dataMap.put(from[1], c_notebook.getString(0));
			dataMap.put(from[2], "It has 0 Note");

			for (int j = 0; j < c_note.getCount(); j++) {
				if (c_note.getString(0).equals(c_notebook.getString(0))) {
					dataMap.put(from[2], "It has " + c_note.getString(1) + " Note");
				}
				c_note.moveToNext();
			}
			// Rewinds the count cursor so the next notebook scans it from its first row.
			c_note.moveToFirst();
			data.add(dataMap);
			NoteName.add(c_notebook.getString(0));
			c_notebook.moveToNext();
		}
		SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.opnote_litem, from, to);
		list_op_note.setAdapter(adapter);
		// The cursors are closed only after every value has been copied into the maps that the
		// adapter holds.
		c_note.close();
		c_notebook.close();
	}

	/**
	 * 顯示小訊息框
	 */
	private void showToast(String msg) {
		Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		// Places the toast at the center of the screen, not at its default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
