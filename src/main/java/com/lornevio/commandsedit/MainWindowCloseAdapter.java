/*
 * Sends the main window's close request to quit, so closing the window goes
 * through the frame's save-and-exit path.
 */
package com.lornevio.commandsedit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MainWindowCloseAdapter extends WindowAdapter
{
	private CEMainFrame frame;
	
	
	MainWindowCloseAdapter(CEMainFrame frame)
	{
		super();
		
		this.frame = frame;
	}
	
	
	@Override
	public final void windowClosing(WindowEvent e)
	{
		frame.quit();
	}
}
