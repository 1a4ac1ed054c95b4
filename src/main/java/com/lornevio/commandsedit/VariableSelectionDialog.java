/*
 * Shows a modal dialog for choosing a variable for one step of a route, listing variables in a
 * table backed by VariableTableModel. The static helpers assign the selected name to the step,
 * clear it, or just close. Buttons, Escape and the window close box reach the dialog through small
 * listener classes. A toolbar and context menu offer new, delete and rename actions, and on
 * opening the step's current variable is selected and scrolled into view.
 */
package com.lornevio.commandsedit;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public final class VariableSelectionDialog extends JDialog {
    private JPanel mainPanel;
    JButton selectButton;
    private JButton closeButton;
    JTable table;
    private JToolBar toolBar;
    private JButton noneButton;
    private JScrollPane scrollPane;
    JCheckBox onlyUsedCheckBox;

    VariableTableModel model;
    private CommandDocument project;
    private Route route;
    /**
     * The step whose variable is chosen. It is read for the initial highlight and written by
     * selectAndClose and selectNoneAndClose.
     */
    Step step;
    
    
	static boolean usedOnly = true;
	static String[] columnNames = {"Variable", "Text"};

    
    public VariableSelectionDialog(Frame owner, CommandDocument project, Route route, Step step) {
        super(owner);
        this.project = project;
        this.route = route;
        this.step = step;
        
        // layout
        mainPanel = new JPanel();
        // Two rows: the table area sits in row 0 and the button bar in row 1.
        mainPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));

        JPanel buttonBarPanel = new JPanel();
        buttonBarPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(buttonBarPanel,          new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 3, 1, null, null, null));
        final com.intellij.uiDesigner.core.Spacer buttonSpacer = new com.intellij.uiDesigner.core.Spacer();
        buttonBarPanel.add(buttonSpacer,            new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 6, 1, null, null, null));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        buttonBarPanel.add(buttonPanel,             new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        selectButton = new JButton();
        selectButton.setText("Select");
        // The buttons sit in columns 0, 2 and 1, so the visible order is Select, None, Close even
        // though None is added last.
        buttonPanel.add(selectButton,       new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 1, 3, 0, null, null, null));
        closeButton = new JButton();
        closeButton.setText("Close");
        buttonPanel.add(closeButton,        new com.intellij.uiDesigner.core.GridConstraints(0, 2, 1, 1, 0, 1, 3, 0, null, null, null));
        noneButton = new JButton();
        noneButton.setText("None");
        buttonPanel.add(noneButton,         new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, 0, 1, 3, 0, null, null, null));

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(tablePanel,             new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        tablePanel.add(toolBar,              new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, 0, 1, 6, 0, null, new Dimension(-1, 20), null));
        scrollPane = new JScrollPane();
        tablePanel.add(scrollPane,          new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        table = new JTable();
        scrollPane.setViewportView(table);
        onlyUsedCheckBox = new JCheckBox();
        // The %s is filled with the route's name near the end of the constructor.
        onlyUsedCheckBox.setText("Show only variables used in template '%s'");
        tablePanel.add(onlyUsedCheckBox,      new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));

        // properties
        setTitle("Select/Define variables");
        setContentPane(mainPanel);
        setModal(true);
        // Enter triggers Select, which is disabled just below, so Enter does nothing until that
        // button is enabled.
        getRootPane().setDefaultButton(selectButton);


        // bind listeners
        selectButton.addActionListener(new FirstBridgeListener(this));
        selectButton.setEnabled(false);
        noneButton.addActionListener(new FourthBridgeListener(this));
        closeButton.addActionListener(new ThirdBridgeListener(this));
        
        // closing is handled by the window listener
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Since the default close action does nothing, closing the window is left entirely to this
        // adapter.
        addWindowListener(new BridgeWindowAdapter(this));
        
        // close dialog on escape
        mainPanel.registerKeyboardAction(new SecondBridgeListener(this),
        	KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        	JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        // init toolbar
        NewVariableAction newVariableAction = new NewVariableAction(this);
        DeleteVariableAction deleteVariableAction = new DeleteVariableAction(this);
        RenameVariableAction renameVariableAction = new RenameVariableAction(this);
        // Rename is left off the toolbar and reached through double-click and the context menu.
        CEMainFrame.noFocus(toolBar.add(newVariableAction));
        CEMainFrame.noFocus(toolBar.add(deleteVariableAction));
        
        // With AUTO_RESIZE_OFF the preferred widths below (100 and 240 pixels) become the real
        // column widths, scrolling horizontally if needed.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// init table scrollpane background to same as table
		// (otherwise it's white for empty document)
		scrollPane.getViewport().setBackground(table.getBackground());

		// init table model and renderers
		model = new VariableTableModel(this);
		// The model is set before sizing because columns 0 and 1 exist only after setModel.
		table.setModel(model);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(100);
		table.getColumnModel().getColumn(1).setPreferredWidth(240);

        table.addMouseListener(new TableDoubleClickAdapter(this, renameVariableAction));
        table.getSelectionModel().addListSelectionListener(new ActionEnabler(this, deleteVariableAction, renameVariableAction));
        
		// init table context menu
		JPopupMenu tableContextMenu = new JPopupMenu();
		tableContextMenu.add(newVariableAction);
		tableContextMenu.add(deleteVariableAction);
		tableContextMenu.addSeparator();
		tableContextMenu.add(renameVariableAction);
		table.setComponentPopupMenu(tableContextMenu);
        
        onlyUsedCheckBox.setSelected(model.isUsedOnly());
        onlyUsedCheckBox.addActionListener(new ToggleListener(this));
        // Fills the %s in the checkbox text with the route's name.
        onlyUsedCheckBox.setText(String.format(onlyUsedCheckBox.getText(), route.getName()));

        
		// if assigned a variable before, highlight it
		if (step.variable.length()>0){
			List varNames = model.getNames();
			int varIndex = varNames.indexOf(step.variable);
			if (varIndex>=0){
				table.getSelectionModel().setSelectionInterval(varIndex, varIndex);
				table.scrollRectToVisible(table.getCellRect(varIndex,0,true));
			}			
		}

        
        // pack runs before centering so the final size is used to place the dialog.
        pack();
        // center relative to owner
        this.setLocationRelativeTo(owner);
    }

    // assigns the selected variable (if any) and closes the dialog
    static void selectAndClose(VariableSelectionDialog dialog) {
        // The view row is used directly as an index into getNames, which holds because no sorter
        // is installed on the table.
        int selectedRow = dialog.table.getSelectedRow();
        if (selectedRow >= 0) {
            dialog.step.setVariable((String) dialog.model.getNames().get(selectedRow));
        }
        // With no selection the step is left unchanged and the dialog still closes.
        dialog.dispose();
    }

    // clears the assigned variable and closes the dialog
    static void selectNoneAndClose(VariableSelectionDialog dialog) {
        // An empty name means no variable, matching the length() > 0 checks used when
        // highlighting.
        dialog.step.setVariable("");
        dialog.dispose();
    }

    static void closeDialog(VariableSelectionDialog dialog) {
        dialog.dispose();
    }

    public final Step getStep(){
    	return step;
    }
    public final Route getRoute(){
    	return route;
    }
    public final CommandDocument getProject(){
    	return project;
    }

}
