/*
 * Vector needs exactly three arguments, read as doubles in x, y, z order. Any other name gives
 * null so the caller can try another library.
 */
package cml.kickass.libraries;

import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;
import cml.kickass.values.VectorValue;

/**
 * Makes vectors: Vector(x, y, z).
 */
public class VectorLibrary implements Library {

	public Value callFunction(String name, EvaluationState state, Value[] arguments) throws AsmException {
		if (name.equals("Vector")) {
			Value.nrOfArguments(3, arguments, null);
			return new VectorValue(arguments[0].getDouble(null), arguments[1].getDouble(null), arguments[2].getDouble(null));
		}
		return null;
	}
}
