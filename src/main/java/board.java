import java.util.Arrays;

/**
 * A square grid of crosses; the flat index of (x, y) is y * dimension + x.
 */
final class board
{
	private final int dimension;
	private final cross [] fields;

	/**
	 * An empty board of dimension by dimension.
	 */
	board(int dimension)
	{
		this.dimension = dimension;
		fields = new cross[dimension * dimension];
		Arrays.fill(fields, cross.empty);
	}

	board(board other)
	{
		dimension = other.dimension;
		fields = other.fields.clone();
	}

	int getDimensions()
	{
		return dimension;
	}

	int getNFields()
	{
		return fields.length;
	}

	cross getAt(int x, int y)
	{
		return fields[y * dimension + x];
	}

	cross getAt(int index)
	{
		return fields[index];
	}

	/**
	 * Only scene calls this, on a board that it has not handed out yet.
	 */
	void setAt(int x, int y, cross what)
	{
		fields[y * dimension + x] = what;
	}

	int countObjects(cross what)
	{
		return Brain.countByColor(this, what);
	}

	int countObjectsAroundXYOfType(int x, int y, cross what)
	{
		return Brain.countTypePiecesAroundXY(this, x, y, what);
	}

	/**
	 * Equal positions give equal values, in every run.
	 */
	int getHash()
	{
		int hash = dimension;

		for(cross c : fields)
			hash = hash * 31 + c.ordinal();

		return hash;
	}

	@Override
	public int hashCode()
	{
		return getHash();
	}

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof board))
			return false;

		board o = (board)other;
		return dimension == o.dimension && Arrays.equals(fields, o.fields);
	}
}
