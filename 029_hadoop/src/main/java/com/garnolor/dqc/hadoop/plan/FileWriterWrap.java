/*
 * Turns a TextFileWriter configuration into an output step for MapReduce or Spark. Under
 * MapReduce, createComplexStep builds the writer columns once and converts each record into an
 * Object[] in writer column order for OutputStepRuntime, which writes to the output queue. The
 * configurator sets DqcOutputFormat, the key and value classes, optional compression and a
 * RowSchema. Under Spark, every partition is mapped through a FunctionIterator with a
 * WriterSparkRuntime built from the same writer columns. createSchema builds writer columns with a
 * short-lived process context of its own and stops that context once the schema is complete.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.ColumnSchema;
import com.garnolor.dqc.hadoop.data.DqcOutputFormat;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.io.compression.CompressionType;
import com.garnolor.dqc.tasks.io.text.write.TextFileWriter;
import com.garnolor.dqc.tasks.io.text.write.TextWriterColumn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.compress.BZip2Codec;
import org.apache.hadoop.io.compress.GzipCodec;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

/**
 * Wrapper for write file step enriching serializable configuration {@link #config} with step capabilities.
 */
@Invisible
@DoNotDocument
public class FileWriterWrap extends StepConfigWrap<TextFileWriter>
        implements IMRFileEndPointStep, ISparkStep
{
   
    /** No-args constructor for deserialization. */
    public FileWriterWrap()
    {
        this(null);
    }
   
    /** Parametrized constructor. */
    public FileWriterWrap(TextFileWriter step)
    {
        super(step);
    }
   
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, final IAlgorithmContext context) throws Exception
    {
        // A writer has one endpoint, and only the first one is used to find the output queue.
        EndPoint ep = getEndpoints()[0];
        IQueueOutputEndpoint qOut = findOutQueue(ep, epm);
        
        IObjectConvertor<IRecord, Object[]> rc = new IObjectConvertor<IRecord, Object[]>()
        {
            // Writer columns are created once per complex step, using the step's process context,
            // and every record reuses them.
            WriterBase.WriterColumn[] wcs = config.createWriterColumns(context.getProcessContext());
            
            @Override
            public Object[] convert(IRecord rec)
            {
                // The output row follows the writer columns, not the record's own columns, so its
                // length and order match the schema built in createSchema.
                Object[] out = new Object[wcs.length];
                for (int i=0; i<wcs.length; i++)
                    out[i] = wcs[i].getValue(rec);
                return out;
            }
        };
        return new OutputStepRuntime(qOut, rc);
    }
   
    @Override
    public IMRConfigurator configurator()
    {
        return new IMRConfigurator()
        {
            @Override
            public void configure(Job job, String param) throws Exception
            {
                job.setOutputFormatClass(DqcOutputFormat.class);
                job.setOutputKeyClass(LongWritable.class);
                job.setOutputValueClass(RecordWritable.class);
                Configuration conf = job.getConfiguration();
                DqcOutputFormat.setSaveMetadata(conf, config.isGenerateMetadata());
                CompressionType comp = config.getCompression();
                // NONE leaves compression off. GZIP selects GzipCodec, and any other type falls
                // through to BZip2Codec.
                if (comp != CompressionType.NONE)
                {
                    FileOutputFormat.setCompressOutput(job, true);
                    FileOutputFormat.setOutputCompressorClass(job, comp == CompressionType.GZIP ?
                                    GzipCodec.class : BZip2Codec.class);
                }
                // Unlike the reader, no separate record format is passed; the schema alone
                // describes the output.
                DqcOutputFormat.setSchema(conf, createSchema(config), null);
            }
        };
    }

    @Override
    public boolean input()
    {
        // False marks this end point as output.
        return false;
    }

    @Override
    public String fileName()
    {
        return config.getFileName();
    }
    
    public ISparkDriver createSparkDriver(IAlgorithmContext ac)
    {
        return new WriterSparkDriver();
    }
    
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception
    {
        return new WriterSparkRuntime(config.createWriterColumns(ac.getProcessContext()));
    }
   
    /**
     * Create schema describing text file metadata which are used by {@link DqcOutputFormat}
     * to save output.
     */
    private static RowSchema createSchema(TextFileWriter config)
    {
        // A separate process context is built from the model context so that writer columns can be
        // created outside a running step.
        IModelContext mc = config.getModel().getModelContext();
        //DevNull because we don't need logging and shouldn't make useless noise
        DefaultProcessContextImpl pc = new DefaultProcessContextImpl(mc, DevNullLogger.LOGGER);
        
        RowSchema out = new RowSchema();
        out.setEncoding(config.getEncoding());
        // At most one header line is written, so the count is 1 or 0.
        out.setHeaderLines(config.isWriteHeader() ? 1 : 0);
        out.setFieldSeparator(config.getFieldSeparator());
        out.setLineSeparator(config.getLineSeparator());
        out.setStringQualifier(config.getStringQualifier());
        out.setStringQualifierEscapeSequence(config.getStringQualifierEscape());
        out.setStringQualifierAll(config.isUseStringQualifierOnAllColumns());
        out.setFixedSizes(false);
        out.setDefaultDfp(config.getDataFormatParameters());
       
        WriterBase.WriterColumn[] wcs = config.createWriterColumns(pc);
        // Formatting parameters are keyed by configured column name. Columns without parameters
        // are left out, so the lookup below returns null for them, and if two columns share a name
        // the later one wins.
        Map<String, DataFormatParameters> dfpMap = new HashMap<>();
        for (TextWriterColumn col : config.getColumns())
        {
            DataFormatParameters dfp = col.getDataFormatParameters();
            if (dfp != null)
                dfpMap.put(col.getName(), dfp);
        }
        // One column schema is made per writer column and matched to its formatting parameters by
        // name.
        ColumnSchema[] cSchs = new ColumnSchema[wcs.length];
        for (int i=0; i<cSchs.length; i++)
        {
            String name = wcs[i].getName();
            cSchs[i] = createColumnSchema(name, wcs[i].getType(), dfpMap.get(name));
        }
       
        out.setColumns(cSchs);
        // The temporary process context is stopped only after every column schema has been built.
        pc.stop();
        return out;
    }
   
    private static ColumnSchema createColumnSchema(String name, RuntimeDataType type, DataFormatParameters dfp)
    {
        ColumnSchema cs = new ColumnSchema();
        cs.setName(name);
        cs.setType(DataTypeUtil.toDataType(type));
        cs.setDfp(dfp);
        return cs;
    }
    
    private static class WriterSparkDriver extends SparkDriverBase
    {
        protected void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs)
        {
            // The input is always mapped through the writer runtime, even when no shadow columns
            // or other per-record changes apply.
            outs[0].setRdd(inps[0].getRdd().mapPartitions(
                    new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<SparkRecord>, WriterSparkRuntime>(ctx)
            {
                @Override
                protected Iterator<SparkRecord> call(Iterator<SparkRecord> arg,
                        WriterSparkRuntime rtm) throws Exception
                {
                    return new FunctionIterator(arg, rtm);
                }
            }));
        }
    }
}
