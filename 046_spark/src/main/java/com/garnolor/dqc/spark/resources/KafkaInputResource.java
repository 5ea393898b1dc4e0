/*
 * Loads Kafka message values as byte arrays into a resource endpoint, either as a batch RDD or as
 * a stream. The batch path reads through Spark SQL's "kafka" source. It takes the topic list from
 * "topics", the servers from "bootstrap.servers", and every config entry again under a "kafka."
 * prefix. The stream path uses loadParams to split the config into a topic collection and consumer
 * parameters, then opens a direct stream. Both paths drop keys and metadata, wrap the values, and
 * store them with endPoint.put, where later steps fetch them with get.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.spark.Rdd;
import com.garnolor.dqc.spark.RddStream;
import com.garnolor.dqc.spark.SparkFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.sql.DataFrameReader;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.apache.spark.streaming.kafka010.ConsumerStrategies;
import org.apache.spark.streaming.kafka010.KafkaUtils;
import org.apache.spark.streaming.kafka010.LocationStrategies;

public class KafkaInputResource implements ISparkResource {

	/**
	 * The intersection cast with Serializable lets Spark ship this method reference to executors;
	 * it keeps only the record value and drops the key, offset and headers.
	 */
	private static final Function<ConsumerRecord<byte[], byte[]>, byte[]> F_KAFKA_VALUE = (Function<ConsumerRecord<byte[], byte[]>, byte[]> & Serializable) ConsumerRecord::value;

	@Override
	public void processBatch(JavaSparkContext sparkContext, Configuration hadoopConf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
		SparkSession ss = ISparkResource.getSparkSession(sparkContext);

		IConfigStore conf = endPoint.getConf();
		DataFrameReader reader = ss.read().format("kafka")
				.option("subscribe", conf.getValue("topics"))
				.option("kafka.bootstrap.servers", conf.getValue("bootstrap.servers"));

		// Every entry, including "topics" and "bootstrap.servers", is copied through with a
		// "kafka." prefix, so a key "group.id" becomes the option "kafka.group.id".
		for (Map.Entry<String, String> me : conf) {
			String key = me.getKey();

			reader.option("kafka." + key, me.getValue());
		}

		Dataset<Row> ds = reader.load();
		// column 1 of the Kafka source holds the message value
		endPoint.put(Rdd.wrap(SparkFactory.getFactory().getFunctionWrapper(), ds.toJavaRDD().map(
				(Function<Row, byte[]> & Serializable) row -> (byte[])row.get(1))));
	}

	@Override
	public void processStream(JavaStreamingContext streamingContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
		Collection<String> topics = new ArrayList<>();
		Map<String, Object> kafkaParams = new HashMap<>();

		// Fills topics and kafkaParams in place and checks the record type, so it must run before
		// the stream is created.
		loadParams(endPoint, kafkaParams, topics);

		// PreferConsistent spreads Kafka partitions evenly over the executors, and Subscribe
		// follows the topics collected above with the given consumer parameters.
		JavaDStream<ConsumerRecord<byte[], byte[]>> stream = KafkaUtils.createDirectStream(
			streamingContext, LocationStrategies.PreferConsistent(),
			ConsumerStrategies.Subscribe(topics, kafkaParams));

		endPoint.put(RddStream.wrap(SparkFactory.getFactory().getFunctionWrapper(),
			stream.map(F_KAFKA_VALUE)));
	}

	private static void loadParams(ResourceRegistry.ResourceEndPoint endPoint, Map<String, Object> params, Collection<String> topics) {
		// Throws IllegalStateException if the endpoint declares a record class other than byte[];
		// a null record class is accepted.
		ResourceRegistry.checkRecordType(endPoint, byte[].class);

		IConfigStore conf = endPoint.getConf();

		for (Map.Entry<String, String> me : conf) {
			if ("topics".equals(me.getKey())) {
				// The "topics" value is split into several topic names by RunnerUtils.str2col, not
				// used as a single name.
				topics.addAll(RunnerUtils.str2col(me.getValue()));
			} else {
				// Every key other than "topics" goes to the consumer unchanged.
				params.put(me.getKey(), me.getValue());
			}
		}

		// Set after the loop, so these overwrite any deserializer given in the config and keep the
		// records as byte[] pairs.
		params.put("key.deserializer", ByteArrayDeserializer.class.getName());
		params.put("value.deserializer", ByteArrayDeserializer.class.getName());
	}
}
