/*
 * Logger that writes each message to every registered print stream; the streams and the debugging
 * flag are static, so all instances share them.
 */
package cml.log;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Log {

	private static boolean debuggingOn = false;
	/**
	 * Because this list is static, a stream added through any instance receives output from every
	 * instance.
	 */
	private static List<PrintStream> printStreams = new ArrayList<PrintStream>();

	private String classname;

	public static void setDebugging(boolean flag) {
		debuggingOn = flag;
	}

	public void addPrintStream(PrintStream stream){
		printStreams.add(stream);
	}
	
	private void printlnToAllStreams(String message){
		for(int i=0;i<printStreams.size();i++){
			printStreams.get(i).println(message);
		}
	}
	
	public Log(String classname) {
		this.classname = classname;
	}

	public void println() {
		printlnToAllStreams("");
	}

	public void println(String s) {
		printlnToAllStreams(s);
	}

	/**
	 * Prints only when debugging is on; a log named "Parser" marking "start" prints
	 * "Parser>start".
	 */
	public void mark(String s) {
		if (debuggingOn)
			printlnToAllStreams(classname + ">" + s);
	}

	public void error(Exception e) {
		printlnToAllStreams(e.getMessage());
		// The stack trace goes to System.out rather than to the registered streams.
		if (debuggingOn)
			e.printStackTrace(System.out);
	}

	public void error(String msg) {
		printlnToAllStreams(msg);
	}
}
