package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.column.Column;

/**
 * Output column of the MMM reader: its name, its MMM type and the source expression (an entity
 * property or an input column) that fills it.
 */
@DisplayExpression("${name}")
public class MMMColumnDef extends Column {

    /**
     * zero-length array
     */
    public static final MMMColumnDef NO_COLUMNS[] = new MMMColumnDef[0];

    private MMMColumnType type;
    private String src;

    /**
     * Shown after the name (priority 20), and before src (priority 30).
     */
    @Required
    @DisplayPriority(priority = 20)
    public MMMColumnType getType() {
        return type;
    }

    public void setType(MMMColumnType type) {
        this.type = type;
    }

    /**
     * The choices are the entity's parameters in the form "table.name", followed by the input's
     * columns once the input has a record format.
     */
    @Required
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.reader.MMMReaderSourceValueProvider")
    @DisplayPriority(priority = 30)
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
