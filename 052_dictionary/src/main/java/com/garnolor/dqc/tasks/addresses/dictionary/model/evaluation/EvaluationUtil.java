/*
 * Computes which pack-format sources a set of expressions reads; one shared visitor ORs the flags
 * across all expressions, and an empty array yields all false.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.model.expressions.util.IExpression;

public class EvaluationUtil {

	public static boolean[] calculateNecessarySources(IExpression[] expressions,RecordPackFormat packFormat) {
		DotSourceExpressionVisitor visitor = new DotSourceExpressionVisitor(packFormat);
		for (int i=0;i<expressions.length;i++) {
			expressions[i].acceptVisitor(visitor);
		}
		return visitor.getUsedDotSources();
	}
	
	
}
