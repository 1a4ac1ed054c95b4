/*
 * Opens the variable selection dialog when a cell in the fourth column (index 3) of the step table
 * is double-clicked. It targets the step at the clicked row of the template selected in the
 * template list. After setVisible returns, the table is repainted and the event is consumed.
 */
package com.lornevio.commandsedit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class StepTableMouseAdapter extends MouseAdapter {
	private CEMainFrame frame;

	StepTableMouseAdapter(CEMainFrame frame) {
		this.frame = frame;
	}

	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// double click on the fourth column opens the variable dialog
			if (frame.commandTable.columnAtPoint(e.getPoint()) == 3) {
				int row = frame.commandTable.rowAtPoint(e.getPoint());
				Route r = (Route) frame.templateList.getSelectedValue();
				VariableSelectionDialog variableSelectionDialog = new VariableSelectionDialog(frame, frame.document, r, (Step) r
						.getSteps().get(row));
				variableSelectionDialog.setVisible(true);
				frame.commandTable.repaint();
				e.consume();
			}
		}
	}
}
