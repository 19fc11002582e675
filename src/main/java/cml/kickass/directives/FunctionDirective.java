package cml.kickass.directives;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.state.Scope;
import cml.kickass.state.StdScope;
import cml.kickass.values.NullValue;
import cml.kickass.values.Value;

import java.util.List;

/** Defines a function, like
 * 
 * .function name(a, b) { directives .return value }
 */
public class FunctionDirective implements AsmDirective, Function
{
	private String name;
	private List<String> argumentNames;
	private AsmDirective body;
	/** The expression of .return, null when the body has none */
	private ExprNode returnExpr;
	private DebugInfo debug;

	public FunctionDirective(String name, List<String> argumentNames, AsmDirective body, ExprNode returnExpr, DebugInfo debug)
	{
		this.name = name;
		this.argumentNames = argumentNames;
		this.body = body;
		this.returnExpr = returnExpr;
		this.debug = debug;
	}

	public AsmDirective deepClone()
	{
		return new FunctionDirective(name, argumentNames, body, returnExpr, debug);
	}

	public void parse0(EvaluationState state) throws AsmException {
		state.getCurrentScope().addFunction(name, this, debug);
	}

	public void parse1(EvaluationState state) throws AsmException {
	}

	public void parse2(EvaluationState state) throws AsmException {
	}

	public void parse3(EvaluationState state) throws AsmException {
	}

	public void evaluate(EvaluationState state) throws AsmException {
		throw new AsmError("This directive may not be placed in a function", debug);
	}

	/** Runs the body in a new scope below the current one, holding the arguments as variables */
	public Value execute(Value[] arguments, EvaluationState state, DebugInfo dbgInfo) throws AsmException
	{
		Value.nrOfArguments(argumentNames.size(), arguments, dbgInfo);
		Scope callerScope = state.getCurrentScope();
		state.setCurrentScope(new StdScope(callerScope));
		// The caller's scope comes back even when the body fails, since some errors are caught
		// and the pass goes on.
		try
		{
			for ( int i=0 ; i < arguments.length ; i++ )
				state.getCurrentScope().reserveVariable(argumentNames.get(i), arguments[i], dbgInfo);
			// Each call runs its own copy of the body, so a call made from inside the body does not
			// overwrite the state of the outer one.
			body.deepClone().evaluate(state);
			if ( returnExpr == null )
				return new NullValue();
			return returnExpr.evaluate(state, debug);
		}
		finally
		{
			state.setCurrentScope(callerScope);
		}
	}
}
