/*
 * Defines the abstract base for address entity component configs. Each config has an id, a runtime
 * class given by _getType, and a createCopy that subclasses implement through copy constructors.
 * Equality depends on the concrete class and the id, and subclasses extend equals and hashCode by
 * calling these first. The permitted subclasses are listed in the annotation. validate does
 * nothing here, so each subclass override can call super.validate first.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@AvailableImplementations ({
    DictionaryEntityComponent.class,
    DictionaryRegularExpressionComponent.class,
    RegexpEntityComponent.class,
    UnionEntityComponent.class
})
@DisplayExpression("${id}")
public abstract class EntityComponent implements IValidatedConfigElement {
    public static final String CN_REGION = "region";
    public static final String CN_LOCALITY = "locality";
    public static final String CN_LOCALITY_PART = "locality part";
    public static final String CN_MUNICIPALITY_PART = "municipality part";
    public static final String CN_STREET = "street";
    public static final String CN_LRN = "lrn";
    public static final String CN_SN = "sn";
    public static final String CN_POST_OFFICE = "post office";
    public static final String CN_ZIP = "zip";
    public static final String CN_ADDRESS_ID = "address id";
    public static final String CN_NUMBER = "number";
    public static final String CN_COMMON_ABBREVS = "common abbreviations";

    ////////////////////////////////////////////////////////////////////////////
    // Structure
    private String id;
    ////////////////////////////////////////////////////////////////////////////

	public EntityComponent() {
        // empty constructor for java bean support
    }

    /**
     * Creates new instance of entity with a given id.
     */
    public EntityComponent(String id) {
        this.id = id;
    }

    /**
     * Creates copy of a given entity.
     */
    public EntityComponent(EntityComponent from)
    {
        this.id = from.id;
    }

    @Required
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Helpers

    public abstract Class _getType();

    ////////////////////////////////////////////////////////////////////////////

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass rather than instanceof, so a DictionaryEntityComponent never equals a
        // UnionEntityComponent with the same id, and subclasses can cast after this check.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        EntityComponent ac = (EntityComponent) obj;
        // Ids match when both are null or when the strings are equal.
        return id == ac.id || (id != null && id.equals(ac.getId()));
    }

    public int hashCode() {
        // Seeded with 6 and mixed with the id hash (0 for null), so equal ids give equal hashes;
        // subclasses continue from this value.
        int hash = 6;
        hash = 31 * hash + (id == null ? 0 : id.hashCode());
        return hash;
    }

    // Each subclass shown returns a new instance of its own class, built by its copy constructor.
    public abstract EntityComponent createCopy();

    // Has no checks at this level; the subclass overrides call it before their own checks.
    public void validate(IValidationContext ctx, PathContext path) { }
}
