/*
 * Describes a metadata entity as an input data source: a name plus a locked record format with one
 * read-write column per property. dotSourceOf builds that format from the entity's properties and
 * those of the given children. It leaves out embedded types and keeps the first property seen for
 * each name, so the entity's own properties take precedence. EMPTY_SOURCE offers a source with no
 * columns.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.one.client.MmdNode;
import com.garnolor.one.client.MmdProperty;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MMMReaderDotSource implements IDotSource {

    /**
     * Built by empty() during class initialisation; its format is locked with no columns.
     */
    public static final MMMReaderDotSource EMPTY_SOURCE = empty();

    private String sourceName;

    private IRecordFormat format;

    public MMMReaderDotSource(String sourceName, IRecordFormat format) {
        this.sourceName = sourceName;
        this.format = format;
    }

    @Override
    public String getSourceIdentificationName() {
        return sourceName;
    }

    @Override
    public IRecordFormat getRecordFormat() {
        return format;
    }

    public boolean isInput() {
        return true;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public IRecordFormat getFormat() {
        return format;
    }

    public void setFormat(IRecordFormat format) {
        this.format = format;
    }

    public static MMMReaderDotSource dotSourceOf(MmdNode entity, List<MmdNode> children) {
        String sourceName = entity.getName();
        StandardRecordFormat format = new StandardRecordFormat();

        // Embedded-type properties are dropped before any column is made.
        Collection<MmdProperty> properties = entity.getProperties().stream()
                .filter(prop -> !MMMColumnTypeUtils.EMBEDDED_TYPES.contains(MMMColumnTypeUtils.getMMMType(prop)))
                .collect(Collectors.toList());

        // toMap throws IllegalStateException if two of the remaining entity properties share a
        // name.
        Map<String, MmdProperty> props = properties.stream()
                .collect(Collectors.toMap(MmdProperty::getName, prop -> prop));

        if(children != null){
            for (MmdNode node : children) {
                // A child property is added only when its name is still unused, so if children A
                // then B both declare x, A's x is kept.
                node.getProperties().stream()
                        .filter(prop -> !props.containsKey(prop.getName()) && !MMMColumnTypeUtils.EMBEDDED_TYPES.contains(MMMColumnTypeUtils.getMMMType(prop)))
                        .forEach(prop -> {
                            MmdProperty property = props.put(prop.getName(), prop);
                        });
            }
        }

        // Column order follows the map's iteration order, not the order in which the properties
        // were declared.
        for (Map.Entry<String, MmdProperty> prop : props.entrySet()) {
            RuntimeDataType type = MMMColumnTypeUtils.getDqcType(prop.getValue());
            format.addColumn(new ColumnInfo(type, prop.getKey(), AccessMode.RW));
        }

        // Locked once every column is added; nothing is added after this point.
        format.lock();

        return new MMMReaderDotSource(sourceName, format);
    }

    private static MMMReaderDotSource empty() {
        StandardRecordFormat format = new StandardRecordFormat();
        format.lock();
        return new MMMReaderDotSource("emptyMMMReaderDotSource", format);
    }
}
