/*
 * Mirrors a modified flag onto an action: true enables it and false disables it. The frame
 * argument is ignored.
 */
package com.lornevio.commandsedit;

import javax.swing.Action;

final class ActionEnabler2 implements ModifiedListener
{
	private Action action;
	
	
	ActionEnabler2(CEMainFrame frame, Action action)
	{
		this.action = action;
	}
	
	
	@Override
	public final void onModifiedChanged(boolean modified)
	{
		action.setEnabled(modified);
	}
}
