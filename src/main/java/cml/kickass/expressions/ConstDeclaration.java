/*
 * Declares a constant. It evaluates the expression, reserves the name in the current scope with
 * that value, and returns whatever the scope then holds for the name.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

public class ConstDeclaration implements ExprNode {
	private DebugInfo debug;
	private String name;
	private ExprNode expr;

	public ConstDeclaration(String name, ExprNode expr, DebugInfo debug) {
		this.debug = debug;
		this.name = name;
		this.expr = expr;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		// This node's own position is used for evaluation and errors, and the caller's is ignored.
		state.getCurrentScope().reserveConstant(name,
				expr.evaluate(state, this.debug), this.debug);
		return state.getCurrentScope().getId(name, this.debug);

	}

}
