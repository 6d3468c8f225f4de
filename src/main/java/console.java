import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The default mode: the user plays black at the terminal and the engine plays white.
 */
final class console
{
	/**
	 * The board as text lines in the layout of Statics.logBoard, the top row first; withCoordinates
	 * adds the row numbers, the border and the column letters (which skip 'I').
	 */
	static List<String> genBoard(board b, boolean withCoordinates)
	{
		List<String> lines = new ArrayList<String>();
		int dim = b.getDimensions();

		for(int y=dim - 1; y>=0; y--)
		{
			String nr = "  " + (y + 1);
			String row = withCoordinates ? nr.substring(nr.length() - 2) + "|" : "";

			for(int x=0; x<dim; x++)
			{
				cross c = b.getAt(x, y);
				row += (c == cross.white) ? "w" : ((c == cross.black) ? "b" : ".");
			}

			lines.add(row);
		}

		if (withCoordinates)
		{
			lines.add("  +" + "-".repeat(dim));

			String letters = "   ";
			for(int x=0; x<dim; x++)
				letters += Character.toUpperCase(Statics.genMoveString(x, 0).charAt(0));
			lines.add(letters);
		}

		return lines;
	}

	/**
	 * Reads a move as the Applet does: "d4" or "D4", columns skipping 'i', or "pass". Returns
	 * {x, y}, {-1, -1} for a pass, or null when it is no move on a board of dim.
	 */
	static int [] parseMove(String text, int dim)
	{
		if (text.equalsIgnoreCase("pass"))
			return new int [] { -1, -1 };

		if (text.length() < 2)
			return null;

		int x = text.charAt(0) - 'a';
		if (x < 0)
			x = text.charAt(0) - 'A';
		if (x >= 8)
			x--;

		int y;
		try
		{
			y = Integer.parseInt(text.substring(1)) - 1;
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}

		if (x < 0 || x >= dim || y < 0 || y >= dim)
			return null;

		return new int [] { x, y };
	}

	/**
	 * "pass" or the move that led to s, as Statics.genMoveString writes it.
	 */
	static String moveString(scene s)
	{
		chainpiece move = s.getMoveThatLedToThisScene();

		return move == null ? "pass" : Statics.genMoveString(move.getX(), move.getY());
	}

	/**
	 * Plays who's move at (x, y), (-1, -1) being a pass, and logs the board after it.
	 */
	static scene play(scene s, int x, int y, player who)
	{
		scene next = s.doMove(x, y, (who == player.white) ? cross.white : cross.black, who);

		Statics.logBoard(next.getBoard(), who + " ");

		return next;
	}

	/**
	 * Lets the engine decide for who and plays its choice, a pass when it has none.
	 */
	static scene playEngine(scene s, player who, boolean random_allowed, boolean deep, double thinkTime, List<Output> outputs, int moveNr) throws InterruptedException
	{
		SelectedMove selected = s.decideMove(who, random_allowed, deep, thinkTime, outputs, moveNr);

		if (selected == null)
			return play(s, -1, -1, who);

		return play(s, selected.getX(), selected.getY(), who);
	}

	static void loop(int boardSize, boolean random_allowed, double thinkTime, boolean deep, List<Output> outputs) throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		scene s = new scene(boardSize, false);
		int moveNr = 1;
		int passes = 0;

		while (passes < 2)
		{
			for(String line : genBoard(s.getBoard(), true))
				System.out.println(line);

			int [] move = null;
			while (move == null)
			{
				System.out.print("Your move: ");
				System.out.flush();

				String line = in.readLine();
				if (line == null)
					return;

				move = parseMove(line.trim(), boardSize);
				if (move != null && move[0] != -1 && !Brain.isValidMove(s.getBoard(), s.getChains(), move[0], move[1], cross.black))
					move = null;
				if (move == null)
					System.out.println("Not a valid move: " + line.trim());
			}

			s = play(s, move[0], move[1], player.black);
			passes = (move[0] == -1) ? passes + 1 : 0;
			moveNr++;

			if (passes == 2)
				break;

			s = playEngine(s, player.white, random_allowed, deep, thinkTime, outputs, moveNr++);
			passes = (s.getMoveThatLedToThisScene() == null) ? passes + 1 : 0;

			System.out.println("Last move by Stop: " + moveString(s));
		}

		for(String line : genBoard(s.getBoard(), true))
			System.out.println(line);
		System.out.println("Game over: two passes in a row.");
	}
}
