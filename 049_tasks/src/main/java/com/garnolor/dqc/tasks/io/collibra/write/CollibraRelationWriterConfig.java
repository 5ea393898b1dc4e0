package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;

/**
 * Relation writer configuration of a Collibra communication module.
 */
public class CollibraRelationWriterConfig {

    /**
     * Collibra relation asset id.
     */
    private String relationTypeId;
    /**
     * Collibra source asset id of a relation type.
     */
    private String sourceAssetId;
    /**
     * Source asset name of a relation type.
     */
    private String sourceAssetName;
    /**
     * Source domain name of a relation.
     */
    private String sourceDomainName;
    /**
     * Target asset Collibra id of a relation.
     */
    private String targetAssetId;
    /**
     * Target asset name of a relation.
     */
    private String targetAssetName;
    /**
     * Target asset domain name of a relation.
     */
    private String targetDomainName;
    /**
     * Source community name of a relation.
     */
    private String sourceCommunityName;
    /**
     * Target community name of a relation.
     */
    private String targetCommunityName;


    /**
     * The relation type column is the only mandatory mapping; source and target may be given
     * either by id or by name and domain, which validate checks.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setRelationTypeId(String relationTypeId){
        this.relationTypeId = relationTypeId;
    }

    public String getRelationTypeId(){
        return this.relationTypeId;
    }


    /**
     * All mapped values hold input column names from the relations endpoint, and the record
     * processor matches them against column names.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setSourceAssetId(String sourceAssetId){
        this.sourceAssetId = sourceAssetId;
    }

    public String getSourceAssetId(){
        return this.sourceAssetId;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setSourceAssetName(String sourceAssetName){
        this.sourceAssetName = sourceAssetName;
    }

    public String getSourceAssetName(){
        return this.sourceAssetName;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setSourceDomainName(String sourceDomainName){
        this.sourceDomainName = sourceDomainName;
    }

    public String getSourceDomainName(){
        return this.sourceDomainName;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setSourceCommunityName(String sourceCommunityName) { this.sourceCommunityName = sourceCommunityName;}
    public String getSourceCommunityName() { return this.sourceCommunityName; }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setTargetAssetId(String targetAssetId){
        this.targetAssetId = targetAssetId;
    }

    public String getTargetAssetId(){
        return this.targetAssetId;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setTargetAssetName(String targetAssetName){
        this.targetAssetName = targetAssetName;
    }

    public String getTargetAssetName(){
        return this.targetAssetName;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setTargetDomainName(String targetDomainName){
        this.targetDomainName = targetDomainName;
    }

    public String getTargetDomainName(){
        return this.targetDomainName;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING, sourceName = "relations")
    public void setTargetCommunityName(String targetCommunityName){
        this.targetCommunityName = targetCommunityName;
    }

    public String getTargetCommunityName(){
        return this.targetCommunityName;
    }

    /**
     * Checks if the minimum configuration is set to import relations between assets.
     */
    public void validate(IValidationContext ctx){
        //either the asset id or the domain has to be given
        if ((this.getSourceAssetId() == null) && (this.getSourceDomainName() == null)) {
            // One message is raised per side, so a configuration with both sides missing reports
            // two errors under the same key.
            ctx.addMessage(Severity.ERROR, "collibra.writer_domain_and_id_consistency", new Object[]{this.getSourceDomainName(), this.getSourceAssetId()}, "/relationWriterConfig");
        }
        // The target side follows the same rule as the source side: at least one of asset id or
        // domain name must be set.
        if ((this.getTargetAssetId() == null) && (this.getTargetDomainName() == null)) {
            ctx.addMessage(Severity.ERROR, "collibra.writer_domain_and_id_consistency", new Object[]{getTargetDomainName(), getTargetAssetId()}, "/relationWriterConfig");
        }
    }
}
