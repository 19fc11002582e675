/*
 * Stores values under string keys in a HashMap and answers put, get and keys, each checking its
 * argument count first. Keys are always taken through getString on the first argument, so any
 * value type can serve as a key once turned into text.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 * Represents a hashtable that maps string keys to values.
 *
 */
public class HashtableValue extends Value {

	private HashMap<String,Value> hashtable = new HashMap<String,Value>();
    
	public HashtableValue() {
	}
	
    public String getType() {
        return "Hashtable";
    }
    
    public Object getRepresentation(int representation) throws AsmException {
        if (representation == RP_STRINGVALUE) {
            return "Hashtable";
        }
        return null;
    }
    
	protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {
		if (name.equals("put")) {
			nrOfArguments(2, arguments, debug);
			String key = arguments[0].getString(debug);
			Value value = arguments[1];
			hashtable.put(key, value);
			// put replaces any earlier value under the same key and returns the value it stored.
			return value;
		} else if (name.equals("get")) {
			nrOfArguments(1, arguments, debug);
			String key = arguments[0].getString(debug);
			Value value = hashtable.get(key);
			// A missing key gives a NullValue instead of Java null, which this method returns only
			// for names it does not handle.
			if (value==null)
				value= new NullValue();
			return value;
		} else if (name.equals("keys")) {
			nrOfArguments(0, arguments, debug);
			ArrayList<Value> keys = new ArrayList<Value>();
			// The key order follows HashMap iteration, not the order the keys were put in.
			for (Iterator<Map.Entry<String,Value>> i = hashtable.entrySet().iterator();i.hasNext();)
				keys.add(new StringValue(i.next().getKey()));
			return new ListValue(keys);
		}
		return null;
	}
}
