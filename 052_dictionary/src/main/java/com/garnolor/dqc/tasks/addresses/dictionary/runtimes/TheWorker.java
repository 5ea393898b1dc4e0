/*
 * Turns one parsed input address into scored dictionary address proposals. The input is first
 * scanned for dictionary numbers and component values, then each matching supporting vector is
 * processed in order. For each vector, component occurrences are combined into tuples, the tuples
 * are turned into dictionary keys, and the stored proposals for those keys are evaluated and
 * scored. The AddressPack carries all of this state through the run. The shared ScoringEngine and
 * the current processor decide when to stop, and the worker then fills in rater classifications
 * and text patterns.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.NumberInfo;
import com.garnolor.dqc.addresses.commons.searching.NumberSearcher;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.WordInfo;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.AddressPack;
import com.garnolor.dqc.tasks.addresses.dictionary.PerformanceCounters;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.AddressDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.SuppVectorCasesDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.InputElementValue;
import com.garnolor.dqc.tasks.addresses.dictionary.model.SupportingVector;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.SupportingVectorEngine;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ExplanationPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ExplanationRecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IAddressProposalEvaluator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RaterEngine;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPackFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ScoringEngine;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.ScoringRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TheWorker {

	/**
	 * Orders occurrences by start ascending, then by end descending. At the same start the longer
	 * match comes first: (2,8) sorts before (2,5).
	 */
	private static final Comparator<ValueOccurence> SORT_OCCURENCES_AD_COMP = new Comparator<ValueOccurence>() {
		@Override
		public int compare(final ValueOccurence val1, final ValueOccurence val2) {
			int diff = val1.getStart() - val2.getStart();
			if (diff != 0) {
				return diff;
			}

			// Operands are reversed here, so the end is descending, unlike
			// SORT_OCCURENCES_AA_COMP, which sorts the end ascending.
			return val2.getEnd() - val1.getEnd();
		}
	};

	/**
	Sorts value occurences by scope, then start, then end.
	*/
	public static final Comparator<ValueOccurence> SORT_OCCURENCES_AA_COMP = new Comparator<ValueOccurence>() {
		@Override
		public int compare(final ValueOccurence val1, final ValueOccurence val2) {
			if (val1.getScope() != val2.getScope()) {
				return val1.getScope() - val2.getScope();
			}

			int diff = val1.getStart() - val2.getStart();
			if (diff != 0) {
				return diff;
			}

			return val1.getEnd() - val2.getEnd();
		}
	};

	/**
	Sorts two rows of ValueOccurences by the value in dictionary rows, it assumes that value occurence rows
	have surely the same number of elements.
	*/
	private static final Comparator<ValueOccurence[]> ORDER_TUPLES_COMP = new Comparator<ValueOccurence[]>() {
		@Override
		public int compare(final ValueOccurence[] vo1, final ValueOccurence[] vo2) {
			AssertUtil.assertEquals(vo1.length, vo2.length, "CODE: tried to sort tuples of mismatching lengths");
			for (int i = 0; i < vo1.length; i++) {
				// Tuples are compared position by position on the dictionary value, so they end up
				// in lexicographic order. makeDistinct depends on this to bring equal tuples next
				// to each other.
				int diff = vo1[i].getDictValue().compareTo(vo2[i].getDictValue());
				if (diff != 0) {
					return diff;
				}
			}

			return 0;
		}
	};

	/**
	Sorts value occurences of a tuple by component ID, values of the same component by dictionary value,
	so that the order of values is deterministic.
	*/
	private static final Comparator<ValueOccurence> ORDER_IN_TUPLE_COMP = new Comparator<ValueOccurence>() {
		@Override
		public int compare(final ValueOccurence v1, final ValueOccurence v2) {
			// Occurrences of the same component instance are ordered by dictionary value.
			// Different components are ordered by config id, so the layout of a tuple does not
			// depend on the order in which the cartesian product was built.
			if (v1.getComponent() == v2.getComponent()) {
				return v1.getDictValue().compareTo(v2.getDictValue());
			} else {
				return v1.getComponent().getConfig().getId().compareTo(v2.getComponent().getConfig().getId());
			}
		}
	};

	/**
	Sorts value occurences by scope (unless one of them is global), then start, end; nulls go last.
	*/
	private static final Comparator<ValueOccurence> DETECT_OVERLAP_COMP = new Comparator<ValueOccurence>() {
		@Override
		public int compare(final ValueOccurence vo1, final ValueOccurence vo2) {
			if (vo1 == vo2) {
				return 0;
			} else if (vo1 == null) {
				return 1;
			} else if (vo2 == null) {
				return -1;
			}

			int scopeDiff = vo1.getScope() - vo2.getScope();
			// scope -1 marks a global occurence
			boolean anyGlobal = vo1.getScope() == -1 || vo2.getScope() == -1;
			// If either occurrence is global, the scope difference is ignored, and a global
			// occurrence is ordered only by position among the scoped ones.
			if (scopeDiff != 0 && !anyGlobal) {
				return scopeDiff;
			}

			int sdiff = vo1.getStart() - vo2.getStart();
			if (sdiff != 0) {
				return sdiff;
			}

			return vo1.getEnd() - vo2.getEnd();
		}
	};

	/**
	 * Orders component explanations by begin, then end. guessPattern needs this so it can walk
	 * each element left to right.
	 */
	private static final Comparator<AddressComponentExplanation> GUESS_PATTERN_COMP = new Comparator<AddressComponentExplanation>() {
		@Override
		public int compare(final AddressComponentExplanation ace1, final AddressComponentExplanation ace2) {
			int diff = ace1.getBegin() - ace2.getBegin();
			if (diff != 0) {
				return diff;
			}
			return ace1.getEnd() - ace2.getEnd();
		}
	};

	private final IAddressEtalonRuntime addressEtalonRtm;
	private final IInputAddressAnalyzer inputAddressAnalyzer;
	private final SupportingVectorEngine supportingVectorEngine;
	private final IAddressProposalEvaluator proposalEvaluator;

	/**
	 * A single engine is shared by every vector and processor. populateAddressPack reads its best
	 * results right after each successful score call.
	 */
	private ScoringEngine scoringEngine;
	/**
	 * Each rater fills the slot with the same index in the address classification.
	 */
	private final RaterEngine[] raters;

	//whether the indicator of possible proposals should be searched for
	private final boolean getPossibleProposals;
	/**
	 * Parses candidate numbers out of each element's text. The dictionary then decides which of
	 * them count.
	 */
	private final NumberSearcher numberSearcher = new NumberSearcher();

	/**
	 * Record sources that a supporting vector matches against. The source named "in" receives the
	 * original input record.
	 */
	private Source[] supportingVectorSources;
	private IAddressComponentRuntime[] numberComponents;
	private PerformanceCounters perfCounters;

	/**
	 * Format of the explanation packs passed to scoring.
	 */
	private RecordPackFormat scoringPackFormat;
	private final LimitRatedProposalsRuntime limitRatedProposalsRuntime;

	public TheWorker(final ScoringRuntime[] sr, final AddressDotSourceProvider scoringDsp,
			final SupportingVectorEngine suppVecEngine,
			final SuppVectorCasesDotSourceProvider suppVectorDsp, final RaterEngine[] raters,
			final IAddressProposalEvaluator proposalEvaluator, final IInputAddressAnalyzer inputAddressAnalyzer,
			final IAddressEtalonRuntime addressEtalonRtm, final IAddressComponentRuntime[] numberComponents,
			final LimitRatedProposalsRuntime limitRatedProposalsRuntime, final PerformanceCounters perfCounters,
			final boolean getPossibleProposals) {
		this.addressEtalonRtm = addressEtalonRtm;
		this.inputAddressAnalyzer = inputAddressAnalyzer;

		this.numberComponents = numberComponents;
		this.supportingVectorEngine = suppVecEngine;
		this.supportingVectorSources = suppVectorDsp.getAddressSources();
		this.limitRatedProposalsRuntime = limitRatedProposalsRuntime;
		this.proposalEvaluator = proposalEvaluator;
		// The scoring sources also define scoringPackFormat below, so every ExplanationPack built
		// here has the layout the engine expects.
		this.scoringEngine = new ScoringEngine(sr, scoringDsp);
		this.raters = raters;
		this.scoringPackFormat = new RecordPackFormat(scoringDsp.getAddressSources());
		this.perfCounters = perfCounters;

		this.getPossibleProposals = getPossibleProposals;
	}

	/**
	 * Process given input record.
	 */
	public AddressPack process(final AddressPack ap) {
		// Order matters. This fills numbers, values and proposals, which the limit, the raters and
		// the pattern guessing all read afterwards.
		analyzeExactComponents(ap);
		// maximum number of rated proposals to keep
		limitRatedProposals(ap);
		// compute address classification
		rate(ap);
		// Runs last because it needs the final best explanation and the proposal explanations.
		guessPatterns(ap);

		return ap;
	}

	private void limitRatedProposals(final AddressPack ap) {
		// The limit is derived from the pack itself and applied before rating, so the raters only
		// see the kept proposals.
		int limit = this.limitRatedProposalsRuntime.getLimit(ap);
		ap.limitForRating(limit);
	}

	private void rate(final AddressPack ap) {
		Integer[] classification = new Integer[this.raters.length];
		for (int i = 0; i < this.raters.length; i++) {
			RaterEngine rater = this.raters[i];
			// The reset clears the rate left over from the previous record before this record is
			// rated.
			rater.reset();
			rater.calculateRate(ap);
			classification[i] = rater.getRate();
		}

		ap.setAddressClassification(classification);

	}

	/**
	 * Collects number occurrences from every input element. Each occurrence gets its element index
	 * as its scope, so positions in different elements never count as overlapping.
	 */
	private void guessNumbers(final AddressPack ap) {
		List<ValueOccurence> vol = new ArrayList<ValueOccurence>();
		InputElementValue[] elements = ap.getProtoAddress().getElements();
		for (int i = 0; i < elements.length; i++) {
			ValueOccurence[] vos = guessNumbers(elements[i].getValue());
			for (int j = 0; j < vos.length; j++) {
				// For example, numbers found in the second element get scope 1.
				vos[j].setScope(i);
				vol.add(vos[j]);
			}
		}
		ap.setNumbers(vol.toArray(new ValueOccurence[vol.size()]));
	}

	/**
	Returns cartesian product od occurences of address components. Resulting list is ordered
	by values in dictionary tables. Contains only one occurerence of the same tuple.
	*/
	private ValueOccurence[][] getTuples(final ValueOccurence[] vols, final ValueOccurence[] numbers,
			final DictionaryEntityComponent[] inComps) {
		// Counts the components that have no occurrence in the input.
		int skipSize = 0;
		ValueOccurence[] allValues = mergeValues(vols, numbers);

		ValueOccurence[][] dimensions = new ValueOccurence[inComps.length][];
		// Each dimension holds every occurrence of one component. For components [street, house]
		// with 2 street and 3 house occurrences, the product has at most 6 tuples before
		// overlapping ones are dropped.
		for (int i = inComps.length - 1; i >= 0; i--) {
			dimensions[i] = getDimension(allValues, inComps[i]);
			if (dimensions[i].length == 0) {
				++skipSize;
			}
		}

		List<ValueOccurence[]> result = new ArrayList<ValueOccurence[]>();
		// If every component lacks occurrences there is nothing to combine, and an empty array is
		// returned.
		if (skipSize < inComps.length) {
			doCartesian(result, 0, dimensions, new ValueOccurence[inComps.length], inComps.length - skipSize);
		}
		// Each tuple is sorted internally first, then the tuples are sorted, and only then
		// deduplicated.
		ValueOccurence[][] ary = result.toArray(new ValueOccurence[result.size()][]);
		ary = orderInTuples(ary);
		orderTuples(ary);
		return makeDistinct(ary);
	}

	/**
	 * Word occurrences come first, followed by number occurrences.
	 */
	private ValueOccurence[] mergeValues(final ValueOccurence[] vols, final ValueOccurence[] numbers) {
		final ValueOccurence[] all = new ValueOccurence[vols.length + numbers.length];
		System.arraycopy(vols, 0, all, 0, vols.length);
		System.arraycopy(numbers, 0, all, vols.length, numbers.length);
		return all;
	}

	/**
	Removes duplicates in ValueOccurence array.
	*/
	private ValueOccurence[][] makeDistinct(final ValueOccurence[][] ary) {
		// Only consecutive duplicates are removed, judged by element equals, so the input must
		// already be sorted. The first tuple is always kept because last starts as null.
		ValueOccurence[] last = null;

		List<ValueOccurence[]> l = new ArrayList<ValueOccurence[]>();
		for (int i = 0; i < ary.length; i++) {
			if (!isTuplesEqual(last, ary[i])) {
				last = ary[i];
				l.add(ary[i]);
			}
		}

		return l.toArray(new ValueOccurence[l.size()][]);
	}

	private boolean isTuplesEqual(final ValueOccurence[] v1, final ValueOccurence[] v2) {
		if (v1 == v2) {
			return true;
		}

		// Exactly one side is null, so the tuples differ.
		if ((v1 == null) ^ (v2 == null)) {
			return false;
		}

		if (v1.length != v2.length) {
			return false;
		}

		for (int i = 0; i < v1.length; i++) {
			if (!v1[i].equals(v2[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Sorts each tuple in place with ORDER_IN_TUPLE_COMP and returns the same outer array.
	 */
	private ValueOccurence[][] orderInTuples(final ValueOccurence[][] ary) {
		for (int i = 0; i < ary.length; i++) {
			ary[i] = orderInTuple(ary[i]);
		}

		return ary;
	}

	private ValueOccurence[] orderInTuple(final ValueOccurence[] values) {
		Arrays.sort(values, ORDER_IN_TUPLE_COMP);
		return values;
	}

	private ValueOccurence[] getDimension(final ValueOccurence[] vos, final DictionaryEntityComponent comp) {
		List<ValueOccurence> l = new ArrayList<ValueOccurence>();

		for (int i = 0; i < vos.length; i++) {
			// Occurrences are matched to the component by config id, not by instance.
			if (vos[i].getComponent().getConfig().getId().equals(comp.getId())) {
				l.add(vos[i]);
			}
		}

		return l.toArray(new ValueOccurence[l.size()]);
	}

	/**
	 * Builds the product depth first in the shared vector. Level i picks an occurrence of
	 * component i, and recursion stops at the filled level. Slots at or past filled are never
	 * assigned and stay null.
	 */
	private void doCartesian(final List<ValueOccurence[]> result, final int level, final ValueOccurence[][] dimensions,
			final ValueOccurence[] vector,
			final int filled) {
		// A complete vector is kept only if none of its occurrences overlap within one scope.
		if (level >= filled) {
			// dont propose values if they overlap

			if (detectOverlap(vector)) {
				return;
			}
			// The vector is reused by later iterations, so a copy is stored.
			final ValueOccurence[] tuple = new ValueOccurence[vector.length];
			for (int i = 0; i < tuple.length; i++) {
				tuple[i] = vector[i];
			}
			result.add(tuple);
			return;
		}

		for (int i = 0; i < dimensions[level].length; i++) {
			vector[level] = dimensions[level][i];
			// Clears the deeper slots before descending, so values from a previous branch cannot
			// leak into this one.
			for (int j = level + 1; j < vector.length; j++) {
				vector[j] = null;
			}
			doCartesian(result, level + 1, dimensions, vector, filled);
		}
	}

	/**
	 * Works on a clone so the caller's tuple keeps its component positions. Sorting the vector
	 * itself would scramble which slot belongs to which component.
	 */
	private boolean detectOverlap(final ValueOccurence[] vector) {
		ValueOccurence[] tmp = ArrayUtil.cloneArray(vector);
		Arrays.sort(tmp, DETECT_OVERLAP_COMP);

		// Within each scope, an occurrence overlaps when its start is before the end of the
		// previous one. In one scope, (0,4) followed by (3,6) overlaps, while (0,4) followed by
		// (4,6) does not.
		int lastEnd = -1;
		int lastScope = -1;
		for (int i = 0; i < tmp.length; i++) {
			if (tmp[i] == null) {
				continue;
			}
			// A new scope resets the tracked end, so occurrences in different scopes never
			// conflict.
			if (lastScope != tmp[i].getScope()) {
				lastEnd = tmp[i].getEnd();
				lastScope = tmp[i].getScope();
			} else {
				if (tmp[i].getStart() < lastEnd) {
					return true;
				}
				lastEnd = tmp[i].getEnd();
			}
		}

		return false;
	}

	/**
	 * Converts every parsed number into an occurrence for each number component whose dictionary
	 * has it. A single number can therefore give several occurrences.
	 */
	private ValueOccurence[] guessNumbers(final String linearAddress) {
		List<ValueOccurence> vol = new ArrayList<ValueOccurence>();

		NumberInfo[] nums = numberSearcher.parseNumbers(linearAddress);

		for (int i = 0; i < nums.length; i++) {
			for (int j = 0; j < numberComponents.length; j++) {
				IAddressComponentRuntime numComp = numberComponents[j];
				// A negative key means this component's dictionary does not know the number's
				// text.
				final int key = addressEtalonRtm.getKey((DictionaryEntityComponent) numComp.getConfig(),
						nums[i].getSource());
				if (key >= 0) {
					// The end offset is start plus text length. For a number "12" at position 5
					// this gives the span (5,7).
					vol.add(new ValueOccurence(numComp, new WordInfo(key, nums[i].getSource()), nums[i].getSource(),
							nums[i].getStart(),
							nums[i].getStart() + nums[i].getSource().length()));
				}
			}
		}

		return vol.toArray(new ValueOccurence[vol.size()]);
	}

	private boolean analyzeExactComponents(final AddressPack ap) {
		// Numbers must be found before proposeAndEvaluate, which reads them from the pack.
		guessNumbers(ap);
		analyzeComponents(ap);
		return proposeAndEvaluate(ap);
	}

	private static void sortOccurences(final ValueOccurence[] values, final Comparator<ValueOccurence> comp) {
		Arrays.sort(values, comp);
	}

	/**
	 * The analyzer's occurrences are stored sorted by start, with longer matches first.
	 * filterValues later relies on this order.
	 */
	private void analyzeComponents(final AddressPack ap) {
		List<ValueOccurence> vol = inputAddressAnalyzer.analyzeAddress(ap);
		ValueOccurence[] pos = vol.toArray(new ValueOccurence[vol.size()]);
		sortOccurences(pos, SORT_OCCURENCES_AD_COMP);
		ap.setValues(pos);
	}

	private boolean proposeAndEvaluate(final AddressPack ap) {
		// count matches
		PerformanceCounters.Counter matchCounter = perfCounters.getMatchCounter();
		// Records how many component occurrences were found for this record.
		matchCounter.startCounting();
		matchCounter.accountValue(ap.getValues().length);
		matchCounter.finishCounting();

		PerformanceCounters.Counter variantCounter = perfCounters.getVariantCounter();
		variantCounter.startCounting();
		PerformanceCounters.Counter proposalCounter = perfCounters.getProposalCounter();

		// select ordered list of vectors to apply on input
		SupportingVector[] vectors = this.supportingVectorEngine.getMatchingVectors(ap.getValues(), ap.getNumbers());

		// Starts with full evaluation. The indicator-only processor is swapped in later if needed.
		IIndexVectorProcessor proc = new EvaluateAndScore(variantCounter, proposalCounter);
		IIndexVectorProcessor propsIndicatorProcessor = new GetProposalsIndicatorOnly();

		// Running sum of possible proposals across vectors. It goes to the pack at the end.
		int possibleProposalCount = 0;
		// Vectors are tried in the order the engine returns them. Each vector gets a fresh
		// ExplanationPack.
		for (int i = 0; i < vectors.length; i++) {
			// create vehicle for scoring rates
			ExplanationPack currPack = new ExplanationPack(this.scoringPackFormat);
			currPack.setInRecord(ap.getInRecord());
			// Taken from whichever processor is current, so the difference stays correct after a
			// switch.
			int countBefore = proc.getPossibleProposalCount();
			if (proc.gatherProposals(currPack, ap, vectors[i])) {
				// Possible proposals are added up across every vector that yields explanations.
				// The processors keep a running total, so only the increase from this vector is
				// added.
				possibleProposalCount += proc.getPossibleProposalCount() - countBefore;

				// add rates to scoring engine
				proc.scoreProposals(currPack, ap, vectors[i]);

				// Stops once a preferred score is reached, unless possible proposals are wanted
				// and none have been seen yet.
				if (proc.hasFinished() && (!getPossibleProposals || proc.isPossibleProposalsIndicator())) {
					break;
				}
				//если необходимо найти возможные варианты,но уже нашли хоть какое-то
				if (proc.hasFinished() && proc != propsIndicatorProcessor) {
					// Scoring is done, but the search for possible proposals continues with the
					// cheaper counting processor. That processor evaluates nothing and reports
					// finished as soon as it finds any count above zero.
					proc = propsIndicatorProcessor;
				}
			}
		}
		// Closes proposal collection in the pack before the counts are read from it.
		ap.finishAddingProposals();
		variantCounter.finishCounting();

		// The found count is read from the pack, not from the processor.
		ap.setPossibleProposalCount(possibleProposalCount);
		ap.setFoundProposalCount(ap.getProposalCount());

		// The indicator comes from the processor that ran last, which may be the counting one.
		if (getPossibleProposals) {
			ap.setPossibleProposalsIndicator(proc.isPossibleProposalsIndicator());
		}
		// True when at least one proposal was added. process ignores this result.
		return ap.getProposalCount() > 0;
	}

	/**
	 * Must be called right after a successful scoringEngine.score, because it copies the engine's
	 * current best results.
	 */
	private void populateAddressPack(final AddressPack ap, final ExplanationPack explPack, final boolean prefered) {
		ap.addPartialScoringResult(this.scoringEngine.getBest(), this.scoringEngine.getBests(),
				explPack.getAddressExplanations(),
				prefered);
	}

	private ValueOccurence[][] orderTuples(final ValueOccurence[][] tuples) {
		if (tuples == null) {
			return tuples;
		}
		// Sorts in place. The array is also returned.
		Arrays.sort(tuples, ORDER_TUPLES_COMP);
		return tuples;
	}

	/**
	 * Create set of "fake" sources for filter supporting vectors.
	 */
	private IRecord[] createRecords(final IRecord inRecord, final ValueOccurence[] tuple,
			final ValueOccurence[] allValues) {
		// Both the tuple and allValues are sorted in place inside filterValues. After this call
		// the tuple is in scope and start order rather than component order.
		ValueOccurence[] filteredValues = allValues;
		filteredValues = filterValues(tuple, filteredValues);
		// Builds one record per supporting vector source, in the same order as the sources.
		IRecord[] recs = new IRecord[this.supportingVectorSources.length];
		for (int i = 0; i < this.supportingVectorSources.length; i++) {
			// The source named "in" gets the original input record. Every other source gets a new
			// record built from two rows: the tuple and the values that remain after filtering.
			if (this.supportingVectorSources[i].getName().equals("in")) {
				recs[i] = inRecord;
			} else {
				recs[i] = createRec(this.supportingVectorSources[i], new ValueOccurence[][]{tuple, filteredValues});
			}
		}
		return recs;
	}

	/**
	 * Keeps the values that come before a tuple element and do not intersect it. Scanning resumes
	 * at last for each next tuple element, and the tail from last onward is appended as is.
	 */
	private ValueOccurence[] filterValues(final ValueOccurence[] tuple, final ValueOccurence[] allValues) {
		sortOccurences(tuple, SORT_OCCURENCES_AA_COMP);
		sortOccurences(allValues, SORT_OCCURENCES_AD_COMP);

		List l = new ArrayList();

		// Index in allValues where the next tuple element resumes scanning.
		int last = 0;
		for (int i = 0; i < tuple.length; i++) {
			ValueOccurence t = tuple[i];
			// Both j and last advance together, so a value that was skipped or kept is never
			// scanned again.
			for (int j = last; j < allValues.length; j++, last++) {
				ValueOccurence a = allValues[j];
				// For tuple element (5,9) and values (0,3),(4,6),(10,12): (0,3) is kept, (4,6) is
				// skipped if isIntersects reports it, and scanning stops at (10,12), which the
				// tail loop then adds.
				if (t.isIntersects(a)) {
					continue;
				}
				// This value ends after the tuple element starts, so the scan stops here and
				// resumes from this index for the next tuple element.
				if (a.getEnd() > t.getStart()) {
					last = j;
					break;
				}
				l.add(a);
			}
		}

		// Values from the stop index onward are added without the intersection check.
		for (int i = last; i < allValues.length; i++) {
			l.add(allValues[i]);
		}

		return (ValueOccurence[]) l.toArray(new ValueOccurence[l.size()]);
	}

	private IRecord createRec(final Source ss, final ValueOccurence[][] ary) {
		IRecordFormat rf = ss.getFmt();
		// Each call yields a new record in the source's own format, which the source then fills
		// from the two-row array.
		IRecord r = rf.createNewRecord();
		ss.setValue(r, ary);
		return r;
	}

	/**
	 * Creates attribute value array, which is used for
	 * optimal retrieval etalon values described by given record set.
	 */
	private int[] getAttributes(final ValueOccurence[] vos, final SupportingVector supportingVector) {
		// The used flags stop one occurrence from filling two slots of the same component. The
		// result has one key per vector component position.
		boolean[] used = new boolean[vos.length];
		int[] tuple = new int[vos.length];
		DictionaryEntityComponent[] comps = supportingVector.getAddressComponents();

		// create etalon values array for given vector
		for (int i = 0; i < comps.length; i++) {
			// For each vector component, takes the first unused occurrence with an equal id. If no
			// occurrence matches, the slot stays 0.
			for (int j = 0; j < vos.length; j++) {
				if (used[j]) {
					continue;
				}

				if (comps[i].getId() == vos[j].getComponent().getConfig().getId()) {
					int key = vos[j].getKey();
					// -2 marks a key that has not been looked up yet
					if (key == ValueOccurence.VALUE_NOT_DEFINED) {
						key = addressEtalonRtm.getKey(comps[i], vos[j].getDictValue());
					}
					// The key is taken from the occurrence when it is already known, otherwise it
					// is looked up from the dictionary value.
					tuple[i] = key;
					used[j] = true;
					break;
				}
			}
		}

		return tuple;
	}

	private AddressProposal[] findProposals(final int[] attrs, final SupportingVector supportingVector) {
		// A LinkedHashSet drops duplicate proposals by equals and keeps the order in which they
		// were first returned.
		Set set = new LinkedHashSet();

		AddressProposal[] aps = addressEtalonRtm.getAddressProposals(supportingVector.getName(), attrs);

		for (int j = 0; j < aps.length; j++) {
			set.add(aps[j]);
		}
		return (AddressProposal[]) set
				.toArray(new AddressProposal[set.size()]);
	}

	private void evaluateProposals(final ExplanationPack sp, final IProtoAddress address, final AddressProposal[] props,
			final String vecName) {
		for (int i = 0; i < props.length; i++) {
			// Adds one explanation per proposal to the pack that the vector later scores.
			sp.addExplanation(this.proposalEvaluator.evaluate(address, props[i], addressEtalonRtm));
		}
	}

	private void guessPatterns(final AddressPack ap) {
		IProtoAddress proto = ap.getProtoAddress();
		InputElementValue[] elems = proto.getElements();
		// May be null, in which case only the proposal explanations get patterns.
		AddressExplanation best = ap.getBestExplanation();

		if (best != null) {
			// Sets two patterns: one that keeps the input text between components, and one with
			// component markers only.
			best.setPattern(guessPattern(elems, best, true));
			best.setComponentPattern(guessPattern(elems, best, false));
		}

		Collection<ExplanationRecordPack> props = ap.getProposalExplanations();
		for (ExplanationRecordPack prop : props) {
			AddressExplanation expl = prop.getExpl();
			expl.setPattern(guessPattern(elems, expl, true));
			expl.setComponentPattern(guessPattern(elems, expl, false));
		}
	}

	private String guessPattern(final InputElementValue[] elems, final AddressExplanation expl,
			final boolean includeText) {
		if (expl == null) {
			return null;
		}

		FastStringBuffer fsb = new FastStringBuffer();
		AddressComponentExplanation[] vec = expl.getExplanationVector();
		// Sorts the explanation's vector in place by begin, then end, so each element is walked
		// left to right.
		Arrays.sort(vec, GUESS_PATTERN_COMP);

		// Pieces for each element are joined with " | ". For example, two elements give "{a!} |
		// {b}".
		for (int i = 0; i < elems.length; i++) {
			if (i > 0) {
				fsb.append(" | ");
			}
			fsb.append(guessPattern(elems[i], vec, includeText));
		}
		return fsb.toString().trim();
	}

	/**
	 * Offsets in explanations are absolute across the whole address. elem.getStart() converts them
	 * to offsets inside this element's string.
	 */
	private String guessPattern(final InputElementValue elem, final AddressComponentExplanation[] comps,
			final boolean includeText) {
		// A missing element value gives an empty piece, so the separators still line up with the
		// elements.
		if (elem.getValue() == null) {
			return "";
		}

		String str = elem.getValue();
		FastStringBuffer fsb = new FastStringBuffer();
		int last = elem.getStart();

		for (int i = 0; i < comps.length; i++) {
			int l = comps[i].getBegin();
			int r = comps[i].getEnd();

			// Only explanations marked found, approx or congruity that lie fully inside this
			// element produce a marker.
			if ((comps[i].getExplanation() == "found"
					|| comps[i].getExplanation() == "approx"
					|| comps[i].getExplanation() == "congruity")
					&& isContained(elem, l, r)) {
				// Copies the input text between the previous component and this one. For an
				// element at start 10 with street (10,17) and house (18,19), this adds the text at
				// 17..18 between the two markers.
				if (last < l && includeText) {
					fsb.append(relSubstring(str, elem.getStart(), last, l));
				}
				fsb.append(getComponentPattern(comps[i]));
				// Without text, markers are separated by a space. The trailing space is trimmed at
				// the end.
				if (!includeText) {
					fsb.append(' ');
				}

				last = r;
			}
		}

		// Appends any text after the last marked component up to the element's end.
		if (last < str.length() + elem.getStart() && includeText) {
			fsb.append(relSubstring(str, elem.getStart(), last));
		}

		return fsb.toString().trim();
	}

	/**
	 * Turns the absolute begin into an offset in the element string and returns the rest of the
	 * string.
	 */
	private Object relSubstring(final String str, final int offset, final int begin) {
		final int relativeBegin = begin - offset;
		return str.substring(relativeBegin);
	}

	private Object relSubstring(final String str, final int offset, final int begin, final int end) {
		final int relativeBegin = begin - offset;
		final int relativeEnd = end - offset;
		return str.substring(relativeBegin, relativeEnd);
	}

	/**
	 * Both bounds are inclusive. An element at 10 with length 9 contains the span (10,19).
	 */
	private boolean isContained(final InputElementValue elem, final int l, final int r) {
		final String strElem = elem.getValueSafe();
		final int le = elem.getStart();
		final int re = le + strElem.length();

		return le <= l && r <= re;
	}

	private String getComponentPattern(final AddressComponentExplanation expl) {
		int[] sim = expl.getSimilarity();
		// Only the first four similarity entries are checked. If any of them is positive, the
		// dictionary value differs from the input.
		boolean dictionaryDiffers =
				sim != null && (sim[0] > 0 || sim[1] > 0
						|| sim[2] > 0
						|| sim[3] > 0);
		// A "!" after the id marks an exact dictionary match. Similarity {0,0,0,0} or null gives
		// "{id!}", while {1,0,0,0} gives "{id}".
		return "{" + expl.getComponent().getId() + (dictionaryDiffers ? "" : "!") + "}";
	}

	//PROCESSORS==========================================================================================================

	private interface IIndexVectorProcessor {
		/**
		 * Returns true when the loop should add this vector's counts and call scoreProposals.
		 */
		public boolean gatherProposals(ExplanationPack currPack, AddressPack ap, SupportingVector vector);

		public boolean hasFinished();

		public void scoreProposals(ExplanationPack currPack, AddressPack ap, SupportingVector vector);

		public boolean isPossibleProposalsIndicator();

		public int getFoundProposalCount();

		public int getPossibleProposalCount();
	}

	/**
	 * Holds the possible-proposal flag shared by both processors. The flag only ever changes from
	 * false to true.
	 */
	private abstract class IndexVectorProcessorBase implements IIndexVectorProcessor {
		protected boolean possibleProposalsIndicator = false;

		@Override
		public boolean isPossibleProposalsIndicator() {
			return possibleProposalsIndicator;
		}
	}

	/**
	 * Only counts the proposals stored for each matching tuple, without fetching or scoring them.
	 * This keeps the search for possible proposals cheap once scoring is finished.
	 */
	private class GetProposalsIndicatorOnly extends IndexVectorProcessorBase {

		private int possibleProposalCount = 0;

		@Override
		public boolean gatherProposals(final ExplanationPack currPack, final AddressPack ap,
				final SupportingVector vector) {
			ValueOccurence[][] tuples = getTuples(ap.getValues(), ap.getNumbers(), vector.getAddressComponents());
			for (int j = 0; j < tuples.length; j++) {
				IRecord[] recs = createRecords(ap.getInRecord(), tuples[j], ap.getValues());
				if (vector.matches(recs)) {
					int[] attrs = getAttributes(tuples[j], vector);
					int currProposalCount = addressEtalonRtm.getAddressProposalCount(vector.getName(), attrs);
					possibleProposalsIndicator |= (currProposalCount > 0);
					possibleProposalCount += currProposalCount;
				}
			}
			// Always returns true, so the loop adds the counts, and hasFinished becomes true once
			// any count is above zero.
			return true;
		}

		@Override
		public void scoreProposals(final ExplanationPack currPack, final AddressPack ap, final SupportingVector vector) {
		}

		@Override
		public boolean hasFinished() {
			// Finished as soon as any matching tuple has at least one stored proposal.
			return isPossibleProposalsIndicator();
		}

		@Override
		public int getFoundProposalCount() {
			return 0;
		}

		@Override
		public int getPossibleProposalCount() {
			return possibleProposalCount;
		}
	}

	/**
	 * Does the full work for each tuple: matches the vector, counts, evaluates proposals within
	 * the vector's limit, and scores the resulting pack.
	 */
	private class EvaluateAndScore extends IndexVectorProcessorBase {
		private final PerformanceCounters.Counter variantCounter;
		private final PerformanceCounters.Counter proposalCounter;
		/**
		 * Set once a score reaches the vector's acceptance threshold. After that, scoreProposals
		 * does nothing.
		 */
		private boolean hasFinished;

		private int foundProposalCount = 0;
		private int possibleProposalCount = 0;

		public EvaluateAndScore(final PerformanceCounters.Counter variantCounter,
				final PerformanceCounters.Counter proposalCounter) {
			super();
			this.variantCounter = variantCounter;
			this.proposalCounter = proposalCounter;
		}

		@Override
		public boolean gatherProposals(final ExplanationPack currPack, final AddressPack ap,
				final SupportingVector vector) {
			// The tuple count of each vector is added to the variant counter.
			ValueOccurence[][] tuples = getTuples(ap.getValues(), ap.getNumbers(), vector.getAddressComponents());

			// count variants
			variantCounter.accountValue(tuples.length);

			proposalCounter.startCounting();
			for (int j = 0; j < tuples.length; j++) {
				IRecord[] recs = createRecords(ap.getInRecord(), tuples[j], ap.getValues());
				if (vector.matches(recs)) {
					int[] attrs = getAttributes(tuples[j], vector);

					//посмотрим сколько у нас всего возможных мапов
					int currProposalCount = addressEtalonRtm.getAddressProposalCount(vector.getName(), attrs);
					possibleProposalsIndicator |= (currProposalCount > 0);
					possibleProposalCount += currProposalCount;
					//если в сапплементарном векторе указано, что только столько то разрешается суммарно в тупелное
					int maxCount = vector.getMaxProposalCount();
					// -1 means no limit
					if (maxCount == -1 || currProposalCount <= maxCount) {
						// A tuple whose count is over the vector's maximum still adds to the
						// possible count, but its proposals are not fetched or evaluated.
						foundProposalCount += currProposalCount;
						// count proposals, which will be evaluated
						proposalCounter.accountValue(currProposalCount);
						AddressProposal[] proposals = findProposals(attrs, vector);
						// Proposals are evaluated only when the etalon returns some.
						if (proposals.length != 0) {
							evaluateProposals(currPack, ap.getProtoAddress(), proposals, vector.getName());
						}
					}
				}
			}
			proposalCounter.finishCounting();
			// Reports success only when this vector added at least one explanation.
			return currPack.getExplainedCount() > 0;
		}

		@Override
		public void scoreProposals(final ExplanationPack currPack, final AddressPack ap, final SupportingVector vector) {
			if (hasFinished) {
				return;
			} else if (scoringEngine.score(currPack)) {
				boolean prefered = false;

				Integer currScore = scoringEngine.getScore();
				// A lower score is better here. With a threshold of 10, a score of 7 marks the
				// result as preferred and ends scoring.
				if (currScore != null && currScore <= vector.getMaxScoreToAcceptVector()) {
					prefered = true;
					hasFinished = true;
				}
				// Every successful score is added to the pack, not only the preferred ones.
				populateAddressPack(ap, currPack, prefered);
			}
		}

		@Override
		public boolean hasFinished() {
			return hasFinished;
		}

		@Override
		public int getFoundProposalCount() {
			return foundProposalCount;
		}

		@Override
		public int getPossibleProposalCount() {
			return possibleProposalCount;
		}
	}
}
