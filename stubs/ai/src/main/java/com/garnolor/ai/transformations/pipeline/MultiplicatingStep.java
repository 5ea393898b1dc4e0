// Stand-in for the maker's AI library (com.garnolor.ai): spreads nested lists into one flat list.
package com.garnolor.ai.transformations.pipeline;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a list whose elements may be lists themselves (e.g. one one-hot list per vector position) into one flat
 * list, so each element becomes a feature of its own.
 */
public class MultiplicatingStep implements PipelineStep<Object> {

    private final PipelineStep<Object> next;

    public MultiplicatingStep(PipelineStep<Object> next) {
        this.next = next;
    }

    @Override
    public void consume(Object value) throws PipelineException {
        if (value == null) {
            next.consume(null);
            return;
        }
        List<Object> flat = new ArrayList<>();
        flatten(value, flat);
        next.consume(flat);
    }

    static void flatten(Object value, List<Object> flat) {
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                flatten(item, flat);
            }
        } else {
            flat.add(value);
        }
    }

    @Override
    public void finish() throws PipelineException {
        next.finish();
    }
}
