/*
 * Wraps one boolean and answers the operators !, ==, !=, && and || by building a new BooleanValue
 * each time, so the stored value itself never changes. Any other name or argument count gives
 * null.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

public class BooleanValue extends Value {
	private boolean value;
	
	public BooleanValue(boolean value) {
		this.value = value;
	}
	
	public String getType() {
		return "boolean";
	}
   
    public Object getRepresentation(int representation) throws AsmException {
        if (representation == RP_BOOLEANVALUE) {
            return new Boolean(value);
        } else if (representation == RP_STRINGVALUE) {
            return ""+value;
        }
        return null;
    }
    
	protected Value localCallFunction(String name,Value[] arguments,DebugInfo debug) throws AsmException {
		// Negation is only matched with no arguments; every binary operator below needs exactly
		// one.
		if (arguments.length == 0 && name.equals("!")) {
			return new BooleanValue(!value);
		} if (arguments.length == 1) {
			Value other = arguments[0];
			if (name.equals("==")) {
				return new BooleanValue(value == other.getBoolean(debug));
			} else if (name.equals("!=")) {
				// Exclusive or is true only when the two sides differ, e.g. true ^ false gives
				// true and true ^ true gives false.
				return new BooleanValue(value ^ other.getBoolean(debug));    
			} else if (name.equals("&&")) {
				// When this value is false the result is false and the argument is never converted
				// with getBoolean; || does the same when this value is true.
				return new BooleanValue(!value ? false : other.getBoolean(debug));
			} else if (name.equals("||")) {
				return new BooleanValue(value ? true : other.getBoolean(debug));
			}
		}
		return null;
	}
}
