/*
 * Read-only view of one node in a wrapped Avro value tree, linked to its parent and children.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro.reader;

import java.util.List;
import java.util.Set;

import org.apache.avro.Schema;

public interface IWrapper {
    IWrapper parent();

    Object object();

    boolean isPrimitive();

    Schema.Type type();

    Set<String> names();

    List<IWrapper> children();
}
