/*
 * Drives a Collibra read in a fixed order: it resolves each column's attribute type and checks its
 * data type, resolves the optional community and domain ids and the asset type id, loads matching
 * assets, then fetches their attributes and, with a relation binding, relations. Every request
 * goes through one CollibraApiProcessor, so all share its paging RequestIterator and the
 * CollibraHierarchyFactory. Empty attribute type, asset and attribute results only log warnings;
 * empty community, domain, asset type or relation results, and type mismatches, abort with
 * ProcessingException.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.tasks.common.online.ProcessingException;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraAssetEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraAssetTypeEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraAttributeEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraAttributeTypeEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraCommunityEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraDomainEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.CollibraRelationEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectAssetEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectAttributeTypeEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectDomainEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraObjectNameEndpoint;
import com.garnolor.dqc.tasks.io.collibra.ui.ICollibraRelationEndpoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the control of the processing itself, starting from the id resolution of attribute types to the assets and their relations.
 */
public class CollibraAssetReaderProcessor {

	private ILogger logger;
    private CommonHttpClient client;
    /**
     * Supplies columns, community and domain names, asset type and relation binding; getColumns()
     * must not return null, as its length is read without a check.
     */
    private CollibraReader config;
    private CollibraHierarchyFactory hierarchyFactory;
    private String baseUrl;

    public CollibraAssetReaderProcessor(ILogger logger, CommonHttpClient client,
                                  CollibraReader config, CollibraHierarchyFactory hierarchyFactory, String baseUrl) {
    	
        this.logger = logger;
        this.client = client;
        this.config = config;
        this.hierarchyFactory = hierarchyFactory;
        this.baseUrl = baseUrl;
    }

    public void process() throws IOException, HttpClientException, RequestTimeoutException, ProcessingException {
    	// One instance serves every request below, so all calls share its RequestIterator and
    	// write into the same factory this class reads.
    	CollibraApiProcessor parser = new CollibraApiProcessor(client, hierarchyFactory);
    	String communityId = null, domainId = null, assetTypeId = null;
    	List<String> attributeTypeIds = new ArrayList<String>();
    	// Checks if columns have been specified if so, gets their Ids to return attributes later
    	if(config.getColumns().length != 0){
    		ICollibraObjectNameEndpoint attributeTypeEndpoint = new CollibraAttributeTypeEndpoint(baseUrl);
    		for(CollibraAssetReaderColumn col: config.getColumns()){
    			String attributeType = col.getCollibraAttributeType();
    			attributeTypeEndpoint.setFilterByName(attributeType);
    			
    			try {
					// Loads the matching attribute type records as objects into the factory; a
					// response with total 0 throws ProcessingException, which only becomes a
					// warning so the column is skipped.
					parser.createObjects(attributeTypeEndpoint);

				} catch (ProcessingException e) {
					logger.warn("Warning: The Attribute Type: " + attributeType + " does not exist");
				}
    			// Checks the type of the expected attribute vs. type of collibra attribute
    			if(hierarchyFactory.getAllObjects().length !=0){
    				// Only the first returned record is used; its type string must equal a
    				// CollibraDataType constant name exactly, such as NumericAttributeType, or
    				// valueOf throws IllegalArgumentException.
    				CollibraDataType collibraType = CollibraDataType.valueOf(hierarchyFactory.getAllObjects()[0].getType());
    	        	try{
    	        		// Unlike a missing attribute type, an incompatible column type is passed
    	        		// on and stops the whole read.
    	        		checkType(DataTypeEnum.from(col.getType()), collibraType);
    	        	}catch(ProcessingException e){
    	        		throw e;
    	        	}
    		    	// extracts the ID of attributeType from returned collibra object and adds it to the list
    				String id = hierarchyFactory.getAllObjects()[0].getId();
    				// Ids are collected in column order, skipping columns whose type was not
    				// found, so this list can be shorter than the column array.
    				attributeTypeIds.add(id);
    			}
    			// Clears the object list so only new objects are present with each loop
    			hierarchyFactory.clearObjectList();
    		}
    	}
    	// Gets the required Community and Domain to use as a filter for the asset
    	if(config.getCommunityName() != null){
    		String communityName = config.getCommunityName();
    		ICollibraObjectNameEndpoint communityEndpoint = new CollibraCommunityEndpoint(baseUrl);
    		// getObjectIdByName returns the first collected id; a name with no match throws
    		// ProcessingException, which is not caught here.
    		communityId = parser.getObjectIdByName(communityEndpoint, communityName);
    	}
    	
    	if(config.getDomainName() != null){
    		String domainName = config.getDomainName();
    		ICollibraObjectDomainEndpoint domainEndpoint = new CollibraDomainEndpoint(baseUrl);
    		// With a community resolved, the domain lookup is restricted to domains under that
    		// community.
    		if(communityId!=null){domainEndpoint.setFilterByParent(communityId);}
    		domainId = parser.getObjectIdByName(domainEndpoint, domainName);
    	}
    	// Gets the id of the asset type for filtering
    	
    	String assetType = config.getAssetType();
    	ICollibraObjectNameEndpoint assetEndpoint = new CollibraAssetTypeEndpoint(baseUrl);
    	// The asset type is always resolved, so an asset type that returns no records aborts the
    	// read.
    	assetTypeId = parser.getObjectIdByName(assetEndpoint, assetType);
    	
    	
    	String[] assetTypeIds = {assetTypeId};
    	
    	// Constructs the asset request using the Endpoint object
    	ICollibraObjectAssetEndpoint finalEndpoint = new CollibraAssetEndpoint(baseUrl);
		
		// Domain takes precedence as the parent filter, e.g. with both names set only domainId is
		// sent; with neither, assets are filtered by type alone.
		if(config.getDomainName() != null){
			finalEndpoint.setFilterByParent(domainId);
		}else if(config.getCommunityName() != null){
				finalEndpoint.setFilterByCommunityId(communityId);
		}
		finalEndpoint.setFiltersByTypes(assetTypeIds);
		// The object map was cleared after each attribute type lookup and id lookups only fill the
		// id list, so the map now receives only assets.
		try {
			// Creates the assets
			parser.createObjects(finalEndpoint);
		} catch (ProcessingException e) {
			logger.warn("Warning: No Assets of type: " + config.getAssetType() + " in Domain:" +config.getDomainName() + " returned");
		}
		
		// Uses the list of attributetype id in the request to the attribute endpoint for assets
		if(config.getColumns().length != 0 && hierarchyFactory.getObjectIds().length != 0){
    		// Empty when columns exist but none of their types were found, e.g. three columns
    		// whose names all returned total 0.
    		if(attributeTypeIds.size() != 0){
    			String[] attributeAssetTypeIds = new String[attributeTypeIds.size()];
    			attributeAssetTypeIds = attributeTypeIds.toArray(attributeAssetTypeIds);
            	ICollibraObjectAttributeTypeEndpoint attributeEndpoint = new CollibraAttributeEndpoint(baseUrl);
            	// CollibraAttributeParser attaches each returned attribute to the loaded asset
            	// with the matching id and drops the others.
            	attributeEndpoint.setFiltersByTypes(attributeAssetTypeIds);
            	try {
    				parser.assignAttributes(attributeEndpoint);
    			} catch (ProcessingException e) {
    				logger.warn("Warning: No objects returned by this call. Processed URL is: " + attributeEndpoint.getEndpointUrl());
    			}
    		}else{
    			logger.warn("Warning: No Attribute Types specified were found");
    		}
		} 
		// Constructs the relation request
		if(config.getRelationBinding() != null){
			ICollibraRelationEndpoint relationEndpoint = new CollibraRelationEndpoint(baseUrl);
			// Not wrapped in try, so an empty relation response ends the read with
			// ProcessingException.
			parser.createRelations(relationEndpoint);
		}    	    	
    }
    
    /**
     * Rejects attribute types that cannot be held in the column type, e.g. NumericAttributeType
     * with a BOOLEAN column throws, while a STRING column passes all four checked types.
     */
    public void checkType(DataTypeEnum typeOfColumn, CollibraDataType typeOfAttribute) throws  ProcessingException {
    	

		switch(typeOfAttribute){
		    case BooleanAttributeType: 
		    	if(!(typeOfColumn.equals(DataTypeEnum.BOOLEAN) || typeOfColumn.equals(DataTypeEnum.STRING))){
		    		throw new ProcessingException("The Collibra Type" + typeOfAttribute.name() + " is not castable to Garnolor column type " +typeOfColumn.name());
		    	}; break;
		    case MultiValueListAttributeType:
		    	if(!typeOfColumn.equals(DataTypeEnum.STRING)){
		    		throw new ProcessingException("The Collibra Type" + typeOfAttribute.name() + " is not castable to Garnolor column type " +typeOfColumn.name());
		    	}; break;
		    case NumericAttributeType: 
		    	if(!(typeOfColumn.equals(DataTypeEnum.STRING) || typeOfColumn.equals(DataTypeEnum.INTEGER) 
		    			|| typeOfColumn.equals(DataTypeEnum.LONG) || typeOfColumn.equals((DataTypeEnum.FLOAT)))){
		    		throw new ProcessingException("The Collibra Type" + typeOfAttribute.name() + " is not castable to Garnolor column type " +typeOfColumn.name());
		    	}; break;
		    case DateAttributeType: 
		    	if(!(typeOfColumn.equals(DataTypeEnum.DATETIME) || typeOfColumn.equals(DataTypeEnum.STRING) || typeOfColumn.equals(DataTypeEnum.DAY))){
		    		throw new ProcessingException("The Collibra Type" + typeOfAttribute.name() + " is not castable to Garnolor column type " +typeOfColumn.name());
		    	}; break;
		    // StringAttributeType and SingleValueListAttributeType accept any column type.
		    default: break;
		} 
    }
   
}
