/*
 * Shared setup for proposal evaluators, built from the lookup identifier. It reads the etalon's
 * proposal format and makes an explanation format from the format's property names plus the input
 * layout's unexplained columns. It then creates one explanation binding per proposal property. The
 * order in the constructor matters, because the binding setup reads proposalFormat. Subclasses use
 * explBinds by index alongside the proposal's component values, and add text through appendValue.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.IPropertyProvider;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.UnexplSource;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

public abstract class AddressProposalEvaluatorBase implements
        IAddressProposalEvaluator {

    protected ProposalFormat proposalFormat;

    protected AddressExplanation.ExplanationFormat explFormat;

    protected IPropertyBinding[] explBinds;

    protected MatchingValueGenerator compareValueGenerator;

    public AddressProposalEvaluatorBase(DictionaryLookupIdentifier dli) {
        proposalFormat = getProposalFormat(dli);
        explFormat = getExplanationFormat(dli);
        explBinds = setupExplanationBindigs(explFormat);
        compareValueGenerator = createComparingMatchingValueGenerator();
    }

    private IPropertyBinding[] setupExplanationBindigs(AddressExplanation.ExplanationFormat explFormat) {
        // The array is sized by the proposal's property names, while binds[i] takes explFormat's
        // i-th name, so explFormat must list at least as many names.
        IPropertyBinding[] binds = new IPropertyBinding[proposalFormat.getPropertyNames().length];
        for (int i = 0; i < binds.length; i++) {
            String compName = explFormat.getPropertyNames()[i];
            binds[i] = explFormat.createBinding(compName);
        }
        return binds;
    }

    /**
     * Creates bindings for the unexplained columns; when there is more than
     * one name, the last one is left out.
     */
    public static IPropertyBinding[] setupUnexplainedBindings(AddressExplanation.UnexplainedFormat fmt) {
        String[] names = fmt.getPropertyNames();
        // For names {a, b, c} bindings are made for a and b; a single name {a} is kept, and an
        // empty list yields an empty array.
        boolean removeLast = names.length > 1;
        IPropertyBinding[] binds = new IPropertyBinding[names.length - (removeLast ? 1 : 0)];
        for (int i = 0; i < binds.length; i++) {
            binds[i] = fmt.createBinding(names[i]);
        }
        return binds;
    }

    private MatchingValueGenerator createComparingMatchingValueGenerator() {
        // Upper-cases, strips diacritics and squeezes whitespace but keeps repeated characters, so
        // values compare regardless of case and accents.
        MatchingValueGeneratorConfig mvgc = new MatchingValueGeneratorConfig();
        mvgc.setDoUpperCase(true);
        mvgc.setDoRemoveRepeatedChars(false);
        mvgc.setDoRemoveDia(true);
        mvgc.setDoSqueezeWS(true);
        return mvgc.newInstance();
    }

    private static ProposalFormat getProposalFormat(DictionaryLookupIdentifier dli) {
        // The identifier must adapt to an etalon provider, otherwise getEtalon is called on null.
        IDictionaryBasedEtalonProvider etalonProvider = (IDictionaryBasedEtalonProvider) dli.adaptTo(IDictionaryBasedEtalonProvider.class);
        return etalonProvider.getEtalon().doGetProposalFormat();
    }

    private static AddressExplanation.ExplanationFormat getExplanationFormat(DictionaryLookupIdentifier dli) {
        ProposalFormat proposalFormat = getProposalFormat(dli);
        // The unexplained column names come from the input layout, so the explanation format holds
        // both proposal properties and unexplained columns.
        String[] names = UnexplSource.getUnexplainedColumns(dli.getInputLayout());
        return new AddressExplanation.ExplanationFormat(proposalFormat.getPropertyNames(), names);
    }

    /**
     * Appends the value to the bound property, separated by '|' from any
     * previous value.
     */
    protected void appendValue(IPropertyProvider dest,
            IPropertyBinding binding, String value) {
        // With prev "A" and value "B" the result is "A|B"; with no prev it is just "B".
        FastStringBuffer fsb = new FastStringBuffer();
        String prev = (String) binding.get(dest);
        if (prev != null) {
            fsb.append(prev).append('|');
        }
        fsb.append(value);
        binding.set(dest, fsb.toString());
    }

}
