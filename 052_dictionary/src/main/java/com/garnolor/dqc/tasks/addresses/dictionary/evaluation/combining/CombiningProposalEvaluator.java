package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.searching.ApproxSearcher;
import com.garnolor.dqc.addresses.commons.searching.AutomatonFactoryProvider;
import com.garnolor.dqc.addresses.commons.searching.ExactSearcher;
import com.garnolor.dqc.addresses.commons.searching.NoNumberSearcher;
import com.garnolor.dqc.addresses.commons.searching.StringOccurence;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.InputElementValue;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressComponentExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressProposalEvaluator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressProposalEvaluatorBase;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.CommonAbbrevsUnexplainedTextResolver;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IUnexplainedTextResolver;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.NullMatchingValueGenerator;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CombiningProposalEvaluator extends AddressProposalEvaluatorBase { 

	/**
	 * Keyed by component id; each component gets its own searcher chain so the error-ratio
	 * settings made per search do not leak between components.
	 */
	private Map searchers = new HashMap();
	private final IUnexplainedTextResolver unexplResolver;
	private final MatchingValueGenerator unexplCleaner;
	private Map components = new HashMap();
	private ITokenizer tokenizer;
	private IPropertyBinding[] unexplBindings;
	private IPropertyBinding allUnexplBinding;
	
	public CombiningProposalEvaluator(final DictionaryLookupIdentifier dli, final MatchingValueGeneratorConfig unknownTextCleaner, IProcessContext ctx) {
		super(dli);
		hashSearchers(searchers, dli);
		unexplResolver = new CommonAbbrevsUnexplainedTextResolver(dli.getAbbreviationsFilename(), ctx);
		// With no cleaner configured, unexplained text goes through the no-op generator instead of
		// null.
		unexplCleaner = unknownTextCleaner == null ? NullMatchingValueGenerator.NO_GENERATOR : unknownTextCleaner.newInstance();
		IDictionaryBasedEtalonProvider etalonProvider = (IDictionaryBasedEtalonProvider)dli.adaptTo(IDictionaryBasedEtalonProvider.class);
		AssertUtil.assertNotNull(etalonProvider, "CODE: etalon provider cannot bet null");
		// The tokenizer comes from the etalon so that token boundaries match those used by the
		// approximate searcher.
		tokenizer = etalonProvider.getEtalon().getTokenizerConfig().createTokenizer();
		hashComponents(components, dli);
		unexplBindings = setupUnexplainedBindings(explFormat.getUnexplainedFormat());
		// Collects the unexplained text of all elements, while the per-element bindings hold each
		// one separately.
		allUnexplBinding = explFormat.getUnexplainedFormat().createBinding("total");
	}
	private void hashSearchers(Map map, DictionaryLookupIdentifier dli) {
		EntityComponentUsage[] comps = dli.getComponents();
		for (int i = 0; i < comps.length; i++)
			map.put(comps[i].getId(), new AddressProposalEvaluator.BoundaryAwareSearcher(new ExactSearcher().setNext(new NoNumberSearcher().setNext(new ApproxSearcher(new AutomatonFactoryProvider())))));
	}
	/**
	 * Components used in the lookup keep their usage; etalon components not used get a non-input
	 * usage, so each proposal component has an entry.
	 */
	private void hashComponents(Map map, DictionaryLookupIdentifier dli) {
		EntityComponentUsage[] comps = dli.getComponents();
		for (int i = 0; i < comps.length; i++)
			map.put(comps[i].getId(), comps[i]);
		// collect missing components
		IDictionaryBasedEtalonProvider etalonProvider = (IDictionaryBasedEtalonProvider)dli.adaptTo(IDictionaryBasedEtalonProvider.class);
		EntityComponent[] etaComps = etalonProvider.getEtalon().getComponents();
		for (int i = 0; i < etaComps.length; i++)
			if (!map.containsKey(etaComps[i].getId())) {
				EntityComponentUsage tmp = new EntityComponentUsage();
				tmp.setId(etaComps[i].getId());
				// Non-input components are never searched in the text; they still take part as
				// unmatched groups.
				tmp.setInput(false); // we want fixed components
				map.put(etaComps[i].getId(), tmp); 
			}
	}

	public AddressExplanation evaluate(IProtoAddress protoAddress, AddressProposal proposal, IAddressEtalonRuntime etalon) {
		AddressExplanation expl = new AddressExplanation(proposal, explFormat);
		AddressComponentValue[] acv = proposal.getComponentValues();
		InputElementValue[] elements = protoAddress.getElements();
		AddressProposalEvaluator.ComponentValueInfo[] cviAry = new AddressProposalEvaluator.ComponentValueInfo[acv.length];
		for (int i = 0; i < cviAry.length; i++)
			cviAry[i] = new AddressProposalEvaluator.ComponentValueInfo(acv[i], (EntityComponentUsage)components.get(acv[i].getComponent().getId()), explBinds[i]);
		for (int i = 0; i < elements.length; i++)
			evaluateElement(proposal, elements[i], cviAry, expl, unexplBindings[i]);
		return expl;
	}
	
	/**
	 * Find for each component matches (including "deleted" components).
	 * Construct all possible combinations of matches from the collected
	 * matches and select proper combination. 
	 * @param proposal associated proposal
	 * @param value the input value
	 * @param cviAry component values & usages
	 * @param expl where to fill the explanation
	 * @param unexplBinding to fill unexplained text
	 */
	private void evaluateElement(AddressProposal proposal, InputElementValue value, AddressProposalEvaluator.ComponentValueInfo[] cviAry, AddressExplanation expl, IPropertyBinding unexplBinding) {
		String str = value.getValue();
		// Tokens come from the raw value, the same string the matches are searched in, so the
		// boundaries and the match positions agree.
		Token[] tokens = tokenizer.tokenizeToTokens(new StringAnnotatedText(str), true);
		ComponentMatchGroup[] matches = scanInputForMatches(value, cviAry, proposal);
		MatchCombination[] combs = findMatchCombinations(str, SubstringInfo.getBoundaries(tokens, 0), matches);
		processCombinations(combs);
		MatchCombination best = selectBestCombination(combs);
		fillExplanation(best, proposal, expl, value, unexplBinding);
	}
	
	/**
	 * For each the component value, find its matches (return groups of
	 * matches per each component, where the group can be empty.)
	 * @param value element to explain
	 * @param cviAry component values
	 * @param proposal associated proposal (to get the components)
	 * @return the component matches groups
	 */
	private ComponentMatchGroup[] scanInputForMatches(InputElementValue value, AddressProposalEvaluator.ComponentValueInfo[] cviAry, AddressProposal proposal) {
		List res = new ArrayList();
		String str = value.getValue();
		for (int i = 0; i < cviAry.length; i++) {
			AddressComponentValue acv = cviAry[i].getValue();
			String component = value.getAddressElement().getComponent();
			// An element tied to a component is explained only by that component; an element with
			// no component tries all of them.
			if (component != null && !component.equals(acv.getComponent().getId())) continue;
			EntityComponentUsage compUsage = (EntityComponentUsage)components.get(acv.getComponent().getId());
			if (!compUsage.isInput())
				res.add(new ComponentMatchGroup(acv, null));
			else if (acv.getValue() == null)
				res.add(new ComponentMatchGroup(acv, null));
			else {
				AddressProposalEvaluator.BoundaryAwareSearcher searcher = (AddressProposalEvaluator.BoundaryAwareSearcher)searchers.get(cviAry[i].getUsage().getId());
				ApproxSearcher as = (ApproxSearcher)searcher.adaptTo(ApproxSearcher.class);
				if (as != null) {
					as.setMaxErrorRatio(cviAry[i].getUsage().getApproximativeExplainErrorRatio());
					as.setBoundaryAware(true, tokenizer);
				}
				// Searches the raw value, the same string used for the token boundaries.
				List matches = searcher.searchAll(null, acv.getValue(), str);
				StringOccurence[] occs = (StringOccurence[])matches.toArray(new StringOccurence[matches.size()]);
				for (int j = 0; j < occs.length; j++) {
					StringOccurence so = occs[j];
					// Shifts positions from element-relative to address-relative: with an element
					// starting at 10, a hit at 2..5 becomes 12..15.
					occs[j] = new StringOccurence(so.getValue(), value.getStart() + so.getStart(), value.getStart() + so.getEnd(), so.getSimilarity());
				}
				res.add(new ComponentMatchGroup(acv, occs));
			}
		}
		return (ComponentMatchGroup[])res.toArray(new ComponentMatchGroup[res.size()]);
	}
	/**
	 * For a calculated collections of component matches, construct all
	 * possible combinations of matches. 
	 * @param str input value (for filling match combination)
	 * @param bounds valid position boundaries, or null if boundaries are irrelevant
	 * @param matches collected matches, usually as a result of {@link #scanInputForMatches(InputElementValue, AddressProposalEvaluator.ComponentValueInfo[], AddressProposal) scanning the input}.
	 * @return all the valid match combinations
	 */
	private MatchCombination[] findMatchCombinations(String str, int[] bounds, ComponentMatchGroup[] matches) {
		List res = new ArrayList();
		CollisionGroup[] groups = findCollisions(matches);
		constructCombination(res, groups, 0, new MatchCombination(str, bounds));
		return (MatchCombination[])res.toArray(new MatchCombination[res.size()]);
	}
	/**
	 * Find collision groups from the given component match groups.
	 * @param matchGroups the groups to scan
	 * @return all the collision groups found
	 */
	private CollisionGroup[] findCollisions(ComponentMatchGroup[] matchGroups) {
		// A null input gives no groups, so exactly one empty combination is produced.
		if (matchGroups == null) return new CollisionGroup[0];
		List groups = new ArrayList();
		for (int i = 0; i < matchGroups.length; i++) {
			IMatchInfo[] miAry = matchGroups[i].getMatches();
			for (int j = 0; j < miAry.length; j++)
				updateGroups(groups, miAry[j]);
		}
		// add unmatched component (empty components are ignored)
		for (int i = 0; i < matchGroups.length; i++)
			if (matchGroups[i].getComponentValue().getValue() != null) {
				CollisionGroup cg = new CollisionGroup();
				// Each non-empty component also gets its own group with the unmatched option, so
				// leaving it unexplained is always one of the combinations.
				cg.add(new ComponentUnmatchInfo(new ComponentMatchGroup(matchGroups[i].getComponentValue(), null)));
				groups.add(cg);
			}
		return (CollisionGroup[])groups.toArray(new CollisionGroup[groups.size()]);
	}
	/**
	 * Recursively construct all valid combinations in the group. We use the following items:
	 * <ul>
	 * <li>combinations are constructed from the groups, i.e. from each group
	 * place either no match, or one of the group's matches, but never two matches
	 * </ul>
	 * @param res container for construct combinations
	 * @param groups the collision groups to scan
	 * @param level assigned group id to process
	 * @param combTemplate incomplete combination without considering the current level, it will commonly be modified, must not contain more than one match from each one every level
	 */
	private void constructCombination(List res, CollisionGroup[] groups, int level, MatchCombination combTemplate) {
		// A full combination is reached only after a choice, or none, for every group.
		if (level >= groups.length) {
        /* the combinations are completed, we have selected one item from
         * each group (and other may never be considered again in any of
         * the levels) ==> it's complete and may be added
         * (using MatchCombination.addKnownValues the empty spaces will be
         * filled in later)
         */
			combTemplate.finishConstruction();
			res.add(combTemplate);
			return;
		}
		IMatchInfo[] matches = groups[level].getMatches();
		boolean miss = true;
		for (int i = 0; i < matches.length; i++) {
			// A match that conflicts with the matches already chosen is skipped.
			if (!combTemplate.canAdd(matches[i])) continue;
			// create new combination and consider movement to the next level
			MatchCombination combination = new MatchCombination(combTemplate);
			combination.add(matches[i]);
			constructCombination(res, groups, level + 1, combination);
			miss = false;
		}
		// A group skips its level only when none of its matches fit, so combinations that leave a
		// fitting group empty are never built.
		if (miss) {// no usage of the one of the matches
			// create new combination and consider movement to the next level
			constructCombination(res, groups, level + 1, new MatchCombination(combTemplate));
		}
	}
	
	/**
	 * Add this item to groups
	 * @param groups the collision groups found so far
	 * @param mi the match to place into a group
	 */
	private void updateGroups(List groups, IMatchInfo mi) {
		List candidates = new ArrayList();
		for(Iterator iterator = groups.iterator(); iterator.hasNext();) {
			CollisionGroup cg = (CollisionGroup) iterator.next();
			// The match joins the first group it fully collides with and is then done.
			if (cg.isCollisionWithAll(mi)) {
				cg.add(mi);
				return;
			}
			// Reuses the same list for every group, so candidates build up across the loop.
			CollisionGroup.findCollisions(candidates, mi);
		}
		// not in collision with any, create new group, add if in collision with others
		CollisionGroup cg = new CollisionGroup();
		groups.add(cg);
		cg.add(mi);
		// Candidates are copied in without checking that they collide with each other.
		if (candidates.size() > 0) cg.addAll(candidates);
	}
	
	private void processCombinations(MatchCombination[] combs) {
		for (int i = 0; i < combs.length; i++) {
			List last = new ArrayList();
			// Abbreviations found in the unexplained parts become known values of the combination,
			// which changes its score before selection.
			unexplResolver.resolve(combs[i].getUnexpl(), last);
			combs[i].addKnownValues(last);
		}
	}
	
	private MatchCombination selectBestCombination(MatchCombination[] combs) {
		// With no combination the result is null, and fillExplanation would then fail on it.
		if (combs == null || combs.length == 0) return null;
		MatchCombination best = combs[0];
		for (int i = 1; i < combs.length; i++)
			if (isBetter(combs[i], best))
				best = combs[i];
		return best;
	}
	
	/**
	 * Returns true if the first combination is better the other combination.
	 * The comparison is done in the following fashion:
	 * <ol>
	 * <li>based on unexplained text length
	 * <li>based on errors
	 * <li>based on the number of expanded abbreviations in input
	 * <li>based on number of diacritics change
	 * <li>based on number of expanded abbreviations in matches
	 * </ol>
	 * @param comb first combination to compare
	 * @param best another combination to compare
	 * @return true if the first combination is better then the second one
	 */
	private boolean isBetter(MatchCombination comb, MatchCombination best) {
		// Less unexplained text always wins; quality is compared only when the lengths are equal.
		int lenDiff = comb.getUnexplainedLength() - best.getUnexplainedLength();
		if (lenDiff == 0) // decide using errors and expansion count
			return compareMatchQuality(comb.getMatchQuality(), best.getMatchQuality()) < 0;
		return lenDiff < 0;
	}
	
	private int compareMatchQuality(MatchQuality q1, MatchQuality q2) {
		int diff = q1.getUnexplLength() - q2.getUnexplLength();
		if (diff != 0) return diff;

		diff = compareErrors(q1, q2);
		if (diff != 0) return diff;

		diff = q1.getAbbreviations() - q2.getAbbreviations();
		if (diff != 0) return diff;

		diff = q1.getDiaChanges() - q2.getDiaChanges();
		if (diff != 0) return diff;

		return q1.getExpansions() - q2.getExpansions();
	}

	private int compareErrors(MatchQuality q1, MatchQuality q2) {
		// compare according to the error significance (0 is best)
		// 1. best error
		// 2. number of occurences (cannot use it alone, we would chose very bad and short instead of shorter but with errors
		float[] p1 = getAggregatedPoint(q1);
		float[] p2 = getAggregatedPoint(q2);
		// The average error level decides first; the average count per level breaks ties.
		int cmp = Float.compare(p1[0], p2[0]);
		if (cmp != 0) return cmp;
		return Float.compare(p1[1], p2[1]);
	}

	private float[] getAggregatedPoint(MatchQuality mq) {
		float sumX = 0, sumY = 0;
		int cnt = 0;
		// Levels 0 through the maximum are counted inclusive, so cnt is the maximum level plus
		// one.
		for (int i = 0; i <= mq.getMaxErrorLevel(); i++)
		{
			float v = mq.getCountForErrorLevel(i);
			sumX += i * v;
			sumY += v;
			cnt++;
		}
		// compute average
		float avgX = sumX / sumY;
		float avgY = sumY / cnt;
		return new float[]{avgX,avgY};
	}
	
	private void fillExplanation(MatchCombination best, AddressProposal proposal, AddressExplanation aexpl, InputElementValue value, IPropertyBinding unexplBinding) {
		AddressComponentExplanation[] aces = best.getComponentExplanations();
		for (int i = 0; i < aces.length; i++)
			explBinds[i].set(aexpl, aces[i]);
		setUnknown(aexpl, SubstringInfo.toStrings(best.getUnexpl()), unexplBinding);
	}

	private void setUnknown(AddressExplanation expl, String[] strings, IPropertyBinding unexplBinding) {
		FastStringBuffer fsb = new FastStringBuffer();
		if (strings != null) {
			for (int i = 0; i < strings.length; i++) {
				// Parts are joined with '|' and the result is trimmed before cleaning.
				if (fsb.length() > 0) fsb.append('|'); 
				fsb.append(strings[i]);
			}
		}
		String value = unexplCleaner.constructMatchingValue(fsb.toString().trim());
		appendValue(expl, unexplBinding, value);
		// Every value is added both to the element's binding and to the total binding.
		appendValue(expl, allUnexplBinding, value);
	}
}
