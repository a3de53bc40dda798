/*
 * Stand-in for the PDF renderer's viewer activity, which is not rebuilt here. It renders nothing:
 * it shows which file the intent's data names, or that the file can't be read.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		File file = new File(uri == null ? "" : uri.getPath());
		TextView text = new TextView(this);
		text.setText(file.canRead() ? file.getName() : "Cannot read " + file.getPath());
		setContentView(text);
	}
}
