/*
 * Returns a new map in which every source and target path is normalized by
 * FileUtils.normalizePath; the input map is not modified. If two sources normalize to the same
 * string, the one reached later in iteration order wins.
 */
package com.garnolor.dqc.hadoop.sync;

import com.garnolor.dqc.commons.fs.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class FileSyncPathsUtils {

    private FileSyncPathsUtils() {

    }

    public static Map<String, String> normalizePathMappings(Map<String, String> pathMappings) {
        Map<String, String> normalized = new HashMap<>();
        for (Map.Entry<String, String> mappingEntry : pathMappings.entrySet()) {
            String source = FileUtils.normalizePath(mappingEntry.getKey());
            String target = FileUtils.normalizePath(mappingEntry.getValue());
            normalized.put(source, target);
        }
        return normalized;
    }

}
