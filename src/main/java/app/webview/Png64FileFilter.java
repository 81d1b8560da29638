package app.webview;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names ending in _64.png, matched against the whole name and case-sensitively. For
 * example, icon_64.png passes, but icon_64.png.bak and ICON_64.PNG do not. filepath is only used
 * in the log.
 */
public final class Png64FileFilter implements FilenameFilter {

	public final String filepath;
	public final String pattern;

	public Png64FileFilter( String filepath ) {
		this.filepath = filepath;
		this.pattern = ".*_64\\.png";
	}

	@Override
	public final boolean accept(File dir, String filename) {
		Log.d("ACCEPT", "filepath:" + filepath + "  dir+filename:" + dir + filename );
		return filename.matches( this.pattern );
	}
}
