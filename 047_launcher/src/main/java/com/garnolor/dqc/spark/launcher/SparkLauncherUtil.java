/*
 * Static helpers for Spark settings. One builds a SparkConf from a config store, keeping only
 * "spark." keys and always forcing the Kryo serializer. The other caps executor counts at a limit,
 * either in a SparkConf or in a plain map, while switching on dynamic allocation and the shuffle
 * service.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.spark.SparkConf;
import org.apache.spark.serializer.KryoSerializer;

public class SparkLauncherUtil {
    public static final String NODESKEY = HadoopConfigUtils.makeKey("NODES", SparkLauncherUtil.class);

    private SparkLauncherUtil() {
    }

    public static SparkConf createSparkConfig(IConfigStore props) {
        SparkConf sparkConf = new SparkConf();
        if (props != null) {
            for (Map.Entry<String, String> me : props) {
                String key = me.getKey();
                if (key.startsWith("spark.")) {
                    sparkConf.set(key, me.getValue());
                }
            }
        }
        // This is set after the copy loop, so it overrides any spark.serializer supplied in props.
        sparkConf.set("spark.serializer", KryoSerializer.class.getName());
        return sparkConf;
    }

    public static SparkConf createSparkConf(Properties sparkProperties) {
        return createSparkConfig(sparkProperties == null ? null : new PropertiesConfigStore(sparkProperties));
    }

    public static void restrictExecutors(SparkConf conf, Integer cnt) {
        if (cnt == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Only these two keys are read from conf, so restrictMap sees neither minExecutors nor
        // initialExecutors from conf and they are written back unchanged.
        map.put("spark.dynamicAllocation.maxExecutors", conf.get("spark.dynamicAllocation.maxExecutors", null));
        map.put("spark.executor.instances", conf.get("spark.executor.instances", null));
        restrictMap(map, cnt);
        // Null values are skipped, so an absent executor.instances stays absent, while
        // maxExecutors is always written because restrictMap adds it.
        map.entrySet().stream().filter( entry -> entry.getValue() != null).forEach( entry -> conf.set(entry.getKey(), entry.getValue()));
    }

    public static void restrictExecutors(Map<String, String> map, Integer cnt) {
        if (cnt == null) {
            return;
        }

        restrictMap(map, cnt);
    }

    private static void restrictMap(Map<String, String> map, int cnt) {
        map.put("spark.shuffle.service.enabled", "true");
        map.put("spark.dynamicAllocation.enabled", "true");
        // Only maxExecutors is added when missing; the other three are capped only if already
        // present. For example, with cnt 5, maxExecutors "10" becomes "5", a missing maxExecutors
        // becomes "5", and minExecutors "2" stays "2".
        setMinimum(map, "spark.dynamicAllocation.maxExecutors", cnt, true);
        setMinimum(map, "spark.dynamicAllocation.minExecutors", cnt, false);
        setMinimum(map, "spark.dynamicAllocation.initialExecutors", cnt, false);
        setMinimum(map, "spark.executor.instances", cnt, false);
    }

    /**
     * Stores min(current, max) under key. A missing value is written only when add is true, and a
     * non-numeric value such as "auto" is left as it is.
     */
    private static void setMinimum(Map<String, String> map, String key, int max, boolean add) {
        String value = map.get(key);
        if (value == null) {
            if (add) {
                map.put(key, String.valueOf(max));
            }
            return;
        }
        Integer val ;
        try {
            val = Integer.valueOf(value);
        } catch (Exception e){
            return;
        }
        map.put(key, String.valueOf(Math.min(val, max)));

    }
}
