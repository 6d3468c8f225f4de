/*
 * Tests the engine's choice on an empty 9x9 board with and without a brain settings file, the time
 * and playout entry of the deep search, and the MJPEG and AVI outputs, which must hold one 352 by
 * 288 frame per decision. Every test starts after Stop.initRandom and ends with MaxField.settings
 * cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import ij.ImagePlus;
import ij.plugin.AVI_Reader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EngineTest
{
	@Before
	public void seed()
	{
		Stop.initRandom();
	}

	@After
	public void defaultSettings()
	{
		// Clearing the settings keeps a file loaded by one test from steering the choices of the
		// next.
		MaxField.settings = null;
	}

	static File tempFile(String suffix) throws Exception
	{
		File f = File.createTempFile("stop", suffix);
		f.deleteOnExit();
		return f;
	}

	/**
	 * Three engine decisions on a 9x9 board, black first, handed to the outputs as the loops do;
	 * then the outputs are closed as Stop.main closes them.
	 */
	static void threeDecisions(List<Output> outputs) throws Exception
	{
		scene s = new scene(9, false);
		player who = player.black;

		// Colours alternate, so moves 1 and 3 are black and move 2 is white.
		for(int moveNr=1; moveNr<=3; moveNr++)
		{
			s = console.playEngine(s, who, false, false, 1.0, outputs, moveNr);
			who = Stop.opponentColor(who);
		}

		// Each file is closed before a test reads it back.
		for(Output o : outputs)
			o.close();
	}

	@Test
	public void brainSettingsFileChangesTheChoice() throws Exception
	{
		SelectedMove usual = new scene(9, false).decideMove(player.black, false, false, 1.0, new ArrayList<Output>(), 1);

		File settings = tempFile(".map");
		Files.write(settings.toPath(), "f14 -1\nf21 1.0\n".getBytes("UTF-8"));
		MaxField.setBrainSettings(settings.getPath());

		SelectedMove weighed = new scene(9, false).decideMove(player.black, false, false, 1.0, new ArrayList<Output>(), 1);

		// The usual choice must not be the corner, or the settings file would prove nothing.
		assertNotEquals(Arrays.asList(0, 0), Arrays.asList(usual.getX(), usual.getY()));
		// A corner has two freedoms, which f14 scores -2: weighed -1, it is the best move now.
		assertEquals(Arrays.asList(0, 0), Arrays.asList(weighed.getX(), weighed.getY()));
	}

	@Test
	public void deepAddsPlayoutResults() throws Exception
	{
		long t0 = System.currentTimeMillis();
		SelectedMove chosen = new scene(3, false).decideMove(player.black, false, true, 0.5, new ArrayList<Output>(), 1);

		// With half a second of thinking time, the deep search must take at least 350 ms, which
		// leaves a margin.
		assertTrue(System.currentTimeMillis() - t0 >= 350);
		assertTrue(chosen.dump(), chosen.dump().contains("f50=>"));
	}

	@Test
	public void mjpegHasOneJpegFramePerDecision() throws Exception
	{
		File f = tempFile(".mjpeg");
		threeDecisions(new ArrayList<Output>(Arrays.asList(new OutputMjpeg(f.getPath()))));

		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		int frames = 0;
		try (ImageInputStream in = ImageIO.createImageInputStream(f))
		{
			// Each pass hands the reader the stream at its current position, so the next read
			// decodes the next appended frame; the loop stops when no bytes are left.
			while (in.length() - in.getStreamPosition() > 0)
			{
				reader.setInput(in);
				BufferedImage frame = reader.read(0);
				assertEquals(352, frame.getWidth());
				assertEquals(288, frame.getHeight());
				frames++;
			}
		}
		assertEquals(3, frames);
	}

	@Test
	public void aviHasOneFramePerDecision() throws Exception
	{
		File f = tempFile(".avi");
		threeDecisions(new ArrayList<Output>(Arrays.asList(new OutputAvi(f.getPath()))));

		// ImageJ loads the frames as a stack, one slice per frame.
		ImagePlus video = AVI_Reader.open(f.getPath(), false);
		assertEquals(3, video.getStackSize());
		assertEquals(352, video.getWidth());
		assertEquals(288, video.getHeight());
	}
}
