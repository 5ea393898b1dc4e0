package com.garnolor.dqc.tasks.nlp.stemmers;

import org.apache.lucene.analysis.cz.CzechStemmer;

/**
 * Light Czech stemming of the University of Neuchâtel (Dolamic and Savoy): case and possessive
 * endings are removed (Lucene's implementation).
 */
public class CzechNeuchatelLightStemmerStrategy extends StemmingStrategy {

    private final CzechStemmer stemmer = new CzechStemmer();

    @Override
    protected String stem(String word) {
        char[] chars = word.toCharArray();
        // CzechStemmer.stem shortens the array in place and returns the new length, so only that
        // prefix is the stem.
        return new String(chars, 0, stemmer.stem(chars, chars.length));
    }
}
