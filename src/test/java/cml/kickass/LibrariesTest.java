/*
 * Tests the assembler's library functions and file loaders end to end. Each test writes a source
 * file, and sometimes an input file, into the temporary folder and runs the entry point. It then
 * checks the bytes of prog.prg, the printed text, or an error with its line and column. Expected
 * bytes start with the load address, low byte first, so "00 10" is $1000.
 */
package cml.kickass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The library functions, called from source files through the entry point */
class LibrariesTest extends AssemblerTestBase {

	@Test
	void computesMathFunctions() throws IOException {
		// The fill is 128+127*sin at 0°, 90°, 180° and 270°, giving 80 ff 80 01. Fractions are cut
		// off, so mod(7.5,3)=1.5 stores 01 and atan2(1,1) in degrees stores 45, which is 2d.
		assertPrg("00 10 80 ff 80 01 02 02 01 02 04 08 01 02 01 2d 02 01 00 5a 5a 2d 0a 0a", """
				*= $1000
				.fill 4, [128 + 127*sin(toRadians(i*360/4))]
				.byte abs(-2), ceil(1.2), floor(1.8), round(1.5), sqrt(16), pow(2,3), min(1,2), max(1,2), mod(7.5,3)
				.byte toDegrees(atan2(1,1)), log10(100), exp(0), log(1), round(toDegrees(asin(1))), round(toDegrees(acos(0)))
				.byte round(toDegrees(atan(1))), round(10*cos(0)), round(10*tan(toRadians(45)))
				""");
	}

	@Test
	void givesTheSameRandomNumbersInEveryPass() throws IOException {
		// n is random from 1 to 50, so only the file length reveals it. The label after lies at
		// $1000+n only if every pass draws the same n, and the last two bytes must show that.
		run("""
				*= $1000
				.var n = floor(random()*50) + 1
				.fill n, 0
				after: .word after
				""");
		byte[] prg = Files.readAllBytes(dir.resolve("prog.prg"));
		int n = prg.length - 4;
		assertEquals(0x1000 + n, (prg[prg.length - 2] & 0xff) + 256 * (prg[prg.length - 1] & 0xff));
	}

	@Test
	void printsNumbersAsIntHexAndBinaryText() throws IOException {
		assertTrue(run(".print toIntString(4) + \" \" + toHexString(255) + \" \" + toBinaryString(5)").contains("\n4 ff 101\n"));
	}

	@Test
	void makesListsHashtablesAndVectors() throws IOException {
		// Traced, l becomes [7,2] and v is (0,2,2). The dot product of (1,2,3) and (1,1,1) is 6,
		// and (1,0,0) crossed with (0,1,0) is (0,0,1). After remove(0) only 2 is left.
		String output = run("""
				.var l = List().add(1, 2)
				.eval l.set(0, 7)
				.var h = Hashtable()
				.eval h.put("a", 3)
				.var v = Vector(1,2,3) + Vector(0,1,0) - Vector(1,1,1)
				*= $1000
				.byte l.get(0), l.size(), List(2).size(), h.get("a"), h.keys().size(), v.get(1), v.getX()
				.byte Vector(1,2,3) * Vector(1,1,1), Vector(1,0,0).X(Vector(0,1,0)).get(2)
				.eval l.remove(0)
				.byte l.get(0)
				.print Vector(1,2,3) * 2
				""");
		assertTrue(output.contains("(2.0,4.0,6.0)"), output);
		assertPrgFile("00 10 07 02 02 03 01 02 00 06 01 02", output);
	}

	@Test
	void storesTheValueOfAVariableInListsAndHashtables() throws IOException {
		// h.get("a") must give 01 because put keeps the value v had then, and the later assignment
		// does not reach it.
		assertPrg("00 10 00 01 02 01", """
				*= $1000
				.var l = List()
				.for (var i=0; i<3; i++) .eval l.add(i)
				.var h = Hashtable()
				.var v = 1
				.eval h.put("a", v)
				.eval v = 2
				.byte l.get(0), l.get(1), l.get(2), h.get("a")
				""");
	}

	@Test
	void loadsASidFile() throws IOException {
		// The PSID header has data at 0x7c, init $1000, play $1003 and a zero load address. The
		// location therefore comes from the first two data bytes, leaving three bytes of code.
		byte[] sid = new byte[0x7c + 5];
		System.arraycopy("PSID".getBytes(), 0, sid, 0, 4);
		sid[0x07] = 0x7c;
		sid[0x0a] = 0x10;
		sid[0x0c] = 0x10;
		sid[0x0d] = 0x03;
		System.arraycopy("Tune".getBytes(), 0, sid, 0x16, 4);
		System.arraycopy(bytes("00 10 a9 00 60"), 0, sid, 0x7c, 5);
		write("x.sid", sid);
		String output = run("""
				.var sid = LoadSid("x.sid")
				*= sid.location
				.fill sid.size, sid.getData(i)
				.print "init=" + toHexString(sid.init) + " play=" + toHexString(sid.play) + " name=" + sid.name
				""");
		assertTrue(output.contains("init=1000 play=1003 name=Tune"), output);
		assertPrgFile("00 10 a9 00 60", output);
		write("bad.sid", new byte[0x7c]);
		assertError("Not a valid PSID file", 1, 10, ".var s = LoadSid(\"bad.sid\")");
	}

	@Test
	void loadsABinaryFileWithATemplate() throws IOException {
		// C64FILE drops the first two bytes, leaving 00 01 02 03 04 05. Music=3 takes offset 3 to
		// the end, which is 03 04 05, while get(0) is 00 and getSize is 6.
		write("x.bin", bytes("01 08 00 01 02 03 04 05"));
		assertPrg("00 20 03 04 05 03 00 06", """
				.var bin = LoadBinary("x.bin", "C64FILE, Music=3")
				*= $2000
				.fill bin.getMusicSize(), bin.getMusic(i)
				.byte bin.getMusicSize(), bin.get(0), bin.getSize()
				""");
		assertError("Invalid token in template: 'Music'", 1, 10, ".var s = LoadBinary(\"x.bin\", \"Music\")");
	}

	@Test
	void readsFileBytesAndSidTextAsUnsigned() throws IOException {
		// ee and a9 are negative as signed Java bytes. The word ee+20*256 stores ee 20, and the
		// print expects 169 and 255, only when bytes read as 0 to 255.
		write("b.bin", bytes("a9 01 ee 20"));
		byte[] sid = new byte[0x7c + 3];
		System.arraycopy("PSID".getBytes(), 0, sid, 0, 4);
		sid[0x07] = 0x7c;
		System.arraycopy(bytes("4a f6 72 67"), 0, sid, 0x36, 4);
		System.arraycopy(bytes("00 10 ff"), 0, sid, 0x7c, 3);
		write("x.sid", sid);
		String output = run("""
				.var b = LoadBinary("b.bin")
				.var sid = LoadSid("x.sid")
				*= $1000
				.word b.get(2) + b.get(3)*256
				.print "" + b.get(0) + " " + sid.getData(0) + " " + sid.author
				""");
		assertTrue(output.contains("169.0 255.0 J\u00f6rg\n"), output);
		assertPrgFile("00 10 ee 20", output);
	}

	@Test
	void loadsAPictureWithTheDefaultOrAGivenColourTable() throws IOException {
		// Pixels 0 to 7 (white, six black, white) make the single-colour byte 81. Pixels 8 to 15
		// pair up as red, green, white and black for the multicolour byte.
		int k = 0, w = 0xffffff, r = 0xff0000, g = 0x00ff00;
		int[] row = { w, k, k, k, k, k, k, w, r, k, g, k, w, k, k, k };
		BufferedImage image = new BufferedImage(16, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 16, 1, row, 0, 16);
		ImageIO.write(image, "png", dir.resolve("p.png").toFile());
		String output = run("""
				.var pic = LoadPicture("p.png")
				.var pic2 = LoadPicture("p.png", List().add($000000, $ff0000, $00ff00, $ffffff))
				.print "w=" + pic.width + " h=" + pic.height
				*= $1000
				.byte pic.getPixel(8,0), pic.getSinglecolorByte(0,0), pic.getMulticolorByte(1,0), pic2.getMulticolorByte(1,0)
				""");
		assertTrue(output.contains("w=16.0 h=1.0"), output);
		// getPixel gives red, 0xff0000, and only its low byte 00 is stored. b4 means the default
		// table maps red, green, white and black to 2, 3, 1, 0. The given list maps them to 1, 2,
		// 3, 0, giving 6c.
		assertPrgFile("00 10 00 81 b4 6c", output);
	}

	@Test
	void reportsAnUnknownFunctionAndAWrongArgumentCount() throws IOException {
		// Errors point at the function name, and ".byte " puts it at column 7.
		assertError("Unknown function 'nofunction'", 2, 7, "nop\n.byte nofunction(1)");
		assertError("Invalid number of arguemnts", 1, 8, ".print sin(1, 2)");
	}
}
