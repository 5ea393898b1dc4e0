/*
 * Exposes one string-typed column for Kafka messages that each carry a complete Avro data file.
 * createParser returns a KafkaAvroFileParser, which ignores this format's settings and turns each
 * message into JSON text.
 */
package com.garnolor.dqc.streaming.io.reader;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

public class AvroFileInputFormat implements IKafkaInputFormat {

    /**
     * The same column object is returned by every findColumns call, so the column name setter also
     * changes what findColumns reports.
     */
    private ColumnDef column = new ColumnDef();

    public AvroFileInputFormat() {
        column.setType(new StringType());
    }

    @Override
    public IKafkaParser createParser(IProcessContext processContext) throws Exception {
        return new KafkaAvroFileParser(this);
    }

    @Override
    public ColumnDef[] findColumns() {
        return new ColumnDef[]{column};
    }

    @Required
    public String getColumnName() {
        return column.getName();
    }

    public void setColumnName(String columnName) {
        column.setName(columnName);
    }
}
