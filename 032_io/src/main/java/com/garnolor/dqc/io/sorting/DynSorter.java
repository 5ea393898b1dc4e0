package com.garnolor.dqc.io.sorting;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.memory.BaseMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.memory.IMemoryReporter;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.store.IObjectStore;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts data by selected parameters. Optimises use of memory - uses less
 * memory when data is small.
 *
 * @param <T>
 *            type of data which is being sorted by using memory
 */
public class DynSorter<T> implements IProgresMonitorSupport, IObjectStore<T> {

	private static final String IN_MEMORY_PROP = "sorter.inMemory";

	private static final String NUM_WORKFILES_PROP = "sorter.workFiles";

	private static final String CLOSE_CHUNKS_PROP = "sorter.closeChunks";
	
	private final Comparator<T> comparator;
	
	private final ISelectiveComparator<T> selective;

	private final SplitMerge<T> merger;

	private final IMemoryManager memManager;

	private final IObjectSizeCounter osc;
	
	private long actualSize;

	private long totalMemory;

	/** Initial buffer capacity and minimal memory requested from the memory manager */
	private int inMemory;

	private BaseMemoryClient memClient;

	private IMemoryReporter memReporter;

	/** Array of objects waiting for sort */
	private T[] buffer;

	/** Total number of written objects */
	private long count;

	/** position at buffer where to insert objects */
	private int bufCount;

	/** position at buffer which is to be read */
	private int bufIndex;

	/** true when using merge for sorting (when max-memory exceeded) */
	private boolean useMerge;

	/** current item fetched by reading {@link #merger} */
	private T firstMerged;

	/** true if sorter switched to reading mode (after rewind()) */
	private boolean reading;

	/** true if sorter in-memory data were sorted (after rewind()) */
	private boolean sorted;

	public DynSorter(IMemoryManager memManager, IObjectSizeCounter osc, int inMemory, Comparator<T> comparator, ISerializer<T> serializer, int maxFiles, ITemporaryFileProvider tfp) {
		// The property overrides the argument, and the result is never below 10, so the buffer
		// always has room for the first writes.
		inMemory = Math.max(10, RuntimeProperties.getIntProperty(IN_MEMORY_PROP, inMemory));
		// At least three work files are kept whatever the property says.
		maxFiles = Math.max(3, RuntimeProperties.getIntProperty(NUM_WORKFILES_PROP, maxFiles));
		boolean closeChunks = RuntimeProperties.getBooleanProperty(CLOSE_CHUNKS_PROP, false);

		this.memManager = memManager;
		this.osc = osc;
		this.inMemory = inMemory;

		this.comparator = comparator;
		this.merger = new SplitMerge<T>(comparator, serializer, maxFiles, closeChunks, tfp);

		if (comparator instanceof ISelectiveComparator<?>) {
			this.selective = (ISelectiveComparator<T>) comparator;
		}
		else {
			this.selective = null;
		}

		resetVars();

		// The memory manager calls setMemorySize to resize this client; the new size becomes the
		// limit that write checks before spilling.
		this.memClient = new BaseMemoryClient("DynSorter") {
			public void setMemorySize(long size) {
				System.out.println("client resized: " + size);
				DynSorter.this.setTotalMemory(size);
			}
		};
		// The manager is asked for at least the initial buffer capacity as a minimum.
		this.memClient.setMinMemory(inMemory);
		this.memReporter = memManager.register(this.memClient);
	}
	
	private void setTotalMemory(long size) {
		totalMemory = size;
		
		if (totalMemory < actualSize) {
		}
	}

	@Override
	public void close() throws IOException {
		memManager.unregister(memClient);
		merger.close();

		buffer = null;
	}

	@Override
	public void reset() throws IOException {
		// Usage still held by buffered items is returned before the buffer is dropped in
		// resetVars.
		memReporter.decreaseUsage(actualSize);
		memClient.setMinMemory(inMemory);
		
		merger.reset();

		resetVars();
	}

	@Override
	public synchronized void write(final T item) throws IOException {
		if (reading) {
			throw new IllegalStateException("Write before reset");
		}

		long objSize = osc.getObjectSize(item);

		// When the next item would exceed the granted memory, the buffer is sorted; it is spilled
		// to the merger if sortBuffer says enough items remain after removing duplicates, or if
		// the memory limit is still exceeded.
		if (actualSize + objSize > totalMemory) {
			boolean srt = sortBuffer();

			if (srt || (bufCount > 0 && actualSize + objSize > totalMemory)) {
				useMerge = true;
				for (int i = 0; i < bufCount; i++) {
					merger.write(buffer[i]);
					buffer[i] = null;
				}
				// The items now live in the merger, so all buffered usage is reported full and
				// then released.
				memReporter.reportFull(actualSize);
				memReporter.decreaseUsage(actualSize);
				bufCount = 0;
				actualSize = 0;
			}
		}

		// The buffer grows by a third when full, e.g. 12 slots become 16; inMemory is at least 10,
		// so bufCount * 4 / 3 is always larger than bufCount.
		if (bufCount >= buffer.length) {
			T[] nb = (T[]) new Object[bufCount * 4 / 3];
			System.arraycopy(buffer, 0, nb, 0, bufCount);
			buffer = nb;
		}

		actualSize += objSize;

		buffer[bufCount++] = item;
		count++;
		memReporter.increaseUsage(objSize);
	}

	@Override
	public void rewind() throws IOException {
		// Sorting happens once per write phase; rewinding again only restarts reading.
		if (!sorted) {
			sortBuffer();
			sorted = true;
		}

		if (useMerge) {
			merger.rewind();
			// The merger head is prefetched so read can compare it with the head of the in-memory
			// buffer.
			firstMerged = merger.read();
		}

		bufIndex = 0;
		reading = true;
	}

	@Override
	public T read() throws IOException {
		if (!reading) {
			throw new IllegalStateException("Read before sort/rewind");
		}

		// Two sorted sources are merged here: the spilled data in the merger and the in-memory
		// buffer; a null head means the merger is exhausted.
		if (useMerge && firstMerged != null) {
			T out = firstMerged;

			if (bufIndex >= bufCount) {
				firstMerged = merger.read();
				return out;
			}
			
			memReporter.reportAccess(osc.getObjectSize(buffer[bufIndex]));
			
			// When the selective comparator picks one of two equal items, both heads are consumed
			// and only the picked item is returned.
			if (selective != null) {
				T sel = selective.select(out, buffer[bufIndex]);
				if (sel != null) {
					bufIndex++;

					firstMerged = merger.read();
					
					return sel;
				}
			}

			// On ties the merger item is returned first, so equal items come out merger before
			// buffer.
			if (comparator.compare(buffer[bufIndex], out) < 0) {
				out = buffer[bufIndex++];
			}
			else {
				firstMerged = merger.read();
			}

			return out;
		}

		if (bufIndex < bufCount) {
			memReporter.reportAccess(osc.getObjectSize(buffer[bufIndex]));
			
			return buffer[bufIndex++];
		}

		return null;
	}

	@Override
	public long size() {
		return count;
	}

	@Override
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		merger.initProgressMonitoring(monitor, estimatedTotal);
	}

	private void resetVars() {
		// A fresh buffer of the initial capacity drops any growth from the previous round.
		buffer = (T[]) new Object[this.inMemory];
		count = 0;
		bufCount = 0;
		useMerge = false;
		reading = false;
		sorted = false;
		actualSize = 0;
	}

	/**
	 * Sorts data in buffer
	 */
	private boolean sortBuffer() {
		// An empty buffer reports false so write does not switch to merge mode for nothing.
		if (bufCount == 0) {
			return false;
		}

		Arrays.sort(buffer, 0, bufCount, comparator);

		if (selective == null) {
			return true;
		}

		// do "uniq" if selective comparator set
		int p = 0;
		for (int i = 1; i < bufCount; i++) {
			T obj = buffer[i];
			buffer[i] = null;

			T sel = selective.select(buffer[p], obj);
			if (sel == null) {
				buffer[++p] = obj;
			}
			else {
				long freed = osc.getObjectSize(buffer[p]) + osc.getObjectSize(obj) - osc.getObjectSize(sel);
				buffer[p] = sel;
				actualSize -= freed;
				memReporter.decreaseUsage(freed);
			}
		}
		bufCount = p + 1;

		// Spill only if the collapsed buffer is still at least three quarters full; otherwise
		// enough room was freed to keep going in memory.
		return bufCount >= buffer.length * 3 / 4;
	}

}
