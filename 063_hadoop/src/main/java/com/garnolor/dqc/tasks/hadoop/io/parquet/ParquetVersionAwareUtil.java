/*
 * Picks, at run time, which of two Parquet library flavours backs the version-neutral interfaces
 * for input format, reader, writer helper and group value access. A single static flag, computed
 * once when the class is loaded by probing the classpath, decides every factory call, so all
 * objects handed out within one JVM use the same flavour. Each factory call returns a new
 * instance, and the class keeps no other state.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetReader;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IParquetWriterHelper;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.GroupValueSourceApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.ParquetInputFormatApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.ParquetReaderApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache.ParquetWriterHelperApache;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter.GroupValueSourceTwitter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter.ParquetInputFormatTwitter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter.ParquetReaderTwitter;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter.ParquetWriterHelperTwitter;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.InputFormat;

import parquet.example.data.GroupValueSource;

/**
 * Version aware utility for access to parquet classes, chooses the right interface implementation at runtime, depending on
 * which parquet library is on classpath.
 */
public class ParquetVersionAwareUtil {
    /**
     * True when the class in the parquet.hadoop package can be loaded. If both flavours are on the
     * classpath, this one wins, and the private flag is set only here.
     */
    private static boolean isTwitterFormat = checkTwitterFormat();

    public static InputFormat<?,?> getParquetInputFormat(){
        if(isTwitterFormat){
            return new ParquetInputFormatTwitter();
        }else{
            return new ParquetInputFormatApache();
        }
    }

    /**
     * Wraps a raw record group; null yields null, and a value that is not the selected library's
     * GroupValueSource fails with a ClassCastException.
     */
    public static IGroupValueSource getGroupValueSource(Object value){
        if(value==null){
            return null;
        }
        if(isTwitterFormat){
            return new GroupValueSourceTwitter((GroupValueSource)value);
        }else{
            return new GroupValueSourceApache((org.apache.parquet.example.data.GroupValueSource)value);
        }
    }

    public static IParquetReader getParquetReader(Path path, Configuration conf) throws IOException {
        if(isTwitterFormat){
            return new ParquetReaderTwitter(path, conf);
        }else{
            return new ParquetReaderApache(path, conf);
        }
    }

    public static IParquetWriterHelper getParquetWriterHelper() {
        if(isTwitterFormat){
            return new ParquetWriterHelperTwitter();
        }else{
            return new ParquetWriterHelperApache();
        }
    }

    /**
     * Class.forName both loads and initialises the probed class. ClassNotFoundException is the
     * only exception caught, so only that outcome selects the Apache flavour.
     */
    private static boolean checkTwitterFormat(){
        try {
            Class.forName("parquet.hadoop.ParquetInputFormat");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
