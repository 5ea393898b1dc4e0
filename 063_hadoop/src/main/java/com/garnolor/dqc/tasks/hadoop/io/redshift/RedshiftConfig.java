/*
 * Supplies default parsing and row-layout settings for data read from Redshift, and copies S3
 * credentials into a Hadoop Configuration. Both factory methods build a new object on each call,
 * so a caller can change its copy without affecting others. The two setJobConfig overloads write
 * the same pair of keys and differ only in where the filesystem scheme in the key comes from. Both
 * overloads do nothing when the resource is null.
 */
package com.garnolor.dqc.tasks.hadoop.io.redshift;

import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.s3.S3Address;
import com.garnolor.dqc.s3.config.S3Resource;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

import org.apache.hadoop.conf.Configuration;

/**
 * Redshift configs
 *
 */
public class RedshiftConfig {

    /**
     * Builds a fresh parameter set. Day and timestamp patterns use two-digit years with dashes and
     * US English locale. The decimal separator is a dot, no thousands separator is set, and
     * booleans are matched against the words true and false.
     */
    public static DataFormatParameters createDefaultDFP() {
        DataFormatParameters dfp = new DataFormatParameters();
        dfp.setDayFormat("yy-MM-dd");
        dfp.setDateTimeFormat("yy-MM-dd HH:mm:ss");
        dfp.setDateFormatLocale("en_US");
        dfp.setDecimalSeparator(".");
        dfp.setThousandsSeparator("");
        dfp.setTrueValue("true");
        dfp.setFalseValue("false");
        return dfp;
    }

    /**
     * Describes headerless UTF-8 rows split on the pipe character, with no string qualifier and
     * fields of variable width. The line separator is the two-character text backslash-n, not a
     * newline character.
     */
    public static RowSchema createDefaultSchema() {
        RowSchema out = new RowSchema();
        out.setEncoding("UTF-8");
        out.setHeaderLines(0);
        out.setFieldSeparator("|");
        out.setLineSeparator("\\n");
        out.setStringQualifier(null);
        out.setStringQualifierEscapeSequence(null);
        out.setStringQualifierAll(false);
        out.setFixedSizes(false);
        return out;
    }

    /**
     * Sets S3 resources into job configuration
     *
     * @param conf
     * @param s3Resource
     */
    public static void setJobConfig(Configuration conf, S3Resource s3Resource) {
        if (s3Resource != null) {
            S3Address s3Address = S3Address.builder().withResource(s3Resource).build();
            // Keys take the form fs.<scheme>.awsAccessKeyId and fs.<scheme>.awsSecretAccessKey.
            // The scheme is the name of the address type the builder picks for this resource.
            conf.set("fs." + s3Address.getType().getName() + ".awsAccessKeyId", s3Resource.getAccessKey());
            conf.set("fs." + s3Address.getType().getName() + ".awsSecretAccessKey", s3Resource.getSecretKey());
        }
    }

    /**
     * Sets S3 resources into job configuration
     *
     * @param conf
     * @param s3Resource
     * @param type
     */
    public static void setJobConfig(Configuration conf, S3Resource s3Resource, S3Address.Type type) {
        if (s3Resource != null) {
            // Writes the same keys as the other overload, but takes the scheme from the caller's
            // type. RedshiftReader passes DEFAULT_REDSHIFT here.
            conf.set("fs." + type.getName() + ".awsAccessKeyId", s3Resource.getAccessKey());
            conf.set("fs." + type.getName() + ".awsSecretAccessKey", s3Resource.getSecretKey());
        }
    }

}
