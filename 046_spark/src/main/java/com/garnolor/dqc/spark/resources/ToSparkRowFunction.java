/*
 * Turns a partition of SparkRecord into Spark SQL Rows, converting each field with a converter
 * built for its column. On each call the column list is rebuilt from the serialized dqcFormat and
 * one converter is picked per column. The records are then mapped lazily through FunctionIterator.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.data.SparkConverter;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.spark.util.SparkSqlTypes;
import com.garnolor.dqc.tasks.common.spark.FunctionIterator;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Iterator;
import java.util.function.Function;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;

public class ToSparkRowFunction implements IRddFunction<Iterator<SparkRecord>, Iterator<Row>> {

	private final String dqcFormat;
	/**
	 * Not final because it is rebuilt at the start of every call; it is null until call runs.
	 */
	private IObjectConvertor<Object, Object>[] converters;

	public ToSparkRowFunction(String dqcFormat) {
		this.dqcFormat = dqcFormat;
	}

	@Override
	public Iterator<Row> call(Iterator<SparkRecord> iterator) throws Exception {
		// Must run before any record is mapped, since apply reads converters by index.
		createConverters();

		Function<SparkRecord, Row> function = new Function<SparkRecord, Row>() {
			@Override
			public Row apply(SparkRecord record) {
				Object[] data = record.getData();
				Object[] outData = new Object[data.length];
				// Field i uses column i's converter, so a record with more fields than the format
				// has columns throws ArrayIndexOutOfBoundsException.
				for (int i=0 ; i<outData.length ; ++i) {
					outData[i] = converters[i].convert(data[i]);
				}
				return RowFactory.create(outData);
			}
		};

		// Conversion is lazy and happens only as Spark pulls rows from this iterator.
		return new FunctionIterator<SparkRecord, Row>(iterator, function);

	}

	private void createConverters() {
		ColumnInfo[] columns = DqcUtils.deserializeFormat(dqcFormat).getColumns();
		converters = new IObjectConvertor[columns.length];

		int i = 0;
		for (ColumnInfo column : columns) {
			RuntimeDataType columnType = column.getType();
			// The target Java class comes from the Spark SQL type mapped to the column's runtime
			// type, and the converter turns stored values into that class.
			Class<?> dstType = SparkSqlTypes.getTypeForColumnType(columnType).getJavaClass();

			converters[i] = SparkConverter.getConverter(columnType, dstType);
			i++;
		}
	}
}
