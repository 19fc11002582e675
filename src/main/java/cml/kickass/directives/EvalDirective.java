/*
 * Runs one expression for its effects, such as assigning a variable. It does the same work in all
 * four passes and in evaluate, and always passes the stored debug info so errors point at this
 * directive.
 */
package cml.kickass.directives;

import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;

/** Evaluates an expression in every pass, like
 * 
 * .var x = 5
 * .eval x = x + 1
 */
public class EvalDirective implements AsmDirective
{
	private ExprNode expr;
	private DebugInfo debug;

	public EvalDirective(ExprNode expr, DebugInfo debug)
	{
		this.expr = expr;
		this.debug = debug;
	}

	public AsmDirective deepClone()
	{
		// The copy is given the same expression and debug objects, not clones of them.
		return new EvalDirective(expr, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {
		evaluate(state);
	}

	public void parse1(EvaluationState state) throws AsmException {
		evaluate(state);
	}

	public void parse2(EvaluationState state) throws AsmException {
		evaluate(state);
	}

	public void parse3(EvaluationState state) throws AsmException {
		evaluate(state);
	}

	public void evaluate(EvaluationState state) throws AsmException {
		expr.evaluate(state, debug);
	}
}
