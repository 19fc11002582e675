package cml.kickass.values;

import cml.kickass.exceptions.AsmException;
import cml.kickass.exceptions.UnresolvedIdError;
import cml.kickass.lexvalues.DebugInfo;

/**
 * Stands for a value that isn't resolved yet. Any use of it throws the error it was made from.
 */
public class UnresolvedLabelValue extends Value {

    private UnresolvedIdError error;

    public UnresolvedLabelValue(UnresolvedIdError error) {
        this.error = error;
    }

    public String getType() {
        return "Unresolved";
    }

    public Object getRepresentation(int representation) throws AsmException {
        throw error;
    }

    protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {
        throw error;
    }

    protected Value localGetVariable(String name, DebugInfo debug) throws AsmException {
        throw error;
    }
}
