/*
 * Loads per-adder scaling factors from a text file and hands them out by name, returning a neutral
 * 1.0 for any name not loaded.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

class BrainSettings
{
	private class BrainSettingsSetting
	{
		String name;
		double min;
		double def;
		double max;
	}

	private HashMap<String, Double[]> values = new HashMap<String, Double[]>();

	public BrainSettings()
	{
	}

	/**
	 * Each line must be a key, one space, then a number that Double can parse. The number goes
	 * into slot 1 of a three-slot array kept per key. A null path leaves the map empty.
	 */
	public BrainSettings(String brainMap) throws FileNotFoundException, IOException
	{
		if (brainMap != null)
		{
			try (BufferedReader in = new BufferedReader(new FileReader(brainMap)))
			{
				String line;

				while((line = in.readLine()) != null)
				{
					String key = null;
					Double value = null;

					int space = line.indexOf(' ');

					key = line.substring(0, space);
					assert(values.get(key) == null);

					value = new Double(line.substring(space + 1));

					Double[] prev = values.get(key);
					if (prev == null)
						prev = new Double[3];
					prev[1] = value;
					values.put(key, prev);
				}
			}
		}
	}


	public Double getValue(String key)
	{
		Double []result = values.get(key);
		if (result == null)
			return 1.0;

		return result[1];
	}
}
