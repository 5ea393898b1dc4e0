/*
 * Streams a JSON response token by token and builds one CollibraObject per entity-level JSON
 * object. The entity's own id, name and resourceType come from its top-level fields. A nested
 * community, domain, parent or asset object supplies the parent id, and nested type and status
 * objects supply names. When an entity's object closes after an id was read, a copy is stored in
 * the shared CollibraHierarchyFactory under that id and a fresh object is started. Integer fields
 * total and offset go to the RequestIterator for paging.
 */
package com.garnolor.dqc.tasks.io.collibra.read;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Class for parsing objects
 * gets the name, ID, type and parent domain or community
 * then saves the entity as a CollibraObject in the hierarchyFactory
 */
public class CollibraObjectParser implements ICollibraResponseParser {

    /**
     * Collects copies of finished entities, keyed by their id.
     */
    private CollibraHierarchyFactory factory;

    /**
     * Receives the total and offset counters read from the response.
     */
    private RequestIterator iterator;

    public CollibraObjectParser(CollibraHierarchyFactory factory, RequestIterator iterator){
        this.factory = factory;
        this.iterator = iterator;
    }

    @Override
    public void process(JsonParser parser) throws IOException {
        // Field name of the nested object now open, or null at entity level; only one level is
        // tracked, because any END_OBJECT resets it.
        String jsonObjectName = null;

        // Each finished entity is copied into the factory and a fresh instance is started for the
        // next object, so no fields carry over from an earlier object.
        CollibraObject c = new CollibraObject();
        // Set when an entity-level id is read, so that closing a wrapper object without an id
        // stores nothing.
        boolean flag = false;
        while (true) {
            try {
                JsonToken t = parser.nextToken();
                if (t == null) {
                    return;
                }
                switch (t) {
                    case VALUE_STRING:
                        String cn = parser.getCurrentName();
                        if (cn != null) {
                            // With no nested object open, the field belongs to the entity itself.
                            if(jsonObjectName == null) {
                                if (cn.equals("id")) {
                                    flag = true;
                                    c.setId(parser.getValueAsString());
                                } else if (cn.equals("name")) {
                                    c.setName(parser.getValueAsString());
                                } else if (cn.equals("resourceType")) {
                                    c.setType(parser.getValueAsString());
                                }
                            } else if (jsonObjectName.equals("community") || jsonObjectName.equals("domain") || jsonObjectName.equals("parent") || jsonObjectName.equals("asset")) {

                                // For example "domain": {"id": "d1"} sets the parent id to d1.
                                if (cn.equals("id")) {c.setParentId(parser.getValueAsString()); }
                            } else if (jsonObjectName.equals("type")) {
                                if(cn.equals("name")) {
                                    c.setCollibraType(parser.getValueAsString());
                                }
                            } else if (jsonObjectName.equals("status")) {
                                if (cn.equals("name")){
                                    c.setStatus(parser.getValueAsString());
                                }
                            }
                        }
                        break;
                    case START_OBJECT:
                        // An object opened without a field name, such as an array element, leaves
                        // this null, so its fields count as entity fields.
                        jsonObjectName = parser.getCurrentName();
                        break;
                    case END_OBJECT:
                        // Only the close of an entity-level object that had an id stores the
                        // entity; closing a nested object only resets the name.
                        if (jsonObjectName == null && flag) {
                            CollibraObject cobject = factory.copyCollibraObject(c);
                            factory.addObjectById(cobject, cobject.getId());
                            c = new CollibraObject();
                            flag = false;
                        }
                        jsonObjectName = null;
                        break;
                    case VALUE_NUMBER_INT:
                        if (parser.getCurrentName() != null) {
                            if (parser.getCurrentName().equals("total")) {
                                iterator.setTotal(parser.getIntValue());
                            } else if( parser.getCurrentName().equals("offset")) {
                                iterator.setOffset(parser.getIntValue());
                            } else if ( parser.getCurrentName().equals("lastModifiedOn")) {
                                // Kept as numeric text; a DateTime column later reads it as epoch
                                // milliseconds when the record is written.
                                c.setLastUpdate(parser.getValueAsString());
                            }
                        }
                    default:
                        break;
                }

            } catch (IOException e) {
                // A read error ends parsing and is passed on to the caller.
                throw e;
            }
        }
    }
}
