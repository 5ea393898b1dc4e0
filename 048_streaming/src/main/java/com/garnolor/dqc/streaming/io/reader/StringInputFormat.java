/*
 * Default Kafka input format: exposes exactly one string-typed column, named through
 * setColumnName, and parses messages with KafkaStringParser.
 */
package com.garnolor.dqc.streaming.io.reader;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

public class StringInputFormat implements IKafkaInputFormat {
    private ColumnDef column;

    public StringInputFormat() {
        this.column = new ColumnDef();
        this.column.setType(new StringType());
    }

    @Override
    public IKafkaParser createParser(IProcessContext processContext) {
        return new KafkaStringParser(this);
    }

    @Override
    public ColumnDef[] findColumns() {
        // Returns a new array on each call, but it always holds the same ColumnDef, so a later
        // setColumnName also renames columns already returned.
        return new ColumnDef[]{column};
    }

    @Required
    public String getColumnName() {
        return this.column.getName();
    }

    public void setColumnName(String columnName) {
        column.setName(columnName);
    }
}
