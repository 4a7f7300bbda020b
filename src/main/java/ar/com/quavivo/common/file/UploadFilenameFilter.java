/*
 * Accepts a file name when it matches the glob pattern given at construction, delegating each
 * check to ORO's GlobFilenameFilter.
 */
package ar.com.quavivo.common.file;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.oro.io.GlobFilenameFilter;

public class UploadFilenameFilter implements FilenameFilter {
	GlobFilenameFilter globFilenameFilter = null;
	
	public UploadFilenameFilter(String _filter) {
		globFilenameFilter = new GlobFilenameFilter(_filter, 3);
	}

	public boolean accept(File _file, String _string) {
		return globFilenameFilter.accept(_file, _string);
	}
}
