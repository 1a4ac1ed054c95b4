/*
 * File chooser filter that shows directories and names ending in .zip in any case; the frame
 * argument is not used.
 */
package com.lornevio.commandsedit;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ZipFileFilter extends FileFilter {

	ZipFileFilter(CEMainFrame frame) {
	}

	public final boolean accept(File f) {
		return (f.isDirectory() || CommandDocument.isZipFile(f.toString()));
	}

	public final String getDescription() {
		return String.format("Voice-files (*%s)",
				".zip");
	}
}
