/*
 * Exposes the steps of one route as a five-column table: count, arguments, text, variable name and
 * note. Reads and writes go straight to the Step objects and, for steps with a variable, to the
 * variables of frame.document. Structural operations delegate to Route and then fire a full data
 * change. Every method treats a null route as an empty, read-only table.
 */
package com.lornevio.commandsedit;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for the list of commands of the template.
 */
final class StepTableModel extends AbstractTableModel {

    /**
     * The route currently shown; null shows no rows.
     */
    private Route route;

    final CEMainFrame frame;

    StepTableModel(CEMainFrame frame) {
        this.frame = frame;
    }

    public Route getRoute() {
        return this.route;
    }

    public void setRoute(Route route) {
        // Comparing by identity avoids a refresh when the same route is set again.
        if (this.route != route) {
            this.route = route;
            this.fireTableDataChanged();
        }
    }

    @Override
    public String getColumnName(int col) {
        // Indexes the frame's shared names array, which must hold at least getColumnCount entries.
        return CEMainFrame.columnNames[col];
    }

    @Override
    public int getRowCount() {
        return this.route == null ? 0 : this.route.getSteps().size();
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public Class getColumnClass(int col) {
        switch (col) {
        case 0:
            // Declaring Integer for the count column lets the table use its number renderer and
            // editor.
            return Integer.class;
        default:
            return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Column 3, the variable name, is read-only; the other four columns can be edited whenever
        // a route is shown.
        return col != 3 && this.route != null;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (this.route == null) {
            return null;
        }
        Step s = (Step) this.route.getSteps().get(row);
        switch (col) {
        case 0:
            return s.getCount();
        case 1:
            return s.getArgumentsText();
        case 2:
            // For a step that refers to a variable, the text column shows that variable's current
            // value from the document, and that value is shared by every step using it.
            return s.variable.length() == 0 ? s.text : this.frame.document.getVariables().get(s.variable);
        case 3:
            return s.variable;
        case 4:
            return s.getNote();
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (this.route == null) {
            return;
        }
        Step s = (Step) this.route.getSteps().get(row);
        switch (col) {
        case 0:
            try {
                // The count column is declared Integer, so the edited value arrives as an Integer.
                s.setCount(((Integer) value).intValue());
            }
            catch (NumberFormatException e) {
                // Just ignore bad values.
            }
            break;
        case 1:
            s.setArgumentsText((String) value);
            break;
        case 2:
            // Without a variable reference the text is set,
            // otherwise the value of the referenced variable.
            if (s.variable.length() == 0) {
                s.setText((String) value);
            }
            else {
                // We found a variable reference, so set the variable.
                this.frame.document.setVariable(s.variable, (String) value);
                // Since the variable has changed, repaint the table.
                this.frame.commandTable.repaint();
            }
            break;
        // Column 3 has no case here, which matches isCellEditable.
        case 4:
            s.setNote((String) value);
            break;
        }
    }

    /*
     * Command removal.
     */
    public void removeStep(int row) {
        if (this.route == null || row < 0) {
            return;
        }
        this.route.removeStep(row);
        // Every structural change fires a full data change, so the table rereads all rows.
        this.fireTableDataChanged();
    }

    /*
     * Command insertion.
     */
    public int insertStep(int row) {
        if (this.route == null) {
            return -1;
        }
        // A negative row makes the route append the new empty step; the returned index lets the
        // caller select that step.
        int index = this.route.insertStep(row);
        this.fireTableDataChanged();
        return index;
    }

    public int moveStepUp(int row) {
        if (this.route == null || row < 0) {
            return -1;
        }
        // The returned index, one less than row, lets the caller keep the moved step selected.
        int index = this.route.moveStepUp(row);
        this.fireTableDataChanged();
        return index;
    }

    public int moveStepDown(int row) {
        if (this.route == null || row < 0) {
            return -1;
        }
        // The returned index, one more than row, lets the caller keep the moved step selected.
        int index = this.route.moveStepDown(row);
        this.fireTableDataChanged();
        return index;
    }
}
