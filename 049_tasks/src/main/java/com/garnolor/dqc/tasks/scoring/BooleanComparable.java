/*
 * Wraps a non-null Boolean so that values can be ordered, with false sorting before true.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Comparable class that wraps Boolean values
 */
public class BooleanComparable implements Comparable<BooleanComparable>
{
	private final Boolean value; 
	public BooleanComparable(Boolean value)
	{
		AssertUtil.assertNotNull(value, "Value cannot be null.");
		this.value = value;
	}
	
	public int compareTo(BooleanComparable comp) 
	{
		if (comp == this)
			return 0;
		if (value.equals(comp.value))
			return 0;
		
		// The values differ at this point, so true compares greater: true against false gives 1,
		// and false against true gives -1.
		return value ? 1 : -1;
	}
}
