/*
 * Reads one page of an attribute response token by token and attaches each attribute to its asset
 * in the shared CollibraHierarchyFactory, while copying the page's offset and total into the
 * RequestIterator that drives paging. One CollibraAttribute is filled across tokens and copied
 * when an element closes, so its fields carry from one element to the next.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class CollibraAttributeParser implements ICollibraResponseParser{

	private CollibraHierarchyFactory factory;
	private RequestIterator iterator;
	
	public CollibraAttributeParser(CollibraHierarchyFactory hierarchyFactory, RequestIterator iterator){
		
		this.factory = hierarchyFactory;
		this.iterator = iterator;
	}
	@Override
	public void process(JsonParser parser) throws IOException {
		String currToken = null;
		String currName = null;
		String currValue = null;
		CollibraAttribute attribute = new CollibraAttribute();
		String parentId = null;
		boolean isAttribute = false;
		
		try{
			for(JsonToken token = parser.nextToken(); token != null; token = parser.nextToken()) {
				
		        switch(token) {
		        case START_OBJECT:
		          // Names the nested object being read, such as asset or type; it is null for the
		          // root and for elements of the results array, since objects in an array have no
		          // field name.
		          currToken = parser.getCurrentName();
		          break;
		          
		        case END_OBJECT:
		        	if(isAttribute){
		        		// Attributes whose parent asset is not in the factory are dropped.
		        		if(factory.getObjectById(parentId) != null){
		        		// Copied because the same attribute instance is reused for every element.
		        		CollibraAttribute finalAttribute = factory.copyCollibraAttribute(attribute);
		        		factory.getObjectById(parentId).addObjectAttribute(finalAttribute.getAttributeName(), finalAttribute);
		        		}
		        		isAttribute = false;
		        		// Cleared so the next element's values are not appended to this one.
		        		attribute.setAttributeValue(null);
		        	}
		        	currToken = null;
		        	break;
		        case START_ARRAY:
		        	if(parser.getCurrentName() != null){
		        		if(parser.getCurrentName().equals("value")){
		        			// A named value array marks a multi-value attribute whose elements
		        			// arrive below without a field name.
		        			isAttribute = true;
		        		}
		        	}
		        	break;
		        case VALUE_NUMBER_INT:
		        case VALUE_STRING:
		        case VALUE_NULL:
		        case VALUE_FALSE:
		        case VALUE_NUMBER_FLOAT:
		        case VALUE_TRUE:
		        	currValue = parser.getValueAsString();
		        	currName = parser.getCurrentName();
		        	if(currToken == null){
		        		if(currName != null){
		        			switch(currName){
		        			case "offset": iterator.setOffset(parser.getIntValue()); break;
		        			case "total": iterator.setTotal(parser.getIntValue()); break;
		        			// Response names lack the Type suffix, e.g. NumericAttribute becomes
		        			// NumericAttributeType; an unknown name makes valueOf throw.
		        			case "resourceType": CollibraDataType type = CollibraDataType.valueOf(currValue+"Type");
		        				attribute.setAttributeType(type); break;
		        			case "value": attribute.setAttributeValue(currValue); 
		        							isAttribute = true; break;
		        			}
		        		}
		        		else{
		        			// Unnamed values are elements of a multi-value array, joined with ";"
		        			if(attribute.getAttributeValue() == null){
		        				attribute.setAttributeValue(currValue);
		        			}
		        			else{
		        				// Joins array elements, e.g. values a, b and c give a;b;c.
		        				attribute.setAttributeValue(attribute.getAttributeValue() + ";" + currValue);
		        			}	
		        		}
		        	}
		        	else{
		        		// Inside the asset object the id identifies the owning asset; inside the
		        		// type object the name becomes the attribute's key.
		        		if(currToken.equals("asset") && currName.equals("id")){
		        			parentId = currValue;
		        		}else if(currToken.equals("type") && currName.equals("name")){
		        			attribute.setAttributeName(currValue);	
		        		}
		        	}
		        	break;
		        }
		      }
			}
		catch(IOException e){
			throw e;
		}
		
	}

}
