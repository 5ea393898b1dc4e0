package com.garnolor.dqc.tasks.common.abp.components.commonComponents;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.abp.parser.components.SelfVerifyingComponent;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.IGenericComponentInstance;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierConfig;
import com.garnolor.dqc.tasks.common.abp.verifier.IVerifierInstance;
import com.garnolor.dqc.tasks.common.abp.verifier.TrueVerifierInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Allows to parse multiple words. Here are the rules
 * <ul>
 * <li>Words are sequences of allowed characters
 * <li>A sequence of words has one or more words, spaces and optionally some of given separators
 * <li>A sequence of words has to be acceptable by required verifier </ul> The longest sequence of words passing all criteria
 * is accepted and it is the best one fulfilling them. This is controlled by verifier. <p>
 * Words are allowed to contain only certain characters. The separators for words may be specified by user.
 */
public class MultiWord extends SelfVerifyingComponent {
    private String wordSeparators = "";
    private int minLength = 2; // This should define minimum length of the result
    private int maxLength = Integer.MAX_VALUE; // The same as above for maximum
    private String chars;

    public MultiWord() {
        super("MULTIWORD");

    }

    @Override
    public String getFullDefinition() {
        // The definition string is fixed text and does not reflect the current field values, which
        // default to maxLength Integer.MAX_VALUE and chars null.
        return getName() + ":minLength=2,maxLength=100000,chars='[:letter:]'";
    }

    @Override
    public IGenericComponentInstance createInstance(IGenericComponentInstance anOwner, IProcessContext ctx) {
        // Always builds the longest-best variant; the plain MultiWordInstance is used here only as
        // its base class.
        return new LongestBestMultiWordInstance(minLength, maxLength, wordSeparators, getVerifierConfig(), getMatchRequired(), ctx);
    }

    @Override
    public SelfVerifyingComponent getCopy() {
        MultiWord mw = new MultiWord();
        mw.setWordSeparators(this.wordSeparators);
        mw.setMinLength(this.minLength);
        mw.setMaxLength(this.maxLength);
        mw.setChars(this.getChars());
        mw.setVerifierConfig(getVerifierConfig());
        mw.setMatchRequired(getMatchRequired());
        return mw;
    }

    public class MultiWordInstance extends WordInstanceBase {
        private boolean verified = false; // true only when last result was verified
        private int minLength;
        private int maxLength;
        private String separators = ""; // String of separators allowed
        private IVerifierConfig verifierConfig = null;
        protected IVerifierInstance verifier = null;
        private boolean matchRequired;

        public MultiWordInstance(int aMinLen, int aMaxLen, String aSeparators, IVerifierConfig aVC, boolean aMatchRequired, IProcessContext ctx) {
            super(MultiWord.this.getChars());
            minLength = aMinLen;
            maxLength = aMaxLen;
            separators = aSeparators;
            verifierConfig = aVC;
            matchRequired = aMatchRequired;
            // With no verifier config, or with a match not required, a TrueVerifierInstance is
            // used, so verifier is never null after construction.
            if (verifierConfig != null && matchRequired) {
                verifier = verifierConfig.createInstance(ctx);
            } else {
                verifier = new TrueVerifierInstance();
            }
        }

        /**
         * Does this character represent one of known separators?
         * @param c A character to test
         * @return true if it is a separator
         */
        private boolean isKnownSeparator(char c) {
            return separators.indexOf(c) >= 0;
        }

        /**
         * Does this string represent one of known separators? This string should be a single character length.
         * @param str A string to test
         * @return true if it is one of known separators
         */
        protected boolean isKnownSeparator(String str) {
            // A null string or one longer than one character is never a separator; an empty string
            // is not filtered out here and reaches charAt(0).
            if (str == null || str.length() > 1) {
                return false;
            }
            return isKnownSeparator(str.charAt(0));
        }

        /**
         * Does this string contain only allowed characters and is not null or empty?
         * @param value A string to test
         * @return true if it contains allowed characters and is not empty string nor null
         */
        protected boolean isAllowableWord(String value) {
            // Surrounding whitespace is ignored, so a whitespace-only token counts as empty and is
            // rejected.
            value = StringUtil.trimToNull(value);
            if (value == null) {
                return false;
            }
            char cc[] = value.toCharArray();
            for (int i = 0; i < cc.length; i++) {
                if (!isAllowableChar(cc[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Continue parsing strings after a separator. The current token is expected to be a word.
         * @param nameSoFar A String buffer holding string read so far
         * @param len Length of this buffer in characters
         * @param parseCtx A parsing context to use
         * @return true if parsing of all multiple words + separator + word + rest of tokens has been accepted
         */
        private boolean parseSeparatorWord(StringBuffer nameSoFar, int len, IParserContext parseCtx) {
            if (parseCtx.isAtTheEnd()) {
                return false;
            }
            String t = parseCtx.getCurrentToken();
            if (!isAllowableWord(t)) {
                return false; // the word is expected here - this is not acceptable
            }
            nameSoFar.append(t);
            try {
                parseCtx.nextToken();
                // The recursion appends more tokens to the same buffer; on failure it is cut back
                // to len so the caller sees the buffer unchanged.
                if (parseMultiWord(nameSoFar, nameSoFar.length(), parseCtx)) {
                    return true;
                }
                // parseMultiWord result was rejected => reject
                nameSoFar.setLength(len);
            } finally {
                // Runs on both success and failure, so the token position moves back by one for
                // every nextToken call and ends where this call began.
                parseCtx.unreadToken();
            }
            return false;
        }

        /**
         * This is a continuation function for parsing multi words. Current token is the next term of the sequence: either
         * word, separator (single character) or expected to be a separator (white space)
         * @param nameSoFar A string buffer holding the sequence being parsed
         * @param len A length of the sequence in string buffer (actually its length)
         * @param parseCtx A parsing context to use
         * @return true is the parsing has been accepted both by component and verifier
         */
        private boolean parseMultiWord(StringBuffer nameSoFar, int len, IParserContext parseCtx) {
            // Cleared before each deeper attempt so that parse() only trusts a verified flag set
            // by the branch that finally succeeded.
            verified = false; // new sub search!
            if (parseCtx.isAtTheEnd()) {
                // End of the sequence
                return parseCtx.extend();
            }
            String t = parseCtx.getCurrentToken();
            // A separator must be followed by a word: "A-B" can be accepted, while a trailing "A-"
            // falls through to extendAccept on the text before the separator.
            if ((t.length() == 1) && isKnownSeparator(t)) {
                nameSoFar.append(t);
                try {
                    parseCtx.nextToken();
                    if (parseSeparatorWord(nameSoFar, nameSoFar.length(), parseCtx)) {
                        return true;
                    }
                    // parseSeparatorWord result was rejected => restore the buffer
                    nameSoFar.setLength(len);
                } finally {
                    parseCtx.unreadToken();
                }
            } else if (isAllowableWord(t)) {
                // Whitespace tokens are not appended; consecutive words are joined with a single
                // space, so "A   B" becomes "A B".
                nameSoFar.append(' ').append(t);
                try {
                    parseCtx.nextToken();
                    if (parseMultiWord(nameSoFar, nameSoFar.length(), parseCtx)) {
                        return true;
                    }
                    // parseMultiWord result was rejected => restore the buffer
                    nameSoFar.setLength(len);
                } finally {
                    parseCtx.unreadToken();
                }
            }
            // Reached when the current token cannot continue the sequence, or every longer
            // continuation failed; the sequence built so far is then tried as the result.
            return extendAccept(nameSoFar, parseCtx);
        }

        /**
         * The sequence of words ended, apply verifier, accept if verified here
         * @param nameSoFar A StringBuffer holding data of the sequence of words so far
         * @param parseCtx The parsing context used
         * @return Is parsing accepted both by internal and external verifiers
         */
        private boolean extendAccept(StringBuffer nameSoFar, IParserContext parseCtx) {
            // The verifier runs only if the rest of the parse can continue from this position, so
            // a shorter sequence is accepted only when the following grammar fits.
            if (parseCtx.extend()) {
                // parsing can end here, rendered result matches => everything is OK
                verified = true;
                return accept(nameSoFar.toString(), parseCtx);
            }
            return false;
        }

        @Override
        public boolean parse(IParserContext parseCtx) {
            if (parseCtx.isAtTheEnd()) {
                return false;
            }
            String t = parseCtx.getCurrentToken();
            if (t == null || !isAllowableWord(t)) {
                return false; // the first token is not an acceptable word
            }
            StringBuffer nameSoFar = new StringBuffer(t.length());
            nameSoFar.append(t);
            try {
                parseCtx.nextToken();
                // Buffer capacity starts at the first token's length and grows as words are
                // appended.
                if (!parseMultiWord(nameSoFar, nameSoFar.length(), parseCtx)) {
                    return false;
                }
            } finally {
                parseCtx.unreadToken();
            }
            // When the sequence reached the end of input, extend() returned without calling
            // accept, so the full string still has to be checked here.
            if (!verified) {
                if (!accept(nameSoFar.toString(), parseCtx)) {
                    return false; // the value is verified strictly (no partial match)
                }
            }

            return true;
        }

        /**
         * Acceptor for the complete string. This does not apply the user specified verification so be careful when using it.
         *
         * @param token A string to accept
         * @return True if it is an acceptable string for this component
         */
        protected boolean internalAccept(String token) {
            char ca[] = token.toCharArray();
            for (int i = 0; i < ca.length; i++) {
                // Spaces and separators are allowed in the joined result even though a single word
                // may not contain them.
                if (!isAllowableChar(ca[i]) && !Character.isWhitespace(ca[i]) && !isKnownSeparator(ca[i])) {
                    return false;
                }
            }
            // Length counts every character, including spaces and separators, not only word
            // characters.
            return minLength <= token.length() && token.length() <= maxLength;
        }

        private boolean verifierAccept(String aResult, IParserContext aCtx) {
            // Verifier accepts
            if (!verifier.verify(aResult)) {
                // A verifier rejection counts only when a match was required; otherwise every
                // string passing internalAccept is accepted.
                if (matchRequired) {
                    return false; // Verifier rejected and it was explicitly requested
                }
            }
            return true;
        }

        @Override
        public boolean accept(String result, IParserContext ctx) {
            if (internalAccept(result)) {
                return verifier == null ? true : verifierAccept(result, ctx); // apply verifier only if it exists!!!
            } else {
                return false; // Does not comply the basic rules
            }
        }

    }

    /**
     * Reads the longest run of words, separators and whitespace as a state machine, then tries
     * shorter prefixes when the full text is only an approximate dictionary match.
     */
    public class LongestBestMultiWordInstance extends MultiWordInstance {
        /**
         * S expects the first word, T follows a word, U follows a separator, and W follows
         * whitespace; only T may end a sequence.
         */
        public static final int STATE_S = 1;
        public static final int STATE_T = 2;
        public static final int STATE_U = 3;
        public static final int STATE_W = 4;
        public static final int QUALITY_NONE = -1; // quality not known
        public static final int QUALITY_REJECT = 0;
        public static final int QUALITY_ACCEPT = 1;
        public static final int QUALITY_PENDING = 2; // To be decided

        private class ValueQuality {
            String dictValue;
            int errors;

            public void assignFrom(ValueQuality ctx) {
                dictValue = ctx.dictValue;
                errors = ctx.errors;
            }
        }

        /**
         * Stack of text lengths with the newest entry at index 0. A pending entry (separator or
         * whitespace) is merged with the tokens that follow it, so each completed entry ends with
         * a word and can be removed from the end as one unit.
         */
        private class GrowingContext {
            List<Entry> entries = new ArrayList<Entry>();

            private class Entry {
                private int length;
                private int tokenCount;
                private boolean pending;

                public Entry(int length, boolean pending) {
                    this.length = length;
                    this.pending = pending;
                    tokenCount = 1;
                }
            }

            public void addLength(int length, boolean pending) {
                Entry e = getTopEntry();
                if (e != null && e.pending) {
                    // Example: word "A" gives entry (1), then "-" makes a pending entry (1), and
                    // "B" merges into it as (2, two tokens); so removing the last entry drops "-B"
                    // together.
                    e.length += length;
                    e.pending = pending;
                    e.tokenCount++;
                } else {
                    e = new Entry(length, pending);
                    entries.add(0, e);
                }
            }

            private Entry getTopEntry() {
                if (entries.isEmpty()) {
                    return null;
                } else {
                    return entries.get(0);
                }
            }

            public Iterator<Entry> getLenghtIterator() {
                // Only valid after a word was added last; a pending top entry would let selectBest
                // cut the text at a separator or whitespace.
                AssertUtil.assertFalse(entries.get(0).pending, "CODE: tried to get an iterator with length pending");
                return entries.iterator();
            }

            public void removeLastLength(int length) {
                Entry e = entries.get(0);
                e.length -= length;
                e.tokenCount--;
                // When a merged entry shrinks back to its own pending tokens it becomes pending
                // again, so the next token added merges into it.
                if (e.length == 0) {
                    AssertUtil.assertTrue(e.tokenCount == 0, "There are tokens left when removing entry");
                    entries.remove(0);
                } else {
                    e.pending = true;
                }
            }
        }

        public LongestBestMultiWordInstance(int minLen, int maxLen, String separators, IVerifierConfig avc, boolean matchRequired, IProcessContext ctx) {
            super(minLen, maxLen, separators, avc, matchRequired, ctx);
        }

        @Override
        public boolean parse(IParserContext parseCtx) {
            if (parseCtx.isAtTheEnd()) {
                return false; // there are no tokens
            }
            FastStringBuffer fsb = new FastStringBuffer();
            GrowingContext gCtx = new GrowingContext();
            // start in state S with the 1st word
            return readWordVerify(parseCtx, fsb, 0, STATE_S, gCtx);
        }

        /**
         * Contains main logic of inner acceptor. Reads words, separators and whitespace as a state machine and when the
         * sequence can not be extended any more, selects the best acceptable prefix of it.
         * @param parseCtx A parsing context to use
         * @param fsb Current result as a stringbuffer
         * @param initialLength Length of the result before the current token
         * @param nonTerminal Current state (STATE_S, STATE_T, STATE_U or STATE_W)
         * @param gCtx A growing context holding information about tokens read
         * @return true if parse is accepted by this component
         */
        private boolean readWordVerify(IParserContext parseCtx, FastStringBuffer fsb, int initialLength, int nonTerminal, GrowingContext gCtx) {
            if (parseCtx.isAtTheEnd()) {
                if (nonTerminal == STATE_T) {
                    return selectBest(parseCtx, fsb, gCtx);
                }
                return false;
            }

            Token tt = parseCtx.getCurrentTokenToken();
            String t = tt.getValue();
            int tokenLen = t.length();
            // nextTokenAny and unreadTokenAny are used here so whitespace tokens are seen as
            // tokens; the finally block always restores the position.
            parseCtx.nextTokenAny();
            try {
                // state S
                if (isAllowableWord(t)) {
                    fsb.append(t);

                    gCtx.addLength(tokenLen, false);

                    if (readWordVerify(parseCtx, fsb, fsb.length(), STATE_T, gCtx)) {
                        return true; // sucess on level 2
                    }
                    // remove from gCtx the last length that follows => going to state U
                    gCtx.removeLastLength(tokenLen);

                } else if ((nonTerminal == STATE_T || nonTerminal == STATE_W) && isKnownSeparator(t)) { // state T
                    fsb.append(t);

                    gCtx.addLength(tokenLen, true);

                    if (readWordVerify(parseCtx, fsb, fsb.length(), STATE_U, gCtx)) {
                        return true;
                    }
                    // remove from gCtx the last length that follows => going to state U
                    gCtx.removeLastLength(tokenLen);

                } else if (nonTerminal != STATE_S && tt.isWhitespace()) { // state W
                    fsb.append(t);

                    gCtx.addLength(tokenLen, true);

                    if (readWordVerify(parseCtx, fsb, fsb.length(), STATE_W, gCtx)) {
                        return true;
                    }
                    // remove from gCtx the last length that follows => going to state U
                    gCtx.removeLastLength(tokenLen);

                }
            } finally {
                parseCtx.unreadTokenAny();
            }

            // Here all moves failed => state U => try to select the best

            if (nonTerminal != STATE_T) {
                // only state T may terminate the sequence
                return false;
            }

            // The failed token was not kept; the buffer is cut back to the text up to and
            // including the last word before the best prefix is chosen.
            fsb.setLength(initialLength);
            return selectBest(parseCtx, fsb, gCtx);
        }

        /**
         * Performs verification for given value and resulting quality.
         *
         * @param value A value to verify
         * @param ctx A context to assign determined quality and dictionary value to
         * @return Quality of given value (QUALITY_ACCEPT, QUALITY_REJECT or QUALITY_PENDING)
         */
        private int setQuality(String value, ValueQuality ctx) {
            if (!internalAccept(value)) {
                return QUALITY_REJECT; // reject - does not conform the base requirements
            }
            // QUALITY_NONE is never returned: every path below returns REJECT, ACCEPT or PENDING.
            int result = QUALITY_NONE; // The result is not really set
            boolean found;
            String dictValueA[] = new String[1];
            int similarityA[] = new int[1];
            found = verify(value, dictValueA, similarityA);
            if (!found) {
                return QUALITY_REJECT;
            }
            result = QUALITY_ACCEPT;
            int errors = similarityA[0];
            ctx.dictValue = dictValueA[0];
            ctx.errors = errors;
            // A dictionary hit with a nonzero error count is only PENDING, so selectBest may
            // prefer a shorter prefix with fewer errors.
            if (errors != 0) {
                result = QUALITY_PENDING;
            }
            return result;
        }

        /**
         * Selects the best match to the used stream of tokens and the verifier used.
         * @param parseCtx A parsing context used
         * @param fsb Value to be parsed
         * @param gCtx A growing context holding information about tokens read
         * @return true if some value corresponding to given sequence of tokens is a good enough match
         */
        private boolean selectBest(IParserContext parseCtx, FastStringBuffer fsb, GrowingContext gCtx) {
            int currResult;
            ValueQuality last = new ValueQuality();
            // The whole sequence is tried first; an exact match wins at once without trying
            // shorter prefixes.
            currResult = setQuality(fsb.toString().trim(), last);
            if (currResult == QUALITY_ACCEPT) {
                // exact match...the selected value is the best
                parseCtx.skipWhitespace();
                return parseCtx.extend();
            } else if (currResult == QUALITY_REJECT) {
                return false;
            }
            int unreadCounter = 0;
            int unreadLength = 0;
            ValueQuality q;
            int r2;
            List<Integer> tokenGroups = new ArrayList<Integer>();
            // Removes entries from the end one at a time, the newest first, and compares each
            // shorter prefix with the best one found so far.
            for (Iterator<GrowingContext.Entry> iterator = gCtx.getLenghtIterator(); iterator.hasNext();) {
                GrowingContext.Entry entry = iterator.next();
                unreadLength += entry.length;
                String s = fsb.substring(0, fsb.length() - unreadLength).trim();
                q = new ValueQuality();
                r2 = setQuality(s, q);
                if (r2 == QUALITY_REJECT) {
                    break;
                } else if (r2 == QUALITY_ACCEPT) {
                    last = q;
                    unreadCounter += entry.tokenCount;
                    tokenGroups.add(0, entry.tokenCount);
                    break;
                } else if ((last.dictValue == null || last.dictValue.equals(q.dictValue)) && last.errors > q.errors) {
                    unreadCounter += entry.tokenCount;
                    tokenGroups.add(0, entry.tokenCount);
                    last = q;
                } else {
                    break;
                }
            }
            // Unread tokens...
            unreadTokens(parseCtx, unreadCounter);
            boolean accepted = parseCtx.extend();
            if (accepted) {
                // re-read the desired number of tokens!!!
                readTokens(parseCtx, unreadCounter);
                return true;
            } else {
                // If the rest fails from the best prefix, tokens are read back one group at a
                // time, trying longer prefixes in turn; the final readTokens restores the position
                // the caller expects.
                int left = unreadCounter;
                for (int i = 0; i < tokenGroups.size(); i++) {
                    readTokens(parseCtx, tokenGroups.get(i));
                    left -= tokenGroups.get(i);
                    if (parseCtx.extend()) {
                        readTokens(parseCtx, left);
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Unreads a given number of tokens in a given parsing context.
         *
         * @param parseCtx A parsing context to be used
         * @param cnt A number of tokens to unread
         */
        private void unreadTokens(IParserContext parseCtx, int cnt) {
            for (int i = 0; i < cnt; i++) {
                parseCtx.unreadTokenAny();
            }
        }

        /**
         * Reads a given number of tokens in a given parsing context.
         * @param parseCtx A parsing context to use
         * @param cnt A number of tokens to read
         */
        private void readTokens(IParserContext parseCtx, int cnt) {
            for (int i = 0; i < cnt; i++) {
                parseCtx.nextTokenAny();
            }
        }

        /**
         * Verifies the given value using required verifier.
         *
         * @param value A value to verify
         * @param dictValueA An array for a dictionary value resulting when given value is accepted by configured verifier
         * @param similarityA An array for a similarity to in dictionary resulting when given value is accepted by configured
         *            verifier
         * @return true if value is acceptable by required verifier
         */
        private boolean verify(String value, String[] dictValueA, int[] similarityA) {
            // verifier is set in the constructor, so this null check never applies to instances
            // built there.
            return verifier == null ? true : verifier.verify(value, dictValueA, similarityA); // apply verifier only if it exists!!!
        }

    }

    /**
     * @return Returns the maxLength.
     */
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * @param maxLength The maxLength to set.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * @return Returns the minLength.
     */
    public int getMinLength() {
        return minLength;
    }

    /**
     * @param minLength The minLength to set.
     */
    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    /**
     * @return Returns the wordSeparators.
     */
    public String getWordSeparators() {
        return wordSeparators;
    }

    /**
     * @param separators The wordSeparators to set.
     */
    public void setWordSeparators(String separators) {
        this.wordSeparators = separators;
    }

    public String getChars() {
        return chars;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }

}
