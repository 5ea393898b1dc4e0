/*
 * Domain endpoint contract: name and parent filters plus adding a type.
 */
package com.garnolor.dqc.tasks.io.collibra.ui;

public interface ICollibraObjectDomainEndpoint extends ICollibraObjectNameEndpoint {
   public void addFilterByType(final String type);
}
