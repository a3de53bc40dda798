/*
 * Holds shared constants: the app folder on external storage, the two results of a name check, and
 * the table and column names of the two SQLite tables that NoteBookControll queries.
 */
package yeh.webcatcherandpdfviewer.db;

import android.os.Environment;

public class Constant {
	
	private Constant(){}
	
	/**
	 * Ends with a slash, so callers append a folder name directly, as in savePath + "Sample".
	 */
	public static final String savePath = Environment.getExternalStorageDirectory() + "/WebCatcherAndPDFViewer/";
	
	public enum NoteBookNameState {Success, Duplicate}
	
	//資料表名稱、欄位名稱
	public interface MyNoteSchema{
		public static final String TABLE_NAME = "MyNote";
		public static final String ID = "_id";				//例如: 1、2、3 ...
		public static final String NOTE = "note";			//筆記本名稱
		public static final String TITLE = "title";			//筆記名稱
		public static final String PATH = "path";			//檔案在手機中的路徑
		public static final String URL = "url";				//檔案的來源連結
	}
	
	//資料表名稱、欄位名稱
	public interface MyNoteBookSchema{
		public static final String TABLE_NAME = "MyNoteBook";
		public static final String ID = "_id";				//例如: 1、2、3 ...
		public static final String NOTE = "note";			//筆記本名稱
	}

}
