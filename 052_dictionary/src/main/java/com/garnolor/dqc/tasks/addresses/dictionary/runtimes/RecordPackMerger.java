package com.garnolor.dqc.tasks.addresses.dictionary.runtimes;

import com.garnolor.dqc.tasks.addresses.dictionary.ds.AddressDotSourceProvider;
import com.garnolor.dqc.tasks.addresses.dictionary.ds.Source;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPack;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPack.RecordBinding;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.RecordPackFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility that merges records from different sources into single denormalized
 * record pack.
 * 
 */
public class RecordPackMerger {

	/**
	 * Each entry is a pair [source binding, target binding] for a source name present in both
	 * formats.
	 */
	private final RecordBinding[][] singleMergeBindings;
	private final RecordBinding[][] multiMergeBindings;

	public RecordPackMerger(AddressDotSourceProvider targetDsp, AddressDotSourceProvider singleDsp, AddressDotSourceProvider multiDsp) {
		RecordPackFormat multiFormat = new RecordPackFormat(multiDsp.getAddressSources());
		RecordPackFormat singleFormat = new RecordPackFormat(singleDsp.getAddressSources());
		RecordPackFormat targetFormat = new RecordPackFormat(targetDsp.getAddressSources());

		singleMergeBindings = createMergingBindings(singleFormat, targetFormat);
		// Sources absent from the target format are silently dropped from merging.
		multiMergeBindings = createMergingBindings(multiFormat, targetFormat);
	}

	/**
	 * Creates merging bindings for given packs.
	 * 
	 * @param fromFmt
	 *            - source format
	 * @param toFmt
	 *            - target format
	 * @return matched bindings
	 */
	private RecordBinding[][] createMergingBindings(RecordPackFormat fromFmt, RecordPackFormat toFmt) {
		// Keyed by source name; if a format repeats a name, the later binding replaces the earlier
		// one.
		Map<String, RecordBinding> fromMap = new HashMap<String, RecordPack.RecordBinding>();
		Map<String, RecordBinding> toMap = new HashMap<String, RecordPack.RecordBinding>();

		createBindings(fromMap, fromFmt.getSources(), fromFmt);
		createBindings(toMap, toFmt.getSources(), toFmt);

		List<RecordBinding[]> res = new ArrayList<RecordBinding[]>();

		Set<Map.Entry<String, RecordBinding>> rsValues = fromMap.entrySet();
		for (Map.Entry<String, RecordBinding> entry : rsValues) {
			String name = entry.getKey();
			RecordBinding binding = entry.getValue();

			// Only names in both formats are paired; iteration order follows the HashMap, which
			// does not matter because each pair writes a different target record.
			if (toMap.containsKey(name)) {
				// we have it!
				res.add(new RecordBinding[] { binding, toMap.get(name) });
			}
		}

		// we have to convert the binding list to an array:
		return res.toArray(new RecordBinding[0][]);
	}

	/**
	 * Returns an array of record bindings for given sources
	 * 
	 * @param map
	 *            - map filled with source name to binding
	 * @param addressSources
	 *            - given sources
	 * @param fmt
	 *            - record pack format that should be used to create bindings
	 * @return Returns an array of record bindings
	 */
	private RecordBinding[] createBindings(Map<String, RecordBinding> map, Source[] addressSources, RecordPackFormat fmt) {
		// Only shields against a null argument; a map created here is discarded and only the
		// returned array is kept.
		if (map == null) {
			map = new HashMap<String, RecordBinding>();
		}
		RecordBinding[] binds = new RecordBinding[addressSources.length];
		for (int i = 0; i < addressSources.length; i++) {
			// get name
			String name = addressSources[i].getName();
			RecordBinding b = fmt.createRecordBinding(name);
			map.put(name, b);
			binds[i] = b;
		}

		return binds;
	}

	/**
	 * Merges {@code singlePack} and {@code multiPack} into {@code targetPack}.
	 */
	public void merge(RecordPack targetPack, RecordPack singlePack, RecordPack multiPack) {
		// Order matters: single-pack records are written last and win where both packs share a
		// source name.
		mergePack(targetPack, multiPack, multiMergeBindings);
		mergePack(targetPack, singlePack, singleMergeBindings);
	}

	/**
	 * Merges given pack to target pack. The source records and target records
	 * are defined in {@code bindings}.
	 * 
	 * @param target
	 *            - pack to be copied to
	 * @param sourcePack
	 *            - pack to be copied from
	 * @param bindings
	 *            - JOIN predicate
	 */
	private void mergePack(RecordPack target, RecordPack sourcePack, RecordBinding[][] bindings) {
		for (int i = 0; i < bindings.length; i++) {
			RecordBinding from = bindings[i][0];
			RecordBinding to = bindings[i][1];

			// copy
			to.setRecord(target, from.getRecord(sourcePack));
		}
	}
}
