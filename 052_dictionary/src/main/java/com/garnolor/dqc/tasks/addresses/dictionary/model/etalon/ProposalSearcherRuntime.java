/*
 * Rebuilds address proposals from a vector index file. The constructor opens the index file of the
 * primary-key MultiIndex, sized by that index's input and output lengths, and makes one
 * OrderableBinding per proposal component. getProposal(int) fetches the key vector stored for an
 * id, and getProposal(int[]) turns each key into its component's string value and sets it on a new
 * AddressProposal in the reference data's format. proposalComponents, components and bindings are
 * parallel arrays: position i in each refers to the same component.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon;

import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.OrderableBinding;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.MultiIndex;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexLookup;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class ProposalSearcherRuntime {

	private final VectorIndexLookup indexLookup;

	private final AddressEtalonRuntime.ProposalComponentRuntime[] proposalComponents;
	
	private final EntityComponent[] components;
	private final OrderableBinding[] bindings;

	private ProposalFormat proposalFormat;

	public ProposalSearcherRuntime(File folder, MultiIndex pkIndex, AddressEtalonRuntime.ProposalComponentRuntime[] proposalComponentRuntimes, AddressEtalonRuntime.ProposalComponentRuntime idProposalComponentRuntime, EtalonMetadata metadata, IProcessContext ctx) {
		File file = AddressFileUtils.getFile(folder, pkIndex.getFriendlyName() + ".idx", "cifIndex,cif", true);
		// The lookup is sized by the index's input and output vector lengths, so each stored row
		// has one key per output column.
		this.indexLookup = new VectorIndexLookup(pkIndex.getInput().length, pkIndex.getOutput().length, file, ctx);
		this.proposalComponents = proposalComponentRuntimes;
		this.components = getProposalComponents(proposalComponentRuntimes);
		// Binding i is created with position i, so it writes the value of component i into the
		// proposal.
		this.bindings = createBindings(components);
		this.proposalFormat = metadata.getReferenceData().doGetProposalFormat();
	}

	private EntityComponent[] getProposalComponents( AddressEtalonRuntime.ProposalComponentRuntime[] proposalComponentRuntimes) {
		EntityComponent[] comps = new EntityComponent[proposalComponentRuntimes.length];
		for (int i = 0; i < comps.length; i++) {
			comps[i] = proposalComponentRuntimes[i].getComponent().getConfig();
		}
		return comps;
	}

	private OrderableBinding[] createBindings(EntityComponent[] comps) {
		OrderableBinding[] binds = new OrderableBinding[comps
				.length];
		for (int i = 0; i < binds.length; i++) {
			binds[i] = new OrderableBinding(i);
		}
		return binds;
	}

	/**
	 * Looks up the indexed key vector for the given id and builds a proposal from it.
	 */
	public AddressProposal getProposal(int id) {
		// A single id is looked up, so only the first returned row is used; a null or empty result
		// gives a null proposal.
		int[][] values = indexLookup.getIndexedValues(new int[] { id } );
		if ( values == null || values.length == 0) {
			return null;
		}
		return this.getProposal(values[0]);
	}
	
	public AddressProposal getProposal(int[] keys) {
		AddressProposal prop = new AddressProposal(proposalFormat);
		if ( keys == null ) {
			return null;
		}
		// keys must hold at least one entry per proposal component, because keys[i] is decoded by
		// component i; a shorter array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < proposalComponents.length; i++) {
			String value = proposalComponents[i].getValue(keys[i]);
			AddressComponentValue acv = new AddressComponentValue(proposalComponents[i].getComponent(), value, true);
			bindings[i].set(prop, acv);
		}
		return prop;
	}

	/**
	 * Returns the index's raw iterator starting at position 0; it yields index entries, not built
	 * proposals.
	 */
	public Iterator getAddressProposalIterator() throws IOException {
		return this.indexLookup.getIterator(0);
	}
	

}
