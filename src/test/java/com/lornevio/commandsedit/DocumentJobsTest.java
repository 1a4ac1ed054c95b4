/*
 * Jobs 1-10 of the job list: start, new, open, drop, save, save as, quit, validate, about, log.
 */
package com.lornevio.commandsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/**
 * Each test starts the program on a zip built from COMMANDS and DISTANCES and drives it through
 * menus, toolbar buttons and dialogs. It then checks the window title, the log pane and, through
 * entry, what was written into the archive.
 */
public class DocumentJobsTest extends AppTestSupport {

	/**
	 * This is the header line that a saved commands.csv must begin with, with every column quoted;
	 * job05 and job06 compare saved files against it.
	 */
	static final String SAVED = "\"code\",\"distance\",\"vocal/iconid\",\"text\"";

	/**
	 * The list model is read on the event thread, and the names come back in list order as each
	 * entry's toString.
	 */
	private List<String> eventNames() throws Exception {
		return onEdt(() -> {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < frame.eventList.getModel().getSize(); ++i)
				names.add(frame.eventList.getModel().getElementAt(i).toString());
			return names;
		});
	}

	/**
	 * This reads CommandDocument's private static String[] iconNames by reflection. An untitled
	 * document lists exactly these names as events, and an opened one lists at least these.
	 */
	private static List<String> iconNames() throws Exception {
		Field f = CommandDocument.class.getDeclaredField("iconNames");
		f.setAccessible(true);
		return Arrays.asList((String[]) f.get(null));
	}

	/** Binds the event "left" to [none] through the Template combo, which modifies the document. */
	private void modify() throws Exception {
		// Index 0 of the combo is "[none]", so "left" loses its binding to turn. The assertion
		// makes sure every caller really holds a modified document, so the save prompts in jobs 2
		// and 7 appear.
		selectEvent("left");
		onEdt(() -> {
			frame.templateCombo.setSelectedIndex(0);
			return null;
		});
		assertTrue(frame.document.isModified());
	}

	/** Job 1: start with a zip, and with a path that is missing. */
	@Test
	public void job01_start() throws Exception {
		File zip = voiceZip("voice.zip", COMMANDS, DISTANCES);
		start(zip.toString());
		// The title takes the form "CommandsEdit - [path]", with the path shown as File.toString
		// gives it.
		assertEquals("CommandsEdit - [" + zip + "]", frame.getTitle());
		assertTrue(log().contains("Welcome to CommandsEdit"));
		assertTrue(eventNames().containsAll(iconNames()));
		closeWindows();

		File missing = new File(tmp.getRoot(), "missing.zip");
		// main is queued directly here because the error box appears before the main window;
		// answer presses OK on it and returns the box's message text for comparison.
		SwingUtilities.invokeLater(() -> CEMainFrame.main(new String[] { missing.toString() }));
		assertEquals("File not found: " + missing, answer("OK", null));
		frame = awaitWindow(CEMainFrame.class);
		assertEquals("CommandsEdit - [untitled]", onEdt(frame::getTitle));
		// Once the missing file is refused, the window shows an untitled document whose events are
		// exactly the icon names.
		assertEquals(iconNames(), eventNames());
	}

	/** Job 2: New asks to save a modified document; Cancel keeps it, No discards, Yes saves. */
	@Test
	public void job02_newDocument() throws Exception {
		File zip = voiceZip("voice.zip", COMMANDS, DISTANCES);
		start(zip.toString());
		modify();
		press(toolButton(NewMainAction.class));
		// Cancel keeps the title and the modified flag, as the next two asserts check.
		assertEquals("Save changes to document '" + zip + "'?", answer("Cancel", null));
		assertEquals("CommandsEdit - [" + zip + "]", onEdt(frame::getTitle));
		assertTrue(frame.document.isModified());

		press(menu("File", "New"));
		// No discards the edit without writing, so the zip on disk still holds the original "call
		// turn LEFT" line, as checked at 484.
		answer("No", null);
		onEdt(() -> null);
		assertEquals("CommandsEdit - [untitled]", frame.getTitle());
		assertEquals(iconNames(), eventNames());
		// A new document has no templates at all.
		assertEquals(0, frame.templateList.getModel().getSize());
		assertTrue(log().contains("New Document created."));
		assertTrue(entry(zip, "config/commands.csv").contains("\"left\",\"call turn LEFT\""));

		start(zip.toString());
		modify();
		press(menu("File", "New"));
		// Yes writes the unbound event, so the call column of "left" is empty while its order
		// column "1" stays.
		answer("Yes", null);
		onEdt(() -> null);
		assertEquals("CommandsEdit - [untitled]", frame.getTitle());
		assertTrue(entry(zip, "config/commands.csv").contains("\"left\",,\"1\","));
	}

	/** Job 3: File > Open reads the zip's commands and distances. */
	@Test
	public void job03_open() throws Exception {
		File zip = voiceZip("voice.zip", COMMANDS, DISTANCES);
		start();
		press(toolButton(OpenFileAction.class));
		// choose returns the chooser, so its filters can be checked for the zip filter after the
		// file is picked.
		assertTrue(Arrays.stream(choose(zip).getChoosableFileFilters())
				.anyMatch(f -> f.getDescription().equals("Voice-files (*.zip)")));
		onEdt(() -> null);
		assertEquals("CommandsEdit - [" + zip + "]", frame.getTitle());
		CommandDocument doc = frame.document;
		// "left" comes from the second line of COMMANDS. Its call "call turn LEFT" gives the bound
		// template turn and the argument list [LEFT], and its third column "1" gives the order.
		CommandEvent left = (CommandEvent) doc.getEvents().get(0);
		assertEquals("left", left.getName());
		assertEquals("turn", left.bound.getName());
		assertEquals(Arrays.asList("LEFT"), left.getArguments());
		assertEquals(1, left.getOrder());
		assertEquals(2, frame.templateList.getModel().getSize());
		Route turn = (Route) frame.templateList.getModel().getElementAt(0);
		assertEquals("turn template", turn.getDescription());
		// The three step rows of "turn" are parsed here. The second row, "0[a,b]*street", splits
		// into the arguments "a,b" and the variable "*street", and the third row refers to that
		// same variable.
		assertEquals(3, turn.getSteps().size());
		Step second = (Step) turn.getSteps().get(1);
		assertEquals("a,b", second.getArgumentsText());
		assertEquals("*street", second.variable);
		assertEquals("a note", second.getNote());
		assertEquals("*street", ((Step) turn.getSteps().get(2)).variable);
		// Only one variable exists, and its value "MAIN STREET" is the text of the row that
		// carries "*street" with a text of its own.
		assertEquals(Collections.singletonMap("*street", "MAIN STREET"), doc.getVariables());
		// The distance entries have orders 0 and 100, so a distance of 150 maps to the entry with
		// order 100, titled "100 METERS".
		assertEquals("100 METERS", doc.getDistance(150).getTitle());
	}

	/** Job 4: a zip dropped on the window is opened. */
	@Test
	public void job04_openByDrop() throws Exception {
		File zip = voiceZip("voice.zip", COMMANDS, DISTANCES);
		start();
		// This Transferable offers only the file-list flavour, holding the one zip.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Collections.singletonList(zip);
			}
		};
		onEdt(() -> {
			// The drop is made straight on the frame's drop target. getTransferable is overridden,
			// so the handler reads the zip list from the Transferable above.
			frame.getDropTarget().drop(new DropTargetDropEvent(frame.getDropTarget().getDropTargetContext(),
					new Point(10, 10), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public Transferable getTransferable() {
					return files;
				}
			});
			return null;
		});
		assertEquals("CommandsEdit - [" + zip + "]", frame.getTitle());
		assertEquals(2, frame.templateList.getModel().getSize());
	}

	/** Job 5: Save rewrites commands.csv in the form writeCommands gives; untitled asks for a name. */
	@Test
	public void job05_save() throws Exception {
		// IN.ogg is put in the zip so the test can check that saving keeps the audio entries.
		File zip = voiceZip("voice.zip", COMMANDS, DISTANCES, "IN.ogg");
		start(zip.toString());
		// Save stays disabled until the document is modified.
		assertFalse(toolButton(SaveAction.class).isEnabled());
		selectEvent("goal");
		onEdt(() -> {
			// The combo holds "[none]" first and then turn and arrive, so index 2 binds goal to
			// arrive, as the check at 583 confirms.
			frame.templateCombo.setSelectedIndex(2);
			return null;
		});
		assertTrue(toolButton(SaveAction.class).isEnabled());
		press(toolButton(SaveAction.class));
		onEdt(() -> null);
		assertTrue(log().contains("Save successful '" + zip + "'."));
		assertFalse(toolButton(SaveAction.class).isEnabled());
		String saved = entry(zip, "config/commands.csv");
		// Both the header and the event lines are checked. goal gains "call arrive" with empty
		// order and text, and left is written back unchanged.
		assertTrue(saved, saved.startsWith(SAVED + "\n\"left\",\"call turn LEFT\",\"1\",\n\"goal\",\"call arrive\",,\n"));
		// The blank ",,," rows between templates are kept. The first step's empty quoted note ""
		// is written as nothing.
		assertTrue(saved, saved.endsWith(",,,\n\"template turn\",,,\"turn template\"\n"
				+ ",\"1[]\",\"IN %dist %1 later\",\n"
				+ ",\"0[a,b]*street\",\"MAIN STREET\",\"a note\"\n"
				+ ",\"0[]\",\"*street\",\n"
				+ ",,,\n\"template arrive\",,,\n,\"2[]\",\"ARRIVED\",\n"));
		assertTrue(entry(zip, "audio/IN.ogg") != null);

		// Reopening the saved file shows that the binding and the variable value survive a round
		// trip.
		press(menu("File", "Open..."));
		choose(zip);
		onEdt(() -> null);
		assertEquals("arrive", ((CommandEvent) frame.document.getEvents().get(1)).bound.getName());
		assertEquals("MAIN STREET", frame.document.getVariables().get("*street"));

		press(menu("File", "New"));
		// The document is added to directly, without a dialog, so the next New finds a modified
		// untitled document and asks to save it.
		onEdt(() -> {
			frame.document.addTemplate(-1, "fresh");
			return null;
		});
		// A save that cannot write reports no success and keeps the document, its edits and its path.
		File bad = new File(tmp.getRoot(), "missing/bad.zip");
		press(menu("File", "New"));
		answer("Yes", null);
		// Yes on the untitled document opens a Save dialog; the chosen folder "missing" does not
		// exist.
		choose(bad);
		assertFalse(log().contains("Save successful '" + bad));
		assertEquals("CommandsEdit - [untitled]", onEdt(frame::getTitle));
		assertEquals(1, frame.document.getTemplates().size());
		press(menu("File", "Save"));
		// Save on an untitled document asks for a name. "fresh" is given without an extension and
		// ends up as fresh.zip, as the next lines check.
		choose(new File(tmp.getRoot(), "fresh"));
		onEdt(() -> null);
		File fresh = new File(tmp.getRoot(), "fresh.zip");
		assertEquals("CommandsEdit - [" + fresh + "]", frame.getTitle());
		assertTrue(entry(fresh, "config/commands.csv").contains("\"template fresh\",,,"));
	}

	/** Job 6: Save as copies the old archive, then writes commands.csv. */
	@Test
	public void job06_saveAs() throws Exception {
		File zip = voiceZip("voice.zip", COMMANDS, DISTANCES, "IN.ogg");
		File copy = new File(tmp.getRoot(), "copy.zip");
		start(zip.toString());
		press(menu("File", "Save as..."));
		choose(copy);
		onEdt(() -> null);
		assertEquals("CommandsEdit - [" + copy + "]", frame.getTitle());
		// distances.csv and the audio entry are copied byte for byte from the old archive, while
		// commands.csv is written anew.
		assertEquals(DISTANCES, entry(copy, "config/distances.csv"));
		assertTrue(entry(copy, "audio/IN.ogg") != null);
		assertTrue(entry(copy, "config/commands.csv").startsWith(SAVED));
	}

	/**
	 * Started in a child JVM by job07_quit: "quit" sets the window's geometry and the chooser's
	 * folder, then File > Quit; "show" prints the window's bounds and divider and exits.
	 */
	public static void main(String[] args) throws Exception {
		// The anonymous empty subclass exists because AppTestSupport is abstract; this run uses
		// only start and menu.
		AppTestSupport app = new AppTestSupport() {
		};
		app.start();
		// In show mode, the restored bounds and divider are printed on one line, and the process
		// exits with 0 so that child accepts it.
		if (args[0].equals("show")) {
			System.out.println(onEdt(() -> app.frame.getBounds() + " " + app.frame.splitPane.getDividerLocation()));
			System.exit(0);
		}
		// The geometry, divider and chooser folder set here are what Quit must store. The document
		// is unmodified, so Quit asks nothing.
		onEdt(() -> {
			app.frame.setBounds(30, 40, 700, 500);
			app.frame.splitPane.setDividerLocation(300);
			app.frame.getFileChooser().setCurrentDirectory(new File(args[1]));
			return null;
		});
		press(app.menu("File", "Quit"));
	}

	/** Runs main above in a child JVM sharing a preferences folder, and returns what it printed. */
	private String child(String mode) throws Exception {
		File out = new File(tmp.getRoot(), mode + ".out");
		// The child JVM uses the same classpath and points java.util.prefs.userRoot at the
		// temporary folder, so both runs share one preferences file there. The folder's path is
		// also passed as args[1].
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.util.prefs.userRoot=" + tmp.getRoot(),
				DocumentJobsTest.class.getName(), mode, tmp.getRoot().toString()).redirectErrorStream(true)
				.redirectOutput(out).start();
		// The wait is bounded, so a child that never exits fails the test instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String text = new String(java.nio.file.Files.readAllBytes(out.toPath()));
		// The child's combined output serves as the failure message, so a crash in the child shows
		// up in the report.
		assertEquals(text, 0, p.exitValue());
		return text;
	}

	/** Job 7: Quit asks to save (Cancel keeps running), stores geometry and folder, exits; Start restores them. */
	@Test
	public void job07_quit() throws Exception {
		start(voiceZip("voice.zip", COMMANDS, null).toString());
		modify();
		press(menu("File", "Quit"));
		// Cancel on the save prompt must leave the window showing.
		answer("Cancel", null);
		assertTrue(onEdt(frame::isShowing));

		child("quit");
		String stored = new String(java.nio.file.Files.readAllBytes(
				new File(tmp.getRoot(), ".java/.userPrefs/com/lornevio/commandsedit/prefs.xml").toPath()));
		// lastpath holds the folder that the child set on the chooser, args[1] in main.
		assertTrue(stored, stored.contains("<entry key=\"lastpath\" value=\"" + tmp.getRoot() + "\"/>"));
		assertTrue(stored, stored.contains("<entry key=\"mainframe.width\" value=\"700\"/>"));
		// The divider value is read from the stored file, not assumed to be 300, and is then
		// compared with what the restarted child shows.
		java.util.regex.Matcher divider = java.util.regex.Pattern
				.compile("dividerlocation\" value=\"(\\d+)\"").matcher(stored);
		assertTrue(stored, divider.find());
		String shown = child("show");
		// The second child's start must restore the stored bounds x=30, y=40, 700 by 500 and the
		// stored divider location.
		assertTrue(shown, shown.contains("[x=30,y=40,width=700,height=500] " + divider.group(1)));
	}

	/** Job 8: Validate logs its two lines. */
	@Test
	public void job08_validate() throws Exception {
		// An untitled document is validated, so both lines are expected with no issue line between
		// them.
		start();
		press(toolButton(ValidateAction.class));
		onEdt(() -> null);
		assertTrue(log().contains("Validating...\n"));
		assertTrue(log().contains("No issue found.\n"));
	}

	/** Job 9: Help > About logs the about line. */
	@Test
	public void job09_about() throws Exception {
		start();
		press(menu("Help", "About"));
		onEdt(() -> null);
		assertTrue(log().contains("CommandsEdit for iGO8 by jdoe. Version 1.6"));
	}

	/** Job 10: records are shown with their time and level colour; Clear log empties the pane. */
	@Test
	public void job10_log() throws Exception {
		start(voiceZip("voice.zip", COMMANDS + "\"goal\",,,\n", null).toString());
		String text = log();
		// Each record starts with an hh:mm:ss time followed by three spaces, and the first record
		// is the welcome line.
		assertTrue(text, text.matches("(?s)\\d\\d:\\d\\d:\\d\\d   Welcome.*"));
		int warning = text.indexOf("Event 'goal' exists twice. Line 12: \"goal\",,,");
		assertTrue(text, warning > 0);
		StyledDocument doc = frame.logPane.getStyledDocument();
		// The warning is coloured (200, 120, 0), while the first record, the welcome line, is
		// black.
		assertEquals(new Color(200, 120, 0), StyleConstants.getForeground(doc.getCharacterElement(warning).getAttributes()));
		assertEquals(Color.BLACK, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
		press(item(frame.logPane.getComponentPopupMenu(), "Clear log"));
		onEdt(() -> null);
		assertEquals("", log());
	}
}
