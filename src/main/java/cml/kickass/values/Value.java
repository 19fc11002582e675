package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

import java.util.ArrayList;

/**
 * Base of all script values. Subclasses signal that something is unsupported by returning null:
 * getRepresentation for an unsupported form, localCallFunction or localGetVariable for an unknown
 * name. The public wrappers below turn that null into an AsmError carrying the debug info.
 */
public abstract class Value {

    /**
     * Keys for getRepresentation. Each key has a fixed result type that the getters cast to:
     * String, Boolean, Double, double[] or ArrayList<Value>. Returning any other type gives a
     * ClassCastException instead of an AsmError.
     */
    public static int RP_DOUBLEVALUE = 1;
    public static int RP_STRINGVALUE = 2;
    public static int RP_BOOLEANVALUE = 3;
    public static int RP_MATRIXVALUE = 4;
    public static int RP_VECTORVALUE = 5;
    public static int RP_LISTVALUE = 6;

    /**
     * Get type of this script value
     * @return
     */
    public abstract String getType();

    /**
     * Get representation of this value.
     * @param representation
     * @return
     * @throws AsmException
     */
    public abstract Object getRepresentation(int representation) throws AsmException;

    /**
     * Call a function on this value.
     * @param name
     * @param arguments
     * @return
     * @throws AsmException
     */
    protected abstract Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException;

    /**
     * Get a internal variable from this value.
     * @param name
     * @return
     * @throws AsmException
     */
    protected Value localGetVariable(String name, DebugInfo debug) throws AsmException {
        return null;
    }

    /**
     * Get a string representation of this value
     * @param debug
     * @return
     * @throws AsmException
     */
    public String getString(DebugInfo debug) throws AsmException {
        String s = (String) this.getRepresentation(RP_STRINGVALUE);
        if (s==null)
            throw new AsmError("Cant get a string representation from a value of type "+getType(),debug);
        return s;
    }

    /**
     * Get a boolean representation of this value
     * @param debug
     * @return
     * @throws AsmException
     */
    public boolean getBoolean(DebugInfo debug) throws AsmException {
        Boolean b = (Boolean) this.getRepresentation(RP_BOOLEANVALUE);
        if (b==null)
            throw new AsmError("Cant get a boolean representation from a value of type "+getType(),debug);
        return b.booleanValue();
    }
    /**
     * Get a double representation of this value
     * @param debug
     * @return
     * @throws AsmException
     */
    public double getDouble(DebugInfo debug) throws AsmException {
        Double d = (Double) this.getRepresentation(RP_DOUBLEVALUE);
        if (d==null)
            throw new AsmError("Cant get a numeric representation from a value of type "+getType(),debug);
        return d.doubleValue();
    }

    /**
     * Get a integer representation of this value
     * @param debug
     * @return
     * @throws AsmException
     */
    public int getInt(DebugInfo debug) throws AsmException {
        // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. Values outside the int
        // range saturate at its limits.
        Double d = (Double) this.getRepresentation(RP_DOUBLEVALUE);
        if (d==null)
            throw new AsmError("Cant get a numeric representation from a value of type "+getType(),debug);
        return d.intValue();
    }

    /**
     * Get a vector representation of this valu
     * @param debug
     * @return
     * @throws AsmException
     */
    public double[] getVector(DebugInfo debug) throws AsmException {
        double[] v = (double[]) this.getRepresentation(RP_VECTORVALUE);
        if (v==null)
            throw new AsmError("Cant get a vector representation from a value of type "+getType(),debug);
        return v;
    }

    /**
     * Get a list representation of this valu
     * @param debug
     * @return
     * @throws AsmException
     */
    public ArrayList<Value> getList(DebugInfo debug) throws AsmException {
        ArrayList<Value> list = (ArrayList<Value>) this.getRepresentation(RP_LISTVALUE);
        if (list==null)
            throw new AsmError("Cant get a list representation from a value of type "+getType(),debug);
        return list;
    }

    /**
     * Call a function on this value. If the function is not found
     * a errormessage will be thrown.
     * @param name
     * @param arguments
     * @return
     * @throws AsmException
     */
    public Value callFunction(String name, Value[] arguments,DebugInfo debug) throws AsmException {
        Value result = localCallFunction(name,arguments,debug);

        if (result ==null)
            throw new AsmError("Can't call function '"+name+"' on a value of type '"+getType()+"'",debug);
        return result;
    }

    /**
     * Get a variable from this value. If the variable is not found
     * a errormessage will be thrown.
     * @param name
     * @return
     * @throws AsmException
     */
    public Value getVariable(String name, DebugInfo debug) throws AsmException {
        Value result = localGetVariable(name,debug);

        if (result ==null)
            throw new AsmError("Variable '"+name+"' not present on value of type '"+getType()+"'",debug);
        return result;
    }

    /**
     * Shortcut for testing the nr of arguments in a function
     * @param nrOfArgs
     * @param args
     * @throws AsmException
     */
    public static void nrOfArguments(int nrOfArgs, Value[] args, DebugInfo debug) throws AsmException {
        // The count must match exactly; there are no optional arguments.
        if (args.length != nrOfArgs)
            throw new AsmError("Invalid number of arguemnts",debug);
    }


}
