/*
 * Assembles whole programs and checks the written .prg bytes, the printed output, the log file and
 * error messages with their line and column. Most tests use the helpers of AssemblerTestBase in
 * the test folder dir. runProcess starts a separate JVM where the exit status or the command line
 * matters. Expected bytes begin with the load address, low byte first, so 00 10 means $1000.
 */
package cml.kickass;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Assembling, through the entry point */
class AssembleTest extends AssemblerTestBase {

	/** Starts the entry point in a process of its own, in the test folder, and checks its exit status */
	private String runProcess(int exitStatus, String... args) throws Exception {
		// The child runs the current JVM's java binary and class path, so it loads the same
		// classes as the test.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), KickAssembler.class.getName()));
		command.addAll(List.of(args));
		// stderr is merged into stdout so one stream holds every message. That stream is read to
		// the end before waitFor, so the child can't stall on a full pipe.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(exitStatus, process.waitFor(), output);
		return output;
	}

	@Test
	void writesTheReadmeExampleToTheFileThatDashONames() throws IOException {
		String output = run("""
				        *= $1000 "Main"
				start:  ldx #0
				!loop:  lda message,x
				        sta $0400,x
				        inx
				        cpx #5
				        bne !loop-
				        rts
				message: .byte 8, 5, 12, 12, 15
				        .fill 4, [i*2]
				        .for (var j=0; j<3; j++) { .word start + j }
				        .print "end: " + toHexString(*)""", "-o", dir.resolve("out.prg").toString());
		// bne !loop- sits at $100b and the next instruction at $100d, so the jump back to $1002 is
		// -11, stored as f5. message then starts at $100e, which matches bd 0e 10.
		assertArrayEquals(bytes("00 10 a2 00 bd 0e 10 9d 00 04 e8 e0 05 d0 f5 60 08 05 0c 0c 0f 00 02 04 06 00 10 01 10 02 10"),
				Files.readAllBytes(dir.resolve("out.prg")), output);
		// The three words end at $101d, which is where * stands when .print runs.
		assertTrue(output.contains("end: 101d"), output);
	}

	@Test
	void givesEachAddressingModeItsOpcode() throws IOException {
		// jmp $0010 stays absolute (4c 10 00) because jmp has no zeropage opcode. bne back
		// branches to itself with the offset fe, which is -2.
		assertPrg("00 c0 a9 01 a5 10 b5 10 b6 10 ad 34 12 bd 34 12 b9 34 12 6c 34 12 a1 10 b1 10 0a 4c 10 00 d0 fe f0 01 ea 60", """
				*= $c000
				lda #1
				lda $10
				lda $10,x
				ldx $10,y
				lda $1234
				lda $1234,x
				lda $1234,y
				jmp ($1234)
				lda ($10,x)
				lda ($10),y
				asl
				jmp $0010
				back: bne back
				beq fwd
				nop
				fwd: rts
				""");
	}

	@Test
	void reportsAFarBranchAModeThatIsMissingAndAWrongIndexRegister() throws IOException {
		// The 200-byte .fill puts the target past the reach of a signed one-byte offset.
		assertError("ERROR - relative address is illegal (the jump distance i to far!)", 2, 1, "*= $1000\nbne far\n.fill 200, 0\nfar: rts");
		assertError("invalid adressingmode. 'stx' doesn't support ABSOLUTEY mode", 2, 3, "*= $1000\n  stx $1234,y");
		assertError("Expected the index register 'y'", 1, 11, "lda ($10),x");
	}

	@Test
	void resolvesLabelsForwardReferencesAndMultiLabels() throws IOException {
		// end is only known after the whole program. !l+ from $1004 reaches the later !l at $1008
		// (offset 02), and !l- from $1006 reaches the earlier one at $1003 (offset fb).
		assertPrg("00 10 4c 09 10 ea d0 02 d0 fb ea 09 10", """
				*= $1000
				  .var target = end
				  jmp target
				!l: nop
				  bne !l+
				  bne !l-
				!l: nop
				end: .word end
				""");
	}

	@Test
	void fillsTheGapBetweenBlocksAndPrintsTheMemoryMap() throws IOException {
		// The three zero bytes fill $1001 to $1003, between the two blocks.
		assertPrg("00 10 01 00 00 00 02", "*= $1000 \"Code\"\n.byte 1\n*= $1004\n.byte 2", "-showmem");
		// Blocks written out of order are still listed by address.
		assertTrue(run("*= $1004\n.byte 2\n*= $1000 \"Code\"\n.byte 1", "-showmem")
				.contains("Memory Map\n----------\n$1000-$1000 Code\n$1004-$1004 Unnamed\n"));
	}

	@Test
	void reportsOverlappingBlocks() throws IOException {
		String output = run("*= $1000\n.byte 1, 2\n*= $1001\n.byte 3");
		assertTrue(output.contains("Memoryblock starting at $1001 overlaps the previous block!"), output);
		assertFalse(Files.exists(dir.resolve("prog.prg")));
	}

	@Test
	void evaluatesOperatorsVariablesConstantsAndEnumsAndPrintsToTheLog() throws IOException {
		Path log = dir.resolve("out.log");
		// x goes 5, 6, 7. <$1234 and >$1234 give the low and high bytes 34 and 12, and -1 is
		// written as ff.
		assertPrg("00 10 07 10 00 0a 01 0b 02 40 34 12 ff", """
				*= $1000
				.var x = 5
				.const c = $10
				.enum {A, B = 10, C}
				.eval x = x + 1
				.eval x++
				.byte x, c, A, B, C
				.byte [3+4]*2 - 12/4, 1 << 4 | 1 ^ 3 & 7, 256 >> 2, <$1234, >$1234, -1
				.print "s=" + "abc".substring(1,2) + [1 < 2] + [1 < 2 && 3 > 4 || ![1 == 1]] + [1 != 2] + [2 <= 1] + [2 >= %1] + ["a" == "a"]
				""", "-log", log.toString());
		// %1 is binary 1, so 2 >= 1 is true. In the long term, both the && part and ![1 == 1] are
		// false, so the whole term is false.
		assertTrue(Files.readString(log).contains("s=btruefalsetruefalsetruetrue\n"));
	}

	@Test
	void givesLabelsInALoopBodyOneValueEachIteration() throws IOException {
		// l is set again in each iteration, so each .word gets that iteration's address: $1000,
		// $1003, $1006.
		assertPrg("00 10 00 00 10 01 03 10 02 06 10", """
				*= $1000
				.for (var i=0; i<3; i++) {
				l:  .byte i
				    .word l
				}
				""");
	}

	@Test
	void givesEachLoopIterationItsOwnFillSizeAndAddressingMode() throws IOException {
		// The operand is worked out again in each iteration: $f0 fits zero page (a5 f0), while
		// $1f0 needs absolute mode (ad f0 01).
		assertPrg("00 10 01 02 02 03 03 03 a5 f0 ad f0 01", """
				*= $1000
				.for (var k=1; k<4; k++) { .fill k, k }
				.for (var i=0; i<2; i++) { lda $f0 + i*$100 }
				""");
	}

	@Test
	void importsFromTheCurrentFolderAndTheLibraryFolders() throws Exception {
		Files.createDirectories(dir.resolve("lib"));
		write("lib/data.bin", new byte[] { 1, 2, 3 });
		write("sub.asm", "sub: rts");
		write("prog.asm", "*= $1000\njsr sub\n.import source \"sub.asm\"\n.import binary \"data.bin\"");
		String output = runProcess(0, "prog.asm", "-libdir", "missing", "-libdir", "lib");
		assertArrayEquals(bytes("00 10 20 03 10 60 01 02 03"), Files.readAllBytes(dir.resolve("prog.prg")), output);
		// The file's bytes are inserted at each place the import runs: once from the macro call
		// and once in each of the two loop iterations.
		assertPrg("00 10 01 02 03 01 02 03 01 02 03", """
				*= $1000
				.macro data() { .import binary "lib/data.bin" }
				data()
				.for (var i=0; i<2; i++) { .import binary "lib/data.bin" }
				""");
	}

	@Test
	void reportsErrorsAtTheirPlace() throws IOException {
		assertError("Cant resolve symbol 'nothing'", 2, 3, "*= $1000\n  lda nothing");
		assertError("Can't add the label 'a'. The id is already used.", 3, 1, "a: nop\nnop\na: nop");
		assertError("You cant assign a new value to a constant.", 2, 9, ".const c = 1\n.eval c = 2");
		assertError("Syntax error at ')'", 2, 8, "nop\nlda #1 )");
		assertError("Illegal character '@'", 1, 5, "lda @");
		assertError("Can't locate file 'none.asm'", 2, 2, "nop\n .import source \"none.asm\"");
	}

	@Test
	void reportsAnErrorInAnImportedFileWithThePlaceOfTheImport() throws IOException {
		write("inner.asm", "nop\n  lda nothing");
		write("outer.asm", "\n.import source \"inner.asm\"");
		String output = run(".import source \"outer.asm\"");
		// Each enclosing import adds one "imported at" line, innermost first.
		assertTrue(output.contains("Error: Cant resolve symbol 'nothing'\nat line 2, column 3 in " + dir.resolve("inner.asm")
				+ "\nimported at line 2, column 1 in " + dir.resolve("outer.asm")
				+ "\nimported at line 1, column 1 in " + dir.resolve("prog.asm") + "\n"), output);
	}

	@Test
	void runsTheExecuteCommandWithTheOutputFile() throws Exception {
		Path script = write("mark.sh", "#!/bin/sh\necho \"$1\" > \"$(dirname \"$0\")/executed.txt\"\n");
		script.toFile().setExecutable(true);
		run("nop", "-execute", script.toString());
		Path executed = dir.resolve("executed.txt");
		// The command may finish after run returns, so this polls for up to about five seconds.
		// The extra sleep lets the write complete after the file appears.
		for (int i = 0; i < 100 && !Files.exists(executed); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(50);
		assertEquals(dir.resolve("prog.prg") + "\n", Files.readString(executed));
	}

	@Test
	void printsTheStackTraceOfAnErrorWithDashDebug() throws IOException {
		// With -debug the output holds a Java stack frame of the failing pass; without it, no
		// frame of the assembler's packages appears.
		assertTrue(run("lda nothing", "-debug").contains("at cml.kickass.directives.AsmCommand.parse3"));
		assertFalse(run("lda nothing").contains("at cml.kickass."));
	}

	@Test
	void reportsAMissingInputFileAndAMissingParameter() throws Exception {
		assertTrue(main().contains("Error: No inputfile supplied."));
		assertTrue(main("none.asm").contains("Error: Inputfile 'none.asm' doesn't exist."));
		// This case uses runProcess because its exit status of 1 is checked.
		String output = runProcess(1, "-o");
		assertTrue(output.contains("Missing parameter for '-o' option"), output);
	}
}
