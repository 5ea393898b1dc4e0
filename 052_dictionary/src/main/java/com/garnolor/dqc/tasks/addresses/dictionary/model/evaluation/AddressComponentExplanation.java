/*
 * Records how one address component was matched: the outcome label, the expected and actual text,
 * the span from begin to end, an optional similarity array and a Congruity. EXPL_COMPARATOR ranks
 * these records by outcome code and, for approximate matches, by the first similarity entry, so a
 * list of them can be sorted best first.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.runtime.congruity.Congruity;

import java.util.Comparator;

/**
 * This class stores information about how was one component of address explained
 */
public class AddressComponentExplanation
	{
	public static final String FOUND = "found";
	public static final String MISSING = "missing";
	public static final String NOT_DEFINED = "not_defined";
	public static final String APPROX = "approx";
	public static final String OTHER = "other";
	public static final String CONGRUITY = "congruity";

	/**
	 * The codes give the comparator's rank, lowest first: found 0, approx 1, not_defined 2,
	 * missing 3. Congruity and any other label fall to 1000.
	 */
	public static final int CODE_FOUND = 0;
	public static final int CODE_APPROX = 1;
	public static final int CODE_MISSING = 3;
	public static final int CODE_NOT_DEFINED = 2;
	public static final int CODE_OTHER = 1000;

	private final EntityComponent component;
	private final String        explanation;
	private final String        expectedValue;

	private final String value;
	private final int begin;
	private final int end;

	private int[] similarity;
	private Congruity congruity;

	public AddressComponentExplanation(EntityComponent component, String explanation, String expectedValue, String value)
		{
		// The short form leaves the span at -1..-1 and similarity and congruity null, so it suits
		// labels other than approx, which the comparator orders by similarity.
		this(component, explanation, expectedValue, value, -1, -1, null, null);
		}

	public AddressComponentExplanation(EntityComponent component, String explanation,
	                                   String expectedValue, String value,
	                                   int begin, int end, int[] similarity, Congruity congruity)
		{
		this.component = component;
		this.explanation = explanation;
		this.expectedValue = expectedValue;
		this.value = value;
		this.begin = begin;
		this.end = end;
		this.similarity = similarity;
		this.congruity = congruity;
		}

	public String toString()
		{
		return component.getId()+": "+explanation+"("+expectedValue+"/"+value+")";
		}

	public String getExplanation()
		{
		return explanation;
		}

	public String getExpectedValue()
		{
		return expectedValue;
		}

	public String getValue()
		{
		return value;
		}

	public boolean isExplained()
		{
		// Uses reference equality, so only the shared constant strings are recognised; a label
		// with the same text that was built elsewhere counts as unexplained. MISSING and OTHER are
		// never explained.
		return this.explanation == FOUND
			|| this.explanation == APPROX
			|| this.explanation == CONGRUITY
			|| this.explanation == NOT_DEFINED;
		}

	public int getBegin()
		{
		return begin;
		}

	public int getEnd()
		{
		return end;
		}

	public EntityComponent getComponent()
		{
		return component;
		}

	public int[] getSimilarity()
		{
		return similarity;
		}

	public Congruity getCongruity()
		{
		return congruity;
		}

	public final static Comparator EXPL_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2)
			{
			// Null entries sort after all others, and identical references tie.
			if(o1 == o2) { return 0; }
			if(o1 == null) { return 1; }
			if(o2 == null) { return -1; }

			final String e1 = ((AddressComponentExplanation) o1).getExplanation();
			final String e2 = ((AddressComponentExplanation) o2).getExplanation();

			final int ec1 = getCode(e1);
			final int ec2 = getCode(e2);

			// Example: found (0) against missing (3) gives -3, so found comes first.
			int diff = ec1-ec2;
			if(diff != 0)
				{
				return diff;
				}
			if(ec1 != AddressComponentExplanation.CODE_APPROX)
				{
				return 0;
				}
			else
				{
				// Both records are approx here, so both need a non-null similarity array; the one
				// with the smaller first element sorts earlier.
				int err1 = ((AddressComponentExplanation) o1).getSimilarity()[0];
				int err2 = ((AddressComponentExplanation) o2).getSimilarity()[0];
				return err1-err2;
				}
			}

		public int getCode(String explanation)
			{
			if(FOUND.equals(explanation)) { return CODE_FOUND; }
			if(MISSING.equals(explanation)) { return CODE_MISSING; }
			if(NOT_DEFINED.equals(explanation)){ return CODE_NOT_DEFINED; }
			if(APPROX.equals(explanation)) { return CODE_APPROX; }
			return CODE_OTHER;
			}
		};
	}
