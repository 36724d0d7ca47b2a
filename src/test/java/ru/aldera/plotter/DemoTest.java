/*
 * Runs each demo's main method, then finds the window it opens and checks it: the 2D plot holds
 * four functions, and the 3D canvas shows orange on screen.
 */
package ru.aldera.plotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.After;
import org.junit.Test;

public class DemoTest {

	/**
	 * Disposing every window keeps later searches from finding this test's windows.
	 */
	@After
	public void close() {
		Windows.closeAll();
	}

	@Test
	public void plotterDemoPlotsItsFourFunctions() throws Exception {
		Plotter.main(new String[0]);
		Plotter p = Windows.find(Plotter.class);
		assertEquals(4, p.func.length);
		assertEquals("tg(x)", p.func[3].originalName);
		assertTrue(Windows.colourNear(Windows.paint(p), p.Rx(3), p.Ry(Math.sin(3)), p.func[1].color));
	}

	@Test
	public void plotter3DDemoShowsItsPlot() throws Exception {
		Plotter3D.main(new String[0]);
		assertTrue(Windows.shows(Windows.find(Plotter3D.class), Color.ORANGE));
	}
}
