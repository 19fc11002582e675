/*
 * Reads a named member of a value. It evaluates the inner expression with the caller's position,
 * then asks the result for varName and reports errors with this node's position.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

public class ObjVariableReference implements ExprNode {
	private DebugInfo debug;
	private ExprNode expr;
	private String varName;

	public ObjVariableReference(ExprNode expr, String varName, DebugInfo debug) {
		this.debug = debug;
		this.varName = varName;
		this.expr = expr;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		return expr.evaluate(state, debug).getVariable(varName, this.debug);
	}
}
