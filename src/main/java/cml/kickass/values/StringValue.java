/*
 * Wraps a Java string as a script value supporting concatenation, equality tests, character
 * access, length and substring; unknown function names return null so Value.callFunction reports
 * them.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

public class StringValue extends Value {

    String string;

    public StringValue(String string) {
        super();
        this.string = string;
    }

    @Override
    public String getType() {
        return "string";
    }

    @Override
    public Object getRepresentation(int representation) throws AsmException {

        // Only the string representation exists, so getInt or getBoolean on this value throw an
        // AsmError.
        if (representation == RP_STRINGVALUE) {
            return string;
        }

        return null;
    }

    @Override
    protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {

        // The argument is converted with getString, so any value with a string representation can
        // be appended; any other value raises an error rather than being skipped.
        if (name.equals("+")) {
            nrOfArguments(1, arguments, debug);
            String s2 = arguments[0].getString(debug);
            return new StringValue(string+s2);
        }

        // A non-string argument makes getString throw instead of giving false.
        if (name.equals("==")) {
            nrOfArguments(1, arguments, debug);
            String s2 = arguments[0].getString(debug);
            return new BooleanValue(string.equals(s2));
        }

        if (name.equals("!=")) {
            nrOfArguments(1, arguments, debug);
            String s2 = arguments[0].getString(debug);
            return new BooleanValue(!string.equals(s2));
        }

        if (name.equals("charAt")) {
            nrOfArguments(1, arguments, debug);
            int idx = arguments[0].getInt(debug);

            if (idx<0 || string.length()<=idx)
                throw new AsmError("Index out of bounds: "+idx,debug);
            // Returns a one-character string, not a number.
            return new StringValue(string.charAt(idx)+"");
        }

        if (name.equals("size")) {
            nrOfArguments(0, arguments, debug);
            return new NumberValue(string.length());
        }

        if (name.equals("substring")) {
            nrOfArguments(2, arguments, debug);
            int i1 = arguments[0].getInt(debug);
            int i2 = arguments[1].getInt(debug);

            // Indexes follow String.substring with an exclusive end, so "hello" with 1,3 gives
            // "el", and equal indexes give an empty string.
            if (i1<0)
                throw new AsmError("Start index out of bounds: "+i1,debug);
            if (i2>string.length())
                throw new AsmError("End index out of bounds: "+i2,debug);
            if (i1>i2)
                throw new AsmError("End index bigger than startindex: "+i1+","+i2,debug);
            return new StringValue(string.substring(i1, i2));
        }


        return null;
    }
}
