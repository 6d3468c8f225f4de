/*
 * Shared helpers for logging, text board dumps and move notation. Log output goes to stdout when
 * verbose is set and is appended to the log file when one is configured.
 */
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

final class Statics {
	static String logFile = null;
	static boolean verbose = false;

	static boolean isInThisChain(List<chainpiece> list, int x, int y) {
		for (chainpiece current: list)
			if (current.getX() == x && current.getY() == y)
				return true;

		return false;
	}

	static void setVerbose(boolean verboseIn) {
		verbose = verboseIn;
	}

	static void log(String what) {
		Date date = new Date();
		what = date.toString() + " " + what;

		if (verbose)
			System.out.println(what);

		if (logFile != null) {
			try {
				// The file is opened in append mode for each message; write errors are reported on
				// stderr and otherwise ignored.
				FileWriter file = new FileWriter(logFile, true);
				PrintWriter pw = new PrintWriter(file);
				pw.println(what);
				pw.flush();
				pw.close();
		} catch(Exception e) {
			System.err.println("Failed to write to logfile");
		}}
	}

	static void logBoard(board b, String what) {
		String row = "";

		for(int y=b.getDimensions() - 1; y>=0; y--) {
			// Row labels are right-aligned to two characters: y=0 gives "  1", which is cut to "
			// 1".
			String nr = "  " + (y + 1);
			row = nr.substring(nr.length() - 2) + "|";
			for(int x=0; x<b.getDimensions(); x++) {
				if (b.getAt(x, y) == cross.white)
					row += "w";
				else if (b.getAt(x, y) == cross.black)
					row += "b";
				else
					row += ".";
			}
			log(what + row);
		}

		row = what + "  +";

		for(int loop=0; loop<b.getDimensions(); loop++)
			row += "-";

		log(row);

		row = what + "   ";

		int index = 0;
		for(int loop=0; loop<b.getDimensions(); loop++) {
			// Column letters skip the ninth letter, so the ninth column is labeled J.
			if (loop == 8)
				index++;
			row += (char)('A' + index);
			index++;
		}

		log(row);
		log(what + " hash: " + b.getHash());
	}

	public static void setLogFile(String logFile) {
		Statics.logFile = logFile;
	}

	static String genMoveString(int x, int y) {
			int displayX;

			// Move strings skip the same letter: x=8 gives 'j', so genMoveString(8, 2) is "j3".
			if (x >= 8)
				displayX = x + 1;
			else
				displayX = x;

			return "" + (char)('a' + displayX) + (1 + y);
	}
}
