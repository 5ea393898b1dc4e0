// Stand-in for the maker's AI library (com.garnolor.ai): joins the values of all features of a record.
package com.garnolor.ai.transformations.pipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the values of one feature; once every feature registered in the shared context has a value for the next
 * record, the values are joined in registration order into one feature list and passed on. A list value (a vector
 * or an encoded value) adds all its elements; a null value adds one null feature.
 *
 * @param <F> feature type
 */
public class JoiningStep<F> implements PipelineStep<Object> {

    private final PipelineStep<List<F>> next;
    private final JoiningStepContext<F> context;
    private final String featureName;

    public JoiningStep(PipelineStep<List<F>> next, JoiningStepContext<F> context, String featureName) {
        this.next = next;
        this.context = context;
        this.featureName = featureName;
        context.register(featureName);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void consume(Object value) throws PipelineException {
        List<F> values = new ArrayList<>();
        if (value instanceof List) {
            List<Object> flat = new ArrayList<>();
            MultiplicatingStep.flatten(value, flat);
            flat.forEach(v -> values.add((F) v));
        } else {
            values.add((F) value);
        }
        List<F> joined = context.add(featureName, values);
        if (joined != null) {
            next.consume(joined);
        }
    }

    @Override
    public void finish() throws PipelineException {
        next.finish();
    }

    /**
     * The features of one pipeline and their values waiting to be joined.
     *
     * @param <F> feature type
     */
    public static class JoiningStepContext<F> {

        private final Map<String, Deque<List<F>>> pending = new LinkedHashMap<>();

        void register(String featureName) {
            if (pending.putIfAbsent(featureName, new ArrayDeque<>()) != null) {
                throw new IllegalArgumentException("Duplicate feature " + featureName);
            }
        }

        /**
         * Queues the feature's values; returns the joined list of the oldest record when it is complete.
         */
        synchronized List<F> add(String featureName, List<F> values) {
            pending.get(featureName).addLast(values);
            for (Deque<List<F>> queue : pending.values()) {
                if (queue.isEmpty()) {
                    return null;
                }
            }
            List<F> joined = new ArrayList<>();
            for (Deque<List<F>> queue : pending.values()) {
                joined.addAll(queue.removeFirst());
            }
            return Collections.unmodifiableList(joined);
        }
    }
}
