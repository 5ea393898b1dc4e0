/*
 * Base for sources whose columns follow the components of a reference data definition. The
 * constructor derives a proposal format from the definition's components, leaving out union
 * components by default, and precomputes a property binding for each component the format exposes
 * as a property. createDotSource later turns the format into a locked record format named after
 * getName. Subclasses change the columns by overriding setupColumns and read component
 * explanations from an AddressExplanation through getComponentBindings.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

public abstract class EtalonSourceBase extends Source {

    protected final ReferenceDataDefinition etalon;
    private final ProposalFormat proposalFormat;
    /**
     * Holds bindings only for components the format reports as properties, in component order.
     */
    private final IPropertyBinding[] componentBindigs;
    protected final EntityComponentUsage[] componentUsages;

    /**
     * etalon is assigned before getProposalFormat runs because that method reads it;
     * componentUsages is not yet set at that point.
     */
    protected EtalonSourceBase(ReferenceDataDefinition etalon, EntityComponentUsage[] componentUsages) {
        this.etalon = etalon;
        proposalFormat = getProposalFormat();
        this.componentUsages = componentUsages;
        // should be as last
        componentBindigs = createComponentBindings(proposalFormat);
    }

    protected EtalonSourceBase(ReferenceDataDefinition etalon) {
        // Passes an empty usage array, so componentUsages is never null.
        this(etalon, new EntityComponentUsage[]{});
    }

    protected IDotSource createDotSource() {
        return DotSourceProvider.createBasicSource(getName(), createFormat(proposalFormat));
    }

    /**
     * Columns are added by setupColumns before lock, so overrides must add all their columns
     * there.
     */
    protected IRecordFormat createFormat(ProposalFormat proposalFormat) {
        StandardRecordFormat srf = new StandardRecordFormat();
        setupColumns(srf, proposalFormat);
        srf.lock();
        return srf;
    }

    protected final IPropertyBinding[] getComponentBindings() {
        return componentBindigs;
    }


    /**
     * Default layout: one string column per component id; a null format leaves the record without
     * columns.
     */
    protected void setupColumns(StandardRecordFormat srf, ProposalFormat proposalFormat) {
        if (proposalFormat == null)
            return;
        EntityComponent[] components = proposalFormat.getComponents();
        for (int i = 0; i < components.length; i++)
            srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, components[i].getId(), AccessMode.RW));
    }

    /**
     * Compacts into tmp and copies the first cnt entries out; e.g. with components A, B, C where
     * only A and C are properties, the result holds bindings for A then C.
     */
    protected final IPropertyBinding[] createComponentBindings(ProposalFormat proposalFormat) {
        if (proposalFormat == null)
            return new IPropertyBinding[0];
        EntityComponent[] components = proposalFormat.getComponents();
        IPropertyBinding[] tmp = new IPropertyBinding[components.length];
        int cnt = 0;
        for (int i = 0; i < components.length; i++) {
            if (proposalFormat.isPropertyExists(components[i].getId()))
                tmp[cnt++] = proposalFormat.createBinding(components[i].getId());
        }
        IPropertyBinding[] binds = new IPropertyBinding[cnt];
        System.arraycopy(tmp, 0, binds, 0, cnt);
        return binds;
    }

    protected ProposalFormat getProposalFormat() {
        return getProposalFormat(false);
    }

    /**
     * Without unions, a definition with components street, city and a union of the two yields a
     * format of street and city only, in their original order; the primary key component id is
     * passed on as it is. A null definition gives null.
     */
    protected final ProposalFormat getProposalFormat(boolean includeUnions) {
        if (etalon == null)
            return null;
        EntityComponent[] components = etalon.getComponents();
        String[] names = new String[components.length];
        EntityComponent[] tmpComponents = new EntityComponent[components.length];
        int cnt = 0;

        for (int i = 0; i < names.length; i++)
            if (includeUnions || !(components[i] instanceof UnionEntityComponent)) {
                tmpComponents[cnt] = components[i];
                names[cnt++] = components[i].getId();
            }

        String[] res = new String[cnt];
        System.arraycopy(names, 0, res, 0, cnt);
        components = new EntityComponent[cnt];
        System.arraycopy(tmpComponents, 0, components, 0, cnt);
        return new ProposalFormat(components, etalon.getPrimaryKeyComponentId());
    }

    /**
     * Limits the values handed to setValue to AddressExplanation, which the subclasses cast
     * without checking.
     */
    public boolean acceptsValue(Object value) {
        return value instanceof AddressExplanation;
    }
}
