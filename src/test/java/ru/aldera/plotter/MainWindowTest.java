/*
 * Drives MainWindow the way a user would: it fills the text fields, checkboxes and colour boxes,
 * clicks a button on the event thread, then finds the window that opens. Plots are painted
 * off-screen into an image, while the 3D windows are read from a screen capture. Pixel checks
 * accept a match within two pixels and a colour difference below 40 per channel. Every test
 * disposes all windows afterwards, because Windows.find returns the first showing window of a
 * type.
 */
package ru.aldera.plotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MainWindowTest {

	@After
	public void close() {
		Windows.closeAll();
	}

	/**
	 * Waits until the click's handler has run on the event thread, then polls for about ten
	 * seconds for a showing Plotter, returning null if none appears.
	 */
	static Plotter plot(MainWindow w) throws Exception {
		SwingUtilities.invokeAndWait(w.jb1::doClick);
		return Windows.find(Plotter.class);
	}

	@Test
	public void plotItDrawsEachFunctionInItsColourWithTheLegend() throws Exception {
		MainWindow w = new MainWindow(new String[0]);
		w.jtf[0].setText("sin(x)");
		w.jcolors[0].setSelectedItem("BLUE");
		w.jtf[1].setText("x^2/10");
		w.jcolors[1].setSelectedItem("MAGENTA");
		Plotter p = plot(w);
		BufferedImage img = Windows.paint(p);
		assertTrue(Windows.colourNear(img, p.Rx(2), p.Ry(Math.sin(2)), Color.BLUE));
		assertTrue(Windows.colourNear(img, p.Rx(-5), p.Ry(2.5), Color.MAGENTA));
		// At x=-5 the sine value is about 0.96 and x^2/10 is 2.5, so magenta there would mean the
		// colours were mixed up.
		assertFalse(Windows.colourNear(img, p.Rx(-5), p.Ry(Math.sin(-5)), Color.MAGENTA));
		// With the legend on, the pixel five in from the bottom-right corner must be the legend's
		// background.
		assertEquals(Plotter.LEGEND_BACKGROUND_COLOR, new Color(img.getRGB(p.getWidth() - 5, p.getHeight() - 5)));
	}

	@Test
	public void config2DReachesThePlotAndBadNumbersFallBack() throws Exception {
		MainWindow w = new MainWindow(new String[0]);
		w.jtf[0].setText("x");
		w.jtfl.setText("-2");
		w.jtfr.setText("3");
		w.jtfd.setText("-1");
		w.jtfu.setText("4");
		// jtfdd holds text that is not a number, so DLR is expected to fall back to 0.001 rather
		// than fail.
		w.jtfdd.setText("abc");
		w.jchlegend.setSelected(false);
		Plotter p = plot(w);
		assertEquals(-2, p.LEFT, 0);
		assertEquals(3, p.RIGHT, 0);
		assertEquals(-1, p.DOWN, 0);
		assertEquals(4, p.UP, 0);
		assertEquals(0.001, p.DLR, 0);
		BufferedImage img = Windows.paint(p);
		// With jchlegend cleared, the same corner shows the plain background.
		assertEquals(Plotter.BACKGROUND_COLOR, new Color(img.getRGB(p.getWidth() - 5, p.getHeight() - 5)));
	}

	@Test
	public void parametricFunctionIsDrawnAsACurve() throws Exception {
		MainWindow w = new MainWindow(new String[0]);
		w.jtf[0].setText("cos(x);sin(x)");
		w.jchparameter.setSelected(true);
		Plotter p = plot(w);
		BufferedImage img = Windows.paint(p);
		// cos(x);sin(x) traces the unit circle, so (1,0) and (0,-1) lie on it, drawn in green
		// although no colour was chosen, while the centre (0,0) stays clear.
		assertTrue(Windows.colourNear(img, p.Rx(1), p.Ry(0), Color.GREEN));
		assertTrue(Windows.colourNear(img, p.Rx(0), p.Ry(-1), Color.GREEN));
		assertFalse(Windows.colourNear(img, p.Rx(0), p.Ry(0), Color.GREEN));
	}

	@Test
	public void wrongFunctionOpensTheErrorDialogAndNoPlot() throws Exception {
		MainWindow w = new MainWindow(new String[0]);
		for (String wrong : new String[] { "sin(", "foo(x)" }) {
			w.jtf[0].setText(wrong);
			// The click is queued without waiting, so this thread stays free to find and dismiss
			// the dialog it opens.
			SwingUtilities.invokeLater(w.jb1::doClick);
			JDialog d = Windows.find(JDialog.class);
			assertEquals("Error", d.getTitle());
			assertEquals(wrong + " - wrong function", ((JLabel) d.getContentPane().getComponent(0)).getText());
			SwingUtilities.invokeAndWait(d.getRootPane().getDefaultButton()::doClick);
			// An empty task run with invokeAndWait lets the event queue finish handling the
			// dismissal before visibility is checked.
			SwingUtilities.invokeAndWait(() -> {});
			assertFalse(d.isShowing());
			assertFalse(Arrays.stream(Window.getWindows()).anyMatch(p -> p instanceof Plotter && p.isShowing()));
		}
	}

	@Test
	public void logTabShowsStandardError() throws Exception {
		MainWindow w = new MainWindow(new String[0]);
		// The constructor must already route System.err into jtalog for a line printed afterwards
		// to appear there.
		System.err.println("written to the log");
		assertTrue(w.jtalog.getText().contains("written to the log"));
	}

	@Test
	public void goPlotsTheArgumentsAndClosesTheMainWindow() throws Exception {
		// "go" is not a function: the earlier arguments fill jtf, then the window plots them and
		// disposes itself.
		MainWindow w = new MainWindow(new String[] { "sin(x)", "x^2/10", "go" });
		assertEquals("x^2/10", w.jtf[1].getText());
		assertFalse(w.isDisplayable());
		Plotter p = Windows.find(Plotter.class);
		assertEquals(2, p.func.length);
		assertEquals("sin(x)", p.func[0].originalName);
		// The second function gets red with no colour chosen.
		assertEquals(Color.RED, p.func[1].color);
	}

	@Test
	public void go3dOpensThe3DPlotInTheFunctionsColour() throws Exception {
		MainWindow w = new MainWindow(new String[] { "sin(x)*cos(y)", "go3d" });
		assertFalse(w.isDisplayable());
		assertTrue(Windows.shows(Windows.find(Plotter3D.class), Color.GREEN));
		MainWindow many = new MainWindow(new String[0]);
		for (int i = 0; i < 4; ++i)
			many.jtf[i].setText("x*y");
		many.jtfl.setText("-30");
		many.jtfr.setText("30");
		many.jtfd.setText("-10");
		many.jtfu.setText("10");
		SwingUtilities.invokeAndWait(many.jb3d::doClick);
		// The go3d window is still showing, so jb3d must add exactly one Plotter3D for all four
		// fields.
		assertEquals(2, Arrays.stream(Window.getWindows()).filter(p -> p instanceof Plotter3D && p.isShowing()).count());
	}
}
