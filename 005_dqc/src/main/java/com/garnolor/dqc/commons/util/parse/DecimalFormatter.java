/*
 * Formats numbers with an ICU DecimalFormat, then removes fraction zeros beyond the minimum
 * fraction digits and swaps placeholder characters for the real separators. Constructors taking a
 * Locale use that locale's symbols and set no replacement. Those taking separator strings start
 * from US symbols, and any separator that is not one usable character is formatted as a
 * placeholder and replaced afterwards. The overloads with maxFractionDigits delegate and then set
 * the fraction limit.
 */
package com.garnolor.dqc.commons.util.parse;

import com.garnolor.dqc.commons.util.StringUtil;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.util.Locale;

/**
 * A wrapper around {@link DecimalFormat} working with multi-character or empty separators,
 * which are formatted as placeholder characters and replaced afterwards.
 */
public class DecimalFormatter {

    /**
     * These placeholders stand in for separators that DecimalFormat cannot hold as one char; the
     * later replacement assumes they appear nowhere else in the output.
     */
    private static final String FAKE_SEP_DECIMAL  = "\u1234";
    private static final String FAKE_SEP_GROUPING = "\u1243";

    private String decimalSeparatorReplace;
    private String groupingSeparatorReplace;
    private char decimalSeparatorChar;
    private final DecimalFormat df;
        
    public DecimalFormatter(String pattern, Locale loc, int maxFractionDigits) {
    
        this(pattern, loc);
        df.setMaximumFractionDigits(maxFractionDigits);
    }
    
    public DecimalFormatter(String pattern, String decimalSeparator, String groupingSeparator, int maxFractionDigits) {
               
        this(pattern, decimalSeparator, groupingSeparator);
        df.setMaximumFractionDigits(maxFractionDigits);
    }
    
    public DecimalFormatter(String decimalSeparator, String groupingSeparator, int maxFractionDigits) {
        
        this(decimalSeparator, groupingSeparator);
        df.setMaximumFractionDigits(maxFractionDigits);
    }
    
    public DecimalFormatter(String pattern, Locale loc) {
        
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(loc);
        df = new DecimalFormat(pattern, symbols);
        decimalSeparatorChar = symbols.getDecimalSeparator();
    }

    public DecimalFormatter(String pattern, String decimalSeparator, String groupingSeparator) {

        // The pattern's default-locale symbols are replaced by US-based ones in setupSeparators.
        df = new DecimalFormat(pattern);
        setupSeparators(decimalSeparator, groupingSeparator);
    }

    public DecimalFormatter(String decimalSeparator, String groupingSeparator) {

        df = new DecimalFormat();
        setupSeparators(decimalSeparator, groupingSeparator);
    }


    public String format(Number number) {
     
        if (number == null)
            return null;
        
        String s = df.format(number);
        // Trimming runs before the replacements because it searches for decimalSeparatorChar,
        // which is the placeholder whenever a replacement is set.
        s = trimExcessZeros(s);
        if (decimalSeparatorReplace != null)
            s = StringUtil.strReplace(s, FAKE_SEP_DECIMAL, decimalSeparatorReplace);
        if (groupingSeparatorReplace != null)
            s = StringUtil.strReplace(s, FAKE_SEP_GROUPING, groupingSeparatorReplace);
        return s;
    }

    private String trimExcessZeros(String s) {
        
        int decimalPoint = s.lastIndexOf(decimalSeparatorChar);
        if (decimalPoint < 0)
            return s;
        
        int fixDigits = Math.max(df.getMinimumFractionDigits(), 0);

        // In scientific notation only the mantissa is trimmed; the exponent part is kept whole.
        int end = s.length();
        if (df.isScientificNotation()) {
            int exponentStart = s.indexOf(df.getDecimalFormatSymbols().getExponentSeparator(), decimalPoint);
            if (exponentStart >= 0)
                end = exponentStart;
        }

        int lastSignificant;
        // Walks back over trailing zeros but keeps the minimum fraction digits; e.g. with ',' and
        // no minimum, "1,2500" stops at '5' giving "1,25", while "3,000" stops on the separator
        // and yields "3".
        for (lastSignificant = end - 1; lastSignificant > decimalPoint + fixDigits && s.charAt(lastSignificant) == '0'; lastSignificant--);
        
        if (s.charAt(lastSignificant) == decimalSeparatorChar)
            lastSignificant--; // drop the separator when no fraction digits remain

        // Reached when the separator was the first character, as in ",0".
        if (lastSignificant < 0)
            return "0";
        
        // Rejoins the trimmed mantissa with any exponent part, so "1,20E3" becomes "1,2E3".
        return s.substring(0, lastSignificant + 1) + s.substring(end);
    }

    private void setupSeparators(String decimalSeparator, String groupingSeparator) {
        
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        
        if (decimalSeparator != null && decimalSeparator.length() == 1) {
            symbols.setDecimalSeparator(decimalSeparator.charAt(0));
        } else {
            symbols.setDecimalSeparator(FAKE_SEP_DECIMAL.charAt(0));
            // A null, empty or multi-character decimal separator goes through the placeholder; a
            // null one is replaced with the empty-string default given to nvl.
            decimalSeparatorReplace = StringUtil.nvl(decimalSeparator, "");
        }
        
        this.decimalSeparatorChar = symbols.getDecimalSeparator();

        if (groupingSeparator == null || groupingSeparator.length() == 0) {
            df.setGroupingUsed(false);
        } else {
            // A single grouping character is used directly only if it differs from the decimal
            // separator; otherwise the placeholder keeps the two apart, so trimming finds the true
            // decimal point.
            if (groupingSeparator.length() == 1 && groupingSeparator.charAt(0) != decimalSeparatorChar) {
                df.setGroupingUsed(true);
                symbols.setGroupingSeparator(groupingSeparator.charAt(0));
            } else {
                df.setGroupingUsed(true);
                symbols.setGroupingSeparator(FAKE_SEP_GROUPING.charAt(0));
                groupingSeparatorReplace = groupingSeparator;
            }
        }
        df.setDecimalFormatSymbols(symbols);
    }
}
