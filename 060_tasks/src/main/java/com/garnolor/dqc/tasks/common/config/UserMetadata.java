/*
 * Holds a config's user metadata as three fixed text properties plus a list of named custom items,
 * and turns them into a Metadata object in createMetadata. validate reports custom item names that
 * repeat, because createMetadata builds each custom key from the item's name.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.io.ciffile.Metadata;
import com.garnolor.dqc.io.ciffile.MetadataType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.HashSet;
import java.util.Set;

/**
 * common implementation of user metadata specification - a couple of predefined properties
 * plus a set of custom key-value pairs
 */
public class UserMetadata implements IValidatedConfigElement {
    /**
     * Shared empty array used whenever no items are set, so items is never null and the loops
     * below need no null check.
     */
    private static final Item[] NOITEMS = new Item[0];
    
    private String description;
    private String classification;
    private String dataOrigin;
    private Item[] items = NOITEMS;

    public void validate(IValidationContext ctx, PathContext path) {
        path = path.addProperty("items");
        // A name the set already holds is a repeat, and the message is placed at the index of the
        // later item: names a, b, a give one error at index 2. Two null names also count as a
        // repeat.
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < items.length; i++){
            if (!names.add(items[i].getName())){
                //TODO correct error message
                ctx.addMessage(Severity.ERROR, "tasks.dfputils.dfp_element_missing", new Object[]{items[i].getName()}, path.addIndex(i).getPath());
            }
            
        }
    }
    
    @MultiLine(wrap = true)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getDataOrigin() {
        return dataOrigin;
    }

    public void setDataOrigin(String dataOrigin) {
        this.dataOrigin = dataOrigin;
    }
    
    @Expanded
    public Item[] getItems() {
        return items;
    }

    /**
     * Null falls back to the empty array, keeping the non-null rule that validate and
     * createMetadata rely on.
     */
    public void setItems(Item[] items) {
        this.items = items == null ? NOITEMS : items;
    }
    
    /**
     * Creates an instance of {@link Metadata} filled in with contained user metadata.
     */
    public Metadata createMetadata() {
        Metadata out = new Metadata();
        String val;
        String name;
        MetadataType mt;
        for (int i = 0; i < items.length; i++) {
            // Items with a null value are skipped entirely, whatever their name.
            val = items[i].getValue();
            if (val != null) {
                name = items[i].getName();
                // Any newline makes the value a long string: "a\nb" becomes LSTRING, while "ab"
                // becomes SSTRING.
                if (val.indexOf('\n') >= 0) {
                    mt = MetadataType.LSTRING;
                } else {
                    mt = MetadataType.SSTRING;
                }
                                
                //the "_" prefix keeps custom keys apart from the fixed keys below
                out.setMetadata("_" + name, name, mt, val);
            }
        }
        
        // predefined metadata have fixed keys
        out.setMetadata("DESCRIPTION", MetadataType.LSTRING, description);
        // Unlike custom items, the fixed keys get a fixed type whatever their content: the
        // description above is always LSTRING, and classification and data origin are always
        // SSTRING.
        out.setMetadata("CLASSIFICATION", MetadataType.SSTRING, classification);
        out.setMetadata("DATAORIGIN", MetadataType.SSTRING, dataOrigin);
        
        return out;
    }

    /**
     * One custom key-value pair; its name is marked required and is shown as the item's display
     * text.
     */
    @DisplayExpression("${name}")
    public static class Item {
        private String name;
        private String value;

        @Required
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @MultiLine(wrap = true)
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
