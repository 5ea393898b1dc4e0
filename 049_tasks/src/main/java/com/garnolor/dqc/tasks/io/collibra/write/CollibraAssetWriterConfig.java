/*
 * Holds the settings the asset writer reads for each record: which input columns give the asset
 * id, name and status, the target domain, community and asset type, the delimiter for multi-value
 * cells, and the column-to-attribute mappings. validate checks the mappings for repeated attribute
 * types, then checks that the settings give a way to identify assets. The record processor relies
 * on those checks, because it needs either a domain or an id column to build each asset's
 * identifier.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Configuration class for Collibra asset writer.
 *
 */
public class CollibraAssetWriterConfig{
    private String assetIdColumn;
    private String assetNameColumn;
    private String domainName;
    private String assetTypeName;
    /**
     * Default used when no delimiter is configured, so "a;b" is split into two values for
     * multi-value attributes.
     */
    private String multiSelectionSetDelimiter = ";";
    private String statusColumn;
    private String communityName;
    /**
     * Shared empty array that stands for "no mappings", so code looping over the columns never
     * meets a null array.
     */
    private static final CollibraAssetWriterColumn[] NOCOLUMNS = new CollibraAssetWriterColumn[0];
    private CollibraAssetWriterColumn[] columns = NOCOLUMNS;

    
    @DisplayPriority(priority = 10)
    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "assets")
    public String getAssetIdColumn() {
        return assetIdColumn;
    }

    public void setAssetIdColumn(String assetIdColumn) {
        this.assetIdColumn = assetIdColumn;
    }

    @DisplayPriority(priority = 20)
    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "assets")
    public String getAssetNameColumn() {
        return assetNameColumn;
    }

    public void setAssetNameColumn(String assetNameColumn) {
        this.assetNameColumn = assetNameColumn;
    }

    @DisplayPriority(priority = 40)
    public String getDomainName() {
        return domainName;
    }
    
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
    
    @DisplayPriority(priority = 40)    
    public String getCommunityName() {
        return communityName;
    }
    
    public void setCommunityName(String communityName){
        this.communityName = communityName;
    }
    
    @DisplayPriority(priority = 30)
    @Required()
    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    @DisplayPriority(priority = 50)
    public String getStatusColumn() {
        return statusColumn;
    }

    public void setStatusColumn(String statusColumn) {
        this.statusColumn = statusColumn;
    }
    
    @DisplayPriority(priority = 70)
    @Required()
    public void setMultiSelectionDelimiter(String multiSelectionSetDelimiter) {
        this.multiSelectionSetDelimiter = multiSelectionSetDelimiter;
    }

    public String getMultiSelectionDelimiter() {
        return multiSelectionSetDelimiter;
    }   
    
    @DisplayPriority(priority = 60)
    @Expanded
    public CollibraAssetWriterColumn[] getAssetWriterColumns() {
        return columns;
    }

    public void setAssetWriterColumns(CollibraAssetWriterColumn[] columns) {
        // A null argument is mapped to the empty array, which keeps giveAttributeTypes and the
        // record processor free of null checks.
        this.columns = columns == null ? NOCOLUMNS : columns;
    }
        
    /**
     * @return  Array of attribute types.
     */
    private String[] giveAttributeTypes() {
        // The result is parallel to columns, so index i holds the attribute type of mapping i; a
        // mapping without an attribute type yields null at that index.
        String[] ats = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            ats[i] = columns[i].getAttributeType();
        }
        return ats;
    }        
    
    public void validate(IValidationContext ctx) {
        // Column duplicates are reported first, then the identification rules. Both run even if
        // the first adds errors, so every message reaches the context in one pass.
        validateColumns(ctx);
        validateConfig(ctx);
    }
    
    public void validateConfig(IValidationContext ctx) {
        // Without an id column and without a domain, the record processor would have nothing to
        // identify assets by, so this pair is an error.
        if((this.getAssetIdColumn() == null && this.getDomainName() == null)){
            ctx.addMessage(
                Severity.ERROR,
                "collibra.writer_domain_and_id_consistency",                  
                new Object[] {this.getDomainName(), this.getAssetIdColumn()},                	
                "/assetWriterConfig");                   
        }
        if(this.getAssetTypeName()!=null){
            // For the "Data Issue" asset type, a domain alone is not accepted: a community name
            // must also be given, and the error points at the communityName setting.
            if(this.getAssetTypeName().equals("Data Issue")&&this.getDomainName()!=null&&this.getCommunityName()==null){
                ctx.addMessage(
                        Severity.ERROR,
                        "collibra.writer_domain_and_id_consistency",                  
                        new Object[] {this.getCommunityName()},                 
                        "/assetWriterConfig/communityName");                   
            }
        }
    }
    
    public void validateColumns(IValidationContext ctx){
        // Check for duplicate attributes.
        String[] inputAttTypes = this.giveAttributeTypes();
        // No mappings means nothing can repeat, so the check ends here.
        if (inputAttTypes.length == 0) return; 
        // The set holds the attribute types seen so far. A HashSet accepts null, so two mappings
        // that both lack an attribute type also count as a repeat.
        Set attTypes = new HashSet();
            Integer i = 0;
            while (i < inputAttTypes.length) {
                // Each occurrence after the first is reported separately. For example, types
                // ["A","B","A","A"] give two messages for "A", both naming the same path.
                if (attTypes.contains(inputAttTypes[i])) {
                    ctx.addMessage(
                        Severity.ERROR,
                        "collibra.reader_attribute_type_has_nonuniqe_name",                  
                        new Object[] {inputAttTypes[i]},                	
                        "/assetWriterConfig/collibraAssetWriterColumn/attributeType = ["+inputAttTypes[i]+"]");                   
                }
                attTypes.add(inputAttTypes[i]);
                i++;
        }
    }
}
