/*
 * Sorts a file of items with a polyphase-style external sort. First, fixed-size batches of items
 * are sorted in memory and written one after another as sorted runs into the last working file.
 * The remaining working files act as tapes. Each pass splits the runs round-robin across the
 * tapes, detecting run boundaries where an item is smaller than the one before it. The pass then
 * merges one run from every tape at a time back into the merged file, so the number of runs
 * shrinks each pass. When a split finds fewer than two runs, the merged file is copied to the
 * output, and every working file is truncated to zero.
 */
package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public final class ExternalSorter {
	private final int numRowsSortedInMemory;
	private final Comparator comparator;
	private final ISortableItemProvider itemProvider;

	public ExternalSorter(int numRowsSortedInMemory, Comparator comparator, ISortableItemProvider provider) {
		this.numRowsSortedInMemory = numRowsSortedInMemory;
		this.comparator = comparator;
		this.itemProvider = provider;
	}

	/**
	 * Sort input file and write output to output file using provided temporary
	 * files as a temporary space.
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @param workingFiles
	 *            at least three files
	 * @throws IOException
	 */
	public final void externalSort(File inputFile, File outputFile, File[] workingFiles) throws IOException {
		if (workingFiles.length < 3) {
			throw new IllegalStateException("you must supply at least 3 temp files to sort");
		}

		// The last working file holds the merged runs, and the others become the split tapes; this
		// is why at least two tapes plus the merged file are required.
		int numSplitFiles = workingFiles.length - 1;
		File mergedFile = workingFiles[numSplitFiles];
		File[] splitFiles = new File[numSplitFiles];

		for (int i = 0; i < splitFiles.length; i++) {
			splitFiles[i] = workingFiles[i];
		}

		try {
			int nChunks = inMemorySort(inputFile, mergedFile);
			int pass = 1;

			// Ends when the split sees zero runs (empty input) or one run (fully sorted).
			// Otherwise, the split runs are merged back and the cycle repeats.
			while (true) {
				nChunks = this.split(mergedFile, splitFiles);

				if (nChunks < 2) {
					break;
				}
				else {
					pass++;
				}

				this.merge(splitFiles, mergedFile);
			}

			FsUtil.copyFile(mergedFile, outputFile);
		}
		finally {
			for (int i = 0; i < workingFiles.length; i++) {
				FsUtil.safeTruncateToZero(workingFiles[i]);
			}
		}

	}

	/**
	 * Readers that are empty from the start are closed at once and left null in `rds`. The outer
	 * loop handles one round per iteration: it merges the next run of every tape still holding
	 * data and ends once no tape has an item left.
	 */
	private void merge(File[] splitFiles, File mergedFile) throws IOException {
		Object[] store = new Object[splitFiles.length];
		int[] sorted = new int[splitFiles.length];

		ISortableItemWriter w = itemProvider.createWriter(mergedFile);
		ISortableItemReader[] rds = new ISortableItemReader[splitFiles.length];
		try {
			for (int i = 0; i < rds.length; i++) {
				ISortableItemReader r = itemProvider.createReader(splitFiles[i]);
				store[i] = r.getItem();
				if (store[i] == null) {
					r.close();
				}
				else {
					rds[i] = r;
				}
			}
			while (true) {
				// предварительная сортировка
				int l = 0;
				for (int i = 0; i < rds.length; i++) {
					if (store[i] != null) {
						sorted[l++] = i;
					}
				}
				for (int i = 0; i + 1 < l; i++) {
					// Ищем минимум для каждой позиции
					int m = i;
					for (int j = i + 1; j < l; j++) {
						if (comparator.compare(store[sorted[m]], store[sorted[j]]) > 0)
							m = j;
					}
					if (m != i) {
						// меняем местами
						int p = sorted[i];
						sorted[i] = sorted[m];
						sorted[m] = p;
					}
				}
				if (l == 0) {
					break;
				}
				while (l > 0) {
					int idx = sorted[0];
					w.putItem(store[idx]);
					Object newEntry = rds[idx].getItem();
					// A reader leaves the current round when its next item is smaller than the one
					// just written, because that item starts the tape's next run. Its item stays
					// in `store`, so the next round picks it up again.
					boolean atEndOfChunk = newEntry == null || comparator.compare(store[idx], newEntry) > 0;
					store[idx] = newEntry;
					if (store[idx] == null) {
						rds[idx].close();
						rds[idx] = null;
						if (--l > 0) {
							System.arraycopy(sorted, 1, sorted, 0, l);
						}
					}
					else if (atEndOfChunk) {

						if (--l > 0) {
							System.arraycopy(sorted, 1, sorted, 0, l);
						}
					}
					else {
						int j;
						// Uses `>= 0`, so the re-inserted tape goes after tapes whose heads are
						// equal to its own item.
						for (j = 1; j < l && comparator.compare(store[idx], store[sorted[j]]) >= 0; j++) {
						}
						j--;
						if (j > 0)
							System.arraycopy(sorted, 1, sorted, 0, j);
						sorted[j] = idx;
					}
				}
			}
		}
		finally {
			closeProviders(w, rds);
		}
	}

	/**
	 * Returns the number of runs found; an empty input yields 0. With three tapes and runs A, B, C
	 * and D, the tapes receive A+D, B and C.
	 */
	private int split(File mergedFile, File[] splitFiles) throws IOException {
		int nChunks = 1;
		ISortableItemReader r = itemProvider.createReader(mergedFile);
		int numTapes = splitFiles.length;

		ISortableItemWriter[] wrs = new ISortableItemWriter[splitFiles.length];
		for (int i = 0; i < wrs.length; i++) {
			wrs[i] = itemProvider.createWriter(splitFiles[i]);
		}

		try {
			int currOsIdx;
			Object row;
			Object oldRow = r.getItem();
			if (oldRow == null) {
				nChunks = 0;
				return nChunks;
			}
			currOsIdx = 0;
			wrs[currOsIdx].putItem(oldRow);

			while ((row = r.getItem()) != null) {
				if (comparator.compare(oldRow, row) > 0) {
					nChunks++;
					// переключаться на новый выходной поток
					currOsIdx++;
					currOsIdx = currOsIdx % numTapes;

				}
				wrs[currOsIdx].putItem(row);
				oldRow = row;

			}
		}
		finally {
			closeProviders(r, wrs);
		}
		return nChunks;
	}

	/**
	 * Input of seven items with a batch size of three gives sorted runs of 3, 3 and 1 items,
	 * written one after another into `mergedFile`. The loop ends after the first batch that is not
	 * full.
	 */
	private int inMemorySort(File inputFile, File mergedFile) throws IOException {
		ISortableItemReader r = itemProvider.createReader(inputFile);
		ISortableItemWriter w = itemProvider.createWriter(mergedFile);
		Object[] sortarr = new Object[numRowsSortedInMemory];
		try {
			int nChunks = 0;
			int l;
			do {
				nChunks++;
				l = fillInSortArr(r, sortarr);
				Arrays.sort(sortarr, 0, l, comparator);
				for (int i = 0; i < l; i++) {
					w.putItem(sortarr[i]);
				}
			} while (l >= numRowsSortedInMemory);
			return nChunks;
		}
		finally {
			closeProviders(r, new ICloseable[] { w });
		}
	}

	private int fillInSortArr(ISortableItemReader r, Object[] sortarr) throws IOException {
		int l = 0;
		while (l < numRowsSortedInMemory) {
			Object data = r.getItem();
			if (data == null)
				break;
			sortarr[l++] = data;
		}
		return l;
	}

	/**
	 * Closes all given resources in turn; the last IOException caught is rethrown wrapped in a
	 * RuntimeException.
	 */
	private void closeProviders(ICloseable w, ICloseable[] rds) {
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
}
