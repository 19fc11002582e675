/*
 * Runs a macro call. Pass 1 looks the macro up in the current scope, deep-clones its body and
 * creates a child of the caller's scope. Each pass then binds the argument values in that child
 * scope, makes it current, runs the cloned body for that pass, and moves back to the parent.
 * parse2 and parse3 depend on the fields that parse1 sets.
 */
package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.exceptions.UnresolvedIdError;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.state.Scope;
import cml.kickass.state.StdScope;
import cml.kickass.values.UnresolvedLabelValue;
import cml.kickass.values.Value;

import java.util.List;

/**
 * A class that handles macro executions.
 */
public class MacroExecution implements AsmDirective {
	private DebugInfo debug;
	private String name;
	private List<ExprNode> argumentExprs;
	private AsmDirective directive;
	private List<String> argumentNames;
	private Scope scope;

	public MacroExecution(String name, List<ExprNode> argumentExprs,
			DebugInfo debug) {
		this.name = name;
		this.argumentExprs = argumentExprs;
		this.debug = debug;

	}

	public AsmDirective deepClone() {
		return new MacroExecution(name, argumentExprs, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {
	}

	public void parse1(EvaluationState state) throws AsmException {
		Macro macro = state.getCurrentScope().getMacro(name, debug);
		if (macro == null) {
			throw new AsmError("Macro '" + name + "' not defined", debug);
		}

		// Each call site gets its own copy of the body, so directive state such as an imported
		// file's data isn't shared between calls of the same macro.
		this.directive = macro.getDirective().deepClone();
		argumentNames = macro.getArguments();

		scope = new StdScope(state.getCurrentScope());
		executeParse(1, scope, directive, state);
	}

	public void parse2(EvaluationState state) throws AsmException {
		
		executeParse(2, scope, directive, state);
	}

	public void parse3(EvaluationState state) throws AsmException {
		
		executeParse(3, scope, directive, state);
	}

	private void executeParse(int parseNr, Scope scope,
			AsmDirective directive, EvaluationState state) throws AsmException {
		// The same scope object is reused in passes 1 to 3, so it is reset before the arguments
		// are bound again.
		scope.resetBeforePass();

		// Checked on every pass; for example, a macro with two parameters called with three
		// arguments fails in pass 1.
		if (argumentNames.size() != argumentExprs.size()) {
			throw new AsmError("Wrong number of arguments for macro", debug);
		}
		for (int i = 0; i < argumentNames.size(); i++) {
			String name = argumentNames.get(i);
			Value value;
			try {
				// An argument that can't be resolved yet is bound as an unresolved value instead
				// of failing the pass. Arguments are evaluated in the caller's scope, before the
				// macro scope is made current.
				value = argumentExprs.get(i).evaluate(state, debug);
			} catch (UnresolvedIdError ae) {
				value = new UnresolvedLabelValue(ae);
			}
			scope.reserveVariable(name, value, debug);
		}
		// The macro scope becomes current only after every argument has been evaluated in the
		// caller's scope.
		state.setCurrentScope(scope);

		switch (parseNr) {
		case 0:
			directive.parse0(state);
			break;
		case 1:
			directive.parse1(state);
			break;
		case 2:
			directive.parse2(state);
			break;
		case 3:
			directive.parse3(state);
			break;
		}
		// Moves to the parent of whatever scope is current now, which is the caller's scope when
		// the body leaves the macro scope current.
		state.setCurrentScope(state.getCurrentScope().getParrent());
	}

	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("This directive may not be placed in a function",
				debug);

	}

}
