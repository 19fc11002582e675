package cml.kickass.lexvalues;

/**
 * The value of every token: its text and its place.
 */
public class DebugTokenValue {

	private String string;
	private DebugInfo debugInfo;

	public DebugTokenValue(String string, DebugInfo debugInfo) {
		this.string = string;
		this.debugInfo = debugInfo;
	}

	public String getString() {
		return string;
	}

	public DebugInfo getDebugInfo() {
		return debugInfo;
	}
}
