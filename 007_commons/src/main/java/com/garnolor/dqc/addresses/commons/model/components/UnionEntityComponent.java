/*
 * Configures a component that groups other components, listed as references by id, while keeping
 * the lookup-file settings of DictionaryEntityComponent. The copy constructor builds new
 * references from the source ids, so changing the copy's list does not change the source.
 * Validation reports every repeated id after its first occurrence. Equality needs the parent's
 * fields to match and then compares the reference arrays element by element in order, so the same
 * ids in another order are unequal; hashCode folds the references in the same order.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Позволяет создавать Entity Component, объединяющий несколько других Entity Component.
 * Поддерживает сравнение и структурное копирование.
 * </p>
 */
public class UnionEntityComponent extends DictionaryEntityComponent {

    ////////////////////////////////////////////////////////////////////////////
    // Structure
    private EntityComponentReference[] components = new EntityComponentReference[0];
    ////////////////////////////////////////////////////////////////////////////

    public UnionEntityComponent() {
        super();
    }

    public UnionEntityComponent(
                    String id,
                    EntityComponentReference[] addressComponentsRefs,
                    String fileName
                    ) {

        super(id, fileName);

        // The array is stored as passed, not copied, so later edits by the caller show up here.
        this.components = addressComponentsRefs;
    }

    public UnionEntityComponent(
                    UnionEntityComponent from
                    ) {

        super(from);

        // Each reference is rebuilt from its id rather than shared with the source.
        this.components = new EntityComponentReference[from.getComponents().length];
        for (int i = 0; i < this.components.length; i++) {
            this.components[i] = new EntityComponentReference(from.getComponents()[i].getId());
        }
    }

    @Required
    public EntityComponentReference[] getComponents() {
        return components;
    }

    public void setComponents(EntityComponentReference[] components) {

        // A null argument becomes an empty array, so getComponents is non-null after any setter
        // call.
        if (components == null) {
            components = new EntityComponentReference[0];
        }

        this.components = components;
    }

    @Invisible
    public boolean isUnion() {
        return true;
    }

    public EntityComponent createCopy() {
        return new UnionEntityComponent(this);
    }

    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);

        // Holds the ids seen so far; HashSet accepts null, so a second null id also counts as a
        // repeat.
        Set<String> ids = new HashSet<>();

        EntityComponentReference[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            // For ids [a, b, a], the first two are recorded and index 2 gets a
            // dupliciteComponentId error at the path plus that index; a further a at index 3 would
            // get its own error.
            if (ids.contains(comps[i].getId())) {
                ctx.addMessage(
                    Severity.ERROR,
                    "globalAddressIdentifier.dupliciteComponentId",
                    new Object[]{comps[i].getId()},
                    path.addIndex(i).getPath()
                );
            } else {
                ids.add(comps[i].getId());
            }
        }
    }

    public int hashCode() {
        int hash = super.hashCode();

        // Order matters: with factor 31 per element, [a, b] and [b, a] generally hash differently,
        // in line with the order-sensitive equals.
        if (this.components != null) {
            for (int i = 0; i < components.length; i++) {
                hash = 31 * hash + (components[i] == null ? 0 : components[i].hashCode());
            }
        }

        return hash;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }

        UnionEntityComponent uac = (UnionEntityComponent) obj;
        // The same array instance, including both null, means equal without looking at the
        // elements.
        if (this.components == uac.components) {
            return true;
        }

        // Exactly one null side means unequal, so past this point both arrays are non-null.
        if (this.components == null ^ uac.components == null) {
            return false;
        }

        if (this.components.length != uac.components.length) {
            return false;
        }

        EntityComponentReference ac;
        EntityComponentReference oac;
        for (int i = 0; i < this.components.length; i++) {
            ac = this.components[i];
            oac = uac.components[i];
            // Elements are compared with EntityComponentReference.equals, so two distinct
            // references with null ids at the same position make the arrays unequal.
            if (!(ac == oac || (ac != null && ac.equals(oac)))) {
                return false;
            }
        }

        return true;
    }
}
