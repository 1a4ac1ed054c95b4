/*
 * Holds one step of a route: a count, a comma-separated argument list, either literal text or a
 * reference to a project variable, and a note. Steps are built either empty by create or from
 * parsed table columns. Setters call markModified only when the value really changes. expand turns
 * the step into output words, substituting %-placeholders with the given event's arguments, the
 * project's distance entries and the ordinal of an exit number. A non-empty variable overrides
 * text both in expand and in the table view.
 */
package com.lornevio.commandsedit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A step in a {@link Route}.
 */
public final class Step extends ProjectItem {

    /**
     * Defaults to 0, and stays 0 when the parsed count prefix is not a number.
     */
    private int count = 0;
    /**
     * Raw list of argument strings, each cast to String when read; getArgumentsText rejoins them
     * with commas.
     */
    private List arguments = new ArrayList();
    /**
     * Name of a project variable, kept only when it starts with '*'; empty means the step uses its
     * own text. It is package visible so the table model can read it directly.
     */
    String variable = "";
    String text = "";
    private String note = "";

    /**
     * Factory method.
     */
    public static Step create(CommandDocument owner) {
        return new Step(owner, 0);
    }

    private Step(CommandDocument owner, int line) {
        super(owner, line);
    }

    /**
     * Parses a row where cols.get(1) has the form count[args]variable, so "3[a,b]*speed" gives
     * count 3, arguments a and b, and variable "*speed". cols.get(2) is the text and cols.get(3)
     * the note, so the list needs at least four entries.
     */
    Step(CommandDocument owner, List cols, int line) {
        this(owner, line);

        String colCount = (String) cols.get(1);
        int lBrac = colCount.indexOf('[');
        int rBrac = colCount.indexOf(']');
        // Without a '[' before a ']', the count, arguments and variable keep their defaults; for
        // "3[a,b]*speed", lBrac is 1 and rBrac is 5.
        if (lBrac >= 0 && rBrac >= 0 && rBrac > lBrac) {
            try {
                // Only the part before '[' is the count; a non-numeric prefix such as "x[a]"
                // leaves count at 0, but the arguments and variable are still parsed.
                this.count = Integer.valueOf(colCount.substring(0, lBrac));
            }
            catch (NumberFormatException e) {
                // just ignore
            }
            // String.split drops trailing empty strings, but an empty bracket pair "[]" still
            // yields one empty argument, which getArgumentsText turns back into "".
            this.arguments.addAll(Arrays.asList(colCount.substring(lBrac + 1, rBrac).split(",")));
            this.variable = colCount.substring(rBrac + 1);
            // A variable name must start with "*".
            if (this.variable.length() > 0 && this.variable.charAt(0) != '*') {
                this.variable = "";
            }
        }
        // If there is no variable reference, this is the text.
        this.text = (String) cols.get(2);
        this.note = (String) cols.get(3);
    }

    /**
     * @return The step count.
     */
    public int getCount() {
        return this.count;
    }

    /**
     * @param count The step count to set.
     */
    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            markModified();
        }
    }

    /**
     * @return The string representation of the arguments.
     */
    public String getArgumentsText() {
        StringBuilder sbArgs = new StringBuilder();
        for (int i = 0; i < this.arguments.size(); i++) {
            if (i > 0) {
                sbArgs.append(",");
            }
            sbArgs.append(this.arguments.get(i));
        }
        return sbArgs.toString();
    }

    /**
     * @param arguments The comma separated arguments to set.
     */
    public void setArgumentsText(String arguments) {
        // Comparing the joined text first means that entering the same value again does not mark
        // the project modified.
        if (!getArgumentsText().equals(arguments)) {
            this.arguments.clear();
            this.arguments.addAll(Arrays.asList(arguments.split(",")));
            markModified();
        }
    }

    /**
     * The variable name. If empty, there is no variable reference.
     *
     * @param variable The variable name to set.
     */
    public void setVariable(String variable) {
        // A non-empty name simply replaces the reference; an empty name only matters when a
        // reference existed before.
        if (variable.length() > 0) {
            if (!variable.equals(this.variable)) {
                this.variable = variable;
                markModified();
            }
        }
        else if (this.variable.length() == 0) {
            // No change
        }
        else {
            // Variable removed; keep the text
            this.text = (String) this.getProject().getVariables().get(this.variable);
            if (this.text == null) {
                this.text = "";
            }
            this.variable = "";
            markModified();
        }
    }

    /**
     * @param text The text to set
     */
    public void setText(String text) {
        if (!this.text.equals(text)) {
            this.text = text;
            markModified();
        }
    }

    /**
     * @return The note.
     */
    public String getNote() {
        return this.note;
    }

    /**
     * @param note The note to set.
     */
    public void setNote(String note) {
        if (!this.note.equals(note)) {
            this.note = note;
            markModified();
        }
    }

    /**
     * @return String representation.
     */
    public String describe() {
        // For example, count 3 with arguments a and b gives "3 [a, b]", using the list's own
        // toString format.
        return Integer.toString(this.count) + " " + this.arguments.toString();
    }

    /**
     * Expand variables and wildcards in this step, returning an output line.
     *
     * @param evt The event.
     * @param distance The distance that picks the distance entry.
     * @param exitNumber The number written as an ordinal for "%X" and "%exit".
     * @return A List of strings.
     */
    public List expand(CommandEvent evt, int distance, int exitNumber) {
        // Each plain word of the content becomes one output entry, while each %-word expands to
        // zero or more entries.
        List words = new ArrayList();
        // The variable's value is read from the project at call time, so later edits to the
        // variable change the output; a variable the project does not define says nothing.
        String content = this.variable.length() == 0 ? this.text : (String) this.getProject().getVariables().get(this.variable);
        if (content == null) {
            content = "";
        }
        // Trimming removes leading and trailing blanks before the content is split on single
        // spaces.
        String[] chunks = content.trim().split(" ");
        for (String word : chunks) {
            if (word.length() > 0 && word.charAt(0) == '%') {
                String placeholder = word.substring(1);
                // "%*" adds every argument of the event in order, or nothing when no event is
                // given.
                if ("*".equals(placeholder)) {
                    if (evt != null) {
                        words.addAll(evt.getArguments());
                    }
                }
                else if ("X".equals(placeholder) || placeholder.startsWith("exit")) {
                    // %X, and any word starting with %exit, produce the ordinal of exitNumber:
                    // 1ST, 2ND, 3RD, otherwise the number plus TH, so 4 gives "4TH".
                    switch (exitNumber) {
                    case 1:
                        words.add("1ST");
                        break;
                    case 2:
                        words.add("2ND");
                        break;
                    case 3:
                        words.add("3RD");
                        break;
                    default:
                        words.add(String.valueOf(exitNumber) + "TH");
                        break;
                    }
                }
                else if (placeholder.startsWith("dist")) {
                    // %dist3 takes the entry's detail, %dist2 its description, and any other %dist
                    // word its title. The chosen string is split on spaces and each word is
                    // upper-cased, so "left turn" adds LEFT and TURN.
                    OrderedEntry dist = this.getProject().getDistance(distance);
                    String distWord = "dist3".equals(placeholder) ? dist.getDetail()
                            : "dist2".equals(placeholder) ? dist.getDescription()
                            : dist.getTitle();
                    for (String uc : distWord.split(" ")) {
                        words.add(uc.toUpperCase());
                    }
                }
                // Check if one detail parameter is following, e.g. "%1" for the first parameter.
                else if (ProjectItem.isNumber(placeholder) && evt != null) {
                    // The number after '%' is one-based, so "%2" reads the event's second argument
                    // at index 1. An index past the end logs a warning and adds nothing.
                    int index = Integer.valueOf(placeholder).intValue() - 1;
                    if (index < evt.getArguments().size()) {
                        words.add(evt.getArguments().get(index));
                    }
                    else {
                        // Error message
                        CEMainFrame.logger.warning(String.format("No parameter found for '%s'.", word));
                    }
                }
            }
            else {
                // Words without a leading '%' pass through unchanged; %-words that match no branch
                // add nothing.
                words.add(word);
            }
        }
        return words;
    }

}
