/*
 * Turns a file reader configuration into a step that runs under MapReduce or Spark. For MapReduce,
 * the configurator registers DqcInputFormat and stores in the job configuration a RowSchema and a
 * record format, both built from the reader columns. At run time createComplexStep turns each raw
 * Object[] row into a record of the output endpoint's format, fills its shadow columns and passes
 * it to InputStepRuntime, which feeds the step's input queue. For Spark, the driver passes the
 * input RDD through unchanged unless shadow columns are configured; in that case every partition
 * runs through a FunctionIterator with a ReaderSparkRuntime.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.ColumnSchema;
import com.garnolor.dqc.hadoop.data.DqcInputFormat;
import com.garnolor.dqc.hadoop.data.RowSchema;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ShadowColumnsRuntime;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.io.text.read.AbstractTextReaderColumn;
import com.garnolor.dqc.tasks.io.text.read.FileReaderBase;
import com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn;
import com.garnolor.dqc.tasks.io.text.read.FixedWidthFileReader;
import com.garnolor.dqc.tasks.io.text.read.TextFileReader;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.apache.hadoop.mapreduce.Job;

/**
 * Wrapper for file reader step enriching serializable configuration {@link #config} with step capabilities.
 */
@Invisible
@DoNotDocument
public class FileReaderWrap extends StepConfigWrap<FileReaderBase> implements ISparkStep, IMRFileEndPointStep
{
   
    /** No-args constructor for deserialization. */
    public FileReaderWrap()
    {
        this(null);
    }
   
    /** Parametrized constructor. */
    public FileReaderWrap(FileReaderBase config)
    {
        super(config);
    }
   
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, final IAlgorithmContext context) throws Exception
    {
        EndPoint ep = config.outputEndPoint();
        // The queue is looked up for the configured output endpoint, whose record format also
        // shapes the records that the convertor below builds.
        IQueueInputEndpoint qIn = findInQueue(ep, epm, true);
        
        IObjectConvertor<Object[], IRecord> rc = new IObjectConvertor<Object[], IRecord>()
        {
            // The format and the shadow column runtime are created once per complex step, and
            // every converted row then shares them.
            private final IRecordFormat fmt = ep.getRecordFormat();
            private final ShadowColumnsRuntime scr = new ShadowColumnsRuntime(
                    config.getShadowColumns(), fmt, context.getProcessContext());
            
            @Override
            public IRecord convert(Object[] data)
            {
                IRecord out = fmt.createNewRecord();
                // Values are copied by position, so element i of the raw row becomes column i of
                // the record; a row with two values fills only columns 0 and 1.
                for (int i=0; i<data.length; i++)
                    out.internalSet(i, data[i]);
                // Shadow columns are evaluated only after all copied values are in place, so they
                // can be derived from them.
                scr.evaluateShadowColumns(out);
                return out;
            }
        };
        
        return new InputStepRuntime(qIn, rc);
    }
   
    @Override
    public IMRConfigurator configurator()
    {
        return new IMRConfigurator()
        {
            @Override
            public void configure(Job job, String param) throws Exception
            {
                job.setInputFormatClass(DqcInputFormat.class);
                // The column list is fetched once and used for both the schema and the reader
                // format. Ignored columns stay in the schema but are left out of the format: with
                // three columns where the middle one is ignored, the schema has three entries and
                // the format has two. An unsupported reader type fails here, before createSchema
                // casts the config.
                Collection<? extends AbstractTextReaderColumn> readerColumns = getInputColumns(config);
                DqcInputFormat.setSchema(job.getConfiguration(), createSchema(config, readerColumns),
                        createReaderFormat(readerColumns));
            }
        };
    }

    @Override
    public boolean input()
    {
        return true;
    }

    @Override
    public String fileName()
    {
        return config.getFileName();
    }
    
    @Override
    public boolean partitioned()
    {
        // Reader files are always reported as handled per partition, overriding the interface
        // default of false.
        return true;
    }
    
    public ISparkDriver createSparkDriver(IAlgorithmContext ac)
    {
        // The driver needs only to know whether shadow columns exist; when there are none, no
        // per-record work is done and the RDD is passed through as is.
        return new ReaderSparkDriver(config.getShadowColumns().length > 0);
    }
    
    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception
    {
        // The runtime is given the column count of the output format together with its own shadow
        // column runtime, built the same way as the MapReduce convertor.
        IRecordFormat fmt = config.outputFormat();
        ShadowColumnsRuntime scr = new ShadowColumnsRuntime(
                config.getShadowColumns(), fmt, ac.getProcessContext());
        return new ReaderSparkRuntime(fmt.getColumns().length, scr);
    }
   
    /** Get the reader columns of a supported file reader type. */
    private static Collection<? extends AbstractTextReaderColumn> getInputColumns(FileReaderBase config)
    {
        // Only these two reader types are accepted; any other config, including null, ends in
        // IllegalStateException.
        if (config instanceof TextFileReader)
            return Arrays.asList(((TextFileReader) config).getColumns());
        else if (config instanceof FixedWidthFileReader)
            return Arrays.asList(((FixedWidthFileReader) config).getColumns());
        else
            throw new IllegalStateException("unsupported file reader: "+config);
    }
   
    /**
     * Create file reader format with columns only present in output file.
     */
    private static IRecordFormat createReaderFormat(
            Collection<? extends AbstractTextReaderColumn> readerColumns)
    {
        StandardRecordFormat srf = new StandardRecordFormat();
        for (AbstractTextReaderColumn trc : readerColumns)
            if (!trc.isIgnore())
                srf.addColumn(new ColumnInfo(trc.getType(),
                        trc.getName(), AccessMode.RW));
        // The format is locked only after every column has been added.
        srf.lock();
        return srf;
    }
   
    /***
     * Create schema describing text file metadata which are used by {@link DqcInputFormat} to get MapReduce input.
     */
    public static RowSchema createSchema(FileReaderBase config,
            Collection<? extends AbstractTextReaderColumn> readerColumns)
    {
        RowSchema out = new RowSchema();
        out.setEncoding(config.getEncoding());
        out.setLineSeparator(config.getLineSeparator());
        out.setHeaderLines(config.getNumberOfLinesInHeader());
        out.setIgnoredRowRegEx(config.getIgnoredRowRegEx());
       
        // The reader type selects the layout: fixed-width readers get per-column skip and width,
        // while any other config is cast to TextFileReader and gets separator and qualifier
        // settings.
        boolean ff = config instanceof FixedWidthFileReader;
        if (ff)
            out.setFixedSizes(true);
        else
        {
            TextFileReader tfr = (TextFileReader)config;
            out.setFieldSeparator(tfr.getFieldSeparator());
            out.setStringQualifier(tfr.getStringQualifier());
            out.setStringQualifierEscapeSequence(tfr.getStringQualifierEscape());
            out.setFixedSizes(false);
        }
       
        out.setDefaultDfp(config.getDataFormatParameters());
       
        // The array is sized from the full column list, so ignored columns get an entry as well,
        // and their order matches readerColumns.
        ColumnSchema[] cols = new ColumnSchema[readerColumns.size()];
        int i=0;
        for (AbstractTextReaderColumn trc : readerColumns)
        {
            ColumnSchema cs = new ColumnSchema();
            cs.setName(trc.getName());
            cs.setType(trc.getType());
            cs.setDfp(trc.getDataFormatParameters());
            // Skip and width are set only for fixed-width columns; text columns leave them at the
            // ColumnSchema defaults.
            if (ff)
            {
                cs.setSkip(((FixedWidthColumn)trc).getSkip());
                cs.setWidth(((FixedWidthColumn)trc).getWidth());
            }
            cols[i++] = cs;
        }
        out.setColumns(cols);
       
        return out;
    }
   
    private static class ReaderSparkDriver extends SparkDriverBase
    {
        private final boolean hasShadowCols;
       
        private ReaderSparkDriver(boolean hasShadowCols)
        {
            this.hasShadowCols = hasShadowCols;
        }

        protected void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs)
        {
            // With shadow columns, every partition is wrapped in a lazy FunctionIterator that
            // applies the runtime to each record; without them, the output simply reuses the input
            // RDD.
            if (hasShadowCols)
            {
                outs[0].setRdd(inps[0].getRdd().mapPartitions(
                        new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<SparkRecord>, ReaderSparkRuntime>(ctx)
                {
                    @Override
                    protected Iterator<SparkRecord> call(Iterator<SparkRecord> arg,
                            ReaderSparkRuntime rtm) throws Exception
                    {
                        return new FunctionIterator(arg, rtm);
                    }
                }));
            }
            else
                outs[0].setRdd(inps[0].getRdd());
        }
    }
}
