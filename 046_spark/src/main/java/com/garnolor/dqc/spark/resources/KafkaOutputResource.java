/*
 * Writes the ProducerRecords held by an endpoint to Kafka, with the same logic for batch and
 * streaming runs; the Spark contexts are ignored. process builds producer parameters from the
 * endpoint config with forced byte-array serializers. It then runs WriterFunction over each
 * partition, which opens a producer, sends every record and closes it. An RDD must already have
 * been put into the endpoint, or get returns null.
 */
package com.garnolor.dqc.spark.resources;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

public class KafkaOutputResource implements ISparkResource {

	@Override
	public void processBatch(JavaSparkContext sparkContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
		process(endPoint);
	}

	@Override
	public void processStream(JavaStreamingContext streamingContext, Configuration conf, ResourceRegistry.ResourceEndPoint endPoint) throws Exception {
		process(endPoint);

	}

	private static void process(ResourceRegistry.ResourceEndPoint endPoint) {
		// Rejects endpoints registered with a record class other than ProducerRecord; null passes.
		ResourceRegistry.checkRecordType(endPoint, ProducerRecord.class);

		Map<String, Object> kafkaParams = new HashMap<>();
		IConfigStore conf = endPoint.getConf();

		for (Map.Entry<String, String> me : conf) {
			kafkaParams.put(me.getKey(), me.getValue());
		}

		// Placed after the copy loop so configured serializers cannot replace the byte[] ones the
		// record type needs.
		kafkaParams.put("key.serializer", ByteArraySerializer.class.getName());
		kafkaParams.put("value.serializer", ByteArraySerializer.class.getName());

		IRdd<ProducerRecord<byte[], byte[]>> rdd = endPoint.get();
		// The params map travels with the function to the executors, and one producer is created
		// per partition, not per record.
		rdd.foreachPartition(new WriterFunction(kafkaParams));
	}

	private static class WriterFunction implements IRddFunction<Iterator<ProducerRecord<byte[], byte[]>>, Void>{
		private final Map<String, Object> kafkaParams;

		private WriterFunction(Map<String, Object> kafkaParams) {
			this.kafkaParams = kafkaParams;
		}

		@Override
		public Void call(Iterator<ProducerRecord<byte[], byte[]>> records) throws Exception {
			KafkaProducer<byte[], byte[]> producer = new KafkaProducer<>(kafkaParams);

			try {
				while (records.hasNext()) {
					// send is asynchronous; close in the finally block waits for the records
					// already sent to complete, even when iteration throws.
					producer.send(records.next());
				}
			} finally {
				producer.close();
			}
			// The Void result type only allows null.
			return null;
		}
	}
}
