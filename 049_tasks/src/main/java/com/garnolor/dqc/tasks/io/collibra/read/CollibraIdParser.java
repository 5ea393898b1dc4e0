/*
 * Collects Collibra ids from one response page into the factory's id list and copies total and
 * offset into the shared RequestIterator that decides paging. Without names every element-level id
 * is kept; with names only ids of elements whose name equals one of them, in response order rather
 * than the order of names.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * This parser is for getting Ids in various forms (either all ids, or lookup based on name). Aplicable for all endpoints as long as name filers and offset can be set.
 */
public class CollibraIdParser implements ICollibraResponseParser{
	private CollibraHierarchyFactory factory;
	private RequestIterator iterator;
	
	public CollibraIdParser(CollibraHierarchyFactory factory,RequestIterator iterator){
		this.factory = factory;
		this.iterator = iterator;
		
	}
	/**
	 * Null selects the collect-all mode; only the three-argument constructor sets it.
	 */
	String[] names = null;
	public CollibraIdParser(CollibraHierarchyFactory factory,RequestIterator iterator, String[] names){
		this.factory = factory;
		this.iterator = iterator;
		this.names = names;
	}
	@Override
	public void process(JsonParser parser) throws IOException {
		String currentName = null;
		String currentId = null;
		String currToken = null;
		
		for(JsonToken token = parser.nextToken(); token != null; token = parser.nextToken()) {
			
	        switch(token) {
	        case START_OBJECT:
	          // Holds the field name of the last object opened; ids and names are read only while
	          // it is null, which holds for the root and for elements of the results array.
	          currToken = parser.getCurrentName();
	          break;
	          
	        case END_OBJECT:
	        	// Both are set only when the element's name matched, so non-matching elements add
	        	// nothing.
	        	if(currentName != null && currentId != null){
	        		factory.addIdToList(currentId);
	        		currentName = null;
	        		currentId = null;
	        	}
	        	break;
	        	
	        case VALUE_STRING:
		        if(parser.getCurrentName() != null){
		        	if(names == null && currToken == null && parser.getCurrentName().equals("id")){
		        		factory.addIdToList(parser.getValueAsString());
		        	}
		        	else if(names != null &&currToken == null && parser.getCurrentName().equals("id")){
		        		currentId = parser.getValueAsString();
		        	}
		        	else if(names != null &&currToken == null && parser.getCurrentName().equals("name")){
		        		for(String name: names){
		        			// Exact, case-sensitive comparison with each requested name.
		        			if(name.equals(parser.getValueAsString()))
		        				currentName = parser.getValueAsString();
		        		}
		        	}
		        }
		        break;
	        case VALUE_NUMBER_INT:
	        	 if(parser.getCurrentName() != null){
			          String name = parser.getCurrentName();
			          // Read at any nesting depth, unlike ids and names.
			          if(name.equals("total")) {iterator.setTotal(parser.getIntValue());} else if (name.equals("offset")) {iterator.setOffset(parser.getIntValue());}
			        }
	        
	    	  }
		}
		
	}
}
