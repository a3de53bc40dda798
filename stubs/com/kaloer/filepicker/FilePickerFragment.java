/*
 * Replacement for the file picker library's fragment, which no registry serves. Written from its
 * caller, Main: it lists the folders and the files with an accepted extension of a folder; a
 * folder opens, a file is handed to the listener.
 */
package com.kaloer.filepicker;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import yeh.webcatcherandpdfviewer.tw.MyFragmentListener;

public class FilePickerFragment extends ListFragment {

	private File directory;
	private boolean showHidden;
	private ArrayList<String> extensions;
	private MyFragmentListener listener;
	private final ArrayList<File> files = new ArrayList<File>();

	public FilePickerFragment(String path, boolean showHidden, ArrayList<String> extensions, MyFragmentListener listener) {
		this.directory = new File(path);
		this.showHidden = showHidden;
		this.extensions = extensions;
		this.listener = listener;
	}

	/** A plain list, without ListFragment's progress view. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ListView(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showDirectory(directory);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			showDirectory(file);
		} else {
			listener.onFilePickerOpenPDF(file.getAbsolutePath());
		}
	}

	/** Folders first, then accepted files, each by name. */
	private void showDirectory(File dir) {
		directory = dir;
		files.clear();
		File[] all = dir.listFiles();
		if (all != null) {
			for (File f : all) {
				if ((showHidden || !f.isHidden()) && (f.isDirectory() || accepted(f.getName()))) files.add(f);
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		ArrayList<String> names = new ArrayList<String>();
		for (File f : files) names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	private boolean accepted(String name) {
		for (String extension : extensions) {
			if (name.toLowerCase().endsWith(extension.toLowerCase())) return true;
		}
		return false;
	}
}
