/*
 * Adapts the route list held by frame.document to a JList model. It keeps no copy: size and
 * elements are read live. Each change is made in the document first and then announced with
 * frame.templateList as the event source.
 */
package com.lornevio.commandsedit;

import javax.swing.AbstractListModel;

final class TemplateListModel extends AbstractListModel
{
	private CEMainFrame frame;
	
	
	TemplateListModel(CEMainFrame frame)
	{
		this.frame = frame;
	}
	
	
	@Override
	public final int getSize()
	{
		return frame.document.getTemplates().size();
	}

	
	@Override
	public final Object getElementAt(int index)
	{
		// An index at or past the size gives null instead of an exception.
		return index < getSize() ? frame.document.getTemplates().get(index) : null;
	}

	
	public final void removeTemplate(int index)
	{
		frame.document.removeTemplate(index);
		fireIntervalRemoved(frame.templateList, index, index);
	}
	
	
	public final int addTemplate(int index, String name)
	{
		int i;
		if((i = frame.document.addTemplate(index, name)) >= 0)
		{
			fireIntervalAdded(frame.templateList, i, i);
		}
		return i;
	}
	
	
	public final int moveUp(int index)
	{
		if(index < 0)
		{
			return -1;
		}

		int i = frame.document.moveTemplateUp(index);
		
		// ListDataEvent orders the two indexes itself, so one event covers both rows whichever way
		// the route moved.
		fireContentsChanged(frame.templateList, index, i);

		return i;
	}
	
	
	public final int moveDown(int index)
	{
		if(index < 0)
		{
			return -1;
		}

		int i = frame.document.moveTemplateDown(index);
		
		fireContentsChanged(frame.templateList, index, i);

		return i;
	}
}
