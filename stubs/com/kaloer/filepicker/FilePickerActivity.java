/*
 * Replacement for the file picker library's activity, which no registry serves: it shows
 * FilePickerFragment for the extras that Main.openPDF sets and returns the picked file's path.
 */
package com.kaloer.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

import yeh.webcatcherandpdfviewer.tw.MyFragmentListener;

public class FilePickerActivity extends FragmentActivity implements MyFragmentListener {

	public static final String EXTRA_FILE_PATH = "file_path";
	public static final String EXTRA_ACCEPTED_FILE_EXTENSIONS = "accepted_file_extensions";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
		ArrayList<String> extensions = getIntent().getStringArrayListExtra(EXTRA_ACCEPTED_FILE_EXTENSIONS);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new FilePickerFragment(path, false, extensions, this))
				.commit();
		}
	}

	@Override
	public void onFilePickerOpenPDF(String filePath) {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, filePath));
		finish();
	}
}
