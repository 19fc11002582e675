package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;

import java.util.ArrayList;

/**
 * A data block directive writes a list of values, each taking datasize bytes
 * (little endian), like .byte or .word.
 */
public class DataBlockDirective implements AsmDirective{
	
	/** The size of each elemement in the list in bytes */
	int datasize;
		
	/** The list the directive must fill */
	ArrayList<ExprNode> datalist;
	
	/** Debug info about the directive */
	DebugInfo debug;
	
	/** Creates a new data block directive.
	 * 
	 * @param datasize	the size of each elemement in the list in bytes
	 * @param datalist	the list the directive must fill
	 * @param debug	debug info about the directive 
	 */
	public DataBlockDirective(int datasize, ArrayList<ExprNode> datalist, DebugInfo debug)
	{
		this.datasize = datasize;
		this.datalist = datalist;
		this.debug = debug;
	}
	
	/** Creates a deep copy of the directive
	 * 
	 * @return the copy
	 */
	public AsmDirective deepClone()
	{		
		// The copy shares the same datalist.
		return new DataBlockDirective(datasize, datalist, debug);
	}

	/** Parse 0 is not used for this directive */
	public void parse0(EvaluationState state) throws AsmException {
	}

	/** Parse 1 is not used for this directive */
	public void parse1(EvaluationState state) throws AsmException {
		
	}
	
	/** Parse2, Counts the currentMemoryPosition to keep track of program counter.
	 * 
	 * @throws AsmException if something goes wrong
	 */
	public void parse2(EvaluationState state) throws AsmException {
		// The size depends only on the count, so values may refer to labels not yet defined.
		// Example: three .word values take 6 bytes.
		state.increaseCurrentMemoryPosition(datasize*datalist.size());		
	}
	
	/** Parse3 writes the bytes to memory
	 * 
	 * @throws AsmException if some of the arguments doesn't resolve to an integer
	 */
	public void parse3(EvaluationState state) throws AsmException {
		// An empty list writes no bytes.
		byte[] res = new byte[datasize*datalist.size()];
		int p = 0;
		
		for(ExprNode node: datalist)
		{
			// Each value is written little endian, and bits above datasize bytes are dropped.
			// $1234 gives $34 with datasize 1, and $34 $12 with datasize 2.
			int data = node.evaluate(state,debug).getInt(debug);
			for ( int i=0 ; i < datasize ; i++ ) 
			{
				res[p++] = (byte)(data&0xff);
				data >>= 8;
			}
		}
		state.addByteCode(res);
	}

	/** Evaluate is not used for this directive */
	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("This directive may not be placed in a function", debug);		
	}
}
