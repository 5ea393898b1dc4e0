/*
 * Configures the step that builds a representative record per group from rules of attribute sets.
 * Beside the main flow it offers an extra output named merged whose record format is rebuilt from
 * the rules whenever the inner input format changes or properties are edited, and listeners of
 * that output are told of each rebuild. Four extra compilers cover constant, instance,
 * representative and selection expressions, chosen by property path. The runtime receives the
 * current merged format and the receiver connected to the merged output.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.NamedDotSource;
import com.garnolor.dqc.model.elements.data.RecordFormatProviderHelper;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.expressions.AggregatingExpressionCompiler;
import com.garnolor.dqc.tasks.identify.bob.AttributeSetCfg;
import com.garnolor.dqc.tasks.identify.bob.FrequencyAggregateFunction;
import com.garnolor.dqc.tasks.identify.bob.Rule;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.common.IOperationSequenceEntry;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.runtime.OperationContext;
import com.garnolor.dqc.unify.runtime.RepresentativeCreatorOperationRuntime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RepresentativeCreatorOperation extends AbstractGroupOperation {
    private final static String MERGED_EPNAME = "merged";
    private final static IGeneralAggregateFunction FREQ_AFUNC = new FrequencyAggregateFunction();
    private String defaultLocale;
    private Rule[] rules = new Rule[0];
    /**
     * Acts both as the format provider for the merged output and as a listener on the inner input
     * format.
     */
    private final MergeFormatUpdater mergeFormatUpdater = new MergeFormatUpdater();
    private final IExpressionCompiler constCompiler;
    private final IExpressionCompiler instCompiler;
    private final IExpressionCompiler reprCompiler;
    private final IExpressionCompiler seleCompiler;
    private final Map<String, IRecordFormatProvider> additionalOutputs = new HashMap<String, IRecordFormatProvider>();

    public RepresentativeCreatorOperation() {
        // The merged output is registered under its fixed name once, so additionalOutputs hands
        // out the same map with this single entry.
        additionalOutputs.put(MERGED_EPNAME, mergeFormatUpdater);
        IDotSourceProvider dsp = new DotSourceProvider(new IDotSource[]{innerDs});
        constCompiler = new ExpressionCompiler(DotSourceProvider.EMPTY);
        // Instance expressions use the inner source in the first provider and see the same inner
        // source under the names best and this in the second.
        instCompiler = new AggregatingExpressionCompiler(dsp, new DotSourceProvider(new IDotSource[]{new NamedDotSource("best", innerDs), new NamedDotSource("this", innerDs)}));
        // Representative and selection expressions use the inner source in both providers; they
        // differ only in the frequency function registered on the selection compiler.
        reprCompiler = new AggregatingExpressionCompiler(dsp, dsp);
        seleCompiler = new AggregatingExpressionCompiler(dsp, dsp);
        seleCompiler.registerAggregateFunction(FREQ_AFUNC);
    }

    @Override
    public void connect(IOperationSequenceEntry previous, IRecordFormatProvider outerRfp, IRecordFormatProvider innerRfp) {
        super.connect(previous, outerRfp, innerRfp);
        // From here on each change of the inner format triggers a rebuild of the merged format;
        // innerRfp must not be null here.
        innerRfp.addRecordFormatListener(mergeFormatUpdater);
    }

    @Override
    public void disconnect(IRecordFormatProvider outerRfp, IRecordFormatProvider innerRfp) {
        // The listener must be removed from the same provider it was added to in connect,
        // otherwise that provider keeps rebuilding this operation's merged format.
        innerRfp.removeRecordFormatListener(mergeFormatUpdater);
        super.disconnect(outerRfp, innerRfp);
    }

    @Override
    public void onPropertiesChanged() {
        // Edited rules can change the merged columns, so the format is rebuilt and listeners
        // notified.
        mergeFormatUpdater.refresh();
    }

    @Override
    public void validate(ProcessingMode mode, IValidationContext ctx, PathContext path) {
        PathContext rpath = path.addProperty("rules");
        for (int i = 0; i < rules.length; i++) {
            // Each rule is checked against the outer input format and the last merged format;
            // before the first rebuild that merged format is still null.
            rules[i].validate(ctx, rpath.addIndex(i), outerDs.getRecordFormat(), mergeFormatUpdater.mergeFmt);
        }
    }

    @Override
    public Map<String, IRecordFormatProvider> additionalOutputs() {
        return additionalOutputs;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        // Paths are tested in order, and any path matching none of these four falls back to the
        // outer compiler, not the inner one used by the base class.
        if (StepConfigUtil.propertyPathMatches("/rules/attributeSets/instanceAttributes/expression", path)) {
            return instCompiler;
        } else if (StepConfigUtil.propertyPathMatches("/rules/attributeSets/representativeAttributes/expression", path)) {
            return reprCompiler;
        } else if (StepConfigUtil.propertyPathMatches("/rules/attributeSets/representativeAttributes/resultIfNotFound", path)) {
            // The fallback value for a missing representative attribute is compiled with no
            // columns visible, so it cannot refer to input data.
            return constCompiler;
        } else if (StepConfigUtil.propertyPathMatches("/rules/attributeSets/selectionRules/expression", path)) {
            return seleCompiler;
        } else {
            return outerCompiler;
        }
    }

    @Override
    public IOperationRuntime createRuntime(int operationId,
                                           OperationContext context, Map<String, IRecordReceiver> output) throws IOException {
        // Map.get yields null when no receiver is registered under merged, and that null is passed
        // through to the runtime.
        return new RepresentativeCreatorOperationRuntime(operationId, this, context, getGroupingLevel(), mergeFormatUpdater.mergeFmt, output.get(MERGED_EPNAME));
    }

    /**
     * Builds a fresh format on each call: every rule adds its columns in rule order, then the
     * format is locked; with no rules the result is an empty locked format.
     */
    private IRecordFormat createMergeFormat() {
        StandardRecordFormat format = new StandardRecordFormat();
        for (Rule rule : rules) {
            rule.populateMergedFmt((IUpdateableRowFormat) format);
        }
        ((IUpdateableRowFormat) format).lock();
        return format;
    }

    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(String defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    @PropertyTab("propertyTab.bob_rules")
    @Expanded
    public Rule[] getRules() {
        return rules;
    }

    public void setRules(Rule[] rules) {
        this.rules = (rules == null ? new Rule[0] : rules);
    }

    /**
     * A rule holding an optional boolean when condition and a required array of attribute sets;
     * its methods forward format population and validation to each attribute set in order.
     */
    public static class RuleConfig {
        private ExpressionWrapper when;
        private AttributeSetCfg[] attributeSets = new AttributeSetCfg[0];

        void populateMergedFormat(IUpdateableRowFormat urf) {
            for (AttributeSetCfg as : attributeSets) {
                as.populateOutFmt(urf);
            }
        }

        /**
         * The outer record format is read from the given source at call time and handed to every
         * attribute set with an index-based path.
         */
        void validate(IValidationContext ctx, PathContext path, IDotSource outerDs, IRecordFormat mergeFmt) {
            PathContext apath = path.addProperty("attributeSets");
            for (int i = 0; i < attributeSets.length; i++) {
                attributeSets[i].validate(ctx, apath.addIndex(i), outerDs.getRecordFormat(), mergeFmt);
            }
        }

        @Expression(returnType = DataTypeEnum.BOOLEAN)
        public ExpressionWrapper getWhen() {
            return when;
        }

        public void setWhen(ExpressionWrapper when) {
            this.when = when;
        }

        @Expanded
        @Required
        public AttributeSetCfg[] getAttributeSets() {
            return attributeSets;
        }

        public void setAttributeSets(AttributeSetCfg[] attributeSets) {
            this.attributeSets = (attributeSets == null ? new AttributeSetCfg[0] : attributeSets);
        }
    }

    private class MergeFormatUpdater implements IRecordFormatProvider, IRecordFormatListener {
        private final RecordFormatProviderHelper rfph = new RecordFormatProviderHelper();
        /**
         * Null until the first refresh; each refresh replaces it with a new object rather than
         * changing it.
         */
        private IRecordFormat mergeFmt;

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            refresh();
        }

        @Override
        public void addRecordFormatListener(IRecordFormatListener listener) {
            rfph.addRecordFormatListener(listener);
        }

        @Override
        public IRecordFormat getRecordFormat() {
            return mergeFmt;
        }

        @Override
        public void removeRecordFormatListener(IRecordFormatListener listener) {
            rfph.removeRecordFormatListener(listener);
        }

        /**
         * The old format is kept so listeners get both the previous and the new one; the first
         * event therefore reports null as the old format.
         */
        private void refresh() {
            IRecordFormat old = mergeFmt;
            mergeFmt = createMergeFormat();
            rfph.fireRecordFormatChanged(old, mergeFmt);
        }
    }
}
