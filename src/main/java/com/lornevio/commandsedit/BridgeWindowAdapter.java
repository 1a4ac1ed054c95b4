/*
 * Treats closing the dialog window the same as cancelling it, by calling closeDialog for the owning
 * dialog.
 */
package com.lornevio.commandsedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class BridgeWindowAdapter extends WindowAdapter
{
	private VariableSelectionDialog owner;


	BridgeWindowAdapter(VariableSelectionDialog variableSelectionDialog)
	{
		super();
		this.owner = variableSelectionDialog;
	}


	/**
	 * The other window events keep WindowAdapter's empty handlers.
	 */
	@Override
	public final void windowClosing(WindowEvent we)
	{
		VariableSelectionDialog.closeDialog(owner);
	}
}
