/*
 * Swing list model that reads the frame's current document events on every call, so it follows a
 * replaced document; out-of-range indexes give null.
 */
package com.lornevio.commandsedit;

import javax.swing.AbstractListModel;

final class EventListModel extends AbstractListModel {
	
	private CEMainFrame frame;

	EventListModel(CEMainFrame frame) {
		this.frame = frame;
	}

	public final int getSize() {
		return frame.document.getEvents().size();
	}

	public final Object getElementAt(int index) {
		return (index < getSize()) ? frame.document.getEvents().get(index) : null;
	}

}
