/*
 * Checks whether string columns hold numbers and suggests integer, long or float as the type. Each
 * value is matched against a number pattern that allows a sign, thousands grouping by comma or
 * space, and a fraction after a dot. If that match fails, dots and commas are swapped and the
 * match is retried, so the other delimiter convention parses too. Parsed values set flags that
 * decide the suggested type, and the check base judges the share of valid values.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericDomainAnalysis extends DomainAnalysisCheckConfigBase {
    public NumericDomainAnalysis() {
        super("numeric");
    }
    @Override
    public IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx) {
        // Non-string types get no analysis, so callers must handle null.
        if(type.isString()){
            return new TheRuntime(this, type);
        }
        return null;
    }
    
    /**
     * Group 1 is the sign, group 2 the integer digits with optional grouping, and group 4 the
     * fraction including its dot.
     */
    private static final Pattern PAT = Pattern.compile("^([+-]?)(\\d+|\\d{1,3}([, ]\\d\\d\\d)*)(\\.\\d*)?$");
    private static final BigDecimal INTMAX=BigDecimal.valueOf(Integer.MAX_VALUE);
    private static BigDecimal getValue(String s) {
        BigDecimal out = getValue0(s);
        // Example: 1.234,5 fails the first match, becomes 1,234.5 and parses as 1234.5.
        if (out == null) {
            return getValue0(replaceDelims(s));
        }
        return out;
    }
    private static BigDecimal getValue0(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = PAT.matcher(s);
        if (m.matches()) {
            FastStringBuffer fsb = new FastStringBuffer();
            // Only the digits of the integer part are kept, so 1,234 becomes 1234, not 1.234.
            fsb.append(m.group(1));
            appendDigits(fsb, m.group(2));
            if (m.group(4) != null) {
                fsb.append(m.group(4));
            }
            return new BigDecimal(fsb.toString());
        } else {
            return null;
        }
    }
    private static String replaceDelims(String s) {
        // Without either delimiter, swapping would change nothing, so null avoids a second
        // identical match.
        if (s.indexOf('.') < 0 && s.indexOf(',') < 0) {
            return null;
        }
        FastStringBuffer fsb = new FastStringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                fsb.append(',');
            } else if (c == ',') {
                fsb.append('.');
            } else {
                fsb.append(c);
            }
        }
        return fsb.toString();
    }
    private static void appendDigits(FastStringBuffer fsb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                fsb.append(c);
            }
        }
    }
      
    private static class TheRuntime extends DomainAnalysisCheckBase {
        private boolean occLong=false, occFloat=false;
        private TheRuntime(NumericDomainAnalysis cfg, RuntimeDataType type) {
            super(cfg, type);
        }
        @Override
        protected boolean checkValue(Object value, long count) {
            String s=(String) value;
            BigDecimal bd=getValue(s);
            if(bd==null){
                return false;
            }
            // A positive scale means a fraction was written, so 1.0 counts as float. 3000000000
            // has scale 0 but exceeds Integer.MAX_VALUE, so it counts as long.
            if(bd.scale()>0){
                occFloat=true;
            } else if(bd.abs().compareTo(INTMAX)>0){
                occLong=true;
            }
            return true;
        }
        @Override
        public String suggestType() {
            // Float outranks long, and long outranks integer.
            if(occFloat){                
                return DataTypeEnum.FLOAT.toString().toLowerCase();
            }
            if(occLong){                
                return DataTypeEnum.LONG.toString().toLowerCase();
            }
            return DataTypeEnum.INTEGER.toString().toLowerCase();
        }
        @Override
        public void reset() {
            super.reset();
            occLong=false;
            occFloat=false;
        }
        @Override
        public void writeTo(OutputStream out) throws IOException {
            super.writeTo(out);
            // One code carries both flags: 2 for float, 1 for long, 0 for neither. Float alone is
            // enough because it outranks long.
            Serialize.serializeInt(occFloat ? 2 : occLong ? 1 : 0, out);
        }
        @Override
        public void appendFrom(InputStream inp) throws IOException {
            super.appendFrom(inp);
            int b=Serialize.deserializeInt(inp);
            // The flags are ORed, so a float or long seen in any partition affects the merged
            // suggestion.
            occFloat |= b==2;
            occLong |= b==1;
        }
    }
}
