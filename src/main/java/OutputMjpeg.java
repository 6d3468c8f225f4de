import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes each emitted board as one JPEG frame, appended in order to one file.
 */
class OutputMjpeg extends Output
{
	private FileOutputStream stream;

	public OutputMjpeg(String file) throws FileNotFoundException
	{
		super();

		stream = new FileOutputStream(file);
	}

	public void close() throws IOException
	{
		stream.close();
	}

	public void emitBoard(int moveNr, board b,  SelectedMove [][]sm, chainpiece selected, player thisColor) throws IOException
	{
		// ImageIO closes only its own wrapper, so the file stays open for the next frame.
		ImageIO.write(drawBoard(moveNr, b, sm, selected, thisColor), "jpg", stream);
	}
}
