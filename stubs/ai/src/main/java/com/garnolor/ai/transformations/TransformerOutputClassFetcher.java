// Stand-in for the maker's AI library (com.garnolor.ai): the output class of a transformer.
package com.garnolor.ai.transformations;

import com.garnolor.ai.transformations.transformers.ListPadder;
import com.garnolor.ai.transformations.transformers.ListReverser;
import com.garnolor.ai.transformations.transformers.LowerCaseConverter;
import com.garnolor.ai.transformations.transformers.MeanImputer;
import com.garnolor.ai.transformations.transformers.MinMaxScaler;
import com.garnolor.ai.transformations.transformers.MultiplicatingTransformer;
import com.garnolor.ai.transformations.transformers.OneHotEncoder;
import com.garnolor.ai.transformations.transformers.StandardNormalizer;
import com.garnolor.ai.transformations.transformers.StringNonPrintCharRemover;
import com.garnolor.ai.transformations.transformers.StringPadder;
import com.garnolor.ai.transformations.transformers.StringReverser;
import com.garnolor.ai.transformations.transformers.StringToListTransformer;
import com.garnolor.ai.transformations.transformers.StringTrimmer;
import com.garnolor.ai.transformations.transformers.StringUnicodeTokenizer;
import com.garnolor.ai.transformations.transformers.Tokenizer;
import com.garnolor.ai.transformations.transformers.UnicodeDecoder;
import com.garnolor.ai.transformations.transformers.ValueImputer;

import java.math.BigDecimal;

/**
 * Class of a transformer's output for an input class; for transformers that output a list, the class of its
 * elements.
 */
public final class TransformerOutputClassFetcher {

    private TransformerOutputClassFetcher() {
    }

    public static Class<?> getOutputClass(PipelineDataTransformer<?, ?> transformer, Class<?> inputClass) {
        OutputClassVisitor visitor = new OutputClassVisitor(inputClass);
        transformer.accept(visitor);
        return visitor.outputClass;
    }

    private static class OutputClassVisitor implements PipelineDataTransformerVisitor {

        private final Class<?> inputClass;
        private Class<?> outputClass;

        OutputClassVisitor(Class<?> inputClass) {
            this.inputClass = inputClass;
        }

        @Override
        public <I> void visit(OneHotEncoder<I> toVisit) {
            outputClass = Integer.class;
        }

        @Override
        public <I extends Number> void visit(MinMaxScaler<I> toVisit) {
            outputClass = BigDecimal.class;
        }

        @Override
        public <I extends Number> void visit(StandardNormalizer<I> toVisit) {
            outputClass = BigDecimal.class;
        }

        @Override
        public <T extends Number> void visit(MeanImputer<T> toVisit) {
            outputClass = inputClass;
        }

        @Override
        public <T> void visit(ValueImputer<T> toVisit) {
            outputClass = inputClass;
        }

        @Override
        public void visit(Tokenizer toVisit) {
            outputClass = Integer.class;
        }

        @Override
        public <I> void visit(ListPadder<I> toVisit) {
            outputClass = inputClass;
        }

        @Override
        public <I> void visit(ListReverser<I> toVisit) {
            outputClass = inputClass;
        }

        @Override
        public void visit(UnicodeDecoder toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(LowerCaseConverter toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(StringReverser toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(StringTrimmer toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(StringUnicodeTokenizer toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(StringNonPrintCharRemover toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(StringPadder toVisit) {
            outputClass = String.class;
        }

        @Override
        public void visit(StringToListTransformer toVisit) {
            outputClass = inputClass;
        }

        @Override
        public void visit(MultiplicatingTransformer toVisit) {
            outputClass = toVisit.getTransformers().isEmpty()
                    ? inputClass : getOutputClass(toVisit.getTransformers().get(0), inputClass);
        }
    }
}
