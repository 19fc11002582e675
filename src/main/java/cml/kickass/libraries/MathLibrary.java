/*
 * Maps a function name to a java.lang.Math call on double arguments, and gives null for a name it
 * doesn't know so the caller can look elsewhere. Each case runs the argument-count check before
 * reading an argument. random draws from one generator shared by all instances.
 */
package cml.kickass.libraries;

import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.NumberValue;
import cml.kickass.values.Value;

import java.util.Random;

/**
 * Math functions on numbers, like sin(x) and pow(x,y).
 */
public class MathLibrary implements Library {

	/**
	 * Static, so one generator serves every MathLibrary and one setSeed call resets it for all of
	 * them.
	 */
	private static Random random = new Random();

	/**
	 * Restarts the random numbers, so every pass gets the same ones.
	 */
	public static void setSeed(long seed) {
		random.setSeed(seed);
	}

	public Value callFunction(String name, EvaluationState state, Value[] arguments) throws AsmException {
		switch (name) {
		case "random":
			// random takes no arguments; nextDouble gives a value from 0 inclusive up to 1
			// exclusive.
			Value.nrOfArguments(0, arguments, null);
			return new NumberValue(random.nextDouble());
		case "abs":			return new NumberValue(Math.abs(arg(0, 1, arguments)));
		case "ceil":		return new NumberValue(Math.ceil(arg(0, 1, arguments)));
		case "floor":		return new NumberValue(Math.floor(arg(0, 1, arguments)));
		case "round":		return new NumberValue(Math.round(arg(0, 1, arguments)));
		case "sqrt":		return new NumberValue(Math.sqrt(arg(0, 1, arguments)));
		case "sin":			return new NumberValue(Math.sin(arg(0, 1, arguments)));
		case "cos":			return new NumberValue(Math.cos(arg(0, 1, arguments)));
		case "tan":			return new NumberValue(Math.tan(arg(0, 1, arguments)));
		case "asin":		return new NumberValue(Math.asin(arg(0, 1, arguments)));
		case "acos":		return new NumberValue(Math.acos(arg(0, 1, arguments)));
		case "atan":		return new NumberValue(Math.atan(arg(0, 1, arguments)));
		case "exp":			return new NumberValue(Math.exp(arg(0, 1, arguments)));
		case "log":			return new NumberValue(Math.log(arg(0, 1, arguments)));
		case "log10":		return new NumberValue(Math.log10(arg(0, 1, arguments)));
		case "toRadians":	return new NumberValue(Math.toRadians(arg(0, 1, arguments)));
		case "toDegrees":	return new NumberValue(Math.toDegrees(arg(0, 1, arguments)));
		// The two-argument cases call arg twice, so the count is checked for each argument that is
		// read.
		case "pow":			return new NumberValue(Math.pow(arg(0, 2, arguments), arg(1, 2, arguments)));
		case "min":			return new NumberValue(Math.min(arg(0, 2, arguments), arg(1, 2, arguments)));
		case "max":			return new NumberValue(Math.max(arg(0, 2, arguments), arg(1, 2, arguments)));
		case "atan2":		return new NumberValue(Math.atan2(arg(0, 2, arguments), arg(1, 2, arguments)));
		case "mod":
			// Like the bitwise operators, mod works on the truncated ints: mod(7.5,2) is 1.
			Value.nrOfArguments(2, arguments, null);
			// Java's % keeps the sign of the dividend, so mod(-7,2) gives -1. A zero divisor makes
			// Java throw ArithmeticException rather than an AsmException.
			return new NumberValue(arguments[0].getInt(null) % arguments[1].getInt(null));
		default:			return null;
		}
	}

	/**
	 * Checks that there are count arguments and gives the one at index as a number.
	 */
	private static double arg(int index, int count, Value[] arguments) throws AsmException {
		// The count check runs before the array is indexed, so callers must keep index below
		// count.
		Value.nrOfArguments(count, arguments, null);
		return arguments[index].getDouble(null);
	}
}
