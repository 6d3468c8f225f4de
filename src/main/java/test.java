import java.util.List;

/**
 * Self-play: the engine plays both colours on an empty board, black first, until both pass in
 * a row, then prints the final board and each colour's Tromp/Taylor points.
 */
final class test
{
	static void loop(int boardSize, boolean random_allowed, double thinkTime, boolean deep, List<Output> outputs) throws Exception
	{
		scene s = new scene(boardSize, false);
		player who = player.black;
		int passes = 0;

		for(int moveNr=1; passes < 2; moveNr++)
		{
			s = console.playEngine(s, who, random_allowed, deep, thinkTime, outputs, moveNr);
			passes = (s.getMoveThatLedToThisScene() == null) ? passes + 1 : 0;

			System.out.println(moveNr + ". " + who + " " + console.moveString(s));

			who = Stop.opponentColor(who);
		}

		for(String line : console.genBoard(s.getBoard(), true))
			System.out.println(line);

		System.out.println("black: " + Brain.countTrompTaylorPoints(s.getBoard(), player.black) + " points");
		System.out.println("white: " + Brain.countTrompTaylorPoints(s.getBoard(), player.white) + " points");
	}
}
