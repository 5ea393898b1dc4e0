package com.garnolor.dqc.tasks.common.strings;

/**
 * Interface for string translators (for simple string equality function)
 */
public interface IStringTranslator {

    /**
    * Result of translation that comes from the translator
    */
    public static class Result {
        /** Result string */
        public final String result;
        /** List of translations; contains the translated values */
        public final String[] translations;

        /** Indicates that more than one different values can be replaced by the `result` */
        public final boolean  moreDifferentValuesReplaced;
        /** Indicates that more than one value of the `translations` list would be replaced by the `result` */
        public final boolean multiReplacementOfOneValue;

        /**
         * No translations and both flags false: the plain result of an identity-like translation.
         */
        public Result(String result) {
            this (result, new String[0], false, false);
        }

        /**
         * The translations array is stored as given, not copied.
         */
        public Result(String result, String[] translations, boolean moreReplacements, boolean multiReplacements) {
            this.result = result;
            this.translations = translations;
            this.moreDifferentValuesReplaced = moreReplacements;
            this.multiReplacementOfOneValue = multiReplacements;
        }
    }

    /**
     * Translate given string to the key value using some kind of normalization (Tokenization, accent removing, synonyms replacement etc).
     * @param str Given string
     * @return the translated string as a key value in the index
     */
    public Result translate(String str);

    /**
     * Identity translator; a null input gives a Result with null result.
     */
    public static final IStringTranslator NOTRANSLATE = new IStringTranslator() {
        @Override
        public Result translate(String str) {
            return new Result(str);
        }
    };

}
