/*
 * Pairs a parsed expression with the text it came from and a plot colour. The one-argument
 * constructor picks one of five colours at random through the shared generator.
 */
package ru.aldera.plotter;

import java.awt.Color;
import java.util.Random;

public class Function {
    PureFunction func;
    Color color;
    String originalName;
    public static final Color[] FUNCTION_COLORS = {
            Color.GREEN, Color.RED, Color.YELLOW, Color.BLUE, Color.ORANGE
    };
    public static final Random rand = new Random();

    public Function(String expression) {
        this(expression, FUNCTION_COLORS[rand.nextInt(FUNCTION_COLORS.length)]);
    }

    public Function(String expression, Color plotColor) {
        func = new PureFunction(expression);
        originalName = expression;
        color = plotColor;
    }

}
