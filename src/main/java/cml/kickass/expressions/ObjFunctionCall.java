/*
 * Calls a named function on a value. It evaluates the object first and then each argument,
 * unwrapping references in the arguments only, and dispatches through the object's callFunction.
 * Only for the name "=" does an argument that can't be resolved yet become an unresolved value
 * instead of an error.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.exceptions.UnresolvedIdError;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.ReferenceValue;
import cml.kickass.values.UnresolvedLabelValue;
import cml.kickass.values.Value;

import java.util.List;

public class ObjFunctionCall implements ExprNode {

	private String functionName;
	private ExprNode objExpr;
	private ExprNode[] argumentExpr;
	private DebugInfo debug;

	public ObjFunctionCall(String functionName, DebugInfo debug,
			ExprNode objExpr, ExprNode... argumentExprs) {
		this.functionName = functionName;
		this.objExpr = objExpr;
		this.argumentExpr = argumentExprs;
		this.debug = debug;
	}

	/**
	 * The list is raw, and each element is cast to ExprNode. A non-expression element throws
	 * ClassCastException.
	 */
	public ObjFunctionCall(String functionName, DebugInfo debug,
			ExprNode objExpr, List argumentExprs) {
		this.functionName = functionName;
		this.objExpr = objExpr;
		this.debug = debug;
		this.argumentExpr = new ExprNode[argumentExprs.size()];
		for (int i = 0; i < argumentExprs.size(); i++) {
			this.argumentExpr[i] = (ExprNode) argumentExprs.get(i);
		}
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		// The object value is not unwrapped, unlike the arguments, so the function receives the
		// reference itself.
		Value mainArg = objExpr.evaluate(state, this.debug);
		Value[] arguments = new Value[argumentExpr.length];
		for (int i = 0; i < argumentExpr.length; i++) {
			try {
				arguments[i] = argumentExpr[i].evaluate(state, this.debug);
				if (arguments[i] instanceof ReferenceValue) {
					arguments[i] = ((ReferenceValue) arguments[i]).getReferencedValue();
				}
			} catch (UnresolvedIdError ae) {
				// For "=" an unresolved argument, such as a label defined later, is stored as an
				// UnresolvedLabelValue so early passes can continue. Any other function rethrows
				// the error.
				if (functionName.equals("=")) {
					arguments[i] = new UnresolvedLabelValue(ae);
				} else {
					throw ae;
				}
			}
		}

		return mainArg.callFunction(functionName, arguments, this.debug);
	}
}
