/*
 * Holds an ordered, changeable list of values and answers get, set, add, size and remove. Each
 * call that takes an index passes it through checkForOutOfBound before the list is touched. set,
 * add and remove return this same list, so a caller can keep calling functions on the result.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

import java.util.ArrayList;

/**
 *
 * Represents a list of values
 *
 */
public class ListValue extends Value {

	private ArrayList<Value> list = new ArrayList<Value>();
    
	/**
	 * Creates a new - empty - list
	 */
	public ListValue() {
		this(0);
	}
	
	/**
	 * Creates a list with [size] elements
	 * @param size The size of the list
	 */
	public ListValue(int size) {
		// Each slot starts as its own NullValue, so ListValue(3) holds three NullValue entries and
		// reports size 3.
		for (int i=0;i<size;i++)
			list.add(new NullValue());
	}
	
	public ListValue(ArrayList<Value> list) {
		// The given ArrayList is kept, not copied, so changes made through it later show in this
		// value too.
		this.list = list;
	}
	
    public String getType() {
        return "List";
    }
    
    public Object getRepresentation(int representation) throws AsmException {
        if (representation == RP_STRINGVALUE) {
        	StringBuffer sb=new StringBuffer();
        	sb.append("[");
        	for (int i=0;i<list.size();i++) {
        		if (i!=0)
        			sb.append(",");
        		// Elements are joined by commas with no spaces and wrapped in brackets, each
        		// rendered by getString with no debug info.
        		sb.append(list.get(i).getString(null));
        	}
        	sb.append("]");
            return sb.toString();
        } if (representation == RP_LISTVALUE) {
            // The internal list itself is returned, so a caller changing it changes this value.
            return list;
        }
        return null;
    }
    
	protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug)
			throws AsmException {
		if (name.equals("get")) {
			nrOfArguments(1, arguments, debug);
			int n = arguments[0].getInt(debug);
			checkForOutOfBound(n, debug);
			return list.get(n);
		} else if (name.equals("set")) {
			nrOfArguments(2, arguments, debug);
			int n = arguments[0].getInt(debug);
			Value value = arguments[1];
			checkForOutOfBound(n, debug);
			list.set(n, value);
			return this;
		} else if (name.equals("add")) {
			// add accepts any number of arguments, zero included, and appends them in the order
			// given.
			for (int i=0;i<arguments.length;i++)
				list.add(arguments[i]);
			return this;
		} else if (name.equals("size")) {
			nrOfArguments(0, arguments, debug);
			return new NumberValue(list.size());
		} else if (name.equals("remove")) {
			nrOfArguments(1, arguments, debug);
			int n = arguments[0].getInt(debug);
			checkForOutOfBound(n, debug);
			// n is an int, so ArrayList.remove(int) removes by index, not by value.
			list.remove(n);
			return this;
		}
		return null;
	}

	void checkForOutOfBound(int n, DebugInfo debug) throws AsmException {
		// Valid indices run from 0 to size-1; on an empty list every index fails.
		if (!(n >= 0 && list.size() > n))
			throw new AsmError("Index out of bound : " + n, debug);
	}
}
