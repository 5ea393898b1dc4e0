/*
 * Exposes one string-typed column for Kafka messages that carry bare binary Avro records, decoded
 * with a schema read from an .avsc file. The schema file path must be set before createParser
 * runs. createParser stores the process context's file system in this format and then builds a
 * KafkaAvroRecordParser. That parser reads the file system and the schema path back through the
 * getters and parses the schema once.
 */
package com.garnolor.dqc.streaming.io.reader;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

import java.io.IOException;

public class AvroRecordInputFormat implements IKafkaInputFormat {

    private IFileSystem filesystem;
    private String schemaFile;
    private ColumnDef column = new ColumnDef();

    public AvroRecordInputFormat() {
        column.setType(new StringType());
    }

    @Override
    public IKafkaParser createParser(IProcessContext processContext) throws IOException, PathException {
        // This must run before the parser is constructed, because the parser's constructor
        // resolves the schema file through getFilesystem; any value set earlier with setFilesystem
        // is replaced here.
        filesystem = processContext.getFileSystem();
        return new KafkaAvroRecordParser(this);
    }

    @Override
    public ColumnDef[] findColumns() {
        return new ColumnDef[]{column};
    }

    @Invisible
    public IFileSystem getFilesystem() {
        return filesystem;
    }

    public void setFilesystem(IFileSystem filesystem) {
        this.filesystem = filesystem;
    }

    @Required
    @FileName(existing = true, extension = "avsc")
    @DisableProtocol(resource = true)
    @DisplayPriority(priority = 10)
    public String getSchemaFile() {
        return this.schemaFile;
    }

    /**
     * Sets the schema definition file.
     *
     * @param schemaFile file with schema
     */
    public void setSchemaFile(String schemaFile) {
        this.schemaFile = schemaFile;
    }

    @Required
    public String getColumnName() {
        return column.getName();
    }

    /**
     * The name is stored on the single column that findColumns returns, so the getter and
     * findColumns always agree.
     */
    public void setColumnName(String columnName) {
        column.setName(columnName);
    }
}
