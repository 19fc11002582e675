package cml.kickass.directives;

import java.util.List;

/** A macro: its argument names and the body that each execution copies */
public class Macro
{
	private List<String> arguments;
	private AsmDirective directive;

	public Macro(List<String> arguments, AsmDirective directive)
	{
		this.arguments = arguments;
		this.directive = directive;
	}

	public AsmDirective getDirective() {
		return directive;
	}

	public List<String> getArguments() {
		return arguments;
	}
}
