/*
 * Listener that forwards an action event to the dialog's selectAndClose.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstBridgeListener implements ActionListener
{
	private VariableSelectionDialog owner;
	
	
	FirstBridgeListener(VariableSelectionDialog variableSelectionDialog)
	{
		this.owner = variableSelectionDialog;
	}
	
	
	/**
	 * The event itself is ignored, so every source wired here triggers the same call.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		VariableSelectionDialog.selectAndClose(owner);
	}
}
