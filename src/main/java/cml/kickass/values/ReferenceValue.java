package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.Variable;

/**
 *
 * <p>
 * Represents a variable referencing another value (for instance a string)
 * 
 * All calls are redirected to the referenced value with the exception of
 * functions that changes the referenced value.
 * 
 * <p>
 */
public class ReferenceValue extends Value {
	/**
	 * The variable holds the current value. It is read again on every call, so after "=" all
	 * delegation sees the new value.
	 */
	private Variable variable;
	
	/**
	 * Creates a new ReferenceValue
	 * @param variable The variable you wish to reference.
	 */
	public ReferenceValue(Variable variable) {
		this.variable = variable;
	}
	
	/**
	 * @return The value that this variable is pointing to.
	 */
	public Value getReferencedValue() {
		// This reads the variable again on each call, so the result is whatever was assigned last.
		return variable.getValue();
	}

    /**
     * @return The type of the referenced value.
     */
	public String getType() {
		return variable.getValue().getType();
	}
    
	/**
	 * Get the requested representation of the referenced value.
	 * @return The representation
	 */
	public Object getRepresentation(int representation) throws AsmException {
		return variable.getValue().getRepresentation(representation);
	}
    
	/**
	 * Gets a variable from the referenced value.
	 * @param name Name of the variable
	 * @return The variable
	 * @throws AsmException Thrown if an exception occurs
	 */
    protected Value localGetVariable(String name,DebugInfo debug) throws AsmException {
    	return variable.getValue().localGetVariable(name,debug);
    }

    /**
     * Calls a function on this value.
     * 
     * When "=" is called it will assign a new value the this variable.
     * Other functions will be redirected to the referenced value.
     * 
     * For instance if the variable is a string:
     * 
     * var b = "hats"
     * var a = b.length()  // 'a' is now a number variable with the value 4.
     * var c = b + "!"     // c is now a string type with the value "hats!"
     * b = "new string"      // the 'b' variable is now referencing another string object.
     * b.length()          // will return 10.
     * 
     * @param name
     *            Name of function
     * @param arguments
     *            A list of values that is sent to the function
     * @return The value to return
     * @throws AsmException
     *             Thrown if an exception occurs
     */
	protected Value localCallFunction(String name,Value[] arguments,DebugInfo debug) throws AsmException {

		if (name.equals("=")) {
			nrOfArguments(1, arguments, debug);
			Value value = arguments[0];
			// A reference is never stored inside a variable; the value it
			// points to is stored instead.
			if (value instanceof ReferenceValue) {
				value = ((ReferenceValue) value).getReferencedValue();
			}
			variable.setValue(value);
			return value;
		} else if (name.equals("++")) {
			nrOfArguments(0, arguments, debug);
			// "++" and "--" return the value from before the change. With b=5, b++ yields 5 and
			// leaves b at 6.
			Value returnValue = variable.getValue();
			Value[] oneArgument = {new NumberValue(1)};
			// The step is done through the value's own "+" with a NumberValue 1. The variable gets
			// a new value object and the old one is not changed.
			Value incrementedValue = variable.getValue().callFunction("+", oneArgument,debug);
			variable.setValue(incrementedValue);
			return returnValue;			
		} else if (name.equals("--")) {
			nrOfArguments(0, arguments, debug);

			Value returnValue = variable.getValue();
			Value[] oneArgument = {new NumberValue(1)};
			
			// Same as "++", using the value's "-".
			Value decrementedValue = variable.getValue().callFunction("-", oneArgument,debug);
			variable.setValue(decrementedValue);

			return returnValue;			
		} else {
			// Every other name goes to the current value's local handler, so operators and lookups
			// act on what the variable holds now.
			return variable.getValue().localCallFunction(name, arguments,debug);
		}
	}

}
