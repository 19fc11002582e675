package cml.kickass.lexvalues;

/**
 * The place of a token in a source file. For a file read by .import source, the parent is the
 * place of that import.
 */
public class DebugInfo {

	private String filename;
	private int line;
	private int column;
	private DebugInfo parrent;

	public DebugInfo(String filename, int line, int column, DebugInfo parrent) {
		this.filename = filename;
		this.line = line;
		this.column = column;
		this.parrent = parrent;
	}

	/**
	 * Gives the message, the place it refers to and, one line each, the imports that led there.
	 */
	public String getFormattedErrorMessage(String message) {
		String result = "Error: " + message + "\nat " + getPlace();
		for (DebugInfo importPlace = parrent; importPlace != null; importPlace = importPlace.parrent) {
			result += "\nimported at " + importPlace.getPlace();
		}
		return result;
	}

	private String getPlace() {
		return "line " + line + ", column " + column + " in " + filename;
	}
}
