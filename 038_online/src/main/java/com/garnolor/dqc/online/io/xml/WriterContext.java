/*
 * Carries the state for writing one output document: the record accessor that section strategies
 * query, and a namespace-to-prefix map that grows as findNsPrefix meets new URIs. Sharing one
 * instance across a document keeps prefixes consistent.
 */
package com.garnolor.dqc.online.io.xml;

import com.garnolor.dqc.online.io.StepRecordAccessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WriterContext {
	/** Map of known namespace uri < -> prefix */
	private Map<String, String> knownNamespaces;
	private StepRecordAccessor sra;

	public WriterContext(StepRecordAccessor sra) {
		this.sra = sra;
		this.knownNamespaces = new HashMap<>();
	}

	public Map<String, String> getKnownNamespaces() {
		return knownNamespaces;
	}

	public StepRecordAccessor getStepRecordAccessor() {
		return sra;
	}

	public String findNsPrefix(String nsUri) {
		// Without a namespace no prefix is assigned, so the element stays unprefixed.
		if (nsUri == null) {
			return null;
		}
		String nsPrefix = knownNamespaces.get(nsUri);
		if (nsPrefix == null) {
			// TODO: keep custom prefixes (optionally)?
			nsPrefix = createNsPrefix(knownNamespaces.values());
			knownNamespaces.put(nsUri, nsPrefix);
		}
		return nsPrefix;
	}

	/**
	 * Returns the lowest unused "ns" plus a number. For example, with ns1 and ns3 taken, it
	 * returns ns2.
	 */
	private String createNsPrefix(Collection<String> prefixes) {
		int i = 1;
		while (prefixes.contains("ns" + i)) {
			i++;
		}
		return "ns" + i;
	}
}
