package cml.kickass.directives;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.Value;

/** A function defined in the source, called before the library functions of the same name */
public interface Function
{
	public Value execute(Value[] arguments, EvaluationState state, DebugInfo dbgInfo) throws AsmException;
}
