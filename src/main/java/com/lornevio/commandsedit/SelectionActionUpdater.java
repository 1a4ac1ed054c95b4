/*
 * Enables the remove, move-up, move-down and play actions only when the frame's command table
 * selection allows them. It updates once a selection change has settled.
 */
package com.lornevio.commandsedit;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionActionUpdater implements ListSelectionListener {
	private Action removeAction;
	private Action moveUpAction;
	private Action moveDownAction;
	private Action playAction;
	private CEMainFrame frame;

	SelectionActionUpdater(CEMainFrame frame, Action removeAction, Action moveUpAction, Action moveDownAction, Action playAction){
		this.frame = frame;
		this.removeAction = removeAction;
		this.moveUpAction = moveUpAction;
		this.moveDownAction = moveDownAction;
		this.playAction = playAction;
	}

	public final void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting()){
			int selectedRow = frame.commandTable.getSelectedRow();
			removeAction.setEnabled(selectedRow>=0);
			moveUpAction.setEnabled(selectedRow>=1);
			// With 5 rows, row 0 enables move down but not move up, and row 4 enables move up
			// only. No selection (-1) disables all four actions.
			moveDownAction.setEnabled(selectedRow>=0 && selectedRow<frame.commandTable.getRowCount()-1);
			playAction.setEnabled(selectedRow>=0);
		}
	}

}
