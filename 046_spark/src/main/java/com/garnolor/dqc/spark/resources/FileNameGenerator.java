/*
 * Produces output folder names under a base path by formatting the current time with a
 * SimpleDateFormat pattern. The pattern is read from OUTPUT_PATTERN and falls back to a default.
 * Before formatting, a running sequence number is put in place of {seq} and the base path's last
 * name in place of {name}. Each nextName call raises the instance counter, so names from one
 * instance differ even within the same second.
 */
package com.garnolor.dqc.spark.resources;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class FileNameGenerator implements Serializable {

    public static final String OUTPUT_PATTERN = HadoopOutputResource.class.getName() + ".outputFolderPattern";
    private static final String OUTPUT_PATTERN_DEFAULT = "yyMMddHHmmss-{seq}.{name}";

    private final String pattern;
    private int seq = 0;

    public FileNameGenerator(Configuration conf) {
        this.pattern = conf.get(OUTPUT_PATTERN, OUTPUT_PATTERN_DEFAULT);
    }

    public String nextName(String file) {
        return file == null ? null : nextName(new Path(file)).toString();
    }

    public Path nextName(Path path) {
        if (path == null) {
            return null;
        }
        // With the default pattern, base "/out/data" and seq rising to 3, the format becomes
        // "yyMMddHHmmss-3.'data'". The name is quoted so its letters are not read as date fields,
        // with any single quotes doubled, and the result is the base path joined with the
        // formatted time.
        DateFormat df = new SimpleDateFormat(pattern.replace("{name}", "'" + path.getName().replace("'", "''") + "'").replace("{seq}", Integer.toString(++seq)));
        return new Path(path, df.format(new Date()));
    }

    /**
     * Returns a new configuration whose file output directory is the next generated name; on
     * IOException the given conf is returned unchanged.
     */
    public Configuration nextName(Configuration conf, Path path) {
        try {
            Job job = Job.getInstance(conf);
            FileOutputFormat.setOutputPath(job, nextName(path));
            return job.getConfiguration();
        } catch (IOException e) {
            return conf;
        }
    }

}
