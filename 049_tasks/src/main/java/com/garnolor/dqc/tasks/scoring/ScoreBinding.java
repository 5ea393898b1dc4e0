/*
 * Accumulates a score for one integer column and adds it to the record's current value when
 * written.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

/**
 * A binding for a single score column
 */
public class ScoreBinding
{
	/**
	 * Pending increment, summed from incrementScore calls and reset to zero after each write.
	 */
	private int score; 
	private IntBinding rowBinding;
	
	public ScoreBinding(EndPoint ep, String columnName)
    {
        AssertUtil.assertNotNull(columnName, "column must be not null");

        this.rowBinding =
                StepCreationHelper.createIntReadWrBinding(ep, columnName);
	}
	
	public void write(IRecord rec)
	{
		// A null column value counts as 0, so an old value of 5 with 3 pending writes 8.
		int oldScore = rowBinding.getInteger(rec) != null ? rowBinding.getInteger(rec).intValue() : 0;  
		rowBinding.setInt(rec, oldScore + score);
		score = 0;
	}

	public void incrementScore(int scoreInc) {
		score += scoreInc;
	}
}
