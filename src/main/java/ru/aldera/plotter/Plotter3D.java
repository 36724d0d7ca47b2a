/*
 * Builds a Java3D scene that shows each surface as a wireframe: lines along x every GAP units of y
 * and lines along y every GAP units of x, each split into segments D long. All function segments
 * go into one coloured LineArray and the axes into a second. Both sit under a scaled and tilted
 * transform that mouse rotate, translate and zoom behaviours change. The options are copied into
 * the fields first because the sampling loops read them.
 */
package ru.aldera.plotter;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

public class Plotter3D extends JFrame {
	private static final long serialVersionUID = 3353193286508053815L;
	/**
	 * Minimum vertex count for the surface array, and the fixed size of the axis array.
	 */
	public int K = 500000;
	/**
	 * Half-length of each drawn axis.
	 */
	public double INF = 1E6;
	public double XMIN = -10;
	public double XMAX = 10.0001;
	public double YMIN = -10;
	public double YMAX = 10.0001;
	public double GAP = 0.5;
	public double D = 0.05;
	public boolean ISPARAM = false;
	Function func[];

	public Plotter3D(Function f[], PlotterOptions opt)
	{
		super("Plotter");
		XMIN = opt.left;
		XMAX = opt.right;
		YMIN = opt.down;
		YMAX = opt.up;
		D = opt.D;
		GAP = opt.gap;
		ISPARAM = opt.isParameter;

		func = f;

		BranchGroup bg = new BranchGroup();
		Transform3D t3d1 = new Transform3D();
		t3d1.setScale(0.05);
		// A scale of 0.05 shrinks the default range of ±10 to about ±0.5 so it fits the nominal
		// view. The rotation tilts the scene by π/6 about the axis (-3, 1, 0).
		t3d1.setRotation(new AxisAngle4d(-3.0, 1.0, 0.0, Math.PI/6.0));
		TransformGroup tg1 = new TransformGroup(t3d1);
		// Needed so the mouse behaviours can read and rewrite the transform while the scene is
		// live.
		tg1.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg1.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		bg.addChild(tg1);

		// A first pass counts two vertices per segment using the same loops as the fill below, so
		// the capacity matches. With default options there are 41 rows each way and about 400
		// segments per row, about 65,600 vertices per function.
		int n = 0;
		for (double i = YMIN; i <= YMAX; i += GAP)
			for (double j = XMIN; j < XMAX; j += D)
				n += 2;
		for (double i = XMIN; i <= XMAX; i += GAP)
			for (double j = YMIN; j < YMAX; j += D)
				n += 2;
		// Sized for the segments of every function, but never below K.
		LineArray la1 = new LineArray(Math.max(K, n * f.length), LineArray.COORDINATES | LineArray.COLOR_3);
		n = 0;
		for (int l = 0; l < f.length; ++l) {
			// sk marks where this function's vertices start, so only those vertices get its
			// colour.
			int sk = n;
			for (double i = YMIN; i <= YMAX; i += GAP)
				for (double j = XMIN; j < XMAX; j += D) {
					if (ISPARAM)  {
						// In parameter mode valueP returns the point for the parameters (j, i),
						// turned into a Point3d; otherwise the value at (x, y) becomes the z
						// coordinate.
						la1.setCoordinate(n++, new Point3d(f[l].func.valueP(j, i)));
						la1.setCoordinate(n++, new Point3d(f[l].func.valueP(j+D, i)));
					} else {
						la1.setCoordinate(n++, new Point3d(j, i, f[l].func.valueAt(j, i)));
						la1.setCoordinate(n++, new Point3d(j+D, i, f[l].func.valueAt(j+D, i)));
					}
				}
			// Same pattern with the roles swapped: i walks x in GAP steps and j walks y in D
			// steps.
			for (double i = XMIN; i <= XMAX; i += GAP)
				for (double j = YMIN; j < YMAX; j += D) {
					if (ISPARAM)  {
						la1.setCoordinate(n++, new Point3d(f[l].func.valueP(i, j)));
						la1.setCoordinate(n++, new Point3d(f[l].func.valueP(i, j + D)));
					} else {
						la1.setCoordinate(n++, new Point3d(i, j, f[l].func.valueAt(i, j)));
						la1.setCoordinate(n++, new Point3d(i, j+D, f[l].func.valueAt(i, j+D)));
					}
				}
			Color3f color1 = new Color3f(f[l].color);
			for (int k = sk; k < n; k++)
				la1.setColor(k, color1);
		}
		tg1.addChild(new Shape3D(la1));

		// The three axis segments use the first six vertices, while every vertex up to K is
		// coloured white.
		LineArray la2 = new LineArray(K, LineArray.COORDINATES | LineArray.COLOR_3);
		n = 0;
		la2.setCoordinate(n++, new Point3d(-INF, 0.0, 0.0));
		la2.setCoordinate(n++, new Point3d(INF, 0.0, 0.0));
		la2.setCoordinate(n++, new Point3d(0.0, -INF, 0.0));
		la2.setCoordinate(n++, new Point3d(0.0, INF, 0.0));
		la2.setCoordinate(n++, new Point3d(0.0, 0.0, -INF));
		la2.setCoordinate(n++, new Point3d(0.0, 0.0, INF));
		Color3f color2 = new Color3f(Color.WHITE);
		for (int i = 0; i < K; i++)
			la2.setColor(i, color2);
		tg1.addChild(new Shape3D(la2));

		MouseRotate mr = new MouseRotate();
		mr.setTransformGroup(tg1);
		// Behaviours react only while the view intersects their scheduling bounds, here the
		// default sphere at the origin.
		mr.setSchedulingBounds(new BoundingSphere());
		bg.addChild(mr);

		MouseTranslate mt = new MouseTranslate();
		mt.setTransformGroup(tg1);
		mt.setSchedulingBounds(new BoundingSphere());
		bg.addChild(mt);

		MouseZoom mz = new MouseZoom();
		mz.setTransformGroup(tg1);
		mz.setSchedulingBounds(new BoundingSphere());
		bg.addChild(mz);

		// SimpleUniverse supplies the viewing platform; the nominal transform moves the viewer
		// back so the region around the origin is visible.
		Canvas3D c3d = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
		SimpleUniverse su = new SimpleUniverse(c3d);
		su.getViewingPlatform().setNominalViewingTransform();
		su.addBranchGraph(bg);

		add(c3d);

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(1024, 768);
		setVisible(true);
		setState(MAXIMIZED_BOTH);
	}

	/**
	 * Demo with two surfaces and default options.
	 */
	public static void main(String av[]) {
		Function[] f = {
			new Function("sin(x)*sin(y)", Color.GREEN),
			new Function("x+y", Color.ORANGE)
		};
		new Plotter3D(f, new PlotterOptions());
	}

}
