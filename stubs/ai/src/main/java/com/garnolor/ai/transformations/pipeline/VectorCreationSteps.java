// Stand-in for the maker's AI library (com.garnolor.ai): builds vectors from joined features and targets.
package com.garnolor.ai.transformations.pipeline;

import com.garnolor.ai.algorithms.commons.data.Vector;

import java.util.LinkedList;
import java.util.List;

/**
 * Steps that pair the joined features of a record with its target into a {@link Vector}.
 */
public final class VectorCreationSteps {

    private VectorCreationSteps() {
    }

    /**
     * Features and targets waiting to be paired. Without a target (classifying) each feature list makes a vector
     * with a null target at once.
     *
     * @param <F> feature type
     * @param <T> target type
     */
    public static class VectorCreationStepContext<F, T> {

        private final boolean withTarget;
        private final LinkedList<List<F>> features = new LinkedList<>();
        private final LinkedList<T> targets = new LinkedList<>();

        public VectorCreationStepContext(boolean withTarget) {
            this.withTarget = withTarget;
        }

        synchronized Vector<F, T> addFeatures(List<F> featureList) {
            features.addLast(featureList);
            return poll();
        }

        synchronized Vector<F, T> addTarget(T target) {
            if (!withTarget) {
                throw new IllegalStateException("This vector creation takes no target");
            }
            // LinkedList, as a target may be null
            targets.addLast(target);
            return poll();
        }

        private Vector<F, T> poll() {
            if (features.isEmpty() || (withTarget && targets.isEmpty())) {
                return null;
            }
            return new Vector<>(features.removeFirst(), withTarget ? targets.removeFirst() : null);
        }
    }

    /**
     * Adds the joined features of a record.
     *
     * @param <F> feature type
     * @param <T> target type
     */
    public static class VectorCreationFeaturesAddingStep<F, T> implements PipelineStep<List<F>> {

        private final PipelineStep<Vector<F, T>> next;
        private final VectorCreationStepContext<F, T> context;

        public VectorCreationFeaturesAddingStep(PipelineStep<Vector<F, T>> next, VectorCreationStepContext<F, T> context) {
            this.next = next;
            this.context = context;
        }

        @Override
        public void consume(List<F> value) throws PipelineException {
            Vector<F, T> vector = context.addFeatures(value);
            if (vector != null) {
                next.consume(vector);
            }
        }

        @Override
        public void finish() throws PipelineException {
            next.finish();
        }
    }

    /**
     * Adds the target of a record.
     *
     * @param <F> feature type
     * @param <T> target type
     */
    public static class VectorCreationTargetAddingStep<F, T> implements PipelineStep<T> {

        private final PipelineStep<Vector<F, T>> next;
        private final VectorCreationStepContext<F, T> context;

        public VectorCreationTargetAddingStep(PipelineStep<Vector<F, T>> next, VectorCreationStepContext<F, T> context) {
            this.next = next;
            this.context = context;
        }

        @Override
        public void consume(T value) throws PipelineException {
            Vector<F, T> vector = context.addTarget(value);
            if (vector != null) {
                next.consume(vector);
            }
        }

        @Override
        public void finish() throws PipelineException {
            next.finish();
        }
    }
}
