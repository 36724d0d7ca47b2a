package ru.aldera.plotter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;

/** Finds the windows that the program opens and reads the colours they show. */
class Windows {

	static <T extends Window> T find(Class<T> type) throws InterruptedException {
		// 100 tries of 100 ms give about ten seconds; if nothing shows, it returns null and the
		// caller fails on use.
		for (int tries = 0; tries < 100; ++tries) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	static void closeAll() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static BufferedImage paint(Plotter p) {
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Painting into an off-screen image reads the colours without a screen capture.
		p.paint(img.getGraphics());
		return img;
	}

	static boolean near(Color a, Color b) {
		// A tolerance of 40 per channel accepts shades close to the drawing colour, not only the
		// exact one.
		return Math.abs(a.getRed() - b.getRed()) < 40 && Math.abs(a.getGreen() - b.getGreen()) < 40
				&& Math.abs(a.getBlue() - b.getBlue()) < 40;
	}

	/** Whether the colour stands within two pixels of (x, y). */
	static boolean colourNear(BufferedImage img, int x, int y, Color c) {
		// Scans a 5×5 square, skipping pixels outside the image.
		for (int i = x - 2; i <= x + 2; ++i)
			for (int j = y - 2; j <= y + 2; ++j)
				if (i >= 0 && j >= 0 && i < img.getWidth() && j < img.getHeight() && near(new Color(img.getRGB(i, j)), c))
					return true;
		return false;
	}

	/** Whether the 3D plot's canvas, captured from the screen, shows the colour within ten seconds. */
	static boolean shows(Plotter3D p, Color c) throws Exception {
		// Takes the canvas to be the first component of the content pane.
		Component canvas = p.getContentPane().getComponent(0);
		Robot robot = new Robot();
		for (int tries = 0; tries < 20; ++tries) {
			// 20 tries of 500 ms give rendering up to ten seconds; the location is read again on
			// each try in case the window moved.
			Thread.sleep(500);
			Point at = canvas.getLocationOnScreen();
			BufferedImage img = robot.createScreenCapture(new Rectangle(at, canvas.getSize()));
			for (int x = 0; x < img.getWidth(); ++x)
				for (int y = 0; y < img.getHeight(); ++y)
					if (near(new Color(img.getRGB(x, y)), c))
						return true;
		}
		return false;
	}
}
