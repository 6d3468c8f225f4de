import java.util.ArrayList;
import java.util.List;

/**
 * One position of a game. It never changes once made: doMove returns the next one. The grids
 * of candidate moves that initSelectedMoves builds are the only state added later.
 */
final class scene
{
	private final board b;
	private final List<chain> chains;
	private final List<History> history;
	private final List<chainpiece> whiteCaught, blackCaught;
	private final chainpiece moveThatLedToThisScene;
	private final int stonesCapturedInMTLTTS;
	private SelectedMove [][] selectedMovesWhite = null, selectedMovesBlack = null;

	/**
	 * An empty board of dimension by dimension. No caller tells what the boolean means; it is
	 * not used.
	 */
	scene(int dimension, boolean unused)
	{
		this(new board(dimension), new ArrayList<chain>(), new ArrayList<History>(), new ArrayList<chainpiece>(), new ArrayList<chainpiece>(), null, 0);
	}

	private scene(board b, List<chain> chains, List<History> history, List<chainpiece> whiteCaught, List<chainpiece> blackCaught, chainpiece moveThatLedToThisScene, int stonesCapturedInMTLTTS)
	{
		this.b = b;
		this.chains = chains;
		this.history = history;
		this.whiteCaught = whiteCaught;
		this.blackCaught = blackCaught;
		this.moveThatLedToThisScene = moveThatLedToThisScene;
		this.stonesCapturedInMTLTTS = stonesCapturedInMTLTTS;
	}

	board getBoard()
	{
		return b;
	}

	List<chain> getChains()
	{
		return chains;
	}

	List<History> getHistory()
	{
		return history;
	}

	List<chainpiece> getWhiteCaught()
	{
		return whiteCaught;
	}

	List<chainpiece> getBlackCaught()
	{
		return blackCaught;
	}

	/**
	 * null at the start of a game and after a pass.
	 */
	chainpiece getMoveThatLedToThisScene()
	{
		return moveThatLedToThisScene;
	}

	int getStonesCapturedInMTLTTS()
	{
		return stonesCapturedInMTLTTS;
	}

	/**
	 * Places what at (x, y) for who and removes the opposing chains that are left without a
	 * freedom. (-1, -1) is a pass: the same board, and no history entry.
	 */
	scene doMove(int x, int y, cross what, player who)
	{
		if (x == -1 && y == -1)
			return new scene(b, chains, history, whiteCaught, blackCaught, null, 0);

		board newBoard = new board(b);
		newBoard.setAt(x, y, what);

		List<chainpiece> newWhiteCaught = new ArrayList<chainpiece>(whiteCaught);
		List<chainpiece> newBlackCaught = new ArrayList<chainpiece>(blackCaught);
		int captured = 0;

		// An opposing chain next to (x, y) whose only freedom was (x, y) has none left now.
		for(chain current : Brain.getConnectedChains(chains, x, y, Stop.opponentColor(who)))
		{
			if (current.getFreedoms().size() != 1)
				continue;

			List<chainpiece> caught = (current.getColor() == player.white) ? newWhiteCaught : newBlackCaught;
			for(chainpiece piece : current.getList())
			{
				newBoard.setAt(piece.getX(), piece.getY(), cross.empty);
				caught.add(piece);
				captured++;
			}
		}

		List<History> newHistory = new ArrayList<History>(history);
		newHistory.add(new History(x, y, who, newBoard));

		return new scene(newBoard, findChains(newBoard), newHistory, newWhiteCaught, newBlackCaught, new chainpiece(x, y), captured);
	}

	private static List<chain> findChains(board b)
	{
		List<chain> found = new ArrayList<chain>();
		boolean [] taken = new boolean[b.getNFields()];
		int dim = b.getDimensions();

		for(int index=0; index<b.getNFields(); index++)
		{
			if (b.getAt(index) != cross.empty && !taken[index])
				found.add(new chain(b, index % dim, index / dim, taken));
		}

		return found;
	}

	/**
	 * A fresh grid for who, each cell valid when Brain.isValidMove allows the move.
	 */
	void initSelectedMoves(player who)
	{
		cross what = (who == player.white) ? cross.white : cross.black;
		int dim = b.getDimensions();
		SelectedMove [][] grid = new SelectedMove[dim][dim];

		for(int y=0; y<dim; y++)
		{
			for(int x=0; x<dim; x++)
				grid[x][y] = new SelectedMove(Brain.isValidMove(b, chains, x, y, what), x, y);
		}

		if (who == player.white)
			selectedMovesWhite = grid;
		else
			selectedMovesBlack = grid;
	}

	SelectedMove [][] getSelectedMoves(player who)
	{
		return (who == player.white) ? selectedMovesWhite : selectedMovesBlack;
	}

	/**
	 * The engine's choice for who, or null for a pass.
	 */
	SelectedMove decideMove(player who, boolean random_allowed, boolean deep, double thinkTime, List<Output> outputs, int moveNr) throws InterruptedException
	{
		initSelectedMoves(who);

		return Brain.decideMove(getSelectedMoves(who), this, who, random_allowed, deep, thinkTime, outputs, moveNr);
	}

	/**
	 * Lets go of this scene's grids and of the after-move scenes cached in them.
	 */
	void destructor()
	{
		for(SelectedMove [][] grid : new SelectedMove[][][] { selectedMovesWhite, selectedMovesBlack })
		{
			if (grid == null)
				continue;

			for(SelectedMove [] column : grid)
			{
				for(SelectedMove sm : column)
				{
					if (sm.getSceneAfterMoveNoCalc() != null)
						sm.getSceneAfterMoveNoCalc().destructor();
				}
			}
		}

		selectedMovesWhite = selectedMovesBlack = null;
	}
}
