/*
 * Writes the step's "in" records into a Hive table whose column list is read when the step starts.
 * init asks the provider for the table's (name, SQL type) pairs. createMappings pairs each table
 * column with its position and type in the configured output format. WriterFunction then turns
 * every record into an Object[] row in table column order, and the provider writes those rows.
 * Mapping checks run on the driver, so a type pairing that cannot be converted fails before any
 * record is processed.
 */
package com.garnolor.dqc.tasks.hadoop.io.hcatalog.writer;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.data.SparkConverter;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.spark.IRddProvider;
import com.garnolor.dqc.spark.steps.IGenericSparkDriver;
import com.garnolor.dqc.spark.util.KryoClosureSerialization;
import com.garnolor.dqc.spark.util.SparkSqlTypes;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.spark.SparkStepContextHolder;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;

import scala.Tuple2;

public class HCatalogWriterSparkDriver implements IGenericSparkDriver {

    private final HCatalogWriter config;

    public HCatalogWriterSparkDriver(HCatalogWriter config) {
        this.config = config;
    }

    @Override
    public Map<String, JavaRDD<SparkRecord>> init(JavaSparkContext jsc, IRddProvider provider, ISparkStepRuntimeContext ctx, Map<String, JavaRDD<SparkRecord>> inputMap) throws Exception {
        final IRecordFormat fmt = config.outputFormat();

        // Each tuple holds a column name in _1 and its SQL type name in _2, and the array order
        // sets the order of values in every output row.
        final Tuple2<String, String>[] columns = provider.getHiveTableInfo(jsc, config.getDatabaseName(), config.getTableName());

        final HCatalogMapping[] mappings = createMappings(columns, fmt);

        final JavaRDD<Object[]> rdd = inputMap.get("in").map(KryoClosureSerialization.wrap(new WriterFunction(ctx, mappings)));

        provider.writeHiveRdd(rdd, jsc, config.getDatabaseName(), config.getTableName());

        // No RDD is handed on to later steps, because the Hive write above is the step's whole
        // effect.
        return Collections.emptyMap();
    }

    /**
     * Builds one mapping per table column. Example: table columns id int, name string and note
     * string, checked against a format holding name at 0 and id at 1, give indexes 1, 0 and -1.
     * Each row then becomes convert(id), convert(name), null.
     */
    private static HCatalogMapping[] createMappings(Tuple2<String, String>[] columns, IRecordFormat fmt)
            throws Exception {
        final HCatalogMapping[] mappings = new HCatalogMapping[columns.length];
        for (int i = 0; i < columns.length; i++) {
            final String sqlColumnName = columns[i]._1();
            final String sqlColumnType = columns[i]._2();
            final Class<?> dstType = SparkSqlTypes.getTypeByName(sqlColumnType).getJavaClass();

            // A negative position marks a table column with no source in the format. Its srcType
            // stays NULL, no converter is checked, and its slot in every row stays null.
            final int index = fmt.getColumnPosition(sqlColumnName);

            RuntimeDataType srcType = RuntimeDataType.NULL;
            if (index >= 0) {
                srcType = fmt.getColumnByName(sqlColumnName).getType();
                // Probing for a converter here makes an unsupported pairing fail once on the
                // driver rather than inside each task.
                if (SparkConverter.getConverter(srcType, dstType) == null) {
                    throw new IllegalStateException("Cannot convert " + srcType + " to " + sqlColumnType);
                }
            }

            mappings[i] = new HCatalogMapping(index, srcType, dstType);
        }
        return mappings;
    }

    private static class WriterFunction extends SparkStepContextHolder<HCatalogWriterSparkRuntime> implements Function<SparkRecord, Object[]> {

        private final HCatalogMapping[] mappings;
        private WriterBase.WriterColumn[] columns;
        private IObjectConvertor<Object, Object>[] converters;

        public WriterFunction(ISparkStepRuntimeContext ctx, HCatalogMapping[] mappings) {
            super(ctx);
            this.mappings = mappings;
        }

        @Override
        public Object[] call(SparkRecord record) throws Exception {
            // Columns and converters are built lazily on the first record this instance sees, so
            // the work happens where the function runs rather than in the constructor. Later calls
            // reuse them.
            if (columns == null) {
                columns = runtime().createWriterColumns();
                converters = new IObjectConvertor[mappings.length];
                for (int i = 0; i < mappings.length; i++) {
                    final HCatalogMapping mapping = mappings[i];
                    if (mapping.index >= 0) {
                        // Unmapped slots keep a null converter, and the loop below never reads
                        // them because it tests the same index.
                        converters[i] = SparkConverter.getConverter(mapping.srcType, mapping.dstType);
                    }
                }
            }

            final Object[] out = new Object[mappings.length];

            for (int i = 0; i < mappings.length; i++) {
                final int index = mappings[i].index;
                if (index >= 0) {
                    // Relies on the writer columns from the runtime being in the output format's
                    // column order, because the format position is used to index them.
                    final Object value = columns[index].getValue(record);
                    out[i] = converters[i].convert(value);
                }
            }
            return out;
        }
    }

    /**
     * Serializable so that the mapping array can travel with WriterFunction.
     */
    private static class HCatalogMapping implements Serializable {
        private final int index;
        private final RuntimeDataType srcType;
        private final Class<?> dstType;

        private HCatalogMapping(int index, RuntimeDataType srcType, Class<?> dstType) {
            this.index = index;
            this.srcType = srcType;
            this.dstType = dstType;
        }
    }
}
