/*
 * Renders each CommandEvent in the events list, with an icon marking the event bound to the route
 * selected in the routes list.
 */
package com.lornevio.commandsedit;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class TargetCellRenderer extends DefaultListCellRenderer {

    private CEMainFrame frame;

    TargetCellRenderer(CEMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        // The superclass call resets the colours for each cell, so changes made below never carry
        // over to other rows.
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // Icon
        Route template = (Route) this.frame.templateList.getSelectedValue();
        CommandEvent target = (CommandEvent) value;
        boolean assigned = template != null && template.equals(target.bound);
        label.setIcon(assigned ? CEMainFrame.eventIcon : CEMainFrame.emptyIcon);
        // An event bound to the selected route is drawn in blue, unless its row is selected and
        // keeps the selection colour.
        if (!isSelected && assigned) {
            label.setForeground(Color.BLUE);
        }
        // Gray out events without a route
        if (target.bound == null) {
            // Checked last, so an unbound event is always gray, and lighter gray when selected.
            label.setForeground(isSelected ? Color.LIGHT_GRAY : Color.GRAY);
        }
        return label;
    }

}
