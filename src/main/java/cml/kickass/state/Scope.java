/*
 * Contract shared by the standard and per-iteration scopes: pass reset, reserving and resolving
 * labels, variables and constants, and registering macros and functions.
 */
package cml.kickass.state;

import cml.kickass.directives.Function;
import cml.kickass.directives.Macro;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.values.Value;

public interface Scope {

    /**
     * Returns null for the root scope; lookups and root searches walk this chain.
     */
    public Scope getParrent();

    /**
     * Called before every pass to clear state that must not carry over between passes.
     */
    public void resetBeforePass();

    public Value getId(String name, DebugInfo position) throws AsmException;

    public void reserveLabel(String label, DebugInfo position) throws AsmException;

    public void reserveVariable(String varName, Value value, DebugInfo position) throws AsmException;

    public void reserveConstant(String name, Value value, DebugInfo position) throws AsmException;
    
    public void setConstant(String name, Value value, DebugInfo position) throws AsmException;
    
    /**
     * Gives a label its address once its position is known.
     */
    public void setLabel(String label, Integer position, DebugInfo dbgInfo) throws AsmException;
    
    public void addMacro(String name, Macro macro, DebugInfo position) throws AsmException;

    public Macro getMacro(String name, DebugInfo position) throws AsmException;

    public void addFunction(String name, Function function, DebugInfo position) throws AsmException;

    public Function getFunction(String name, DebugInfo position) throws AsmException;
}
