/*
 * Wraps a double and implements arithmetic, comparison, bitwise and byte-split operators, picking
 * the operation by name and by argument count. Each call returns a new value and leaves this one
 * unchanged; unknown names or counts give null.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

public class NumberValue extends Value {
	
	public String getType() {
		return "number";
	}
	
	private double value;
	
	public NumberValue(double value) {
		this.value = value;
	}
	
	protected Value localCallFunction(String name,Value[] arguments,DebugInfo debug) throws AsmException {
		if (arguments.length == 0) {
			// Casting truncates toward zero, so 2.9 becomes 2 before the byte split below.
			int ivalue = (int)value;
			if (name.equals("-")) {
				return new NumberValue(-value);
			} else if (name.equals("<")) {
				// Unary < and > give the low and high byte of the integer: 4660 ($1234) gives $34
				// and $12.
				return new NumberValue(ivalue&0xff);
			} else if (name.equals(">")) {
				return new NumberValue((ivalue>>8)&0xff);
			}
		} else if (arguments.length == 1) {
			Value other = arguments[0];
			if (name.equals("+"))
				return new NumberValue(value+other.getDouble(debug));
			else if (name.equals("-"))
				return new NumberValue(value-other.getDouble(debug));
			else if (name.equals("*"))
				return new NumberValue(value*other.getDouble(debug));
			else if (name.equals("/"))
				return new NumberValue(value/other.getDouble(debug));
			else if (name.equals(">="))
				return new BooleanValue(value>=other.getDouble(debug));
			else if (name.equals("<="))
				return new BooleanValue(value<=other.getDouble(debug));
			else if (name.equals("=="))
				return new BooleanValue(value==other.getDouble(debug));
			else if (name.equals("!="))
				return new BooleanValue(value!=other.getDouble(debug));
			else {
				// Bitwise and shift operators work on the truncated integer, e.g. 5.7 & 3 becomes
				// 5 & 3 = 1.
				int intValue = (int)value;
				if (name.equals("&"))
					return new NumberValue(intValue&other.getInt(debug));
				else if (name.equals("|"))
					return new NumberValue(intValue|other.getInt(debug));
				else if (name.equals("^"))
					return new NumberValue(intValue^other.getInt(debug));
				else if (name.equals(">>"))
					return new NumberValue(intValue>>other.getInt(debug));
				else if (name.equals("<<"))
					return new NumberValue(intValue<<other.getInt(debug));
				else if (name.equals(">"))
					return new BooleanValue(value>other.getDouble(debug));
				else if (name.equals("<"))
					return new BooleanValue(value<other.getDouble(debug));
			}
		}
		return null;
	}
	
	public Object getRepresentation(int representation) {
		if (representation == RP_DOUBLEVALUE) {
			return new Double(value);
		} else if (representation == RP_STRINGVALUE) {
			// Double.toString always includes a decimal point, so the number 1 renders as "1.0".
			return Double.toString(value);
		}
		return null;
	}
	
}
