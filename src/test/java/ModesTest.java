/*
 * Drives the console, GTP and self-play loops with scripted standard input and checks what they
 * print, and what the log file records during a GTP game. run swaps System.in and System.out for
 * each call; each test starts after Stop.initRandom and ends with logging switched off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ModesTest
{
	@Before
	public void seed()
	{
		Stop.initRandom();
	}

	@After
	public void noLog()
	{
		// Switching the log off keeps later tests from writing into this temp file.
		Statics.setLogFile(null);
	}

	/**
	 * Runs a mode's loop as Stop.main starts it, with input typed on standard input, and returns
	 * what it printed.
	 */
	static String run(Mode mode, int boardSize, String input) throws Exception
	{
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();

		System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			if (mode == Mode.console)
				console.loop(boardSize, false, 1.0, false, new ArrayList<Output>());
			else if (mode == Mode.gtp)
				gtp.loop(boardSize, false, 1.0, false, new ArrayList<Output>());
			else
				test.loop(boardSize, false, 1.0, false, new ArrayList<Output>());
		}
		finally
		{
			// The streams are restored in finally, so a failing loop still leaves them as they
			// were.
			System.setIn(in);
			System.setOut(out);
		}

		return printed.toString("UTF-8");
	}

	@Test
	public void consoleGameRefusesAnOccupiedCrossAndTheEngineAnswers() throws Exception
	{
		// E5 hits the black stone at e5 and z1 lies off the board, so both are refused; after D4
		// the input ends, readLine returns null and the loop returns.
		String printed = run(Mode.console, 9, "e5\nE5\nz1\nD4\n");

		assertTrue(printed, printed.contains(" 5|....b....\n"));
		assertTrue(printed, printed.contains("Not a valid move: E5"));
		assertTrue(printed, printed.contains("Not a valid move: z1"));
		assertEquals(2, printed.split("Last move by Stop: [a-hj-t][1-9]\n", -1).length - 1);
		// From the start of the last " 4|", offsets 3 to 6 are columns a to d, so offset 6 is d4
		// on the final board.
		assertEquals("d4 is black", 'b', printed.charAt(printed.lastIndexOf(" 4|") + 6));
	}

	@Test
	public void gtpSession() throws Exception
	{
		String printed = run(Mode.gtp, 19, "1 protocol_version\nboardsize 9\nknown_command genmove\nplay B e5\n7 genmove w\nplay w E5\nboardsize 30\nfoo\nquit\nname\n");
		String [] answers = printed.split("\n\n", -1);

		assertEquals("=1 2", answers[0]);
		assertEquals("=", answers[1]);
		assertEquals("= true", answers[2]);
		assertEquals("=", answers[3]);
		assertTrue(answers[4], answers[4].matches("=7 [a-hj]([1-9])") && !answers[4].endsWith("e5"));
		assertEquals("? illegal move", answers[5]);
		assertEquals("? unacceptable size", answers[6]);
		assertEquals("? unknown command", answers[7]);
		assertEquals("=", answers[8]);
		// Nine replies each end in a blank line, so the split gives nine answers and one trailing
		// empty string; name after quit adds none.
		assertEquals("nothing after quit", 10, answers.length);
	}

	@Test
	public void selfPlayEndsWithTwoPassesAndTheScore() throws Exception
	{
		String printed = run(Mode.test, 5, "");
		String [] lines = printed.split("\n");
		int n = lines.length;

		assertTrue(printed, lines[0].matches("1\\. black [a-e][1-5]"));
		// The last move line is followed by seven board lines (five rows, the border and the
		// letters) and two score lines, so n - 10 and n - 11 are the two passes.
		assertTrue(printed, lines[n - 11].endsWith(" pass") && lines[n - 10].endsWith(" pass"));
		assertTrue(printed, lines[n - 2].matches("black: [0-9]+ points"));
		assertTrue(printed, lines[n - 1].matches("white: [0-9]+ points"));
	}

	@Test
	public void logfileShowsEachMove() throws Exception
	{
		File log = File.createTempFile("stop", ".log");
		log.deleteOnExit();
		Statics.setLogFile(log.getPath());

		run(Mode.gtp, 9, "play b e5\ngenmove w\nquit\n");

		String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(logged, logged.contains("black  5|....b....\n"));
		assertTrue(logged, logged.contains("white Selected: "));
		assertEquals(2, logged.split("hash: ", -1).length - 1);
	}
}
