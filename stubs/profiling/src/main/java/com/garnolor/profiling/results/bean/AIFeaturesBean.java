// Stand-in for the maker's profiling library (com.garnolor.profiling): AI features of a profiled column.
package com.garnolor.profiling.results.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AI features of a profiled column: named values that the child processes of the profiling plug-ins add to
 * the result, in the order they add them.
 */
public class AIFeaturesBean {

    private Map<String, String> features = new LinkedHashMap<>();

    public Map<String, String> getFeatures() {
        return features;
    }

    public void setFeatures(Map<String, String> features) {
        this.features = features;
    }
}
