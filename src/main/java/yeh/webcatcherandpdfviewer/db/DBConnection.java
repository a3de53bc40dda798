/*
 * Creates the notebook database file with its two tables on first use and opens it read-write
 * afterwards; openDataBase passes no create flag, so createDataBase must have run before it.
 */
package yeh.webcatcherandpdfviewer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

import yeh.webcatcherandpdfviewer.db.Constant.MyNoteBookSchema;
import yeh.webcatcherandpdfviewer.db.Constant.MyNoteSchema;

/**
 * The notebook database lives in savePath/databases/, beside the notebooks' folders, so it is
 * kept with them on the external storage.
 */
public class DBConnection {
	
	private static final String DB_PATH = Constant.savePath + "databases/";
	private static final String DB_NAME = "WebCatcher.db";
	
	public DBConnection(Context context){
	}
	
	//建立 DataBase：不存在時才建立兩個資料表，已存在的不動
	public void createDataBase() throws IOException{
		File file = new File(DB_PATH + DB_NAME);
		if (file.exists()) return;
		// The folder must exist before SQLite can make the file; mkdirs is tried only when the
		// folder is missing, since it returns false for an existing one.
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs())
			throw new IOException("Unable to create " + DB_PATH);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE " + MyNoteBookSchema.TABLE_NAME + " (" + MyNoteBookSchema.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MyNoteBookSchema.NOTE + " TEXT)");
		db.execSQL("CREATE TABLE " + MyNoteSchema.TABLE_NAME + " (" + MyNoteSchema.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + MyNoteSchema.NOTE + " TEXT, "
				+ MyNoteSchema.TITLE + " TEXT, " + MyNoteSchema.PATH + " TEXT, " + MyNoteSchema.URL + " TEXT)");
		// Closing here leaves no handle open; callers get their own from openDataBase.
		db.close();
	}
	
	//開啟 DataBase，由呼叫者關閉
	public SQLiteDatabase openDataBase(){
		return SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}
}
