/*
 * Builds and runs a Spark SQL query, then turns each result row into a SparkRecord laid out by the
 * step's record format. In query mode the given text is cleaned of comments and has its double
 * quotes replaced by single quotes. In table mode a select is built from the source column names,
 * the database and table, and an optional filter; a config flag can instead point it at the
 * table's storage location read from the Hive metastore. init then optionally expands SQL
 * templates, runs the query through the provider and matches the returned column names against
 * src2col. ConvertFunc copies and converts the matched values for each partition.
 */
package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.hadoop.data.ValueConvert;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.spark.IRddProvider;
import com.garnolor.dqc.spark.util.SparkSqlBuilder;
import com.garnolor.dqc.spark.util.SparkSqlExtension;
import com.garnolor.dqc.spark.util.SparkSqlTypes;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaStoreClient;
import org.apache.hadoop.hive.metastore.IMetaStoreClient;
import org.apache.hadoop.hive.metastore.api.MetaException;
import org.apache.hadoop.hive.metastore.api.StorageDescriptor;
import org.apache.hadoop.hive.metastore.api.Table;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.FlatMapFunction;

import scala.Tuple2;

/**
 * SparkSqlReader - read data using spark Hive support.
 * Allows select from Hive tables.
 * 
 * If "spark.ata.hiveSqlDirectLocation" is set then metadata are collected and used for table name.
 * Table name is replaced by "format" followed by table Location.
 * Format is guessed from "inputFormat" value in metadata, if guessing fails then
 * "spark.ata."+inputFormat is used as format name, if that fails then
 * the database and table name are used.
 */
public class SparkSqlReaderDriver implements IGenericSparkDriver {

	// key - source name
	private final Map<String, ColumnInfo> src2col = new LinkedHashMap<String, ColumnInfo>();
	/**
	 * Target record format. Output positions and the record length come from it.
	 */
	private final IRecordFormat fmt;
	/**
	 * Non-null only in query mode. init uses this to choose between running the query and building
	 * a select.
	 */
	private final String queryString; 
	/**
	 * A null database falls back to "default".
	 */
	private final String databaseName; 
	private final String tableName; 
	/**
	 * A blank filter is stored as null, so no where clause is added.
	 */
	private final String filter; 

	/**
	 * C'tor for QueryString case
	 */
	public SparkSqlReaderDriver(JdbcReaderColumn[] columns, IRecordFormat fmt, String queryString) throws Exception {
		this.fmt = fmt;
		this.queryString = queryString; 
		this.databaseName = null; 
		this.tableName = null; 
		this.filter = null; 
		
		// The source name falls back to the column name. If two columns share a source, the later
		// one replaces the earlier one's value, while LinkedHashMap keeps the key at its first
		// position.
		for (JdbcReaderColumn col: columns) {
			String name = col.getName();
			String src = col.getSrc();
			if (src == null) 
				src = name;
			src2col.put(src, fmt.getColumnByName(name));
		}		
	}
	
	/**
	 * Construct select from database, table, and  optional filter (OK also if filter is blank)
	 */
	public SparkSqlReaderDriver(ColumnDef[] columns, IRecordFormat fmt, String databaseName, String tableName, String filter) throws Exception{
		this.fmt = fmt;
		this.queryString = null; 
		this.databaseName = (databaseName == null) ? "default" : databaseName; 
		this.tableName = tableName; 		
		this.filter = StringUtil.trimToNull(filter);
		
		for (ColumnDef col: columns) {
			String name = col.getName();
			// In table mode the column name itself is the selected source name.
			src2col.put(name, fmt.getColumnByName(name));
		}		
	}

	@Override
	public Map<String, JavaRDD<SparkRecord>> init(JavaSparkContext jsc, IRddProvider provider, ISparkStepRuntimeContext ctx,
			Map<String,JavaRDD<SparkRecord>> inputMap) throws Exception {
		String qs = queryString;  
		if (qs == null) { // not Query case, so construct select from table
			SparkSqlBuilder builder = new SparkSqlBuilder().part("select").columnNames(src2col.keySet()).part("from"); 
			// The flag is read from the Spark config and counts as false when it is absent.
			if (ParseUtils.parseBoolean(jsc.getConf().get("spark.ata.hiveSqlDirectLocation", null), false) ) {
				trySetSqlDirectLocation(jsc, builder);
			} else {
				// With direct location off, the query always uses the metastore database and table
				// names.
				builder.tableName(databaseName, tableName);
			}
			if (filter != null)
				builder.part("where").part(filter);
			qs = builder.toQuery(); 
		} else { // query string case, some simple cleanup ...
			qs = SparkSqlExtension.removeComments(qs);
			qs = SparkSqlExtension.replaceQuotes(qs, '"', '\'');
		}
		
		// Template expansion runs in both modes, after the final query text is built.
		if (ParseUtils.parseBoolean(jsc.getConf().get("spark.ata.enableCustomSqlTemplates", null), false) ) {
			// if flag is set process SQL templates ! 
			SparkSqlExtension.ParsedSql parsed = SparkSqlExtension.parseSelectTemplate(qs);
			new SparkSqlExtension(jsc, provider).resolveExtension(parsed);
			qs = parsed.toString();
		}

		// The provider returns the rows as arrays together with one (name, type name) pair per
		// result column. The mapping below treats pair i as describing element i of every row.
		Tuple2<JavaRDD<Object[]>,Tuple2<String, String>[]> tup = provider.createHiveRdd(jsc, qs);
		JavaRDD<Object[]> rdd = tup._1();
		Tuple2<String, String>[] dfColumns = tup._2();

		SqlMapping[] mappings = createColumnMapping(dfColumns, src2col, fmt);		
		// mapPartitions lets ConvertFunc build its converters once per partition instead of once
		// per row.
		JavaRDD<SparkRecord> out = rdd.mapPartitions(new ConvertFunc(mappings, fmt.getColumns().length, ctx));
		
		// The step has a single output, keyed "out".
		return Collections.singletonMap("out", out);			
	}
	
	/**
	 * Known Hive input format classes mapped to the Spark source names used in the rewritten from
	 * clause.
	 */
	private static final Map<String, String> FORMAT_MAP = new HashMap<>();
	
	static {
		FORMAT_MAP.put("org.apache.hadoop.hive.ql.io.orc.OrcInputFormat", "orc");
		FORMAT_MAP.put("org.apache.hadoop.hive.ql.io.parquet.MapredParquetInputFormat", "parquet");		
		FORMAT_MAP.put("org.apache.hadoop.hive.ql.io.avro.AvroContainerInputFormat", "avro");
	}

	/**
	 * Looks up the table in the metastore and replaces the table reference with a format and the
	 * storage location. Example: a table whose input format is the ORC class becomes
	 * tableName("orc", location). If no format can be found it prints a note and keeps
	 * database.table. The client is closed in every case.
	 */
	private void trySetSqlDirectLocation(JavaSparkContext jsc, SparkSqlBuilder builder) throws Exception {
		HiveConf hiveConf = new HiveConf(jsc.hadoopConfiguration(), HiveMetaStoreClient.class);
		IMetaStoreClient client = createClient(hiveConf);		
		try {
			Table table = client.getTable(databaseName, tableName);
			StorageDescriptor sd = table.getSd();
			String path = sd.getLocation();
			// ifc could be "org.apache.hadoop.hive.ql.io.orc.OrcInputFormat"
			String ifc = sd.getInputFormat();
			String format = FORMAT_MAP.get(ifc);
			if (format == null) {
				// Fallback for an unlisted input format: config key "spark.ata." followed by the
				// class name.
				format = jsc.getConf().get("spark.ata." + ifc, null);			
			}
			if (format != null) {
				builder.tableName(format, path);
			} else {
				System.err.println("Note: " + databaseName + '.' + tableName
						+ " => " + path + " leads to unsupported format class " + ifc
						+ ", try to set spark.ata." + ifc + " to appropriate format name");
				builder.tableName(databaseName, tableName);
			}
		} finally {
			client.close();
		}
	}
	
	/**
	 * Picks the metastore client constructor by reflection: any public constructor with one
	 * parameter whose type accepts the HiveConf. The first one that instantiates is returned, and
	 * the last failure is kept as the cause.
	 */
	private static IMetaStoreClient createClient(HiveConf conf) throws MetaException {
		Class<HiveMetaStoreClient> cls = HiveMetaStoreClient.class;
		Exception re = null;
		for (Constructor<?> cons: cls.getConstructors()) {
			if (cons.getParameterCount() == 1) {
				Parameter parm = cons.getParameters()[0];
				if (parm.getType().isInstance(conf)) {
					try {
						return (IMetaStoreClient) cons.newInstance(conf);
					} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
							| InvocationTargetException e) {
						re = e;
					}
				}
			}
		}
		// If no one-argument constructor matched, re is still null, so the exception has no cause.
		throw new RuntimeException("cannot create " + cls.getName() + " for argument " + conf.getClass().getName(), re);
	}
	

	// At this point we have only metaData for column name as source
	private SqlMapping[] createColumnMapping(Tuple2<String, String>[] metaData, Map<String, ColumnInfo> src2col,
			IRecordFormat fmt) throws Exception {
		// Result columns with no src2col entry are dropped, and format columns missing from the
		// result stay null in every record. Example: result column 2 ("amount") matched to format
		// column "amt" at position 5 gives SqlMapping(2, 5, ...). A missing converter fails here,
		// at init, rather than on the first row.
		Collection<SqlMapping> out = new ArrayList<>();
		for (int i = 0; i < metaData.length; i++) {
			ColumnInfo mdCol = src2col.get(metaData[i]._1());
			
			if (mdCol != null) {
				Class<?> javaClass = SparkSqlTypes.getTypeByName(metaData[i]._2()).getJavaClass();
				if (ValueConvert.getConvertor(javaClass, mdCol.getType()) == null) {
					throw new IllegalStateException("Cannot convert " + metaData[i]._2() + "(" + javaClass.getName() +  ") to " + mdCol.getType());
				}
				out.add(new SqlMapping(i, fmt.getColumnPosition(mdCol.getName()), javaClass, mdCol.getType()));
			}
		}		
				
		return out.toArray(new SqlMapping[out.size()]);
	}

	@SuppressWarnings("serial")
	private static class ConvertFunc implements FlatMapFunction<Iterator<Object[]>, SparkRecord> {

		private final SqlMapping[] mappings;
		private final int recLen; 
		private final ISparkStepRuntimeContext ctx;
		
		protected ConvertFunc(SqlMapping[] mappings, int recLen, ISparkStepRuntimeContext ctx) {
			this.mappings = mappings;
			this.recLen = recLen;
			this.ctx = ctx;
		}

		@Override
		public Iterator<SparkRecord> call(Iterator<Object[]> t) throws Exception {
            // This cast only succeeds when the step's runtime is a SparkShadowColumnsRuntime.
            SparkShadowColumnsRuntime runtime = (SparkShadowColumnsRuntime) ctx.getRuntime();
			@SuppressWarnings("unchecked")
			BiConsumer<Object[], Object[]>[] assigns = new BiConsumer[mappings.length];
			for (int i = 0; i < mappings.length; i++) {
				assigns[i] = mappings[i].createAssign();
			}
			return new FunctionIterator<>(t, (Object[] row) -> {
				// A fresh array sized to the full record format. Positions without a mapping stay
				// null.
				Object[] data = new Object[recLen];
				for (BiConsumer<Object[], Object[]> conv : assigns)
					conv.accept(row, data);
				SparkRecord out = new SparkRecord(-1, data);               
                // Shadow columns are evaluated only after all mapped values have been written into
                // the record.
                runtime.evaluateShadowColumns(out);

				return out;
			});
		}

	}

	/**
	 * One source-to-target copy: the result index, the record position, the SQL Java class and the
	 * record's runtime type.
	 */
	static private class SqlMapping implements Serializable {
		protected final int srcIdx;
		protected final int dstIdx;
		protected final Class<?> srcType;
		protected final RuntimeDataType dstType;
		
		protected SqlMapping(int srcIdx, int dstIdx, Class<?> srcType, RuntimeDataType dstType) {
			this.srcIdx = srcIdx;
			this.dstIdx = dstIdx;
			this.srcType = srcType;
			this.dstType = dstType;
		}

		protected BiConsumer<Object[], Object[]> createAssign() {
			@SuppressWarnings("unchecked")
			IObjectConvertor<Object, ?> conv = (IObjectConvertor<Object, ?>) ValueConvert.getConvertor(srcType, dstType);
			// Each call reads src[srcIdx], converts it and writes the result to dst[dstIdx]. The
			// converter is resolved once, when the assign is created.
			return (src, dst) -> dst[dstIdx] = conv.convert(src[srcIdx]);
		}
		 
	}
}
