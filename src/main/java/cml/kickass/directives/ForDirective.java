package cml.kickass.directives;

import cml.kickass.exceptions.AsmException;
import cml.kickass.expressions.ExprNode;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.state.EvaluationState;
import cml.kickass.state.ForScope;
import cml.kickass.state.StdScope;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an iterating directive in the form 
 * 
 * for ( i=0; i<number; i++ ) { directive }
 * 
 */
public class ForDirective implements AsmDirective
{	
	/** The scope in which the variable is declared */
	private StdScope outerScope = null;

	/** The scope in which the body is evaluated */
	private ForScope innerScope = null;
	
	/** The debug info */
	private  DebugInfo debug;

	/** The list of init expressions */
	private List<ExprNode> initExprs;

	/** The condition expression */
	private ExprNode conditionExpr;

	/** The list of iteration expressions */ 
	private List<ExprNode> iterExprs;

	/** The body to execute */
	private AsmDirective body;

	/** The copies of the body, one for each iteration */
	private List<AsmDirective> iterationBodies = new ArrayList<AsmDirective>();
	
	/** Create a new for directive
	 * 
	 * @param initExprs the list of init expressions
	 * @param conditionExpr the condition expression 	 
	 * @param iterExprs the list of iteration expressions
	 * @param body the body to execute
	 * @param debug the debug info
	 */
	public ForDirective(List<ExprNode> initExprs, ExprNode conditionExpr,			
			List<ExprNode> iterExprs, AsmDirective body, DebugInfo debug) 
	{
		this.initExprs = initExprs;
		this.conditionExpr = conditionExpr;
		this.iterExprs = iterExprs;
		this.body = body;		
		this.debug = debug;
	}
	
	public AsmDirective deepClone() {
		// The copy shares the expressions and body but starts with no scopes, so it builds its own
		// on first use.
		return new ForDirective(initExprs,conditionExpr,iterExprs,body,debug);
	}
	
	public void parse0(EvaluationState state) throws AsmException {
	}
	
	public void parse1(EvaluationState state) throws AsmException {
		doLooping(1,state);		
	}
	
	public void parse2(EvaluationState state) throws AsmException {
		doLooping(2,state);
	}
	
	/** Runs the loop for pass 3 */
	public void parse3(EvaluationState state) throws AsmException 
	{
		doLooping(3,state);
	}

	/** Runs the loop when the directive is evaluated inside a function */
	public void evaluate(EvaluationState state) throws AsmException 
	{
		doLooping(-1,state);
	}
	
	/** Executes the for-statement. The scopes are created once and reused in the
	 *  following passes; when called from evaluate (-1) new scopes are created.
	 * @param pass the current pass, possible values are -1,0,1,2 and 3
	 * @param state the evaluatoin state
	 * @throws AsmException if anything goes wrong
	 */
	private void doLooping(int pass, EvaluationState state) throws AsmException
	{
		if ( pass == -1 ) {
			// Each evaluate call inside a function gets new scopes instead of reusing those from
			// earlier calls.
			outerScope = null;
			innerScope = null;
			iterationBodies.clear();
		}
		// Created on the first pass that runs and reused afterwards, with resetBeforePass called
		// on every run.
		if ( outerScope == null )
			outerScope = new StdScope(state.getCurrentScope());
		
		outerScope.resetBeforePass();
		state.setCurrentScope(outerScope);
		
		//Evaluate init expressions
		evaluateExprs(initExprs,state);		
		
		if ( innerScope == null )
		{
			// The parent is outerScope, because outerScope was made current just above.
			innerScope = new ForScope(state.getCurrentScope());
		}
		innerScope.resetBeforePass();
		state.setCurrentScope(innerScope);

		int iteration = 0;
		while ( conditionExpr.evaluate(state,debug).getBoolean(debug) )
		{
			//Iterations are only added in pass 1 and during function evaluation, each with its
			//own copy of the body.
			if ( pass == 1 || pass == -1 )
			{
				innerScope.addIteration();
				iterationBodies.add(body.deepClone());
			}
			innerScope.nextIteration();
			AsmDirective iterationBody = iterationBodies.get(iteration++);
			
			//Execute the body.
			switch (pass)
			{				
			case -1 : iterationBody.evaluate(state); break;
			case 0 : iterationBody.parse0(state); break;
			case 1 : iterationBody.parse1(state); break;
			case 2 : iterationBody.parse2(state); break;
			case 3 : iterationBody.parse3(state); break;
			default: break;			
			}

			//Evaluate the iteration expressions
			evaluateExprs(iterExprs,state);			
		}
		
		// Restores the scope that was current before the loop, the parent of outerScope.
		state.setCurrentScope(outerScope.getParrent());
	}
	
	private void evaluateExprs(List<ExprNode> list,EvaluationState state) throws AsmException
	{
		// Evaluated in list order and the results discarded; only effects such as assignments
		// matter.
		for ( int i=0 ; i < list.size() ; i++ )		
			list.get(i).evaluate(state,debug);				
	}
}
