package yeh.webcatcherandpdfviewer.tw;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

import yeh.webcatcherandpdfviewer.db.Constant;
import yeh.webcatcherandpdfviewer.db.DBConnection;

/**
 * Constant.savePath is fixed by the first test that loads it, so each test empties it and makes
 * a new database there.
 */
final class TestStorage {

	private TestStorage() {}

	static void clear() {
		delete(new File(Constant.savePath));
	}

	static void resetWithDatabase() throws IOException {
		clear();
		new DBConnection(RuntimeEnvironment.getApplication()).createDataBase();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}
}
