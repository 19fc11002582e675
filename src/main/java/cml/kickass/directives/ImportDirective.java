/*
 * Implements the import directive by choosing, in pass 0, between an importer that copies a file's
 * raw bytes and one that parses another source file into directives, then forwarding every later
 * pass to that importer. The filename is evaluated once in pass 0 and kept in the outer field,
 * where both inner importer classes read it along with debug. Binary data is read in pass 0,
 * reserves memory in pass 2 and is emitted in pass 3. Imported source directives run through all
 * four passes via AssemblerToolbox. parse2 and parse3 use selectedImporter without a null check,
 * so parse0 or parse1 must have run first.
 */
package cml.kickass.directives;

import cml.kickass.AssemblerToolbox;
import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handles .import directive
 */
public class ImportDirective implements AsmDirective {
	private DebugInfo debug;
	private String type;
	private ExprNode filenameExpr;
	private String filename;
	/**
	 * Null until parse0 runs. parse0 clears it before choosing, so an unknown type leaves it null.
	 */
	private Importer selectedImporter;

	public ImportDirective(String type, ExprNode filenameExpr, DebugInfo debug) {
		this.debug = debug;
		this.type = type;
		this.filenameExpr = filenameExpr;

	}

	public AsmDirective deepClone() {
		// Only the construction arguments are copied, so a clone starts with no filename and no
		// importer. That is why parse1 checks for null.
		return new ImportDirective(type, filenameExpr, debug);
	}

	/**
	 * One method per assembler pass, called from the matching pass method of the enclosing
	 * directive.
	 */
	private static interface Importer {
		void parse0(EvaluationState state) throws AsmException;

		void parse1(EvaluationState state) throws AsmException;

		void parse2(EvaluationState state) throws AsmException;

		void parse3(EvaluationState state) throws AsmException;
	}

	private class BinaryImportDirective implements Importer {
		/**
		 * Filled in pass 0. Its length is what pass 2 adds to the memory position; for example, a
		 * 300-byte file moves the position by 300.
		 */
		private byte[] binaryData;

		/**
		 * At most 65536 bytes are taken, from a single read call. An end-of-stream result of -1
		 * gives an empty array. The stream is closed afterwards.
		 */
		private byte[] readFile(InputStream in) throws AsmError {
			byte[] res = new byte[0];

			try (in) {
				int maxlength = 65536;
				byte[] data = new byte[maxlength];

				int bytesRead = in.read(data, 0, maxlength);
				if (bytesRead < 0) {
					bytesRead = 0;

				}

				res = new byte[bytesRead];
				for (int i = 0; i < bytesRead; i++) {
					res[i] = data[i];
				}
				return res;

			} catch (Exception ex) {
				// Any exception from opening, reading or the automatic close becomes an AsmError
				// that names the file and carries the directive's position.
				throw new AsmError("Can't read file: " + filename, debug);
			}
		}

		public void parse0(EvaluationState state) throws AsmException {
			binaryData = readFile(state.openSourceFile(filename, debug));
		}

		public void parse1(EvaluationState state) throws AsmException {
		}

		public void parse2(EvaluationState state) throws AsmException {
			// Pass 2 only reserves space, so labels after the import get correct addresses. The
			// bytes themselves are added in pass 3.
			state.increaseCurrentMemoryPosition(binaryData.length);
		}

		public void parse3(EvaluationState state) throws AsmException {
			state.addByteCode(binaryData);

		}
	}

	private class SourceImportDirective implements Importer {
		private ArrayList<AsmDirective> directives;

		public void parse0(EvaluationState state) throws AsmException {
			// The imported file is parsed into its own directive list, and its pass 0 runs at once
			// in the same state as the importing file.
			directives = AssemblerToolbox.parse(filename, state, debug);

			AssemblerToolbox.runParse0(directives, state);

		}

		public void parse1(EvaluationState state) throws AsmException {
			AssemblerToolbox.runParse1(directives, state);
		}

		public void parse2(EvaluationState state) throws AsmException {
			AssemblerToolbox.runParse2(directives, state);
		}

		public void parse3(EvaluationState state) throws AsmException {
			AssemblerToolbox.runParse3(directives, state);
		}

	}

	/* DIRECTIVE IMPLEMENTATION */

	public void parse0(EvaluationState state) throws AsmException {
		selectedImporter = null;
		// The type is compared without regard to case, so "Binary" and "SOURCE" both match. An
		// unknown type throws before the filename is evaluated.
		if (type.equalsIgnoreCase("binary")) {
			selectedImporter = new BinaryImportDirective();
		} else if (type.equalsIgnoreCase("source")) {
			selectedImporter = new SourceImportDirective();
		} else {
			throw new AsmError("Unknown import type '" + type + "'", debug);
		}

		// The filename expression is evaluated in pass 0 with the current state and must yield a
		// string.
		filename = filenameExpr.evaluate(state, debug).getString(debug);
		selectedImporter.parse0(state);

	}

	/**
	 * Passes 1 to 3 depend on parse0 having chosen an importer. A copy made in pass 1, for a macro
	 * execution or a loop iteration, has had no parse0, so it runs it here.
	 */
	public void parse1(EvaluationState state) throws AsmException {
		if (selectedImporter == null) {
			parse0(state);
		}
		selectedImporter.parse1(state);

	}

	public void parse2(EvaluationState state) throws AsmException {
		selectedImporter.parse2(state);

	}

	public void parse3(EvaluationState state) throws AsmException {
		selectedImporter.parse3(state);

	}

	public void evaluate(EvaluationState state) throws AsmException {
		// evaluate is the path used inside function bodies, and this directive is rejected there.
		throw new AsmError("This directive may not be placed in a function",
				debug);

	}

}
