/*
 * Represents a three-component vector of doubles for scripts. No method writes values after
 * construction: arithmetic returns new VectorValue or NumberValue objects, and the vector
 * representation is handed out as a copy, so other code cannot change a vector through it.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

public class VectorValue extends Value {

    /**
     * Always length 3, indexed 0 for x, 1 for y and 2 for z.
     */
    private double[] values = new double[3];

    public VectorValue(double x, double y, double z) {
        super();
        values[0]=x;
        values[1]=y;
        values[2]=z;
    }

    /**
     * Copies the first three entries, so the caller's array is not kept.
     */
    public VectorValue(double[] values) {
        super();
        for (int i=0;i<3;i++) {
            this.values[i] = values[i];
        }
    }

    @Override
    public String getType() {
        return "Vector";
    }

    @Override
    public Object getRepresentation(int representation) throws AsmException {
        if (representation == RP_STRINGVALUE) {
            return "("+values[0]+","+values[1]+","+values[2]+")";
        }
        if (representation == RP_VECTORVALUE) {
            // A copy is returned so callers cannot change this vector's components.
            return values.clone();
        }
        return null;
    }

    @Override
    protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {

        if (name.equals("get")) {
            nrOfArguments(1, arguments, debug);
            // getInt truncates, so an index of 1.9 selects component 1.
            int idx = arguments[0].getInt(debug);

            if (idx<0 || 3<=idx)
                throw new AsmError("Invalid index",debug);
            return new NumberValue(values[idx]);
        }

        if (name.equals("getX")) {
            nrOfArguments(0, arguments, debug);
            return new NumberValue(values[0]);
        }

        if (name.equals("getY")) {
            nrOfArguments(0, arguments, debug);
            return new NumberValue(values[1]);
        }

        if (name.equals("getZ")) {
            nrOfArguments(0, arguments, debug);
            return new NumberValue(values[2]);
        }

        if (name.equals("+")) {
            nrOfArguments(1, arguments, debug);
            double[] v2 = arguments[0].getVector(debug);
            return new VectorValue(values[0]+v2[0],values[1]+v2[1],values[2]+v2[2]);
        }

        if (name.equals("-")) {
            nrOfArguments(1, arguments, debug);
            double[] v2 = arguments[0].getVector(debug);
            return new VectorValue(values[0]-v2[0],values[1]-v2[1],values[2]-v2[2]);
        }

        // Plain double division: dividing by zero gives infinite or NaN components rather than an
        // error.
        if (name.equals("/")) {
            nrOfArguments(1, arguments, debug);
            double k = arguments[0].getDouble(debug);
            return new VectorValue(values[0]/k,values[1]/k,values[2]/k);
        }

        if (name.equals("*")) {
            // A vector argument is tried first and gives the dot product, e.g. (1,2,3)*(4,5,6) =
            // 4+10+18 = 32; a number argument scales each component.
            nrOfArguments(1, arguments, debug);
            //"*" on double gives VectorValue, on vector gives double(Dot product)
            if (arguments[0].getRepresentation(RP_VECTORVALUE)!=null) {
                double[] v2 = arguments[0].getVector(debug);
                return new NumberValue(values[0]*v2[0]+values[1]*v2[1]+values[2]*v2[2]);
            } else if (arguments[0].getRepresentation(RP_DOUBLEVALUE)!=null) {
                double k = arguments[0].getDouble(debug);
                return new VectorValue(values[0]*k,values[1]*k,values[2]*k);
            } else
                throw new AsmError("Invalid argument. Can't get vector or number representation.",debug);
        }

        // Cross product: (1,0,0) X (0,1,0) gives (0,0,1).
        if (name.equals("X")) {
            nrOfArguments(1, arguments, debug);
            double[] v1 = values;
            double[] v2 = arguments[0].getVector(debug);
            return new VectorValue(
                    v1[1]*v2[2]-v1[2]*v2[1],
                    v1[2]*v2[0]-v1[0]*v2[2],
                    v1[0]*v2[1]-v1[1]*v2[0]
            );
        }

        // Components are compared exactly as doubles, with no tolerance.
        if (name.equals("==")) {
            nrOfArguments(1, arguments, debug);
            double[] v2 = arguments[0].getVector(debug);
            return new BooleanValue(
                    values[0]==v2[0]&&values[1]==v2[1]&&values[2]==v2[2]
            );
        }

        // True when any component differs, the exact negation of ==.
        if (name.equals("!=")) {
            nrOfArguments(1, arguments, debug);
            double[] v2 = arguments[0].getVector(debug);
            return new BooleanValue(
                    values[0]!=v2[0]||values[1]!=v2[1]||values[2]!=v2[2]
            );
        }

        // Unknown names return null so callFunction raises an error.
        return null;
    }

}
