/*
 * Runs the given action when the dialog's table is double-clicked in its first column, using the
 * table as the event source, then consumes the click.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

final class TableDoubleClickAdapter extends MouseAdapter
{
	private VariableSelectionDialog owner;
	private Action action;
	
	
	TableDoubleClickAdapter(VariableSelectionDialog variableSelectionDialog, Action action)
	{
		super();
		this.owner = variableSelectionDialog;
		this.action = action;
	}
	

	@Override
	public final void mouseClicked(MouseEvent evt)
	{
		// columnAtPoint gives -1 outside every column, so only double clicks inside column 0
		// count.
		if(evt.getClickCount() == 2 && owner.table.columnAtPoint(evt.getPoint()) == 0)
		{
			action.actionPerformed(new ActionEvent(owner.table, ActionEvent.ACTION_PERFORMED, null));
			evt.consume();
		}
	}
}
