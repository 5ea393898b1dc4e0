/*
 * Turns a record into its group key, either as one string or as an array of raw values per key
 * component. EmptyGroupingUtility puts every record in a single group. KeyGroupingUtility builds
 * one KeyComponentRuntime per GroupByComponent and uses them both through a KeyRuntime for string
 * keys and directly for raw keys.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.KeyComponentRuntime;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;

public interface GroupingUtility {
    String getStringKey(IRecord record);
    Object[] getRawKey(IRecord record);

    class EmptyGroupingUtility implements GroupingUtility {

        @Override
        public String getStringKey(IRecord record) {
            // Every record gets the same key, so all records fall into one group. The raw key
            // matches with a zero-length array.
            return "";
        }

        @Override
        public Object[] getRawKey(IRecord record) {
            return new Object[0];
        }

    }

    class KeyGroupingUtility implements GroupingUtility {

        private final KeyRuntime keyRuntime;
        private final KeyComponentRuntime[] keyComponentRuntimes;

        public KeyGroupingUtility(GroupByComponent[] keys, IProcessContext processContext) {
            // Runtimes keep the order of keys, so the i-th raw value belongs to the i-th
            // GroupByComponent.
            keyComponentRuntimes = new KeyComponentRuntime[keys.length];
            for(int i=0; i < keys.length; i++) {
                keyComponentRuntimes[i] = new KeyComponentRuntime(keys[i], processContext);
            }
            keyRuntime = new KeyRuntime(keyComponentRuntimes, "");
        }

        @Override
        public String getStringKey(IRecord record) {
            return keyRuntime.constructKey(record, "");
        }

        @Override
        public Object[] getRawKey(IRecord record) {
            // For example, two group-by components give a two-element array, evaluated on the same
            // runtimes the string key uses.
            Object[] out = new Object[keyComponentRuntimes.length];
            for(int i=0; i < out.length; i++) {
                out[i] = keyComponentRuntimes[i].getKey(record);
            }
            return out;
        }

    }

}
