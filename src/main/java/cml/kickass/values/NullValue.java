/*
 * Stands for the absence of a value; it answers only == and !=, each with one argument, and
 * renders as "Null".
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

/**
 *
 * Represents the null value
 *
 */
public class NullValue extends Value {
	
    public String getType() {
        return "Null";
    }

	protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug)
			throws AsmException {
		if (name.equals("==")) {
			nrOfArguments(1, arguments, debug);
			// Equality is decided by type alone, so any two NullValue objects compare equal.
			return new BooleanValue(arguments[0] instanceof NullValue);
		} else if (name.equals("!=")) {
			nrOfArguments(1, arguments, debug);
			return new BooleanValue(!(arguments[0] instanceof NullValue));
		}
		return null;
	}
    
	public Object getRepresentation(int representation) {
		if (representation == RP_STRINGVALUE) {
			return "Null";
		}
		return null;
	}
}
