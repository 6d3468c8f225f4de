/**
 * Collects one adder's scores on a board-sized grid, then adds them into a matching SelectedMove
 * grid. set keeps the largest value written to a point and add sums them; in both cases the first
 * write simply stores the value. commit scales each written point by the BrainSettings factor
 * named by the adder.
 */
final class MaxField
{
	static BrainSettings settings;

	final int size;
	double [][]fields;
	boolean [][]set;

	static void setBrainSettings(String file) throws Exception
	{
		settings = new BrainSettings(file);
	}

	MaxField(board b)
	{
		size = b.getDimensions();

		fields = new double[size][size];
		set = new boolean[size][size];

		if (settings == null)
			settings = new BrainSettings();
	}

	void set(int x, int y, double value)
	{
		if (set[x][y])
			fields[x][y] = Math.max(fields[x][y], value);
		else
		{
			fields[x][y] = value;
			set[x][y] = true;
		}
	}

	void add(int x, int y, double value)
	{
		if (set[x][y])
			fields[x][y] += value;
		else
		{
			fields[x][y] = value;
			set[x][y] = true;
		}
	}

	void commit(SelectedMove [][]sm, String adder)
	{
		double scaler = settings.getValue(adder);

		for(int y=0; y<size; y++)
		{
			for(int x=0; x<size; x++)
			{
				if (set[x][y])
					sm[x][y].addToValue(adder, fields[x][y] * scaler);
			}
		}
	}
}
