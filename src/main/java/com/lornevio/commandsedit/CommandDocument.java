/*
 * Holds one editable voice-command project: command events, templates (Route) with ordered steps,
 * a map of '*'-prefixed variables, and sorted distance entries. open reads config/commands.csv
 * and, if present, config/distances.csv inside a zip archive through TrueZIP paths, builds items
 * with ProjectItem, links events to templates by name, gathers variables, and adds an event for
 * any required icon name the file lacks. Editing methods change the collections and call
 * setModified, which notifies registered ModifiedListeners only when the flag actually flips. save
 * copies the previous archive to a new path when the path changes, then rewrites commands.csv from
 * the current state.
 */
package com.lornevio.commandsedit;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.FileOutputStream;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Document model and IO for the project configuration.
 */
public class CommandDocument {

	/**
	 * CommandEvent objects in file order; after open or newDocument every name in iconNames has an
	 * event here.
	 */
	private List events;

	/**
	 * Route templates in display and save order; names are kept unique by parseCommands and
	 * checkTemplateName.
	 */
	private List templates;

	/**
	 * Maps a normalized variable name such as "*street" to its value text.
	 */
	private Map variables;

	/**
	 * OrderedEntry values, sorted ascending by parseDistances; getDistance depends on that order
	 * to stop early.
	 */
	private List distances;

	/**
	 * Path of the zip archive, or null for an untitled document; getTitle and save test for null.
	 */
	private String filePath;

	/**
	 * Changed only through setModified so listeners stay in step with it.
	 */
	private boolean modified;

	/**
	 * Registered ModifiedListener objects; nothing here removes them.
	 */
	private List listeners;

	/**
	 * Default empty distance.
	 */
	private final OrderedEntry defaultDistance = OrderedEntry
			.createDefault(this);

	/**
	 * Event names every document must contain: newDocument creates all of them in this order, and
	 * parseCommands appends an empty event for each one the file did not define.
	 */
	private static String[] iconNames = { "straight", "slight_left",
			"slight_right", "left", "right", "ramp_left", "ramp_right",
			"continue_left", "continue_right", "sharp_left", "sharp_right",
			"continue_sharp_left", "continue_sharp_right",
			"continue_uturn_left", "continue_uturn_right", "uturn_left",
			"uturn_right", "uturn_left_dual", "uturn_right_dual", "uturn",
			"roundabout_l", "roundabout_h", "roundabout_straight",
			"roundabout_back", "roundabout_left", "roundabout_right",
			"roundabout_exit", "goal", "via", "keep_left_b", "keep_right_b",
			"keep_left", "keep_right", "exit_left", "exit_right",
			"keep_left_hwy", "keep_right_hwy", "priority", "priority_left",
			"priority_right", "highway_enter", "highway_leave",
			"highway_change", "ferry", "ferry_exit", "start_ferry", "start_n",
			"start_e", "start_s", "start_w", "start_ne", "start_nw",
			"start_se", "start_sw" };

	/**
	 * Only allocates empty collections; call open or newDocument to get the required events.
	 */
	public CommandDocument() {
		events = new ArrayList();
		templates = new ArrayList();
		variables = new HashMap();
		distances = new ArrayList();
		listeners = new ArrayList();
	}

	/**
	 * Clears content but keeps listeners; setModified(false) notifies them only if the document
	 * was marked modified.
	 */
	private void reset() {
		events.clear();
		templates.clear();
		variables.clear();
		distances.clear();
		filePath = null;
		setModified(false);
	}

	/**
	 * Filepath to the saved file.
	 */
	public final String getFilePath() {
		return filePath;
	}

	public final boolean isModified() {
		return modified;
	}

	/**
	 * Notifies listeners only on a real change, so a run of edits that each call setModified(true)
	 * fires one notification.
	 */
	final void setModified(boolean value) {
		if (modified != value) {
			modified = value;
			for (Iterator iter = listeners.iterator(); iter.hasNext();)
				((ModifiedListener) iter.next()).onModifiedChanged(modified);
		}
	}

	/**
	 * Parse the commands file.
	 */
	private void parseCommands(Reader source) {
		// Precondition: reset has emptied the lists; the assert only runs when assertions are
		// enabled.
		assert events.isEmpty() && templates.isEmpty();
		// First occurrence of each name wins; later duplicates are logged and dropped.
		// templateNames is also used afterwards to resolve call targets.
		Map eventNames = new HashMap();
		Map templateNames = new HashMap();

		try {
			// Most recent template header; each following Step line is attached to it. After a
			// duplicate header its steps go to the dropped duplicate, so they are not kept.
			Route template = null;
			String line;
			LineNumberReader reader = new LineNumberReader(source);
			try {
				while ((line = reader.readLine()) != null) {
					// A null result means the line carries nothing and is skipped.
					ProjectItem item = ProjectItem.parseCommandLine(this, line,
							reader.getLineNumber());
					if (item == null)
						continue;
					if (item instanceof CommandEvent) {
						CommandEvent event = (CommandEvent) item;
						if (!eventNames.containsKey(event.getName())) {
							events.add(event);
							eventNames.put(event.getName(), event);
						} else {
							CEMainFrame.logger.log(Level.WARNING, String.format(
									"Event '%s' exists twice.", event.getName()),
									describeLine(reader.getLineNumber(), line));
						}

					} else if (item instanceof Route) {
						template = (Route) item;
						if (!templateNames.containsKey(template.getName())) {
							templates.add(template);
							templateNames.put(template.getName(), template);
						} else {
							CEMainFrame.logger
									.log(
											Level.WARNING,
											String
													.format(
															"Template '%s' exists twice.",
															template.getName()),
											describeLine(reader
													.getLineNumber(), line));
						}
					} else if (item instanceof Step) {
						if (template != null)
							template.addStep((Step) item);
						else
							CEMainFrame.logger.log(Level.WARNING,
									"Action without template.", describeLine(
											reader.getLineNumber(), line));
					} else if (item instanceof NamedItem) {
						// Any other NamedItem is treated as a diagnostic and its name is logged as
						// the warning text.
						CEMainFrame.logger.log(Level.WARNING, ((NamedItem) item)
								.getName(), describeLine(reader.getLineNumber(),
								line));
					} else {
						CEMainFrame.logger.log(Level.WARNING, "Unknown line.",
								describeLine(reader.getLineNumber(), line));
					}
				}
			} finally {
				// Closed in finally; an IOException is then logged and processing continues with
				// whatever was read.
				reader.close();
			}
		} catch (IOException ex) {
			CEMainFrame.logger.severe(ex.getLocalizedMessage());
		}

		// Resolve call targets
		for (Iterator iter = events.iterator(); iter.hasNext();) {
			CommandEvent item = (CommandEvent) iter.next();
			if (item.callTarget != null)
				item.bound = (Route) templateNames.get(item.callTarget);
		}

		// Determine variables
		collectVariables(true);

		// check if variables are defined
		for (Iterator iter = templates.iterator(); iter.hasNext();) {
			Route r = (Route) iter.next();
			for (Iterator iter2 = r.getSteps().iterator(); iter2.hasNext();) {
				Step s = (Step) iter2.next();
				// A step whose text starts with '*' references a variable; its text becomes its
				// variable name. An undefined reference is added with an empty value, e.g.
				// "*street" with no definition becomes "*street" -> "" plus a warning.
				if (s.text.length() > 0 && s.text.charAt(0) == '*') {
					// variable
					s.variable = s.text;
					if (!variables.containsKey(s.variable)) {
						variables.put(s.variable, "");
						CEMainFrame.logger.log(Level.WARNING, String.format(
								"Variable '%s' does not exist.", s.variable),
								describeLine(s.getLine(), null));
					}
				}
			}
		}

		// create events for missing icon names
		for (int i = 0, count = CommandDocument.iconNames.length; i < count; ++i) {
			String iconName = iconNames[i];
			if (!eventNames.containsKey(iconName)) {
				events.add(CommandEvent.create(this, iconName));
			}
		}

	}

	/**
	 * Entries with a negative sort order are rejected, duplicates are found with contains
	 * (OrderedEntry equality), and the list is sorted once at the end.
	 */
	private void parseDistances(Reader source) {
		try {
			LineNumberReader reader = new LineNumberReader(source);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					ProjectItem item = ProjectItem.parseDistanceLine(this, line,
							reader.getLineNumber());
					if (item == null)
						continue;
					if (item instanceof OrderedEntry) {
						OrderedEntry entry = (OrderedEntry) item;
						if (entry.getSortOrder() < 0) {
							CEMainFrame.logger.log(Level.WARNING,
									"Could not read distance.", describeLine(
											reader.getLineNumber(), line));
						} else if (distances.contains(entry)) {
							CEMainFrame.logger.log(Level.WARNING, String.format(
									"Distance '%d' exists twice.", entry.getSortOrder()),
									describeLine(reader.getLineNumber(), line));
						} else
							distances.add(entry);
					} else if (item instanceof NamedItem) {
						CEMainFrame.logger.log(Level.WARNING, ((NamedItem) item)
								.getName(), describeLine(reader.getLineNumber(),
								line));
					} else {
						CEMainFrame.logger.log(Level.WARNING, "Unknown line.",
								describeLine(reader.getLineNumber(), line));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException ex) {
			CEMainFrame.logger.severe(ex.getLocalizedMessage());
		}
		Collections.sort(distances);
	}

	/**
	 * Collect variables defined by the template steps.
	 */
	final void collectVariables(boolean parsing) {
		for (Iterator iter = templates.iterator(); iter.hasNext();) {
			Route t = (Route) iter.next();
			for (Iterator iter2 = t.getSteps().iterator(); iter2.hasNext();) {
				Step s = (Step) iter2.next();
				if (s.variable.length() > 0) {
					if (!variables.containsKey(s.variable))
						variables.put(s.variable, s.text);
					else if (parsing)
						CEMainFrame.logger.log(Level.WARNING, String.format(
								"Variable '%s' exists twice.", s.variable),
								describeLine(s.getLine(), null));
				}
			}
		}
	}

	/**
	 * A name not ending in .zip is logged and the current document is left untouched; otherwise
	 * the document is reset before anything is read.
	 */
	public final void open(String file) {
		if (!isZipFile(file)) {
			CEMainFrame.logger.severe(String.format("Not a zipfile '%s'.",
					file));
			return;
		}

		reset();
		try {
			Reader reader;
			CEMainFrame.logger.info(String.format("Open file '%s'.", file));
			// TrueZIP treats the archive as a directory, so this path names an entry inside the
			// zip.
			String entryName = file + "/config/commands.csv";
			try {
				// If the UTF-8 reader cannot be built, the fallback reopens with the platform
				// default charset; a FileNotFoundException from either open reaches the outer
				// catch.
				reader = new InputStreamReader(new FileInputStream(entryName),
						"UTF-8");
			} catch (Exception ex) {
				reader = new InputStreamReader(new FileInputStream(entryName));
			}
			parseCommands(reader);
			File distancesFile = new File(file + "/config/distances.csv");
			if (distancesFile.exists()) {
				try {
					reader = new InputStreamReader(
							new FileInputStream(distancesFile), "UTF-8");
				} catch (Exception ex) {
					reader = new InputStreamReader(new FileInputStream(
							distancesFile));
				}
				parseDistances(reader);
			}
			// Set only after commands were parsed, so a failed open leaves an untitled new
			// document.
			filePath = file;
			// verbose false means validate logs nothing here.
			validate(false);
		} catch (FileNotFoundException ex) {
			CEMainFrame.logger.severe(ex.getLocalizedMessage());
			// A missing commands.csv replaces the partly reset document with a fresh one holding
			// all icon events.
			newDocument();
		}
	}

	/**
	 * Returns the live list, not a copy; changes made through it do not set the modified flag.
	 */
	public final List getEvents() {
		return events;
	}

	public final List getTemplates() {
		return templates;
	}

	public final Map getVariables() {
		return variables;
	}

	public final String getTitle() {
		return filePath != null ? filePath : "untitled";
	}

	/**
	 * Remove template and unbind all events bound to the template.
	 */
	public final void removeTemplate(int index) {
		// Events bound to the removed template are unbound via setBound(null). Variables are then
		// recollected, which adds but never removes.
		Route template = (Route) templates.remove(index);
		for (Iterator iter = events.iterator(); iter.hasNext();) {
			CommandEvent ce = (CommandEvent) iter.next();
			if (template.equals(ce.bound))
				ce.setBound(null);
		}
		collectVariables(false);
		setModified(true);
	}

	final String checkTemplateName(String templateName) {
		// Trims and keeps only the first word, e.g. "  turn left " becomes "turn". Empty or
		// already-used names (case-sensitive) are logged and give null.
		String result = templateName.trim();
		int pos; 
		if ((pos = result.indexOf(' ')) >= 0)
			result = result.substring(0, pos);
		if (result.length() == 0) {
			CEMainFrame.logger.severe("Empty Templatename is not allowed.");
			return null;
		}

		for (Iterator iter = templates.iterator(); iter.hasNext();) {
			Route r = (Route) iter.next();
			if (r.getName().equals(result)) {
				CEMainFrame.logger.severe(String.format("Template '%s' already exists.", result));
				return null;
			}
		}
		return result;
	}
	
	/**
	 * Add new template and return index of new entry.
	 */
	public final int addTemplate(int index, String templateName) {
		String entryName;
		if ((entryName = checkTemplateName(templateName)) == null)
			return -1;
		// A negative index appends; the return is the index used, or -1 when the name was
		// rejected.
		if (index < 0)
			index = templates.size();
		templates.add(index, Route.create(this, entryName));
		setModified(true);
		return index;
	}

	public final int moveTemplateUp(int index) {
		// Needs index >= 1. Example: index 2 in [A,B,C] gives [A,C,B] and returns 1.
		templates.add(index - 1, templates.remove(index));
		setModified(true);
		return index - 1;
	}

	public final int moveTemplateDown(int index) {
		// Needs index below size - 1, since the element is reinserted one slot later.
		templates.add(index + 1, templates.remove(index));
		setModified(true);
		return index + 1;
	}

	public final void setVariable(String name, String value) {
		// Names are normalized first, so "street" and "*street" refer to the same entry; a name
		// that normalizes to empty is ignored.
		String varName = normalizeVariableName(name);
		if (varName.length() == 0)
			return;
		String prevValue = (String) variables.get(varName);
		// A null value removes the variable and clears every step reference to it; removing an
		// unknown name does nothing.
		if (value == null) {
			// remove
			if (prevValue != null) {
				// reset references
				for (Iterator iter = templates.iterator(); iter.hasNext();)
					for (Iterator iter2 = ((Route) iter.next()).getSteps()
							.iterator(); iter2.hasNext();) {
						Step s = (Step) iter2.next();
						if (varName.equals(s.variable))
							s.setVariable("");
					}
				variables.remove(varName);
			}
		} else {
			// add | modify
			if (prevValue == null || !prevValue.equals(value)) {
				variables.put(varName, value);
				setModified(true);
			}
		}
	}

	/**
	 * Normalize given string to project specific variable name.
	 * @param varName String with or without variable mark '*'.
	 * @return Normalized variable name with '*' and empty string if varName was invalid.
	 */
	static String normalizeVariableName(String varName) {
		// Example: "* my var" loses its stars, is trimmed to "my var", cut at the first space to
		// "my", and returned as "*my"; "***" returns "".
		String result = varName.replaceAll("\\*", "").trim();
		int pos; 
		if ((pos = result.indexOf(' ')) >= 0)
			result = result.substring(0, pos);
		if (result.length() == 0)
			return "";
		return "*" + result;
	}

	/**
	 * Rename variable and return normalized name or null.
	 */
	public final String renameVariable(String varName, String newName) {
		// varName must already be in normalized form, since it is compared and looked up
		// unchanged. null comes back when the new name is empty, equal to varName, or already
		// taken (the last case is logged).
		String normalName = normalizeVariableName(newName);
		if (normalName.length() > 0 && !normalName.equals(varName)) {
			if (!variables.containsKey(normalName)) {
				variables.put(normalName, variables.remove(varName));
				// update references
				for (Iterator iter = templates.iterator(); iter.hasNext();)
					for (Iterator iter2 = ((Route) iter.next()).getSteps()
							.iterator(); iter2.hasNext();) {
						Step s = (Step) iter2.next();
						if (s.variable.equals(varName))
							s.setVariable(normalName);
					}

				setModified(true);
				return normalName;
			}
			CEMainFrame.logger.severe(String.format(
					"Variable '%s' already exists.", normalName));
		}

		return null;
	}

	public final void addListener(ModifiedListener listener) {
		listeners.add(listener);
	}

	static String describeLine(int line, String text) {
		StringBuilder result = new StringBuilder("Line ").append(line);
		if (text != null)
			result.append(": ").append(text);
		return result.toString();
	}
	
	/**
	 * Create new events for all commands.
	 */
	public final void newDocument() {
		// Leaves filePath null and the modified flag false, with one event per icon name in
		// iconNames order.
		reset();
		for (int i = 0, count = CommandDocument.iconNames.length; i < count; ++i) {
			String iconName = iconNames[i];
			events.add(CommandEvent.create(this, iconName));
		}
		CEMainFrame.logger.info("New Document created.");
	}
	
	public final OrderedEntry getDistance(int sortOrder) {
		// Returns the last entry whose sort order is at most sortOrder, relying on ascending
		// order. Example: entries 0, 100, 500 and sortOrder 250 give the 100 entry; anything below
		// the first entry gives defaultDistance.
		OrderedEntry result = null;
		for (Iterator iter = distances.iterator(); iter.hasNext();) {
			OrderedEntry entry = (OrderedEntry) iter.next();
			if (entry.getSortOrder() > sortOrder)
				break;
			result = entry;
		}
		return result != null ? result : defaultDistance;
	}

	public static boolean validate(boolean verbose) {
		// Always returns true; only verbose logs the two info lines.
		if (verbose)
			CEMainFrame.logger.info("Validating...");
		if (verbose)
			CEMainFrame.logger.info("No issue found.");
		return true;
	}

	/**
	 * Save project as given file.
	 */
	public final void save(String file) {
		if (file == null)
			throw new NullPointerException("file");

		// When saving under a new name, the whole previous archive is copied first so entries not
		// rewritten here carry over; a copy failure is logged and saving goes on.
		if (!file.equals(filePath) && filePath != null) {
			try {
				File.cp(new java.io.File(filePath), new java.io.File(file));
			} catch (IOException ex) {
				CEMainFrame.logger.severe(ex.getLocalizedMessage());
			}
		}

		{
			// write document ...
			try {
				// Through TrueZIP this writes the commands entry inside the archive; writeCommands
				// closes the writer.
				writeCommands(new OutputStreamWriter(new FileOutputStream(file + "/config/commands.csv"), "UTF-8"));
			} catch (IOException ex) {
				CEMainFrame.logger.severe(ex.getLocalizedMessage());
				return;
			}
		}
		
		// Reached only when the commands were written; a failed write leaves the document modified
		// and under its old path.
		filePath = file;
		setModified(false);
		CEMainFrame.logger.info(String.format("Save successful '%s'.", file));
	}

	private void writeCommands(Writer destination) throws IOException {
		// Each event line is "name","call Template args","order", where the call cell is empty
		// when unbound and the order cell is empty when negative.
		BufferedWriter writer = new BufferedWriter(destination);
		String header = "\"code\",\"distance\",\"vocal/iconid\",\"text\"";
		writer.write(header);
		writer.newLine();

		//
		// events
		//

		StringBuilder line = new StringBuilder();
		for (Iterator iter = events.iterator(); iter.hasNext();) {
			CommandEvent ev = (CommandEvent) iter.next();
			line.setLength(0); 
			line.append('\"').append(ev.getName()).append("\",");
			if (ev.bound != null) {
				line.append('\"').append("call ").append(ev.bound.getName());
				String args = ev.getArgumentsText();
				if (args.length() > 0)
					line.append(' ').append(args);
				line.append('\"');
			}
			line.append(',');
			if (ev.getOrder() >= 0)
				line.append('\"').append(ev.getOrder()).append('\"');
			line.append(',');
			writer.write(line.toString());
			writer.newLine();
		}

		//
		// templates
		//

		// remember already defined variables for reference
		List defVariables = new ArrayList();
		for (Iterator iter = templates.iterator(); iter.hasNext();) {
			Route template = (Route) iter.next();
			// write header
			writer.write(",,,");
			writer.newLine();
			line.setLength(0);
			line.append("\"template ").append(template.getName()).append("\",,,");
			if (template.getDescription().length() > 0)
				line.append('\"').append(template.getDescription().replace("\"", "\"\"")).append('\"');
			writer.write(line.toString());
			writer.newLine();
			
			// steps
			for (Iterator iter2 = template.getSteps().iterator(); iter2.hasNext();) {
				Step s = (Step) iter2.next();
				line.setLength(0);		
				line.append(",\"").append(s.getCount());
				line.append('[').append(s.getArgumentsText()).append(']');
				if (s.variable.length() > 0) {
					if (defVariables.contains(s.variable))
						// instance is already defined
						line.append("\",\"").append(s.variable).append("\",");
					else {
						// define instance...
						defVariables.add(s.variable);
						line.append(s.variable).append("\",\"").append(java.util.Objects.toString(variables.get(s.variable), "").replace("\"", "\"\"")).append("\",");
					}
				} else
					line.append("\",\"").append(s.text.replace("\"", "\"\"")).append("\",");
				
				if (s.getNote().length() > 0)
					line.append('\"').append(s.getNote().replace("\"", "\"\"")).append('\"');
				writer.write(line.toString());
				writer.newLine();
			}
		}

		
		// Closing flushes the buffer and closes the destination stream.
		writer.close();
	}
	
	/**
	 * Test for zip file extension.
	 */
	static boolean isZipFile(String file) {
		// Compares the text from the last dot on, ignoring case: "a.ZIP" is accepted, "zip" with
		// no dot is not.
		int pos = file.lastIndexOf('.');
		return pos >= 0 && ".zip".equalsIgnoreCase(file.substring(pos));
	}
}
