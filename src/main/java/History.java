/**
 * One stone played: where, by whom, and the position after it.
 */
final class History
{
	private final int x, y;
	private final player color;
	private final board b;

	History(int x, int y, player color, board b)
	{
		this.x = x;
		this.y = y;
		this.color = color;
		this.b = b;
	}

	int getX()
	{
		return x;
	}

	int getY()
	{
		return y;
	}

	player getColor()
	{
		return color;
	}

	board getBoard()
	{
		return b;
	}
}
