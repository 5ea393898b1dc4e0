/*
 * Rescales each record's frequency by the Euclidean length of its document's frequency vector. It
 * reads records from storeRead and divides each by the square root of its document's square sum.
 * That sum was collected by the previous preparator while the earlier stage wrote. Each result is
 * written to storeWrite and fed to nextPreparator for the following stage. FlowHandler supplies
 * the stores and preparators through update, and rotates them in finishWriting.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compute length normalization of frequencies per document.
 */
public class LengthNormalization extends TransformationBase<Integer, Integer> {

    /**
     * Preparator from previous phase.
     */
    private Preparator previousPreparator;

    public LengthNormalization(Context context, ITransformation previous) {
        super(context, previous);
    }

    public void setPreviousPreparator(Preparator preparator) {
        this.previousPreparator = preparator;
    }

    @Override
    public void transform() throws IOException {
        super.transform();

        // Must come before init, because init rewinds storeRead, which update assigns.
        flowHandler.update(this);

        logger.debug("Started computation of length normalization.");

        init();

        computeLengthNormalization();

        logger.debug("Finished computation of length normalization.");

        // This rotates the stores before close. The preparator released by close is the one this
        // object still holds.
        flowHandler.finishWriting(this);

        close();
    }

    /**
     * Compute normalization transformation.
     * ln = freq.term / sqrt( sum ( freq.term^2 ) )
     *
     * @throws IOException
     */
    private void computeLengthNormalization() throws IOException {
        KeyValue<KeyPair<String, Integer>> keyValue;

        while ((keyValue = storeRead.read()) != null) {
            // The second key part is the document index that the trainer assigned from
            // getDocumentCount.
            int document = keyValue.getKey().getPartB();

            // ln = freq.term / sqrt( sum ( freq.term^2 ) )
            double documentSquareSum = previousPreparator.getDocumentSquareSum(document);
            // For a document with frequencies 3 and 4, the square sum is 25 and its root is 5, so
            // the values become 0.6 and 0.8.
            double newFrequency = keyValue.getValue() / Math.sqrt(documentSquareSum);

            keyValue.setValue(newFrequency);
            storeWrite.write(keyValue);
            // The next preparator receives the normalized value, so statistics for the next stage
            // are built from normalized frequencies.
            nextPreparator.update(keyValue);
        }
    }

    private void init() throws IOException {
        storeRead.rewind();
    }

    @Override
    public void close() throws IOException {
        previousPreparator.close();
    }

    /**
     * Preparator for square sum of frequencies in every document.
     */
    public static class Preparator implements INextPhasePreparator<Integer> {

        /**
         * Array of square sum of documents.
         */
        private List<Double> documentSquareSum;

        /**
         * There is one zeroed slot per document known at creation. A document index at or above
         * that count throws IndexOutOfBoundsException in update.
         */
        public Preparator(Context context) {
            documentSquareSum = new ArrayList<Double>(Collections.nCopies(context.getDocumentCount(), 0d));
        }

        @Override
        public void update(KeyValue<KeyPair<String, Integer>> keyValue) {
            final int document = keyValue.getKey().getPartB();
            final double frequency = keyValue.getValue();

            double squareSum = documentSquareSum.get(document);
            // Frequencies 3 and 4 in document 0 leave 9 and then 25 in slot 0.
            documentSquareSum.set(document, squareSum + frequency * frequency);
        }

        public double getDocumentSquareSum(int document) {
            return documentSquareSum.get(document);
        }

        @Override
        public void close() {
            // After clear, any getDocumentSquareSum call throws IndexOutOfBoundsException.
            documentSquareSum.clear();
        }
    }

}
