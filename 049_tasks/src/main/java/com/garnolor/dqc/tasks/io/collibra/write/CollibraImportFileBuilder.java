/*
 * Collects asset parts in memory and writes them as one JSON array into a temporary UTF-8 file for
 * a Collibra import. A caller gets an empty part from createAssetPart, fills it through its add
 * and set methods, and registers it with addAssetPart. build then asks each part for its JSON
 * object, which the part assembles from nested helper objects for identifier, domain, type,
 * status, attributes and relations. After writing, the list is emptied, so each build call writes
 * a new file holding only the parts added since the previous call.
 */
package com.garnolor.dqc.tasks.io.collibra.write;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class CollibraImportFileBuilder {
    
    /**
     * Parts in the order they were added. build writes them in this order and then clears the
     * list.
     */
    List <ImportFileAssetPart> assets = new ArrayList<ImportFileAssetPart>();
        
    public ImportFileAssetPart[] getAssetParts(){
        // toArray fills the pre-sized array and returns a snapshot, so iterating it is not
        // affected by later additions to the list.
        ImportFileAssetPart[] assp = new ImportFileAssetPart[assets.size()];
        assp = assets.toArray(assp);
        return assp;
    }
   
    /**
     * The new part is not registered here. It appears in the next file only after addAssetPart is
     * called with it.
     */
    public ImportFileAssetPart createAssetPart(){
        return new ImportFileAssetPart();
    }
    
    public void setAssetName(ImportFileAssetPart assetPart,String assetName){
        assetPart.setAssetName(assetName);        
    }

    /**
     * Adding the same part object twice writes it twice, since the list keeps duplicates.
     */
    public void addAssetPart(ImportFileAssetPart assetPart){
        assets.add(assetPart);        
    }    
            
    public File build() throws IOException {

        // Each call creates a new temp file with the collibra_import prefix and .json suffix.
        // deleteOnExit removes it when the JVM exits, so the caller must use the returned file
        // before then.
        File tmpFile = File.createTempFile("collibra_import", ".json"); 
        tmpFile.deleteOnExit();
        OutputStream stream = new FileOutputStream(tmpFile);
        OutputStreamWriter writer = new OutputStreamWriter(stream, "UTF-8" );
        // The whole array is built in memory and written as one string, so memory use grows with
        // the number of parts in the batch.
        JsonArray rootAr = new JsonArray();
        // Each part needs an identifier by now, because ImportFileAssetPart.build calls
        // identifier.build() without checking it.
        for(ImportFileAssetPart asset : this.getAssetParts()){
            rootAr.add(asset.build());
        }
        writer.write(rootAr.toString());
        // Closing the writer flushes its buffered, encoded characters to the file. Without this,
        // the file could end up truncated.
        writer.close();
        stream.close();
        // The list is cleared only after a successful write. If writing throws, the parts stay and
        // the exception reaches the caller.
        assets.clear();
        return tmpFile;
    }
    
    /**
     * Identifies an asset either by id or by name within a domain and optional community. The
     * constructor that is chosen decides which fields are set and therefore which JSON form build
     * emits.
     */
    protected class ImportFileIdentifier {
        private String assetId;
        private String assetName;
        private String domainName;
        private String communityName;
        
            protected ImportFileIdentifier(String assetId) {
                this.assetId = assetId;
            }    
        
            protected ImportFileIdentifier(String assetName, String domainName){
                this.assetName = assetName;
                this.domainName = domainName;
            }
            
            protected ImportFileIdentifier(String assetName, String domainName, String communityName) {
                this.assetName = assetName;
                this.domainName = domainName;
                this.communityName = communityName; 
            }

            private JsonObject build(){
                JsonObject identifier = new JsonObject();

                // A non-null id wins. Otherwise name and domain are written, with the community
                // nested in the domain when given. For example, name "Orders" and domain "Sales"
                // give {"name":"Orders","domain":{"name":"Sales"}}, and adding community "Retail"
                // gives {"name":"Orders","domain":{"name":"Sales","community":{"name":"Retail"}}}.
                if(this.assetId == null){                  
                    if(this.communityName == null){
                        JsonObject domain = new JsonObject();
                        domain.addProperty("name", this.domainName);
                        identifier.addProperty("name",this.assetName);
                        identifier.add("domain",domain); 
                    }else{
                        JsonObject community = new JsonObject();
                        community.addProperty("name",this.communityName);
                        JsonObject domain = new JsonObject();
                        domain.addProperty("name", this.domainName);
                        domain.add("community",community);
                        identifier.addProperty("name",this.assetName);
                        identifier.add("domain",domain);
                    }                    
                }else{ // if AssetId is positive.
                    identifier.addProperty("id", this.assetId);
                } 
                return identifier;
            }
        }
        
        /**
         * One asset entry in the import array. Apart from the identifier, every sub-part is
         * optional, and any that was never added is left out of the JSON instead of being written
         * as null.
         */
        protected class ImportFileAssetPart {
            /**
             * Every entry is written with resourceType "Asset".
             */
            private static final String resourceType = "Asset";
            private String assetName;
            private String assetDisplayName;
            private ImportFileIdentifier identifier;
            private ImportFileDomainPart domain;
            private ImportFileAssetTypePart assetType;
            private ImportFileStatusPart status;
            private ImportFileAttributesPart attributes = null;
            private ImportFileRelationsPart relations = null;
            
            private JsonObject build(){
                JsonObject asset = new JsonObject();
                // Name and displayName are written only when both are non-null. setAssetName
                // always sets them together, so a null name drops both keys.
                if(assetName!=null&assetDisplayName!=null){
                    asset.addProperty("name",this.assetName);
                    asset.addProperty("displayName",this.assetDisplayName);
                }
                asset.addProperty("resourceType",ImportFileAssetPart.resourceType);                
                asset.add("identifier", identifier.build());
                if(domain != null){
                    asset.add("domain", domain.build());                     
                }
                if(assetType != null){
                    asset.add("type",assetType.build());
                }
                if(status != null){
                    asset.add("status",status.build());
                }
                if(attributes != null){
                    asset.add("attributes",attributes.build());
                }
                if(relations != null){
                   asset.add("relations",relations.build());
                }
                return asset;
            }

            /**
             * createAssetPart uses this constructor, so every field starts unset.
             */
            private ImportFileAssetPart(){}
             
            private ImportFileAssetPart(String assetName, String assetDisplayName){
                this.assetName = assetName;
                this.assetDisplayName = assetDisplayName;
            }
                                    
            /**
             * The display name always mirrors the asset name; no method sets it separately.
             */
            public void setAssetName(String assetName){
                this.assetName = assetName;
                this.assetDisplayName = assetName;
            }     

            /**
             * Each addIdentifier overload replaces any earlier identifier, so only the last call
             * counts.
             */
            public void addIdentifier(String assetId){
                identifier = new ImportFileIdentifier(assetId);
            }

            public void addIdentifier(String assetName, String domainName){
                identifier = new ImportFileIdentifier(assetName, domainName);
            } 

            public void addIdentifier(String assetName, String domainName, String communityName){
                identifier = new ImportFileIdentifier(assetName, domainName, communityName);
            }

            /**
             * The domain is replaced, not merged, so calling with one argument after two discards
             * the community.
             */
            public void addDomain(String domainName){                
                domain = new ImportFileDomainPart(domainName);                
            }

            public void addDomain(String domainName, String communityName){
                domain = new ImportFileDomainPart(domainName,communityName);
            }

            public void addAssetType(String assetTypeName){
                assetType = new ImportFileAssetTypePart(assetTypeName);
            }
            
            /**
             * A later call replaces the status; an asset carries at most one.
             */
            public void addStatus(String statusName){
                status = new ImportFileStatusPart(statusName);
            }
            
            public void addAttribute(String name, String value){
                // The attributes part is created on first use, so an asset without attributes has
                // no "attributes" key.
                if(attributes == null) {
                    attributes = new ImportFileAttributesPart();
                    attributes.addAttribute(name, value);
                }
                attributes.addAttribute(name, value);
            }

            /**
             * The values array is stored as given and read only when build runs, so its contents
             * at build time are what get written.
             */
            public void addMultiAttribute(String name, String[] values){
                if(attributes == null) {
                    attributes = new ImportFileAttributesPart();
                    attributes.addMultiAttribute(name, values);
                }
                attributes.addMultiAttribute(name, values);  
            }
                                                            
            /**
             * The three overloads match the three ImportFileRelationPart forms: target by name,
             * domain and community; by name and domain; or by id. The relations part is created on
             * first use, like attributes.
             */
            public void addRelation(String relTypeId, String targetAssetName, String targetDomainName, String targetCommunityName){
                if(relations == null) {
                    relations = new ImportFileRelationsPart();  
                    relations.addRelation(relTypeId, targetAssetName, targetDomainName, targetCommunityName);
                }
                relations.addRelation(relTypeId, targetAssetName, targetDomainName, targetCommunityName);
            }

            public void addRelation(String relTypeId, String targetAssetName, String targetDomainName){
                if(relations == null) {
                    relations = new ImportFileRelationsPart();  
                    relations.addRelation(relTypeId, targetAssetName, targetDomainName);                 
                }
                relations.addRelation(relTypeId, targetAssetName, targetDomainName);  
            }

            public void addRelation(String relTypeId, String targetAssetId){
                if(relations == null) {
                    relations = new ImportFileRelationsPart(); 
                    relations.addRelation(relTypeId, targetAssetId);                    
                }
                relations.addRelation(relTypeId, targetAssetId);
            }        
        }

        /**
         * Domain reference for the asset, written by name with the community nested inside when
         * one was given.
         */
        protected class ImportFileDomainPart{  
            String domainName;
            String communityName;

            private ImportFileDomainPart(String domainName){
                this.domainName = domainName;
            }

            private ImportFileDomainPart(String domainName,String communityName){
                this.domainName = domainName;
                this.communityName = communityName;
            }

            private JsonObject build(){
                JsonObject domain;               
                // For example, domain "Sales" alone gives {"name":"Sales"}, and with community
                // "Retail" gives {"name":"Sales","community":{"name":"Retail"}}.
                if(this.communityName == null){
                    domain = new JsonObject();
                    domain.addProperty("name",this.domainName);
                }else{
                    domain = new JsonObject();
                    domain.addProperty("name", this.domainName);
                    JsonObject community = new JsonObject();
                    community.addProperty("name",this.communityName);
                    domain.add("community",community);
                }
                return domain;
            }
        }

        /**
         * Asset type reference, written only by name as {"name": typeName}.
         */
        protected class ImportFileAssetTypePart{
            String assetTypeName;

            private ImportFileAssetTypePart(String assetTypeName){
                this.assetTypeName = assetTypeName;
            }

            private JsonObject build(){
                JsonObject assetType = new JsonObject();
                assetType.addProperty("name", this.assetTypeName);
                return assetType;
            }
        }
        
        /**
         * Status reference, written by name as {"name": status}.
         */
        protected class ImportFileStatusPart {
            String status;

            private ImportFileStatusPart(String status) { 
               this.status = status;
            }

            private JsonObject build() {
               JsonObject statusObject = new JsonObject();
               statusObject.addProperty("name", this.status);
               return statusObject;
            }
        }

        /**
         * Keeps single-value and multi-value attributes in separate lists. build merges them into
         * one object keyed by attribute type name, writing single values first.
         */
        protected class ImportFileAttributesPart{
            private List <ImportFileAttributePart> attributes;
            private List <ImportFileMultiAttributePart> multiAttributes;

            private ImportFileAttributesPart(){
                attributes = new ArrayList<ImportFileAttributePart>();
                multiAttributes = new ArrayList<ImportFileMultiAttributePart>();
            }

            /**
             * Both getters return array snapshots of their lists.
             */
            private ImportFileAttributePart[] getAttributes(){
                ImportFileAttributePart[] atts = new ImportFileAttributePart[attributes.size()];
                atts = attributes.toArray(atts);
                return atts;                                    
            }

            private ImportFileMultiAttributePart[] getMultiAttributes(){
                ImportFileMultiAttributePart[] atts = new ImportFileMultiAttributePart[multiAttributes.size()];
                atts = multiAttributes.toArray(atts);
                return atts;
            }

            private void addAttribute(String name, String value){
                // Update the value of existing attributes with the same name.
                for(ImportFileAttributePart attribute : this.getAttributes()){
                    if(attribute.getName().equals(name)){
                        attribute.setValue(value);
                    }
                }
                // Append attribute.
                attributes.add(new ImportFileAttributePart(name,value));                   
            }

             private void addMultiAttribute(String name, String[] values){
                // Update the values of existing attributes with the same name.
                for(ImportFileMultiAttributePart multiAttribute : this.getMultiAttributes()){
                    if(multiAttribute.getName().equals(name)){
                        multiAttribute.setValues(values);
                    }
                }
                // Append attribute.
                multiAttributes.add(new ImportFileMultiAttributePart(name,values));                   
            }

            /**
             * Each name maps to an array holding one object, e.g.
             * {"Description":[{"value":"x"}],"Tags":[{"values":["a","b"]}]}. Gson's add replaces a
             * member of the same name, so for a name that repeats, or that appears as both single
             * and multi, the entry written last wins.
             */
            private JsonObject build(){                        
                JsonObject attributes = new JsonObject();
                
                for(ImportFileAttributePart attribute : this.getAttributes()){
                    JsonArray arr = new JsonArray();
                    arr.add(attribute.build());
                    attributes.add(attribute.getName(),arr);
                }
                for(ImportFileMultiAttributePart multiAttribute : this.getMultiAttributes()){
                    JsonArray arr = new JsonArray();
                    arr.add(multiAttribute.build());
                    attributes.add(multiAttribute.getName(),arr);
                }
                return attributes;
            }
        }

        /**
         * One attribute value under an attribute type name.
         */
        protected class ImportFileAttributePart{
            private String name;
            private String value;            

            private ImportFileAttributePart(String name, String value){
                this.name = name;
                this.value = value;
            }

            private String getName(){
                return this.name;
            }

            private String getValue(){
                return this.value;
            }

            private void setValue(String value){
                this.value = value;
            }

            /**
             * Returns {"value": v}. Gson writes a null value as a JSON null, although the record
             * processor does not pass null values.
             */
            private JsonObject build(){
                JsonObject attribute = new JsonObject();
                JsonArray attributeAr = new JsonArray();                                
                attribute.addProperty("value", this.value);
                attributeAr.add(attribute);
                return attribute;
            }
        }
        
        /**
         * One attribute type name with several values taken from a split cell.
         */
        protected class ImportFileMultiAttributePart{
            private String name;
            private String[] values;            

            private ImportFileMultiAttributePart(String name, String[] values){
                this.name = name;
                this.values = values;
            }

            private String getName(){
                return this.name;
            }

            private String[] getValues(){
                return this.values;
            }

            private void setValues(String[] values){
                this.values = values;
            }

            private JsonObject build(){
                // Single attribute object.
                JsonObject attribute = new JsonObject();
                // Collect values from the ImportFileMultiAttributePart values.
                JsonArray attributeAr = new JsonArray();
                JsonArray valuesAr = new JsonArray();
                // Values keep their array order, so the cell "a;b" becomes {"values":["a","b"]}.
                for(String value : this.values){
                    valuesAr.add(new JsonPrimitive(value));
                }
                attribute.add("values", valuesAr);
                attributeAr.add(attribute);
                return attribute;
            }
        }
                        
        /**
         * Holds an asset's outgoing relations in insertion order. build groups them by relation
         * type key.
         */
        protected class ImportFileRelationsPart {
            private List <ImportFileRelationPart> relations;
            
            private ImportFileRelationsPart(){
                relations = new ArrayList<ImportFileRelationPart>();                
            }             
          
            private void addRelation(String relTypeId, String targetAssetName, String targetDomainName, String targetCommunityName){
                relations.add(new ImportFileRelationPart(relTypeId, targetAssetName, targetDomainName, targetCommunityName));                                
            }

            private void addRelation(String relTypeId, String targetAssetName, String targetDomainName){
                relations.add(new ImportFileRelationPart(relTypeId, targetAssetName, targetDomainName));                
            }
            
            private void addRelation(String relTypeId, String targetAssetId) {
                relations.add(new ImportFileRelationPart(relTypeId, targetAssetId));                
            }            
            
            private ImportFileRelationPart[] getRelations(){
                // Returns null rather than an empty array when nothing was added, and build then
                // returns null. The part is created only when a relation is added, though, so the
                // list is not empty in practice.
                if(relations.size() == 0) return null;
                ImportFileRelationPart[] rels = new ImportFileRelationPart[relations.size()];
                rels = relations.toArray(rels);
                return rels;
            }
    
            private JsonObject build(){
                if(this.getRelations() != null){
                    JsonObject relations = new JsonObject();
                    for(ImportFileRelationPart relationPart:this.getRelations() ){
                        // Reuses the array already stored under this type key, so targets of the
                        // same type accumulate under one key.
                        JsonArray innerArr = relations.has(relationPart.getRelationType())
                                ? relations.getAsJsonArray(relationPart.getRelationType()) : new JsonArray();
                        JsonObject target = relationPart.build();
                        // JsonArray.contains compares by JSON equality, so the same target added
                        // twice under one type, e.g. two relations to id "42", is stored once.
                        if(!innerArr.contains(target)){
                            innerArr.add(target);
                        }
                        // Relations of the same type share one key, so all targets of each type
                        // are collected in that key's array.
                        relations.add(relationPart.getRelationType(),innerArr);
                    }
                    return relations;
                }
                return null;
            }
              
        }
        
        /**
         * One relation to a target asset. The target is given by id, or by name and domain with an
         * optional community, mirroring the forms of ImportFileIdentifier.
         */
        protected class ImportFileRelationPart{            
            private String relTypeId;
            private String targetAssetName;
            private String targetAssetId;
            private String targetDomainName;
            private String targetCommunityName;
            
            // Identifier as name & domain(community).
            private ImportFileRelationPart(String relTypeId, String targetAssetName, String targetDomainName, String targetCommunityName){
                // All three constructors append ":TARGET", so relation type "abc" is keyed as
                // "abc:TARGET" in the relations object.
                this.relTypeId = relTypeId+":TARGET";
                this.targetAssetName = targetAssetName;
                this.targetDomainName = targetDomainName;
                this.targetCommunityName = targetCommunityName;
            }
            
            // Identifier as name & domain.
            private ImportFileRelationPart(String relTypeId, String targetAssetName, String targetDomainName){
                this.relTypeId = relTypeId+":TARGET";
                this.targetAssetName = targetAssetName;
                this.targetDomainName = targetDomainName;
            }
            // Identifier as id.
            private ImportFileRelationPart(String relTypeId, String targetAssetId){
                this.relTypeId = relTypeId+":TARGET";
                this.targetAssetId = targetAssetId;
            }
            
            private String getRelationType(){
                return this.relTypeId;
            }
            
            private JsonObject build(){
                 JsonObject relation = new JsonObject();
               
                // An id target is written as {"id": id} alone; name and domain are ignored even if
                // set.
                if(this.targetAssetId!=null){
                    relation.addProperty("id", this.targetAssetId);
                    return relation;
                }
                // Without a community, the target is {"name":n,"domain":{"name":d}}; with one, the
                // community object is nested inside the domain, as in ImportFileIdentifier.
                if(this.targetCommunityName == null){
                    JsonObject domainPart = new JsonObject();
                    domainPart.addProperty("name", this.targetDomainName);
                    relation.addProperty("name", this.targetAssetName);
                    relation.add("domain", domainPart);
                }else{
                    JsonObject communityPart = new JsonObject(); 
                    communityPart.addProperty("name",this.targetCommunityName);
                    JsonObject domainPart = new JsonObject();
                    domainPart.addProperty("name", this.targetDomainName);
                    domainPart.add("community",communityPart);
                    relation.addProperty("name", this.targetAssetName);
                    relation.add("domain",domainPart);                         
                }

                return relation;
            }
           
        }
}
