/*
 * Holds a named struct instance as a map from field name to a ReferenceValue wrapping a Variable,
 * so field access goes through localGetVariable; structs offer no functions, so callFunction
 * always fails on them.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for holding struct values.
 *
 */
public class StructValue extends Value {

    private String structName;
    /*The variables of the struct. */
    private Map<String,Value>variables = new HashMap<String,Value>();

    public StructValue(String structName, List<String> variableNames, Value[] initValues) {
        super();
        this.structName=structName;

        for (int i=0;i<variableNames.size();i++) {
            String name = variableNames.get(i);
            Value value;

            // With no init values every field starts as a NullValue; otherwise initValues is
            // matched to names by index. A repeated name keeps the last value.
            if (initValues==null)
                value = new NullValue();
            else
                value = initValues[i];

            Value refvalue = new ReferenceValue(new Variable(value));
            variables.put(name, refvalue);
        }

    }


    @Override
    public String getType() {
        return "struct";
    }

    @Override
    public Object getRepresentation(int representation) throws AsmException {
        if (representation == RP_STRINGVALUE) {
            return structName+"-struct";
        }
        return null;
    }

    @Override
    protected Value localCallFunction(String name, Value[] arguments,
            DebugInfo debug) throws AsmException {
        return null;
    }

    @Override
    public Value localGetVariable(String name, DebugInfo debug)
            throws AsmException {
        // Unknown fields return null, which getVariable reports as an error.
        return variables.get(name);
    }

}
