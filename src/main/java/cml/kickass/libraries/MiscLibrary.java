/*
 * Three loader functions read a file's bytes through the state's source-file lookup and wrap them.
 * LoadBinary adds a block layout built from the template, LoadSid keeps the bytes as they are, and
 * LoadPicture decodes them with ImageIO into width, height and packed pixels. Other names give
 * null.
 */
package cml.kickass.libraries;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.BinaryFileValue;
import cml.kickass.values.PictureValue;
import cml.kickass.values.SidFileValue;
import cml.kickass.values.Value;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Loads files for scripts: LoadBinary(file), LoadBinary(file, template), LoadSid(file),
 * LoadPicture(file) and LoadPicture(file, colours). Files are found as .import finds them.
 */
public class MiscLibrary implements Library {

	public Value callFunction(String name, EvaluationState state, Value[] arguments) throws AsmException {
		if (name.equals("LoadBinary")) {
			String template = "";
			// With one argument the template stays empty; any other count is checked against two
			// before the second argument is read.
			if (arguments.length != 1) {
				Value.nrOfArguments(2, arguments, null);
				template = arguments[1].getString(null);
			}
			byte[] file = readFile(arguments[0].getString(null), state);
			return new BinaryFileValue(file, BinaryFileValue.templateToBlocks(template, file.length, null));
		} else if (name.equals("LoadSid")) {
			Value.nrOfArguments(1, arguments, null);
			return new SidFileValue(readFile(arguments[0].getString(null), state));
		} else if (name.equals("LoadPicture")) {
			int[] colorTable = null;
			if (arguments.length != 1) {
				Value.nrOfArguments(2, arguments, null);
				// Each list entry is read as an int, so colorTable has the list's length and
				// order.
				ArrayList<Value> colors = arguments[1].getList(null);
				colorTable = new int[colors.size()];
				for (int i = 0; i < colorTable.length; i++) {
					colorTable[i] = colors.get(i).getInt(null);
				}
			}
			String filename = arguments[0].getString(null);
			byte[] file = readFile(filename, state);
			BufferedImage image;
			try {
				image = ImageIO.read(new ByteArrayInputStream(file));
			} catch (IOException ex) {
				// ImageIO.read also returns null when no installed reader knows the format, so
				// both failures reach the one error below.
				image = null;
			}
			if (image == null) {
				throw new AsmError("Can't read picture '" + filename + "'", null);
			}
			int width = image.getWidth();
			int height = image.getHeight();
			// getRGB fills a row-major array with a scan width equal to the image width, so the
			// pixel at column x, row y sits at index y*width+x.
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			return new PictureValue(width, height, pixels, colorTable);
		}
		return null;
	}

	private static byte[] readFile(String filename, EvaluationState state) throws AsmException {
		// try-with-resources closes the stream whether the read works or fails, and an IOException
		// becomes an AsmError that names the file.
		try (InputStream in = state.openSourceFile(filename, null)) {
			return in.readAllBytes();
		} catch (IOException ex) {
			throw new AsmError("Can't read file '" + filename + "'", null);
		}
	}
}
