/*
 * Declares a yes-or-no similarity test between a result element and an etalon element.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.similarity;

public interface ISimilarityDetector {

  boolean isSimilar(String resultElement, String etalonElement);

}
