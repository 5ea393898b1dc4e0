/*
 * Merges several already-sorted inputs into one sorted output file by keeping, for each input, its
 * current head item. The `order` array keeps the indices of the inputs that still have data,
 * sorted by their head items, so `order[0]` always points to the smallest head. The merge opens
 * every reader and reads its first item, then sorts `order` once. Each step then writes the
 * smallest head, reads that input's next item and re-inserts its index. The writer and all readers
 * are closed in the end, even on failure.
 */
package com.garnolor.dqc.io.sorting;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/** 
 * Merges sorted input files into one output file
 */
public final class ExternalMerger {

	private final Comparator comparator;
	private final ISortableItemProvider itemProvider;

	public ExternalMerger(Comparator comparator, ISortableItemProvider itemProvider) {
		this.comparator = comparator;
		this.itemProvider = itemProvider;
	}

	/**
	 * Merges elements from all input files to output file 
	 * @param inputs
	 * @param output
	 * @throws IOException
	 */
	public final void externalMerge(File[] inputs, File output) throws IOException {
		ISortableItemWriter w = itemProvider.createWriter(output);
		ISortableItemReader[] rds = new ISortableItemReader[inputs.length];
		try {
			Object[] data = new Object[inputs.length];
			int[] order = new int[inputs.length];
			int numOpenFiles = openReadersAndReadInitialData(inputs, rds, data, order);
			assignInitialOrder(comparator, data, order, numOpenFiles);
			doMerge(rds, w, data, order, numOpenFiles);
		}
		finally {
			closeProviders(w, rds);
		}
	}

	/**
	 * Tries to close every resource even if an earlier close fails. The last IOException caught is
	 * rethrown wrapped in a RuntimeException.
	 */
	private void closeProviders(ISortableItemWriter w, ISortableItemReader[] rds) {
		IOException out = null;
		try {
			w.close();
		}
		catch (IOException e) {
			out = e;
		}
		for (int i = 0; i < rds.length; i++) {
			if (rds[i] != null) {
				try {
					rds[i].close();
				}
				catch (IOException e) {
					out = e;
				}
			}
		}
		if (out != null)
			throw new RuntimeException(out);
	}

	/**
	 * Stops when every reader has returned null, which is treated as end of input. An input that
	 * runs out is dropped by shifting `order` left, so the remaining order stays sorted.
	 */
	private void doMerge(ISortableItemReader[] rds, ISortableItemWriter w, Object[] data, int order[], int numOpenFiles) throws IOException {
		while (numOpenFiles > 0) {
			int p = order[0];
			w.putItem(data[p]);
			data[p] = rds[p].getItem();
			if (data[p] == null) {
				numOpenFiles--;
				if (numOpenFiles > 0) {
					System.arraycopy(order, 1, order, 0, numOpenFiles);
				}
			}
			else {
				int m;
				// Finds the first slot whose head is not smaller than the new item. Earlier slots
				// are shifted left and `p` takes the freed slot. For example, if `order` is
				// [2,0,1] and the new head of 2 lies between those of 0 and 1, `m` stops at 2,
				// becomes 1, and `order` becomes [0,2,1].
				for (m = 1; m < numOpenFiles && comparator.compare(data[order[m]], data[p]) < 0; m++) {
				}

				m--;
				if (m > 0) {
					System.arraycopy(order, 1, order, 0, m);
				}
				order[m] = p;
			}
		}
	}

	private int openReadersAndReadInitialData(File[] inputs, ISortableItemReader[] rds, Object[] data, int[] order) throws IOException {
		int numOpenFiles = 0;
		for (int i = 0; i < rds.length; i++) {
			ISortableItemReader r = itemProvider.createReader(inputs[i]);
			rds[i] = r;
			data[i] = r.getItem();
			if (data[i] != null)
				order[numOpenFiles++] = i;
		}
		return numOpenFiles;
	}

	/**
	 * Selection sort over the first `numOpenFiles` entries of `order`, comparing the head items
	 * they index.
	 */
	private void assignInitialOrder(Comparator comparator, Object[] data, int[] order, int numOpenFiles) {
		for (int i = 0; i + 1 < numOpenFiles; i++) {
			int m = i;
			for (int j = i + 1; j < numOpenFiles; j++) {
				if (comparator.compare(data[order[j]], data[order[m]]) < 0)
					m = j;
			}
			if (m != i) {
				int p = order[i];
				order[i] = order[m];
				order[m] = p;
			}
		}
	}
}
