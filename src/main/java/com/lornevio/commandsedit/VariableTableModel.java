/*
 * Two-column table model of variable names and values for the variable selection dialog, backed by
 * a sorted list of names and the project's variable map. Rows list either the variables referenced
 * by the dialog owner's steps or every project variable, chosen by usedOnly and rebuilt when it
 * switches. Value edits, additions, removals and renames go through CommandDocument so step
 * references follow, and the local name list is patched to match.
 */
package com.lornevio.commandsedit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class VariableTableModel extends AbstractTableModel {

    /**
     * Seeded from the static VariableSelectionDialog.usedOnly and written back by every
     * setUsedOnly, so the next dialog opens in the same mode.
     */
    private boolean usedOnly;

    private List names;
    
    private VariableSelectionDialog dialog;
    
    public VariableTableModel(VariableSelectionDialog dialog) {
        usedOnly = VariableSelectionDialog.usedOnly;
        names = new ArrayList();
        this.dialog = dialog;
        rebuildNames();
    }

    private void rebuildNames() {
        Step s;
        // Duplicates are skipped and names sorted, e.g. steps referencing *b, *a, *b give [*a,
        // *b].
        names.clear();
        if(usedOnly) {
            for(java.util.Iterator iter = dialog.getRoute().getSteps().iterator(); iter.hasNext();) {
                s = (Step)iter.next();
                if(s.variable.length() > 0 && !names.contains(s.variable))
                    names.add(s.variable);
            }

        } else {
            names.addAll(dialog.getProject().getVariables().keySet());
        }
        Collections.sort(names);
    }

    public final void setUsedOnly(boolean value) {
        if(usedOnly != value) {
            usedOnly = value;
            rebuildNames();
            fireTableDataChanged();
        }
        VariableSelectionDialog.usedOnly = usedOnly;
    }

    public final boolean isUsedOnly() {
        return usedOnly;
    }

    public final boolean isCellEditable(int row, int col) {
        // Column 0 (the name) is read-only; renames go through renameVariable.
        return col != 0;
    }

    public final int getRowCount() {
        return names.size();
    }

    public final String getColumnName(int col) {
        return VariableSelectionDialog.columnNames[col];
    }

    public final int getColumnCount() {
        return 2;
    }

    public final Object getValueAt(int row, int col) {
        switch(col) {
        case 0:
            return names.get(row);

        case 1:
            return dialog.getProject().getVariables().get(names.get(row));
        }
        return null;
    }

    public final void setValueAt(Object value, int row, int col) {
        switch(col) {
        case 1:
            // Writes the new value through setVariable, which leaves the modified flag alone when
            // the value is unchanged.
            dialog.getProject().setVariable((String)names.get(row), (String)value);
            break;
        }
        super.setValueAt(value, row, col);
    }

    public final List getNames() {
        return names;
    }

    public final int addVariable(String newName) {
        String varName = CommandDocument.normalizeVariableName(newName);
        if(varName.length() > 0) {
            if(!dialog.getProject().getVariables().containsKey(varName)) {
                // The new variable starts with the edited step's text when that step has no
                // variable, e.g. "Main St", and otherwise with an empty string.
                dialog.getProject().setVariable(varName, dialog.getStep().variable.length() <= 0 ? dialog.getStep().text : "");
                names.add(varName);
                Collections.sort(names);
                fireTableDataChanged();
                // Returns the new row after sorting, or -1 when the name is empty or already
                // exists.
                return names.indexOf(varName);
            } 
	            CEMainFrame.logger.severe(String.format("Variable '%s' already exists.", varName));
        } else {
	            CEMainFrame.logger.severe("Empty name is not allowed.");
        }
        return -1;
    }

    public final void removeVariable(int row) {
        // Passing null removes the variable and clears every step reference to it.
        dialog.getProject().setVariable((String)names.get(row), null);
        names.remove(row);
        fireTableDataChanged();
    }

    public final void renameVariable(String oldName, String newName) {
        String normalName = dialog.getProject().renameVariable(oldName, newName);
        if(normalName != null) {
            // A rejected rename (null) leaves rows unchanged; an accepted one keeps its old row,
            // without re-sorting or firing a change event.
            int row = names.indexOf(oldName);
            if(row >= 0) {
                names.remove(row);
                names.add(row, normalName);
            }
        }
    }
}
