/*
 * An assembler error that carries a message and an optional source position. When the position is
 * set, getMessage formats the message through it.
 */
package cml.kickass.exceptions;

import cml.kickass.lexvalues.DebugInfo;

public class AsmError extends AsmException {

	private DebugInfo debug;
	private String message;

	public AsmError(String message, DebugInfo debug) {
		this.message = message;
		this.debug = debug;

	}

	public DebugInfo getDebugInfo() {
		return debug;
	}

	/**
	 * Lets callers such as FunctionCall attach a position to an error that was thrown without one.
	 */
	public void setDebugInfo(DebugInfo debug) {
		this.debug = debug;
	}

	public String getMessage() {
		if (debug == null) {
			return message;
		} else {
			return debug.getFormattedErrorMessage(message);
		}
	}

	public String toString() {
		return getMessage();
	}
}
