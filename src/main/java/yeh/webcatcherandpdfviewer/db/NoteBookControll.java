/*
 * Reads and writes notebooks and their notes in two SQLite tables: MyNoteBook holds notebook
 * names, and MyNote holds each note's title, file path, source link and notebook name. One shared
 * instance reuses one DBConnection. Each public method opens the database into the db field, works
 * on it and closes it before returning. The insert and rename methods first run isDuplicate or
 * isNoteDuplicate on that same open database, write only when the name is free, and return Success
 * or Duplicate. A note belongs to a notebook only through the matching name in its note column.
 */
package yeh.webcatcherandpdfviewer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;

import yeh.webcatcherandpdfviewer.db.Constant.MyNoteBookSchema;
import yeh.webcatcherandpdfviewer.db.Constant.MyNoteSchema;
import yeh.webcatcherandpdfviewer.db.Constant.NoteBookNameState;

public class NoteBookControll {
	
	private static NoteBookControll controll;
	private DBConnection dbConnection;
	private SQLiteDatabase db;
	
	private NoteBookControll(Context context){
		dbConnection = new DBConnection(context);
	}

	/**
	 * The first call fixes the Context used for the database; later calls return that same
	 * instance and ignore their argument.
	 */
	public static NoteBookControll getInstence(Context context){
		if (controll == null) controll = new NoteBookControll(context);
		return controll;
	}
	
	//用來點 NoteBook 時要傳遞資料：MyNote 傳回各筆記本的 Count(*)，MyNoteBook 傳回所有筆記本名稱
	public HashMap<String, Cursor> selectNbAndCount(){
		// The map's keys are the two table names. The MyNote query groups by notebook name, so two
		// notes in "A" and one in "B" give the rows ("A", 2) and ("B", 1). A notebook with no
		// notes has no row there, while the MyNoteBook cursor lists every notebook name. Both
		// cursors are moved to their first row before they are returned.
		db = dbConnection.openDataBase();
		String[] noteColumns = new String[]{ "note", "Count(*)" };
		String[] notebookColumns = new String[]{ "note" };
		Cursor c_note = db.query(MyNoteSchema.TABLE_NAME, noteColumns, null, null, MyNoteSchema.NOTE, null, null);
		Cursor c_notebook = db.query(MyNoteBookSchema.TABLE_NAME, notebookColumns, null, null, null, null, null);
		c_note.moveToFirst();
		c_notebook.moveToFirst();
		HashMap<String, Cursor> hm = new HashMap<String, Cursor>();
		hm.put(MyNoteSchema.TABLE_NAME,c_note);
		hm.put(MyNoteBookSchema.TABLE_NAME,c_notebook);
		db.close();
		return hm;
	}
	
	/**
	 * Returns all notebook names in query order; an empty table gives an empty list, because
	 * getCount is 0 and the loop never runs.
	 */
	public LinkedList<String> selectNoteBook(){
		db = dbConnection.openDataBase();
		LinkedList<String> list_NoteName = new LinkedList<String>();
		String[] column = new String[]{ "note" };
		Cursor c_note = db.query(MyNoteBookSchema.TABLE_NAME, column, null, null, null, null, null);
		c_note.moveToFirst();
		for (int i=0; i<c_note.getCount(); i++){
			list_NoteName.add(c_note.getString(0));
			c_note.moveToNext();
		}
		c_note.close();
		db.close();
		return list_NoteName;
	}
	
	/**
	 * Returns one map per note of the notebook, keyed by column name; the getString indices 0 to 2
	 * follow the order of the column array, so both must change together.
	 */
	public LinkedList<HashMap<String, String>> selectAllNoteInfo(String nbName){
		db = dbConnection.openDataBase();
		LinkedList<HashMap<String, String>> data = new LinkedList<HashMap<String, String>>();
		String[] column = new String[]{ MyNoteSchema.TITLE, MyNoteSchema.PATH, MyNoteSchema.URL };
		Cursor c_note = db.query(MyNoteSchema.TABLE_NAME, column, MyNoteSchema.NOTE + " = ?", new String[]{nbName}, null, null, null);
		c_note.moveToFirst();
		for (int i=0; i<c_note.getCount(); i++){
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put(MyNoteSchema.TITLE, c_note.getString(0));
			dataMap.put(MyNoteSchema.PATH, c_note.getString(1));
			dataMap.put(MyNoteSchema.URL, c_note.getString(2));
			data.add(dataMap);
			c_note.moveToNext();
		}
		c_note.close();
		db.close();
		return data;
	}
	
	/**
	 * Matches on title and notebook together and reads only the first row; when nothing matches,
	 * the returned map is empty rather than null.
	 */
	public HashMap<String, String> selectNoteInfo(String noteName, String nbName){
		db = dbConnection.openDataBase();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		String[] column = new String[]{ MyNoteSchema.TITLE, MyNoteSchema.PATH, MyNoteSchema.URL};
		Cursor c_note = db.query(MyNoteSchema.TABLE_NAME, column, MyNoteSchema.TITLE + " = ? AND " + 
		MyNoteSchema.NOTE + " = ?", new String[]{noteName,nbName}, null, null, null);
		c_note.moveToFirst();
		if (c_note.getCount()>0){
			dataMap.put(MyNoteSchema.TITLE, c_note.getString(0));
			dataMap.put(MyNoteSchema.PATH, c_note.getString(1));
			dataMap.put(MyNoteSchema.URL, c_note.getString(2));
		}
		c_note.close();
		db.close();
		return dataMap;
	}
	
	/**
	 * isDuplicate compares names exactly, so "a" and "A" count as different notebooks.
	 */
	public NoteBookNameState insertNb(String newName){
		db = dbConnection.openDataBase();
		ContentValues values = new ContentValues();
		NoteBookNameState state;
		
		if (!isDuplicate(db,newName)){
			values.put(MyNoteBookSchema.NOTE, newName);
			db.insert(MyNoteBookSchema.TABLE_NAME, null, values);
			db.close();
			state = NoteBookNameState.Success;
		} else {
			db.close();
			state = NoteBookNameState.Duplicate;
		}
		return state;
	}
	
	/**
	 * A title only has to be unique within its notebook, so the same title can be stored in two
	 * notebooks.
	 */
	public NoteBookNameState insertNoteInfo(String title, String path, String url, String nbName){
		db = dbConnection.openDataBase();
		NoteBookNameState state;
		if (!isNoteDuplicate(db,title,nbName)){
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("path", path);
			values.put("url", url);
			values.put("note", nbName);
			db.insert(MyNoteSchema.TABLE_NAME, null, values);
			db.close();
			state = NoteBookNameState.Success;
		}else{
			db.close();
			state = NoteBookNameState.Duplicate;
		}
		return state;
	}
	
	/**
	 * Renames the notebook row and every note's note column, so notes follow their notebook, and
	 * moves their paths to the folder of the new name, where the caller moves the folder. If
	 * newName equals oldName, the result is Duplicate.
	 */
	public NoteBookNameState updateNbName(String oldName, String newName){
		db = dbConnection.openDataBase();
		ContentValues values = new ContentValues();
		NoteBookNameState state;
		
		if (!isDuplicate(db,newName)){
			values.put(MyNoteBookSchema.NOTE, newName);
			db.update(MyNoteBookSchema.TABLE_NAME, values, MyNoteBookSchema.NOTE+" =?", new String[]{oldName});
			// The note rows are renamed before the path step, which is why that step filters on
			// newName rather than oldName.
			db.update(MyNoteSchema.TABLE_NAME, values, MyNoteSchema.NOTE+" =?", new String[]{oldName});
			// Replaces the folder prefix inside each path; for example, savePath + "A/x.pdf"
			// becomes savePath + "B/x.pdf".
			db.execSQL("UPDATE " + MyNoteSchema.TABLE_NAME + " SET " + MyNoteSchema.PATH + " = replace(" + MyNoteSchema.PATH + ", ?, ?) WHERE " + MyNoteSchema.NOTE + " = ?",
					new String[]{ Constant.savePath + oldName + "/", Constant.savePath + newName + "/", newName });
			db.close();
			state = NoteBookNameState.Success;
		} else {
			db.close();
			state = NoteBookNameState.Duplicate;
		}
		
		return state;
	}
	
	/**
	 * Only the note with oldName in nbName is renamed; a newName already used in that notebook
	 * gives Duplicate. Its path takes the new title, where the caller moves the file.
	 */
	public NoteBookNameState updateNoteName(String oldName, String newName, String nbName){
		db = dbConnection.openDataBase();
		ContentValues values = new ContentValues();
		NoteBookNameState state;
		
		if (!isNoteDuplicate(db,newName,nbName)){
			values.put(MyNoteSchema.TITLE, newName);
			// For nbName "Work" and newName "x", the path becomes savePath + "Work/x.pdf",
			// whatever the old path was.
			values.put(MyNoteSchema.PATH, Constant.savePath + nbName + "/" + newName + ".pdf");
			db.update(MyNoteSchema.TABLE_NAME, values, MyNoteSchema.TITLE + " =? AND " + MyNoteSchema.NOTE + " =?", 
					new String[]{ oldName, nbName });
			db.close();
			state = NoteBookNameState.Success;
		} else {
			db.close();
			state = NoteBookNameState.Duplicate;
		}
		
		return state;
	}
	
	/**
	 * Removes only the MyNoteBook row, so notes with this notebook name stay in MyNote;
	 * deleteNoteByNB removes both.
	 */
	public void deleteNotebook(String nbName){
		Log.i("Test", "deleteNotebook");
		db = dbConnection.openDataBase();
		db.delete(MyNoteBookSchema.TABLE_NAME, MyNoteBookSchema.NOTE + " =?", new String[]{nbName});
		db.close();
	}
	
	public void deleteNote(String noteName, String nbName){
		Log.i("Test", "deleteNote");
		db = dbConnection.openDataBase();
		db.delete(MyNoteSchema.TABLE_NAME, MyNoteSchema.TITLE + " =? AND " + MyNoteSchema.NOTE + " =?", 
				new String[]{noteName, nbName});
		db.close();
	}
	
	public void deleteNoteByNB(String nbName){
		db = dbConnection.openDataBase();
		db.delete(MyNoteBookSchema.TABLE_NAME, MyNoteBookSchema.NOTE + " =?", new String[]{nbName});
		db.delete(MyNoteSchema.TABLE_NAME, MyNoteSchema.NOTE + " =?", new String[]{nbName});
		db.close();
	}
	
	/**
	 * Scans every notebook name on the database the caller has already opened, and leaves it open.
	 * A null newName throws NullPointerException at equals.
	 */
	public boolean isDuplicate(SQLiteDatabase db, String newName){
		boolean result = false;
		Cursor c_notebook = db.query(MyNoteBookSchema.TABLE_NAME, new String[]{"note"}, null, null, null, null, null);
		c_notebook.moveToFirst();
		for (int i=0; i<c_notebook.getCount(); i++){
			if (newName.equals(c_notebook.getString(0))){
				result = true;
				break;
			}
			c_notebook.moveToNext();
		}
		c_notebook.close();
		return result;
	}
	
	/**
	 * Compares newName only with the titles stored under nbName, using the caller's open database,
	 * which it leaves open.
	 */
	public boolean isNoteDuplicate(SQLiteDatabase db, String newName, String nbName){
		boolean result = false;
		Cursor c_note = db.query(MyNoteSchema.TABLE_NAME, new String[]{ MyNoteSchema.TITLE }, 
		MyNoteSchema.NOTE + " =?" , new String[]{ nbName }, null, null, null);
		c_note.moveToFirst();
		for (int i=0; i<c_note.getCount(); i++){
			if (newName.equals(c_note.getString(0))){
				result = true;
				break;
			}
			c_note.moveToNext();
		}
		c_note.close();
		return result;
	}
}
