/*
 * Calls a named function. It evaluates the arguments left to right, unwraps references so the
 * function receives plain values, and asks the evaluation state to run the call. A null result
 * means no function has that name.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.ReferenceValue;
import cml.kickass.values.Value;

import java.util.ArrayList;

/**
 * An expression for calling functions
 */
public class FunctionCall implements ExprNode {
	private DebugInfo debug;
	private String functionName;
	private ArrayList<ExprNode> argExprs;

	public FunctionCall(String functionName, ArrayList<ExprNode> argExprs,
			DebugInfo debug) {
		this.debug = debug;
		this.argExprs = argExprs;
		this.functionName = functionName;
	}

	/**
	 * callerDebug is ignored; this call's own position is used throughout.
	 */
	public Value evaluate(EvaluationState state, DebugInfo callerDebug)
			throws AsmException {
		Value[] args = new Value[argExprs.size()];
		for (int i = 0; i < args.length; i++) {
			Value value = argExprs.get(i).evaluate(state, debug);
			if (value instanceof ReferenceValue) {
				value = ((ReferenceValue) value).getReferencedValue();
			}
			args[i] = value;
		}

		Value result = null;
		try {
			// Errors raised without a position get this call's position before being rethrown.
			result = state.callFunction(functionName, args, state, debug);
		} catch (AsmError ae) {
			if (ae.getDebugInfo() == null) {
				ae.setDebugInfo(debug);
			}
			throw ae;
		}
		// callFunction signals an unknown name by returning null rather than throwing.
		if (result == null) {
			throw new AsmError("Unknown function '" + functionName + "'", debug);
		}
		return result;

	}
}
