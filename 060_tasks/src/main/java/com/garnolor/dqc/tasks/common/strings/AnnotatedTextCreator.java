/*
 * Collects the characters that a filter chain emits, with the source position each came from, into
 * the normalized text. It also records a begin and an end source index for every output position.
 * Call start to reset, then submit once per output character and finish once; createText then
 * builds an immutable AnnotatedText. After finish the arrays hold one more entry than the text has
 * characters, so positions 0 to length can be looked up.
 */
package com.garnolor.dqc.tasks.common.strings;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * Creator of annotated text objects.
 *
 */
public class AnnotatedTextCreator implements ICharacterSequenceReceiver {

    
    /**
     * Starting at -1 makes a first character at position 0 count as consecutive.
     */
    private int lastSourcePos = -1;

    private final List<Integer> ttb = new ArrayList<>();
    private final List<Integer> tte = new ArrayList<>();
    
    private String sourceValue;
    
    private final FastStringBuffer buffer = new FastStringBuffer();

    public AnnotatedTextCreator(String sourceValue) {
        this.sourceValue = sourceValue;
    }

    @Override
    public void start() {
        lastSourcePos = -1;
        ttb.clear();
        tte.clear();
        buffer.setLength(0);
    }

    @Override
    public void submit(char ch, int position) {
        buffer.append(ch);
        // Positions must not go backwards. Trace for source "a  b" squeezed to "a b": 'a'@0 and '
        // '@1 are consecutive and get (0,0) and (1,1); 'b'@3 follows a gap and gets begin 3, end
        // 2, the end pointing just past the previous source character.
        if (lastSourcePos + 1 < position) {
            // tokenize if the current character doesn't follow previous one
            ttb.add(position);
            tte.add(lastSourcePos + 1);
        } else if (lastSourcePos == position) {
            // one source character produced more than one output character
            ttb.add(position);
            tte.add(position);
        } else if (lastSourcePos + 1 == position) {
            // consecutive characters -- continue in the same token
            ttb.add(position);
            tte.add(position);
        }
        lastSourcePos = position;
    }

    @Override
    public void finish(int position) {
        // The closing entry describes position == length; its end is one past the last submitted
        // source position.
        ttb.add(position);
        tte.add(lastSourcePos + 1);
    }
    
    /**
     * Builds new arrays, so a later start on this creator does not change texts already returned.
     */
    public IAnnotatedText createText() {
        int[] ttba = new int[ttb.size()];
        for (int i=0; i<ttba.length; i++) {
            ttba[i] = ttb.get(i);
        }
        int[] ttea = new int[tte.size()];
        for (int i=0; i<ttea.length; i++) {
            ttea[i] = tte.get(i);
        }
        return new AnnotatedText(sourceValue, buffer.toString(), ttba, ttea);
    }

    protected static class AnnotatedText implements IAnnotatedText {

        private final String sourceValue;
        private final String value;
        private final int[] ttb;
        private final int[] tte;


        public AnnotatedText(String sourceValue, String value, int[] ttb, int[] tte) {
            this.sourceValue = sourceValue;
            this.value = value;
            this.ttb = ttb;
            this.tte = tte;
        }

        @Override
        public int getSourcePositionBegin(int pos) {
            // pos may equal the text length to reach the closing entry written by finish.
            AssertUtil.assertTrue(pos >= 0 && pos <= value.length(), "Out of bounds for the value.");
            return ttb[pos];
        }

        @Override
        public int getSourcePositionEnd(int pos) {
            AssertUtil.assertTrue(pos >= 0 && pos <= value.length(), "Out of bounds for the value.");
            return tte[pos];
        }
        
        @Override
        public String getSourceValue(int begin, int end) {
            return getSourceValue(begin, end, false, false);
        }
        
        @Override
        public String getSourceValue(int begin, int end, boolean leftShrinked, boolean rightShrinked) {
            int srcBegin, srcEnd;
            // Continuing the "a  b" example: range [0,3) gives source [0,4), the whole input. The
            // empty range [2,2) with shrinking gives source [tte[2], ttb[2]) = [2,3), the
            // whitespace dropped between the tokens.
            if (begin != end) {
                if (leftShrinked) {
                    srcBegin = getSourcePositionEnd(begin);
                } else {
                    srcBegin = getSourcePositionBegin(begin);
                }
                if (rightShrinked) {
                    srcEnd = getSourcePositionBegin(end);
                } else {
                    srcEnd = getSourcePositionEnd(end);
                }
            } else {
                if (leftShrinked || rightShrinked) {
                    srcBegin = getSourcePositionEnd(begin);
                    srcEnd = getSourcePositionBegin(end);
                } else {
                    srcBegin = getSourcePositionBegin(begin);
                    srcEnd = getSourcePositionEnd(end);
                }
            }
            // Shrinking can leave begin past end; that yields an empty string instead of an
            // exception from substring.
            if (srcBegin > srcEnd) {
                return "";
            }
            return sourceValue.substring(srcBegin, srcEnd);
        }

        @Override
        public String getValue() {
            return value;
        }
        
        @Override
        public IAnnotatedText createSubstring(int begin, int end) {
            String substr = value.substring(begin, end);
            return new AnnotatedSubstringText(this, substr, begin);
        }
        
        @Override
        public String getSourceValue() {
            // Returns the whole source, unlike a substring view, which returns only its own part.
            return sourceValue;
        }
    }

}
