/*
 * Streams a relations response token by token and fills one reusable relation record. A copy is
 * handed to the factory whenever the relation touches an object the factory already holds. The
 * nested object being read decides which id a string "id" field sets. Integer total and offset
 * fields update the shared request iterator for paging.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class CollibraRelationParser implements ICollibraResponseParser {
	private CollibraHierarchyFactory factory;
	RequestIterator iterator;
	
	public CollibraRelationParser(CollibraHierarchyFactory factory,	RequestIterator iterator) {
		this.factory = factory;
		this.iterator = iterator;
	}

	@Override	
	public void process(final JsonParser parser) throws IOException {
		String jsonObjectName = null;
		String currentField = null;
		String currentValue = null;
		
		// One record is reused for every relation in the response, and its ids carry over until
		// overwritten, which is why a copy is stored.
		CollibraRelation r = new CollibraRelation();
		
		try {
           while (true) {
        	   JsonToken token = parser.nextToken();
               if(token == null) {
            	   return;
               }
               
               switch (token) {
               	case START_OBJECT:
               		// Remembers the field name of the object just opened; it is null for unnamed
               		// objects such as the relation entries themselves.
               		jsonObjectName = parser.getCurrentName();
               		break;
               	case END_OBJECT:
               		if (jsonObjectName != null) {
               			if(jsonObjectName.equals("type")) {
               				// The check runs when the nested type object closes, so only source
               				// and target ids read before that point are used. The relation is kept
               				// if either end is known to the factory.
               				if((factory.getObjectById(r.getSourceId()) != null) || (factory.getObjectById(r.getTargetId()) != null)) {
           						CollibraRelation rel = factory.copyCollibraRelation(r);
           						factory.addRelationToList(rel);
           					}
               			}
               			jsonObjectName = null;
               		}
               		break;
               	case VALUE_STRING:
               		currentValue = parser.getValueAsString();
                    currentField = parser.getCurrentName();
                    if(currentField == "id") {
                    	// An id outside any named object sets the relation's own id.
                    	if(jsonObjectName == null) {
                    		r.setId(currentValue);
                    	}
                    	else if(jsonObjectName.equals("target")) {
                    		r.setTargetId(currentValue);
                    	} else if(jsonObjectName.equals("source")) {
                    		r.setSourceId(currentValue);
                    	}
                    }
                    // fall through to the paging counters check
               	case VALUE_NUMBER_INT:
               		if(parser.getCurrentName() != null) {
               			if(parser.getCurrentName() == "total") {
               				iterator.setTotal(parser.getIntValue());
               			} else if(parser.getCurrentName() == "offset") {
               				iterator.setOffset(parser.getIntValue());
               			}
               		}
               		break;
               	default:
               		break;
               }
           }
		} catch(IOException e) {
			throw e;
		}
	}

}
