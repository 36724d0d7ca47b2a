/*
 * Plot bounds, sample step D, grid gap and flags read by both plotters.
 */
package ru.aldera.plotter;

public class PlotterOptions {

	double left = -10;
	double right = 10;
	double down = -10;
	double up = 10;
	double D = 0.05;
	double gap = 0.5;
	boolean legend = true;
	boolean isParameter = false;

}
