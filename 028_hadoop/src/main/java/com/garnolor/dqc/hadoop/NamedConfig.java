/*
 * Stores several named configurations inside one job configuration and rebuilds them in tasks. On
 * the client, getJobForId hands out tracking jobs whose configurations record every changed
 * setting. prepareSubmit then copies those settings into the parent configuration under per-id
 * prefixes, alongside '#' keys listing the ids and each id's names. In tasks, the JobContext and
 * TaskAttemptContext constructors read those lists back. Each id becomes a copy of the full
 * configuration with its own values laid on top.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapred.JobConf;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.task.JobContextImpl;
import org.apache.hadoop.mapreduce.task.TaskAttemptContextImpl;
import org.apache.hadoop.security.Credentials;

/**
 * Adds support for storing multiple named configuration into {@link Job} / {@link JobConf}.
 * Usage:
 * <code>
 * <pre>
 *    void prepare(Job job) {
 *      NamedConfig nc = new NamedConfig(job);
 *      Configuration conf1 = nc.getJobForId("id1").getConfiguration();
 *      conf1.setInt("some.conf", 10);
 *      Configuration conf2 = nc.getJobForId("id2").getConfiguration();
 *      conf2.setInt("some.conf", 20);
 *      nc.prepareSubmit();
 *    }
 * </pre>
 * </code>
 */
public class NamedConfig {
    /**
     * Every stored key starts with this prefix. Example: id "out" and name "x" are stored as
     * com.garnolor.dqc.hadoop.NamedConfig.out.x.
     */
    private static final String KP = NamedConfig.class.getName() + ".";
    /**
     * Holds TrackJob instances when built from a Job, and context implementations when built from
     * a context.
     */
    private final Map<String, JobContext> jobMap = new HashMap<>();
    /**
     * Null in the context-based constructors; getJobForId and TrackConfig depend on it, so they
     * work only on a Job-based instance.
     */
    private final Job parent;
    
    public NamedConfig(Job parent) {
        this.parent = parent;
    }
    
    /**
     * Repeated calls with the same id return the same tracking job, so settings accumulate on it.
     */
    public Job getJobForId(String id) throws IOException {
        Job out = (Job)jobMap.get(id);
        if (out == null) {
            out = new TrackJob();
            jobMap.put(id, out);
        }
        return out;
    }

    /**
     * Must run after all per-id settings are made and before submission. Settings changed later
     * are not copied. For ids "a" and "b", it writes the id list under KP + "#", and for "a" it
     * writes KP + "a.<name>" for each recorded setting plus KP + "a.#" with the names joined by
     * '|'.
     */
    public void prepareSubmit() {
        Configuration conf = parent.getConfiguration();
        // With no ids, no '#' key is written, so readers find no ids.
        if (jobMap.size() == 0) {
            return;
        }
        
        conf.set(KP + "#", HadoopStringUtils.joinArray(jobMap.keySet().toArray(new String[jobMap.size()])));
        for (Map.Entry<String, JobContext> jme : jobMap.entrySet()) {
            String kp = KP + jme.getKey() + ".";
            StringBuilder names = new StringBuilder();
            
            TrackJob tj = (TrackJob)jme.getValue();
            TrackConfig tc = tj.tc;
            for (String name : tc.names) {
                names.append('|').append(name);
                conf.set(kp + name, tc.get(name));
            }
            // Values set through Job setters go into the inherited JobConf rather than the
            // TrackConfig, so those entries are copied as well.
            for (Map.Entry<String, String> me : tj.GetConf()) {
                String name = me.getKey();
                names.append('|').append(name);
                conf.set(kp + name, me.getValue());
            }
            if (names.length() > 0)
                conf.set(kp + "#", names.substring(1));
        }
    }
    
    public NamedConfig(JobContext context) {
        this.parent = null;
        Configuration conf = context.getConfiguration();
        for (String id : getNames(conf, KP)) {
            String kp = KP + id + ".";
            // The sub-configuration starts as a full copy of the job's, so any setting the id does
            // not override is inherited.
            Configuration sub = new Configuration(conf);
            for (String prop : getNames(conf, kp)) {
                // A listed name whose value is missing is stored as an empty string rather than
                // null.
                sub.set(prop, nn(conf.get(kp + prop)));
            }
            jobMap.put(id, new JobContextImpl(sub, context.getJobID()));
        }
    }

    public NamedConfig(TaskAttemptContext context) {
        this.parent = null;
        Configuration conf = context.getConfiguration();
        for (String id : getNames(conf, KP)) {
            String kp = KP + id + ".";
            Configuration sub = new Configuration(conf);
            for (String prop : getNames(conf, kp)) {
                sub.set(prop, nn(conf.get(kp + prop)));
            }
            jobMap.put(id, new TaskAttemptContextImpl(sub, context.getTaskAttemptID()));
        }
    }
    
    private static String nn(String val) {
        return val == null ? "" : val;
    }
    
    /**
     * Reads the '#' list for a prefix. A missing or blank value gives no names.
     */
    private static String[] getNames(Configuration conf, String pfx) {
        String s = conf.get(pfx + "#");
        if (s == null || s.trim().isEmpty()) {
            return new String[0];
        } else {
            return HadoopStringUtils.splitArray(s);
        }
    }

    public Collection<String> getAllIds() {
        return jobMap.keySet();
    }

    public JobContext getJobContextById(String id) {
        return jobMap.get(id);
    }

    /**
     * Valid only on instances built from a TaskAttemptContext. Those built from a JobContext hold
     * JobContextImpl values, and the cast fails.
     */
    public TaskAttemptContext getTaskContextById(String id) {
        return (TaskAttemptContext)jobMap.get(id);
    }
    
    /**
     * Returns a live view onto conf for one id. Writes go to the prefixed key, and reads try the
     * prefixed key before the plain one. Names set here are not added to the id's '#' list, which
     * the context constructors use to find names.
     */
    public static Configuration getSubConf(final Configuration conf, String id) {
        final String pfx = NamedConfig.class.getName() + "." + id + ".";
        Configuration out = new Configuration(false) {
            @Override
            public void set(String name, String value) {
                conf.set(pfx + name, value);
            }

            @Override
            public String get(String name) {
                String out = conf.get(pfx + name);
                if (out == null) {
                    out = conf.get(name);
                }
                return out;
            }
        };
        out.setClassLoader(conf.getClassLoader());
        return out;
    }
    
    /**
     * A job whose configuration is a TrackConfig and whose credentials come from the parent job.
     */
    private class TrackJob extends Job {
        private final TrackConfig tc = new TrackConfig();
        
        private TrackJob() throws IOException {
            super(new Configuration(false));
        }

        @Override
        public Configuration getConfiguration() {
            return tc;
        }

        @Override
        public Credentials getCredentials() {
            return NamedConfig.this.parent.getCredentials();
        }

        /**
         * Exposes the JobConf held by the Job superclass, where Job setters store their values.
         */
        private JobConf GetConf() {
            return conf;
        }
    }
    
    /**
     * Starts as a copy of the parent job's configuration and records a name only when set changes
     * its value. Example: setting a key to the value it already has leaves it untracked.
     */
    private class TrackConfig extends Configuration {
        private final Set<String> names = new HashSet<>();
        
        private TrackConfig() {
            super(NamedConfig.this.parent.getConfiguration());
        }

        @Override
        public void set(String name, String value) {
            String old = get(name);
            if (old == null || !old.equals(value)) {
                names.add(name);
                super.set(name, value);
            }
        }        
    }
}
