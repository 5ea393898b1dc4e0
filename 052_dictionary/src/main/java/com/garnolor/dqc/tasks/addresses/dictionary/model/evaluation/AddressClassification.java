/*
 * Immutable pair of an integer classification and the AddressExplanation it came from; both are
 * set once in the constructor and only read afterwards.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

public class AddressClassification
	{
	private final int classification;
	private final AddressExplanation expl;

	public AddressClassification(int classification, AddressExplanation expl)
		{
		this.classification = classification;
		this.expl = expl;
		}

	public int getClassification()
		{
		return classification;
		}

	public AddressExplanation getExpl()
		{
		return expl;
		}
	}
