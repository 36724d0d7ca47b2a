/*
 * Builds the main Swing window where up to ten expressions are typed, each with a colour chosen by
 * name, next to a tab of plot ranges and flags. Pressing a button, or Enter in a function field,
 * runs actionPerformed. It parses the non-empty fields into Function objects, probes each one,
 * packs the range fields into PlotterOptions and opens a 2D or 3D plot window. Standard error is
 * redirected into the Log tab, so stack traces printed by later failures show up there.
 * Command-line arguments fill the fields in order, and the words go or go3d trigger a plot as if
 * the matching button had been pressed.
 */
package ru.aldera.plotter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class MainWindow extends JFrame implements ActionListener {
	private static final long serialVersionUID = 3663544565556057071L;

	public static final boolean DEBUG = false;
	/**
	 * Name and colour pairs; the static block splits them into the combo-box labels and the lookup
	 * map used when plotting.
	 */
	public static final Object[][] colors = {
		{"GREEN", Color.GREEN},
		{"RED", Color.RED},
		{"ORANGE", Color.ORANGE},
		{"BLUE", Color.BLUE},
		{"CYAN", Color.CYAN},
		{"MAGENTA", Color.MAGENTA},
		{"PINK", Color.PINK},
		{"WHITE", Color.WHITE},
		{"YELLOW", Color.YELLOW}
	};
	public static String scolors[] = new String[colors.length];
	public static Map<String, Color> ccolors = new TreeMap<String, Color>();
	JTextField jtf[];
	JTextField jtf3d;
	JComboBox jcolors[];
	JComboBox jcolor3d;
	JTextField jtfl;
	JTextField jtfr;
	JTextField jtfu;
	JTextField jtfd;
	JTextField jtfdd;
	JCheckBox jchlegend;
	JCheckBox jchparameter;
	JButton jb1;
	JButton jb2;
	JButton jb3d;
	JTextArea jtalog;
	public static final int FIELDS = 10;

	private ErrorDialog errorDialog = new ErrorDialog(this);

	static {
		// Keeps scolors in the same order as colors, so a combo index and a name both lead to the
		// same Color through ccolors.
		for (int i = 0; i < colors.length; ++i) {
			scolors[i] = (String) colors[i][0];
			ccolors.put((String) colors[i][0], (Color) colors[i][1]);
		}
	}

	public MainWindow(String av[]) {
		super("Plotter3d");
		JComponent panel1 = makeTextPanel("Plot2D");
		JComponent panel2 = makeTextPanel("Config2D");
		JComponent panel3 = makeTextPanel("Log");
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Plot2D", panel1);
		tabbedPane.addTab("Config2D", panel2);
		tabbedPane.addTab("Log", panel3);
		add(tabbedPane);

		jtalog = new JTextArea();
		jtalog.setEditable(false);
		panel3.add(new JScrollPane(jtalog));

		jtf = new JTextField[FIELDS];
		jcolors = new JComboBox[FIELDS];
		panel1.setLayout(new GridLayout(FIELDS + 1, 1));
		panel2.setLayout(new GridLayout(8, 1));
		int i;
		for (i = 0; i < jtf.length; ++i) {
			JPanel p = new JPanel();
			jtf[i] = new JTextField();
			jtf[i].addActionListener(this);
			p.add(makeJLabeledComponent("f(" + i + ")", jtf[i]));
			jcolors[i] = new JComboBox(scolors);
			// Nine colours serve ten fields: fields 0 to 8 start with distinct colours and field 9
			// wraps back to GREEN.
			jcolors[i].setSelectedIndex(i % scolors.length);
			p.add(jcolors[i]);
			panel1.add(p);
		}

		// Default ranges are a fortieth of the first screen's size, halved around zero. On a 1920
		// by 1080 display w is 48 and h is 27, which gives x from -24 to 24 and y from -13 to 13
		// after integer division.
		final int h = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDisplayMode().getHeight() / 40;
		final int w = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].getDisplayMode().getWidth() / 40;

		jtfl = new JTextField("-" + (w / 2));
		panel2.add(makeJLabeledComponent("left x", jtfl));
		jtfr = new JTextField("" + (w / 2));
		panel2.add(makeJLabeledComponent("right x", jtfr));
		jtfd = new JTextField("-" + (h / 2));
		panel2.add(makeJLabeledComponent("down y", jtfd));
		jtfu = new JTextField("" + (h / 2));
		panel2.add(makeJLabeledComponent("up y", jtfu));
		jtfdd = new JTextField("0.05");
		panel2.add(makeJLabeledComponent("increment", jtfdd));
		jchlegend = new JCheckBox("");
		jchlegend.setSelected(true);
		panel2.add(makeJLabeledComponent("legend", jchlegend));
		jchparameter = new JCheckBox("");
		jchparameter.setSelected(false);
		panel2.add(makeJLabeledComponent("is param", jchparameter));
		Panel p3 = new Panel(new GridLayout(1, 2));
		jb1 = new JButton("Plot It!");
		jb1.addActionListener(this);
		p3.add(jb1);
		jb3d = new JButton("Plot It 3D!");
		// Probes for a Java3D class; if it cannot be loaded, the 3D button is disabled instead of
		// failing later when Plotter3D is built.
		try {
			Class.forName("javax.media.j3d.Node");
		} catch (Throwable e) {
			e.printStackTrace();
			jb3d.setText("You need Java3D for 3D plot");
			jb3d.setEnabled(false);
		}
		jb3d.addActionListener(this);
		p3.add(jb3d);
		panel1.add(p3);

		// Done after the Java3D probe, so that probe's trace goes to the original stream while
		// later traces land in the Log tab.
		System.setErr(new PrintStream(new LoggerStream(jtalog)));

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(640, 480);
		setVisible(true);
		// arguments fill the function fields; "go" / "go3d" plot them and close this window
		i = 0;
		// i counts filled fields and restarts at zero after each go or go3d, so later arguments
		// refill from f(0). Passing null selects the 2D plot, while an event from jb3d selects 3D.
		for (int j = 0; j < av.length; ++j) {
			if (av[j].equalsIgnoreCase("go")) {
				actionPerformed(null);
				setVisible(false);
				dispose();
				i = 0;
			} else if (av[j].equalsIgnoreCase("go3d")) {
				actionPerformed(new ActionEvent(jb3d, 0, null));
				setVisible(false);
				dispose();
				i = 0;
			} else {
				jtf[i++].setText(av[j]);
			}
		}
	}

	/**
	 * OutputStream that appends every written byte as one character to a document installed in the
	 * log area. offs is the running end position, so text keeps its order.
	 */
	class LoggerStream extends OutputStream {
		JTextArea log;
		PlainDocument doc;
		int offs;

		public LoggerStream(JTextArea a) {
			log = a;
			doc = new PlainDocument();
			log.setDocument(doc);
			offs = 0;
		}

		public void write(int b) throws IOException
		{
			try {
				doc.insertString(offs++, "" + (char) b, null);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Puts a label before comp in a GridBag row and fixes comp's height at 20 pixels, with a
	 * preferred width of 500 pixels.
	 */
	protected JComponent makeJLabeledComponent(String labelText, JComponent comp)
	{
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);

		JLabel jlbl = new JLabel(labelText);

		gbl.setConstraints(jlbl, gbc);
		panel.add(jlbl);

		comp.setPreferredSize(new Dimension(500, 20));
		comp.setMinimumSize(new Dimension(100, 20));
		comp.setMaximumSize(new Dimension(1000, 20));

		gbc.weightx = 0;
		gbl.setConstraints(comp, gbc);

		panel.add(comp);

		return panel;
	}

	/**
	 * Returns an empty single-cell panel; the text argument is not used, and the caller adds the
	 * content.
	 */
	protected JComponent makeTextPanel(String text)
	{
		JPanel panel = new JPanel(false);
		panel.setLayout(new GridLayout(1, 1));
		return (panel);
	}

	/**
	 * Modal error box; because it is modal, show blocks in setVisible until OK hides it.
	 */
	private class ErrorDialog extends JDialog
	{
		private static final long serialVersionUID = -4257849208929086970L;
		JLabel message;
		Frame owner;

		public ErrorDialog(Frame owner)
		{
			super(owner, "Error", true);
			this.owner = owner;
			GridBagLayout gb = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			getContentPane().setLayout(gb);

			gbc.gridwidth = GridBagConstraints.REMAINDER;

			message = new JLabel("");
			getContentPane().add(message, gbc);

			JButton ok = new JButton("OK");
			ok.addActionListener(new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					ErrorDialog.this.setVisible(false);
				}
			});
			getContentPane().add(ok, gbc);
			getRootPane().setDefaultButton(ok);
		}

		public void show(String msg)
		{
			message.setText(msg);
			pack();

			// Centres the dialog on the owner: for an owner at x 100 with width 640 and a dialog
			// 200 wide, x is 100 + 320 - 100 = 320.
			Rectangle r = owner.getBounds();
			setLocation(r.x + r.width / 2 - getWidth() / 2, r.y + r.height / 2
					- getHeight() / 2);
			owner.toFront();
			setVisible(true);
		}
	}

	/**
	 * Collects every non-empty field in order. One bad expression shows the error dialog and
	 * returns before any plot window opens.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		Vector<Function> vf = new Vector<Function>();
		int i;
		for (i = 0; i < jtf.length; ++i) {
			try {
				if (jtf[i].getText().length() != 0) {
					Function f = new Function(jtf[i].getText(), ccolors.get(jcolors[i].getSelectedItem()));
					// Trial evaluation at zero, so an expression that throws is reported here as a
					// wrong function instead of during painting.
					f.func.valueAt(0.0);
					vf.add(f);
				}
			} catch (Exception trouble) {
				trouble.printStackTrace();
				errorDialog.show(jtf[i].getText() + " - wrong function");
				return;
			}
		}
		PlotterOptions opt = new PlotterOptions();
		// Unparsable text falls back to the given default, so "abc" in the left field yields
		// -10.0. The increment fallback of 0.001 differs from the 0.05 preset in its field.
		opt.left = StringToDoubleDef(jtfl.getText(), -10.0);
		opt.right = StringToDoubleDef(jtfr.getText(), 10.0);
		opt.down = StringToDoubleDef(jtfd.getText(), -10.0);
		opt.up = StringToDoubleDef(jtfu.getText(), 10.0);
		opt.D = StringToDoubleDef(jtfdd.getText(), 0.001);
		opt.legend = jchlegend.isSelected();
		opt.isParameter = jchparameter.isSelected();
		// Only an event from the 3D button or from jtf3d opens the 3D view; a null event or Enter
		// in a function field plots in 2D.
		if (ae != null && (ae.getSource().equals(jb3d) || ae.getSource().equals(jtf3d)))
			new Plotter3D(vf.toArray(new Function[0]), opt);
		else
			new Plotter(vf.toArray(new Function[0]), opt);
	}

	/**
	 * Returns def whenever parsing throws, including for empty text.
	 */
	double StringToDoubleDef(String s, double def)
	{
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
		}
		return def;
	}

	public static void main(String[] av)
	{
		new MainWindow(av);
	}
}
