/*
 * Accumulates one candidate move's score from named contributions and caches the scene that
 * results from playing it. Each addToValue adds to the total, counts the call, tallies its sign
 * and records the adder for dump.
 */
import java.util.ArrayList;
import java.util.List;

final class SelectedMove
{
	double value;
	int count = 0;
	int dec = 0, inc = 0;
	scene afterMove = null;

	List<String> adders = new ArrayList<String>();

	boolean isValid;

	final int x, y;

	SelectedMove(boolean isValid, int x, int y)
	{
		this.isValid = isValid;
		this.x = x;
		this.y = y;
	}

	void invalidate()
	{
		isValid = false;
	}

	int getX()
	{
		return x;
	}

	int getY()
	{
		return y;
	}

	private void addAdder(String adder, Double value)
	{
		adders.add(adder + "=>" + value.toString());
	}

	boolean isValidMove()
	{
		return isValid;
	}

	/**
	 * A zero contribution raises count but neither inc nor dec.
	 */
	void addToValue(String adder, double value)
	{
		this.value += value;

		count ++;

		if (value < 0.0)
			dec++;
		else
		if (value > 0.0)
			inc++;

		addAdder(adder, value);
	}

	int getInc()
	{
		return inc;
	}

	int getDec()
	{
		return dec;
	}

	int getCount()
	{
		return count;
	}

	double getValue()
	{
		return value;
	}

	scene getSceneAfterMoveNoCalc()
	{
		return afterMove;
	}

	/**
	 * Computes the resulting scene once; later calls return the cached scene whatever arguments
	 * they pass.
	 */
	scene getSceneAfterMove(scene curScene, int x, int y, player myColor)
	{
		if (afterMove != null)
			return afterMove;

		afterMove = curScene.doMove(x, y, (myColor == player.white ? cross.white : cross.black), myColor);

		return afterMove;
	}

	public String dump()
	{
		String output = "value: " + value + " (# inc: " + inc + ", # dec: " + dec + ")" + "Chosen by: ";
		for(String adder : adders)
			output += adder + ", ";

		return output;
	}
}
