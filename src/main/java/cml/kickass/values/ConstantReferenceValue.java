package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

/**
 * This value points to another value (used when you have a constant)
 * All calls are redirected to the referenced value with the exception of
 * functions that changes the referenced value. (Throws an AsmError)
 *
 */
public class ConstantReferenceValue extends Value {
    /**
     * Set only in the constructor, so this always wraps the same value.
     */
    private Value constant;
    
    /**
     * Creates a new ConstantReferenceValue
     * @param constant The value you wish to reference.
     */
    public ConstantReferenceValue(Value constant) {
        this.constant = constant;
    }
    
    /**
     * @return The referenced value.
     */
    public Value getReferencedValue() {
        return constant;
    }

    /**
     * @return The type of the referenced value.
     */
    public String getType() {
        // The type and representations are those of the wrapped value, so a constant looks like
        // the value itself.
        return constant.getType();
    }
   
    /**
     * Get the requested representation of the referenced value.
     * @return A representation of the referenced value.
     */
    public Object getRepresentation(int representation) throws AsmException {
        return constant.getRepresentation(representation);
    }
    
    /**
     * Gets a variable from the referenced value.
     * @param name
     *            Name of the variable
     * @return The variable
     * @throws AsmException
     *             Thrown if an exception occurs
     */
    protected Value localGetVariable(String name, DebugInfo debug)
            throws AsmException {
        // Member lookups go straight to the wrapped value.
        return constant.localGetVariable(name, debug);
    }

    /**
     * Calls a function on referenced value.
     * 
     * An exception will be thrown if you try to do an assignment to this
     * value or any thing that could modify it.
     * 
     * @param name
     *            Name of function
     * @param arguments
     *            A list of values that is sent to the function
     * @return The value to return
     * @throws AsmException
     *             Thrown if an exception occurs
     */
    protected Value localCallFunction(String name, Value[] arguments,
            DebugInfo debug) throws AsmException {
        // Assignment, "++", "--" and the list and hashtable functions that change their contents
        // are rejected. Every other name is forwarded unchanged.
        if (name.equals("=") || name.equals("++") || name.equals("--") || name.equals("add")
                || name.equals("set") || name.equals("remove") || name.equals("put")) {
            throw new AsmError("You cant assign a new value to a constant.",
                    debug);
        }
        // This calls the wrapped value's own local handler. The check above is the only thing this
        // class adds.
        return constant.localCallFunction(name, arguments, debug);
    }    
}
