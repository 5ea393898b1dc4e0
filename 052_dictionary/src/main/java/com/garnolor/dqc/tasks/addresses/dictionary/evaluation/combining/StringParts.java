package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.searching.IInterval;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of the input string for which matching goes on.
 * The class maintains list of unexplained parts, these are initially the whole string
 * and parts of it will be removed as they are recognized as values of one component.
 */
class StringParts {
	/**
	 * Parts are kept in input order and do not overlap; splitting asserts that each bound lies in
	 * at most one part.
	 */
	private final List/*<SubstringInfo>*/ parts = new ArrayList();

	public StringParts(String str, int[] bounds) {
		this.parts.add(new SubstringInfo(str, bounds, 0));
	}

	/**
	 * Copies another string parts. They shouldn't be modified by the clone,
	 * but we might modify the list without affecting original parts.
	 *
	 * @param other Other string parts which is to be cloned.
	 */
	public StringParts(StringParts other) {
		// Copies the references only; the parts are shared with the original and must not be
		// modified.
		for (Iterator i = other.parts.iterator(); i.hasNext();) {
			this.parts.add(i.next());
		}
	}

	/**
	 * Gives current data representing unexplained parts of the string.
	 *
	 * @return Current parts of the string.
	 */
	public SubstringInfo[] getParts() {
		return (SubstringInfo[]) this.parts.toArray(new SubstringInfo[this.parts.size()]);
	}

	/**
	 * Splits parts of the string on this item. The whole original part containing
	 * the string gets decomposed to two or three parts: starting part (before
	 * the range) and/or ending part (after the range). The items are added only
	 * when not empty. The range which was removed also gets removed from
	 * the parts (and remaining data does not contain the substring which was matched
	 * as some component).
	 *
	 * @param fromTo The range on which it is split (and which is therefore removed).
	 * @param remove Not used; the range is always removed.
	 */
	public void splitOn(IInterval fromTo, boolean remove) {
		int begin = fromTo.getStart();
		int end = fromTo.getEnd();
		int leftIndex = -1;
		int rightIndex = -1;
		SubstringInfo leftOrig = null;
		SubstringInfo rightOrig = null;

		// find currently an affected range
		int i = 0;
		for (i = 0; i < this.parts.size(); i++) {
			SubstringInfo ss = (SubstringInfo) this.parts.get(i);
			// The parts containing the range start and end are found separately; they may be the
			// same part or two different ones.
			if (ss.isIn(begin)) {
				AssertUtil.assertNull(leftOrig, "CODE: there has been more than one intersecting part!");
				leftOrig = ss;
				leftIndex = i;
			}
			if (ss.isIn(end)) {
				AssertUtil.assertNull(rightOrig, "CODE: there has been more than one intersecting part!");
				rightOrig = ss;
				rightIndex = i;
			}
			if (leftIndex >= 0 && rightIndex >= 0) {
				break;
			}
		}

		// The left remainder runs from the part start up to begin; e.g. part at 10 "main st 5"
		// split at begin 15 keeps "main ".
		int shift = 0;
		if (leftOrig != null) {
			// get left part
			int relBegin = begin - leftOrig.getStart();
			SubstringInfo ss = new SubstringInfo(
					leftOrig.getString().substring(0, relBegin),
					SubstringInfo.getSubstrBounds(
							leftOrig.getBounds(), leftOrig.getStart(), begin),
					leftOrig.getStart());

			// Removing before inserting at the same index keeps the list order; an empty remainder
			// is simply dropped.
			int sizeBefore = this.parts.size();
			this.parts.remove(leftIndex);
			this.addPartNotEmpty(leftIndex, ss);
			shift = this.parts.size() - sizeBefore;
		}
		if (rightOrig != null) {
			// The right remainder runs from end to the part end, and its start offset is set to
			// end.
			int relEnd = end - rightOrig.getStart();
			SubstringInfo ss = new SubstringInfo(
					rightOrig.getString().substring(relEnd),
					SubstringInfo.getSubstrBounds(rightOrig.getBounds(),
							end, rightOrig.getEnd()),
					end);

			// When both bounds lie in one part it was already removed above; removing again would
			// delete a neighbour.
			if (leftIndex != rightIndex) {
				// otherwise the same
				this.parts.remove(rightIndex + shift);
			} else {
				shift++;
			}
			// Indices are adjusted for the left remainder, so this part is placed after it.
			this.addPartNotEmpty(rightIndex + shift, ss);
		}
	}

	private void addPartNotEmpty(int index, SubstringInfo ss) {
		// Remainders are trimmed first so a part of only spaces does not count as unexplained.
		ss = ss.trim();
		if (ss.getString().length() > 0) {
			this.parts.add(index, ss);
		}
	}
}
