/*
 * Job 22 of the job list: Play expands the selected step and plays each word's clip from the
 * archive; the sound-device stand-in from stubs/ reports what reached the line.
 */
package com.lornevio.commandsedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PlayJobTest extends AppTestSupport {

	/** Job 22: the step "IN %dist %1 later" of event "left" at distance 100 plays IN, METERS and LEFT. */
	@Test
	public void job22_playStep() throws Exception {
		start(voiceZip("voice.zip", COMMANDS, DISTANCES, "IN.ogg", "LEFT.ogg", "METERS.ogg").toString());
		selectEvent("left");
		selectRow(0);
		press(toolButton(ConfigurationAction.class));
		answer("OK", "100");
		answer("OK", "1");

		PrintStream out = System.out;
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		System.setOut(new PrintStream(played, true));
		try {
			press(toolButton(PlayAction.class));
			onEdt(() -> null);
			onEdt(() -> null);
		} finally {
			System.setOut(out);
		}
		String log = log();
		assertTrue(log, log.contains("Playing 'IN 100 METERS LEFT later'"));
		assertTrue(log, log.contains("Audio-file not found '100'."));
		assertTrue(log, log.contains("Unknown command 'later'."));

		// The clips last 800, 2400 and 3200 frames at 8000 Hz; the decoder rounds up to whole blocks.
		List<Integer> frames = new ArrayList<>();
		Matcher m = Pattern.compile("Sound stub: 8000 Hz, 1 channels, (\\d+) frames").matcher(played.toString());
		while (m.find())
			frames.add(Integer.valueOf(m.group(1)));
		assertEquals(played.toString(), 3, frames.size());
		int[] expected = { 800, 2400, 3200 };
		for (int i = 0; i < 3; ++i)
			assertTrue(frames.toString(), frames.get(i) >= expected[i] && frames.get(i) < expected[i] + 512);

		press(menu("File", "New"));
		onEdt(() -> frame.document.addTemplate(-1, "t"));
		selectTemplate(0);
		press(toolButton(NewTableRowAction.class));
		press(toolButton(PlayAction.class));
		onEdt(() -> null);
		assertTrue(log().contains("Audio-directory not found 'null'."));
	}
}
