/*
 * Jobs 11-21 and 23 of the job list: events, templates, steps, configuration and variables edited
 * through the window's lists, combo, field, table, toolbars, popups and the variable dialog.
 */
package com.lornevio.commandsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Each test opens the voice zip from COMMANDS and DISTANCES and then edits it through the window's
 * widgets. It checks the document model, the selections and, after a save, the written
 * commands.csv.
 */
public class EditJobsTest extends AppTestSupport {

	/**
	 * startVoice sets this field, so tests can read the saved archive back with entry.
	 */
	private File zip;

	private CEMainFrame startVoice() throws Exception {
		zip = voiceZip("voice.zip", COMMANDS, DISTANCES);
		return start(zip.toString());
	}

	/**
	 * This returns null when no event has that name.
	 */
	private CommandEvent event(String name) {
		for (Object e : frame.document.getEvents())
			if (((CommandEvent) e).getName().equals(name))
				return (CommandEvent) e;
		return null;
	}

	private Route template(int index) {
		return (Route) frame.document.getTemplates().get(index);
	}

	private Step step(int template, int row) {
		return (Step) template(template).getSteps().get(row);
	}

	/** The texts of the window's header labels, e.g. "Event 'left'". */
	private List<String> headers() throws Exception {
		List<String> texts = new ArrayList<>();
		// add gives true, so the search never stops and visits every header label
		onEdt(() -> first(frame.getContentPane(), c -> c instanceof HeaderLabel && !texts.add(((HeaderLabel) c).getText())));
		return texts;
	}

	/** The field that the label with that text is for. */
	private JTextField field(String label) {
		// The label must exist and be linked through setLabelFor, or this throws. "Parameter"
		// gives the arguments field.
		return (JTextField) ((JLabel) first(frame.getContentPane(),
				c -> c instanceof JLabel && label.equals(((JLabel) c).getText()))).getLabelFor();
	}

	private Color eventColor(String name) throws Exception {
		return onEdt(() -> {
			CommandEvent e = event(name);
			int index = frame.document.getEvents().indexOf(e);
			// The renderer component is asked for as drawn unselected and without focus, so its
			// colour depends only on the event. job11 expects gray for the unbound "goal".
			return frame.eventList.getCellRenderer()
					.getListCellRendererComponent(frame.eventList, e, index, false, false).getForeground();
		});
	}

	/** Types into a table cell's editor and ends the edit, as a user does; false if not editable. */
	private boolean editCell(int row, int col, String text) throws Exception {
		return onEdt(() -> {
			// editCellAt returns false for a cell that is not editable, such as the Variable
			// column in job19. stopCellEditing returns true when the typed value is accepted.
			if (!frame.commandTable.editCellAt(row, col))
				return false;
			((JTextComponent) frame.commandTable.getEditorComponent()).setText(text);
			return frame.commandTable.getCellEditor().stopCellEditing();
		});
	}

	private void chooseInCombo(Object item) throws Exception {
		onEdt(() -> {
			frame.templateCombo.setSelectedItem(item);
			return null;
		});
	}

	/** Job 11: selecting an event shows its template, steps, binding and arguments. */
	@Test
	public void job11_selectEvent() throws Exception {
		startVoice();
		selectEvent("left");
		// "left" is bound to turn, so the template list follows to template 0 and the table shows
		// its three steps.
		assertSame(template(0), onEdt(frame.templateList::getSelectedValue));
		assertEquals(3, frame.commandTable.getRowCount());
		assertTrue(headers().containsAll(Arrays.asList("Event 'left'", "Template 'turn'")));
		assertSame(template(0), frame.templateCombo.getSelectedItem());
		// The field shows the event's arguments, here the single "LEFT".
		assertEquals("LEFT", field("Parameter").getText());
		assertEquals(Color.GRAY, eventColor("goal"));
		assertFalse(Color.GRAY.equals(eventColor("left")));

		selectEvent("goal");
		// An unbound event shows "[none]" in the combo, no template selected and an empty
		// Parameter field.
		assertEquals("[none]", frame.templateCombo.getSelectedItem());
		assertNull(frame.templateList.getSelectedValue());
		assertEquals("", field("Parameter").getText());
	}

	/** Job 12: the Template combo binds the event, and [none] unbinds it. */
	@Test
	public void job12_bindEvent() throws Exception {
		startVoice();
		selectEvent("goal");
		chooseInCombo(template(1));
		assertSame(template(1), event("goal").bound);
		// Binding also moves the template list's selection to the newly bound template.
		assertSame(template(1), frame.templateList.getSelectedValue());
		assertTrue(frame.document.isModified());
		chooseInCombo("[none]");
		assertNull(event("goal").bound);
	}

	/** Job 13: the Parameter field sets the event's arguments, saved in its call line. */
	@Test
	public void job13_editParameters() throws Exception {
		startVoice();
		selectEvent("left");
		onEdt(() -> {
			field("Parameter").setText("RIGHT NOW");
			return null;
		});
		// The text is split at spaces, so "RIGHT NOW" gives two arguments, saved back as "call
		// turn RIGHT NOW".
		assertEquals(Arrays.asList("RIGHT", "NOW"), event("left").getArguments());
		press(menu("File", "Save"));
		assertTrue(entry(zip, "config/commands.csv").contains("\n\"left\",\"call turn RIGHT NOW\",\"1\",\n"));
	}

	/** Job 14: selecting a template selects its event and fills the table. */
	@Test
	public void job14_selectTemplate() throws Exception {
		startVoice();
		selectTemplate(1);
		// No event is bound to "arrive", so the event list ends up with nothing selected.
		assertNull(frame.eventList.getSelectedValue());
		assertEquals(1, frame.commandTable.getRowCount());
		assertTrue(headers().contains("Template 'arrive'"));
		selectTemplate(0);
		assertSame(event("left"), frame.eventList.getSelectedValue());
		// Column 2 of row 0 is the text of the first step of "turn".
		assertEquals("IN %dist %1 later", frame.commandTable.getValueAt(0, 2));
	}

	/** Job 15: New... inserts after the selection and keeps the first word; empty or taken names are refused. */
	@Test
	public void job15_newTemplate() throws Exception {
		startVoice();
		selectTemplate(0);
		press(toolButton(NewTemplateAction.class));
		// The input "  exit ramp " is trimmed and cut to its first word, "exit". It is inserted
		// after the selected index 0, so it becomes index 1 and pushes "arrive" to 2.
		answer("OK", "  exit ramp ");
		onEdt(() -> null);
		assertEquals("exit", template(1).getName());
		assertEquals(1, frame.templateList.getSelectedIndex());
		assertEquals("arrive", template(2).getName());

		press(item(frame.templateList.getComponentPopupMenu(), "New..."));
		// "turn" is taken and " " is empty, so both names are refused and only logged; the count
		// stays at 3.
		answer("OK", "turn");
		press(toolButton(NewTemplateAction.class));
		answer("OK", " ");
		onEdt(() -> null);
		assertEquals(3, frame.document.getTemplates().size());
		assertTrue(log().contains("Template 'turn' already exists."));
		assertTrue(log().contains("Empty Templatename is not allowed."));
	}

	/** Job 16: Delete asks, removes the template and unbinds its events. */
	@Test
	public void job16_deleteTemplate() throws Exception {
		startVoice();
		selectTemplate(0);
		press(toolButton(DeleteTemplateAction.class));
		// No leaves both templates in place.
		assertEquals("Delete Template 'turn'?", answer("No", null));
		assertEquals(2, frame.document.getTemplates().size());
		press(item(frame.templateList.getComponentPopupMenu(), "Delete"));
		answer("Yes", null);
		onEdt(() -> null);
		assertEquals(Arrays.asList("arrive"), Arrays.asList(frame.document.getTemplates().get(0).toString()));
		assertEquals(1, frame.templateList.getModel().getSize());
		// Deleting "turn" leaves "left" with no binding.
		assertNull(event("left").bound);
	}

	/** Job 17: Rename... (popup or double-click) is checked like New and saved. */
	@Test
	public void job17_renameTemplate() throws Exception {
		startVoice();
		selectTemplate(0);
		press(item(frame.templateList.getComponentPopupMenu(), "Rename..."));
		// The name "arrive" already exists, so the rename is refused and "turn" keeps its name.
		answer("OK", "arrive");
		assertEquals("turn", template(0).getName());
		// A double-click on the first cell opens the same rename dialog. "turning point" is cut to
		// "turning".
		doubleClick(frame.templateList, frame.templateList.getCellBounds(0, 0));
		answer("OK", "turning point");
		onEdt(() -> null);
		assertEquals("turning", template(0).getName());
		assertTrue(headers().contains("Template 'turning'"));
		press(menu("File", "Save"));
		String saved = entry(zip, "config/commands.csv");
		// The rename reaches both the event's call line and the template's own line.
		assertTrue(saved, saved.contains("\"call turning LEFT\"") && saved.contains("\"template turning\""));
	}

	/** Job 18: Move down / Move up change the template's place; the selection and the combo follow. */
	@Test
	public void job18_moveTemplate() throws Exception {
		startVoice();
		Route turn = template(0);
		selectTemplate(0);
		// Move up is disabled for the first template, and Move down is disabled for the last of
		// the two after the move.
		assertFalse(toolButton(ListMoveUpAction.class).isEnabled());
		press(toolButton(ListMoveDownAction.class));
		onEdt(() -> null);
		assertSame(turn, template(1));
		assertSame(turn, frame.templateList.getSelectedValue());
		assertSame(turn, frame.templateCombo.getSelectedItem());
		assertFalse(toolButton(ListMoveDownAction.class).isEnabled());
		press(toolButton(ListMoveUpAction.class));
		onEdt(() -> null);
		assertSame(turn, template(0));
		assertEquals(0, frame.templateList.getSelectedIndex());
		assertSame(turn, frame.templateCombo.getSelectedItem());
	}

	/** Job 19: the step table's cells edit count, arguments, text or variable value, and note. */
	@Test
	public void job19_editStep() throws Exception {
		startVoice();
		selectTemplate(0);
		// The columns are 0 count, 1 arguments, 2 text, 3 variable and 4 note. Row 2 refers to
		// "*street", so its text cell sets the variable's value.
		assertTrue(editCell(0, 0, "5"));
		assertTrue(editCell(0, 1, "x,y"));
		assertTrue(editCell(0, 2, "IN %1"));
		assertTrue(editCell(0, 4, "first"));
		assertTrue(editCell(2, 2, "HIGH STREET"));
		// The Variable column is not editable in the table; it is changed only through the dialog
		// opened by a double-click.
		assertFalse(editCell(0, 3, "*street"));
		Step first = step(0, 0);
		assertEquals(5, first.getCount());
		assertEquals("x,y", first.getArgumentsText());
		assertEquals("IN %1", first.text);
		assertEquals("first", first.getNote());
		assertEquals("HIGH STREET", frame.document.getVariables().get("*street"));
		// Row 1 defines "*street", so its text cell now shows the value set through row 2.
		assertEquals("HIGH STREET", frame.commandTable.getValueAt(1, 2));
		assertTrue(frame.document.isModified());
	}

	/** Job 20: New inserts after the selected row, Delete asks, Move up / down keep the row selected. */
	@Test
	public void job20_newDeleteMoveStep() throws Exception {
		startVoice();
		selectTemplate(0);
		Step first = step(0, 0);
		selectRow(0);
		// The new step goes after the selected row 0, so it lands at index 1 with empty text, and
		// that row becomes selected.
		press(toolButton(NewTableRowAction.class));
		onEdt(() -> null);
		assertEquals(4, frame.commandTable.getRowCount());
		assertEquals(1, frame.commandTable.getSelectedRow());
		assertEquals("", step(0, 1).text);

		press(toolButton(DeleteAction.class));
		// The confirmation names the new step as "0 []", that is count 0 with no arguments.
		assertEquals("Delete Action '0 []'?", answer("Yes", null));
		assertEquals(3, frame.commandTable.getRowCount());
		assertSame(first, step(0, 0));

		selectRow(0);
		press(toolButton(MoveDownAction.class));
		onEdt(() -> null);
		assertSame(first, step(0, 1));
		assertEquals(1, frame.commandTable.getSelectedRow());
		press(toolButton(TableMoveUpAction.class));
		onEdt(() -> null);
		assertSame(first, step(0, 0));
		assertEquals(0, frame.commandTable.getSelectedRow());

		onEdt(() -> {
			frame.commandTable.clearSelection();
			return null;
		});
		// With no row selected, New... appends at the end, so after three rows the new row is
		// index 3.
		press(item(frame.commandTable.getComponentPopupMenu(), "New..."));
		onEdt(() -> null);
		assertEquals(3, frame.commandTable.getSelectedRow());
	}

	/** Job 21: Configuration asks for Distance and exit/X. */
	@Test
	public void job21_configuration() throws Exception {
		startVoice();
		press(toolButton(ConfigurationAction.class));
		// Two input boxes follow one another, first the Distance and then exit/X, and they fill
		// frame.distance and frame.exitNumber.
		answer("OK", "100");
		answer("OK", "3");
		onEdt(() -> null);
		assertEquals(100, frame.distance);
		assertEquals(3, frame.exitNumber);
	}

	/** Opens the variable dialog by double-clicking the Variable cell of a step of "turn". */
	private VariableSelectionDialog openVariables(int row) throws Exception {
		selectTemplate(0);
		// Column 3 is the Variable cell. The dialog is modal and opened later on the event thread,
		// so awaitWindow waits for it to show.
		doubleClick(frame.commandTable, frame.commandTable.getCellRect(row, 3, true));
		return awaitWindow(VariableSelectionDialog.class);
	}

	/** Job 23: Select assigns, None clears keeping the text, Close / Escape / close box change nothing. */
	@Test
	public void job23_chooseVariable() throws Exception {
		startVoice();
		// "*city" is not used by any step, so the Only used check box hides it.
		frame.document.setVariable("*city", "PARIS");
		VariableSelectionDialog dialog = openVariables(0);
		onEdt(() -> {
			if (!dialog.onlyUsedCheckBox.isSelected())
				dialog.onlyUsedCheckBox.doClick();
			return null;
		});
		// With the box checked, only names used by steps remain, here "*street".
		assertEquals(Arrays.asList("*street"), dialog.model.getNames());
		onEdt(() -> {
			dialog.onlyUsedCheckBox.doClick();
			return null;
		});
		assertEquals(Arrays.asList("*city", "*street"), dialog.model.getNames());
		onEdt(() -> {
			// Row 0 of the full list is "*city". Select gives it to step 0, whose text cell then
			// shows the value PARIS.
			dialog.table.setRowSelectionInterval(0, 0);
			dialog.selectButton.doClick();
			return null;
		});
		assertFalse(dialog.isShowing());
		assertEquals("*city", step(0, 0).variable);
		assertEquals("PARIS", frame.commandTable.getValueAt(0, 2));

		VariableSelectionDialog none = openVariables(1);
		// Row 1 of "turn" still uses "*street", so the dialog opens with that name's row, index 1,
		// selected.
		assertEquals(1, none.table.getSelectedRow());
		onEdt(() -> {
			buttonWithText(none, "None").doClick();
			return null;
		});
		assertEquals("", step(0, 1).variable);
		// None clears the variable but leaves the step's own text in place.
		assertEquals("MAIN STREET", step(0, 1).text);

		// The three passes close the dialog by the Close button, the Escape key binding and the
		// window's close event. Each one moves the selection first, yet the step keeps "*street".
		for (int way = 0; way < 3; ++way) {
			VariableSelectionDialog d = openVariables(2);
			int w = way;
			onEdt(() -> {
				d.table.setRowSelectionInterval(0, 0);
				if (w == 0)
					buttonWithText(d, "Close").doClick();
				if (w == 1)
					((JComponent) d.getContentPane()).getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
							.actionPerformed(null);
				if (w == 2)
					d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
				return null;
			});
			assertFalse(d.isShowing());
			assertEquals("*street", step(0, 2).variable);
		}
	}

	/** Job 23: New..., Delete, Rename... and the Text column of the variable dialog. */
	@Test
	public void job23_editVariables() throws Exception {
		startVoice();
		VariableSelectionDialog dialog = openVariables(0);
		press(toolButton(dialog, NewVariableAction.class));
		// "town" is stored as "*town". Its value is the text of step 0, the row the dialog was
		// opened on, and the new name's row is then selected.
		answer("OK", "town");
		assertEquals("IN %dist %1 later", frame.document.getVariables().get("*town"));
		assertEquals("*town", dialog.model.getNames().get(dialog.table.getSelectedRow()));

		press(item(dialog.table.getComponentPopupMenu(), "Rename..."));
		// The rename box shows the message "Name" and renames the selected "*town" to "*village".
		assertEquals("Name", answer("OK", "village"));
		assertTrue(frame.document.getVariables().containsKey("*village"));
		onEdt(() -> {
			dialog.table.setRowSelectionInterval(0, 0);
			return null;
		});
		doubleClick(dialog.table, dialog.table.getCellRect(0, 0, true));
		// Row 0 is renamed through a double-click on its name cell. Steps 1 and 2 then refer to
		// "*road", so the rename follows into every step that uses it.
		answer("OK", "road");
		onEdt(() -> {
			// Column 1 of the dialog's table is the value, and editing it sets the document's
			// variable.
			dialog.table.editCellAt(0, 1);
			((JTextComponent) dialog.table.getEditorComponent()).setText("LONG ROAD");
			return dialog.table.getCellEditor().stopCellEditing();
		});
		assertEquals("*road", step(0, 1).variable);
		assertEquals("*road", step(0, 2).variable);
		assertEquals("LONG ROAD", frame.document.getVariables().get("*road"));

		press(toolButton(dialog, DeleteVariableAction.class));
		assertEquals("Delete Variable '*road'?", answer("Yes", null));
		// Deleting the variable clears its name from the steps, while step 2 keeps "LONG ROAD" as
		// its own text.
		assertFalse(frame.document.getVariables().containsKey("*road"));
		assertEquals("", step(0, 2).variable);
		assertEquals("LONG ROAD", step(0, 2).text);
	}
}
