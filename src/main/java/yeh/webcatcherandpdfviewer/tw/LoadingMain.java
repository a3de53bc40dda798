/*
 * Splash screen that prepares files in the background and then moves on to Main. MyThread creates
 * the Sample and databases folders, copies Readme.pdf from the assets if it is absent, and creates
 * and opens the database. It then posts message 0 to MyHandler after 1000 ms. Message 0 fades out
 * both labels and the progress bar over 2000 ms and schedules message 1 for 3000 ms later. Message
 * 1 starts Main and finishes this activity.
 */
package yeh.webcatcherandpdfviewer.tw;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvofen.myutilitylibrary.tw.AnimaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

import yeh.webcatcherandpdfviewer.db.Constant;
import yeh.webcatcherandpdfviewer.db.DBConnection;

public class LoadingMain extends Activity {

	private TextView tv_load1,tv_load2;
	private ProgressBar pb_load;
	
	private LinkedList<HashMap<String, Object>> data;

	private String[] from = {"img_Main","tv_MainList"};
	private int[] to = {R.id.img_Main, R.id.tv_MainList};
	
	private static final int REQUEST_PICK_FILE = 1;

	private MyHandler handler;
	
	private DBConnection helper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingmain);
		
		tv_load1 = (TextView)findViewById(R.id.tv_load1);
		tv_load2 = (TextView)findViewById(R.id.tv_load2);
		
		pb_load = (ProgressBar)findViewById(R.id.pb_load);
		
		// The handler is created here on the UI thread, before the worker starts, because run
		// posts to it and the fades must run on this thread.
		handler = new MyHandler();
		
		//在背景初始化 /Sample/Readme.PDF 及 DataBase
		if (thread == null){
			thread = new MyThread();
			thread.start();
		}
	}
	
	private MyThread thread;
	
	class MyHandler extends Handler{
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:
					AnimaUtils.fadeOut(tv_load1, 2000, 0);
					AnimaUtils.fadeOut(tv_load2, 2000, 0);
					AnimaUtils.fadeOut(pb_load, 2000, 0);
					handler.sendEmptyMessageDelayed(1, 3000);
					break;
				case 1:
					Intent intent = new Intent(LoadingMain.this,Main.class);
					startActivity(intent);
					LoadingMain.this.finish();
					break;
			}
		}
	}
	
	class MyThread extends Thread{
		public void run() {
			initReadmePDF();
			initDatabase();
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	//初始化 /Sample/Readme.PDF 
	private void initReadmePDF(){
		File sampleDir = new File(Constant.savePath+"Sample");
		if (!sampleDir.exists()) sampleDir.mkdirs();
		
		File databaseDir = new File(Constant.savePath+"databases");
		if (!databaseDir.exists()) databaseDir.mkdirs();
		
		File readme = new File(Constant.savePath+"Sample"+"/Readme.pdf");
		if (!readme.exists()){
			// Both streams are closed also when the copy fails.
			try (InputStream is = getAssets().open("Readme.pdf");
					FileOutputStream fout = new FileOutputStream(readme)) {
				// Copies one byte per read and write; the loop ends only when read returns -1 at
				// the end of the stream.
				byte[] buffer = new byte[1];
				
				while (is.read(buffer) != -1) {
					fout.write(buffer);
				}
				fout.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy would be kept as it is by the check above, so it goes.
				readme.delete();
			}
		}
	}
	
	//初始化 DataBase 
	private void initDatabase(){
		helper = new DBConnection(this);
		
		try {
			// An IOException here becomes an Error on the worker thread, which ends run before it
			// posts message 0, so the splash screen never moves on.
			helper.createDataBase();
		} 
		catch (IOException e) {
			throw new Error("Unable to create database");
		}
		
		try {
			helper.openDataBase();
		}
		catch(SQLException sqle){
			throw sqle;
		}
	}
	
	private void initMainListView(){
		data = new LinkedList<HashMap<String, Object>>();
		
		list(R.drawable.li_note ,getString(R.string.open_note));
		list(R.drawable.li_file, getString(R.string.open_pdf));
		list(R.drawable.li_help, getString(R.string.help));
		list(R.drawable.li_about, getString(R.string.about));
		list(R.drawable.li_catchweb, getString(R.string.catch_web));
	}

	private void list(int drawable, String name){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put(from[0], drawable);
		dataMap.put(from[1], name);
		data.add(dataMap);
	}
	
	/**
	 * Only drops the reference; a worker thread that is still running is not stopped.
	 */
	public void finish() {
		thread = null;
		System.gc();
		super.finish();
	}
	
	private void showToast(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
}
