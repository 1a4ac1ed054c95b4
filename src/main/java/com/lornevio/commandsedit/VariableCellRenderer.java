/*
 * Renders cells of the frame's step table. Unselected rows are drawn in gray when their step has a
 * non-empty variable and in the cached default color otherwise.
 */
package com.lornevio.commandsedit;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class VariableCellRenderer extends DefaultTableCellRenderer {
	private Color foreground;
	private CEMainFrame frame;
	
	VariableCellRenderer(CEMainFrame frame){
		super();
		foreground = null;
		this.frame = frame;
	}
	
	public final Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column){
		
		
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Caches the foreground seen on the first render and reapplies it to unselected rows whose
		// step uses no variable.
		if (foreground==null) foreground=label.getForeground();
		
		if (!isSelected){
			// gray out steps that use a variable
			Color labelColor = foreground;
			if (frame.tableModel.getRoute()!=null){
				// The row index goes straight into the selected route's step list, so table rows
				// must follow that list's order.
				Step step = (Step)frame.tableModel.getRoute().getSteps().get(row);
				if (step.variable.length()>0){
					labelColor = Color.gray;
				} 
			}
			label.setForeground(labelColor);
		}
		
		return label;
	}
}
