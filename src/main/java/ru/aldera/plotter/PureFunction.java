/*
 * Compiles a math expression string into a postfix list of actions once, then evaluates that list
 * on a value stack for given x and y. The constructor builds the function and constant tables,
 * splits the lowercased text into tokens and runs a recursive-descent parser over them. The parser
 * reads the shared token array through one moving cursor. Expressions separated by semicolons are
 * evaluated in turn, and up to the last three results are returned together.
 */
package ru.aldera.plotter;

import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class PureFunction {
	
	/**
	 * Tokens end with a sentinel. The parse methods share the cursor p, and each one moves it past
	 * what it consumes.
	 */
	String [] t;
	int p;
	
	/**
	 * Operation codes that are stored in Action.op and switched on by invoke.
	 */
	public static final int ERR = -1;
	public static final int ADD = 1;
	public static final int SUB = 2;
	public static final int MUL = 3;
	public static final int DIV = 4;
	public static final int POW = 5;
	public static final int NEGATE = 6;
	public static final int X = 7;
	public static final int NUM = 8;
	public static final int FUNC = 9;
    public static final int Y = 10;
	public static final int NOP = 11;
	
	/**
	 * The postfix program. Parsing appends to it in evaluation order, and invoke replays it on
	 * every call.
	 */
	Vector<Action> actions;
	Map<String, Double> consts;
	Map<String, Func> funcs;
	
	/**
	 * The tables must be filled before parseAll, because parseP consults consts while parsing.
	 */
	public PureFunction(String funStr) {
	    // init DataBases
	    genFuncs();
	    genConsts();
	    // parse funStr
		Vector<String> toks = new Vector<String>();
		StringTokenizer stk = new StringTokenizer(funStr.toLowerCase(),
								"+-*/^(); ",
								true);
		while (stk.hasMoreTokens()) {
			String val = stk.nextToken();
			if (val.equals(" ")) continue;
			toks.add(val);
		}
		// The sentinel lets the loops peek at t[p] after the last real token without going past
		// the array end.
		toks.add("--END--");
		t = toks.toArray(new String[0]);
		p = 0;
		actions = new Vector<Action>();
		parseAll();
	}
	
	
    interface Func {
        double at(double x);
    }

    /**
     * desc holds the printed number for NUM, the function name for FUNC and the operator text
     * otherwise.
     */
    class Action {
		int op;
		String desc;	
		public Action(int op, String desc) {
			this.op = op;
			this.desc = desc;
		}
	}
	
	void add(Action a) {
		actions.add(a);
	}
	
	int op(String s) {
		if (s.equals("+")) return ADD;
		if (s.equals("-")) return SUB;
		if (s.equals("*")) return MUL;
		if (s.equals("/")) return DIV;
		if (s.equals("^")) return POW;
		return ERR;
	}
	
	/**
	 * Each semicolon adds a NOP and starts a new expression. Each expression leaves its own value
	 * on the evaluation stack.
	 */
	void parseAll() {
		parseE();
	    while (t[p].equals(";")) {
	        add(new Action(NOP, ";"));
	        p++;
	        parseE();
	    }
	}
	
	/**
	 * A leading minus is applied only after the first term is parsed, so "-x^2+1" becomes
	 * -(x^2)+1. The + and - operators are handled left to right.
	 */
	void parseE() {
		boolean negative = false;
		if (t[p].equals("-")) {
			negative = true;
			p++;
		}
		parseS();
		if (negative) add(new Action(NEGATE, "negate"));
		while (t[p].equals("-") || t[p].equals("+")) {
			String op = t[p];
			p++;
			parseS();
			add(new Action(op(op), op));
		}
	}
	
	void parseS() {
		parseM();
		while (t[p].equals("/") || t[p].equals("*")) {
			String op = t[p];
			p++;
			parseM();
			add(new Action(op(op), op));
		}
	}
	
	/**
	 * Recursion makes ^ right-associative, so 2^3^2 is 2^(3^2) = 512.
	 */
	void parseM() {
		parseP();
		if (t[p].equals("^")) {
			p++;
			parseM();
			add(new Action(POW, "^"));
		}
	}
	
	void parseP() {
		if (t[p].equals("x")) {
			p++;
			add(new Action(X, "x"));
		} else if (t[p].equals("y")) {
            p++;
            add(new Action(Y, "y"));
		} else if (t[p].equals("(")) {
			p++;
			parseE();
			// These asserts run only when the JVM has assertions enabled.
			assert t[p].equals(")");
			p++;
		} else if (t[p].equals("-")) {
			p++;
			parseM();
			add(new Action(NEGATE, "negate"));
		} else {
			// A token is first tried as a number, then as a named constant such as pi.
			try {
				add(new Action(NUM, "" + Double.parseDouble(t[p])));
				p++;
			} catch (NumberFormatException nfe) {
				String val = t[p];
				// check if it's constant
				if (consts.containsKey(val)) {
				    add(new Action(NUM, "" + consts.get(val)));
				    p++;
				} else {				    
					p++;
					assert t[p].equals("(");
					p++;
					parseE();
					assert t[p].equals(")");
					p++;
					add(new Action(FUNC, val));
				}
			}
			
		}
	}
	
	/**
	 * Example "2*x+1" gives NUM 2, X, MUL, NUM 1, ADD. At x=3 the stack goes 2, 3 → 6, 1 → 7.
	 */
	double [] invoke(double x, double y) {
		Stack<Double> stack = new Stack<Double>();
		for (Action a : actions) {
			if (a.op == ADD) {
				// The right operand is on top of the stack, so it is popped first.
				double x2 = stack.pop();
				double x1 = stack.pop();
				stack.push(x1 + x2);
			} else if (a.op == SUB) {
				double x2 = stack.pop();
				double x1 = stack.pop();
				stack.push(x1 - x2);			
			} else if (a.op == MUL) {
				double x2 = stack.pop();
				double x1 = stack.pop();
				stack.push(x1 * x2);			
			} else if (a.op == DIV) {
				double x2 = stack.pop();
				double x1 = stack.pop();
				stack.push(x1 / x2);			
			} else if (a.op == POW) {
				double x2 = stack.pop();
				double x1 = stack.pop();
				stack.push(Math.pow(x1, x2));			
			} else if (a.op == NEGATE) {					
				double x1 = stack.pop();
				stack.push(-x1);
			} else if (a.op == X) {
				stack.push(x);
			} else if (a.op == Y) {
                stack.push(y);
            } else if (a.op == NUM) {
				// The number was stored as text at parse time and is parsed again on every
				// evaluation.
				stack.push(Double.parseDouble(a.desc));
			} else if (a.op == FUNC) {
			    double z = stack.pop();
				stack.push(funcs.get(a.desc).at(z));
			} else if (a.op == NOP) {
			} else  {
				throw new ArithmeticException();
			}
		}
		// Up to three values are popped, and each is inserted at the front to keep their order.
		// "x; y; x+y" gives [x, y, x+y]. With more than three expressions, the earliest values are
		// left out.
		Vector<Double> res = new Vector<>();
		for (int i = 0; i < 3 && !stack.isEmpty(); i++)
		    res.add(0, stack.pop());
		double [] r = new double [res.size()];
		for (int i = 0; i < r.length; i++)
		    r[i] = res.get(i);
		return r;
	}
	
	void genConsts() {
	    consts = new TreeMap<>();
	    consts.put("pi", Math.PI);
	    consts.put("e", Math.E);
	}
	
	void genFuncs() {
	    funcs = new TreeMap<>();
	    funcs.put("sin", new Func() {
            public double at(double x) {
                return Math.sin(x);
            }
        });
        funcs.put("cos", new Func() {
            public double at(double x) {
                return Math.cos(x);
            }
        });
        funcs.put("tg", new Func() {
            public double at(double x) {
                return Math.tan(x);
            }
        });
        funcs.put("ctg", new Func() {
            public double at(double x) {
                return 1 / Math.tan(x);
            }
        });
        funcs.put("sqrt", new Func() {
            public double at(double x) {
                return Math.sqrt(x);
            }
        });
        funcs.put("abs", new Func() {
            public double at(double x) {
                return Math.abs(x);
            }
        });
        funcs.put("arcsin", new Func() {
            public double at(double x) {
                return Math.asin(x);
            }
        });
        funcs.put("arccos", new Func() {
            public double at(double x) {
                return Math.acos(x);
            }
        });
        funcs.put("arctg", new Func() {
            public double at(double x) {
                return Math.atan(x);
            }
        });
        funcs.put("ch", new Func() {
            public double at(double x) {
                return Math.cosh(x);
            }
        });
        funcs.put("sh", new Func() {
            public double at(double x) {
                return Math.sinh(x);
            }
        });
        funcs.put("exp", new Func() {
            public double at(double x) {
                return Math.exp(x);
            }
        });
        funcs.put("ln", new Func() {
            public double at(double x) {
                return Math.log(x);
            }
        });
        funcs.put("lg", new Func() {
            public double at(double x) {
                return Math.log10(x);
            }
        });
        funcs.put("th", new Func() {
            public double at(double x) {
                return Math.tanh(x);
            }
        });
	}
	
	/**
	 * y is fixed at 0 here, and the first returned value is taken.
	 */
	public double valueAt(double x) {
	    return invoke(x, 0.0)[0];
	}
	
	public double valueAt(double x, double y) {
	    return invoke(x, y)[0];
	}
	
    public double[] valueP(double x, double y) {
        return invoke(x, y);
    }
	
	public double[] valueP(double x) {
	    return invoke(x, 0.0);
	}

}
