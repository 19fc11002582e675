/*
 * Declares a variable in the current scope, initialised to a NullValue, and returns the scope's
 * entry for that name.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.NullValue;
import cml.kickass.values.Value;

public class VariableDeclaration implements ExprNode {
	DebugInfo debug;
	private String name;

	public VariableDeclaration(String name, DebugInfo debug) {
		this.debug = debug;
		this.name = name;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		// Uses the caller's position for errors, not the stored field.
		state.getCurrentScope().reserveVariable(name, new NullValue(),
				debug);
		return state.getCurrentScope().getId(name, debug);

	}
}
