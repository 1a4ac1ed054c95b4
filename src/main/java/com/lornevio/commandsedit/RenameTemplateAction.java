/*
 * Renames the selected template through an input dialog prefilled with its current name.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

final class RenameTemplateAction extends AbstractAction
{
	private CEMainFrame frame;
	

	RenameTemplateAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "Rename...");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		setEnabled(false);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Route route;
		
		if((route = (Route)frame.templateList.getSelectedValue()) != null)
		{
			// Scrolls the selected entry into view before the modal dialog opens.
			frame.templateList.ensureIndexIsVisible(frame.templateList.getSelectedIndex());
			
			String name = JOptionPane.showInputDialog(frame, "Templatename", route.getName());
			
			if(name != null)
			{
				// The route is changed in place and no list event is fired, so the list and the
				// combo that show its name are repainted. setName checks the name like New does.
				route.setName(name);
				
				frame.updateTemplatePanel();
				frame.templateList.repaint();
				frame.templateCombo.repaint();
			}
		}
	}
}
