/*
 * After a yes/no confirmation that names the selected template, removes that route. It then keeps
 * a neighbouring entry selected and refreshes the views that show templates.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

final class DeleteTemplateAction extends AbstractAction
{
	private CEMainFrame frame;
	

	DeleteTemplateAction(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
		
		putValue(Action.NAME, "Delete");
		putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, 1);
		putValue(Action.SMALL_ICON, CEMainFrame.deleteIcon);
		setEnabled(false);
	}
	
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		int selectedIndex;
		
		if((selectedIndex = frame.templateList.getSelectedIndex()) >= 0)
		{
			// Nothing happens when no template is selected or when the answer is anything but yes.
			if(JOptionPane.showConfirmDialog(
				frame,
				String.format(
					"Delete Template '%s'?", 
					((Route)frame.templateList.getModel().getElementAt(selectedIndex)).getName()
				), 
				UIManager.getString("OptionPane.titleText"), 
				JOptionPane.YES_NO_OPTION
			) == JOptionPane.YES_OPTION)
			{
				((TemplateListModel)frame.templateList.getModel()).removeTemplate(selectedIndex);
				
				// Clamp to the new last index. With five templates, deleting index 4 leaves four
				// and selects 3. Deleting the only one gives -1, so nothing is selected.
				selectedIndex = Math.min(selectedIndex, frame.templateList.getModel().getSize() - 1);

				frame.refreshTemplateCombo();
				
				if(selectedIndex >= 0)
				{
					frame.templateList.setSelectedIndex(selectedIndex);
				}
				
				frame.eventList.repaint();
			}
		}
	}
}
