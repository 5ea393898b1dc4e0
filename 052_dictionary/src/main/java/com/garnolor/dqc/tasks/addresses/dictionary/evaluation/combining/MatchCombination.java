package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.searching.StringOccurence;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents explanation of the whole record. In particular, contains
 * information which parts of the string were recognized as what, which
 * parts remain unexplained, etc.
 */
class MatchCombination {

	private StringParts inputParts;

	private List matches = new ArrayList();
	private List unexpl = new ArrayList();
	private int unexplLength = 0;
	private MatchQuality quality = new MatchQuality();
	private List explanations = new ArrayList();
	private List knownValues = new ArrayList();

	/**
	 * Constructs empty combination.
	 */
	public MatchCombination() {
		// nothing to do here: empty combination
	}

	/**
	 * Begins constructing a new match combination.
	 * 
	 * @param str Input string, which will be explained.
	 * @param bounds Bounds of the input string.
	 */
	public MatchCombination(String str, int[] bounds) {
		this.inputParts = new StringParts(str, bounds);
	}

	/**
	 * Construction of a copy.
	 * 
	 * @param matchCombination Combination which is to be cloned.
	 */
	public MatchCombination(MatchCombination matchCombination) {
		// Copies the lists element by element; the match infos themselves are shared with the
		// original, and known values are not copied.
		for (Iterator i = matchCombination.matches.iterator(); i.hasNext(); ) {
			this.matches.add(i.next());
		}
		for (Iterator i = matchCombination.unexpl.iterator(); i.hasNext(); ) {
			this.unexpl.add(i.next());
		}
		for (Iterator i = matchCombination.explanations.iterator(); i.hasNext(); ) {
			this.explanations.add(i.next());
		}
		this.unexplLength = matchCombination.unexplLength;
		// The quality is copied deeply so that updates on the copy do not change the original's
		// counters.
		this.quality = new MatchQuality(matchCombination.quality);
		// The parts list is copied so splitting on the copy leaves the original's unexplained
		// parts untouched.
		this.inputParts = new StringParts(matchCombination.inputParts);
	}

	/**
	 * Adds information about components which were explained from other sources.
	 * 
	 * @param known Known values which will be added to the combination.
	 */
	public void addKnownValues(List known) {
		if (known != null) {
			this.knownValues.addAll(known);
		}
	}

	/**
	 * Replaces one match with another.
	 *
	 * @param mi Original match.
	 * @param replacement New match.
	 */
	public void replace(IMatchInfo mi, IMatchInfo replacement) {
		// Removes the match with its explanation (kept at the same index) and rebuilds the quality
		// from the remaining matches; add records new ones for the replacement.
		int idx = this.matches.indexOf(mi);
		if (idx >= 0) {
			this.matches.remove(idx);
			this.explanations.remove(idx);
			this.quality = new MatchQuality();
			for (Iterator i = this.matches.iterator(); i.hasNext(); ) {
				this.quality.update((IMatchInfo) i.next());
			}
			this.updateQuality();
		}
		this.add(replacement);
	}

	/**
	 * Returns all matches of this combination.
	 * 
	 * @return Matches explaining the combination.
	 */
	public List getMatches() {
		return this.matches;
	}

	/**
	 * Sets remaining unexplained parts in the string. It is to be used when
	 * someone calls {@link StringParts#splitOn(com.garnolor.dqc.addresses.commons.searching.IInterval, boolean)}
	 *
	 * @param parts Unexplained parts of the input string to be updated.
	 */
	public void setUnexpl(SubstringInfo[] parts) {
		// Replaces the unexplained list and recomputes its length from scratch, then pushes the
		// length into the quality.
		this.unexpl.clear();
		this.unexplLength = 0;
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				this.addUnexpl(parts[i]);
			}
		}
		this.updateQuality();
	}

	/**
	 * Returns parts of input which could not be explained.
	 * @return Parts of the input string, which could not be explained by this combination.
	 */
	public SubstringInfo[] getUnexpl() {
		return (SubstringInfo[]) this.unexpl.toArray(new SubstringInfo[this.unexpl.size()]);
	}

	/**
	 * This is to be called when the construction finishes. It ensures that
	 * all strings which remain unexplained are added to the queue (they are,
	 * although at a different form maintained in {@link #inputParts}).
	 */
	public void finishConstruction() {
		// Appends without clearing, so calling this twice counts the remaining parts twice.
		SubstringInfo[] parts = this.inputParts.getParts();
		for (int i = 0; i < parts.length; i++) {
			this.unexpl.add(parts[i]);
			// The unexplained length sums characters of the trimmed parts, e.g. parts "12" and
			// "ab" give 4.
			this.unexplLength += parts[i].getString().length();
		}
	}

	/**
	 * Returns explanations for individual components.
	 * @return Per-component explanations.
	 */
	public AddressComponentExplanation[] getComponentExplanations() {
		return (AddressComponentExplanation[]) this.explanations.toArray(new AddressComponentExplanation[this.explanations.size()]);
	}
	
	/**
	 * Updates match quality. It is to be called after all matches are added.
	 */
	public void updateQuality() {
		// Quality holds only a snapshot of the length; it must be called again after the
		// unexplained parts change.
		this.quality.setUnexplLength(this.unexplLength);
	}
	
	/**
	 * Returns quality of the whole match which describes e.g. error levels for individual components.
	 *
	 * @return Quality of the match combination.
	 */
	public MatchQuality getMatchQuality() {
		return this.quality;
	}
	
	/**
	 * Give the number of characters in the string which could not be recognized.
	 *
	 * @return Length of unexplained string.
	 */
	public int getUnexplainedLength() {
		return this.unexplLength;
	}

	/**
	 * Checks whether given candidate can be added to the combination.
	 *
	 * @param componentMatchInfo The candidate match which is to be checked.
	 * @return true if the candidate can be added, false otherwise.
	 */
	public boolean canAdd(IMatchInfo componentMatchInfo) {
		// A candidate is rejected if it is already present, overlaps an existing match, or belongs
		// to a component value already covered, so each component appears at most once.
		for (Iterator i = this.matches.iterator(); i.hasNext();) {
			IMatchInfo cmi = (IMatchInfo) i.next();
			if (cmi == componentMatchInfo || cmi.isOverlap(componentMatchInfo)) {
				return false;
			}
			else if (cmi.getComponentValue().equals(componentMatchInfo.getComponentValue())) {
				// we have already some component of this type from another source
				return false;
			}
		}
		return true;
	}

	/**
	 * Adds information about one more match to the class and updates internal
	 * information about matched components. The letters which were recognized
	 * as a component are removed from {@link #inputParts}.
	 *
	 * @param match The information about the match which is to be added.
	 */
	public void add(IMatchInfo match) {
		// Order matters: explanation and quality are recorded for every match, but only a real
		// match removes its text from the unexplained parts.
		this.matches.add(match);
		this.explanations.add(this.constructComponentExplanation(match));
		this.quality.update(match);
		if (match.isMatched()) {
			// remove from unexplained (only if really matched)
			this.inputParts.splitOn(((ComponentMatchInfo) match).occ, true);
		}
	}

	/**
	 * Constructs information about match of individual component.
	 *
	 * @param matchInfo Information about the match.
	 * @return Explanation showing what happened with the input.
	 */
	private AddressComponentExplanation constructComponentExplanation(IMatchInfo matchInfo) {
		// ComponentCongruentInfo is checked before the generic case; anything else is cast to
		// ComponentMatchInfo.
		if (matchInfo instanceof ComponentUnmatchInfo) {
			return this.constructUnmatchedExplanation((ComponentUnmatchInfo) matchInfo);
		}
		else if (matchInfo instanceof ComponentCongruentInfo) {
			return this.constructCongruityExplanation((ComponentCongruentInfo) matchInfo);
		}
		else {
			return this.constructFoundExplanation((ComponentMatchInfo) matchInfo);
		}
	}

	/**
	 * Constructs explanation for unmatched component.
	 *
	 * @param match Information about unmatched component.
	 * @return Explanation about component for which no match was found.
	 */
	private AddressComponentExplanation constructUnmatchedExplanation(ComponentUnmatchInfo match) {
		// A null expected value means the component had nothing to look for, as opposed to a value
		// that was expected but not found.
		if (match.getComponentValue().getValue() == null) {
			return new AddressComponentExplanation(
					match.getComponentValue().getComponent(),
					"not_defined", null, (String) null);
		}
		else {
			return new AddressComponentExplanation(
					match.getComponentValue().getComponent(),
					"missing", match.getComponentValue().getValue(), (String) null);
		}
	}

	/**
	 * Constructs explanation for congruity of the component.
	 *
	 * @param match Information about congruity.
	 * @return Explanation about congruity of one component.
	 */
	private AddressComponentExplanation constructCongruityExplanation(ComponentCongruentInfo match) {
		String value = match.occ.getValue();
		int begin = match.occ.getStart();
		int end = match.occ.getEnd();

		return new AddressComponentExplanation(
				match.getComponentValue().getComponent(),
				"congruity", value, match.getCongruity().getText(), begin, end, null, match.getCongruity());
	}

	/**
	 * Constructs explanation how the component was found and in which state.
	 *
	 * @param match Information about where and how was the component found.
	 * @return Explanation about individual matches.
	 */
	private AddressComponentExplanation constructFoundExplanation(ComponentMatchInfo match) {
		// get result type
		int[] similarity = match.occ.getSimilarity();
		String expl = this.getExplanation(similarity);

		// expected value of the component and the matched input
		String expValue = match.getComponentValue().getValue();
		String value = match.occ.getValue();
		int begin = match.occ.getStart();
		int end = match.occ.getEnd();

		return new AddressComponentExplanation(
				match.getComponentValue().getComponent(),
				expl, expValue, value, begin, end, similarity, null);
	}

	/**
	 * Converts the similarity to short description.
	 *
	 * @param similarity
	 *            Computed information about similarity of a component.
	 * @return Short string representing the similarity.
	 */
	private String getExplanation(int[] similarity) {
		// Reference comparison: only the shared EXACT array counts as found, an equal but distinct
		// array gives approx.
		if (similarity == StringOccurence.EXACT) {
			return "found";
		}
		else {
			return "approx";  // more details can be obtained from similarity
		}
	}

	/**
	 * Adds a part to unexplained.
	 * 
	 * @param unexpl Unexplained part which is to be added.
	 **/
	public void addUnexpl(SubstringInfo unexpl) {
		this.unexpl.add(unexpl);
		this.unexplLength += unexpl.getString().length();
	}
	
	/**
	 * Gives matched parts of the input separated by spaces.
	 * @return String explaining the input.
	 */
	@Override
	public String toString() {
		FastStringBuffer fsb = new FastStringBuffer();
		for (Iterator i = this.matches.iterator(); i.hasNext(); ) {
			IMatchInfo mi = (IMatchInfo) i.next();
			if (mi.isMatched()) {
				// take the input, not the DB value
				fsb.append(((ComponentMatchInfo) mi).occ.getValue()).append(" ");
			}
		}
		// Trailing space from the last appended value is removed; with no real matches the result
		// is empty.
		return fsb.toString().trim();
	}
}
