package cml.kickass;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

/** Runs the entry point as a user does, on files in a folder of the test's own */
abstract class AssemblerTestBase {

	@TempDir
	Path dir;

	Path write(String name, String text) throws IOException {
		return Files.writeString(dir.resolve(name), text);
	}

	Path write(String name, byte[] data) throws IOException {
		return Files.write(dir.resolve(name), data);
	}

	/** Assembles the source as prog.asm, with the test folder as library folder; gives what was printed */
	String run(String source, String... options) throws IOException {
		Files.deleteIfExists(dir.resolve("prog.prg"));
		String[] args = new String[options.length + 3];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = write("prog.asm", source).toString();
		args[options.length + 1] = "-libdir";
		args[options.length + 2] = dir.toString();
		return main(args);
	}

	static String main(String... args) {
		PrintStream systemOut = System.out;
		PrintStream systemErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		System.setErr(System.out);
		try {
			KickAssembler.main(args);
		} finally {
			System.setOut(systemOut);
			System.setErr(systemErr);
		}
		return out.toString();
	}

	/** Checks that prog.asm assembles into the bytes given in hex, load address first */
	void assertPrg(String hex, String source, String... options) throws IOException {
		assertPrgFile(hex, run(source, options));
	}

	/** Checks the bytes of prog.prg; output is shown when they differ */
	void assertPrgFile(String hex, String output) throws IOException {
		Path prg = dir.resolve("prog.prg");
		assertTrue(Files.exists(prg), output);
		assertArrayEquals(bytes(hex), Files.readAllBytes(prg), output);
	}

	/** Checks that prog.asm fails with the message at its place, and that no file is written */
	void assertError(String message, int line, int column, String source) throws IOException {
		String output = run(source);
		assertTrue(output.contains("Error: " + message + "\nat line " + line + ", column " + column + " in "), output);
		assertFalse(Files.exists(dir.resolve("prog.prg")), output);
	}

	static byte[] bytes(String hex) {
		String[] parts = hex.trim().split("\\s+");
		byte[] result = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return result;
	}
}
