/*
 * Keeps the events list and the routes list pointing at each other. Selecting an event selects the
 * route bound to it, and selecting a route selects the event bound to it. Each change refreshes
 * the matching panel through the frame's update methods, and afterwards five actions are enabled
 * from the routes list selection. It branches on the event source, so one instance serves both
 * lists.
 */
package com.lornevio.commandsedit;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Synchronizes the selection of the Events list with the Routes list
 * and sets the action active states.
 */
final class SelectionSyncListener implements ListSelectionListener {

    private CEMainFrame frame;

    private Action deleteAction;
    private Action moveUpAction;
    private Action moveDownAction;
    private Action renameAction;
    private Action newRowAction;

    /**
     * True while this listener is changing a selection itself, so the selection events it causes
     * are ignored instead of starting another round.
     */
    private boolean updating;

    SelectionSyncListener(CEMainFrame frame, Action deleteAction,
            Action moveUpAction, Action moveDownAction, Action renameAction, Action newRowAction) {
        this.frame = frame;
        this.deleteAction = deleteAction;
        this.moveUpAction = moveUpAction;
        this.moveDownAction = moveDownAction;
        this.renameAction = renameAction;
        this.newRowAction = newRowAction;
        this.updating = false;
    }

    @Override
    public final void valueChanged(ListSelectionEvent evt) {
        // Adjusting events during a drag are skipped, so the work happens once per final
        // selection.
        if (this.updating || evt.getValueIsAdjusting()) {
            return;
        }
        this.updating = true;
        try {
            CommandEvent event = (CommandEvent) this.frame.eventList.getSelectedValue();
            Route route = (Route) this.frame.templateList.getSelectedValue();
            if (evt.getSource() == this.frame.eventList) {
                // Select a route matching the command target.
                if (event != null && !(route != null && route.equals(event.bound))) {
                    // The command target does not match the route,
                    // so we have to update the route to match the target.
                    if (event.bound == null) {
                        this.frame.templateList.clearSelection();
                    }
                    else {
                        this.frame.templateList.setSelectedValue(event.bound, true);
                    }
                    this.frame.updateTemplatePanel();
                    this.frame.eventList.repaint();
                }
                // The event panel is refreshed on every event list change, whether or not the
                // route selection moved.
                this.frame.updateEventPanel();
            }
            else if (evt.getSource() == this.frame.templateList) {
                // Indicate the target matching the route.
                if (route != null && !(event != null && route.equals(event.bound))) {
                    // The route does not match the event target,
                    // so we have to update the event list to match the route.
                    if ((event = route.findTarget()) == null) {
                        this.frame.eventList.clearSelection();
                    }
                    else {
                        this.frame.eventList.setSelectedValue(event, true);
                    }
                    this.frame.updateEventPanel();
                    this.frame.eventList.repaint();
                }
                this.frame.updateTemplatePanel();
            }
            // These read the lists after the changes above, so the enabled states reflect the
            // synced selection.
            this.deleteAction.setEnabled(this.frame.templateList.getSelectedValue() != null);
            // The move actions follow the route's position in the routes list. With 3 routes,
            // index 0 allows only down, index 1 allows both, index 2 allows only up, and no
            // selection (-1) disables both.
            this.moveUpAction.setEnabled(this.frame.templateList.getSelectedIndex() >= 1);
            this.moveDownAction.setEnabled(this.frame.templateList.getSelectedIndex() >= 0
                    && this.frame.templateList.getSelectedIndex() < this.frame.templateList.getModel().getSize() - 1);
            this.renameAction.setEnabled(this.frame.templateList.getSelectedValue() != null);
            this.newRowAction.setEnabled(this.frame.templateList.getSelectedValue() != null);
        }
        finally {
            // Cleared in finally, so an exception from a panel update does not leave the listener
            // ignoring all later events.
            this.updating = false;
        }
    }

}
