/*
 * Binds the selected event to the route chosen in the combo box, then moves the routes list
 * selection to that route so both lists show the new binding.
 */
package com.lornevio.commandsedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Assigns the route selected in the combo box to the selected event.
 */
final class AssignRouteListener implements ActionListener {

    private CEMainFrame frame;

    AssignRouteListener(CEMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Changes made while updateDepth is non-zero are ignored, so setting the combo box from
        // code does not rebind the event.
        if (this.frame.updateDepth != 0) {
            // Called from updating, so return.
            return;
        }
        CommandEvent targetEvent = (CommandEvent) frame.eventList.getSelectedValue();
        if (targetEvent == null) {
            assert false;
        }
        else {
            Route route = null;
            // Any combo item that is not a Route unbinds the event, because null is passed.
            if (frame.templateCombo.getSelectedItem() instanceof Route) {
                route = (Route) frame.templateCombo.getSelectedItem();
            }
            targetEvent.setBound(route);
            if (route == null) {
                frame.templateList.clearSelection();
            }
            else {
                frame.templateList.setSelectedValue(route, true);
            }
            // Repaints so the event list's icons and colours reflect the new binding.
            frame.eventList.repaint();
        }
    }

}
