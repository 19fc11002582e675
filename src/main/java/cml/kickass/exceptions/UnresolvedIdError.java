package cml.kickass.exceptions;

import cml.kickass.lexvalues.DebugInfo;

/**
 * Thrown when a value isn't known yet, like a label that is first set in a later pass.
 */
public class UnresolvedIdError extends AsmError {

	public UnresolvedIdError(String message, DebugInfo debug) {
		super(message, debug);
	}
}
