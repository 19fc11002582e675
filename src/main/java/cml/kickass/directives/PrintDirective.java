/*
 * Prints a message. Passes 0 to 2 do nothing, and pass 3 evaluates and logs it, so labels and
 * positions it uses are settled by then. Unlike the other directives here, it is also allowed in
 * function bodies through evaluate.
 */
package cml.kickass.directives;

import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.log.Log;

public class PrintDirective implements AsmDirective {
	Log log = new Log("PrintDirective");
	DebugInfo debug;
	ExprNode msgExpr;

	public PrintDirective(ExprNode msgExpr, DebugInfo debug) {
		this.msgExpr = msgExpr;
		this.debug = debug;
	}

	public AsmDirective deepClone() {
		return new PrintDirective(msgExpr, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {

	}

	public void parse1(EvaluationState state) throws AsmException {

	}

	public void parse2(EvaluationState state) throws AsmException {

	}

	public void parse3(EvaluationState state) throws AsmException {
		// The message must evaluate to something getString accepts.
		log.println(msgExpr.evaluate(state, debug).getString(debug));
	}

	public void evaluate(EvaluationState state) throws AsmException {
		log.println(msgExpr.evaluate(state, debug).getString(debug));

	}

}
