/*
 * Caps the MapReduce running map and reduce task limits in a job Configuration to the cluster
 * execution limit read from that same Configuration. It does nothing when no limit is found.
 */
package com.garnolor.dqc.hadoop;

import org.apache.hadoop.conf.Configuration;

/**
 * Utility methods for partial building of Hadoop launcher on client-side
 */
public class HadoopLauncherUtil {

    private HadoopLauncherUtil() {
    }

    public static void setupMapReduceFromLicense(Configuration conf) {
        Integer clusterExecLimit = HadoopConfigUtils.getClusterExecLimit(conf);
        if (clusterExecLimit != null) {
            setMinimum(conf, "mapreduce.job.running.map.limit", clusterExecLimit, true);
            setMinimum(conf, "mapreduce.job.running.reduce.limit", clusterExecLimit, true);
        }
    }

    /**
     * An absent key becomes max only if add is true, an unparsable value is kept, and zero or
     * below counts as unlimited. With max 4, the values 0, 10 and 2 end as 4, 4 and 2.
     */
    private static void setMinimum(Configuration map, String key, int max, boolean add) {
        String value = map.get(key);
        if (value == null) {
            if (add) {
                map.set(key, String.valueOf(max));
            }
            return;
        }
        Integer val;
        try {
            val = Integer.valueOf(value);
        } catch (Exception e) {
            return;
        }
        if (val <= 0) {
            val = Integer.MAX_VALUE;
        }
        map.set(key, String.valueOf(Math.min(val, max)));
    }

}
