// Stand-in for the maker's AI library (com.garnolor.ai): pairs vectors with the records they came from.
package com.garnolor.ai.transformations.pipeline;

import com.garnolor.ai.algorithms.commons.data.Vector;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Vectors and records waiting to be paired, both in arrival order.
 *
 * @param <F> feature type
 * @param <T> target type
 */
public class FinalJoiningStepContext<F, T> {

    private final LinkedList<Vector<F, T>> vectors = new LinkedList<>();
    private final LinkedList<IRecord> records = new LinkedList<>();

    public FinalJoiningStepContext() {
    }

    synchronized List<Map.Entry<Vector<F, T>, IRecord>> addVector(Vector<F, T> vector) {
        vectors.addLast(vector);
        return poll();
    }

    synchronized List<Map.Entry<Vector<F, T>, IRecord>> addRecord(IRecord record) {
        records.addLast(record);
        return poll();
    }

    private List<Map.Entry<Vector<F, T>, IRecord>> poll() {
        List<Map.Entry<Vector<F, T>, IRecord>> pairs = new ArrayList<>();
        while (!vectors.isEmpty() && !records.isEmpty()) {
            pairs.add(new AbstractMap.SimpleImmutableEntry<>(vectors.removeFirst(), records.removeFirst()));
        }
        return pairs;
    }
}
