package yeh.webcatcherandpdfviewer.tw;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
