/*
 * Collects a title, a URL and a notebook, records the note in the notebook database, then fetches
 * a PDF rendering of that page from a web conversion service and stores it in the notebook's
 * folder. onCreate loads the notebook names into the spinner, whose selection sets nbName, and
 * onStart fills the URL from a shared text extra or, failing that, from the browser bookmarks. OK
 * inserts the database row first and, only on Success, schedules DownloadTimer, which downloads on
 * the timer thread and deletes the row again if the download fails. The stored path and the
 * written file are both built from savePath, nbName and the trimmed title, so the two must stay in
 * step.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.telvofen.myutilitylibrary.tw.DirUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import yeh.webcatcherandpdfviewer.db.Constant;
import yeh.webcatcherandpdfviewer.db.NoteBookControll;

public class NewNoteWeb  extends Activity
{

	
	private EditText et_nn_web_title, et_nn_web_url;
	private Button btn_nn_web_paste, btn_nn_web_ok, btn_nn_web_cancel;
	private Spinner sp_nn_notebk;
	private ClipboardManager cmgr;
	private LinkedList <String> list_NBName;
	private NoteBookControll nbControll;
	/**
	 * Stays null until the spinner reports a selection; the OK handler refuses to save while it is
	 * null.
	 */
	private String nbName = null;
	/**
	 * Runs each DownloadTimer on its own background thread and is cancelled in onDestroy.
	 */
	private Timer timer;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newnote_web);
		et_nn_web_title = (EditText)findViewById(R.id.et_nn_web_title);
		et_nn_web_url = (EditText)findViewById(R.id.et_nn_web_url);
		btn_nn_web_paste = (Button)findViewById(R.id.btn_nn_web_paste);
		btn_nn_web_ok = (Button)findViewById(R.id.btn_nn_web_ok);
		btn_nn_web_cancel = (Button)findViewById(R.id.btn_nn_web_cancel);
		sp_nn_notebk = (Spinner)findViewById(R.id.sp_nn_notebk);
		cmgr = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		nbControll = NoteBookControll.getInstence(this);
		timer = new Timer();
		// Must run before setUpSpinner, which builds its rows from list_NBName.
		getNoteName();
		setUpSpinner();
		btn_nn_web_ok.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// All three inputs are required, and a title or URL of only whitespace counts as
				// empty.
				if(nbName != null && !et_nn_web_title.getText().toString().trim().equals("") && !et_nn_web_url.getText().toString().trim().equals(""))
				{
					
					Constant.NoteBookNameState state = saveToDatabase();
					// Any state other than Success or Duplicate leaves the screen as it is with no
					// message.
					switch (state)
					{
						case Success:
							// A delay of 0 starts the download at once on the timer's thread,
							// which keeps the network call off the UI thread.
							timer.schedule(new DownloadTimer(), 0);
							break;
						case Duplicate:
							showToast(getString(R.string.noteduplicate));
							break;
					}
					
				}
				else
				{
					showToast(getString(R.string.plsinsert));
				}
			}
		});
		
		btn_nn_web_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		btn_nn_web_paste.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The clipboard text replaces whatever the title field holds.
				et_nn_web_title.setText(cmgr.getText());
				
			}
		});
		
		
		
		
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		// onStart runs on every return to the screen, so the URL field is filled again each time.
		getURL();
			}
	private void getURL()
	{
		String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
		if(url != null)
		{
			et_nn_web_url.setText(url);
					}
		else
		{
			// Starting at 0 means rows whose column 3 value is 0 or less never win; if no row
			// wins, the field keeps its text.
			int countVisit = 0, tempVisit = 0;
			
			// Without a shared URL, take the most visited browser bookmark
			ContentResolver cResolver = getContentResolver();
			Cursor cur = cResolver.query(Uri.parse("content://browser/bookmarks"), 
					null, null, null, null);
			while (cur != null && cur.moveToNext())
			{
			
				url = cur.getString( 1 );
				tempVisit = cur.getInt(3);
				// The strict comparison keeps the first of equal rows: values 2, 5, 5 pick the
				// second row.
				if(tempVisit > countVisit)
				{
					countVisit = tempVisit;
					// A null column 1 value is shown as the text "null".
					et_nn_web_url.setText(url == null ? "null":url);
					Log.i("Test", String.valueOf(url));
				}
			}
			if (cur != null) cur.close();
		}
		
		
	}
	@Override
	protected void onDestroy()
	{
		// The timer's thread would otherwise outlive the screen.
		timer.cancel();
		super.onDestroy();
	}
		/**
		 * Writes to <external storage>/WebCatcherAndPDFViewer/<notebook>/<title>.pdf, creating the
		 * folder first and overwriting any file with that name. Returns true once the file is
		 * written; false, with nothing saved, when the service answers with an error status, and
		 * false when an IOException is thrown.
		 */
		private boolean savePDFfromWeb()
		{
			try
			{
				Log.i("Test", "Enter");
				HttpClient httpclient = new DefaultHttpClient();
		        // The page URL is percent-encoded as UTF-8 so its own ? and & stay inside the url
		        // parameter; the service is asked for A4 portrait.
		        HttpGet httpget = new HttpGet("http://www.pdfmyurl.com/?url="+URLEncoder.encode(et_nn_web_url.getText().toString().trim(), "UTF-8")+"&page_size=A4&orientation=portrait");
		        HttpResponse response = httpclient.execute(httpget);
		        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return false;
		       
		        HttpEntity entity = response.getEntity();
		        InputStream istream = entity.getContent();	        
		        Log.i("Web Catcher", "Get");
		        
		        String saveTo = Constant.savePath+nbName;
		        
		        // The notebook's folder is created on the first download into it.
		        if (!DirUtils.fileExists(saveTo))
				{
					DirUtils.mkDir(saveTo);
					Log.i("Web Catcher", "No Dir. Create!");
				}
		        
		        // The title is used as the file name unchanged, the same expression saveToDatabase
		        // stores, so the row's path names this file.
		        File file = new File(saveTo+"/"+et_nn_web_title.getText().toString().trim()+".pdf");
		        // Both streams are closed also when reading or writing fails.
		        try (BufferedInputStream bis = new BufferedInputStream(istream);
		                FileOutputStream outStream = new FileOutputStream(file);
		                BufferedOutputStream bos = new BufferedOutputStream(outStream)) {
		             
		                // Each read returns at most one byte here, so writing the whole buffer
		                // copies exactly what was read.
		                byte[] buf = new byte[1];
		             
		                while (bis.read(buf) != -1) {
		                    bos.write(buf);
		                }
		             
		                bos.flush();
		        }
		            
		        Log.i("Test", "Success");
		        return true;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		private void getNoteName()
		{
			// The order returned fixes the spinner positions that onItemSelected later indexes.
			list_NBName = nbControll.selectNoteBook();
			
		}
		private Constant.NoteBookNameState saveToDatabase()
		{
			Log.i("Test", "saveToDatabase");
			// The stored path is savePath + notebook + "/" + title + ".pdf"; title "News" in
			// notebook "Work" gives savePath + "Work/News.pdf".
			return nbControll.insertNoteInfo(et_nn_web_title.getText().toString().trim(), Constant.savePath+
					nbName+"/"+et_nn_web_title.getText().toString().trim()+".pdf", et_nn_web_url.getText().toString().trim(), nbName);
		}
		private void setUpSpinner()
		{
			
			
			// Each row map holds one key, smenuitem, which from and to bind to the R.id.smenuitem
			// view.
			ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			String from[] = { "smenuitem" };
			int to[] = { R.id.smenuitem };
			
			for (int i = 0; i < list_NBName.size(); i++)
			{
				HashMap <String, String> temp = new HashMap<String, String>();
				temp.put("smenuitem", list_NBName.get(i));
				data.add(temp);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.newnw_spinner, from,
					to);
			
			sp_nn_notebk.setAdapter(adapter);
			sp_nn_notebk.setPrompt(getString(R.string.choosenotebk));
			sp_nn_notebk.setSelected(false);
			// With a non-empty list the spinner reports position 0 once laid out, which sets
			// nbName; with no notebooks nbName stays null and OK only shows the prompt.
			sp_nn_notebk.setSelection(0);
			
			sp_nn_notebk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					// The position indexes list_NBName directly because the rows were built from
					// it in the same order.
					nbName = list_NBName.get(position);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
								
				}
			});
		}
		private void showToast(String str)
		{
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	/**
	 * Shows the progress dialog on the UI thread, downloads on this timer thread, then dismisses
	 * the dialog and closes the screen. A failed download takes the note's row back and keeps the
	 * screen open, so the user can try again.
	 */
	class DownloadTimer extends TimerTask
	{
		
		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{	
				@Override
				public void run()
				{
					// Indeterminate and not cancelable, so the user cannot dismiss it while the
					// download runs.
					progress = ProgressDialog.show(NewNoteWeb.this, getString(R.string.plswait), getString(R.string.longtime), true, false);
					
				}
			});
			// Blocks this timer thread; the dialog was only posted to the UI thread and may appear
			// after the download has begun.
			final boolean saved = savePDFfromWeb();
			// Removes the row with the same trimmed title and notebook that saveToDatabase
			// inserted.
			if (!saved) nbControll.deleteNote(et_nn_web_title.getText().toString().trim(), nbName);
			runOnUiThread(new Runnable()
			{	
				@Override
				public void run()
				{
					progress.dismiss();
					showToast(getString(saved ? R.string.saveok : R.string.savefail));
				}
			});
			if (saved) finish();
		}
		
	}
}
