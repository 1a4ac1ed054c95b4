/*
 * Renders each Route in the routes list. It shows an icon on the route bound to the selected event
 * and grays out routes that no event is bound to.
 */
package com.lornevio.commandsedit;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class RouteCellRenderer extends DefaultListCellRenderer {

    private CEMainFrame frame;

    RouteCellRenderer(CEMainFrame frame) {
        this.frame = frame;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // Icon
        CommandEvent target = (CommandEvent) frame.eventList.getSelectedValue();
        Route route = (Route) value;
        // When no event is selected, no route gets the icon.
        boolean assigned = target != null && route.equals(target.bound);
        label.setIcon(!assigned ? CEMainFrame.emptyIcon : CEMainFrame.templateIcon);
        // Gray out routes without an event
        if (route.findTarget() == null) {
            label.setForeground(isSelected ? Color.LIGHT_GRAY : Color.GRAY);
        }
        return label;
    }
}
