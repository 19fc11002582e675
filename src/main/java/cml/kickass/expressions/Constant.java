/*
 * An expression node that returns the fixed value it was built with, ignoring both the state and
 * the position.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

public class Constant implements ExprNode {
	private Value value;

	public Constant(Value value) {
		this.value = value;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		return value;
	}
}
