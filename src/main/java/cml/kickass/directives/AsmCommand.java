package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.misc.MnemonicTable;
import cml.kickass.state.EvaluationState;

/** A representation of an assembler command like 
 * 
 * lda #$00
 */
public class AsmCommand implements AsmDirective
{
	private String mnemonic;
	private Argument argument;
	private DebugInfo debugInfo;
	
	/** Creates a new assembly command 
	 * 
	 * @param mnemonic the mnemonic for the command
	 * @param argument the argument used by the command
	 * @param debugInfo debug info about the command
	 */	
	public AsmCommand(String mnemonic, Argument argument, DebugInfo debugInfo )
	{
		// Branch mnemonics turn the argument into RELATIVE here. deepClone goes through this
		// constructor, so the conversion is repeated on the copy.
		this.argument = argument;
		this.mnemonic = mnemonic;
		this.debugInfo = debugInfo;
		
		//If it is a branching command set
		//to relative type.
		if ( MnemonicTable.hasRelativeAdressMode(mnemonic))
			argument.setToRelative();
	}	
	
	/** Creates a deep copy of the directive
	 * 
	 * @return the copy
	 */
	public AsmDirective deepClone()
	{		
		// The copy shares mnemonic and debugInfo.
		return new AsmCommand(mnemonic,argument.deepClone(),debugInfo);		
	}

	/** Parse 0 is not used for asm commands as they have no effect at this stage */
	public void parse0(EvaluationState state) throws AsmException {
		
	}

	/** Parse 1 is not used for asm commands as they have no effect at this stage */
	public void parse1(EvaluationState state) {
	
	}
	
	/** Parse2. On this stage the command calculate the actual length of the command.
	 * 
	 * The command increases the current memory position accordingly. 
	 * 
	 * @param state the evaluation state
	 * @throws AsmException if an error occurs
	 */
	public void parse2(EvaluationState state) throws AsmException
	{
		//Now look for ways to reduce memory size					
		int oldMode = argument.getType();

		//Check if we can reduce to a zeropage command
		argument.reduceMemToZeropage(state, debugInfo);
		
		//If the new command doesn't eist, set back to old.
		if ( MnemonicTable.getOpcode(mnemonic,argument.getType()) < 0 )
			argument.setType(oldMode);
			
		//Calculate the size of the command
		int commandSize = argument.getSize()+1;		
		// The mode fixed in parse2 sets the size counted here. parse3 writes exactly getSize()+1
		// bytes for the same mode, which keeps the addresses from parse2 valid.
		state.increaseCurrentMemoryPosition(commandSize);		
		
	}

	/** Parse3. On this stage the command can be processed into a real bytecode command;
	 * 
	 *  The command checks if the mnemonic and adressing mode will generate and opcode
	 *  and will throw an the corresponding error if this is not possible.
	 * 
	 * @throws AsmException if an error occurs
	 */
	public void parse3(EvaluationState state) throws AsmException 
	{
		//Find the opcode.
		byte[] cmdByte = new byte[1];
		// If parse2's reduction had no opcode, the old mode was restored. A mode the mnemonic
		// never supports is only reported here.
		int opcode = MnemonicTable.getOpcode(mnemonic, argument.getType());
		
		//Check if there is an opcode for this addressing mode
		if ( opcode == -1)
		{			
			String argType = ArgTypes.typeToString(argument.getType());
			throw new AsmError("invalid adressingmode. '" + mnemonic + "' doesn't support " +
					argType + " mode",debugInfo);
		}
		
		cmdByte[0] = (byte) opcode;
		// Evaluated before any byte is added, because a relative offset treats the current
		// position as the opcode's address.
		byte[] argBytes = argument.getValue(state,debugInfo);		
		
		//Add the new command byte and the argument bytes
		state.addByteCode(cmdByte);
		state.addByteCode(argBytes);		
	}

	/** Command is not meant for use in functions */
	public void evaluate(EvaluationState state) throws AsmException {
		// Functions can't emit code.
		throw new AsmError("Asm commands may not be placed in a function",debugInfo);
	}
}
