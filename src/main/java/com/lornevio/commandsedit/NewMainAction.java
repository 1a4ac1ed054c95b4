/*
 * Action for starting a new document. All the work happens in CEMainFrame.open, which
 * is called with a null argument.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class NewMainAction extends AbstractAction
{
	private CEMainFrame frame;
	
	
	NewMainAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "New");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.newDocumentIcon);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		frame.open(null);
	}
}
