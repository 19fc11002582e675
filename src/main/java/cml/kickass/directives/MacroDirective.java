/*
 * Registers a macro under its name in the scope that is current in pass 0, bundling the argument
 * names and body into a Macro. The later passes do nothing. evaluate raises an error instead, so a
 * macro can't be defined inside a function body.
 */
package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;

import java.util.List;

/** Defines a macro, like
 * 
 * .macro name(a, b) { directives }
 */
public class MacroDirective implements AsmDirective
{
	private String name;
	private List<String> arguments;
	private AsmDirective body;
	private DebugInfo debug;

	public MacroDirective(String name, List<String> arguments, AsmDirective body, DebugInfo debug)
	{
		this.name = name;
		this.arguments = arguments;
		this.body = body;
		this.debug = debug;
	}

	public AsmDirective deepClone()
	{
		// The copy shares the name, the argument list and the body with the original.
		return new MacroDirective(name, arguments, body, debug);
	}

	/** The macro is defined in pass 0, so executions anywhere in the source find it in pass 1 */
	public void parse0(EvaluationState state) throws AsmException {
		state.getCurrentScope().addMacro(name, new Macro(arguments, body), debug);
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
}
