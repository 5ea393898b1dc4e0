package com.garnolor.dqc.tasks.io.mmm.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Entity type derived from the step's entity type whose properties the step also reads or writes.
 */
@DisplayExpression("${name}")
public class MMMChildEntity {

    private String name;

    /**
     * Required. The choices are the entity type names listed by the named provider.
     */
    @Required
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.EntityTypeNameValueProvider")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
