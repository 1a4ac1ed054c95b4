/*
 * Base of every item read from or added to a CommandDocument: it knows its document and the line
 * of the file it came from, and marks the document modified on a change. The static parsers turn
 * one line of config/commands.csv or config/distances.csv into an item, or into a NamedItem whose
 * name is the warning to log, or into null for a line that carries nothing.
 */
package com.lornevio.commandsedit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An item of a {@link CommandDocument}.
 */
public abstract class ProjectItem {

	/**
	 * Columns of the header line that writeCommands puts first.
	 */
	private static final List commandsHeader = Arrays.asList(new String[] {
			"code", "distance", "vocal/iconid", "text" });

	private CommandDocument project;

	/**
	 * Line number in the file, 0 for an item created in the editor.
	 */
	private int line;

	ProjectItem(CommandDocument project, int line) {
		this.project = project;
		this.line = line;
	}

	public final CommandDocument getProject() {
		return project;
	}

	public final int getLine() {
		return line;
	}

	final void markModified() {
		project.setModified(true);
	}

	/**
	 * True for one or more digits, as "%1" and "%12" name an event argument.
	 */
	static boolean isNumber(String text) {
		return text.matches("[0-9]+");
	}

	/**
	 * Splits a line at commas outside double quotes and removes the quotes; a doubled quote inside
	 * quotes stands for one quote, as writeCommands writes it. A trailing comma gives a trailing
	 * empty column, so ",,," has four columns.
	 */
	private static List splitColumns(String line) {
		List cols = new ArrayList();
		StringBuilder col = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); ++i) {
			char ch = line.charAt(i);
			if (ch == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"')
				col.append(line.charAt(++i));
			else if (ch == '"')
				quoted = !quoted;
			else if (ch == ',' && !quoted) {
				cols.add(col.toString());
				col.setLength(0);
			} else
				col.append(ch);
		}
		cols.add(col.toString());
		return cols;
	}

	private static boolean isEmptyRow(List cols) {
		for (int i = 0; i < cols.size(); ++i)
			if (((String) cols.get(i)).trim().length() > 0)
				return false;
		return true;
	}

	/**
	 * Reads one line of config/commands.csv: "template name" starts a Route, another first
	 * column a CommandEvent, an empty first column a Step of the last template.
	 */
	static ProjectItem parseCommandLine(CommandDocument document, String line,
			int lineNumber) {
		List cols = splitColumns(line);
		if (isEmptyRow(cols) || commandsHeader.equals(cols))
			return null;
		if (cols.size() < 4)
			return new NamedItem(document, "Too few columns.", lineNumber);
		String first = ((String) cols.get(0)).trim();
		if (first.length() == 0)
			return new Step(document, cols, lineNumber);
		if ("template".equals(first.split(" ")[0]))
			return new Route(document, cols, lineNumber);
		return new CommandEvent(document, cols, lineNumber);
	}

	/**
	 * Reads one line of config/distances.csv: order, title, description, detail.
	 */
	static ProjectItem parseDistanceLine(CommandDocument document, String line,
			int lineNumber) {
		List cols = splitColumns(line);
		if (isEmptyRow(cols))
			return null;
		if (cols.size() < 2)
			return new NamedItem(document, "Too few columns.", lineNumber);
		return new OrderedEntry(document, cols, lineNumber);
	}
}
