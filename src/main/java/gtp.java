/*
 * Runs a Go Text Protocol session on standard input and output: each line is cleaned and split
 * into an optional numeric id, a command and its arguments, then answered and flushed before the
 * next line is read. The scene, board size and move number carry across commands; boardsize and
 * clear_board reset them, while play and genmove advance them.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * Go Text Protocol version 2 on standard input and output, with the commands that every GTP
 * engine must have.
 */
final class gtp
{
	/**
	 * known_command and list_commands answer from this list, not from the dispatch below.
	 */
	static final List<String> commands = Arrays.asList("protocol_version", "name", "version", "known_command", "list_commands", "quit", "boardsize", "clear_board", "komi", "play", "genmove");

	/**
	 * "b", "black", "w" or "white" in any case; null for anything else.
	 */
	static player parseColor(String text)
	{
		String lower = text.toLowerCase();

		if (lower.equals("b") || lower.equals("black"))
			return player.black;
		if (lower.equals("w") || lower.equals("white"))
			return player.white;

		return null;
	}

	static void loop(int boardSize, boolean random_allowed, double thinkTime, boolean deep, List<Output> outputs) throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		scene s = new scene(boardSize, false);
		int moveNr = 1;
		String line;

		while ((line = in.readLine()) != null)
		{
			// Control characters go, tabs become spaces and a '#' starts a comment.
			line = line.replaceAll("[\\x00-\\x08\\x0a-\\x1f\\x7f]", "").replace('\t', ' ');
			if (line.indexOf('#') >= 0)
				line = line.substring(0, line.indexOf('#'));
			line = line.trim();
			if (line.isEmpty())
				continue;

			String [] words = line.split(" +");
			String id = "";
			int first = 0;
			if (words[0].matches("[0-9]+"))
			{
				id = words[0];
				first = 1;
			}

			String command = first < words.length ? words[first] : "";
			// Capping the start keeps a line that holds only an id, such as "7", from copying out
			// of range; its empty command is then reported as unknown.
			String [] args = Arrays.copyOfRange(words, Math.min(first + 1, words.length), words.length);
			String answer = "";
			String error = null;

			if (command.equals("protocol_version"))
				answer = "2";
			else if (command.equals("name"))
				answer = "Stop";
			else if (command.equals("version"))
				answer = Version.getVersion();
			else if (command.equals("known_command"))
				answer = (args.length > 0 && commands.contains(args[0])) ? "true" : "false";
			else if (command.equals("list_commands"))
				answer = String.join("\n", commands);
			else if (command.equals("quit"))
				answer = "";
			else if (command.equals("boardsize"))
			{
				int size = -1;
				// Three digits at most cannot overflow parseInt; anything else leaves -1, a syntax
				// error, while "30" parses and is refused as an unacceptable size.
				if (args.length == 1 && args[0].matches("[0-9]{1,3}"))
					size = Integer.parseInt(args[0]);

				// Column letters a to z without i allow 25 columns.
				if (size < 2 || size > 25)
					error = size == -1 ? "syntax error" : "unacceptable size";
				else
				{
					boardSize = size;
					s = new scene(boardSize, false);
					moveNr = 1;
				}
			}
			else if (command.equals("clear_board"))
			{
				s = new scene(boardSize, false);
				moveNr = 1;
			}
			else if (command.equals("komi"))
			{
				// The engine does not use komi; only its syntax is checked.
				try
				{
					// A missing argument or a non-number throws a RuntimeException, which becomes
					// a syntax error.
					Double.parseDouble(args[0]);
				}
				catch(RuntimeException re)
				{
					error = "syntax error";
				}
			}
			else if (command.equals("play"))
			{
				player who = args.length == 2 ? parseColor(args[0]) : null;
				int [] move = who != null ? console.parseMove(args[1], boardSize) : null;
				cross what = (who == player.white) ? cross.white : cross.black;

				if (move == null)
					error = "syntax error";
				else if (move[0] != -1 && !Brain.isValidMove(s.getBoard(), s.getChains(), move[0], move[1], what))
					error = "illegal move";
				else
				{
					// The move is made first because the repetition check needs the board after
					// it; s stays as it was when the move is refused.
					scene next = s.doMove(move[0], move[1], what, who);

					// A stone that brings back an earlier position is refused, as the engine refuses it.
					if (move[0] != -1 && Brain.isKO(s.getHistory(), next.getBoard()))
						error = "illegal move";
					else
					{
						s = next;
						Statics.logBoard(s.getBoard(), who + " ");
						moveNr++;
					}
				}
			}
			else if (command.equals("genmove"))
			{
				player who = args.length == 1 ? parseColor(args[0]) : null;

				if (who == null)
					error = "syntax error";
				else
				{
					s = console.playEngine(s, who, random_allowed, deep, thinkTime, outputs, moveNr++);
					answer = console.moveString(s);
				}
			}
			else
				error = "unknown command";

			// The id follows the sign with no space, as in "=1 2", and a blank line ends each
			// reply.
			if (error == null)
				System.out.print("=" + id + (answer.isEmpty() ? "" : " " + answer) + "\n\n");
			else
				System.out.print("?" + id + " " + error + "\n\n");
			System.out.flush();

			// Breaking after the reply still acknowledges quit; later input is never read.
			if (command.equals("quit"))
				break;
		}
	}
}
