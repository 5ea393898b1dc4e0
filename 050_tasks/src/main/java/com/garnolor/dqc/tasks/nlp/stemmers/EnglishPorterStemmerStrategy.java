package com.garnolor.dqc.tasks.nlp.stemmers;

import org.tartarus.snowball.ext.PorterStemmer;

/**
 * English stemming by the Porter algorithm (Lucene's Snowball implementation). Not thread safe.
 */
public class EnglishPorterStemmerStrategy extends StemmingStrategy {

    private final PorterStemmer stemmer = new PorterStemmer();

    @Override
    protected String stem(String word) {
        // setCurrent, stem and getCurrent must run in this order on the one shared stemmer,
        // because the result is read back from its state.
        stemmer.setCurrent(word);
        stemmer.stem();
        return stemmer.getCurrent();
    }
}
