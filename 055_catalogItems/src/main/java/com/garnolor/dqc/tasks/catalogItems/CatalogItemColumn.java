/*
 * Describes one column of the catalog item reader. It overrides the inherited name and type
 * accessors only to attach editor metadata: the name is required and offered from a dynamic value
 * list, and the type is required and shown 14 wide. Equality adds the src field to the parent's
 * comparison.
 */
package com.garnolor.dqc.tasks.catalogItems;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.annotations.FillType;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

import java.util.Objects;

@DisplayExpression("${name}:${type}")
public class CatalogItemColumn extends ColumnDef {

    private String src;

    @Override
    @Required
    @FillColumn
    @ColumnDefinition
    @DisplayPriority(priority = 10)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.catalogItems.ColumnValuesProvider")
    public String getName() {
        return super.getName();
    }

    @Override
    @FillType
    @Required
    @ColumnWidth(14)
    @DisplayPriority(priority = 11)
    public DataType getType() {
        return super.getType();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a plain ColumnDef or another subclass never equals
        // this column, even with the same name and type.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CatalogItemColumn that = (CatalogItemColumn) o;
        return Objects.equals(src, that.src);
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with src, so columns that are equal under equals above also
        // hash alike.
        return Objects.hash(super.hashCode(), src);
    }

}
