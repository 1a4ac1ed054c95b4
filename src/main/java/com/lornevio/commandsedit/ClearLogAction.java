/*
 * Empties the log pane by replacing its text with an empty string. Earlier entries are lost, and
 * later records from LogHandler append to the now-empty document.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ClearLogAction extends AbstractAction
{
	private CEMainFrame frame;
	
	
	ClearLogAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "Clear log");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
	    frame.logPane.setText("");
	}
}
