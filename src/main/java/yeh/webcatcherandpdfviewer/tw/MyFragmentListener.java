/*
 * Callback through which a fragment hands the path of a chosen PDF to its host activity.
 */
package yeh.webcatcherandpdfviewer.tw;

public interface MyFragmentListener {

	void onFilePickerOpenPDF(String filePath);
	
}
