/*
 * Declares enum entries as constants in the current scope, in list order, and returns a null
 * value. An entry without an expression takes the next automatic number.
 */
package cml.kickass.expressions;

import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.lexvalues.DebugTokenValue;
import cml.kickass.state.EvaluationState;
import cml.kickass.values.NullValue;
import cml.kickass.values.NumberValue;
import cml.kickass.values.Value;

import java.util.List;

public class EnumDeclaration implements ExprNode {
	private DebugInfo debug;
	/**
	 * Each entry is a pair: element 0 is the DebugTokenValue holding the name and position, and
	 * element 1 is an ExprNode or null.
	 */
	private List<Object[]> enumList;

	public EnumDeclaration(List<Object[]> enumList, DebugInfo debug) {
		this.enumList = enumList;
		this.debug = debug;
	}

	public Value evaluate(EvaluationState state, DebugInfo debug)
			throws AsmException {

		int enumNumber = 0;
		for (Object[] constant : enumList) {
			DebugInfo debugConstant = ((DebugTokenValue) constant[0])
					.getDebugInfo();
			String name = ((DebugTokenValue) constant[0]).getString();
			ExprNode expr = (ExprNode) constant[1];
			Value value;
			if (expr == null) {
				// The counter advances only for entries without an expression, and explicit values
				// don't reset it. For example, A, B=10, C gives 0, 10, 1.
				value = new NumberValue(enumNumber++);
			} else {
				value = expr.evaluate(state, debugConstant);
			}
			state.getCurrentScope().reserveConstant(name, value, debugConstant);
		}
		return new NullValue();
	}
}
