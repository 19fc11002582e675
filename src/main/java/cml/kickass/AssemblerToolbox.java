package cml.kickass;

import cml.kickass.directives.AsmDirective;
import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexandparse.Lexer;
import cml.kickass.lexandparse.parser;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.misc.MemoryBlock;
import cml.kickass.state.EvaluationState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Some utility functions used in the assmbler
 *
 */
public class AssemblerToolbox 
{
	/** Parses a source file
	 * 
	 * @param filename
	 *            the file to parse
	 * @param state
	 *                   the state used to resolve additional files included by the parsed file
	 * @param parrentDebug
	 * @return the list of directives that was parsed
	 * 
	 * @throws AsmException
	 *             if any kind of error occurs
	 */
	public static ArrayList<AsmDirective> parse( String filename, EvaluationState state, DebugInfo parrentDebug) throws AsmException
	{
		// Where filename is looked up is left to the state. parrentDebug is passed so a failure
		// can be reported at the including location.
		try (InputStream in = state.openSourceFile(filename, parrentDebug)) {
			return parse(in, filename, state, parrentDebug);
		} catch (IOException ex) {
			throw new AsmError("Can't read file '" + filename + "'", parrentDebug);
		}
				
		
	}
	

	/** Parses a source file
	 * 
	 * @param inputfile
	 *            the stream to parse
	 * @param filename
	 *            the name of the file to parse
	 * @param state
	 *                   the state used to resolve additional files included by the parsed file
	 * @param parrentDebug
	 * @return the list of directives that was parsed
	 * @throws AsmException
	 *             if any kind of error occurs
	 */
	public static ArrayList<AsmDirective> parse( InputStream inputfile, String filename, EvaluationState state, DebugInfo parrentDebug) throws AsmException
	{
		Lexer lexer = new Lexer(inputfile);		
		// Debug info gets the name as resolved by the state, not the name as written in the
		// source.
		lexer.setInputfilenameForDebugging(state.findAbsoluteSourceFilename(filename));				
		lexer.setParrentDebugInfo(parrentDebug);
	
		parser parser = new parser(lexer);
		ArrayList<AsmDirective> directives = null;
		try
		{
			// Unchecked cast. The parser's top result is expected to be an ArrayList of
			// directives; any other type throws and is caught below.
			directives = ((ArrayList<AsmDirective>) parser.parse().value);
		}
		catch (Exception ex)
		{
			// Every parse failure, a failed cast included, prints its stack trace and becomes an
			// AsmError with only the message and no debug info.
			ex.printStackTrace();
			throw new AsmError(ex.getMessage(),null);
		}
		return directives;
	}
	/** Runs the parse0 phase on a list of directives
	 * 
	 * @param directives the directives to parse
	 * @param state
	 * 
	 * @throws AsmException if any kind of error occures
	 */
	public static void runParse0(List<AsmDirective> directives, EvaluationState state) throws AsmException
	{
		// Directives run in list order and the first exception stops the loop. Callers run a whole
		// phase over the list before starting the next one.
		for ( AsmDirective d : directives )
			d.parse0(state);
	}

	/** Runs the parse1 phase on a list of directives
	 * 
	 * @param directives the directive to parse
	 * @param state
	 * 
	 * @throws AsmException if any kind of error occures
	 */
	public static void runParse1(List<AsmDirective> directives, EvaluationState state) throws AsmException
	{
		for ( AsmDirective d : directives )
			d.parse1(state);
	}

	/** Runs the parse2 phase on a list of directives
	 * 
	 * @param directives the directive to parse
	 * @param state
	 * 
	 * @throws AsmException if any kind of error occures
	 */
	public static void runParse2(List<AsmDirective> directives, EvaluationState state) throws AsmException
	{
		for ( AsmDirective d : directives )
			d.parse2(state);
	}

	/** Runs the parse3 phase on a list of directives
	 * 
	 * @param directives the directive to parse
	 * @param state
	 * 
	 * @throws AsmException if any kind of error occures
	 */
	public static void runParse3(List<AsmDirective> directives, EvaluationState state) throws AsmException
	{
		for ( AsmDirective d : directives )
			d.parse3(state);
	}
	
	/** Creates a string version of a series of memory blocks that represents
	 *  the memory layout of an application (memory map)
	 * @param globalMemoryBlocks the memory blocks to print as memory map
	 * @return the string
	 */
	public static String printMemoryBlocks(ArrayList<MemoryBlock>globalMemoryBlocks )
	{
		//Copy all the memory blocks to sort, 
		//so we don't sort the list of blocks 
		//that is part of the state		
		ArrayList<MemoryBlock> memoryBlocks = new ArrayList<MemoryBlock>();
		// The copy can be empty, which gives only the header.
		memoryBlocks.addAll(globalMemoryBlocks);		
		
		//Comparator used to sort the blocks
		Comparator<MemoryBlock> comp = new Comparator<MemoryBlock>()
		{
			// Blocks with equal start addresses compare as 0, and Collections.sort is stable, so
			// they keep their list order.
			public int compare(MemoryBlock mb1, MemoryBlock mb2)
			{
				int address1 = mb1.getStartAdress();
				int address2 = mb2.getStartAdress();
				if ( address1 < address2 )
					return -1;
				else if ( address1 == address2)
					return 0;
				else 
					return 1;
			}					
		};

		//The sort is done
		Collections.sort(memoryBlocks, comp);


		String result = "Memory Map\n----------\n";
		for( MemoryBlock mb : memoryBlocks )
		{
			int start = mb.getStartAdress();
			// Example: start $1000 with size 256 gives end $10ff. A zero-size block prints an end
			// one below its start.
			int end = mb.getStartAdress() + mb.getSize() - 1; //-1 because an example like $00-$ff is actually 256 long.

			result += intToHexString(start) + "-" + intToHexString(end) + " " + mb.getName() + "\n";			
		}
		return result;
	}
	
	private static String intToHexString(int x)
	{
		String hexString = Integer.toHexString(x);
		// Pads to at least four hex digits: 255 gives "$00ff", 0x12345 stays "$12345", and a
		// negative value prints as eight two's-complement digits.
		int extraZeros = Math.max(4 - hexString.length(), 0);
		for ( int i=0 ; i < extraZeros ; i++ ) 
			hexString = "0" + hexString;
		return "$"+hexString;
	}
	
}
