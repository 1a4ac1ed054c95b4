/*
 * Turns Swing's three DocumentListener callbacks into one onTextChanged call that receives the
 * document's full text. Changes are dropped while the frame's updateDepth is nonzero. As a result,
 * text the frame sets while updating does not come back as if the user had edited it.
 */
package com.lornevio.commandsedit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A document listener shortcut
 */
abstract class TextDocumentListener implements DocumentListener {
	private CEMainFrame frame;
	
	TextDocumentListener(CEMainFrame frame){
		this.frame = frame;
	}
	
	// called with the whole text of the document after each change
	public abstract void onTextChanged(String newText);
	
	private void handleDocumentChange(Document doc){
		try {
			// ignore changes made while the frame is updating
			if (frame.updateDepth==0)
				onTextChanged(doc.getText(0, doc.getLength()));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}	
	}

	public final void insertUpdate(DocumentEvent e) {handleDocumentChange(e.getDocument());}
	public final void removeUpdate(DocumentEvent e) {handleDocumentChange(e.getDocument());}
	public final void changedUpdate(DocumentEvent e) {handleDocumentChange(e.getDocument());}
}
