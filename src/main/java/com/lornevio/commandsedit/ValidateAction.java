/*
 * Action shown as "Validate" in the Edit menu and main toolbar; it runs CommandDocument's static
 * validate with true.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ValidateAction extends AbstractAction {
	private CEMainFrame frame;

	ValidateAction(CEMainFrame frame) {
		this.frame = frame;
		putValue(NAME, "Validate");
		putValue(SHORT_DESCRIPTION, getValue(NAME));
		// Index 1 underlines the "a" of "Validate".
		putValue(DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(SMALL_ICON, CEMainFrame.validateIcon);
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		CommandDocument.validate(true);
	}
}
