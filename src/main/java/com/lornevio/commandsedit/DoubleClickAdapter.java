/*
 * Mouse listener that runs the given action when a click has a click count of exactly two, passing
 * the routes list as the event source.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

/**
 * Performs the given action on a double click.
 */
final class DoubleClickAdapter extends MouseAdapter {

    private CEMainFrame frame;
    private Action action;

    DoubleClickAdapter(CEMainFrame frame, Action action) {
        this.frame = frame;
        this.action = action;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            this.action.actionPerformed(new ActionEvent(this.frame.templateList, ActionEvent.ACTION_PERFORMED, null));
            // Marks the event consumed so other listeners can tell it has been handled.
            evt.consume();
        }
    }
}
