package cml.kickass.state;

import cml.kickass.values.Value;

/**
 * Holds the current value of a script variable.
 */
public class Variable {

    private Value value;

    public Variable(Value value) {
        this.value = value;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }
}
