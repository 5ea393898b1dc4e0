/*
 * Turns each input record into one Collibra import asset entry, using the writer configuration to
 * decide which columns give the asset name, id and status and which map to attributes.
 * processRecord fills a caller-supplied asset part and sets its identifier by name and domain (and
 * community) when a domain is configured, or by the id column otherwise. Before that, isRejected
 * screens out records that lack the values this identification needs. The batch size and record
 * buffer are handed to the superclass.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.tasks.io.collibra.read.CollibraDataType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class CollibraAssetWriterRecordProcessor 
        extends CollibraWriterRecordProcessor 
        implements ICollibraWriterRecordProcessor {
    
    private CollibraAssetWriterConfig cfg;
    private ColumnInfo[] inputColumns;
    private CollibraAssetWriterColumn[] cfgColumns;
    boolean isLast = false;
    /**
     * Passed to the superclass as the batch size of 1000 records.
     */
    private static final int BATCHSIZE = 1000;
    private List <String> vals = new ArrayList<String>();
    private String delimiter;
    private CollibraWriterDataSource dataSource;
       
    public CollibraAssetWriterRecordProcessor(
            RecordBuffer buffer, 
            IRecordFormat inFmt, 
            CollibraAssetWriterConfig cfg, 
            CollibraAssetWriterColumn[] cfgColumns,          
            IRecordReceiver receiver) {
        super(BATCHSIZE,buffer,receiver);
        this.cfg = cfg;
        // The delimiter is read once here, so changing the configuration afterwards does not
        // affect this processor.
        this.delimiter = cfg.getMultiSelectionDelimiter();
        this.dataSource = new CollibraWriterDataSource(inFmt);
        this.inputColumns = inFmt.getColumns();
        // The mappings come in as a separate argument rather than from cfg, and only these are
        // matched against input columns in processRecord.
        this.cfgColumns = cfgColumns;
    }
    
    /**
     * Parse string into array of strings according to delimiter.
     * @param value     String with value.
     * @param delimiter The delimiter.
     * @return          The array.
     */
    private String[] parseMultiSelectValues(String value, String delimiter){      
        // For example, "red;blue" with delimiter ";" is handed to StringUtil.split, which produces
        // the values for a multi-value attribute.
        return StringUtil.split(value, delimiter);
    }
    
    @Override   
    protected CollibraImportFileBuilder.ImportFileAssetPart processRecord(IRecord record,
            CollibraImportFileBuilder.ImportFileAssetPart assetPart) throws ParseException{
                                   
        String cValue = null;
        String assetName = null;
        String assetId = null;
        
        // Every input column is parsed, even those not named in the configuration, and each value
        // is routed by column name alone.
        for(ColumnInfo inputColumn : inputColumns){
            String cName = inputColumn.getName();                                    
            cValue = dataSource.parseColumn(inputColumn, record);
            
            // The chain is ordered. A column used as the name column is never treated as the id,
            // status or an attribute, and the id column is never treated as status or an
            // attribute, even if a mapping names it.
            if(cName.equals(cfg.getAssetNameColumn())){
                assetName = cValue;                  
            }
            else if(cName.equals(cfg.getAssetIdColumn())){
                assetId = cValue;
            }
            else if (cfg.getStatusColumn() != null && cName.equals(cfg.getStatusColumn())){
                assetPart.addStatus(cValue);
            }
            else{
                // Every mapping whose column name equals this input column adds an attribute, so
                // one column can feed several attribute types.
                for(CollibraAssetWriterColumn cfgColumn : cfgColumns){
                    String cfgName = cfgColumn.getColumnName();
                    if(cfgName.equals(cName)){
                        // Null values are skipped, so an empty cell leaves the attribute out
                        // rather than writing a null value.
                        if(cValue!=null){
                            if(cfgColumn.giveAttributeTypeKind() == CollibraDataType.MultiValueListAttributeType){
                                String[] mValues = parseMultiSelectValues(cValue, delimiter);                                        
                                assetPart.addMultiAttribute(cfgColumn.getAttributeType(), mValues);
                            }                               
                            else {
                                // Other columns are written as the unsplit string.
                                assetPart.addAttribute(cfgColumn.getAttributeType(), cValue);
                            }
                        }
                    }                    
                }
            }
        }

        // The asset type comes from configuration, so every record of a run gets the same type.
        assetPart.setAssetName(assetName);
        assetPart.addAssetType(cfg.getAssetTypeName());
        
        // Domain mode takes precedence: when a domain is set, the id column value is ignored for
        // identification even if one was read.
        if(cfg.getDomainName() != null){ // Identified by asset name and domain.
            if (cfg.getCommunityName() == null){
                assetPart.addDomain(cfg.getDomainName());
                assetPart.addIdentifier(assetName,cfg.getDomainName());
            }else{ // Identified by asset name, domain and community.
                assetPart.addDomain(cfg.getDomainName(), cfg.getCommunityName());
                assetPart.addIdentifier(assetName,cfg.getDomainName(),cfg.getCommunityName());
            }
        } else { // Identified by asset id.
            // Reached only without a domain. validateConfig then requires an id column, and
            // isRejected drops records whose id is null, so assetId should be present here.
            assetPart.addIdentifier(assetId);                
        }      
        return assetPart;
    }
    
    @Override
    protected boolean isRejected(IRecord record) throws ParseException {        
        // Parses the same columns as processRecord does. The record is dropped on the first
        // failing column, and a ParseException propagates to the caller.
        for(ColumnInfo inputColumn:inputColumns){
            String cName = inputColumn.getName();
            String cValue = dataSource.parseColumn(inputColumn, record);
            // A record without an asset name is always rejected, whichever identification mode is
            // used.
            if(cName.equals(cfg.getAssetNameColumn()) && cValue == null){                
                return true;
            }
            // A missing id matters only when there is no domain, because only then is the id the
            // identifier.
            if(cfg.getAssetIdColumn()!=null
               && cName.equals(cfg.getAssetIdColumn()) && cfg.getDomainName()==null && cValue == null){                   
                return true;
            }
        }
        return false;
    }
  
}
