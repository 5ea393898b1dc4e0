/*
 * Describes string columns by the shapes of their values and reports those shapes when only a few
 * distinct ones occur. getPattern reduces each value to a shape string. The shape is grouped under
 * a key in which single digits and single letters are widened, then counted, and shapes sharing a
 * key are merged by generalizePattern. Once more than patternCountLimit keys appear, the analysis
 * is marked omitted and gives no result. writeTo and appendFrom merge partial states, replaying
 * shapes through the same key and generalize steps.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.profiling.result.DomainResultItem;
import com.garnolor.profiling.results.bean.DomainItemBean;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PatternAnalysis extends DomainAnalysisConfigBase {
    /**
     * Default limit of 10 distinct keys.
     */
    private int patternCountLimit = 10;

    public PatternAnalysis() {
        super("pattern");
    }

    @Required
    public int getPatternCountLimit() {
        return patternCountLimit;
    }

    public void setPatternCountLimit(int maxPatterns) {
        this.patternCountLimit = maxPatterns;
    }

    @Override
    public IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx) {
        if (type.isString()) {
            return new TheRuntime(this, type);
        }
        return null;
    }

    private static class TheRuntime extends DomainAnalysisBase {
        /**
         * Shape codes for a single digit, a digit run, a single letter, a letter run, and a
         * character that is neither defined nor printable.
         */
        private static final char PC_DIG = 'D';
        private static final char PC_NUM = 'N';
        private static final char PC_LTR = 'L';
        private static final char PC_WRD = 'W';
        private static final char PC_UND = 'U';
        
        private static final int TYPE_WHITE=0,TYPE_DIGIT=1,TYPE_LETTER=2,TYPE_OTHER=3,TYPE_UNDEF=4;
        
        private final int maxPatterns;
        /**
         * Keyed by the output of makeKey; each counter holds the most general shape seen for its
         * key.
         */
        private final Map<String,PatCounter> patterns=new HashMap<String,TheRuntime.PatCounter>();
        private boolean omit=false;
        
        protected TheRuntime(PatternAnalysis cfg, RuntimeDataType typ) {
            super(cfg,typ);
            this.maxPatterns=cfg.getPatternCountLimit();
        }
        @Override
        public void processValue(Object value, long index, long count) {
            if(omit){
                return;
            }
            String pat = getPattern((String)value);
            String key=makeKey(pat);
            PatCounter cnt=patterns.get(key);
            if(cnt==null){
                // With a limit of 10, the eleventh distinct key stops all further counting, and
                // the result becomes null.
                if(patterns.size()>=maxPatterns){
                    omit=true;
                    return;
                }
                cnt = new PatCounter(pat);
                patterns.put(key, cnt);
            } else if(!cnt.pattern.equals(pat)){
                cnt.pattern=generalizePattern(cnt.pattern,pat);
            }
            cnt.inc(count);
        }
        private static String makeKey(String p) {
            // single digits and letters share a key with numbers and words
            char[] cs = p.toCharArray();
            // The letters D and L can only be shape codes, because letters in a value always
            // become L or W. Example: L-D and W-N both give the key W-N.
            boolean any = false;
            for (int i = 0; i < cs.length; i++) {
                char c = cs[i];
                if(c=='D') {
                  cs[i]='N';
                  any=true;
                } else if (c == 'L') {
                    cs[i] = 'W';
                    any = true;
                }
            }
            return any ? new String(cs) : p;
        }
        /**
         * Where the two shapes differ, it widens D to N and L to W, and N and W never narrow back.
         * Example: stored L-D merged with W-D becomes W-D.
         */
        private static String generalizePattern(String p, String p2) {
            char[] cs=p.toCharArray();
            boolean any=false;
            for(int i=0;i<cs.length;i++){
                char c=cs[i], c2=p2.charAt(i);
                if(c!=c2 && (c==PC_DIG || c==PC_LTR)){
                    cs[i]=c2;
                    any=true;
                }
            }
            return any ? new String(cs) : p;
        }
        /**
         * Splits the string into runs of one character class and emits one token per run. Example:
         * AB-12 x gives W-N L, where AB is a letter run, the dash is copied as is, 12 is a digit
         * run, then one space, and x is a single letter.
         */
        private static String getPattern(String s) {
            FastStringBuffer tokens = new FastStringBuffer();
            // An empty value has an empty shape.
            if (s.length() == 0) {
                return tokens.toString();
            }
            int p = 0;
            int type = -1;

            // The loop runs one step past the end with type -1, so the last run is flushed before
            // the break.
            for (int i = 0; ; i++) {
                int t = i < s.length() ? getType(s.charAt(i)) : -1;
                if (t != type) {
                    // The first character only sets the run type, and p stays 0 as the start of
                    // that run.
                    if (i==0) {
                        type = t;
                        continue;
                    }            
                    switch (type) {
                        case TYPE_DIGIT: {
                            // The run length is i - p: more than one digit gives N, and one digit
                            // gives D.
                            tokens.append(i > p + 1 ? PC_NUM : PC_DIG);
                            break;
                            }
                        case TYPE_LETTER: {
                            tokens.append(i > p + 1 ? PC_WRD : PC_LTR);
                            break;
                        }
                        case TYPE_WHITE: {
                            // Any run of whitespace collapses to a single space.
                            tokens.append(' ');
                            break;
                        }
                        case TYPE_OTHER: {
                            // Punctuation and symbols are copied literally, which keeps separators
                            // visible in the shape.
                            tokens.append(s.substring(p, i));
                            break;
                        }
                        case TYPE_UNDEF: {
                            tokens.append(PC_UND);
                        }
                        default:
                    }
                    if (t < 0) {
                        break;
                    }
                    type = t;
                    p = i;
                }
            }
            return tokens.toString();
        }
        private static int getType(char c) {
            if (Character.isDigit(c)) {
                return TYPE_DIGIT;
            }
            if (Character.isLetter(c)) {
                return TYPE_LETTER;
            }
            if (Character.isWhitespace(c)) {
                return TYPE_WHITE;
            }
            // Digits, letters and whitespace are tested first; anything left is other if it is
            // defined and not a control character, and undefined otherwise.
            if (Character.isDefined(c) && !Character.isISOControl(c)) {
                return TYPE_OTHER;
            }
            return TYPE_UNDEF;
        }

        private static class PatCounter extends Counter {
            private String pattern;

            private PatCounter(String pattern) {
                this.pattern = pattern;
            }
        }
        @Override
        public void reset() {
            super.reset();
            omit=false;
            patterns.clear();
        }
        @Override
        public void writeTo(OutputStream out) throws IOException {
            // Byte 1 means omitted. Byte 0 is followed by shape and counter pairs, ended by a null
            // string.
            if(omit){
                out.write(1);
            } else {
                out.write(0);
                for (Iterator<PatCounter> it = patterns.values().iterator(); it.hasNext();) {
                    PatCounter c = it.next();
                    Serialize.serializeString(c.pattern, out);
                    c.writeTo(out);
                }
                Serialize.serializeString(null, out);
            }
        }
        @Override
        public void appendFrom(InputStream inp) throws IOException {
            int om=inp.read();
            if(om==1){
                omit=true;
            } else if(om==0){
                String pat;
                while((pat=Serialize.deserializeString(inp))!=null){
                    String key=makeKey(pat);
                    PatCounter cnt=patterns.get(key);
                    if(cnt==null){
                        cnt=new PatCounter(pat);
                        // Past the limit the new key is not stored, and omit is set, so getResult
                        // returns null although reading goes on.
                        if(patterns.size()<maxPatterns){
                            patterns.put(key,cnt);
                        } else {
                            omit=true;
                        }
                    } else if(!cnt.pattern.equals(pat)){
                        cnt.pattern=generalizePattern(cnt.pattern, pat);
                    }
                    // always read the counter so the input stays in sync
                    cnt.appendFrom(inp);
                }
            } else {
                throw new EOFException("unexpected input byte or EOF");
            }
        }
        @Override
        public DomainResultItem getResult() {
            // An omitted or empty analysis reports nothing.
            if(omit || patterns.size()==0){
                return null;
            }
            DomainItemBean.ExampleBean[] exs = new DomainItemBean.ExampleBean[patterns.size()];
            int p = 0;
            boolean simple=true;
            for (Iterator<PatCounter> it = patterns.values().iterator(); it.hasNext();) {
                PatCounter cnt = it.next();
                if (cnt.pattern.length() > 1) {
                    simple = false;
                }
                // Each bean gets the shape along with its counter's numVals and numCases.
                exs[p++] = DomainResultItem.getExampleBean(cnt.pattern, cnt.numVals, cnt.numCases, true);
            }
            return new DomainResultItem(name, exs);
        }
    }
}
