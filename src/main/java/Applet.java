/*
 * Runs a game against the engine inside a Swing applet, with the board shown as text and moves
 * typed into a field. init builds the scene and widgets and creates the game thread, start
 * launches it, and run alternates turns. On the user's turn run waits on the available semaphore
 * until actionPerformed accepts a move; on the engine's turn it asks the scene for one. paint and
 * run both redraw through showBoard under the drawingBoard semaphore, so their full redraws never
 * overlap. currentScene, the pending-move fields and lastMoveByEngine are shared between the game
 * thread and the Swing event thread.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.JApplet;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Applet extends JApplet implements Runnable, ActionListener
{
	Thread gameThread;
	scene currentScene;
	String lastMoveByEngine = "";
	/**
	 * -2 marks no usable move and -1 marks a pass; any other value is a 0-based board coordinate.
	 */
	int nextMoveX = -2, nextMoveY = -2;
	boolean nextMoveValid = false;
	JTextField typingArea;
	JTextArea textArea;
	/**
	 * Handshake for user input: run takes the single permit, then blocks on a second acquire until
	 * actionPerformed releases one after accepting a move.
	 */
	Semaphore available = new Semaphore(1, true);
	Semaphore drawingBoard = new Semaphore(1, true);
	/**
	 * The user plays black and black moves first, so the first turn waits for typed input.
	 */
	player user = player.black, currentPlayer = player.black;

	/**
	 * Runs on the event thread only while run has registered this as a listener. It releases
	 * available only for a pass or for an in-range move on an empty point, so any other entry
	 * leaves run waiting for another line.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		String keyboardBuffer = typingArea.getText();
		typingArea.setText("");
		if (keyboardBuffer.equals("pass") || keyboardBuffer.equals("PASS"))
		{
			System.out.println("pass");
			nextMoveX = nextMoveY = -1;
			nextMoveValid = true;
			available.release();
			System.out.println("move valid");
		}
		else
		if (keyboardBuffer.length() >= 2 && currentScene != null)
		{
			String moveString = keyboardBuffer;
			int d = currentScene.getBoard().getDimensions();

			// Columns are letters with the ninth letter skipped, as in genMoveString. "C4" gives
			// 'C'-'a' < 0, so the column is 'C'-'A' = 2 and y = 4 - 1 = 3; "j5" gives 9, which
			// drops to 8.
			nextMoveX = moveString.charAt(0) - 'a';
			if (nextMoveX < 0)
				nextMoveX = moveString.charAt(0) - 'A';
			if (nextMoveX >= 8)
				nextMoveX--;

			nextMoveY = new Integer(moveString.substring(1)).intValue() - 1;

			if ((nextMoveX < 0 || nextMoveX >= d) || (nextMoveY < 0 || nextMoveY >= d))
				nextMoveX = nextMoveY = -2;
			else
			{
				if (currentScene.getBoard().getAt(nextMoveX, nextMoveY) == cross.empty)
				{
					nextMoveValid = true;
					available.release();
					System.out.println("move valid");
				}
			}
		}
	}

	/**
	 * Rewrites the whole text area: the banner, the board lines from console.genBoard, the
	 * engine's last move once it has made one, then a prompt for whoever moves next.
	 */
	void showBoard(scene theScene)
	{
		board b = theScene.getBoard();
		List<String> list = console.genBoard(b, true);

		textArea.setText(null);
		textArea.append("Stop v" + Version.getVersion() + ", (C) 2009-2015\n" + "by stop-author@mail.example\n");

		for(String current : list)
			textArea.append(current + "\n");

		if (lastMoveByEngine.equals("") == false) {
			textArea.append("Last move by Stop: " + lastMoveByEngine + "\n");
		}
		typingArea.requestFocus();

		// The prompt is left off while a validated move is still waiting for run to apply it.
		if (currentPlayer == user) {
			if (nextMoveValid == false)
				textArea.append("Your move:");
		}
		else
			textArea.append("Thinking...");
	} 

	public void paint(Graphics g) {
		super.paint(g);
		try {

			// Shares the lock with run, so a repaint never interleaves its output with the game
			// thread's redraw.
			drawingBoard.acquire();

			showBoard(currentScene);

			drawingBoard.release();

		} catch (Exception exc) {
			textArea.setText(null);
			textArea.append("Error: " + exc);
		}
	}

	public String getAppletInfo() {
		return "Stop v" + Version.getVersion() + ", (C) stop-author@mail.example";
	}

	public void init() {
		Stop.initRandom();
		currentScene = new scene(9, false);

		getContentPane().setLayout(new BorderLayout());

		int windowWidth = getSize().width;
		int windowHeight = getSize().height;
		int characterSize = 11;
		Font f = new Font("Courier", Font.PLAIN, characterSize);
		// The text grid is sized from the applet's pixel size at 11 pixels per character; for
		// example, 440 pixels wide gives 40 columns, one fewer for the text area.
		int nCharsWidth = windowWidth / characterSize;
		int nCharsHeight = windowHeight / characterSize;
		System.out.println("window width: " + windowWidth + ", window height: " + windowHeight);
		System.out.println("# chars width: " + nCharsWidth + ", # chars height: " + nCharsHeight);
		textArea = new JTextArea(nCharsHeight - 1, nCharsWidth - 1);
		textArea.setEditable(false);
		textArea.setFont(f);
		getContentPane().add(textArea, BorderLayout.CENTER);

		typingArea = new JTextField(nCharsWidth);
		typingArea.setFont(f);
		getContentPane().add(typingArea, BorderLayout.SOUTH);
		typingArea.requestFocus();

		// The thread is only created here and start launches it, so run never executes before the
		// widgets exist.
		if (gameThread == null)
			gameThread = new Thread(this);
	}

  public void run()
  {
	// Loops until stop() clears gameThread.
	while (gameThread != null)
	{
		try {
			drawingBoard.acquire();
			showBoard(currentScene);
			drawingBoard.release();

			if (currentPlayer == user)
			{
				// wait for user to input data
				System.out.println("acquire & addlistener");
				// This first acquire takes the only permit, so the second acquire blocks until
				// actionPerformed releases after a valid entry. The listener is attached only in
				// between, so typing outside the user's turn is ignored. The final release
				// restores the permit for the next turn.
				available.acquire();

				typingArea.addActionListener(this);
				System.out.println("acquire-2");
				available.acquire();
				System.out.println("remove & release");
				typingArea.removeActionListener(this);
				available.release();

				if (nextMoveValid == true)
				{
					// Stone color follows currentPlayer: white for white, black otherwise.
					currentScene = currentScene.doMove(nextMoveX, nextMoveY, (currentPlayer == player.white ? cross.white : cross.black), currentPlayer);

					nextMoveValid = false;

					System.out.println("Did user move");
					textArea.append(Statics.genMoveString(nextMoveX, nextMoveY) + "\n");
				}
			}
			else
			{
				System.out.println("computer calculating");
				// A null selection is treated as a pass: the scene is left unchanged and the text
				// shows pass.
				SelectedMove selectedMove = currentScene.decideMove(currentPlayer, true, true, 1.0, new ArrayList<>(), 0);
				String moveStr = "pass";
				if (selectedMove != null)
				{
					int x = selectedMove.getX();
					int y = selectedMove.getY();
					moveStr = Statics.genMoveString(x, y);
					System.out.println("My move: " + moveStr);
					scene oldScene = currentScene;
					currentScene = currentScene.doMove(x, y, (currentPlayer == player.white ? cross.white : cross.black), currentPlayer);
					// The previous scene is torn down only after doMove has built the new one from
					// it.
					oldScene.destructor();
					oldScene = null;
				}
				System.out.println("finished");
				textArea.append("\nSelected move: " + moveStr + "\n");
				lastMoveByEngine = moveStr;
			}

			// Turns alternate after every completed iteration, whether the move was a stone or a
			// pass.
			if (currentPlayer == player.white)
				currentPlayer = player.black;
			else
				currentPlayer = player.white;
		} catch(InterruptedException e) {
			// An interruption, such as the one stop sends while run is blocked in acquire,
			// destroys the applet and exits the JVM with status 127. Other exceptions print their
			// details and stack trace, then do the same.
			System.out.println("User probably closed window");
			destroy();
			System.exit(127);
		} catch(Exception e) {
			System.out.println("Exception: " + e);
			System.out.println("Details: " + e.getMessage());

			System.out.println("Stack-trace:");
			for(StackTraceElement ste : e.getStackTrace())
				System.out.println(" " + ste.getClassName() + ", " + ste.getFileName() + ", " + ste.getLineNumber() + ", " + ste.getMethodName() + ", " + (ste.isNativeMethod() ? "is native method" : "NOT a native method"));

			destroy();
			System.exit(127);
		}
	}
  }

  public void start() {
    if (gameThread != null)
      gameThread.start();
  }

	/**
	 * gameThread is cleared before the interrupt so the woken loop exits instead of starting another
	 * turn.
	 */
	public void stop() {
		Thread copy = gameThread;
		gameThread = null;
		copy.interrupt();
	}
}
