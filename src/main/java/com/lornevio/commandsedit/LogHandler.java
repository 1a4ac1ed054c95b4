/*
 * Shows log records in the frame's log pane. publish colours each record by level, prefixes a
 * timestamp, adds the first parameter in a separate style and ends with a newline. It then moves
 * the caret to the end, so the pane scrolls to the latest entry. Nothing is buffered or held open,
 * so flush and close have nothing to do.
 */
package com.lornevio.commandsedit;

import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

final class LogHandler extends Handler
{
	private CEMainFrame frame;
	
	
	LogHandler(CEMainFrame frame)
	{
		super();

		this.frame = frame;
	}
	
	
	@Override
	public final void publish(LogRecord record)
	{
        // Filtering follows the logger's own level, not this handler's level or filter.
        if(!CEMainFrame.logger.isLoggable(record.getLevel()))
        {
            return;
        }
        
        SimpleAttributeSet attr;
        
		// Thresholds run from high to low: SEVERE and above is red, WARNING orange and INFO black.
		// Anything lower, such as FINE, is gray.
		if(record.getLevel().intValue() >= Level.SEVERE.intValue())
        {
			attr = CEMainFrame.redStyle;
        }
        else if(record.getLevel().intValue() >= Level.WARNING.intValue())
        {
            attr = CEMainFrame.orangeStyle;
        }
        else if(record.getLevel().intValue() >= Level.INFO.intValue())
        {
            attr = CEMainFrame.blackStyle;
        }
        else
        {
            attr = CEMainFrame.grayStyle;
        }
        
        try
        {
	        // %1$tT gives the 24-hour time as hours:minutes:seconds. The message is used raw, so
	        // no parameter placeholders are filled in.
	        String message = String.format("%1$tT   %2$s", new Date(record.getMillis()), record.getMessage());
	
	        frame.logPane.getDocument().insertString(frame.logPane.getDocument().getLength(), message, attr);
	        
	        // Only the first parameter is shown.
	        if(record.getParameters() != null && record.getParameters().length > 0)
	        {
	                frame.logPane.getDocument().insertString(frame.logPane.getDocument().getLength(), " " + record.getParameters()[0], CEMainFrame.commentStyle);
	        }
	
	        frame.logPane.getDocument().insertString(frame.logPane.getDocument().getLength(), "\n", null);
			frame.logPane.setCaretPosition(frame.logPane.getDocument().getLength());
        }
        catch(BadLocationException e)
        {
                // Insert errors are printed, not reported through the handler's error manager.
                e.printStackTrace();
        }
	}

	
	@Override
	public final void flush()
	{
	}
	

	@Override
	public final void close()
	{
	}
}
