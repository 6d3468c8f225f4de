import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class OutputAvi extends Output
{
	private File f;
	
	public OutputAvi(String file) throws FileNotFoundException, IOException
	{
		super();

		// Only the path is stored; nothing on disk is touched when this object is built.
		f = new File(file);
	}

	public void close() throws IOException
	{
	}

	public void emitBoard(int moveNr, board b,  SelectedMove [][]sm, chainpiece selected, player selColor) throws IOException
	{
	}
}
