package cml.kickass.libraries;

import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

/**
 * A set of functions that scripts can call.
 */
public interface Library {
	/**
	 * Calls the named function.
	 * 
	 * @return the result, or null when the library has no function of that name
	 * @throws AsmException if the arguments are wrong
	 */
	public Value callFunction(String name, EvaluationState state, Value[] arguments) throws AsmException;
}
