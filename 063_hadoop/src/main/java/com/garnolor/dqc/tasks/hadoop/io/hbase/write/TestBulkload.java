/*
 * Command-line HBase bulk-load tool that works in two phases, chosen by argument count. With three
 * arguments (input, output, table) it runs a MapReduce job that turns semicolon-separated text
 * lines into Puts and writes them as HFiles laid out for the table. With two arguments (output,
 * table) it loads the HFiles from that directory into the table. The write phase must finish
 * before the load phase reads the same output directory.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.write;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.HFileOutputFormat2;
import org.apache.hadoop.hbase.mapreduce.LoadIncrementalHFiles;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class TestBulkload {
    /**
     * Column family used for every cell written by BulkLoadMap.
     */
    private final static byte[] cf = new byte[] { 102 };
    private final static byte[] col1 = new byte[] { 100, 97, 116, 97 };

    /**
     * Qualifiers in input-field order: field i of a line goes to cols[i], and fields past the
     * eighth are ignored.
     */
    private final static byte[][] cols = new byte[][]{"src_name".getBytes(),
            "src_gender".getBytes(),
            "src_birth_date".getBytes(),
            "src_sin".getBytes(),
            "src_card".getBytes(),
            "src_address".getBytes(),
            "src_primary_key".getBytes(),
            "meta_last_update".getBytes()};

    static public void main(String args[]) {
        // Any other argument count prints usage and exits; three arguments select runWrite and two
        // select runLoad.
        if (args.length < 2 || args.length > 3) {
            System.out.println("use arguments [<input>] <output> <table>");
            return;
        }
        try {
            if (args.length == 3) {
                runWrite(args);
            } else {
                runLoad(args);
            }
        } catch (Exception e) {
            // Failures are only printed, so the program exits normally even when a phase fails.
            e.printStackTrace();
        }
    }

    public static void runWrite(String[] args) throws Exception {
        Configuration conf = HBaseConfiguration.create();
        String inputPath = args[0];
        String outputPath = args[1];
        HTable hTable = new HTable(conf, args[2]);
        // The map output is row key bytes plus Put, which is what HFileOutputFormat2 expects.
        Job job = Job.getInstance(conf, "HBaseBulkloader");
        job.setMapOutputKeyClass(ImmutableBytesWritable.class);
        job.setMapOutputValueClass(Put.class);
        // Speculative execution is turned off for both map and reduce tasks.
        job.setSpeculativeExecution(false);
        job.setReduceSpeculativeExecution(false);
        job.setInputFormatClass(TextInputFormat.class);
        job.setOutputFormatClass(HFileOutputFormat2.class);
        job.setJarByClass(TestBulkload.class);
        job.setMapperClass(TestBulkload.BulkLoadMap.class);
        FileInputFormat.setInputPaths(job, inputPath);
        FileOutputFormat.setOutputPath(job, new Path(outputPath));
        // Reads the table's layout to set up the reduce side, so each HFile written fits the
        // table's regions.
        HFileOutputFormat2.configureIncrementalLoad(job, hTable);
        job.submit();
        System.out.println(job.getJobName());
        System.out.println(job.getJobID());
        // waitForCompletion(true) blocks and prints progress; a failed job only prints its failure
        // info and does not throw.
        if (!job.waitForCompletion(true)) {
            System.out.println("FAILINFO: " + job.getStatus().getFailureInfo());
        }
    }

    public static void runLoad(String[] args) throws Exception {
        Configuration conf = HBaseConfiguration.create();
        // Here args[0] is the HFile directory written by runWrite, not the text input.
        String outputPath = args[0];
        HTable hTable = new HTable(conf, args[1]);
        LoadIncrementalHFiles load = new LoadIncrementalHFiles(conf);
        load.doBulkLoad(new Path(outputPath), hTable);
    }

    public static class BulkLoadMap extends Mapper<LongWritable, Text, ImmutableBytesWritable, Put> {
        @Override
        public void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
            // split drops trailing empty strings, so "k1;Ann;;" gives two fields and the loop
            // writes only two columns.
            String[] fields = value.toString().split(";");
            // An empty first field means no row key; an empty line gives [""] and is skipped too.
            if (fields[0].isEmpty()) {
                return;
            }
            // The first field is the row key and also cols[0]'s value: "k1;Ann;F" gives row "k1"
            // with src_name=k1, src_gender=Ann, src_birth_date=F.
            Put HPut = new Put(Bytes.toBytes(fields[0]));
            for (int i = 0; (i < TestBulkload.cols.length) && (i < fields.length); i++) {
                HPut.add(TestBulkload.cf, TestBulkload.cols[i], Bytes.toBytes(fields[i]));
            }
            context.write(new ImmutableBytesWritable(HPut.getRow()), HPut);
        }
    }
}
