/*
 * Lists the notes of one notebook, named by the "NoteName" intent extra, and lets the user open,
 * share, rename or delete each. initList rebuilds three parallel lists from selectAllNoteInfo:
 * adapter rows in data, titles in list_name and file paths in path, so a list position indexes all
 * three alike. It runs in onCreate, in onResume and after each rename or delete, and each run
 * resets nbName from the intent, which then serves as the notebook key in every database call.
 * Tapping a row opens its PDF in MuPDFActivity; a long press offers share, rename and delete.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import yeh.webcatcherandpdfviewer.db.Constant;
import yeh.webcatcherandpdfviewer.db.NoteBookControll;

public class OpenNote extends ActionBarActivity
{

	private ListView list_op_nn;
	private LinkedList <HashMap<String, Object>> data ;
	/**
	 * Parallel to data: index i of each describes the row shown at position i.
	 */
	private LinkedList <String>  path, list_name;
	private ActionBar actionBar;
	private NoteBookControll nbControll;
	/**
	 * Paired by index with to, so each row map's value under from[k] fills the view with id to[k].
	 */
	private String  from[] = { "img_op_note", "tv_opnote_big", "tv_opnote_small" };
	private int to[] = { R.id.img_op_note, R.id.tv_opnote_big, R.id.tv_opnote_small };
	private String nbName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_note);
		nbControll = NoteBookControll.getInstence(this);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_titlebar);
		list_op_nn = (ListView)findViewById(R.id.list_op_nn);
		initList();
		
		list_op_nn.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id)
			{
				// The position indexes path directly because the adapter and path are filled in
				// the same loop.
				openPDF(location);
			}
		});
		list_op_nn.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int location, long id)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(OpenNote.this);
				dialog.setTitle(getString(R.string.chooice));
				String str_share  = getString(R.string.shareNote);
				String str_rename = getString(R.string.rename);
				String str_del = getString(R.string.delNote);
				dialog.setItems(new String[] {str_share, str_rename, str_del}, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						
						// which follows the order of the items array: share, rename, delete.
						switch (which)
						{
							case 0:
								showShareDialog(location);
								break;
							case 1:
								showRenameDialog(location);
								break;
							case 2:
								showDelDialog(location);
								break;
						}
						
						
					}
				});
				dialog.show();
				
				
				
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		// Home closes the screen; other items still go to the superclass.
		return super.onOptionsItemSelected(item);
	}
	private void openPDF(int loc)
	{
		String pathStr = path.get(loc);
		// The stored file path becomes the intent's data URI for the PDF viewer; as a file URI, a
		// # or ? in the name stays part of the path.
		Uri	uri = Uri.fromFile(new File(pathStr));
		Intent intent = new Intent(this, MuPDFActivity.class );
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
	private void showShareDialog(int loc)
	{
		String noteName = list_name.get(loc);
		// The note is looked up by title and notebook, and its "url" value becomes the shared
		// text.
		HashMap<String, String> dataMap = nbControll.selectNoteInfo(noteName, nbName);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareNote));
		intent.putExtra(Intent.EXTRA_TEXT, dataMap.get("url")); 
		startActivity(Intent.createChooser(intent, getString(R.string.shareNote)));
	}
	private void showRenameDialog(final int location)
	{
		final Dialog dialog = new Dialog(OpenNote.this);
		dialog.setTitle(getString(R.string.rename));
		// Not cancelable, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.create_notebook);
		Button btn_save = (Button)dialog.findViewById(R.id.btn_cnb_ok);
		Button btn_cancel = (Button)dialog.findViewById(R.id.btn_cnb_cancel);
		TextView tv_cnb_name = (TextView)dialog.findViewById(R.id.tv_cnb_name);
		tv_cnb_name.setText(getString(R.string.entertitle));
		final EditText et_cnb_name = (EditText)dialog.findViewById(R.id.et_cnb_name);
		// Captured before the dialog opens, so the rename applies to the row that was
		// long-pressed.
		final String oldName = list_name.get(location); 
		
		// initList set the action bar title from the same intent extra, so this matches nbName
		// there.
		nbName = actionBar.getTitle().toString();
		
		btn_save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String newName = et_cnb_name.getText().toString().trim();
				if( !newName.equals("") )
				{
					// Only Success and Duplicate are handled; any other state leaves the dialog
					// open without a message.
					Constant.NoteBookNameState state = nbControll.updateNoteName(oldName, newName, nbName);
					
					switch (state)
					{
						case Success:
							dialog.dismiss();
							// The PDF takes the new title too, so a new note under the old title
							// cannot write over it.
							new File(path.get(location)).renameTo(new File(Constant.savePath + nbName + "/" + newName + ".pdf"));
							// Rebuilds the list so the new title shows.
							initList();
							break;
						case Duplicate:
							showToast(getString(R.string.noteduplicate));
							break;
					}
				}
				else
				{	
					showToast(getString(R.string.entertitle));
				}
					
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	private void showDelDialog(int loc)
	{
		// Both values are captured now, so the delete applies to this row even if the list is
		// rebuilt first.
		final String notePath = path.get(loc);
		final String noteName = list_name.get(loc);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getString(R.string.delNote));
		dialog.setMessage(getString(R.string.delNoteMsg));
		dialog.setPositiveButton(getString(R.string.delNote), new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The row goes first, then the file; the list is rebuilt from the database either
				// way.
				nbControll.deleteNote(noteName, nbName);
				File file = new File(notePath);
				file.delete();
				
				initList();
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebuilds on every return, so changes made on other screens show; on first start this
		// follows onCreate's build.
		initList();
	}
	private void initList()
	{
		
		data = new LinkedList <HashMap<String, Object>>();
		path = new LinkedList <String>();
		list_name = new LinkedList<String>();
		
		// Reread from the intent on each rebuild, undoing any other value nbName took in between.
		nbName = getIntent().getStringExtra("NoteName");
		actionBar.setTitle(nbName);
		LinkedList<HashMap<String, String>> noteInfo = nbControll.selectAllNoteInfo(nbName);
		for (int i = 0; i < noteInfo.size(); i++)
		{
			HashMap<String, String> hm = noteInfo.get(i);
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			
			// Every row gets the same file icon.
			dataMap.put(from[0], R.drawable.li_file);
			dataMap.put(from[1], hm.get("title"));
			dataMap.put(from[2], "URL: "+hm.get("url"));
			
			
			data.add(dataMap);
			list_name.add(hm.get("title"));
			path.add(hm.get("path"));
			Log.i("Web Catcher", "Path :" + hm.get("path"));
		}
		
		// A new adapter replaces the old one on each rebuild instead of updating it.
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.opnote_litem,
				from, to);
		
		list_op_nn.setAdapter(adapter);
		
		
		
		
	}
	private void showToast(String msg)
	{
		// Centred short toast, as on the note-creation screen.
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
