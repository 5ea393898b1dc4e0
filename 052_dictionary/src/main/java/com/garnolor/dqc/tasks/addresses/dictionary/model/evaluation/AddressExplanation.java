/*
 * Holds one candidate explanation of an address: the proposal it explains, one
 * AddressComponentExplanation per component slot, one unexplained-text string per leftover slot,
 * and scoring results set from outside. Slot counts and names come from an ExplanationFormat,
 * which hands out bindings that read and write the two arrays by index, so callers address slots
 * by property name. Equality and hashing depend only on the proposal, so two explanations of the
 * same proposal count as the same in sets and maps.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.IOrderableFormat;
import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.IPropertyProvider;
import com.garnolor.dqc.addresses.commons.model.OrderableBase;
import com.garnolor.dqc.commons.util.FastStringBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class stores information about how address component
 * matched some field in dictionary.
 *
 */
public class AddressExplanation extends OrderableBase
	{
	private final AddressProposal proposal;
	private final AddressComponentExplanation[] componentExplanations;
	private String[] unexplained;

	private List abbreviations = new ArrayList();
	private String pattern;
	private String componentPattern;

	private Integer score = null;
	private String explanation;
	private int bestCount = 0;
	private boolean processed = false;
	private boolean prefered = false;

	public AddressExplanation(AddressProposal proposal, ExplanationFormat explFormat)
		{
		this.proposal = proposal;
		// Both arrays are sized once from the format and never resized; their slots stay null
		// until they are filled through bindings or internalSetValue.
		this.componentExplanations = new AddressComponentExplanation[explFormat.getPropertyNames().length];
		this.unexplained = new String[explFormat.getUnexplainedFormat().getPropertyNames().length];
		}

	/**
	 * Return explanations of components in address
	 */
	public AddressComponentExplanation[] getExplanationVector()
		{
		return componentExplanations;
		}

	public AddressProposal getProposal()
		{
		return proposal;
		}

	public void addCommonAbbreviation(String abbrev)
		{
		this.abbreviations.add(abbrev);
		}

	public String[] getAbbreviations()
		{
		// Returns a new array in insertion order; duplicates are kept.
		return (String[]) this.abbreviations.toArray(new String[this.abbreviations.size()]);
		}

	public boolean hasUnexplainedText()
		{
		for(int i = 0; i < unexplained.length; i++)
			{
			if(unexplained[i] != null) { return true; }
			}
		return false;
		}

	/**
	 * Null slots are skipped; trim removes only the trailing separator.
	 */
	public String getUnexplained()
		{
		FastStringBuffer fsb = new FastStringBuffer();
		for(int i = 0; i < unexplained.length; i++)
			{
			if(unexplained[i] != null) { fsb.append(unexplained[i]).append(' '); }
			}
		return fsb.toString().trim();
		}

	public void setPattern(String pattern)
		{
		this.pattern = pattern;
		}

	public String getPattern()
		{
		return pattern;
		}

	public String getComponentPattern()
		{
		return componentPattern;
		}

	public void setComponentPattern(String componentPattern)
		{
		this.componentPattern = componentPattern;
		}

	public Integer getScore()
		{
		return score;
		}

	public void setScore(Integer score)
		{
		this.score = score;
		}

	public String getExplanation()
		{
		return explanation;
		}

	public void setExplanation(String explanation)
		{
		this.explanation = explanation;
		}

	public int getComponentCount()
		{
		int count = 0;
		for(int i = 0; i < componentExplanations.length; i++)
			{
            AddressComponentExplanation ace = componentExplanations[i];
            // Labels are compared by reference, so every slot must hold one of the shared
            // constants and must not be null. Unlike isExplained, this count includes MISSING and
            // leaves out NOT_DEFINED.
            if(ace.getExplanation() == AddressComponentExplanation.APPROX ||
		       ace.getExplanation() == AddressComponentExplanation.FOUND ||
		       ace.getExplanation() == AddressComponentExplanation.CONGRUITY ||
			   ace.getExplanation() == AddressComponentExplanation.MISSING)
				{
				count++;
				}
			}
		return count;
		}

	public void setBestCount(int bestCount)
		{
		this.bestCount = bestCount;
		}

	public int getBestCount()
		{
		return bestCount;
		}

	public boolean isProcessed()
		{
		return processed;
		}

	public void setProcessed(boolean processed)
		{
		this.processed = processed;
		}

	public boolean isPrefered()
		{
		return prefered;
		}

	public void setPrefered(boolean prefered)
		{
		this.prefered = prefered;
		}

	// User friendly methods
	public boolean equals(Object obj)
		{
		// An explanation without a proposal is never equal to anything, itself included, and it
		// hashes to 0.
		if(obj == null) { return false; }
		if(!(obj instanceof AddressExplanation)) { return false; }
		AddressExplanation other = (AddressExplanation) obj;
		if(proposal == null) { return false; }
		return proposal.equals(other.getProposal());
		}

	public int hashCode()
		{
		if(proposal == null) { return 0; }
		return proposal.hashCode();
		}

	//---------------------------------------------------------
	// Accessors
	//---------------------------------------------------------
	protected Object internalGetValue(final int index)
		{
		// Index positions follow the ExplanationFormat property names that sized the array.
		return componentExplanations[index];
		}

	protected void internalSetValue(final int index, final Object value)
		{
		componentExplanations[index] = (AddressComponentExplanation)value;
		}

	//---------------------------------------------------------
	// Inner classes
	//---------------------------------------------------------
	public static class ExplanationFormat implements IOrderableFormat
		{
		private final String[] names;
		private final UnexplainedFormat unexplainedFormat;

		public ExplanationFormat(String[] names, String[] unexplNames)
			{
			// The unexplained names get their own format, so those slots are bound through
			// UnexplainedBinding to the separate unexplained array.
			this.names = names;
			this.unexplainedFormat = new UnexplainedFormat(unexplNames);
			}

		public IPropertyBinding createBinding(String propertyName)
			{
			// Linear search: the first name equal to propertyName wins, and its position becomes
			// the binding's index. An unknown name throws IllegalStateException, so callers can
			// use isPropertyExists to check first.
			for(int i = 0; i < names.length; i++)
				{
				if(names[i].equals(propertyName)) { return new ComponentExplanationBinding(i); }
				}
			throw new IllegalStateException("No such property? " + propertyName);
			}

		public String[] getPropertyNames()
			{
			return names;
			}

		public boolean isPropertyExists(String propertyName)
			{
			for(int i = 0; i < names.length; i++)
				{
				if(names[i].equals(propertyName)) { return true; }
				}
			return false;
			}

		public UnexplainedFormat getUnexplainedFormat()
			{
			return unexplainedFormat;
			}
		}

	public static class UnexplainedFormat implements IOrderableFormat
		{
		private final String[] names;
		public UnexplainedFormat(String[] names)
			{
			this.names = names;
			}

		public IPropertyBinding createBinding(String propertyName)
			{
			for(int i = 0; i < names.length; i++)
				{
				// Same lookup as ExplanationFormat, but it yields bindings into the unexplained
				// string array.
				if(names[i].equals(propertyName)) { return new UnexplainedBinding(i); }
				}
			throw new IllegalStateException("No such property? " + propertyName);
			}

		public String[] getPropertyNames()
			{
			return names;
			}

		public boolean isPropertyExists(String propertyName)
			{
			for(int i = 0; i < names.length; i++)
				{
				if(names[i].equals(propertyName)) { return true; }
				}
			return false;
			}
		}

	public static class ComponentExplanationBinding implements IPropertyBinding
		{
		private final int index;

		public ComponentExplanationBinding(int index)
			{
			this.index = index;
			}

		public Object get(IPropertyProvider obj)
			{
			// The provider must be an AddressExplanation; an index outside the array throws
			// ArrayIndexOutOfBoundsException.
			return ((AddressExplanation) obj).componentExplanations[index];
			}

		public void set(IPropertyProvider obj, Object value)
			{
			((AddressExplanation) obj).componentExplanations[index] = (AddressComponentExplanation) value;
			}
		}

	public static class UnexplainedBinding implements IPropertyBinding
		{
		private final int index;

		public UnexplainedBinding(int index)
			{
			this.index = index;
			}

		public Object get(IPropertyProvider obj)
			{
			// Reads the private unexplained array directly; a null slot here is what
			// getUnexplained skips.
			return ((AddressExplanation) obj).unexplained[index];
			}

		public void set(IPropertyProvider obj, Object value)
			{
			((AddressExplanation) obj).unexplained[index] = (String) value;
			}
		}
	}
