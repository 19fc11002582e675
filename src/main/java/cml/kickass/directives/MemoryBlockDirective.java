/*
 * Starts a new memory block at a given address. Pass 2 evaluates the address and moves the current
 * memory position there, so the code that follows is laid out from it. Pass 3 inserts a block with
 * that start and name into the output.
 */
package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;

public class MemoryBlockDirective implements AsmDirective {

	private DebugInfo debug;
	private ExprNode startAddressExpr;
	private String name;
	/**
	 * Set in pass 2 and reused in pass 3 without evaluating the expression again.
	 */
	private int startAddress;

	public MemoryBlockDirective(ExprNode startAddress, String name,
			DebugInfo debug) {
		this.startAddressExpr = startAddress;
		this.debug = debug;
		// A missing name becomes "Unnamed", and clones receive the stored name.
		this.name = (name == null) ? "Unnamed" : name;
	}

	public AsmDirective deepClone() {
		return new MemoryBlockDirective(startAddressExpr, name, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {
	}

	public void parse1(EvaluationState state) throws AsmException {
	}

	public void parse2(EvaluationState state) throws AsmException {
		// The start address must evaluate to an integer.
		startAddress = startAddressExpr.evaluate(state, debug).getInt(debug);
		state.setCurrentMemoryPosition(startAddress);

	}

	public void parse3(EvaluationState state) throws AsmException {
		state.insertNewMemoryBlock(startAddress, name);

	}

	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("This directive may not be placed in a function",
				debug);

	}

}
