/*
 * Checks PureFunction's parsing and evaluation through valueAt and valueP: operator precedence and
 * associativity, unary minus, named functions and constants, semicolon-separated coordinates, and
 * when each kind of bad input fails.
 */
package ru.aldera.plotter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PureFunctionTest {

	/**
	 * Parses a fresh PureFunction on every call.
	 */
	static double at(String expression, double x, double y) {
		return new PureFunction(expression).valueAt(x, y);
	}

	@Test
	public void operatorsKeepTheirPrecedenceAndOrder() {
		assertEquals(14, at("2+3*4", 0, 0), 0);
		assertEquals(20, at("(2+3)*4", 0, 0), 0);
		// Subtraction and division group to the left: (10-4)-3=3 and (8/4)/2=1.
		assertEquals(3, at("10-4-3", 0, 0), 0);
		assertEquals(1, at("8/4/2", 0, 0), 0);
		// ^ groups to the right: 2^(3^2)=512, not (2^3)^2=64.
		assertEquals(512, at("2^3^2", 0, 0), 0);
		assertEquals(18, at("2*3^2", 0, 0), 0);
		// Unary minus binds looser than ^, so -2^2 is -(2^2)=-4. After * it negates the next
		// operand, giving 2*(-3)+1=-5.
		assertEquals(-4, at("-2^2", 0, 0), 0);
		assertEquals(-1, at("-x+y", 2, 1), 0);
		assertEquals(-6, at("2*-3", 0, 0), 0);
		assertEquals(-5, at("2*-3+1", 0, 0), 0);
		assertEquals(7, at("x * y + 1", 2, 3), 0);
	}

	@Test
	public void constantsAndNamedFunctions() {
		double x = 0.5;
		Object[][] cases = {
			{ "sin(x)", Math.sin(x) }, { "cos(x)", Math.cos(x) }, { "tg(x)", Math.tan(x) }, { "ctg(x)", 1 / Math.tan(x) },
			{ "sqrt(x)", Math.sqrt(x) }, { "abs(-x)", x }, { "arcsin(x)", Math.asin(x) }, { "arccos(x)", Math.acos(x) },
			{ "arctg(x)", Math.atan(x) }, { "ch(x)", Math.cosh(x) }, { "sh(x)", Math.sinh(x) }, { "exp(x)", Math.exp(x) },
			{ "ln(x)", Math.log(x) }, { "lg(x)", Math.log10(x) }, { "th(x)", Math.tanh(x) }
		};
		for (Object[] c : cases)
			assertEquals((String) c[0], (Double) c[1], at((String) c[0], x, 0), 1e-12);
		assertEquals(Math.PI + Math.E, at("pi+e", 0, 0), 1e-12);
		// Names and constants match regardless of case.
		assertEquals(1, at("SIN(PI/2)", 0, 0), 1e-12);
	}

	@Test
	public void semicolonGivesTheCoordinatesOfAPoint() {
		// valueP returns one value per part, so x=2 gives (2, 4).
		assertArrayEquals(new double[] { 2, 4 }, new PureFunction("x;x^2").valueP(2), 0);
		assertArrayEquals(new double[] { 2, 3, 5 }, new PureFunction("x;y;x+y").valueP(2, 3), 0);
	}

	@Test
	public void unclosedCallFailsWhenParsedAndUnknownFunctionWhenEvaluated() {
		try {
			// An unclosed call fails when constructed, while an unknown name parses and fails only
			// on valueAt.
			new PureFunction("sin(");
			fail("sin( parsed");
		} catch (RuntimeException expected) {
		}
		PureFunction unknown = new PureFunction("foo(x)");
		try {
			unknown.valueAt(0);
			fail("foo(x) evaluated");
		} catch (RuntimeException expected) {
		}
	}
}
