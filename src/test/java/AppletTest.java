import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class AppletTest
{
	static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception
	{
		for(int tries=0; tries<300 && !condition.getAsBoolean(); tries++)
			Thread.sleep(100);

		return condition.getAsBoolean();
	}

	/**
	 * Types text into the applet's field and presses Enter, once the game thread listens.
	 */
	static void type(Applet applet, String text) throws Exception
	{
		assertTrue(waitFor(() -> applet.typingArea.getActionListeners().length > 0));
		SwingUtilities.invokeAndWait(() -> { applet.typingArea.setText(text); applet.typingArea.postActionEvent(); });
	}

	@Test
	public void aTypedMoveIsPlayedAndTheEngineAnswers() throws Exception
	{
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());

		// The host's part: a frame of the applet's size, then init and start.
		Applet applet = new Applet();
		JFrame frame = new JFrame("Stop");
		frame.add(applet);
		applet.setSize(440, 300);
		applet.init();
		frame.setSize(440, 330);
		frame.setVisible(true);
		applet.start();

		type(applet, "z5");
		type(applet, "e5");
		assertTrue(applet.textArea.getText(), waitFor(() -> applet.textArea.getText().contains("Last move by Stop: ")));
		assertEquals(cross.black, applet.currentScene.getBoard().getAt(4, 4));

		// An occupied cross is not taken: the game waits for another entry.
		type(applet, "E5");
		Thread.sleep(500);
		assertEquals(player.black, applet.currentPlayer);
		assertEquals(2, applet.currentScene.getHistory().size());

		// A window that is exposed again paints the applet whole, its entry field included.
		BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_ARGB);
		SwingUtilities.invokeAndWait(() -> applet.paint(image.getGraphics()));
		Point field = SwingUtilities.convertPoint(applet.typingArea, 2, 2, applet);
		assertTrue(image.getRGB(field.x, field.y) != 0);
		frame.dispose();
	}
}
