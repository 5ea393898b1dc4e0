// Stand-in for the maker's AI library (com.garnolor.ai): tokenising transformer.
package com.garnolor.ai.transformations.transformers;

import com.garnolor.ai.algorithms.commons.util.TokenizationComputer;
import com.garnolor.ai.transformations.AbstractPipelineDataTransformer;
import com.garnolor.ai.transformations.PipelineDataTransformerType;
import com.garnolor.ai.transformations.PipelineDataTransformerVisitor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a dictionary of the tokens (words or characters, see {@link TokenizationComputer}) seen in training,
 * numbered 1, 2, ... in the order first seen, and maps a text to the list of its token numbers. The out-of-vocabulary
 * token, when set, gets number 0 and stands for every unknown token; otherwise unknown tokens are dropped.
 */
public class Tokenizer extends AbstractPipelineDataTransformer<String, List<Integer>> {

    private TokenizationComputer tokenizationComputer;
    private final Map<String, Integer> dictionary = new LinkedHashMap<>();

    private Tokenizer() {
    }

    public Tokenizer(TokenizationComputer tokenizationComputer) {
        this.tokenizationComputer = tokenizationComputer;
    }

    @Override
    public void preprocess(String input) {
        for (String token : tokenizationComputer.tokenize(input)) {
            dictionary.putIfAbsent(token, dictionary.size() + 1);
        }
    }

    @Override
    public List<Integer> process(String input) {
        if (input == null) {
            return null;
        }
        String oov = tokenizationComputer.getOov();
        List<Integer> result = new ArrayList<>();
        for (String token : tokenizationComputer.tokenize(input)) {
            Integer index = dictionary.get(token);
            if (index != null) {
                result.add(index);
            } else if (oov != null && !oov.isEmpty()) {
                result.add(0);
            }
        }
        return result;
    }

    @Override
    public PipelineDataTransformerType getType() {
        return PipelineDataTransformerType.TOKENIZER;
    }

    @Override
    public void accept(PipelineDataTransformerVisitor visitor) {
        visitor.visit(this);
    }
}
