/*
 * Contract for loaded reference data: component configuration, lookups from dictionary values to
 * integer keys, and lookups from supporting-vector key tuples to address proposals.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.ProposalSearcherRuntime;

/**
 * Runtime etalon.
 *
 */
public interface IAddressEtalonRuntime {
    ReferenceDataDefinition getConfig();

    IAddressComponentFactory getAddressComponentFactory();

    EntityComponentReference[] getInputAddressComponents();

    EntityComponentUsage[] getComponents();

    /**
     * suppVector is a supporting vector name; AddressEtalonRuntime returns one proposal per
     * distinct address id it finds, stamped with that name.
     */
    AddressProposal[] getAddressProposals(String suppVector, int[] attrs);

    int[][] getAddressProposalKeys(String suppVector, int[] img);

    int getAddressProposalCount(String suppVector, int[] img);

    /**
     * Maps a dictionary value to its integer key through the component's cache.
     */
    int getKey(DictionaryEntityComponent component, String value);

    ProposalSearcherRuntime getProposalSearcher();
}
