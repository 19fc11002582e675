package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.StructValue;
import cml.kickass.values.Value;

import java.util.List;

/** Defines a struct, like
 * 
 * .struct Point {x, y}
 * 
 * and with it the function Point() or Point(x, y) that makes one.
 */
public class StructDirective implements AsmDirective, Function
{
	private String name;
	private List<String> variableNames;
	private DebugInfo debug;

	public StructDirective(String name, List<String> variableNames, DebugInfo debug)
	{
		this.name = name;
		this.variableNames = variableNames;
		this.debug = debug;
	}

	public AsmDirective deepClone()
	{
		return new StructDirective(name, variableNames, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {
		state.getCurrentScope().addFunction(name, this, debug);
	}

	public void parse1(EvaluationState state) throws AsmException {
	}

	public void parse2(EvaluationState state) throws AsmException {
	}

	public void parse3(EvaluationState state) throws AsmException {
	}

	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("This directive may not be placed in a function", debug);
	}

	/** With no arguments every member is Null, else there is one argument for each member */
	public Value execute(Value[] arguments, EvaluationState state, DebugInfo dbgInfo) throws AsmException
	{
		if ( arguments.length == 0 )
			return new StructValue(name, variableNames, null);
		Value.nrOfArguments(variableNames.size(), arguments, dbgInfo);
		return new StructValue(name, variableNames, arguments);
	}
}
