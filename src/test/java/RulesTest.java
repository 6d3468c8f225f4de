import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest
{
	/**
	 * Plays "x,y colour" stones (colour w or b) one after another from an empty board.
	 */
	static scene play(int dim, String... moves)
	{
		scene s = new scene(dim, false);

		for(String move : moves)
		{
			String [] parts = move.split("[, ]");
			player who = parts[2].equals("w") ? player.white : player.black;
			s = console.play(s, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), who);
		}

		return s;
	}

	@Test
	public void aStoneWithoutFreedomsIsCaptured()
	{
		scene s = play(5, "1,1 w", "1,0 b", "2,1 w", "0,1 b", "2,0 b", "1,2 b", "3,1 b", "2,2 b");

		// The white pair (1,1)-(2,1) loses its last freedom at (2,2).
		assertEquals(cross.empty, s.getBoard().getAt(1, 1));
		assertEquals(cross.empty, s.getBoard().getAt(2, 1));
		assertEquals(2, s.getStonesCapturedInMTLTTS());
		assertEquals(2, s.getWhiteCaught().size());
		assertEquals(0, s.getBlackCaught().size());
		assertEquals(4, s.getChains().size());
		assertEquals(6, s.getBoard().countObjects(cross.black));

		// The stones next to the capture are one chain with the freed crosses among its freedoms.
		chain c = Brain.getConnectedChains(s.getChains(), 1, 0, player.black).get(0);
		assertEquals(2, c.size());
		assertEquals(4, c.getFreedoms().size());
	}

	@Test
	public void suicideIsRefusedUnlessItCaptures()
	{
		scene s = play(5, "1,0 w", "0,1 w");
		assertFalse(Brain.isValidMove(s.getBoard(), s.getChains(), 0, 0, cross.black));
		assertTrue(Brain.isValidMove(s.getBoard(), s.getChains(), 0, 0, cross.white));

		// With (1,0) in atari, black at (0,0) captures it and so has a freedom.
		s = play(5, "1,0 w", "0,1 w", "2,0 b", "1,1 b");
		assertTrue(Brain.isValidMove(s.getBoard(), s.getChains(), 0, 0, cross.black));
		s = console.play(s, 0, 0, player.black);
		assertEquals(cross.empty, s.getBoard().getAt(1, 0));
		assertEquals(cross.white, s.getBoard().getAt(0, 1));
	}

	@Test
	public void aRepeatedPositionIsRefused() throws Exception
	{
		// Black takes the ko at c2; white's retake at b2 would bring back the position before it.
		String printed = ModesTest.run(Mode.gtp, 5, "play b b1\nplay w c1\nplay b a2\nplay w b2\nplay b b3\nplay w c3\nplay w d2\nplay b c2\nplay w b2\nplay w e5\nplay w b2\n");

		assertEquals("=\n\n=\n\n=\n\n=\n\n=\n\n=\n\n=\n\n=\n\n? illegal move\n\n=\n\n=\n\n", printed);
	}

	@Test
	public void aPassKeepsTheBoardAndAddsNoHistory()
	{
		scene before = play(5, "2,2 b");
		scene after = before.doMove(-1, -1, cross.white, player.white);

		assertEquals(before.getBoard(), after.getBoard());
		assertEquals(1, after.getHistory().size());
		assertNull(after.getMoveThatLedToThisScene());
		assertEquals(0, after.getStonesCapturedInMTLTTS());
		assertEquals("pass", console.moveString(after));
	}
}
