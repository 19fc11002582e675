package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.log.Log;

/** An argment represents an assembly argument, 
 *  like an argument for a processor instruction.
 *  
 *  It holds the argument type an evaluation function.
 */
public class Argument 
{
	Log log = new Log("Argument");

	/** The argument type */
	private int type;
	
	/** The expression to evaluate to find the arguments value */
	private ExprNode valueExpr;
	
	/**Creates a new argment
	 * 
	 * @param type
	 * @param valueExpr
	 */
	public Argument(int type, ExprNode valueExpr)
	{
	
		this.type = type;
		this.valueExpr = valueExpr;
	}
	
	/** Gets the argument type */
	public int getType() {
		return type;
	}

	/** set the argment type. */
	public void setType(int type) {
		this.type = type;
	}

	/** Return the size in bytes which this argment value takes
	 * 
	 * @return the size
	 */
	public int getSize()
	{
		// Sizes count operand bytes only; AsmCommand adds 1 for the opcode.
		switch(getType())
		{
			case ArgTypes.NONE : return 0;
			case ArgTypes.IMMEDIATE : return 1;		
			case ArgTypes.ZEROPAGE : return 1;
			case ArgTypes.ZEROPAGEX : return 1;
			case ArgTypes.ZEROPAGEY : return 1;
			case ArgTypes.IZEROPAGEX : return 1;		
			case ArgTypes.IZEROPAGEY : return 1;
			case ArgTypes.ABSOLUTE : return 2;
			case ArgTypes.ABSOLUTEX : return 2;		
			case ArgTypes.ABSOLUTEY : return 2;
			case ArgTypes.INDIRECT : return 2;
			case ArgTypes.RELATIVE : return 1;		
			default :
				log.println("Error - unknown type: " + type);
				// An unknown type logs a message and returns -1 rather than throwing.
				return -1;
		}
	}

	
	/** Used during parse2. 
	 * Checks if an absolute argument can be reduced to a zeropage argument
	 * by evaluating its value. If the value is below 256 the argument type
	 * is changed to the zeropage type so that a shorter opcode can be generated.
	 * 
	 * @param state
	 * @throws AsmException if evaluation fails
	 */
	public void reduceMemToZeropage(EvaluationState state, DebugInfo debug) throws AsmException 
	{
		//Only do this for 16 bit memory directive
		if ( getType() != ArgTypes.ABSOLUTE && 
			 getType() != ArgTypes.ABSOLUTEX &&
			 getType() != ArgTypes.ABSOLUTEY )
			return;
		
		//Evaluate the argument value. 
		//If the valye is not defined, don't do anything. 
		int arg;
		// If the value can't be evaluated yet, the absolute form and its 2-byte size stay as they
		// are.
		try
		{
			arg = valueExpr.evaluate(state,debug).getInt(debug);	
		}
		catch (AsmException ae)
		{
			return;			
		}

		//If it is't in the zeropage, return.
		if ( arg >= 256 )
			return;

		// Any value below 256, negative ones included, switches to the matching zeropage form.
		switch ( type )
		{
		case ArgTypes.ABSOLUTE :
			type = ArgTypes.ZEROPAGE;
			break;
		case ArgTypes.ABSOLUTEX :
			type = ArgTypes.ZEROPAGEX;
			break;
		case ArgTypes.ABSOLUTEY:
			type = ArgTypes.ZEROPAGEY;
			break;
		}		
	}

	/** Sets the argment type to be relative. 
	 * Should only be used if command supports 
	 * the relative argument type */
	public void setToRelative() 
	{		
		// Only plain ABSOLUTE becomes RELATIVE; every other type is left unchanged.
		if( type != ArgTypes.ABSOLUTE )
			return;

		type = ArgTypes.RELATIVE;	
	}

	/** Gets the command bytes this argment generates
	 * 
	 * @return the bytes
	 * 
	 * @throws AsmException if evaluation fails
	 */
	public byte[] getValue(EvaluationState state, DebugInfo debug) throws AsmException 
	{
		if ( type == ArgTypes.NONE )
			return new byte[0];
		
		int ivalue = valueExpr.evaluate(state,debug).getInt(debug);

		//if it is a relative address
		if ( type == ArgTypes.RELATIVE )
		{
			// A branch is 2 bytes, and the offset counts from the address after it. Example: a
			// branch at $1000 to $1010 gives 16-2=14 ($0e); a branch to $0ff0 gives -18 ($ee).
			int cmdLength = 2;
			//Calculate the difference.
			ivalue = ivalue  - (state.getCurrentMemoryPosition() + cmdLength );
			if ( ivalue < -128 || 127 < ivalue )
				throw new AsmError(
					"ERROR - relative address is illegal (the jump distance i to far!)",debug);
		 				
		}
	
		int size = getSize();
		byte[] res = new byte[size] ;
		for ( int i=0 ; i < size ; i++ )
		{
			// Little endian, low byte first. Bits beyond size bytes are dropped, so $1234 with
			// size 1 becomes $34.
			res[i] = (byte) (ivalue &0xff);
			ivalue >>= 8;
		}
		return res;
	}	
	
	public Argument deepClone()
	{
		// Only the type is copied; the clone shares the same valueExpr object.
		return new Argument(type,valueExpr);
	}
}
