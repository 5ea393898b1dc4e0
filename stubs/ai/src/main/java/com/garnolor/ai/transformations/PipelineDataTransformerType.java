// Stand-in for the maker's AI library (com.garnolor.ai): the kinds of pipeline transformers.
package com.garnolor.ai.transformations;

/**
 * Kind of a {@link PipelineDataTransformer}, with its display name.
 */
public enum PipelineDataTransformerType {
    MEAN_IMPUTER("Mean imputer"),
    VALUE_IMPUTER("Value imputer"),
    MIN_MAX_SCALER("Min-max scaler"),
    STANDARD_NORMALIZER("Standard normalizer"),
    ONE_HOT_ENCODER("One-hot encoder"),
    TOKENIZER("Tokenizer"),
    LIST_PADDER("List padder"),
    LIST_REVERSER("List reverser"),
    UNICODE_DECODER("Unicode decoder"),
    LOWER_CASE_CONVERTER("Lower case converter"),
    STRING_REVERSER("String reverser"),
    STRING_TRIMMER("String trimmer"),
    STRING_UNICODE_TOKENIZER("String unicode tokenizer"),
    STRING_NON_PRINT_CHAR_REMOVER("Non-printable character remover"),
    STRING_PADDER("String padder"),
    STRING_TO_LIST("String to list");

    private final String transformationName;

    PipelineDataTransformerType(String transformationName) {
        this.transformationName = transformationName;
    }

    public String getTransformationName() {
        return transformationName;
    }
}
