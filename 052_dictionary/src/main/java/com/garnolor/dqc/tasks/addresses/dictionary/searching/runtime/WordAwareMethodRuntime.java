/*
 * Finds address components in free text by tokenizing the input once and letting one WordSearcher
 * per input component scan the tokens. The constructor unwraps a delegating definition to its
 * WordAwareMethod and takes the input components from the definition, or else from the etalon
 * runtime. It skips components mapped to numbers and bundles the remaining searchers with a
 * tokenizer into a WordSearcherSet. Both examine methods go through that set, which joins each
 * searcher's results in component order.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.DelegatingSearchMethodDefinitionBase;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.WordAwareMethod;
import com.garnolor.dqc.tasks.addresses.dictionary.searching.wordDriven.WordSearcher;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizerConfig;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordAwareMethodRuntime extends SearchMethodRuntimeBase {
    private final WordSearcherSet searcher;

    public WordAwareMethodRuntime(ISearchMethodDefinition definition, IAddressEtalonRuntime etalonRuntime, ITokenizerConfig tokenizerConfig, IProcessContext ctx) {
        super(definition);
        this.searcher = createSearcher(etalonRuntime, tokenizerConfig, ctx);
    }

    private WordSearcherSet createSearcher(IAddressEtalonRuntime etalonRuntime, ITokenizerConfig tokenizerConfig, IProcessContext ctx) {
        ISearchMethodDefinition def = getDefinition();
        // Only one level of delegation is unwrapped; the inner method must itself be a
        // WordAwareMethod.
        if (def instanceof DelegatingSearchMethodDefinitionBase) {
            def = ((DelegatingSearchMethodDefinitionBase) getDefinition()).getMethod();
        }

        WordAwareMethod method = null;
        if (def instanceof WordAwareMethod) {
            method = (WordAwareMethod) def;
        } else {
            // Any other definition type is rejected here, at construction, rather than on the
            // first search.
            throw new IllegalStateException("Invalid method: " + def.getClass().getName());
        }

        List searchers = new ArrayList();

        // Input components are read from the outer, possibly delegating, definition; null means
        // all input components of the etalon runtime are used.
        EntityComponentReference ids[] = getDefinition().getInputComponents();
        if (ids == null) {
            ids = etalonRuntime.getInputAddressComponents();
        }
        // Usages are indexed by id so each searcher gets the usage for its own component; an id
        // absent from getComponents gives a null usage.
        Map compMap = new HashMap();
        final EntityComponentUsage[] comps = etalonRuntime.getComponents();
        for (int i = 0; i < comps.length; i++) {
            compMap.put(comps[i].getId(), comps[i]);
        }


        for (int i = 0; i < ids.length; i++) {
            IAddressComponentRuntime comp = etalonRuntime.getAddressComponentFactory().getComponentById(ids[i].getId());
            // Components mapped to numbers get no word searcher.
            if (comp.getComponentUsage().isMapToNumber()) {
                continue;
            }
            EntityComponentUsage ecu = (EntityComponentUsage) compMap.get(ids[i].getId());
            // The component runtime is cast to a dictionary runtime, so every non-numeric input
            // component is expected to be one.
            searchers.add(new WordSearcher((IDictionaryAddressComponentRuntime) comp, ecu, method, tokenizerConfig, ctx));
        }

        // A single tokenizer is created per runtime and shared by every examine call on it.
        return new WordSearcherSet(tokenizerConfig.createTokenizer(),
                (WordSearcher[]) searchers.toArray(new WordSearcher[searchers.size()]));
    }

    @Override
    public ValueOccurence[] examine(String value) {
        // A null input gives an empty array without tokenizing.
        if (value == null) {
            return new ValueOccurence[0];
        }

        final List matches = this.searcher.examine(value);

        return (ValueOccurence[]) matches.toArray(new ValueOccurence[matches.size()]);
    }

    @Override
    public boolean examine(List result, String value) {
        // Matches are appended to the caller's list; the result is true when any searcher found
        // something.
        List matches = this.searcher.examine(value);
        result.addAll(matches);
        return !matches.isEmpty();
    }

    /**
     * Captures the etalon runtime and tokenizer config so a factory can build a new word-aware
     * runtime for each definition.
     */
    public static class MethodCreator implements ISearchMethodCreator {
        private IAddressEtalonRuntime etalonRuntime;
        private ITokenizerConfig tokenizerConfig;

        public MethodCreator(IAddressEtalonRuntime etalonRuntime, ITokenizerConfig tokenizerConfig) {
            this.etalonRuntime = etalonRuntime;
            this.tokenizerConfig = tokenizerConfig;
        }

        @Override
        public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
            return new WordAwareMethodRuntime(definition, this.etalonRuntime, this.tokenizerConfig, ctx);
        }
    }

    /**
     * Runs every component's WordSearcher over one tokenization of the input.
     */
    public class WordSearcherSet {
        private ITokenizer tokenizer;
        private WordSearcher[] subs;


        public WordSearcherSet(ITokenizer tokenizer, WordSearcher[] subs) {
            this.tokenizer = tokenizer;
            this.subs = subs;
        }

        public List examine(String value) {
            try {
                return doExamine(value);
            } catch (IOException e) {
                // The tokenizer's IOException is rethrown as an unchecked RuntimeException so
                // examine keeps a plain List signature.
                throw new RuntimeException(e);
            }
        }

        private List doExamine(String value) throws IOException {
            final List result = new ArrayList();

            // Tokens are computed once per input and the same array goes to every searcher.
            final Token[] words = tokenizer.tokenizeToTokens(new StringAnnotatedText(value), true);
            for (int i = 0; i < subs.length; i++) {
                // Each searcher gets both the raw string and its tokens, and results are
                // concatenated in the order of the searcher array.
                result.addAll(subs[i].examine(value, words));
            }

            return result;
        }


    }


}
