/*
 * Keeps pages in memory in rows chosen by hashing the page id, each row filled from the front with
 * no gaps, so lookups and flushes stop at the first empty slot. getPage moves a hit one slot
 * toward the front. putPage fills free slots up to a threshold, and otherwise inserts at that
 * threshold and pushes the row's last page out. Dirty pages go to the writer on eviction or flush.
 */
package com.garnolor.dqc.io.index;

import java.io.IOException;

public class PageCache<T extends Page> {

	private final IPageWriter<T> writer;
	private final T[][] pages;
	private final int hold;

	@SuppressWarnings("unchecked")
	public PageCache(int capacity, IPageWriter<T> provider) {
		// For capacity 100 this gives 20 rows of 1 + 100/20 = 6 slots each, with hold = 6*8/10 =
		// 4.
		int c = Math.max(1, (int) (Math.sqrt(capacity) * 2));

		pages = (T[][]) new Page[c][];
		c = 1 + capacity / c;
		for (int i = 0; i < pages.length; i++) {
			pages[i] = (T[]) new Page[c];
		}
		hold = c * 8 / 10;
		this.writer = provider;
	}

	public T getPage(int pid) {
		final T[] line = pages[getIndex(pid)];
		// looking and promoting
		for (int i = 0; i < line.length; i++) {
			final T cp = line[i];
			if (cp == null) {
				return null;
			}
			if (cp.pid == pid) {
				if (i > 0) {
					// swap with predecessor
					int j = i - 1;
					line[i] = line[j];
					line[j] = cp;
				}
				return cp;
			}
		}
		return null;
	}

	public void putPage(T page) throws IOException {
		if (page.cached) {
			return;
		}
		page.cached = true;
		final T[] line = pages[getIndex(page.pid)];
		int i = 0;
		while (i < hold && line[i] != null) {
			i++;
		}
		if (i < hold) {
			// place page
			line[i] = page;
			return;
		}
		// place page in slot "hold"
		// move last page down
		final T cp = line[line.length - 1];
		System.arraycopy(line, hold, line, hold + 1, line.length - hold - 1);
		line[hold] = page;

		if (cp != null) {
			if (cp.dirty) {
				writer.putPage(cp);
				cp.dirty = false;
			}
			cp.cached = false;
		}
	}

	public void flush() throws IOException {
		for (int i = 0; i < pages.length; i++) {
			final T[] line = pages[i];
			for (int j = 0; j < line.length; j++) {
				final T cp = line[j];
				if (cp == null) {
					break;
				}
				if (cp.dirty) {
					writer.putPage(cp);
					cp.dirty = false;
				}
			}
		}
	}

	public void clear() {
		for (int i = 0; i < pages.length; i++) {
			final T[] line = pages[i];
			for (int j = 0; j < line.length; j++) {
				final T cp = line[j];
				if (cp == null) {
					break;
				}
				// Dirty pages are not written here; only flush and eviction write them.
				cp.cached = false;
				line[j] = null;
			}
		}
	}

	private int getIndex(int pid) {
		// we use pid as hash code
		// but we want add some salt to improve distribution of pids
		int h = pid;
		h += ~(h << 9);
		h ^= h >>> 14;
		h += h << 4;
		h ^= h >>> 10;
		// Masking the sign bit keeps the remainder non-negative, so it is a valid row index.
		return (h & 0x7FFFFFFF) % pages.length;
	}

}
