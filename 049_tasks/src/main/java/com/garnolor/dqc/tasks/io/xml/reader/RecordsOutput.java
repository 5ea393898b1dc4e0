/*
 * Configuration bean for one records output of the XML reader, holding an optional schema file
 * path and an array of nested outputs of the same type whose storage lives in the superclass.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;

/**
 * Records output of XML reader with an optional schema file for validation.
 */
@DisplayExpression("${out}")
public class RecordsOutput extends AbstractRecordsOutput<RecordsOutput>  {
    private String schemaFile;

    @FileName(existing = true, write = false, softErrors = true)
    @DisableProtocol(resource = true)
    public String getSchemaFile() {
        return schemaFile;
    }

    public void setSchemaFile(String schemaFile) {
        this.schemaFile = schemaFile;
    }

    /**
     * Typed view over the superclass storage, so each nested output is itself a RecordsOutput with
     * its own schema setting.
     */
    @DisplayName("tasks.xml_reader.prop.recOutputs")
    @Expanded
    public RecordsOutput[] getRecordsOutputs() {
        return super.pGetRecordsOutputs();
    }

    public void setRecordsOutputs(RecordsOutput[] recordOutputs) {
        super.pSetRecordsOutputs(recordOutputs);
    }

}
