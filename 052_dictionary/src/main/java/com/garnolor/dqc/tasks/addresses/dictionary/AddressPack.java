/*
 * Collects every scoring result for one input record and its IProtoAddress, together with the
 * value and number occurrences and the per-component classification that callers set on it. Scored
 * batches come in through addPartialScoringResult. It keeps the lowest-scoring explanation as
 * bestExpl and the explanations tied with it in bestExplanations, and it appends every candidate
 * to proposalExplanations. finishAddingProposals then sorts both lists and drops neighbouring
 * entries that share a proposal id. limitForRating keeps the first N entries in the current list
 * order, so it yields the best N only after that sort has run.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ExplanationRecordPack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Pack addres related stuff - solves a single input address 
 * Gathers all results for a single address 
 */
public class AddressPack {

	private final IRecord inRecord;
	private final IProtoAddress protoAddress;

	/**
	 * Both arrays start empty and their setters turn null into an empty array, so callers can loop
	 * over them without a null check.
	 */
	private ValueOccurence values[] = new ValueOccurence[0]; // values found in address
    private ValueOccurence numbers[] = new ValueOccurence[0];
    
    /**
     * Every candidate explanation, kept in arrival order until finishAddingProposals replaces this
     * list with a sorted, deduplicated new one.
     */
    private List<ExplanationRecordPack> proposalExplanations = new ArrayList<ExplanationRecordPack>();
    /**
     * Lowest-scoring explanation seen so far; null until a non-null explanation arrives, and set
     * back to null by limitForRating(0).
     */
    private AddressExplanation bestExpl;
    /**
     * Explanations whose score ties bestExpl; cleared whenever a strictly better result replaces
     * bestExpl.
     */
    private List<AddressExplanation> bestExplanations = new ArrayList<AddressExplanation>(); 
    /**
     * Null means the indicator was never set; once set it holds true or false.
     */
    private Boolean possibleProposalsIndicator = null;
    private int possibleProposalCount;
    private int foundProposalCount;
    
    /** per component classification or null if no lookup done yet */
    private Integer[] classification = null;

    public AddressPack(IRecord inRecord, IProtoAddress protoAddress) {
		this.inRecord = inRecord;
		this.protoAddress = protoAddress;
	}

	public IRecord getInRecord() {
		return inRecord;
	}
	
	public String getRawAddress()  {
		return protoAddress.getLinearForm();
	}

	public IProtoAddress getProtoAddress() {
        return protoAddress;
    }

	public ValueOccurence[] getValues() {
		return values;
	}
	
	public void setValues(ValueOccurence[] values) {
		if (values == null) {
			values = new ValueOccurence[0];
		}
		this.values = values;
	}

    public ValueOccurence[] getNumbers() {
        return numbers;
    }

    public void setNumbers(ValueOccurence[] numbers) {
        if (numbers == null) {
            numbers = new ValueOccurence[0];
        }
        this.numbers = numbers;
    }
    
    public AddressExplanation getBestExplanation() {
		return bestExpl; 
	}

    /**  array of component classification */
    public void setAddressClassification(Integer[] classification) {
        this.classification = classification;
    }
    
    public Integer[] getClassification() {
        return classification;
    }
    
    
    /**
     * Returns the live list, not a copy; finishAddingProposals and limitForRating swap in new
     * lists, so a reference taken earlier stops tracking the pack.
     */
    public Collection<ExplanationRecordPack> getProposalExplanations() {
        return proposalExplanations;
    }
    
    public void addProposalExplanations(Collection<ExplanationRecordPack> col) {
    	if (col == null) {
    		return;
    	}
    	this.proposalExplanations.addAll(col);
    }

    private void addBestExplanations(Collection<AddressExplanation> col) {
    	if (col == null) {
    		return;
    	}
    	this.bestExplanations.addAll(col);
    }
    
    /** Sets list of all found proposals */
    public void setProposalExplanations(Collection<ExplanationRecordPack> explanations) {
    	// A null argument leaves the current proposals as they are rather than clearing them.
    	if (explanations == null) {
    		return;
    	}
    	this.proposalExplanations.clear();
    	this.addProposalExplanations(explanations);
    }
    
    public Collection<AddressExplanation> getBestExplanations() {
		return bestExplanations;
	}
    
    public int getBestCount() {
    	return this.bestExplanations.size();
    }
    
    public int getPossibleProposalCount() {
		return possibleProposalCount;
	}

	public void setPossibleProposalCount(int possibleProposalCount) {
		this.possibleProposalCount = possibleProposalCount;
	}

	public int getFoundProposalCount() {
		return foundProposalCount;
	}

	public void setFoundProposalCount(int foundProposalCount) {
		this.foundProposalCount = foundProposalCount;
	}

	public int getProposalCount() {
        return this.proposalExplanations.size(); 
    }
	
	public Boolean isPossibleProposalsIndicator() {
		return possibleProposalsIndicator;
	}

	public void setPossibleProposalsIndicator(boolean possibleProposalsIndicator) {
		this.possibleProposalsIndicator = possibleProposalsIndicator;
	}

	public void addPartialScoringResult(AddressExplanation newBestExpl, Collection<AddressExplanation> newBestExplanations, Collection<ExplanationRecordPack> newExplanations, boolean prefered) {
    	// Negative means newBestExpl has the lower, better score; e.g. 3 against a current 5 gives
    	// -2 and replaces the best. A null newBestExpl always gives 1, so it never changes the
    	// bests.
    	int diff = compareExplanations(newBestExpl, this.bestExpl);
    	// Strictly better: the old ties are dropped and the new batch's best explanations become
    	// the tie list.
    	if (diff < 0) {
    		this.bestExpl = newBestExpl;
    		this.bestExplanations.clear();
    		addBestExplanations(newBestExplanations);
    	} else if (diff == 0) {
    		if (prefered) {
    			this.bestExpl = newBestExpl;
    			for (AddressExplanation expl : newBestExplanations) {
    				expl.setPrefered(true);
    			}
    		}
    		addBestExplanations(newBestExplanations);
    	}
    	// Proposals are appended whatever diff was, even for a worse batch, and in a preferred
    	// batch every proposal is flagged, not only the tied ones.
    	if (prefered) {
			for (ExplanationRecordPack pack : newExplanations) {
				pack.getExpl().setPrefered(true);
			}
		}
		this.addProposalExplanations(newExplanations);
    }
    
    public void finishAddingProposals() {
    	// Sorting first is what makes deduplication work, since only neighbouring entries are
    	// compared below.
    	Collections.sort(proposalExplanations, COMP_EXPL_RP);
    	Collections.sort(bestExplanations, COMP_ADDR_EPXL);
    	// deduplicate
    	List<ExplanationRecordPack> deduplProposals = new ArrayList<ExplanationRecordPack>();
    	String lastId = null;
    	for (ExplanationRecordPack ep : proposalExplanations) {
    		String newId = ep.getExpl().getProposal().getId();
    		// With entries A/2, A/2, B/3, A/4 (id/score) the result is A/2, B/3, A/4, because the
    		// second A is not adjacent to the first. For equal id and score the preferred entry
    		// sorts first and is the one kept. A null id never equals lastId, so all such entries
    		// stay.
    		if (lastId != null && lastId.equals(newId)) {
    			continue;
    		}
    		deduplProposals.add(ep);
    		lastId = newId;
    	}
    	this.proposalExplanations = deduplProposals;
    	
    	List<AddressExplanation> deduplBestExplanations = new ArrayList<AddressExplanation>();
    	lastId = null;
    	for (AddressExplanation expl : bestExplanations) {
    		String newId = expl.getProposal().getId();
    		if (lastId != null && lastId.equals(newId)) {
    			continue;
    		}
    		deduplBestExplanations.add(expl);
    		lastId = newId;
    	}
    	this.bestExplanations = deduplBestExplanations;
    }
    
    /** Limit proposal explanations to a given number (only for first N best proposals) */
    public void limitForRating(int limit) {
    	// A negative limit or one above the proposal count changes nothing at all, bests included;
    	// e.g. 10 proposals with limit 12 is a no-op.
    	if (limit < 0 || limit > this.proposalExplanations.size()) {
    		return;
    	}
    	List<ExplanationRecordPack> limitedProposalExplanations = new ArrayList<ExplanationRecordPack>(limit);
    	int cnt = 0;
    	for (ExplanationRecordPack expl : proposalExplanations) {
    		if (cnt >= limit) {
    			break;
    		}
    		limitedProposalExplanations.add(expl);
    		++cnt;
    	}
    	this.proposalExplanations = limitedProposalExplanations;
    	
    	// limit best explanations to a relevant number
    	if (limit  > this.bestExplanations.size()) {
    		return;
    	}
    	List<AddressExplanation> limitedBestExplanations = new ArrayList<AddressExplanation>(limit);
    	cnt = 0;
    	for (AddressExplanation expl : bestExplanations) {
    		if (cnt >= limit) {
    			break;
    		}
    		limitedBestExplanations.add(expl);
    		++cnt;
    	}
    	this.bestExplanations = limitedBestExplanations;
    	// Only a zero limit clears bestExpl, matching the now empty best list.
    	if (limit == 0) {
    		this.bestExpl = null;
    	}
    }
    
    /** Compares two explanations, less score = better rating 
     * @return this - o (like comparator) */
    private int compareExplanations(AddressExplanation ae1, AddressExplanation ae2) {
    	if (ae1 != null && ae2 == null) {
    		return -1;
    	}
    	if (ae1 == null) {
    		return 1; // second is better
    	}
    	// both none null
    	Integer s1 = ae1.getScore();
    	Integer s2 = ae2.getScore();
    	if (s1 != null && s2 == null) {
    		return -1;
    	}
    	if (s1 == null) {
    		return 1;
    	}
    	return s1.intValue() - s2.intValue();
    }
    
    /**
     * Puts null explanations last, then orders by score ascending, then by proposal id, so equal
     * ids with equal scores become neighbours for the deduplication in finishAddingProposals.
     */
    private static final Comparator<AddressExplanation> COMP_ADDR_EPXL =  new Comparator<AddressExplanation>() 
	{
		public int compare(AddressExplanation o1, AddressExplanation o2) {
			if (o1 == o2) {
				return 0;
			}
			if (o1 == null) {
				return 1;
			}
			if (o2 == null) {
				return -1;
			}
			// both not null
			Integer s1 = o1.getScore();
			Integer s2 = o2.getScore();
			int diff = ComparableComparator.INSTANCE.compare(s1, s2);
			if (diff != 0) {
				return diff;
			}
			String id1 = o1.getProposal().getId();
			String id2 = o2.getProposal().getId();
			diff = ComparableComparator.INSTANCE.compare(id1, id2);
			if (diff != 0) {
				return diff;
			}
			// fallback - put prefered explanation first
			boolean p1 = o1.isPrefered();
			boolean p2 = o2.isPrefered();
			// Negating the flag comparison reverses its order, so a preferred explanation sorts
			// before a non-preferred one with the same score and id and is the copy that
			// deduplication keeps.
			return -1 * ComparableComparator.INSTANCE.compare(p1, p2);
		}
	};

	/**
	 * Orders packs by their explanations with the same rules and puts null packs last.
	 */
	private static final Comparator<ExplanationRecordPack> COMP_EXPL_RP =  new Comparator<ExplanationRecordPack>()
	{
		public int compare(ExplanationRecordPack o1, ExplanationRecordPack o2) 
		{
			if (o1 == o2) {
				return 0;
			}
			if (o1 == null) {
				return 1;
			}
			if (o2 == null) {
				return -1;
			}
			// both not null
			return COMP_ADDR_EPXL.compare(o1.getExpl(), o2.getExpl());
		}
	};

	
}
