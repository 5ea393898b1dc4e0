package com.garnolor.dqc.tasks.nlp.opennlp;

import com.garnolor.dqc.resources.IResource;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.Span;

import java.io.IOException;
import java.io.InputStream;

/**
 * Access to the OpenNLP sentence detector, tokenizer and name finder. Each model is loaded from a
 * resource by its assign method; the operations that need a model that was not assigned throw
 * {@link NlpModelException}. A null input gives a null result.
 */
public class OpenNlpFacade {

    /**
     * The detector, tokenizer and name finder keep state between calls, as the adaptive data
     * cleared in findNames shows. Calls on one facade must not overlap.
     */
    private SentenceDetectorME sentenceDetector;
    private TokenizerME tokenizer;
    private NameFinderME nameFinder;

    /**
     * Replaces any earlier sentence model. The stream is closed once loading ends, whether or not
     * the load succeeds.
     */
    public void assignSentenceModel(IResource modelFile) throws IOException {
        try (InputStream is = modelFile.getInputStream()) {
            sentenceDetector = new SentenceDetectorME(new SentenceModel(is));
        }
    }

    public void assignWordModel(IResource modelFile) throws IOException {
        try (InputStream is = modelFile.getInputStream()) {
            tokenizer = new TokenizerME(new TokenizerModel(is));
        }
    }

    public void assignNameModel(IResource modelFile) throws IOException {
        try (InputStream is = modelFile.getInputStream()) {
            nameFinder = new NameFinderME(new TokenNameFinderModel(is));
        }
    }

    public String[] tokenizeToSentences(String text) throws NlpModelException {
        // The model is checked before the text, so a missing model throws even for null text.
        if (sentenceDetector == null) {
            throw new NlpModelException("Sentence model is not assigned.");
        }
        return text == null ? null : sentenceDetector.sentDetect(text);
    }

    public String[] tokenizeToWords(String text) throws NlpModelException {
        if (tokenizer == null) {
            throw new NlpModelException("Word model is not assigned.");
        }
        return text == null ? null : tokenizer.tokenize(text);
    }

    /**
     * Tokenizes the text with the word model and finds the names in the tokens. Each name is the
     * words of its span joined by single spaces, tagged with the type the model gives it.
     */
    public ProperNoun[] findNames(String text) throws NlpModelException {
        if (nameFinder == null) {
            throw new NlpModelException("Name model is not assigned.");
        }
        // This call also needs the word model. Without it, findNames throws even when the name
        // model is set.
        String[] tokens = tokenizeToWords(text);
        if (tokens == null) {
            return null;
        }
        Span[] spans = nameFinder.find(tokens);
        // Each text is taken as a document of its own, so nothing learnt from it carries over.
        nameFinder.clearAdaptiveData();
        ProperNoun[] names = new ProperNoun[spans.length];
        for (int i = 0; i < spans.length; i++) {
            // A span's end is exclusive: with tokens {"a", "b", "c"}, a span from 1 to 3 gives "b
            // c".
            String[] words = new String[spans[i].length()];
            System.arraycopy(tokens, spans[i].getStart(), words, 0, words.length);
            names[i] = new ProperNoun(String.join(" ", words), spans[i].getType());
        }
        return names;
    }

    /**
     * A name found in a text, and its type.
     */
    public static class ProperNoun {
        public final String value;
        public final String tag;

        public ProperNoun(String value, String tag) {
            this.value = value;
            this.tag = tag;
        }
    }

    /**
     * Thrown when a model needed by an operation was not assigned.
     */
    public static class NlpModelException extends Exception {
        private static final long serialVersionUID = 1L;

        public NlpModelException(String message) {
            super(message);
        }
    }
}
