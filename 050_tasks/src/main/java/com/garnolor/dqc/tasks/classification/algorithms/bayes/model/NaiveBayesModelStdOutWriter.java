/*
 * Prints the model to standard output. Each prior is printed as a category name and value line.
 * Likelihoods are printed as a table whose header of category names comes before the first feature
 * row.
 */
package com.garnolor.dqc.tasks.classification.algorithms.bayes.model;

import java.util.List;

public class NaiveBayesModelStdOutWriter implements INaiveBayesModelSubscriber<String> {
    private List<String> categoriesList;

    public void acceptCategoryList(List<String> categoriesList) {
        this.categoriesList = categoriesList;
    }

    public void acceptModelEnd() {
    }

    public void acceptCategoryPrior(String category, Double value) {
        // %16s right-aligns the name in 16 characters, and %10f prints the value with six
        // decimals.
        System.out.println(String.format("%16s %10f", category, value));
    }

    public void acceptFeatureLikelihood(String feature, List<Double> values) {
        if (categoriesList != null) {
            System.out.print("    feat  \\  ctg");
            for (String category : categoriesList) {
                System.out.format("%16s", category);
            }
            System.out.println();
            // Clearing the list means the header prints only once. If acceptCategoryList never
            // ran, rows are printed with no header.
            categoriesList = null;
        }

        System.out.print(String.format("%16s", feature));
        for (Double value : values) {
            System.out.format("%16f", value);
        }
        System.out.println();
    }
}
