/*
 * Scope for a loop body that gives every iteration its own StdScope, so symbols defined in one
 * iteration do not clash with those of another. addIteration appends an iteration scope, and
 * nextIteration moves the cursor to the next one. Label, variable, constant and lookup calls go to
 * the scope under the cursor, or to the parent while the cursor is -1. Macro and function calls
 * are forwarded to the root scope.
 */
package cml.kickass.state;

import cml.kickass.directives.Function;
import cml.kickass.directives.Macro;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.values.Value;

import java.util.ArrayList;
import java.util.List;

public class ForScope implements Scope {

    private Scope parrent = null;
    private int currentIteration = -1;
    private List<Scope> scopes = new ArrayList<Scope>();

    public ForScope(Scope parrent) {
        this.parrent = parrent;

    }

    public Scope getParrent() {
        return parrent;
    }

    public void resetBeforePass() {
        // Each pass restarts at -1 but keeps the iteration scopes, so the next pass reuses them by
        // position together with their labels.
        currentIteration = -1;
        for (Scope scope : scopes) {
            scope.resetBeforePass();
        }

    }

    public void addIteration() {
        // Iteration scopes take the loop's parent rather than the ForScope as their parent, so a
        // lookup that misses goes straight to the enclosing scope.
        scopes.add(new StdScope(parrent));
    }

    public void nextIteration() {
        currentIteration = currentIteration + 1;
    }

    private Scope getCurrentIteration() {
        if (currentIteration < 0) {
            return parrent;
        }
        // An iteration must be added before nextIteration reaches its index. After two
        // addIteration calls and one nextIteration, index 0 selects the first iteration scope.
        return scopes.get(currentIteration);
    }

    public Value getId(String name, DebugInfo position) throws AsmException {
        return getCurrentIteration().getId(name, position);
    }

    public void reserveLabel(String label, DebugInfo position) throws AsmException {
        getCurrentIteration().reserveLabel(label, position);
    }

    public void reserveVariable(String varName, Value value, DebugInfo position) throws AsmException {
        getCurrentIteration().reserveVariable(varName, value, position);
    }

    public void setLabel(String label, Integer position, DebugInfo dbgInfo) throws AsmException {
        getCurrentIteration().setLabel(label, position, dbgInfo);
    }

    private Scope getRootScope() {
        // Walks parent links upward; the loop scope is itself the root only when it has no parent.
        Scope scope = this;
        while (scope.getParrent() != null) {
            scope = scope.getParrent();
        }
        return scope;
    }

    public void addMacro(String name, Macro macro, DebugInfo position) throws AsmException {
        getRootScope().addMacro(name, macro, position);
    }

    public Macro getMacro(String name, DebugInfo position) throws AsmException {
        return getRootScope().getMacro(name, position);
    }

    public void addFunction(String name, Function function, DebugInfo position) throws AsmException {
        getRootScope().addFunction(name, function, position);
    }

    public Function getFunction(String name, DebugInfo position) throws AsmException {
        return getRootScope().getFunction(name, position);
    }

    public void reserveConstant(String varName, Value value, DebugInfo position) throws AsmException {
        getCurrentIteration().reserveConstant(varName, value, position);
    }

    public void setConstant(String name, Value value, DebugInfo position) throws AsmException {
        getCurrentIteration().setConstant(name, value, position);
    }
}
