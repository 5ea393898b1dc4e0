// Stand-in for the maker's AI library (com.garnolor.ai): a feature vector with its target.
package com.garnolor.ai.algorithms.commons.data;

import java.util.List;

/**
 * Features of one instance and its target (null when the target is unknown).
 *
 * @param <F> feature type
 * @param <T> target type
 */
public class Vector<F, T> {

    private final List<F> features;
    private final T target;

    public Vector(List<F> features, T target) {
        this.features = features;
        this.target = target;
    }

    public List<F> getFeatures() {
        return features;
    }

    public T getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return "Vector{features=" + features + ", target=" + target + "}";
    }
}
