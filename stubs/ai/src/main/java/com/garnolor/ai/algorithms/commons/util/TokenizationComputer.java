// Stand-in for the maker's AI library (com.garnolor.ai): splits text into tokens.
package com.garnolor.ai.algorithms.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits text into tokens: the filter characters are removed first, then the text is split at each occurrence of
 * {@code splitBy} (into single characters when it is empty) and empty tokens are dropped. {@code oov} is the token
 * that stands for words not seen in training (null or empty when such words are dropped).
 */
public class TokenizationComputer {

    private String splitBy;
    private String filterChars;
    private String oov;

    private TokenizationComputer() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSplitBy() {
        return splitBy;
    }

    public String getFilterChars() {
        return filterChars;
    }

    public String getOov() {
        return oov;
    }

    public List<String> tokenize(String text) {
        List<String> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }
        StringBuilder filtered = new StringBuilder(text.length());
        text.codePoints()
                .filter(cp -> filterChars == null || filterChars.indexOf(cp) < 0)
                .forEach(filtered::appendCodePoint);
        if (splitBy == null || splitBy.isEmpty()) {
            filtered.codePoints().forEach(cp -> tokens.add(new String(Character.toChars(cp))));
        } else {
            for (String token : filtered.toString().split(Pattern.quote(splitBy))) {
                if (!token.isEmpty()) {
                    tokens.add(token);
                }
            }
        }
        return tokens;
    }

    /**
     * Builds a {@link TokenizationComputer}.
     */
    public static class Builder {

        private final TokenizationComputer computer = new TokenizationComputer();

        public Builder splitBy(String splitBy) {
            computer.splitBy = splitBy;
            return this;
        }

        public Builder filterChars(String filterChars) {
            computer.filterChars = filterChars;
            return this;
        }

        public Builder oov(String oov) {
            computer.oov = oov;
            return this;
        }

        public TokenizationComputer build() {
            return computer;
        }
    }
}
