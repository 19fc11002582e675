package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.state.Scope;
import cml.kickass.state.StdScope;
import cml.kickass.values.NullValue;
import cml.kickass.values.NumberValue;
import cml.kickass.values.Value;

import java.util.ArrayList;

/** Represents a pseudocommad like
 * 
 * .fill 32, [i*10+$ff]
 */
public class FillDirective implements AsmDirective
{
	private ArrayList<ExprNode> arguments;	
	
	private DebugInfo debug;

	/**
	 * Set in parse2 and read in parse3, so parse3 relies on parse2 having run on this same object.
	 * A deepClone starts with size 0.
	 */
	private int size;

	public FillDirective(ArrayList<ExprNode> arguments,DebugInfo debug)
	{
		this.debug = debug;
		this.arguments = arguments;
	}

	/** Creates a deep copy of the directive
	 * 
	 * @return the copy
	 */
	public AsmDirective deepClone()
	{		
		return new FillDirective(arguments,debug);
	}
	
	public void parse0(EvaluationState state) throws AsmException {		
	}

	/** Parse 1 is not used by this directive */
	public void parse1(EvaluationState state) throws AsmException {
	}
	
	/** Parse2 figures out the lenght of the block by forcing an evaluation of the size arguemnt.
	 * 
	 * The command increases the cursor position accordingly. 
	 * 
	 * @throws AsmException if something goes wrong
	 */
	public void parse2(EvaluationState state) throws AsmException 
	{
		// Exactly two arguments: the byte count, then the value expression.
		if ( arguments.size() != 2 )
			throw new AsmError("Invalid number of arguemnts",debug);
		
		// The count must be evaluable in parse2 because it sets the position of everything after.
		size = arguments.get(0).evaluate(state,debug).getInt(debug);
		state.increaseCurrentMemoryPosition(size);
	}

	/** Parse3 evaluates the second argument once for each
	 *  position where a byte must be written, with i set to the position. 
	 * 
	 * @throws AsmException if some of the arguments doesn't resolve to an integer
	 */
	public void parse3(EvaluationState state) throws AsmException 
	{
		ExprNode valueExpr = arguments.get(1);
						
		//Creates a new scope for the directive
		Scope iterScope = new StdScope(state.getCurrentScope());
		// A fresh child scope on each parse3 keeps i out of the enclosing scope.
		iterScope.resetBeforePass();
		state.setCurrentScope(iterScope);
		
		//Add the i variable
		iterScope.reserveVariable("i", new NullValue(),debug);
		
		byte[] bytes = new byte[size];
		
		for ( int i=0 ; i < size ; i++ )
		{
			//set i to the current position
			Value [] iArg= {new NumberValue(i)};				
			// i takes the values 0 to size-1 in turn. Example: .fill 4, [i*2] writes 0, 2, 4, 6.
			iterScope.getId("i",debug).callFunction("=",iArg,debug);
																						
			//Evaluate the argument
			Value value = valueExpr.evaluate(state,debug);						
			
			// Only the low byte is kept: i*10+$ff at i=1 is 265, which writes $09.
			bytes[i] = (byte) (value.getInt(debug) & 0xff);
		}
		
		// All bytes are added as one block after every value has been computed.
		state.addByteCode(bytes);

		//Remove the iterscope from the scope tree.
		state.setCurrentScope(iterScope.getParrent());		
	}
	
	/** Evaluate is not used for this directive */
	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("This directive may not be placed in a function", debug);		
	}
}
