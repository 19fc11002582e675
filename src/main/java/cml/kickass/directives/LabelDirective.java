/*
 * Declares a label in the current scope. Pass 1 reserves the name, and passes 2 and 3 bind it to
 * the memory position reached when the directive runs, so earlier code can refer to it ahead of
 * its definition.
 */
package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;

public class LabelDirective implements AsmDirective {

	String name;
	DebugInfo debug;

	public LabelDirective(String name, DebugInfo debug) {
		this.name = name;
		this.debug = debug;
	}

	public AsmDirective deepClone() {
		return new LabelDirective(name, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {
	}

	public void parse1(EvaluationState state) throws AsmException {
		state.getCurrentScope().reserveLabel(name, debug);
	}

	public void parse2(EvaluationState state) throws AsmException {
		// Pass 2 gives the address used while later code is laid out. Pass 3 sets it again from
		// that pass's own position.
		state.getCurrentScope().setLabel(name, state.getCurrentMemoryPosition(), debug);
	}

	public void parse3(EvaluationState state) throws AsmException {
		state.getCurrentScope().setLabel(name, state.getCurrentMemoryPosition(), debug);
	}

	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("Labels may not be placed in a function", debug);
	}
}
