/*
 * Menu action that writes the about text as an INFO record to CEMainFrame.logger instead of
 * opening a dialog. The frame argument is not stored.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class AboutAction extends AbstractAction
{
	AboutAction(CEMainFrame frame)
	{
		putValue(Action.NAME, "About");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		CEMainFrame.logger.info("CommandsEdit for iGO8 by jdoe. Version 1.6");
	}
}
