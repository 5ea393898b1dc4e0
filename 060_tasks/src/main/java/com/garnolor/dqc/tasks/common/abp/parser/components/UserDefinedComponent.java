/*
 * Wraps a user-defined sequence of components so that the text they match is cleaned, verified and
 * stored in the parser result. Parsing is delegated to a ComposedComponent built over the
 * definition components, whose instance has TheInstance as parent, so the matched text returns
 * through TheInstance.accept(). There the text is prepended under the result key, and optionally
 * under a second key that holds the lookup's matched value. Bindings expose those keys to a record
 * format unless they are null or internal.
 */
package com.garnolor.dqc.tasks.common.abp.parser.components;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.cleaner.ICleanerConfig;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.LookupParsedValue;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResultBinding;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Component;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Verifier;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerificationResult;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierInstance;
import com.garnolor.dqc.tasks.common.abp.verifier.LookupVerificationResult;
import com.garnolor.dqc.tasks.common.abp.verifier.TrueVerifierInstance;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;

/**
 * User defined component - uses provided IGenericComponent to accept the token and a IVerifierConfig
 * to verify the accepted token.
 */
public class UserDefinedComponent extends MatchingComponentBase
    implements
        IGenericComponentWithResultsBindings {

    /**
     * Null when parsed values are not bound to a record field; getResultKey and isTrashable both
     * depend on it.
     */
    private String storeInto = null;
    private String storeValidateInto = null;
    private Scorer scorer;
    private ICleanerConfig cleanerConfig;
    private final IGenericComponent[] components;
    private final ComposedComponent delegateComposedComponent;

    /**
     * @param id Component id.
     * @param componentConfig Component configuration.
     * @param cleanerConfig Optional cleaner configuration.
     * @param components Components parsed from the definition.
     */
    public UserDefinedComponent(
            final String id,
            final Component componentConfig,
            final ICleanerConfig cleanerConfig,
            final IGenericComponent[] components) {
        super(id, id);
        this.components = components;
        this.storeInto = componentConfig.getStoreParsedInto();
        this.storeValidateInto = componentConfig.getStoreValidatedInto();
        this.scorer = componentConfig.getScorer();
        // Sets the inherited verifierConfig, which is null when the configuration has no verifier.
        this.verifierConfig = createVerifier(componentConfig.getVerifier());
        this.cleanerConfig = cleanerConfig;
        this.delegateComposedComponent = new ComposedComponent(this, components);
    }


    private IVerifierConfig createVerifier(Verifier verifierConfig) {
        return VerifierFactory.INSTANCE.createVerifier(verifierConfig);
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance parent, IProcessContext ctx) {
        // Pushes this component's verifier config and match requirement into each self-verifying
        // part before an instance is built. UserDefinedComponentInfo gives every created component
        // its own copies of those parts, so these settings stay per component.
        for (int i = 0; i < this.components.length; i++) {
            if (this.components[i] instanceof SelfVerifyingComponent) {
                SelfVerifyingComponent realComponent = (SelfVerifyingComponent) this.components[i];
                // self-verifying parts share this component's verifier and match requirement
                realComponent.setVerifierConfig(this.getVerifierConfig());
                realComponent.setMatchRequired(new Boolean(this.isMatchRequired()));
            }
        }

        return new TheInstance(ctx);
    }

    @Override
    public String getResultKey() {
        // Falls back to the inherited resultKey when no storeInto key is configured.
        if (storeInto == null) {
            return this.resultKey;
        }
        return storeInto;
    }

    private class TheInstance implements IGenericComponentInstance {

        /**
         * These are the defaults kept when no verifier config or cleaner config is given.
         */
        private IVerifierInstance verifier = new TrueVerifierInstance();
        private IStringTranslator cleanerInstance = IStringTranslator.NOTRANSLATE;
        private final IGenericComponentInstance delegateComponentInstance;
        private final boolean storingValidateInto;

        public TheInstance(IProcessContext ctx) {
            // Passing this as the parent routes the composed match back into accept() below.
            this.delegateComponentInstance = delegateComposedComponent.createInstance(this, ctx);
            if (verifierConfig != null) {
                verifier = verifierConfig.createInstance(ctx);
            }
            if (cleanerConfig != null) {
                cleanerInstance = cleanerConfig.createInstance();
            }
            // Computed once per instance: true only for a non-null key without the internal
            // prefix.
            this.storingValidateInto = storeInto(storeValidateInto);
        }

        @Override
        public boolean parse(IParserContext ctx) {
            return this.delegateComponentInstance.parse(ctx);
        }

        @Override
        public boolean accept(String result, IParserContext ctx) {
            ParserResult pr = ctx.getResult();

            // Cleaning comes before verification, so the verifier and both stored values see the
            // cleaned text.
            result = cleanerInstance.translate(result).result;

            IVerificationResult vr = verifier.verifyWithResult(result);
            // A null result means the verifier found no match. If matching is required, the whole
            // parse is rejected; otherwise the value is still kept and a score of 1 is appended
            // under the result key.
            if (vr == null) {
                if (isMatchRequired()) {
                    return false;
                }
                pr.appendScore(getResultKey(), 1);
            } else {
                if (storingValidateInto) {
                    // This stored value reports the verifier's matched value instead of the
                    // cleaned text, so vr must be a LookupVerificationResult here.
                    LookupParsedValue spv = new LookupParsedValue(storeValidateInto, result, vr) {
                        @Override
                        public String getValue() {
                            return ((LookupVerificationResult) verifResult).getMatchedValue();
                        }
                    };
                    pr.prependResult(storeValidateInto, spv);
                }
            }
            // Stored in every accepted case, with vr null when the match was optional and failed.
            LookupParsedValue pv = new LookupParsedValue(getResultKey(), result, vr);
            pr.prependResult(getResultKey(), pv);

            return true;
        }
    }

    @Override
    public boolean isTrashable() {
        // Only components without a bound key may have their text discarded as trash.
        return storeInto == null;
    }

    @Override
    public void accept(IGenericComponent.IGenericComponentVisitor visitor) {
        // Visits this component first, then everything inside the composed delegate.
        visitor.visit(this);
        delegateComposedComponent.accept(visitor);
    }

    @Override
    public ParserResultBinding getResultBinding(IRecordFormat rfmt) {
        return getResultBindingPrivate(storeInto, rfmt);
    }

    @Override
    public ParserResultBinding getValidateResultBinding(IRecordFormat rfmt) {
        return getResultBindingPrivate(storeValidateInto, rfmt);
    }

    private ParserResultBinding getResultBindingPrivate(String storeIntoLocal, IRecordFormat rfmt) {
        // A key that is null or starts with the internal prefix gives null, so no binding is made.
        // Any other key, for example "street", binds under that name with this component's scorer.
        if (storeInto(storeIntoLocal)) {
            return new ParserResultBinding(storeIntoLocal, storeIntoLocal, rfmt, scorer);
        }
        return null;
    }

    private boolean storeInto(String storeIntoLocal) {
        if (storeIntoLocal == null) {
            return false;
        }
        if (storeIntoLocal.startsWith(UserDefinedComponentInfo.RESULT_KEY_PREFIX_INTERNAL)) {
            return false;
        }
        return true;
    }
}
