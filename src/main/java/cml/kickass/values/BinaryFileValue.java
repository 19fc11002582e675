package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 *
 * Represents a binary file (like a .prg or .bin)
 *
 */
public class BinaryFileValue extends Value {

	/**
	 * Only a template token that equals this exactly, after trimming, sets the two-byte offset.
	 */
	private static final String c64FileToken = "C64FILE";

	// Keep tables with all functions
	private HashMap<String,Block> getFunctionTable = new HashMap<String,Block>();
	/**
	 * Maps "get<name>Size" to its block. A block named "Music" answers "getMusicSize" here and
	 * "getMusic" in the table above.
	 */
	private HashMap<String,Block> sizeFunctionTable = new HashMap<String,Block>();

	private int offset=0;
	private byte[] file;

	public BinaryFileValue(byte[] file, BlockData blockData) {

		this.file = file;

		this.offset = blockData.offset;
		// Create table for function calls
		for (Block block : blockData.blocks) {
			// A later block with the same name overwrites an earlier one. The global block has the
			// name "", so it answers "get" and "getSize". Because it is added last, it wins over a
			// template block with an empty name.
			getFunctionTable.put("get"+block.name, block);
			sizeFunctionTable.put("get"+block.name+"Size", block);
		}
	}

	public Object getRepresentation(int representation) throws AsmException {
		if (representation == RP_STRINGVALUE) {
			return "Binary file";
		}
		return null;
	}

	public String getType() {
		return "Binary file";
	}

	/**
	 * Call a function from this library.
	 * 
	 * @param name
	 *            Name of function
	 * @param arguments
	 *            A list of values that is sent to the function
	 * @return The value to return
	 * @throws AsmException
	 *             Thrown if an exception occurs
	 */
	protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {
		Block block;
		
		// The size table is checked first. For blocks named "A" and "ASize", the call "getASize"
		// returns the size of "A", not a byte of "ASize".
		block = sizeFunctionTable.get(name);
		if (block != null) {
			nrOfArguments(0, arguments, debug);
			return new NumberValue(block.length);
		}
		
		block = getFunctionTable.get(name);
		if (block != null) {
			int index = 0;
			if (arguments.length > 1) {
				throw new AsmError("Invalid number of arguments : "+arguments.length, debug);
			} else if (arguments.length == 1) {
				index = arguments[0].getInt(debug);
			}
			// Block start, index and file offset are added together. With C64FILE (offset 2), a
			// block at $10 and index 3, this reads file[$15].
			int combinedIndex = block.start+index+offset;
			if (combinedIndex<0 || combinedIndex>=file.length)
				throw new AsmError("index out of range : "+index, debug);
			return new NumberValue(file[combinedIndex]&0xff);
		}

		// Null when the name matches no block function.
		return null;
	}

	public static class Block {
		public int start;
		public int length;
		public String name;
	}

	public static class BlockData {
		public int offset=0;
		public List<Block> blocks = new ArrayList<Block>();
	}

	/**
	 * Will return a list of blocks. Will add the full file as the last block.
	 * 
	 * @param template
	 *            A template string that defines blocks. (If it contains the
	 *            C64FILE token the offset will be 2)
	 * @return A list of blocks defined from the template string.
	 * @throws AsmError
	 *             Is thrown if something in the template string is invalid.
	 */
	public static BlockData templateToBlocks(String template, int fileLength, DebugInfo debug)
			throws AsmError {
		BlockData blockData = parseBlocks(template, debug);

		// sort
		Comparator<Block> blockCmp = new Comparator<Block>() {
			public int compare(Block b1, Block b2) {
				if (b1.start == b2.start)
					return 0;
				return (b1.start < b2.start ? -1 : 1);
			}
		};
		// Blocks must be ordered by start so that each length can be taken from the next block's
		// start. Blocks with equal starts keep their template order, and all but the last of them
		// get length 0.
		Collections.sort(blockData.blocks, blockCmp);

		// add lengths
		Block prevBlock = null;
		for (Block block : blockData.blocks) {
			if (prevBlock != null) {
				// For "a=$10,b=$30", block a gets length $20.
				prevBlock.length = block.start-prevBlock.start;
			}
			prevBlock = block;
		}
		// Add length to last entry
		if (prevBlock != null) {
			// The last block runs to the end of the file. In a $100-byte file, b gets length $D0.
			// Block starts count after the offset, so a C64FILE's two bytes are left out.
			prevBlock.length = fileLength-blockData.offset-prevBlock.start;
		}
		// Add global block
		Block globalBlock = new Block();
		globalBlock.name = "";
		globalBlock.start = 0;
		// The global block spans the whole file minus the offset. A $102-byte C64FILE gives
		// getSize() = $100.
		globalBlock.length = fileLength-blockData.offset;
		// This is appended after sorting and after the length pass, so it stays last and is never
		// used as a neighbour when lengths are computed.
		blockData.blocks.add(globalBlock);

		return blockData;
	}

	private static BlockData parseBlocks(String template, DebugInfo debug) throws AsmError {
		BlockData blockData = new BlockData();

		// Tokens are separated by commas. Each token is either C64FILE or "name=address".
		StringTokenizer tokens = new StringTokenizer(template, ",");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.trim().equals(c64FileToken)) {
				blockData.offset = 2;
			} else {
				int i;
				if ((i = token.indexOf('=')) < 0)
					throw new AsmError("Invalid token in template: '" + token + "'", debug);
				String blockNameStr = token.substring(0, i).trim();
				String blockAddressStr = token.substring(i + 1).trim();

				int blockAddress = 0;
				try {
					int radix = 10;
					// A leading '$' means hex, otherwise the address is decimal, so "$1000" and
					// "4096" give the same start. An empty address makes charAt throw, and that
					// ends up as the AsmError below.
					if (blockAddressStr.charAt(0) == '$') {
						radix = 16;
						blockAddressStr = blockAddressStr.substring(1);
					}
					blockAddress = Integer.valueOf(blockAddressStr, radix);
				} catch (Exception ex) {
					throw new AsmError("Error in address of token : '" + token
							+ "'", debug);
				}

				Block block = new Block();
				block.start = blockAddress;
				block.name = blockNameStr;

				blockData.blocks.add(block);
			}
		}

		return blockData;
	}
}
