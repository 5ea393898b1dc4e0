/*
 * Configures a root reader stream, which differs from other output streams only in how its
 * attribute property is declared. NO_STREAMS is one shared empty array that can stand in wherever
 * there are no root streams.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;

public class MMMReaderRootStreamConfig extends MMMReaderOutputStreamConfig {
    public static final MMMReaderRootStreamConfig[] NO_STREAMS = new MMMReaderRootStreamConfig[0];

    public MMMReaderRootStreamConfig() {
        super();
    }

    /**
     * Only the inherited value is returned; the override exists to mark the attribute as required,
     * give it display priority 15, fill its choices from the named provider class and exclude it
     * from validation.
     */
    @Override
    @Required
    @DisplayPriority(priority = 15)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.EmbeddedAttributeNameValuesProvider")
    @DoNotValidate
    public String getAttribute() {
        return super.getAttribute();
    }
}
