/*
 * Collects the outcome of applying one named rule: a list of parsed values per name, a score bit
 * mask per name, leftover trash strings, and a counter of approximate steps left. Rules fill it
 * through the append, prepend and set methods, and bindings later read the lists and masks by
 * name. Reading a name through getResult creates and stores an empty list, so a name that was only
 * read still appears in getResultNames.
 */
package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericRuleInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Result of parser invocation.
 */
public class ParserResult
{
	private final HashMap<String, List<LookupParsedValue>> results = new HashMap<String, List<LookupParsedValue>>();
	private final HashMap<String, Integer> scoreMasks = new HashMap<String, Integer>();
	private final String ruleName;
	private final List<String> trash = new ArrayList<String>();
	private int approxStepsLeft;
	private IGenericRuleInstance ruleInstance;

	public ParserResult(String ruleName)
	{
		this(ruleName, null);
	}
	
	public ParserResult(String ruleName, IGenericRuleInstance ruleInstance)
	{
		this.ruleName = ruleName;
		this.ruleInstance = ruleInstance;
	}
		
	public int getApproxStepsLeft()
	{
		return approxStepsLeft;
	}
	
	public void setApproxStepsLeft(int approxStepsLeft)
	{
		this.approxStepsLeft = approxStepsLeft;
	}

	public void setResult(String name, List<LookupParsedValue> list)
	{
		results.put(name, list);
	}
	
	public List<LookupParsedValue> getResult(String name)
	{		
		List<LookupParsedValue> result = results.get(name);
		if (result == null)
		{
			result = new ArrayList<LookupParsedValue>();
			results.put(name, result);
		}
		return result;
	}

	public String getResultAsString(String name, char separator)
	{
		List<LookupParsedValue> list = getResult(name);
		// Returns null for a name with no values. Otherwise it joins the values with the separator
		// and cuts the last separator, so values a and b with ',' give a,b.
		if (list == null || list.size() == 0) return null;
		
		FastStringBuffer fsb = new FastStringBuffer();
		for (LookupParsedValue pv : list)
		{
			fsb.append(pv.getValue()).append(separator);
		}
		fsb.setLength(fsb.length() - 1);
		return fsb.toString();
	}
	
	/**
	 * A null name or null value is ignored. The value goes first in the list, ahead of the earlier
	 * ones.
	 */
	public void prependResult(String name, LookupParsedValue pv)
	{
		if (name == null) return;
		if (pv == null) return;
		
		List<LookupParsedValue> list = getResult(name);
		list.add(0, pv);
	}
	
	public void appendResult(String name, LookupParsedValue pv)
	{
		if (name == null) return;
		if (pv == null) return;
		
		List<LookupParsedValue> list = getResult(name);
		list.add(pv);
	}
	
	public String[] getResultNames()
	{
		Set<String> keys = results.keySet();
		return keys.toArray(new String[keys.size()]); 
	}

	public String getRuleName()
	{
		return ruleName;
	}
	
	public IGenericRuleInstance getRuleInstance()
	{
		return ruleInstance;
	}
	
	public void setScoreMask(String name, int value) 
	{
		scoreMasks.put(name, new Integer(value));
	}
	
	public int getScoreMask(String name) 
	{
		Integer score = scoreMasks.get(name);
		// A name that was never given a mask scores 0.
		if (score == null) return 0;
		return score.intValue();
	}

	/**
	 * Bits are ORed into the existing mask, so a mask of 1 with score 4 becomes 5. Bits are never
	 * cleared here.
	 */
	public void appendScore(String name, int score)
	{
		int prevScoreMask = getScoreMask(name);
		setScoreMask(name, prevScoreMask | score);
	}
	
	public List<String> getTrash()
	{
		return trash;
	}
	
	public String getTrashAsString(char separator)
	{
		return StringUtil.join(trash.toArray(new String[trash.size()]), separator);
	}
	
	public void prependTrash(String str)
	{
		trash.add(0, str);
	}
	
	public void appendTrash(String str)
	{
		trash.add(str);
	}
}
