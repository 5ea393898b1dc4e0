// Stand-in for the maker's AI library (com.garnolor.ai): visitor over the pipeline transformers.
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

/**
 * One visit per transformer class.
 */
public interface PipelineDataTransformerVisitor {

    <I> void visit(OneHotEncoder<I> toVisit);

    <I extends Number> void visit(MinMaxScaler<I> toVisit);

    <I extends Number> void visit(StandardNormalizer<I> toVisit);

    <T extends Number> void visit(MeanImputer<T> toVisit);

    <T> void visit(ValueImputer<T> toVisit);

    void visit(Tokenizer toVisit);

    <I> void visit(ListPadder<I> toVisit);

    <I> void visit(ListReverser<I> toVisit);

    void visit(UnicodeDecoder toVisit);

    void visit(LowerCaseConverter toVisit);

    void visit(StringReverser toVisit);

    void visit(StringTrimmer toVisit);

    void visit(StringUnicodeTokenizer toVisit);

    void visit(StringNonPrintCharRemover toVisit);

    void visit(StringPadder toVisit);

    void visit(StringToListTransformer toVisit);

    void visit(MultiplicatingTransformer toVisit);
}
