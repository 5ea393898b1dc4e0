/*
 * Marker type over the library condition, offering ByteValueTest as its implementation.
 */
package com.garnolor.dqc.tasks.io.gdr.reader.condition;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;

@AvailableImplementations({ByteValueTest.class})
public interface ICondition  extends com.garnolor.dqc.gdr.condition.ICondition {

}
