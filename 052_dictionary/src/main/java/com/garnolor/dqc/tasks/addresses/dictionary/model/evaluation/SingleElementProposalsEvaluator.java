/*
 * Builds an AddressExplanation for one address proposal by matching each parsed input element of a
 * proto-address against the proposal's component values. One explainer per input element
 * normalizes the element text and the expected value and labels the pair found, approx, missing or
 * not_defined. An explainer for a union component runs one sub-explainer per leaf component it
 * contains. A variant selector then picks one explanation per element, and the complex selector
 * backtracks so that no component explains two elements. Elements without a usable explanation are
 * recorded as cleaned unexplained text, and every proposal component still unset gets a missing,
 * not_defined or typeless explanation.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;
import com.garnolor.dqc.tasks.addresses.dictionary.model.InputElementValue;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SingleElementProposalsEvaluator extends AddressProposalEvaluatorBase {
    /**
     * Etalon components keyed by id. getComponent and the union lookups read it, so the
     * constructor fills it before anything else.
     */
    private final Map components;

    /**
     * Usages in the same index order as proposalFormat.getComponents(). A component with no
     * configured usage gets a synthesized non-input usage, so no slot is null.
     */
    private final EntityComponentUsage[] compUsages;
    /**
     * Usages of union components only, keyed by component id. createExplainer reads it when it
     * builds a UnionElementExplainer.
     */
    private final Map unionCompUsages;
    /**
     * Value bindings into the proposal, one per proposal-format component and in the same order as
     * compUsages.
     */
    private final IPropertyBinding[] propValueBindings;

    /**
     * One unexplained-text binding per input element, named after the element and indexed like
     * inputElements.
     */
    private IPropertyBinding[] elemUnexplBinding;
    /**
     * Binding named "total" that collects the unexplained text of all elements of one evaluation.
     */
    private IPropertyBinding totalUnexplBinding;

    /**
     * Normalizes unexplained text before it is stored. When no cleaner config is given it is
     * NO_GENERATOR.
     */
    private final MatchingValueGenerator unexplCleaner;

    private final InputElement[] inputElements;
    /**
     * Chosen once in the constructor from the input layout. The simple selector is kept only when
     * no input element is a union and no component repeats.
     */
    private final IVariantSelector variantSelector;

    /**
     * Holds the explainer array that evaluate uses. initialValue builds it lazily with one
     * explainer per input element, in layout order. Explainers keep mutable per-call state, so
     * evaluate resets them before each use.
     */
    private AtcThreadLocal<IElementExplainer[]> explainersPool = new AtcThreadLocal<IElementExplainer[]>() {
        @Override
        protected IElementExplainer[] initialValue() {
        return setupExplainers();
        }

        private IElementExplainer[] setupExplainers() {
            IElementExplainer[] explainers = new IElementExplainer[inputElements.length];
            for (int i = 0; i < explainers.length; i++) {
                explainers[i] = createExplainer(inputElements[i].getComponent());
            }
            return explainers;
        }
    };
    private IElementExplainer[] getExplainers() {
        return explainersPool.get();
    }

    /**
     * The order of the assignments matters. components and inputElements must be set before the
     * setup methods, hashUnionComponentUsages and createVariantSelector read them through
     * getComponent.
     */
    public SingleElementProposalsEvaluator(DictionaryLookupIdentifier dli, MatchingValueGeneratorConfig unknownTextCleaner) {
        super(dli);
        components = hashComponents(dli);
        inputElements = dli.getInputLayout().getElements();
        elemUnexplBinding = setupUnexplBindings();
        propValueBindings = setupPropValueBindings();
        compUsages = setupComponentUsages(dli.getComponents());
        unionCompUsages = hashUnionComponentUsages(dli.getComponents());
        totalUnexplBinding = explFormat.getUnexplainedFormat().createBinding("total");
        unexplCleaner = unknownTextCleaner == null ? NullMatchingValueGenerator.NO_GENERATOR : unknownTextCleaner.newInstance();
        variantSelector = createVariantSelector();
    }

    /**
     * Reads the etalon through the dictionary adapter. A later component with the same id replaces
     * an earlier one in the map.
     */
    private Map hashComponents(DictionaryLookupIdentifier dli) {
        IDictionaryBasedEtalonProvider prov = (IDictionaryBasedEtalonProvider) dli.adaptTo(IDictionaryBasedEtalonProvider.class);
        EntityComponent[] comps = prov.getEtalon().getComponents();
        Map map = new HashMap();
        for (int i = 0; i < comps.length; i++) {
            map.put(comps[i].getId(), comps[i]);
        }
        return map;
    }

    /**
     * Example: elements on components street and house give the simple selector. Two elements both
     * on street, or any element on a union component, give ComplexVariantSelector, which must keep
     * one component from explaining two elements.
     */
    private IVariantSelector createVariantSelector() {
        Set set = new HashSet(); // contains id of used components
        for (int i = 0; i < inputElements.length; i++) {
            EntityComponent comp = getComponent(inputElements[i].getComponent());
            if (comp instanceof UnionEntityComponent) {
                return new ComplexVariantSelector();
            }
            if (set.contains(inputElements[i].getComponent())) {
                return new ComplexVariantSelector();
            }
            set.add(inputElements[i].getComponent());
        }
        return new SimpleComponentVariantSelector();
    }

    private IPropertyBinding[] setupPropValueBindings() {
        EntityComponent[] comps = proposalFormat.getComponents();
        IPropertyBinding[] ary = new IPropertyBinding[comps.length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = proposalFormat.createBinding(comps[i].getId());
        }
        return ary;
    }

    /**
     * Bindings take the input element names, so each element's leftover text is stored under its
     * own name in the unexplained format.
     */
    private IPropertyBinding[] setupUnexplBindings() {
        IPropertyBinding[] ary = new IPropertyBinding[inputElements.length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = explFormat.getUnexplainedFormat().createBinding(inputElements[i].getName());
        }
        return ary;
    }

    /**
     * Resolves each proposal-format component to its usage by id, giving an array indexed like
     * proposalFormat.getComponents().
     */
    private EntityComponentUsage[] setupComponentUsages(EntityComponentUsage[] usages) {
        EntityComponent[] comps = proposalFormat.getComponents();
        EntityComponentUsage[] ary = new EntityComponentUsage[comps.length];
        for (int i = 0; i < comps.length; i++) {
            ary[i] = getComponentUsage(comps[i].getId(), usages);
        }
        return ary;
    }

    /**
     * Each usage id is looked up in components, so an id absent from the etalon yields null and is
     * skipped by the instanceof check.
     */
    private Map hashUnionComponentUsages(EntityComponentUsage[] usages) {
        Map map = new HashMap();
        for (int i = 0; i < usages.length; i++) {
            EntityComponent comp = (EntityComponent) components.get(usages[i].getId());
            if (comp instanceof UnionEntityComponent) {
                map.put(comp.getId(), usages[i]);
            }
        }
        return map;
    }

    /**
     * Linear search that returns the first usage with a matching id.
     */
    private EntityComponentUsage getComponentUsage(String id, EntityComponentUsage[] usages) {
        for (int i = 0; i < usages.length; i++) {
            if (usages[i].getId().equals(id)) {
                return usages[i];
            }
        }

        // no usage defined for the component: treat it as a non-input component
        EntityComponentUsage ecu = new EntityComponentUsage();
        ecu.setId(id);
        ecu.setInput(false);
        return ecu;
    }

    /**
     * Flattens a union recursively into its non-union leaves. A leaf reachable through several
     * nested unions appears once because of the HashSet, and the array order is the set's
     * iteration order. A non-union id yields a one-element array.
     */
    private EntityComponent[] getComponentsDeep(String id) {
        EntityComponent comp = getComponent(id);
        if (comp instanceof UnionEntityComponent) {
            Set comps = new HashSet();
            EntityComponentReference[] refs = ((UnionEntityComponent) comp).getComponents();
            for (int i = 0; i < refs.length; i++) {
                EntityComponent[] subs = getComponentsDeep(refs[i].getId());
                for (int j = 0; j < subs.length; j++) {
                    comps.add(subs[j]);
                }
            }
            return (EntityComponent[]) comps.toArray(new EntityComponent[comps.size()]);
        }
        return new EntityComponent[]{comp};
    }

    /**
     * Every lookup goes through here, so an id that is not in the etalon fails the assertion
     * instead of yielding null.
     */
    private EntityComponent getComponent(String id) {
        EntityComponent comp = (EntityComponent) components.get(id);
        AssertUtil.assertNotNull(comp, "Unknown component");
        return comp;
    }

    /**
     * Takes the explainer array from the pool, so the explainers keep state from the previous
     * call. That is why every explainer is reset before any element is explained.
     */
    public AddressExplanation evaluate(IProtoAddress protoAddress, AddressProposal proposal, IAddressEtalonRuntime etalon) {
        InputElementValue[] elementValues = protoAddress.getElements();
        IElementExplainer[] explainers = getExplainers();

        for (int i = 0; i < explainers.length; i++) {
            explainers[i].reset();
        }
        // Element i goes to explainer i, so the proto-address elements are expected in
        // input-layout order and no more numerous than the explainers.
        for (int i = 0; i < elementValues.length; i++) {
            InputElementValue elementValue = elementValues[i];
            explainers[i].explain(elementValue, proposal);
        }
        // The result has one entry per explainer. A null array means no variant was found, and
        // then all element texts become unexplained.
        ComponentExplanationInfo[] ceis = variantSelector.selectBestVariant(explainers);
        AddressExplanation expl = new AddressExplanation(proposal, explFormat);
        if (ceis == null) {
            for (int i = 0; i < elementValues.length; i++) {
                setUnexplained(expl, elemUnexplBinding[i], elementValues[i].getValue());
            }
        } else {
            for (int i = 0; i < ceis.length; i++) {
                // An element counts as unexplained when its entry is null, when its explainer
                // produced nothing (for example a non-input component), or when the comparison
                // ended as missing or not_defined. Only found and approx explanations are bound.
                if (ceis[i] == null || ceis[i].ace == null || ceis[i].ace.getExplanation() == "missing"
                        || ceis[i].ace.getExplanation() == "not_defined") {
                    setUnexplained(expl, elemUnexplBinding[i], elementValues[i].getValue());
                } else {
                    ceis[i].explBinding.set(expl, ceis[i].ace);
                }
            }
        }
        // Fills every explanation slot still empty after the element pass. explBinds, compUsages,
        // propValueBindings and comps are indexed with the same i, so each position must refer to
        // the same component.
        EntityComponent[] comps = proposalFormat.getComponents();
        for (int i = 0; i < explBinds.length; i++) {
            if (explBinds[i].get(expl) == null) {
                // Input component left unmatched: a null proposal value gives not_defined,
                // otherwise missing with the expected value. Example: the proposal has a house
                // value but no element matched it, so the house slot becomes missing with that
                // value.
                if (compUsages[i].isInput()) {
                    String expValue = ((AddressComponentValue) propValueBindings[i].get(proposal)).getValue();
                    if (expValue == null) {
                        explBinds[i].set(expl, new AddressComponentExplanation(comps[i], "not_defined", expValue, null));
                    } else {
                        explBinds[i].set(expl, new AddressComponentExplanation(comps[i], "missing", expValue, null));
                    }
                } else {
                    // Non-input components still get an explanation object, with no explanation
                    // type and no values.
                    explBinds[i].set(expl, new AddressComponentExplanation(comps[i], null, null, null));
                }
            }
        }
        return expl;
    }

    /**
     * A null element value leaves both bindings untouched. Otherwise the cleaned text goes to the
     * element's own binding and is appended to the total binding, so total accumulates across
     * elements in index order.
     */
    private void setUnexplained(AddressExplanation expl, IPropertyBinding unexplBinding, String value) {
        if (value == null) {
            return;
        }
        value = unexplCleaner.constructMatchingValue(value);
        unexplBinding.set(expl, value);
        appendValue(expl, totalUnexplBinding, value);
    }

    /**
     * Unions take their usage from unionCompUsages. Plain components take it from compUsages,
     * which yields a synthesized non-input usage when the id is not a proposal-format component.
     */
    private IElementExplainer createExplainer(String id) {
        EntityComponent comp = getComponent(id);
        if (comp instanceof UnionEntityComponent) {
            EntityComponentUsage usage = (EntityComponentUsage) unionCompUsages.get(comp.getId());
            return new UnionElementExplainer((UnionEntityComponent) comp, usage);
        } else {
            EntityComponentUsage usage = getComponentUsage(id, compUsages);
            return new ElementExplainer(comp, usage);
        }
    }

    /**
     * The contract evaluate relies on: reset clears per-call state, explain is called at most once
     * per element, and getExplanation returns the candidate explanations for that element.
     */
    private interface IElementExplainer {
        void reset();

        void explain(InputElementValue element, AddressProposal proposal);

        ComponentExplanationInfo[] getExplanation();
    }

    /**
     * Compares one element with one plain component of the proposal. getExplanation always returns
     * exactly one entry, whose ace stays null when the component is not input.
     */
    private class ElementExplainer implements IElementExplainer {
        private final EntityComponent component;
        private final IPropertyBinding propValueBinding;
        private final IPropertyBinding explBinding;
        private AddressComponentExplanation explanation;
        /**
         * Error limits from the usage: an absolute edit-distance cap and a cap on distance divided
         * by expected-value length. Both must hold for an approx result.
         */
        private int maxErrors;
        private float maxErrorRatio;
        private boolean isInput;

        public ElementExplainer(EntityComponent component, EntityComponentUsage entityComponentUsage) {
            this.component = component;
            propValueBinding = proposalFormat.createBinding(component.getId());
            explBinding = explFormat.createBinding(component.getId());
            maxErrors = entityComponentUsage.getApproximativeExplainErrorLimit();
            maxErrorRatio = entityComponentUsage.getApproximativeExplainErrorRatio();
            isInput = entityComponentUsage.isInput();
        }

        public EntityComponent getComponent() {
            return component;
        }

        public void reset() {
            explanation = null;
        }

        /**
         * Non-input components return early, leaving explanation null after reset. Otherwise the
         * input value and the expected value are compared, and when the input is present its span
         * is recorded from the element start over the input length.
         */
        public void explain(InputElementValue element, AddressProposal proposal) {
            if (!isInput) {
                return;
            }
            String inputValue = element.getValue();
            String expectedValue = ((AddressComponentValue) propValueBinding.get(proposal)).getValue();
            int[] similarity = new int[4]; // index 0 receives the edit distance of an approximate match
            String explanationType = calculateExplanation(inputValue, expectedValue, similarity);
            if (inputValue != null) {
                explanation = new AddressComponentExplanation(component, explanationType, expectedValue,
                        inputValue, element.getStart(), element.getStart() + inputValue.length(), similarity, null);
            } else {
                explanation = new AddressComponentExplanation(component, explanationType, expectedValue, null);
            }
        }

        /**
         * Both values are normalized by compareValueGenerator before the checks, so the checks run
         * on normalized text. A missing proposal value wins over a missing input, and an exact
         * match wins over any distance test.
         */
        private String calculateExplanation(String inputValue, String proposalValue, int[] similarity) {
            inputValue = compareValueGenerator.constructMatchingValue(inputValue);
            proposalValue = compareValueGenerator.constructMatchingValue(proposalValue);

            if (proposalValue == null) {
                return "not_defined";
            }
            if (inputValue == null) {
                return "missing";
            }
            if (proposalValue.equals(inputValue)) {
                return "found";
            }
            // A zero error limit turns off approximate matching, so any difference counts as
            // missing.
            if (maxErrors == 0) {
                return "missing";
            }
            int diff = StringDistanceFunctions.editDistance(inputValue, proposalValue);
            if (diff > maxErrors) {
                return "missing";
            }
            // Worked example: input abce against expected abcd gives distance 1 and ratio 1/4 =
            // 0.25, so approx with limits 2 and 0.3, but missing with ratio 0.2. An empty expected
            // value yields a float ratio of Infinity, not an exception.
            float ratio = ((float) diff) / proposalValue.length();
            if (ratio > maxErrorRatio) {
                return "missing";
            }
            // Only approx writes the distance into similarity, so the other outcomes leave the
            // array zero.
            similarity[0] = diff;
            return "approx";
        }

        public ComponentExplanationInfo[] getExplanation() {
            return new ComponentExplanationInfo[]{new ComponentExplanationInfo(explanation, explBinding)};
        }
    }

    /**
     * Explains one element against every leaf component of a union. Each leaf gives one candidate,
     * and the complex selector later chooses among them.
     */
    private class UnionElementExplainer implements IElementExplainer {
        private final boolean isInput;
        private final IElementExplainer[] explainers;
        /**
         * Candidates gathered in the current call. reset clears it. Entries are compared by
         * identity and are new objects on each call, so the set holds one entry per sub-explainer.
         */
        private final Set explanations = new HashSet();

        /**
         * Builds sub-explainers for the flattened leaves. getComponentsDeep returns only non-union
         * components, so the assertion holds for every leaf.
         */
        public UnionElementExplainer(UnionEntityComponent comp, EntityComponentUsage entityComponentUsage) {
            isInput = entityComponentUsage.isInput();
            EntityComponent[] subs = getComponentsDeep(comp.getId());
            explainers = new IElementExplainer[subs.length];
            for (int i = 0; i < subs.length; i++) {
                AssertUtil.assertTrue(!(subs[i] instanceof UnionEntityComponent),
                        "ElementExlainer must be created for ordinary component only!");
                explainers[i] = createExplainer(subs[i].getId());
            }
        }

        public void reset() {
            explanations.clear();
        }

        /**
         * A non-input union adds nothing, so getExplanation returns an empty array. The complex
         * selector then finds no candidate for that element.
         */
        public void explain(InputElementValue element, AddressProposal proposal) {
            if (!isInput) {
                return;
            }
            for (int i = 0; i < explainers.length; i++) {
                explainers[i].explain(element, proposal);
                ComponentExplanationInfo[] ary = explainers[i].getExplanation();
                for (int j = 0; j < ary.length; j++) {
                    explanations.add(ary[j]);
                }
            }
        }

        /**
         * The array order is the set's iteration order. ComplexVariantSelector sorts it before
         * use.
         */
        public ComponentExplanationInfo[] getExplanation() {
            return (ComponentExplanationInfo[]) explanations.toArray(new ComponentExplanationInfo[explanations.size()]);
        }
    }

    /**
     * Pairs an explanation with the binding it is written to. ace is null when the explainer
     * produced nothing.
     */
    private static class ComponentExplanationInfo {
        AddressComponentExplanation ace;
        IPropertyBinding explBinding;

        public ComponentExplanationInfo(AddressComponentExplanation ace, IPropertyBinding explBinding) {
            this.ace = ace;
            this.explBinding = explBinding;
        }
    }

    private interface IVariantSelector {
        public ComponentExplanationInfo[] selectBestVariant(IElementExplainer[] explainers);
    }

    /**
     * Valid only when every explainer is an ElementExplainer, since it takes entry 0 of each
     * result. createVariantSelector guarantees this.
     */
    private class SimpleComponentVariantSelector implements IVariantSelector {
        public ComponentExplanationInfo[] selectBestVariant(IElementExplainer[] explainers) {
            ComponentExplanationInfo[] variant = new ComponentExplanationInfo[explainers.length];
            for (int i = 0; i < variant.length; i++) {
                variant[i] = explainers[i].getExplanation()[0];
            }
            return variant;
        }
    }


    /**
     * Picks one candidate per element so that no component id is used twice. Candidates are tried
     * in sorted order, so the comparator order decides which candidate is preferred.
     */
    private class ComplexVariantSelector implements IVariantSelector {
        public ComponentExplanationInfo[] selectBestVariant(IElementExplainer[] explainers) {
            ComponentExplanationInfo[][] explAry = new ComponentExplanationInfo[explainers.length][];
            for (int i = 0; i < explAry.length; i++) {
                explAry[i] = explainers[i].getExplanation();
            }
            // Arrays.sort on objects is stable, so candidates that the comparator ranks equal keep
            // their set iteration order.
            for (int i = 0; i < explAry.length; i++) {
                Arrays.sort(explAry[i], WRAPPER_ACE_COMPARATOR);
            }

            String[] usedComponents = new String[explAry.length];
            ComponentExplanationInfo[] variant = new ComponentExplanationInfo[explAry.length];
            if (select(explAry, 0, usedComponents, variant, false)) {
                return variant;
            }

            // every element has to get a result, so the second pass
            // allows elements to stay unexplained

            usedComponents = new String[explAry.length];
            variant = new ComponentExplanationInfo[explAry.length];
            // With allowUnexplained the search cannot fail: each level either succeeds through a
            // candidate or falls through to the next level, and the last level returns true. This
            // pass therefore always returns a variant, with null entries for the elements it
            // skipped.
            if (select(explAry, 0, usedComponents, variant, true)) {
                return variant;
            }

            return null; // should never happen
        }

        /**
         * Recursively assigns an explanation to each element, in the order defined by the dictionary,
         * using each component at most once. Returns after the first variant that covers all elements.
         * When allowUnexplained is set, an element without a usable explanation is skipped.
         */
        private boolean select(ComponentExplanationInfo[][] explAry, int level, String[] usedComponents,
                               ComponentExplanationInfo[] variant, boolean allowUnexplained) {
            // Depth-first backtracking. usedComponents[level] holds the component taken at that
            // level and is cleared on backtrack. Example: elements 0 and 1 both match only A. The
            // first pass fails, and the second gives element 0 A and element 1 null.
            if (level >= explAry.length) {
                return true;
            }
            for (int i = 0; i < explAry[level].length; i++) {
                ComponentExplanationInfo cei = explAry[level][i];
                // A candidate whose component an earlier level has taken is skipped. Candidates
                // with a null ace never count as used.
                if (isComponentUsed(cei.ace, usedComponents)) {
                    continue;
                }
                variant[level] = cei;
                // A null-ace candidate fills the slot but reserves no component, so
                // usedComponents[level] stays null.
                if (cei.ace != null) {
                    usedComponents[level] = cei.ace.getComponent().getId();
                }
                // Deeper levels are searched with the same allowUnexplained, so any level whose
                // loop is exhausted can fall through to the skip branch.
                if (select(explAry, level + 1, usedComponents, variant, allowUnexplained)) {
                    return true;
                }
                variant[level] = null;
                usedComponents[level] = null;
            }
            // Skipping leaves variant[level] null, and evaluate turns a null entry into
            // unexplained text.
            if (allowUnexplained) {
                return select(explAry, level + 1, usedComponents, variant, true);
            } else {
                return false;
            }
        }

        /**
         * Scans all slots, including the ones below the current level. Those slots are null
         * because backtracking clears them, and equals(null) is false.
         */
        private boolean isComponentUsed(AddressComponentExplanation ace, String[] usedComponents) {
            if (ace == null) {
                return false;
            }
            for (int i = 0; i < usedComponents.length; i++) {
                if (ace.getComponent().getId().equals(usedComponents[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Sorts null entries after all others and compares non-null entries by their explanations with
     * AddressComponentExplanation.EXPL_COMPARATOR.
     */
    private static final Comparator WRAPPER_ACE_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return 1;
            }
            if (o2 == null) {
                return -1;
            }
            ComponentExplanationInfo i1 = (ComponentExplanationInfo) o1;
            ComponentExplanationInfo i2 = (ComponentExplanationInfo) o2;
            return AddressComponentExplanation.EXPL_COMPARATOR.compare(i1.ace, i2.ace);
        }
    };
}
