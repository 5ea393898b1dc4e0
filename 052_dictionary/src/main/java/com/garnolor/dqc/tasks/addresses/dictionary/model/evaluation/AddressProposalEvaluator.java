/*
 * Scores one address proposal against the raw input elements, recording for each proposal
 * component whether its value was found exactly, approximately, or not at all, and which input
 * text was left unexplained. evaluate pairs each component value with its usage and explanation
 * binding, and first marks every explanation as not_defined or missing. It then sorts the pairs so
 * that input components with the longest values are tried first, and walks the input elements in
 * order. Each element is split into token-bounded text parts, and every matched component cuts its
 * match out of the parts, so later components only see text that no earlier one has claimed. The
 * rest goes through the abbreviation resolver; the unknown remainder is joined with '|' and
 * appended to the element's own unexplained column and to the total column.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.searching.ApproxSearcher;
import com.garnolor.dqc.addresses.commons.searching.AutomatonFactoryProvider;
import com.garnolor.dqc.addresses.commons.searching.ExactSearcher;
import com.garnolor.dqc.addresses.commons.searching.ISearcher;
import com.garnolor.dqc.addresses.commons.searching.NoNumberSearcher;
import com.garnolor.dqc.addresses.commons.searching.StringOccurence;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.InputElementValue;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddressProposalEvaluator extends AddressProposalEvaluatorBase {

	/**
	 * Searches window by window over the text's tokens instead of the whole string: for each token
	 * end it tries ever longer runs of tokens reaching left. It returns the first occurrence
	 * found, moved by the part's start, and keeps it only if it lies on boundaries.
	 */
	public static class BoundaryAwareOptimizedSearcher {

		private final ISearcher searcher;

		public BoundaryAwareOptimizedSearcher(ISearcher searcher) {
			this.searcher = searcher;
			// A full accept makes a chained approximate searcher match the whole window, not just
			// part of it; adaptTo finds it only if its class is exactly ApproxSearcher.
			ApproxSearcher as = (ApproxSearcher) adaptTo(ApproxSearcher.class);
			if (as != null) {
				as.setFullAcceptNeeded(true);
			}
		}

		public StringOccurence search(String what, SubstringInfo text) {
			StringOccurence occ = null;
			String[] tokens = text.getTokens();
			// charEnd is the end offset of token i within the part; the loop visits every second
			// token from index 1 and adds the skipped token's length at the bottom. For tokens
			// {"", "MAIN", " ", "ST"}, i=1 gives charEnd 4 and i=3 gives 4+1+2=7.
			int charEnd = tokens[0].length();
			for (int i = 1; i < tokens.length; i += 2) {
				charEnd += tokens[i].length();
				occ = searchTo(what, tokens, i, charEnd);
				if (occ != null) {
					break;
				}
				if (i < (tokens.length - 1)) {
					charEnd += tokens[i + 1].length();
				}
			}
			if (occ == null) {

				return null;
			}
			occ = occ.move(text.getStart());
			if (atBoundary(occ, text)) {
				return occ;
			} else {
				return null;
			}
		}

		private StringOccurence searchTo(String what, String[] tokens,
				int last, int charEnd) {
			StringOccurence occ = null;
			// Windows grow leftward from token last: len 1 is that token alone, and len last+1
			// reaches token 0. With last=3 the ranges tried are [3,4), [2,4), [1,4), [0,4), so the
			// shortest window ending at the current token wins.
			for (int len = 1; len <= (last + 1); len++) {
				occ = searchToLeft(what, tokens, last - len + 1, last + 1,
						charEnd);
				if (occ != null) {
					break;
				}
			}
			return occ;
		}

		private StringOccurence searchToLeft(String what, String[] tokens,
				int begin, int end, int charEnd) {
			// charBegin starts at the window end and loses every token length, ending at the
			// window's start offset, by which the hit is shifted; for [2,4) over " " and "ST" with
			// charEnd 7 it is 7-1-2=4.
			int charBegin = charEnd;
			FastStringBuffer fsb = new FastStringBuffer();
			for (int i = begin; i < end; i++) {
				fsb.append(tokens[i]);
				charBegin -= tokens[i].length();
			}
			String text = fsb.toString().trim();
			StringOccurence occ = searcher.search(what, text);
			if (occ != null) {
				occ = occ.move(charBegin);
			}
			return occ;
		}

		/**
		 * A negative result from getBoundary rejects the occurrence; zero or any positive result
		 * accepts it.
		 */
		private boolean atBoundary(StringOccurence occ, SubstringInfo text) {
			return text.getBoundary(occ.getStart(), occ.getEnd()) >= 0;
		}

		/**
		 * Collects into a fresh list and then appends it to result, which is created when null, so
		 * a caller may pass null to get a new list.
		 */
		public List searchAll(List result, String what, String text) {
			if (result == null) {
				result = new ArrayList();
			}
			List l = new ArrayList();
			searcher.searchAll(l, what, text);
			result.addAll(l);

			return result;
		}

		/**
		 * Looks for a searcher whose class equals type exactly, checking this one and then each
		 * one reached through getNext; subclasses do not match, and null is returned when none
		 * fits.
		 */
		public Object adaptTo(Class type) {
			if (searcher.getClass() == type) {
				return searcher;
			} else {
				ISearcher tmp = searcher;
				while ((tmp = tmp.getNext()) != null) {
					if (tmp.getClass() == type) {
						return tmp;
					}
				}
			}
			return null;
		}

	}

	/**
	 * Runs the wrapped searcher once over the part's whole upper-case text, and accepts the hit
	 * only if it still lies on boundaries after being moved by the part's start.
	 */
	public static class BoundaryAwareSearcher {
		private final ISearcher searcher;

		public BoundaryAwareSearcher(ISearcher searcher) {
			this.searcher = searcher;
		}

		public StringOccurence search(String what, SubstringInfo text) {
			StringOccurence occ = searcher.search(what,
					text.getUpperCase());
			if (occ == null) {

				return null;
			}
			occ = occ.move(text.getStart());
			if (atBoundary(occ, text)) {
				return occ;
			} else {
				return null;
			}
		}

		private boolean atBoundary(StringOccurence occ, SubstringInfo text) {
			return text.getBoundary(occ.getStart(), occ.getEnd()) >= 0;
		}

		public List searchAll(List result, String what, String text) {
			if (result == null) {
				result = new ArrayList();
			}
			List l = new ArrayList();
			searcher.searchAll(l, what, text);
			result.addAll(l);

			return result;
		}

		public Object adaptTo(Class type) {
			if (searcher.getClass() == type) {
				return searcher;
			} else {
				ISearcher tmp = searcher;
				while ((tmp = tmp.getNext()) != null) {
					if (tmp.getClass() == type) {
						return tmp;
					}
				}
			}
			return null;
		}

	}

	/**
	 * Pairs a proposal component value with its usage and with the binding that stores its
	 * explanation; usage must not be null, because sorting and evaluation read isInput and the id
	 * from it.
	 */
	public static class ComponentValueInfo {

		private final AddressComponentValue value;
		private final EntityComponentUsage usage;
		private final IPropertyBinding explBind;

		public ComponentValueInfo(AddressComponentValue value,
				EntityComponentUsage usage, IPropertyBinding explBind) {
			AssertUtil.assertNotNull(usage, "CODE: null usage?");
			this.value = value;
			this.usage = usage;
			this.explBind = explBind;
		}

		public AddressComponentValue getValue() {
			return value;
		}

		public EntityComponentUsage getUsage() {
			return usage;
		}

		public IPropertyBinding getExplBind() {
			return explBind;
		}

	}

	/**
	 * Orders input components before non-input ones; among input components the longer value comes
	 * first, a null value counts as length 0, and equal lengths fall back to the component id. Two
	 * non-input components compare equal, so the stable sort keeps their order. With "MAIN STREET"
	 * (11) and "MAIN" (4), the longer one claims its text before the shorter can match inside it.
	 */
	private static final Comparator COMPONENT_COMP = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			ComponentValueInfo acv1 = (ComponentValueInfo) o1;
			ComponentValueInfo acv2 = (ComponentValueInfo) o2;
			boolean inp1 = acv1.getUsage().isInput();
			boolean inp2 = acv2.getUsage().isInput();
			if (inp1 == inp2) {
				if (!inp1) {

					return 0;
				}
			} else if (inp1 ^ inp2) {
				return inp1 ? -1 : 1;
			}
			String v1 = acv1.getValue().getValue();
			String v2 = acv2.getValue().getValue();
			int lo1 = v1 != null ? v1.length() : 0;
			int lo2 = v2 != null ? v2.length() : 0;
			if (lo1 != lo2) {

				return lo2 - lo1;
			}
			return acv1.getValue().getComponent().getId()
					.compareTo(acv2.getValue().getComponent().getId());
		}
	};

	/**
	 * The first pass of every component uses this single exact searcher, before any approximate
	 * search.
	 */
	private final BoundaryAwareSearcher exactSearcher;
	private final IUnexplainedTextResolver unexplResolver;
	private final MatchingValueGenerator unexplCleaner;
	private ITokenizer tokenizer;
	/**
	 * Maps a usage id to its boundary-aware searcher; filled once here, and its approximate limits
	 * are reset on every search.
	 */
	private Map searchers = new HashMap();
	/**
	 * Index-aligned with the proposal format's components.
	 */
	private EntityComponentUsage[] entityComponentUsages;
	/**
	 * One binding per input element, indexed like the proto address elements.
	 */
	private IPropertyBinding[] unexplBindings;
	private IPropertyBinding allUnexplBinding;

	public AddressProposalEvaluator(DictionaryLookupIdentifier dli,
			MatchingValueGeneratorConfig unknownTextCleaner, IProcessContext ctx) {
		// super fills proposalFormat, explFormat and explBinds, which the steps below and evaluate
		// rely on.
		super(dli);
		exactSearcher = new BoundaryAwareSearcher(new ExactSearcher());
		hashSearchers(searchers, dli);
		unexplResolver = new CommonAbbrevsUnexplainedTextResolver(
				dli.getAbbreviationsFilename(), ctx);
		// Without a cleaner configuration, the unexplained text goes through the no-op generator.
		unexplCleaner = unknownTextCleaner == null ? NullMatchingValueGenerator.NO_GENERATOR
				: unknownTextCleaner.newInstance();
		IDictionaryBasedEtalonProvider etalonProvider = (IDictionaryBasedEtalonProvider) dli
				.adaptTo(IDictionaryBasedEtalonProvider.class);
		AssertUtil.assertNotNull(etalonProvider,
				"CODE: etalon provider cannot bet null");
		this.tokenizer = etalonProvider.getEtalon().getTokenizerConfig()
				.createTokenizer();
		// Reassigned from the etalon after the base class set it; entityComponentUsages is built
		// from this value, so the two stay index-aligned.
		this.proposalFormat = etalonProvider.getEtalon().doGetProposalFormat();
		entityComponentUsages = setupComponentUsage(dli, proposalFormat);
		unexplBindings = setupUnexplainedBindings(explFormat
				.getUnexplainedFormat());
		// The shared total binding collects the unexplained text of every element.
		allUnexplBinding = explFormat.getUnexplainedFormat().createBinding(
				"total");
	}

	/**
	 * Components that map to numbers get a plain approximate searcher; every other component gets
	 * a NoNumberSearcher with an approximate searcher chained after it. Keys are usage ids, so a
	 * duplicate id keeps only the last searcher.
	 */
	private void hashSearchers(Map map, DictionaryLookupIdentifier dli) {
		EntityComponentUsage[] comps = dli.getComponents();
		for (int i = 0; i < comps.length; i++) {
			BoundaryAwareSearcher searcher = null;
			if (comps[i].isMapToNumber()) {
				searcher = new BoundaryAwareSearcher(new ApproxSearcher(
						new AutomatonFactoryProvider()));
			} else {
				searcher = new BoundaryAwareSearcher(new NoNumberSearcher()
						.setNext(new ApproxSearcher(
								new AutomatonFactoryProvider())));
			}
			map.put(comps[i].getId(), searcher);
		}
	}

	/**
	 * Builds the usages in proposal-format order. Ids from the lookup keep their configured usage,
	 * and each format component without one gets a new usage with input off, so it still gets an
	 * initial explanation but is never searched.
	 */
	private EntityComponentUsage[] setupComponentUsage(
			DictionaryLookupIdentifier dli, ProposalFormat proposalFormat) {
		Map map = new HashMap();
		EntityComponentUsage[] comps = dli.getComponents();
		for (int i = 0; i < comps.length; i++) {
			map.put(comps[i].getId(), comps[i]);
		}
		EntityComponent[] etaComps = proposalFormat.getComponents();
		for (int i = 0; i < etaComps.length; i++) {
			if (!map.containsKey(etaComps[i].getId())) {
				EntityComponentUsage tmp = new EntityComponentUsage();
				tmp.setId(etaComps[i].getId());
				tmp.setInput(false);
				map.put(etaComps[i].getId(), tmp);
			}
		}
		EntityComponentUsage[] res = new EntityComponentUsage[etaComps.length];
		for (int i = 0; i < etaComps.length; i++) {
			res[i] = (EntityComponentUsage) map.get(etaComps[i].getId());
		}
		return res;
	}

	@Override
	public AddressExplanation evaluate(IProtoAddress protoAddress,
			AddressProposal proposal, IAddressEtalonRuntime etalon) {
		AddressComponentValue[] acv = proposal.getComponentValues();
		InputElementValue[] elements = protoAddress.getElements();
		ComponentValueInfo[] cviAry = new ComponentValueInfo[proposalFormat
				.getComponents().length];
		// The proposal's component values must match the format's components in order and count,
		// since acv, the usages and explBinds are all indexed by i.
		for (int i = 0; i < cviAry.length; i++) {
			cviAry[i] = new ComponentValueInfo(acv[i], entityComponentUsages[i],
					explBinds[i]);
		}
		AddressExplanation expl = new AddressExplanation(proposal, explFormat);
		intializeEvaluation(expl, cviAry);
		// Sorting after pairing keeps each value with its own usage and binding; only the search
		// order changes.
		Arrays.sort(cviAry, COMPONENT_COMP);
		// An element can only explain components that earlier elements have not yet found;
		// unexplBindings needs an entry for every element.
		for (int i = 0; i < elements.length; i++) {
			evaluateElement(proposal, elements[i], cviAry, expl,
					unexplBindings[i]);
		}
		return expl;
	}

	private void intializeEvaluation(AddressExplanation expl,
			ComponentValueInfo[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i].getExplBind().set(
					expl,
					getInitialExplanation(values[i].getValue()));
		}
	}

	/**
	 * A null value starts as not_defined; any other value starts as missing until a search
	 * upgrades it.
	 */
	private AddressComponentExplanation getInitialExplanation(
			AddressComponentValue value) {
		if (value.getValue() == null) {
			return new AddressComponentExplanation(value.getComponent(),
					"not_defined", null, null);
		} else {
			return new AddressComponentExplanation(value.getComponent(),
					"missing", value.getValue(), null);
		}
	}

	private void evaluateElement(AddressProposal proposal,
			InputElementValue value, ComponentValueInfo[] cviAry,
			AddressExplanation expl, IPropertyBinding unexplBinding) {
		String str = value.getValueSafe();
		Token[] tokens = tokenizer.tokenizeToTokens(new StringAnnotatedText(
				str), true);
		// Boundaries come from the tokens and the element's start offset, and the both-case text
		// lets the searchers read upper case while splits keep the original text.
		ScoringInfo info = new ScoringInfo(proposal,
				new BothCaseSubstringInfo(str, SubstringInfo.getBoundaries(
						tokens, value.getStart()), value.getStart()));
		// Only input components are searched, in sorted order, and each call may shrink info's
		// text parts.
		for (int i = 0; i < cviAry.length; i++) {
			EntityComponentUsage compUsage = cviAry[i].getUsage();
			if (compUsage.isInput()) {
				evaluateComponent(info, expl, cviAry[i]);
			}
		}
		List known = new ArrayList();
		// The resolver gets only what no component claimed; recognised abbreviations come back in
		// known, and the rest is returned as unknown parts.
		List unknown = unexplResolver.resolve(info.getTextParts(), known);
		for (Iterator iterator = known.iterator(); iterator.hasNext();) {
			expl.addCommonAbbreviation((String) iterator.next());
		}
		setUnknown(
				expl,
				SubstringInfo
						.toStrings((SubstringInfo[]) unknown
								.toArray(new SubstringInfo[unknown.size()])),
				unexplBinding);
	}

	/**
	 * Joins the parts with '|', then trims and cleans the result and appends it to the element's
	 * binding and to the total binding. With no parts, the cleaned value of an empty string is
	 * still appended.
	 */
	private void setUnknown(AddressExplanation expl, String[] strings,
			IPropertyBinding unexplBinding) {
		FastStringBuffer fsb = new FastStringBuffer();
		if (strings != null) {
			for (int i = 0; i < strings.length; i++) {
				if (fsb.length() > 0) {
					fsb.append('|');
				}
				fsb.append(strings[i]);
			}
		}
		String value = unexplCleaner.constructMatchingValue(fsb.toString()
				.trim());
		appendValue(expl, unexplBinding, value);
		appendValue(expl, allUnexplBinding, value);
	}

	/**
	 * Runs an exact boundary-aware search across all parts and, only if that finds nothing, the
	 * component's own approximate searcher. A hit removes the matched span from its part and keeps
	 * the rest, and the finally block installs the new part list. The returns before the try leave
	 * the parts unchanged.
	 */
	private void evaluateComponent(ScoringInfo scoringInfo,
			AddressExplanation expl, ComponentValueInfo cvi) {
		// A component found in an earlier element is not searched again, so its text in this
		// element stays unexplained.
		if (isExplained((AddressComponentExplanation) cvi.getExplBind()
				.get(expl))) {

			return;
		}
		EntityComponent component = cvi.getValue().getComponent();
		String strValue = cvi.getValue().getValue();

		// The search uses the upper-case value, while the explanations record the original value.
		String matchingValue = cvi.getValue().getUpperValue();
		if (strValue == null) {

			return;
		}
		if (scoringInfo.getTextParts().length == 0) {

			return;
		}
		List left = new ArrayList();
		SubstringInfo[] parts = scoringInfo.getTextParts();
		try {
			for (int i = 0; i < parts.length; i++) {
				SubstringInfo text = parts[i];
				StringOccurence so = exactSearcher.search(
						matchingValue, text);

				// An approximate similarity from the exact searcher is ignored; only a full exact
				// hit ends the first pass.
				if ((so != null) && (so.getSimilarity() == StringOccurence.EXACT)) {

					cvi.getExplBind().set(
							expl,
							new AddressComponentExplanation(component, "found",
									strValue, so.getValue(), so.getStart(), so
											.getEnd(), null, null));
					// split gives the pieces before and after the match. The non-blank pieces and
					// all later parts become the remaining text, while earlier parts were already
					// added to left in the else branch.
					SubstringInfo[] begend = text.split(so.getStart(), so
							.getEnd());
					addPartNotEmpty(left, begend[0]);
					addPartNotEmpty(left, begend[1]);
					for (int j = i + 1; j < parts.length; j++) {
						addPartNotEmpty(left, parts[j]);
					}

					return;
				} else {
					left.add(text);
				}
			}
			// Nothing matched exactly, so left is rebuilt from scratch for the approximate pass.
			left.clear();
			SubstringInfo last = null;
			for (int i = 0; i < parts.length; i++) {
				SubstringInfo text = parts[i];
				BoundaryAwareSearcher searcher = (BoundaryAwareSearcher) searchers
						.get(cvi.getUsage().getId());
				ApproxSearcher as = (ApproxSearcher) searcher
						.adaptTo(ApproxSearcher.class);
				// The limits come from the usage and are set on the shared searcher before each
				// search, because the same object serves every call for this id.
				if (as != null) {
					as.setMaxErrorLimit(cvi.getUsage()
							.getApproximativeExplainErrorLimit());
					as.setMaxErrorRatio(cvi.getUsage()
							.getApproximativeExplainErrorRatio());
					as.setBoundaryAware(true, tokenizer);
				}
				StringOccurence so = searcher.search(
						matchingValue, text);
				// A miss keeps the whole part and records missing, which setExplanation lets stand
				// only if nothing better was recorded.
				if (so == null) {
					setExplanation(expl, new AddressComponentExplanation(
							component, "missing", strValue, (String) null),
							cvi.getExplBind());
					addPartNotEmpty(left, text);
				} else if (so.getSimilarity() == StringOccurence.EXACT) {
					setExplanation(expl, new AddressComponentExplanation(
							component, "found", strValue, so.getValue(), so
									.getStart(), so.getEnd(), null, null), cvi
							.getExplBind());
					SubstringInfo[] begend = text.split(so.getStart(), so
							.getEnd());
					addPartNotEmpty(left, begend[0]);
					last = addPartNotEmpty(left, begend[1]);
					for (int j = i + 1; j < parts.length; j++) {
						last = addPartNotEmpty(left, parts[j]);
					}

					break;
				} else {
					// Any other similarity is recorded as approx with its score, and the matched
					// span is cut out just as for an exact hit.
					setExplanation(expl, new AddressComponentExplanation(
							component, "approx", strValue, so.getValue(), so
									.getStart(), so.getEnd(), so.getSimilarity(),
							null), cvi.getExplBind());
					SubstringInfo[] begend = text.split(so.getStart(), so
							.getEnd());
					addPartNotEmpty(left, begend[0]);
					last = addPartNotEmpty(left, begend[1]);
					for (int j = i + 1; j < parts.length; j++) {
						last = addPartNotEmpty(left, parts[j]);
					}
					break;
				}
			}
			return;
		} finally {
			scoringInfo
					.setTextParts((SubstringInfo[]) left
							.toArray(new SubstringInfo[left.size()]));
		}
	}

	/**
	 * An earlier found, approx or congruity result is replaced only by a new found. Any other
	 * earlier result is always overwritten, so a missing from a later element cannot erase an
	 * approx from an earlier one.
	 */
	private void setExplanation(AddressExplanation expl,
			AddressComponentExplanation ace, IPropertyBinding binding) {
		AddressComponentExplanation old = (AddressComponentExplanation) binding
				.get(expl);
		if (ace.getExplanation() == "found"
				|| old == null
				|| (old.getExplanation() != "found"
						&& old.getExplanation() != "approx" && old
						.getExplanation() != "congruity")) {
			binding.set(expl, ace);
		}
	}

	private boolean isExplained(AddressComponentExplanation expl) {
		return expl != null && expl.getExplanation() == "found";
	}

	/**
	 * Trims the part and keeps it only when something other than whitespace remains; the trimmed
	 * part is returned either way.
	 */
	private SubstringInfo addPartNotEmpty(List list, SubstringInfo part) {
		part = part.trim();
		if (StringUtil.trimToNull(part.str) != null) {
			list.add(part);
		}
		return part;
	}

	/**
	 * Two fixed decimals with an optional integer part, so 0.5 formats as .50 and 1.5 as 1.50.
	 */
	public static final NumberFormat NF = new DecimalFormat("#.00");
}
