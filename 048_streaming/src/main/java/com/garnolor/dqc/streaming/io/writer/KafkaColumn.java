/*
 * Column expression definition for Kafka output, with a shared empty array.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.tasks.common.column.ColumnExprDef;

public class KafkaColumn extends ColumnExprDef {
    public static final KafkaColumn[] EMPTY = new KafkaColumn[0];
}
