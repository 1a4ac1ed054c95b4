/*
 * Starts the program through CEMainFrame.main on voice zips built in a temporary folder, and works
 * it as a user does: menu items, toolbar buttons, popup entries, and the modal dialogs answered by
 * typing and pressing their buttons.
 */
package com.lornevio.commandsedit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

abstract class AppTestSupport {

	static final String COMMANDS = "\"code\",\"distance\",\"vocal/iconid\",\"text\"\n"
			+ "\"left\",\"call turn LEFT\",\"1\",\n"
			+ "\"goal\",,,\n"
			+ ",,,\n"
			+ "\"template turn\",,,\"turn template\"\n"
			+ ",\"1[]\",\"IN %dist %1 later\",\"\"\n"
			+ ",\"0[a,b]*street\",\"MAIN STREET\",\"a note\"\n"
			+ ",\"0[]\",\"*street\",\n"
			+ ",,,\n"
			+ "\"template arrive\",,,\n"
			+ ",\"2[]\",\"ARRIVED\",\n";

	static final String DISTANCES = "0,NOW,,\n100,100 METERS,ONE HUNDRED,HUNDRED METERS\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	CEMainFrame frame;

	@After
	public void closeWindows() throws Exception {
		de.schlichtherle.io.File.umount();
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** A voice zip with the given commands.csv, distances.csv (or none) and clips of src/test/resources/audio. */
	File voiceZip(String name, String commands, String distances, String... clips) throws Exception {
		File zip = new File(tmp.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			if (commands != null)
				put(out, "config/commands.csv", commands.getBytes(StandardCharsets.UTF_8));
			if (distances != null)
				put(out, "config/distances.csv", distances.getBytes(StandardCharsets.UTF_8));
			for (String clip : clips)
				try (InputStream in = getClass().getResourceAsStream("/audio/" + clip)) {
					put(out, "audio/" + clip, in.readAllBytes());
				}
		}
		return zip;
	}

	private static void put(ZipOutputStream out, String entry, byte[] data) throws Exception {
		out.putNextEntry(new ZipEntry(entry));
		out.write(data);
		out.closeEntry();
	}

	/** Starts the program as a user does and returns its window. */
	CEMainFrame start(String... args) throws Exception {
		closeWindows();
		SwingUtilities.invokeLater(() -> CEMainFrame.main(args));
		frame = awaitWindow(CEMainFrame.class);
		onEdt(() -> null);
		return frame;
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/** Presses a button later on the event thread, so a modal dialog it opens can be answered. */
	static void press(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** The menu bar's item, e.g. menu("File", "Save"). */
	AbstractButton menu(String menuName, String itemName) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); ++i) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m.getText().equals(menuName))
				return item(m.getPopupMenu(), itemName);
		}
		throw new AssertionError("No menu " + menuName);
	}

	static AbstractButton item(JPopupMenu popup, String itemName) {
		for (Component c : popup.getComponents())
			if (c instanceof JMenuItem && itemName.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("No entry " + itemName);
	}

	/** The toolbar button whose action is of the given class. */
	AbstractButton toolButton(Class<?> actionClass) {
		return toolButton(frame, actionClass);
	}

	static AbstractButton toolButton(Container root, Class<?> actionClass) {
		AbstractButton b = find(root, actionClass);
		if (b == null)
			throw new AssertionError("No button for " + actionClass);
		return b;
	}

	private static AbstractButton find(Container root, Class<?> actionClass) {
		return (AbstractButton) first(root, c -> c instanceof AbstractButton && !(c instanceof JMenuItem)
				&& actionClass.isInstance(((AbstractButton) c).getAction()));
	}

	/** The first component below root, depth first, that matches. */
	static Component first(Container root, Predicate<Component> matches) {
		for (Component c : root.getComponents()) {
			if (matches.test(c))
				return c;
			Component found = c instanceof Container ? first((Container) c, matches) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	static <T extends Component> T child(Container root, Class<T> kind) {
		return kind.cast(first(root, kind::isInstance));
	}

	/** Waits until a showing window gives a result, e.g. is itself or holds a component of some kind. */
	private static <T> T await(Function<Window, T> result) throws Exception {
		for (int i = 0; i < 200; ++i) {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() ? result.apply(w) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No such window appeared");
	}

	static <T extends Window> T awaitWindow(Class<T> kind) throws Exception {
		return await(w -> kind.isInstance(w) ? kind.cast(w) : null);
	}

	static <T extends Component> T awaitChild(Class<T> kind) throws Exception {
		return await(w -> child(w, kind));
	}

	/** Answers the next option pane by pressing the button with that text, typing input first if given. */
	static String answer(String buttonText, String input) throws Exception {
		JOptionPane pane = awaitChild(JOptionPane.class);
		String message = onEdt(() -> {
			String text = String.valueOf(pane.getMessage());
			if (input != null)
				child(pane, JTextField.class).setText(input);
			buttonWithText(pane, buttonText).doClick();
			return text;
		});
		onEdt(() -> null);
		return message;
	}

	/** Double-clicks a point of a component, later on the event thread since it may open a modal dialog. */
	static void doubleClick(JComponent c, Rectangle area) {
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, (int) area.getCenterX(), (int) area.getCenterY(), 2, false)));
	}

	static AbstractButton buttonWithText(Container root, String text) {
		return (AbstractButton) first(root, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	/** Picks a file in the file chooser dialog as a user typing its name and pressing the button. */
	static JFileChooser choose(File file) throws Exception {
		JFileChooser chooser = awaitChild(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
		onEdt(() -> null);
		return chooser;
	}

	String log() throws Exception {
		return onEdt(() -> frame.logPane.getText());
	}

	/** Selects the event with that name in the event list. */
	void selectEvent(String name) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < frame.eventList.getModel().getSize(); ++i)
				if (frame.eventList.getModel().getElementAt(i).toString().equals(name))
					frame.eventList.setSelectedIndex(i);
			return null;
		});
	}

	void selectTemplate(int index) throws Exception {
		onEdt(() -> {
			frame.templateList.setSelectedIndex(index);
			return null;
		});
	}

	void selectRow(int row) throws Exception {
		onEdt(() -> {
			frame.commandTable.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Writes the archive's pending changes to disk and reads one entry of it. */
	static String entry(File zip, String name) throws Exception {
		onEdt(() -> null);
		de.schlichtherle.io.File.umount();
		try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(zip)) {
			ZipEntry e = z.getEntry(name);
			if (e == null)
				return null;
			try (InputStream in = z.getInputStream(e)) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
	}
}
