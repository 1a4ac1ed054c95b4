/*
 * Swing action labelled Quit that, when fired, calls quit on its stored main frame.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class QuitAction extends AbstractAction {
	private CEMainFrame frame;

	QuitAction(CEMainFrame frame) {
		super();
		this.frame = frame;
		putValue(NAME, "Quit");
		putValue(SHORT_DESCRIPTION, getValue(NAME));
		// Index 1 underlines the "u" in "Quit".
		putValue(DISPLAYED_MNEMONIC_INDEX_KEY, 1);
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		frame.quit();
	}
}
