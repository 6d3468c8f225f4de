/*
 * Renders a board position to an image, with the engine's scored candidate moves overlaid as
 * colored discs. Subclasses turn each image into output such as video frames: emitBoard is the
 * per-position hook and close finishes the output, while drawBoard does the drawing they share.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

abstract class Output
{
	public Output()
	{
	}

	public abstract void close() throws IOException;

	public abstract void emitBoard(int moveNr, board b,  SelectedMove [][]sm, chainpiece selected, player thisColor) throws IOException;

	public BufferedImage drawBoard(int moveNr, board b,  SelectedMove [][]sm, chainpiece selected, player thisColor)
	{
		int dim = b.getDimensions();
                int left = 25, right = 25, up = 25, down = 25;
		int stoneSize = 25;
		int halfStone = stoneSize / 2;

		// The grid uses 25 pixels per point plus a 25-pixel margin on each side. A 9x9 board spans
		// 275 pixels and fits the fixed 352x288 image; larger boards use 800x600.
		int width = ((b.getDimensions()) * stoneSize) + (left + right);
		int height = ((b.getDimensions()) * stoneSize) + (up + down);
		BufferedImage output = null;
		if (dim <= 9)
			output=new BufferedImage(8 * 44, 288, BufferedImage.TYPE_INT_RGB);
		else
			output=new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);

		Graphics2D g = output.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		if (dim <= 9)
			g.fillRect(0, 0, 8 * 44, 288);
		else
			g.fillRect(0, 0, 800, 600);

		// Builds a 512-entry palette. Entries 0-449 keep red 16 and blue at 128 or 132 while green
		// climbs from 0 to 255 (entry 449: ri = 510, green 255). Entries 450-511 keep green and
		// blue at 16 while red rises from 128 to 219.
		Color [] pal = new Color[512];
		for(int rii = 0; rii < 450; rii++)
		{
			int ri = (int)(rii * 1.137777777777777777);
			int r_val = 16;
			int g_val = ri >> 1;
			int b_val = 128 + 4 * (ri & 1);
			pal[rii] = new Color((r_val << 16) + (g_val << 8) + (b_val << 0));
		}
		for(int rii = 450; rii < 512; rii++)
		{
			int ri = (int)((rii - 450) * 1.5);
			int r_val = 128 + ri;
			int g_val = 16;
			int b_val = 16;
			pal[rii] = new Color((r_val << 16) + (g_val << 8) + (b_val << 0));
		}

// bord lijnen
		g.setColor(Color.BLACK);
		for(int d=0; d<dim; d++)
		{
			// Each line stops at width - right - stoneSize, which is left + (dim-1)*25, so lines
			// end on the last intersection; on a 9x9 board they run from 25 to 225.
			g.drawLine(left, up + d * stoneSize, width - right - stoneSize, up + d * stoneSize);
			g.drawLine(left + d * stoneSize, up, left + d * stoneSize, height - down - stoneSize);
		}

// foto-nummer
		String moveStr = moveNr + ". ";

		if (selected != null)
			moveStr += Statics.genMoveString(selected.getX(), selected.getY());
		else
			moveStr += "pass";

		moveStr += " " + thisColor;

		Font font = new Font("Arial", Font.PLAIN, 27);
		g.setFont(font);
		if (dim <= 9)
			g.drawString(moveStr, 10, 262);
		else
			g.drawString(moveStr, 10, 575);

		font = new Font("Arial", Font.PLAIN, 10);
		g.setFont(font);
		g.drawString("Stop v" + Version.getVersion() + ", (C) stop-author@mail.example", 10, 9);

// stenen
		for(int y=0; y<dim; y++)
		{
			for(int x=0; x<dim; x++)
			{
				cross c = b.getAt(x, y);
				if (c == cross.white)
					g.setColor(Color.WHITE);
				else
					g.setColor(Color.BLACK);

				if (c == cross.white || c == cross.black)
				{
					// Discs are centered on intersections, with y=0 on the top row; empty points
					// draw nothing.
					g.fillOval(left + x * stoneSize - halfStone, up + y * stoneSize - halfStone, stoneSize, stoneSize);
					g.setColor(Color.BLACK);
					g.drawOval(left + x * stoneSize - halfStone, up + y * stoneSize - halfStone, stoneSize, stoneSize);
				}
			}
		}

// "beste zetten"
		double max_val = -999999999999.0;
		double min_val = -max_val;

		// Only legal moves that received at least one score set the color range, so unscored
		// points do not stretch it.
		for(int y=0; y<dim; y++)
		{
			for(int x=0; x<dim; x++)
			{
				if (sm[x][y].isValidMove() == true)
				{
					if (sm[x][y].getCount() != 0)
					{
						max_val = Math.max(max_val, sm[x][y].getValue());
						min_val = Math.min(min_val, sm[x][y].getValue());
					}
				}
			}
		}

		for(int y=0; y<dim; y++)
		{
			for(int x=0; x<dim; x++)
			{
				if (sm[x][y].isValidMove() == true)
				{
					if (sm[x][y].getCount() != 0)
					{
						if (selected != null && x == selected.getX() && y == selected.getY())
							g.setColor(Color.GRAY);
						else
						{
							double cur_val = sm[x][y].getValue();
							// Values map linearly onto the palette, the lowest to entry 0 and the
							// highest to 511. If every scored move has the same value, the
							// division is 0/0; NaN casts to 0, so all of them get entry 0. The
							// selected move is drawn gray instead.
							double val_norm = (cur_val - min_val) / (max_val - min_val);
							int pal_index = (int)(val_norm * 511.0);
							if (pal_index < 0)
								pal_index = 0;
							if (pal_index > 511)
								pal_index = 511;
							g.setColor(pal[pal_index]);
						}

						g.fillOval(left + x * stoneSize - halfStone, up + y * stoneSize - halfStone, stoneSize, stoneSize);
						g.setColor(Color.BLACK);
						g.drawOval(left + x * stoneSize - halfStone, up + y * stoneSize - halfStone, stoneSize, stoneSize);
					}
				}
			}
		}

		return output;
	}
}
