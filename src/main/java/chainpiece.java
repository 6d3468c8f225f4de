/**
 * One intersection, by its zero-based coordinates.
 */
final class chainpiece
{
	private final int x, y;

	chainpiece(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	int getX()
	{
		return x;
	}

	int getY()
	{
		return y;
	}
}
