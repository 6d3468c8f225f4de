import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import ij.ImagePlus;
import ij.ImageStack;
import ij.plugin.filter.AVI_Writer;
import ij.process.ColorProcessor;

class OutputAvi extends Output
{
	private File f;
	private ImageStack frames = null;
	
	public OutputAvi(String file) throws FileNotFoundException, IOException
	{
		super();

		// Only the path is stored; nothing on disk is touched when this object is built.
		f = new File(file);
	}

	/**
	 * Writes the kept frames, in order, as a JPEG-compressed AVI video; with no frames there is
	 * no video to write.
	 */
	public void close() throws IOException
	{
		if (frames != null)
			new AVI_Writer().writeImage(new ImagePlus(f.getName(), frames), f.getPath(), AVI_Writer.JPEG_COMPRESSION, 90);
	}

	public void emitBoard(int moveNr, board b,  SelectedMove [][]sm, chainpiece selected, player selColor) throws IOException
	{
		ColorProcessor frame = new ColorProcessor(drawBoard(moveNr, b, sm, selected, selColor));

		if (frames == null)
			frames = new ImageStack(frame.getWidth(), frame.getHeight());

		frames.addSlice(frame);
	}
}
