/*
 * Yields the current memory position, written "*", as a number. Before pass 2 it throws
 * UnresolvedIdError, which callers such as MacroExecution and ObjFunctionCall's "=" turn into an
 * unresolved value.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.exceptions.UnresolvedIdError;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.NumberValue;
import cml.kickass.values.Value;

public class PcReference implements ExprNode {
	private DebugInfo debug;

	public PcReference(DebugInfo debug) {
		this.debug = debug;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {
		// Parses 0 and 1 have no settled memory position, so using "*" there is reported as
		// unresolved.
		if (state.getParseNumber() < 2) {
			throw new UnresolvedIdError(
					"The memory location '*' is first solved in parse 2 and can't be used by functions in earlier parses",
					debug);
		}
		return new NumberValue(state.getCurrentMemoryPosition());
	}
}
