/*
 * Holds one mapping from an input column of the "assets" source to a named attribute type, plus
 * the attribute's data kind. The record processor compares that kind to decide whether a cell is
 * split into several values or written as one.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraDataType;

/**
 * Mapping of an input column to a Collibra attribute type.
 */
public class CollibraAssetWriterColumn  {
    
    private String attributeTypeName;
    private String columnName;
    private CollibraDataType attributeTypeKind;
        
    @Required()
    @Column(sourceName = "assets")
    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
    
    @Required()    
    public String getAttributeType() {
        return attributeTypeName;
    }
    
    public void setAttributeType(String attributeTypeName) {
        this.attributeTypeName = attributeTypeName;
    } 
    
    /**
     * The kind stays null until set here. A null kind fails the record processor's multi-value
     * check, so such columns are written as single-value attributes.
     */
    public void addAttributeTypeKind(CollibraDataType attributeTypeKind){
        this.attributeTypeKind = attributeTypeKind;
    }
    
    public CollibraDataType giveAttributeTypeKind(){
        return this.attributeTypeKind;
    }
    
}
