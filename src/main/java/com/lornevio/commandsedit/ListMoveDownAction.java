/*
 * Moves the selected template down one place through the list model, refreshes the template combo
 * and reselects the moved template at its new index.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

final class ListMoveDownAction extends AbstractAction
{
	private CEMainFrame frame;
	
	
	ListMoveDownAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "Move down");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.moveDownIcon);
		setEnabled(false);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		TemplateListModel templateListModel = (TemplateListModel)frame.templateList.getModel();
	
		// With no selection, moveDown gets -1 and returns -1, so nothing is reselected. The combo
		// is still refreshed.
		int index = templateListModel.moveDown(frame.templateList.getSelectedIndex());
		
		frame.refreshTemplateCombo();

        if(index >= 0)
		{
			frame.templateList.setSelectedIndex(index);
		}
	}
}
