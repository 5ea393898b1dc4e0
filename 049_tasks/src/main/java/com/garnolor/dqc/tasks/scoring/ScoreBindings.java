/*
 * Caches one score binding and one explanation binding per column name. Several cases that target
 * the same column therefore share one accumulator, and write flushes all of them into a record.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.EndPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection of all score and explanation bindings. Each column is mapped only to a single binding. 
 */
public class ScoreBindings
{
	/**
	 * Raw maps keyed by column name; their values are ScoreBinding and ExplanationBinding
	 * respectively.
	 */
	private Map scoreBindings = new HashMap();
	private Map explanationBindings = new HashMap();
	
	/**
	 * Writes all bindings
	 */
	public void write(IRecord rec)
	{
		for (Iterator it = scoreBindings.values().iterator(); it.hasNext();)
		{
			ScoreBinding sb = (ScoreBinding) it.next();
			sb.write(rec);
		}
		for (Iterator it = explanationBindings.values().iterator(); it.hasNext();)
		{
			ExplanationBinding eb = (ExplanationBinding) it.next();
			eb.write(rec);
		}
	}
	
	public ScoreBinding getScoreBinding(EndPoint ep, String columnName)
	{
		// When the name is already registered, the stored binding is returned and the endpoint
		// argument is ignored. Only the first call's endpoint is used to build the binding.
		if (scoreBindings.containsKey(columnName))
			return (ScoreBinding) scoreBindings.get(columnName);
		ScoreBinding sb = new ScoreBinding(ep, columnName);
		scoreBindings.put(columnName, sb);
		return sb;
	}
	
	public ExplanationBinding getExplanationBinding(EndPoint ep, String columnName)
	{
		if (explanationBindings.containsKey(columnName))
			return (ExplanationBinding) explanationBindings.get(columnName);
		ExplanationBinding eb = new ExplanationBinding(ep, columnName);
		explanationBindings.put(columnName, eb);
		return eb;	
	}

}
