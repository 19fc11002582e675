/*
 * Symbol table for one scope level. Plain labels and multi-labels (names starting with '!')
 * survive between passes. Variables and constants share one map, which resetBeforePass clears.
 * Lookups that miss locally climb the parent chain and fail with UnresolvedIdError. A multi-label
 * keeps its instances in definition order, and a reference ending in '-' picks the current
 * instance while any other ending picks the next. Macros and functions are stored only in the
 * root; every other scope forwards these calls upward.
 */
package cml.kickass.state;

import cml.kickass.directives.Function;
import cml.kickass.directives.Macro;
import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.exceptions.UnresolvedIdError;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.values.ConstantReferenceValue;
import cml.kickass.values.NumberValue;
import cml.kickass.values.ReferenceValue;
import cml.kickass.values.UnresolvedLabelValue;
import cml.kickass.values.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StdScope implements Scope {

    private Scope parrent = null;
    /**
     * Each label holds an UnresolvedLabelValue after reserveLabel and a NumberValue after
     * setLabel.
     */
    private Map<String, Value> labels = new HashMap<String, Value>();
    /**
     * Holds both variables, wrapped in ReferenceValue, and constants, wrapped in
     * ConstantReferenceValue or stored raw by setConstant.
     */
    private Map<String, Value> variabels = new HashMap<String, Value>();
    private Map<String, MultiLabel> multiLabels = new HashMap<String, MultiLabel>();
    private Map<String, Macro> macros = new HashMap<String, Macro>();
    private Map<String, Function> functions = new HashMap<String, Function>();

    public StdScope(Scope parrent) {
        this.parrent = parrent;
    }

    public Scope getParrent() {
        return parrent;
    }

    public void resetBeforePass() {
        // Rewinds each multi-label so the next pass numbers its definitions from 0 again and
        // overwrites the previous pass's instances in place.
        for (Map.Entry<String, MultiLabel> e : multiLabels.entrySet()) {
            e.getValue().resetInstanceNr();
        }
        variabels.clear();
    }

    public void reserveLabel(String label, DebugInfo position) throws AsmException {
        if (label.startsWith("!")) {
            setMultiLabel(label, new UnresolvedLabelValue(new UnresolvedIdError("Label has been reserved but not yet resolved", position)));
        } else {
            // A plain label may not reuse a name held locally by a label, variable or constant.
            // Names in parent scopes can be shadowed.
            if ((getLocalID(label)) != null) {
                throw new AsmError("Can't add the label '" + label + "'. The id is already used.", position);
            }
            labels.put(label, new UnresolvedLabelValue(new UnresolvedIdError("Label has been reserved but not yet resolved", position)));
        }
    }

    /**
     * There is no duplicate check: setting a label overwrites any reserved or earlier value.
     */
    public void setLabel(String label, Integer position, DebugInfo dbgInfo) throws AsmException {
        if (label.startsWith("!")) {
            setMultiLabel(label, new NumberValue(position.doubleValue()));
        } else {
            labels.put(label, new NumberValue(position.doubleValue()));
        }
    }

    private void setMultiLabel(String label, Value value) {
        MultiLabel ml = multiLabels.get(label);
        if (ml == null) {
            ml = new MultiLabel();
            multiLabels.put(label, ml);
        }
        // The counter advances first, so the first definition lands at index 0. In the first pass
        // the list grows; after a reset, the same indices are overwritten.
        ml.nextInstance();
        ml.setInstance(ml.getInstanceNr(), value);
    }

    public void reserveVariable(String varName, Value value, DebugInfo position) throws AsmException {
        if (getLocalID(varName) != null) {
            throw new AsmError("Can't create variabel '" + varName + "'. The id is already used", position);
        }
        variabels.put(varName, new ReferenceValue(new Variable(value)));
    }
    
    public void reserveConstant(String varName, Value value, DebugInfo position) throws AsmException {
        if (getLocalID(varName) != null) {
            throw new AsmError("Can't create constant '" + varName + "'. The id is already used", position);
        }
        variabels.put(varName, new ConstantReferenceValue(value));
    }

    public void setConstant(String name, Value value, DebugInfo position) throws AsmException {
        // Stores the value as is, without wrapping or a duplicate check, replacing any variable or
        // constant of that name.
        variabels.put(name, value);
    }

    public Value getId(String name, DebugInfo position) throws AsmException {
        Value value = getLocalID(name);
        if (value == null && parrent != null) {
            value = parrent.getId(name, position);
        }
        if (value == null) {
            throw new UnresolvedIdError("Cant resolve symbol '" + name + "'", position);
        }
        // A label that has been reserved but not yet set is rejected rather than returned.
        if (value instanceof UnresolvedLabelValue) {
            throw new UnresolvedIdError("Refering to an unresolved labelvalue '" + name + "' (Labelvalues are solved in pass 2)", position);
        }
        return value;

    }

    private Value getLocalID(String name) {
        if (name.startsWith("!")) {
            return getLocalMultiLabel(name);
        }
        Value id = labels.get(name);
        if (id == null) {
            id = variabels.get(name);
        }
        return id;
    }

    private Value getLocalMultiLabel(String symbol) {
        // a trailing '-' refers to the current instance, anything else to the next one
        int relInstanceNr;
        if (symbol.endsWith("-")) {
            relInstanceNr = 0;
        } else {
            relInstanceNr = 1;
        }
        // The last character is dropped either way, so '!loop-' and '!loop+' both look up '!loop'.
        String nameWithoutPostfix = symbol.substring(0, symbol.length() - 1);
        MultiLabel ml = multiLabels.get(nameWithoutPostfix);
        if (ml == null) {
            return null;
        }
        // After the second definition the counter is 1, so '!loop-' gives instance 1. '!loop+'
        // gives instance 2, which exists only once it has been stored (for example, in an earlier
        // pass); otherwise the result is null.
        return ml.getInstance(ml.getInstanceNr() + relInstanceNr);
    }

    private class MultiLabel {

        private int currentInstance = -1;
        List<Value> labels = new ArrayList<Value>();

        public int getInstanceNr() {
            return currentInstance;
        }

        public void resetInstanceNr() {
            currentInstance = -1;
        }

        public void nextInstance() {
            currentInstance++;
        }

        public Value getInstance(int n) {
            // An index below 0 or past the end gives null, which getId turns into an unresolved
            // symbol if no parent has the name.
            if (n < 0 || !(labels.size() > n)) {
                return null;
            }
            return labels.get(n);
        }

        public void setInstance(int n, Value label) {
            // Here n is at most the list size, because nextInstance advances by one per definition
            // before each call.
            if (n == labels.size()) {
                labels.add(label);
            } else {
                labels.set(n, label);
            }
        }
    }

    private Scope getRootScope() {
        Scope result = this;
        while (result.getParrent() != null) {
            result = result.getParrent();
        }
        return result;
    }

    public void addMacro(String name, Macro macro, DebugInfo position) throws AsmException {
        Scope rootScope = getRootScope();
        // Non-root scopes forward to the root, so all macros share one global namespace and a
        // duplicate name from any scope throws.
        if (rootScope != this) {
            rootScope.addMacro(name, macro, position);
            return;
        }
        if (macros.containsKey(name)) {
            throw new AsmError("Macro '" + name + "' is already defined", position);
        }
        macros.put(name, macro);
    }

    public Macro getMacro(String name, DebugInfo position) throws AsmException {
        Scope rootScope = getRootScope();
        if (rootScope != this) {
            return rootScope.getMacro(name, position);
        }
        return macros.get(name);
    }

    public void addFunction(String name, Function function, DebugInfo position) throws AsmException {
        Scope rootScope = getRootScope();
        if (rootScope != this) {
            rootScope.addFunction(name, function, position);
            return;
        }
        if (functions.containsKey(name)) {
            throw new AsmError("Function '" + name + "' is already defined", position);
        }
        functions.put(name, function);
    }

    public Function getFunction(String name, DebugInfo position) throws AsmException {
        // Function lookups also resolve at the root, so a function added from any nested scope is
        // visible everywhere.
        Scope rootScope = getRootScope();
        if (rootScope != this) {
            return rootScope.getFunction(name, position);
        }
        return functions.get(name);
    }
}
