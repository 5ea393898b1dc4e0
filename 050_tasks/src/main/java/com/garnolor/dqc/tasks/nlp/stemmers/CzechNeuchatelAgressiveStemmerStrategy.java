/*
 * Stems a word by running six rule tables in a fixed order on one StringBuilder, so each step sees
 * what the steps before it left. Within a table the rules are tried in order, and the first one
 * that applies ends that step. The tables and helpers are static and hold no state between calls.
 */
package com.garnolor.dqc.tasks.nlp.stemmers;

/**
 * Aggressive Czech stemming of the University of Neuchâtel (Dolamic and Savoy): after the case and
 * possessive endings, the comparative, diminutive, augmentative and derivational suffixes are
 * removed. Each step applies the first of its rules that matches; a rule needs the word to be longer
 * than its limit, removes a number of characters and may then palatalise the end of the word.
 */
public class CzechNeuchatelAgressiveStemmerStrategy extends StemmingStrategy {

    /**
     * Longer endings come before the shorter endings they contain, since the first match wins:
     * "atech" is tested before "ech". Example: "ruce" is 4 characters and ends in "e", so Rule(3,
     * 0, true, ...) removes nothing and palatalise turns "ce" into "k", giving "ruk".
     */
    private static final Rule[] CASE = {
        new Rule(7, 5, false, "atech"),
        new Rule(6, 3, true, "ětem"),
        new Rule(6, 4, false, "atům"),
        new Rule(5, 2, true, "ech", "ich", "ích", "ého", "ěmi", "emi", "ému", "ěte", "ete", "ěti", "eti", "iho", "ího", "ími", "imu"),
        new Rule(5, 3, false, "ách", "ata", "aty", "ých", "ama", "ami", "ové", "ovi", "ými"),
        new Rule(4, 1, true, "em"),
        new Rule(4, 2, true, "es", "ém", "ím"),
        new Rule(4, 2, false, "ům", "at", "ám", "os", "us", "ým", "mi", "ou"),
        new Rule(3, 0, true, "e", "i", "í", "ě"),
        new Rule(3, 1, false, "u", "y", "ů", "a", "o", "á", "é", "ý"),
    };

    private static final Rule[] POSSESSIVE = {
        new Rule(5, 2, false, "ov", "ův"),
        new Rule(5, 1, true, "in"),
    };

    private static final Rule[] COMPARATIVE = {
        new Rule(5, 2, true, "ejš", "ějš"),
    };

    private static final Rule[] DIMINUTIVE = {
        new Rule(7, 5, false, "oušek"),
        new Rule(6, 3, true, "eček", "éček", "iček", "íček", "enek", "ének", "inek", "ínek"),
        new Rule(6, 4, false, "áček", "aček", "oček", "uček", "anek", "onek", "unek", "ánek"),
        new Rule(5, 3, true, "ečk", "éčk", "ičk", "íčk", "enk", "énk", "ink", "ínk"),
        new Rule(5, 3, false, "áčk", "ačk", "očk", "učk", "ank", "onk", "unk", "átk", "ánk", "ušk"),
        new Rule(4, 1, true, "ek", "ék", "ík", "ik"),
        new Rule(4, 1, false, "ák", "ak", "ok", "uk"),
        new Rule(3, 1, false, "k"),
    };

    private static final Rule[] AUGMENTATIVE = {
        new Rule(6, 4, false, "ajzn"),
        new Rule(5, 2, true, "izn", "isk"),
        new Rule(4, 2, false, "ák"),
    };

    private static final Rule[] DERIVATIONAL = {
        new Rule(8, 6, false, "obinec"),
        new Rule(7, 4, true, "ionář"),
        new Rule(7, 5, false, "ovisk", "ovstv", "ovišt", "ovník"),
        new Rule(6, 4, false, "ásek", "loun", "nost", "teln", "ovec", "ovík", "ovtv", "ovin", "štin"),
        new Rule(6, 3, true, "enic", "inec", "itel"),
        new Rule(5, 3, false, "árn"),
        new Rule(5, 2, true, "ěnk", "ián", "ist", "isk", "išt", "itb", "írn"),
        new Rule(5, 3, false, "och", "ost", "ovn", "oun", "out", "ouš", "ušk", "kyn", "čan", "kář", "néř", "ník", "ctv", "stv"),
        new Rule(4, 2, false, "áč", "ač", "án", "an", "ář", "as"),
        new Rule(4, 1, true, "ec", "en", "ěn", "éř", "íř", "ic", "in", "ín", "it", "iv"),
        new Rule(4, 2, false, "ob", "ot", "ov", "oš", "ul", "yn", "čk", "čn", "dl", "nk", "tv", "tk", "vk"),
        new Rule(3, 1, false, "c", "č", "k", "l", "n", "t"),
    };

    /**
     * Order matters: a word loses its case ending before the possessive, comparative, diminutive,
     * augmentative and derivational rules look at its end.
     */
    private static final Rule[][] STEPS = { CASE, POSSESSIVE, COMPARATIVE, DIMINUTIVE, AUGMENTATIVE, DERIVATIONAL };

    @Override
    protected String stem(String word) {
        StringBuilder sb = new StringBuilder(word);
        for (Rule[] step : STEPS) {
            for (Rule rule : step) {
                // The break leaves the rest of this step's rules untried, and the loop goes on to
                // the next step.
                if (rule.apply(sb)) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Softened endings go back to their hard form: ci, ce, či, če to k; zi, ze, ži, že to h; čtě, čti,
     * čtí to ck; ště, šti, ští to sk. Any other ending loses its last character.
     */
    private static void palatalise(StringBuilder sb) {
        // The length is read once before any check, so every replace below cuts the ending from
        // the original end.
        int len = sb.length();
        if (endsWith(sb, "ci", "ce", "či", "če")) {
            sb.replace(len - 2, len, "k");
        } else if (endsWith(sb, "zi", "ze", "ži", "že")) {
            sb.replace(len - 2, len, "h");
        } else if (endsWith(sb, "čtě", "čti", "čtí")) {
            sb.replace(len - 3, len, "ck");
        } else if (endsWith(sb, "ště", "šti", "ští")) {
            sb.replace(len - 3, len, "sk");
        } else if (len > 0) {
            // The guard keeps an empty builder from getting a negative length, which setLength
            // would reject.
            sb.setLength(len - 1);
        }
    }

    /**
     * Returns true if the word ends with any of the suffixes.
     */
    private static boolean endsWith(StringBuilder sb, String... suffixes) {
        for (String suffix : suffixes) {
            // From is negative when the suffix is longer than the word, and that suffix is
            // skipped.
            int from = sb.length() - suffix.length();
            // indexOf searches only from the tail position, so the result equals from only when
            // the suffix sits exactly at the end.
            if (from >= 0 && sb.indexOf(suffix, from) == from) {
                return true;
            }
        }
        return false;
    }

    /**
     * One line of a table: the word must be longer than minLength, one of the suffixes must end
     * it, and then remove characters are cut before any palatalising.
     */
    private static class Rule {
        private final int minLength;
        private final int remove;
        private final boolean palatalise;
        private final String[] suffixes;

        Rule(int minLength, int remove, boolean palatalise, String... suffixes) {
            this.minLength = minLength;
            this.remove = remove;
            this.palatalise = palatalise;
            this.suffixes = suffixes;
        }

        boolean apply(StringBuilder sb) {
            // The length test is strict: with minLength 4, a word needs at least 5 characters.
            if (sb.length() <= minLength || !endsWith(sb, suffixes)) {
                return false;
            }
            // Remove can be shorter than the suffix: for "ětem" only 3 characters go, and
            // palatalise then drops the remaining 'ě'.
            sb.setLength(sb.length() - remove);
            if (palatalise) {
                CzechNeuchatelAgressiveStemmerStrategy.palatalise(sb);
            }
            return true;
        }
    }
}
