/*
 * Asks for a template name, inserts a new route just after the selected template, refreshes the
 * combo and selects the new entry.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

final class NewTemplateAction extends AbstractAction
{
	private CEMainFrame frame;
	

	NewTemplateAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "New...");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.newIcon);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String name = JOptionPane.showInputDialog(frame, "Templatename", "NewTemplate");
		
		// Cancelling the dialog yields null and changes nothing.
		if(name != null)
		{
			int templateIndex = frame.templateList.getSelectedIndex();
			// Example: with index 2 selected the route goes in at 3. With no selection, -1 is
			// passed on to addTemplate as is.
			int position = templateIndex >= 0 ? templateIndex + 1 : -1;
		    
			TemplateListModel templateListModel = (TemplateListModel)frame.templateList.getModel();

			int index = templateListModel.addTemplate(position, name);
			
			frame.refreshTemplateCombo();
			frame.templateList.setSelectedIndex(index);
		}
	}
}
