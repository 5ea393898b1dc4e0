/*
 * Abstract base for the attribute objects that IAttributeProvider creates, each exposing getMaxId.
 */
package com.garnolor.dqc.tasks.identify.common;

public abstract class AttributeRecord {
    public abstract long getMaxId();
}
