/*
 * Looks up a name through the current scope and returns the entry, reporting errors with the
 * caller's position rather than the stored one.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

public class VariableReference implements ExprNode {
	DebugInfo debug;
	String name;

	public VariableReference(String name, DebugInfo debug) {
		this.debug = debug;
		this.name = name;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		return state.getCurrentScope().getId(name, debug);
	}
}
