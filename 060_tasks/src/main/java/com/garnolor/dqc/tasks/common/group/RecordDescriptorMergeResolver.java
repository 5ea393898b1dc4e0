/*
 * Resolves groups from a primary record descriptor plus optional secondary descriptors of merged
 * records. register parses the primary descriptor into a group key, size and 1-based position. It
 * then records the record in that key's RegGroup as a primary row, or as a member of the row's
 * sub-group when a secondary binding yields a descriptor. A group is complete once all primary
 * positions are seen and every sub-group has reached its declared size. It then leaves the map, so
 * a later record with the same key opens a new group.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorException;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolver pro sloučení v případě více deskriptorů: jeden primární deskriptor a sekundární deskriptory sloučených
 * záznamů.
 */
public class RecordDescriptorMergeResolver implements IGroupResolver<IRecord> {
	private final Map<String, RegGroup> regMap = new CachedStringHashMap<>();
	private final StringBinding sbPrimaryDescriptor;
	private final StringBinding[] sbDescriptors;
	private final RecordDescriptorReporter reporter;

	public RecordDescriptorMergeResolver(StringBinding sbPrimaryDescriptor, StringBinding[] sbDescriptors,
			IProcessContext pc) {
		this.sbPrimaryDescriptor = sbPrimaryDescriptor;
		this.sbDescriptors = sbDescriptors;
		this.reporter = new RecordDescriptorReporter(pc.getErrorProcessingSupport());
	}

	@Override
	public IGroup<IRecord> register(IRecord rec) {
		// parseDescriptor fills cnt with the declared group size at [0] and the 1-based position
		// at [1].
		String rd = sbPrimaryDescriptor.getString(rec);
		int[] cnt = new int[2];
		String gk;
		try {
			gk = RecordDescriptorFormatter.parseDescriptor(rd, cnt);
			reporter.checkCounters(cnt, rd);
		} catch (RecordDescriptorException e) {
			reporter.reportBadDescriptor(e);
			return IGroupResolver.SINGLE_GROUP;
		}
		int psize = cnt[0];
		int pindex = cnt[1] - 1;
		RegGroup rg = regMap.get(gk);
		if (rg == null) {
			rg = new RegGroup(psize);
			regMap.put(gk, rg);
		} else {
			// existing group
			if (psize != rg.primarySize) {
				reporter.reportDifferentGroupSize(rd, rg.primarySize, psize);
			}
		}
		// findDescriptor overwrites cnt[0] with the binding's index, which is saved in sindex
		// before the second parse reuses cnt for the sub-group size.
		rd = findDescriptor(rec, gk, cnt);
		if (rd == null) {
			rg.registerPrim(pindex);
		} else {
			int sindex = cnt[0];
			try {
				RecordDescriptorFormatter.parseDescriptor(rd, cnt);
				reporter.checkCounters(cnt, rd);
				int origSize = rg.registerSub(pindex, sindex, cnt[0]);
				if (cnt[0] != origSize) {
					reporter.report("differentSubSize", rd, origSize, cnt[0]);
				}
			} catch (RecordDescriptorException e) {
				reporter.reportBadDescriptor(e);
				// A record with a malformed secondary descriptor is still counted, as a primary
				// row.
				rg.registerPrim(pindex);
			}
		}
		if (rg.isComplete()) {
			regMap.remove(gk);
			if (rg.mismatchSub) {
				reporter.report("mismatchMerge", gk, rec);
			}
		}
		return rg;
	}

	@Override
	public Collection<IGroup<IRecord>> finishAndGetUnresolved() {
		if (!reporter.isExiting()) {
			// dokonci reporting
			for (Map.Entry<String, RegGroup> me : regMap.entrySet()) {
				IGroupResolver.IGroup<IRecord> grp = me.getValue();
				reporter.reportIncompleteGroup(me.getKey(), grp.estimatedSize(), grp.size());
			}
			reporter.reportTotals();
		}
		// Returns a copy, so the caller keeps the groups after reset clears the map.
		return new ArrayList<>(regMap.values());
	}

	@Override
	public void reset() {
		regMap.clear();
	}

	// lookup desriptoru; vrací vysledek, do idx[0] da index deskriptoru
	private String findDescriptor(IRecord rec, String gk, int[] idx) {
		// Takes the first non-null descriptor; a second one is reported as ambiguous and the first
		// is kept.
		String out = null;
		for (int i = 0; i < sbDescriptors.length; i++) {
			StringBinding sb = sbDescriptors[i];
			String rd = sb.getString(rec);
			if (rd != null) {
				if (out != null) {
					reporter.report("ambigMerge", rd, gk);
					return out;
				}
				out = rd;
				idx[0] = i;
			}
		}
		return out;
	}

	// =============== private types ===============

	// sdruzovaci group
	private class RegGroup implements IGroup<IRecord> {
		private final int primarySize;
		/**
		 * Rows are keyed by 0-based primary position. Each row holds at [0] the slot of the
		 * secondary descriptor in use, then a (declared size, seen count) pair for each secondary
		 * binding.
		 */
		private final Map<Integer, int[]> pRowMap;
		private int[] pRowCache;
		private Integer pRowCacheIndex = null;
		private int completedPrim = 0;
		private int incompletedSub = 0;
		private int estimated;
		private int count = 0;
		private boolean mismatchSub = false;
		private IGroupStore<IRecord> store = null;

		private RegGroup(int size) {
			this.primarySize = size;
			this.pRowMap = new HashMap<>(size);
			this.estimated = size;
		}

		// zaregistruj radek primarniho
		private void registerPrim(int pindex) {
			int[] cnt = getRow(pindex);
			if (cnt == null) {
				addRow();
			} else {
				estimated++;
			}
			count++;
		}

		// zaregistruj radek sekundarniho
		// vraci old sub size aby se dalo detekovat chybne deklarovani
		private int registerSub(int pindex, int sindex, int size) {
			// Maps binding index i to its size slot 2i+1, with the count slot right after it.
			// Example with two bindings (row length 5): index 1 gives slots 3 and 4, and a
			// declared size 3 adds 3 to estimated and one pending sub-group, which closes when
			// slot 4 reaches 3.
			sindex = sindex + sindex + 1;
			int[] cnt = getRow(pindex);
			if (cnt == null) {
				// primarni radek chybi, proste ho nafejkujeme
				cnt = addRow();
				// The made-up row counts as a completed primary although no primary record fills
				// it, so the place that estimated reserved for that record is taken back.
				estimated--;
			}
			if (cnt[0] == 0) {
				cnt[0] = sindex;
			} else {
				if (sindex != cnt[0]) {
					mismatchSub = true;
				}
			}
			int s = cnt[sindex];
			if (s == 0) {
				incompletedSub++;
				// A declared size of 0 is treated as 1, so this record alone completes the
				// sub-group.
				if (size == 0) {
					size = 1;
				}
				cnt[sindex] = size;
				estimated += size;
				s = size;
			} else if (s < size) {
				cnt[sindex] = size;
				estimated += size - s;
			}
			if (++cnt[sindex + 1] == cnt[sindex]) {
				incompletedSub--;
			}
			count++;
			return s;
		}

		// najdi radek primarniho (s cache posledniho radku)
		private int[] getRow(int pindex) {
			// pRowCacheIndex is updated even when no row exists, so addRow, called right after a
			// miss, files the new row under that position.
			if (pRowCache == null || pindex != pRowCacheIndex) {
				pRowCacheIndex = pindex;
				pRowCache = pRowMap.get(pRowCacheIndex);
			}
			return pRowCache;
		}

		// zaloz novy radek primarni
		private int[] addRow() {
			// [0] = index sekundarniho deskriptoru, pak dvojice (velikost, pocet) pro kazdy deskriptor
			pRowCache = new int[(sbDescriptors.length << 1) + 1];
			pRowMap.put(pRowCacheIndex, pRowCache);
			completedPrim++;
			return pRowCache;
		}

		@Override
		public int size() {
			return count;
		}

		@Override
		public int estimatedSize() {
			return estimated;
		}

		@Override
		public boolean isComplete() {
			return completedPrim >= primarySize && incompletedSub <= 0;
		}

		@Override
		public IGroupStore<IRecord> getStore() {
			return store;
		}

		@Override
		public void setStore(IGroupStore<IRecord> store) {
			this.store = store;
		}
	}
}
