/*
 * Tests macros, functions and structs by assembling sources through the shared base class. Each
 * test checks the bytes written, the printed text, or an error message with its line and column.
 * Error checks also confirm that no prog.prg is left behind.
 */
package cml.kickass;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/** Macros, functions and structs, through the entry point */
class MacroFunctionStructTest extends AssemblerTestBase {

	@Test
	void runsAMacroAtEachCallWithItsOwnLabels() throws IOException {
		// Each expansion gets its own loop label, so in both calls bne jumps six bytes back to its
		// sta (d0 fa).
		assertPrg("00 10 a2 0a 9d 00 04 ca d0 fa a2 14 9d 00 d8 ca d0 fa", """
				*= $1000
				.macro clear(addr, n) {
				    ldx #n
				loop: sta addr,x
				    dex
				    bne loop
				}
				clear($0400, 10)
				clear($d800, 20)
				""");
	}

	@Test
	void evaluatesMacroArgumentsInTheCallersScope() throws IOException {
		// Inside swap, pair(b, a) receives 2 and 1. The outer pair(3, a) reads the variable a as
		// 7.
		assertPrg("00 10 03 07 02 01", """
				*= $1000
				.macro pair(a, b) { .byte a, b }
				.macro swap(a, b) { pair(b, a) }
				.var a = 7
				pair(3, a)
				swap(1, 2)
				""");
	}

	@Test
	void reportsAnUnknownMacroAWrongArgumentCountAndASecondDefinition() throws IOException {
		assertError("Macro 'nope' not defined", 2, 1, "nop\nnope(1)");
		assertError("Wrong number of arguments for macro", 2, 1, ".macro m(a) { nop }\nm(1, 2)");
		assertError("Macro 'm' is already defined", 2, 1, ".macro m(a) { nop }\n.macro m(b) { nop }");
	}

	@Test
	void callsFunctionsWithVariablesLoopsAndOtherFunctions() throws IOException {
		// quad(2) is double(double(2))=8, and sum(4)=1+2+3+4=10. nothing() prints "called" while
		// the string is built and returns Null.
		String output = run("""
				.function double(v) { .return v*2 }
				.function quad(v) {
				  .var t = double(v)
				  .return double(t)
				}
				.function sum(n) {
				  .var s = 0
				  .for (var k=1; k<=n; k++) .eval s = s + k
				  .return s
				}
				.function nothing() { .print "called" }
				*= $1000
				.byte double(3), quad(2), sum(4)
				.print "d=" + double(5) + " n=" + nothing()
				""");
		assertPrgFile("00 10 06 08 0a", output);
		assertTrue(output.contains("called\nd=10.0 n=Null\n"), output);
	}

	@Test
	void callsAFunctionRecursivelyThroughALoop() throws IOException {
		// The loop runs once only when n>1, so it acts as a condition. fact(5)=120 stores 78.
		assertPrg("00 10 02 06 78", """
				*= $1000
				.function fact(n) {
				  .var r = 1
				  .for (var k=0; k<1 && n>1; k++) .eval r = n * fact(n-1)
				  .return r
				}
				.byte fact(2), fact(3), fact(5)
				""");
	}

	@Test
	void reportsInstructionsAndLabelsInAFunctionBodyAndAWrongArgumentCount() throws IOException {
		assertError("Asm commands may not be placed in a function", 2, 3, ".function f() {\n  nop\n}\n.byte f()");
		assertError("Labels may not be placed in a function", 2, 3, ".function f() {\n  x: .var a = 1\n}\n.byte f()");
		assertError("Invalid number of arguemnts", 2, 7, ".function f(a) { .return a }\n.byte f(1, 2)");
	}

	@Test
	void makesStructsAndSetsTheirMembers() throws IOException {
		// Point() with no arguments leaves its members Null.
		String output = run("""
				.struct Point {x, y}
				.var p = Point(1, 2)
				*= $1000
				.byte p.x, p.y
				.eval p.x = 5
				.byte p.x
				.print p
				.print Point().y
				""");
		assertPrgFile("00 10 01 02 05", output);
		assertTrue(output.contains("Point-struct\nNull\n"), output);
		assertError("Invalid number of arguemnts", 2, 10, ".struct Point {x, y}\n.var p = Point(1)");
	}
}
