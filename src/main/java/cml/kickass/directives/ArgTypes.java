package cml.kickass.directives;

/** An argument type is simply a number that represents
 *  on of the following argument types :
 *  
 *  none, immediate, zeropage, zeropagex, zeropagey, izeropagex,
 *  izeropagey, absolute, absolutex, absolutey, indirect, relative
 */
public class ArgTypes
{
	/**
	 * Types are plain int codes 0 to 11. Argument.getSize and typeToString both switch on them, so
	 * a new type needs a case in each.
	 */
	public static final int 
		NONE = 0, 
		IMMEDIATE=1, 
		ZEROPAGE=2, 
		ZEROPAGEX=3, 
		ZEROPAGEY=4, 
		IZEROPAGEX=5, 
		IZEROPAGEY=6, 
		ABSOLUTE=7, 
		ABSOLUTEX=8,
		ABSOLUTEY=9, 
		INDIRECT=10, 
		RELATIVE=11;
	
	/** Returns the string presentation of an argument type
	 * 
	 * @param type
	 * @return the string
	 */
	public static String typeToString( int type )
	{
		switch(type)
		{
		case NONE :
			return "NONE";
		case IMMEDIATE :
			return "IMMEDIATE";		
		case ZEROPAGE :
			return "ZEROPAGE";
		case ZEROPAGEX :
			return "ZEROPAGEX";
		case ZEROPAGEY :
			return "ZEROPAGEY";
		case IZEROPAGEX :
			return "IZEROPAGEX";		
		case IZEROPAGEY :
			return "IZEROPAGEY";
		case ABSOLUTE :
			return "ABSOLUTE";
		case ABSOLUTEX :
			return "ABSOLUTEX";		
		case ABSOLUTEY :
			return "ABSOLUTEY";
		case INDIRECT :
			return "INDIRECT";
		case RELATIVE :
			return "RELATIVE";		
		default :
			// Values outside 0 to 11 give a text and no exception.
			return "Unknown type";
		}		
	}
}
