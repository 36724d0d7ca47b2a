/*
 * Draws 2D function graphs in a frame by sampling each function from the left to the right bound
 * every DLR units and joining successive points with lines. Rx and Ry map plot coordinates to
 * pixels and are used for the grid and the curves. The constructor copies the options into the
 * fields and recomputes the spans before showing the window, because painting reads them.
 */
package ru.aldera.plotter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.util.Vector;

import javax.swing.JFrame;

public class Plotter extends JFrame {
	private static final long serialVersionUID = -6120206218972784590L;
	Function[] func;
	public static Color LEGEND_BACKGROUND_COLOR = Color.LIGHT_GRAY;
	public static Color BACKGROUND_COLOR = Color.BLACK;
	public static Color LINES_COLOR = Color.GREEN;
	public static Color TEXT_COLOR = Color.RED;
	public static Color GRID_COLOR = Color.DARK_GRAY;
	public static Color COORDINATE_COLOR = Color.WHITE;
	/**
	 * Defaults only; the constructor replaces them from PlotterOptions.
	 */
	public boolean ISPARAM = false;
	public double LEFT = -10.0;
	public double RIGHT = 10.0;
	public double UP = 10.0;
	public double DOWN = -10.0;
	public double DLR = 0.001;
	public double LR = RIGHT - LEFT;
	public double UD = UP - DOWN;
	public boolean LEGEND = true;

	/**
	 * Linear map with LEFT at pixel 0 and RIGHT at the width: with LEFT -10, LR 20 and width 1000,
	 * x 0 gives 500.
	 */
	int Rx(double x) {
		return (int)((x-LEFT)/LR*getWidth());
	}

	/**
	 * Flipped, so UP maps to pixel 0 and DOWN to the height: with DOWN -10, UD 20 and height 800,
	 * y 0 gives 400.
	 */
	int Ry(double y) {
		return (int)((1-(y-DOWN)/UD)*getHeight());
	}

	void drawGrid(Graphics g) {
		g.setColor(COORDINATE_COLOR);
		int x0 = Rx(0);
		int y0 = Ry(0);
		// Grid lines and ticks fall on every whole unit counted from LEFT. Labels are cast to int,
		// and the exact zero point is labelled once, as 0,0, at the end.
		for (double x = LEFT; x < RIGHT; x += 1.0) {
			int x1 = Rx(x);
			g.setColor(GRID_COLOR);
			g.drawLine(x1, 0, x1, getHeight());
			g.setColor(COORDINATE_COLOR);
			g.drawLine(x1, y0-2, x1, y0+2);
			if (x != 0)
				g.drawString(""+(int)x, x1-2, y0-3);
		}
		for (double y = DOWN; y < UP; y += 1.0) {
			int y1 =Ry(y);
			g.setColor(GRID_COLOR);
			g.drawLine(0, y1, getWidth(), y1);
			g.setColor(COORDINATE_COLOR);
			g.drawLine(x0-2, y1, x0+2, y1);
			if (y != 0)
				g.drawString(""+(int)y, x0+3, y1);
		}
		g.setColor(COORDINATE_COLOR);
		g.drawLine(x0, 0, x0, getHeight());
		g.drawLine(0, y0, getWidth(), y0);
		g.drawString("0,0", x0+3, y0-3);
	}

	void drawLegend(Graphics g) {
		g.setColor(LEGEND_BACKGROUND_COLOR);
		// The box starts 100 pixels from the right edge and sits 20 pixels per function plus two
		// rows above the bottom. Each name gets its own 20-pixel row below the heading.
		g.fillRect(getSize().width-100, getSize().height-20*(func.length+2), getSize().width, getSize().height);
		g.setColor(GRID_COLOR);
		g.drawString("Legend:", getSize().width-100, getSize().height-20*(func.length+1));
		for (int j = 0; j < func.length; ++j) {
			g.setColor(func[j].color);
			g.drawString(func[j].originalName, getSize().width-100, getSize().height-20*(func.length-j));
		}
	}

	public void paint(Graphics g)
	{
			g.setColor(BACKGROUND_COLOR);
			g.fillRect(0, 0, getSize().width - 1, getSize().height - 1);
			drawGrid(g);
			g.setColor(LINES_COLOR);
			boolean valid = false;
			int x0 = 0, y0 = 0;
			for (int j = 0; j < func.length; ++j) {
				g.setColor(func[j].color);
				double x, px, y;
				// Reset for each function so that no line joins the end of one curve to the start
				// of the next.
				valid = false;
				for (x = LEFT; x < RIGHT; x += DLR) {
					if (ISPARAM) {
						// In parameter mode valueP supplies both plot coordinates for the
						// parameter value x.
						double[] p = func[j].func.valueP(x);
						px = p[0];
						y = p[1];
					} else {
						px = x;
						y = func[j].func.valueAt(px);
					}
					int x1 = Rx(px);
					int y1 = Ry(y);
					// skip segments that jump far outside the visible range
					if (valid && y < 10000*UP && y > 10000*DOWN)
						g.drawLine(x0, y0, x1, y1);
					// A point seeds the next segment only if it is a number inside the vertical
					// range. The next point may lie outside that range, but a segment is drawn
					// only if it is within ten thousand times the bounds.
					valid = !Double.isNaN(y) && !(y > UP || y < DOWN);
					x0 = x1;
					y0 = y1;
				}
			}
			if (LEGEND)
				drawLegend(g);
		}

	public Plotter(Function func[], PlotterOptions opt) throws HeadlessException {
		super("Plotter");
		LEFT = opt.left;
		RIGHT = opt.right;
		UP = opt.up;
		DOWN = opt.down;
		DLR = opt.D;
		LEGEND = opt.legend;
		ISPARAM = opt.isParameter;
		// The field initialisers computed the spans from the defaults, so they are recomputed
		// after the bounds are replaced.
		LR = RIGHT - LEFT;
		UD = UP - DOWN;
		this.func = func;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(1024, 768);
		setVisible(true);
		setState(MAXIMIZED_BOTH);
	}

	/**
	 * Demo with four expressions in randomly chosen colours and default options.
	 */
	public static void main(String av[]) {
		Vector<Function> vf = new Vector<Function>();
		vf.add(new Function("x+x^2/11.0"));
		vf.add(new Function("sin(x)"));
		vf.add(new Function("cos(x)"));
		vf.add(new Function("tg(x)"));
		new Plotter(vf.toArray(new Function[0]), new PlotterOptions());
	}

}
