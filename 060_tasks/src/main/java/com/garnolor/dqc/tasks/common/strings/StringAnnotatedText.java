/*
 * Identity annotation for a plain string: the value is its own source, each position maps to
 * itself, and the shrink flags are ignored. Slices use AnnotatedSubstringText, which adds its
 * offset before calling back here.
 */
package com.garnolor.dqc.tasks.common.strings;

/**
 * Implementation of {@link IAnnotatedText} for a simple string object without source value.
 */
public class StringAnnotatedText implements IAnnotatedText {

    private final String value;

    public StringAnnotatedText(String value) {
        this.value = value;
    }

    @Override
    public int getSourcePositionBegin(int pos) {
        return pos;
    }

    @Override
    public int getSourcePositionEnd(int pos) {
        return pos;
    }

    @Override
    public String getSourceValue(int begin, int end) {
        // begin and end must lie within the value, or substring throws
        // StringIndexOutOfBoundsException.
        return getSourceValue().substring(begin, end);
    }

    @Override
    public String getSourceValue(int begin, int end, boolean leftShrinked, boolean rightShrinked) {
        return getSourceValue(begin, end);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getSourceValue() {
        return value;
    }

    @Override
    public IAnnotatedText createSubstring(int begin, int end) {
        String substr = value.substring(begin, end);
        return new AnnotatedSubstringText(this, substr, begin);
    }


}
