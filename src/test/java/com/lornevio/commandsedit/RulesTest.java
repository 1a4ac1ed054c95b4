/*
 * The rules the jobs rest on: reading commands.csv and distances.csv and what is warned, step
 * columns and placeholders, variable and template names.
 */
package com.lornevio.commandsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test opens its own CommandDocument from a freshly built archive and checks the warnings
 * collected by the handler below, in the order they were logged.
 */
public class RulesTest extends AppTestSupport {

	/** Each logged record as "message | first parameter". */
	private final List<String> logged = new ArrayList<>();

	/**
	 * Attached only between listen and stopListening, so logged holds just the records of the
	 * running test.
	 */
	private final Handler handler = new Handler() {
		public void publish(LogRecord r) {
			logged.add(r.getMessage() + (r.getParameters() == null ? "" : " | " + r.getParameters()[0]));
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void listen() {
		CEMainFrame.logger.addHandler(handler);
	}

	@After
	public void stopListening() {
		// The logger is static and outlives the test instance, so without this each earlier test's
		// handler would stay attached to it.
		CEMainFrame.logger.removeHandler(handler);
	}

	private CommandDocument open(String commands, String distances) throws Exception {
		CommandDocument doc = new CommandDocument();
		doc.open(voiceZip("v.zip", commands, distances).toString());
		return doc;
	}

	private static Step step(CommandDocument doc, int template, int row) {
		return (Step) ((Route) doc.getTemplates().get(template)).getSteps().get(row);
	}

	@Test
	public void badCommandLinesAreWarnedWithTheirLine() throws Exception {
		CommandDocument doc = open("\"code\",\"distance\",\"vocal/iconid\",\"text\"\n"
				+ ",\"1[]\",\"LOST\",\n"
				+ "\"left\",\"call turn A,B C\",\"x\",\n"
				+ "\"left\",,,\n"
				+ "\"right\",\"go turn\",,\n"
				+ "\"short\",\"row\"\n"
				+ "\n"
				+ "\"template turn\",,,\n"
				+ ",\"1[]\",\"*nowhere\",\n"
				+ "\"template turn\",,,\n"
				+ ",\"2[]\",\"DROPPED\",\n", null);
		assertEquals(Arrays.asList("Open file '" + doc.getFilePath() + "'.",
				"Action without template. | Line 2: ,\"1[]\",\"LOST\",",
				"Event 'left' exists twice. | Line 4: \"left\",,,",
				"Event 'right' missing 'call' statement.",
				"Too few columns. | Line 6: \"short\",\"row\"",
				"Template 'turn' exists twice. | Line 10: \"template turn\",,,",
				"Variable '*nowhere' does not exist. | Line 9"), logged);
		CommandEvent left = (CommandEvent) doc.getEvents().get(0);
		// Arguments are split at spaces, so "A,B" stays one argument.
		assertEquals(Arrays.asList("A,B", "C"), left.getArguments());
		assertEquals(-1, left.getOrder());
		assertEquals(1, doc.getTemplates().size());
		assertEquals(1, ((Route) doc.getTemplates().get(0)).getSteps().size());
		// A step naming an unknown variable still keeps that name, and the variable is created
		// with an empty value.
		assertEquals("", doc.getVariables().get("*nowhere"));
		assertEquals("*nowhere", step(doc, 0, 0).variable);
	}

	@Test
	public void refusedArchives() throws Exception {
		CommandDocument doc = open(AppTestSupport.COMMANDS, null);
		// The name is refused, so the document keeps the two templates it already had.
		doc.open("voice.txt");
		assertTrue(logged.contains("Not a zipfile 'voice.txt'."));
		assertEquals(2, doc.getTemplates().size());

		// An archive without a commands file gives a new, unnamed document that still lists
		// events.
		doc.open(voiceZip("empty.zip", null, DISTANCES).toString());
		assertNull(doc.getFilePath());
		assertEquals(0, doc.getTemplates().size());
		assertEquals("straight", doc.getEvents().get(0).toString());
		assertTrue(logged.contains("New Document created."));

		// The suffix check ignores case and needs the dot, so "zip" and "a.zip.bak" fail.
		assertTrue(CommandDocument.isZipFile("A.ZIP"));
		assertFalse(CommandDocument.isZipFile("zip"));
		assertFalse(CommandDocument.isZipFile("a.zip.bak"));
	}

	@Test
	public void distancesAreCheckedSortedAndLookedUp() throws Exception {
		CommandDocument doc = open(AppTestSupport.COMMANDS,
				"500,FIVE HUNDRED\nabout,NEAR\n100,HUNDRED,ONE HUNDRED,AHEAD\n100,AGAIN\nlonely\n,,\n");
		assertEquals(Arrays.asList("Open file '" + doc.getFilePath() + "'.",
				"Could not read distance. | Line 2: about,NEAR",
				"Distance '100' exists twice. | Line 4: 100,AGAIN",
				"Too few columns. | Line 5: lonely"), logged);
		// Lookup takes the largest distance not above the value: 99 has none and gives an empty
		// title, 499 gives the 100 row, and 10000 gives the 500 row.
		assertEquals("", doc.getDistance(99).getTitle());
		assertEquals("HUNDRED", doc.getDistance(100).getTitle());
		assertEquals("AHEAD", doc.getDistance(499).getDetail());
		assertEquals("FIVE HUNDRED", doc.getDistance(10000).getTitle());
	}

	@Test
	public void stepColumnsGiveCountArgumentsAndVariable() throws Exception {
		// The second column reads count[arguments]variable. A non-numeric count ("x") gives 0, a
		// bare "5" without brackets gives 0 [], and "name" without a leading star leaves the
		// variable empty.
		CommandDocument doc = open("\"template t\",,,\n,\"3[a,b]*speed\",\"FAST\",\"n\"\n,\"x[a]\",\"X\",\n"
				+ ",\"5\",\"FIVE\",\n,\"1[]name\",\"NAME\",\n", null);
		Step s = step(doc, 0, 0);
		assertEquals("3 [a, b]", s.describe());
		assertEquals("*speed", s.variable);
		// The third column of a row that names a variable becomes that variable's value.
		assertEquals("FAST", doc.getVariables().get("*speed"));
		assertEquals("0 [a]", step(doc, 0, 1).describe());
		assertEquals("0 []", step(doc, 0, 2).describe());
		assertEquals("", step(doc, 0, 3).variable);
	}

	@Test
	public void expandFillsPlaceholders() throws Exception {
		CommandDocument doc = open(AppTestSupport.COMMANDS, DISTANCES);
		CommandEvent left = (CommandEvent) doc.getEvents().get(0);
		left.setArgumentsText("LEFT NOW");
		Step s = step(doc, 0, 0);
		s.setText(" GO %1 %* %dist %dist2 %dist3 %X %exit1 %other %9 ");
		assertEquals(Arrays.asList("GO", "LEFT", "LEFT", "NOW", "100", "METERS", "ONE", "HUNDRED", "HUNDRED",
				"METERS", "2ND", "2ND"), s.expand(left, 250, 2));
		// %9 has no matching argument, so it yields no word and is warned.
		assertTrue(logged.contains("No parameter found for '%9'."));
		s.setText("%X %1 %*");
		// With no event, %1 and %* yield nothing. The ordinal suffix follows the number: 1ST, 3RD,
		// and 11TH rather than 11ST.
		assertEquals(Arrays.asList("1ST"), s.expand(null, 0, 1));
		assertEquals(Arrays.asList("3RD"), s.expand(null, 0, 3));
		assertEquals(Arrays.asList("11TH"), s.expand(null, 0, 11));
		assertEquals(Arrays.asList("MAIN", "STREET"), step(doc, 0, 1).expand(null, 0, 1));
	}

	@Test
	public void variableNamesAreNormalizedRenamedAndRemoved() throws Exception {
		// Only the first word is kept and a star is put in front of it; a name of only stars
		// normalizes to "".
		assertEquals("*my", CommandDocument.normalizeVariableName(" * my var"));
		assertEquals("", CommandDocument.normalizeVariableName("***"));
		CommandDocument doc = open(AppTestSupport.COMMANDS, null);
		doc.setVariable("city", "PARIS");
		assertEquals("PARIS", doc.getVariables().get("*city"));
		assertTrue(doc.isModified());

		// Renaming to a name that exists, or to the same name, returns null. A successful rename
		// returns the normalized name and updates the steps that use it.
		assertNull(doc.renameVariable("*street", "city"));
		assertTrue(logged.contains("Variable '*city' already exists."));
		assertNull(doc.renameVariable("*street", "*street"));
		assertEquals("*road", doc.renameVariable("*street", "road way"));
		assertEquals("*road", step(doc, 0, 2).variable);

		// A null value removes the variable; the steps that used it end with an empty variable,
		// and row 2 keeps MAIN STREET as its text.
		doc.setVariable("*road", null);
		assertEquals(Collections.singleton("*city"), doc.getVariables().keySet());
		assertEquals("", step(doc, 0, 1).variable);
		assertEquals("MAIN STREET", step(doc, 0, 2).text);
	}

	@Test
	public void templateNamesKeepTheFirstWordAndStayUnique() throws Exception {
		CommandDocument doc = open(AppTestSupport.COMMANDS, null);
		// Index -1 appends; the result is the new index, and the name keeps only the first word.
		assertEquals(2, doc.addTemplate(-1, "  exit ramp "));
		assertEquals("exit", doc.getTemplates().get(2).toString());
		// A duplicate or blank name returns -1 and adds nothing.
		assertEquals(-1, doc.addTemplate(0, "turn"));
		assertEquals(-1, doc.addTemplate(0, "   "));
		assertEquals(Arrays.asList("Template 'turn' already exists.", "Empty Templatename is not allowed."),
				logged.subList(logged.size() - 2, logged.size()));
		Route turn = (Route) doc.getTemplates().get(0);
		turn.setName("arrive");
		assertEquals("turn", turn.getName());
	}
}
