/*
 * Runnable that plays, in list order, the audio file for each given command name, looking up each
 * name in the name-to-File map. A name rejected by CEMainFrame.isUpperCase, a name missing from
 * the map, or a file that cannot be opened is logged as severe and skipped, and the loop
 * continues.
 */
package com.lornevio.commandsedit;

import de.schlichtherle.io.FileInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AudioLoadTask implements Runnable {

	private List names;
	
	private Map files;
	
	AudioLoadTask(CEMainFrame frame, List names, Map files) {
		this.names = names;
		this.files = files;
	}
	
	public final void run() {
		for (Iterator iter = names.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			if (CEMainFrame.isUpperCase(name)) {
				File f = (File) files.get(name);
				if (f != null) {
					try {
						OggPlayer.play(new FileInputStream(f), f.toString());
					} catch (FileNotFoundException ex) {
						CEMainFrame.logger.severe(ex.getLocalizedMessage());
					}
				} else
					CEMainFrame.logger.severe(String.format("Audio-file not found '%s'.", name));
			} else
				CEMainFrame.logger.severe(String.format("Unknown command '%s'.", name));		
		}
	}
}
