/*
 * Turns one number argument into decimal, hex or binary text using Integer's formatting of the
 * value's int form, and gives null for any other name.
 */
package cml.kickass.libraries;

import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.StringValue;
import cml.kickass.values.Value;

/**
 * Functions that give a number as text without its fraction: toIntString(4) gives "4",
 * toHexString(255) gives "ff" and toBinaryString(5) gives "101".
 */
public class PrintLibrary implements Library {

	public Value callFunction(String name, EvaluationState state, Value[] arguments) throws AsmException {
		if (name.equals("toIntString")) {
			Value.nrOfArguments(1, arguments, null);
			return new StringValue(Integer.toString(arguments[0].getInt(null)));
		} else if (name.equals("toHexString")) {
			Value.nrOfArguments(1, arguments, null);
			// Integer.toHexString treats a negative int as unsigned, so toHexString(-1) gives
			// "ffffffff" while toIntString(-1) gives "-1".
			return new StringValue(Integer.toHexString(arguments[0].getInt(null)));
		} else if (name.equals("toBinaryString")) {
			Value.nrOfArguments(1, arguments, null);
			return new StringValue(Integer.toBinaryString(arguments[0].getInt(null)));
		}
		return null;
	}
}
