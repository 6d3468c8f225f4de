import java.util.ArrayList;
import java.util.List;

/**
 * One maximal group of orthogonally connected stones of one colour, with its freedoms: the
 * distinct empty crosses orthogonally next to it.
 */
final class chain
{
	private final player color;
	private final List<chainpiece> pieces = new ArrayList<chainpiece>();
	private final List<chainpiece> freedoms = new ArrayList<chainpiece>();

	/**
	 * Collects the group of the stone at (x, y) on b; taken (by flat index) marks its stones, so
	 * that the caller starts no second chain on them.
	 */
	chain(board b, int x, int y, boolean [] taken)
	{
		cross c = b.getAt(x, y);
		int dim = b.getDimensions();

		color = (c == cross.white) ? player.white : player.black;

		pieces.add(new chainpiece(x, y));
		taken[y * dim + x] = true;

		for(int index=0; index<pieces.size(); index++)
		{
			chainpiece current = pieces.get(index);

			for(chainpiece neighbour : Brain.getTypePiecesAroundXY(b, current.getX(), current.getY(), c))
			{
				int flat = neighbour.getY() * dim + neighbour.getX();
				if (!taken[flat])
				{
					taken[flat] = true;
					pieces.add(neighbour);
				}
			}

			for(chainpiece freedom : Brain.getFreedomsAtLocation(b, current.getX(), current.getY()))
				addToChainpieceListKeepUnique(freedoms, freedom.getX(), freedom.getY());
		}
	}

	static void addToChainpieceListKeepUnique(List<chainpiece> list, int x, int y)
	{
		Brain.addUniqueToChainPieceList(list, x, y);
	}

	player getColor()
	{
		return color;
	}

	List<chainpiece> getList()
	{
		return pieces;
	}

	int size()
	{
		return pieces.size();
	}

	List<chainpiece> getFreedoms()
	{
		return freedoms;
	}

	/**
	 * True when (x, y) is one of the pieces or orthogonally next to one.
	 */
	boolean doesPieceConnectToChain(int x, int y)
	{
		for(chainpiece current : pieces)
		{
			if (Math.abs(current.getX() - x) + Math.abs(current.getY() - y) <= 1)
				return true;
		}

		return false;
	}
}
