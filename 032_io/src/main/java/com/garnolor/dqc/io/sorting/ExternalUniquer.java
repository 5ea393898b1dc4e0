package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.io.commons.FsUtil;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

/** 
 * Removes duplicite consecutive elements from file (Unix - UNIQ)
 */
public final class ExternalUniquer {
	private final Comparator comparator;
	private final ISortableItemProvider itemProvider;

	public ExternalUniquer(Comparator comparator, ISortableItemProvider itemProvider) {
		this.comparator = comparator;
		this.itemProvider = itemProvider;
	}


	/**
	 * Filters duplicities from {@code in} file and writes output
	 * to {@code out} file.
	 * 
	 * @param in
	 *          must not be equal to {@code out}
	 * @param out
	 *          Different from {@code in} file
	 * @throws IOException
	 */
	public final void uniq(File in, File out) throws IOException {
		if (in.equals(out)) {
			throw new IllegalStateException("use uniq(in,out,tmp) instead!");
		}
		ISortableItemWriter w = itemProvider.createWriter(out);
		ISortableItemReader r = itemProvider.createReader(in);
		try {
			Object last = null;
			while (true) {
				Object current = r.getItem();
				if (current == null) break;
				// Only items that compare unequal to the last kept one are written, so duplicates
				// are dropped only when they are consecutive.
				if (last == null || comparator.compare(last, current) != 0) {
					w.putItem(current);
					last = current;
				}
			}
		} finally {
			w.close();
			r.close();
		}
	}

	
	/**
	 * Filters duplicities from {@code in} file and writes output 
	 * to {@code out}file using provided {@code tmp} as a temporary space.
	 * 
	 * @param in 
	 *          must not be equal to {@code out}
	 * @param out
	 *          Different from {@code in} file
	 * @param tmp
	 * @throws IOException
	 */
	public final void uniq(File in, File out, File tmp) throws IOException {
		try {
			// Going through tmp allows in and out to be the same file; tmp is emptied afterwards
			// whether or not the copy succeeds.
			uniq(in, tmp);
			FsUtil.copyFile(tmp, out);
		} finally {
			FsUtil.safeTruncateToZero(tmp);
		}
	}
}
