package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import java.io.IOException;

/**
 * Abstract base class for all tasks requiring computation based on processed feature.
 *
 * @param <P>
 *            Type of previous element
 * @param <N>
 *            Type of new element
 */
public abstract class GroupTransformation<P, N> extends TransformationBase<P, N> {

    /**
     * Last feature.
     */
    protected String lastFeature = null;

    /**
     * Actual feature.
     */
    protected String actualFeature = null;

    public GroupTransformation(Context context, ITransformation previous) {
        super(context, previous);
    }

    /**
     * Reset description.
     *
     * @throws IOException
     *             Reading data
     */
    protected void init() throws IOException {
        lastFeature = null;
        actualFeature = null;
    }

    /**
     * Compute transformation for all features.
     *
     * @throws IOException
     *             Reading/writing data
     */
    protected void computeTransformation() throws IOException {
        // Each item is loaded before the group test so a change of feature ends the previous group
        // before the new item is processed.
        while (hasNextFeature()) {
            loadNextFeature();

            if (isNewFeature()) {
                publishFeature();
                resetIteration();
            }

            processFeature();
        }
        // The last group has no following feature to trigger it, so it is published after the
        // loop; this also runs on empty input.
        publishFeature();
    }


    /**
     * Process the actually loaded feature.
     */
    protected abstract void processFeature();

    /**
     * Publish feature and likelihood of feature to every supported category to publisher.
     *
     * @throws IOException
     *             Reading/writing data
     */
    protected abstract void publishFeature() throws IOException;

    /**
     * Decide whether next group of features exist.
     *
     * @return True - if exist a group of features
     * @throws IOException
     *             Reading data
     */
    protected boolean hasNextFeature() throws IOException {
        // Preloading consumes the item; loadNextFeature must then take it from wherever the
        // subclass stored it.
        final Object loaded = preloadFromStore();
        if (loaded == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Preload example from external store.
     *
     * @return Object or null, if end of store
     */
    protected abstract Object preloadFromStore() throws IOException;

    /**
     * Load nex group of features.
     */
    protected abstract void loadNextFeature();

    /**
     * Decides whether feature is new (not equal to the last feature), or not.
     *
     * @return True if feature is new
     */
    protected boolean isNewFeature() {
        // On the first item there is no previous feature, so it counts as the same group; this
        // avoids publishing an empty group first.
        if (lastFeature == null) {
            lastFeature = actualFeature;
        }
        // Throws NullPointerException if actualFeature is null on the first item.
        return !lastFeature.equals(actualFeature);
    }

    /**
     * Reset feature (when is new feature).
     */
    protected void resetIteration() {
        lastFeature = actualFeature;
    }

}
