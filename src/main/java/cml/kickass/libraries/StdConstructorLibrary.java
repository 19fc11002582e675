/*
 * Builds empty containers by name and gives null for any other name.
 */
package cml.kickass.libraries;

import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.HashtableValue;
import cml.kickass.values.ListValue;
import cml.kickass.values.Value;

/**
 * Makes lists and hashtables: List(), List(size) and Hashtable().
 */
public class StdConstructorLibrary implements Library {

	public Value callFunction(String name, EvaluationState state, Value[] arguments) throws AsmException {
		if (name.equals("List")) {
			// List() takes this path. Any other count goes through the single-argument check, and
			// that argument is read as an int size.
			if (arguments.length == 0) {
				return new ListValue();
			}
			Value.nrOfArguments(1, arguments, null);
			return new ListValue(arguments[0].getInt(null));
		} else if (name.equals("Hashtable")) {
			Value.nrOfArguments(0, arguments, null);
			return new HashtableValue();
		}
		return null;
	}
}
