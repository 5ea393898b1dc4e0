/*
 * A slice of an annotated text: it keeps its own value and an offset into its parent, and maps
 * every position and source range back through the parent after adding the offset. Slices of
 * slices form a chain, so a lookup passes through each parent up to the root text.
 */
package com.garnolor.dqc.tasks.common.strings;

/**
 * Substring view of {@link IAnnotatedText}.
 */
public class AnnotatedSubstringText implements IAnnotatedText {
    
    private final IAnnotatedText parent;
    private final String value;
    private final int offset;

    public AnnotatedSubstringText(IAnnotatedText parent, String value, int offset) {
        this.parent = parent;
        this.value = value;
        this.offset = offset;
    }
    
    @Override
    public IAnnotatedText createSubstring(int begin, int end) {
        String substr = value.substring(begin, end);
        // The offset is relative to this slice. Example: slicing [2,5) of a slice at offset 3 maps
        // the new position 0 to this slice's position 2, and so to parent position 5.
        return new AnnotatedSubstringText(this, substr, begin);
    }
    
    @Override
    public int getSourcePositionBegin(int pos) {
        return parent.getSourcePositionBegin(offset + pos);
    }

    @Override
    public int getSourcePositionEnd(int pos) {
        return parent.getSourcePositionEnd(offset + pos);
    }

    @Override
    public String getSourceValue(int begin, int end) {
        return parent.getSourceValue(offset + begin, offset + end);
    }
    
    @Override
    public String getSourceValue() {
        // Returns only the source covered by this slice, not the root's whole source string.
        return parent.getSourceValue(offset, offset + value.length());
    }
    
    @Override
    public String getSourceValue(int begin, int end, boolean leftShrinked, boolean rightShrinked) {
        return parent.getSourceValue(offset + begin, offset + end, leftShrinked, rightShrinked);
    }

    @Override
    public String getValue() {
        return value;
    }

}
