/*
 * Makes a list of directives act as one directive. Each pass hands the whole list to the matching
 * AssemblerToolbox run method, and evaluate calls each child in list order. deepClone rebuilds the
 * list from each child's own deepClone, so a copy shares no child objects with the original.
 */
package cml.kickass.directives;

import cml.kickass.AssemblerToolbox;
import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;

import java.util.ArrayList;
import java.util.List;

/** A list of directives that stands as one, like
 * 
 * { inx 
 *   dey }
 */
public class BlockDirective implements AsmDirective
{
	private List<AsmDirective> directives;

	public BlockDirective(List<AsmDirective> directives)
	{
		this.directives = directives;
	}

	public AsmDirective deepClone()
	{
		ArrayList<AsmDirective> copy = new ArrayList<AsmDirective>();
		// The new list keeps the original order, which evaluate and the passes follow.
		for ( AsmDirective d : directives )
			copy.add(d.deepClone());
		return new BlockDirective(copy);
	}

	public void parse0(EvaluationState state) throws AsmException {
		AssemblerToolbox.runParse0(directives, state);
	}

	public void parse1(EvaluationState state) throws AsmException {
		AssemblerToolbox.runParse1(directives, state);
	}

	public void parse2(EvaluationState state) throws AsmException {
		AssemblerToolbox.runParse2(directives, state);
	}

	public void parse3(EvaluationState state) throws AsmException {
		AssemblerToolbox.runParse3(directives, state);
	}

	public void evaluate(EvaluationState state) throws AsmException {
		for ( AsmDirective d : directives )
			d.evaluate(state);
	}
}
