/*
 * Walks an expression tree and records, per source of a pack format, whether any ColumnValue node
 * reads from it. Indexes follow the order of fmt.getSources(); only the preorder visit does work.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.expressions.model.elements.ColumnValue;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;

public class DotSourceExpressionVisitor implements IExpressionTreeVisitor {

	private final boolean[] usedDotSources;
	private final RecordPackFormat fmt;

	public DotSourceExpressionVisitor(RecordPackFormat packFormat) {
		this.fmt = packFormat;
		usedDotSources = new boolean[fmt.getSources().length];
	}

	public void visitPostorder(IGeneralExpression expr) {
		// do nothing
	}

	public void visitPreorder(IGeneralExpression expr) {
		if (expr instanceof ColumnValue) {
			ColumnValue cv = (ColumnValue) expr;
			String srcName = cv.getDataSource().getSourceIdentificationName();
			usedDotSources[getSourceIndex(srcName)] = true;
		}
	}

	/**
	 * A column whose source has no name is counted as the "in" source. A name matching no source
	 * raises IllegalStateException.
	 */
	private int getSourceIndex(String srcName) {
		if (srcName == null) srcName = "in";
		Source[] ss = fmt.getSources();
		for (int i=0;i<ss.length;i++) {
			if (ss[i].getName().equals(srcName))
				return i;
		}
		throw new IllegalStateException("Unknown source name: "+srcName);
	}

	/**
	 * Returns the internal array itself, so flags set by later visits show through.
	 */
	public boolean[] getUsedDotSources() {
		return usedDotSources;
	}

}
