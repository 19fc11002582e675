/*
 * The common interface for expression nodes. evaluate computes a value in the given state, with
 * debug as the position for errors.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

/**
 * Basic expression interface
 */
public interface ExprNode {
	/**
	 * Implementations here differ in whether they report errors with this argument or with their
	 * own stored position.
	 */
	Value evaluate(EvaluationState state, DebugInfo debug) throws AsmException;
}
