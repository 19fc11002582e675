package cml.kickass.directives;

import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;

/** A directive of the source, run once in each pass.
 * 
 *  evaluate is used instead of the passes when the directive stands in a function.
 */
public interface AsmDirective
{
	/** Creates a deep copy of the directive */
	public AsmDirective deepClone();

	public void parse0(EvaluationState state) throws AsmException;

	public void parse1(EvaluationState state) throws AsmException;

	public void parse2(EvaluationState state) throws AsmException;

	public void parse3(EvaluationState state) throws AsmException;

	public void evaluate(EvaluationState state) throws AsmException;
}
