package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Mapper of int() to integer() with dynamic growth of disk space as required.
 * 
 *
 */
public class UnionIdMap {
	private static final int BLK_SHIFT = 12;
	private static final int BLK_MASK = (1 << BLK_SHIFT) - 1;
	/**
	 * Property storing maximum number of entries to be in memory.
	 */
	private static final String MAP_INMEM_PROP="unionMap.inMemory";
	/**
	 * Default value of maximum number of entries to be in memory.
	 */
	private static final int MAP_INMEM_DFT = 1024 * 1024;

	/**
	 * Number of items to be cached
	 */
	private final int inMem;

	/**
	 * Temporary file provider
	 */
	private final ITemporaryFileProvider tfp;

	/**
	 * Data in memory. Every line holds one block of {@link #BLK_MASK}+1 entries. It is growing on
	 * need with no limit.
	 */
	private int[][] data = new int[0][];

	/**
	 * Temporary file with data.
	 */
	private ITemporaryFile tf;

	/**
	 * Storage of mapped indexes. Storage, which shrops valued to disk, for values outside the bound
	 * of {@link #inMem}. Therefore, mapper reduces memory usage for higher values.
	 */
	private RandomAccessFile storage = null;
	/**
	 * Top index with non-zero value in {@link #storage}.
	 */
	private int top = 0;

	/**
	 * Creates union map.
	 * 
	 * @param ps performance settings
	 * @param tfp temporary file provider
	 */
	public UnionIdMap(IPerformanceSettings ps, ITemporaryFileProvider tfp) {
		this.inMem = ps.getRuntimeProperties().getIntProperty(MAP_INMEM_PROP, MAP_INMEM_DFT);
		this.tfp = tfp;
	}

	/**
	 * Writes point <code>val</code> to position <code>idx</code>.
	 * 
	 * @param idx index to set
	 * @param val value to set
	 * @throws IOException
	 */
	public void set(int idx, int val) throws IOException {
		if (idx < inMem) {
			getBlock(idx)[idx & BLK_MASK] = val;
		} else {
			// Entries past inMem are 4 byte ints stored from offset 0 of the file, e.g. inMem 1024
			// and idx 1030 give position 24.
			long pos = ((long) (idx - inMem)) << 2;
			if (storage == null) {
				tf = tfp.createTemporaryFile();
				storage = new RandomAccessFile(tf.getFile(), "rw");
				top = 0;
			}
			storage.seek(pos);
			storage.writeInt(val);
			top = Math.max(idx, top);
		}
	}

	/**
	 * Retrieves value from point <code>idx</code>.
	 * 
	 * @param idx index to get
	 * @throws IOException
	 * @return value from point <code>idx</code> or 0 if no value
	 */
	public int get(int idx) throws IOException {
		if (idx < inMem) {
			return getBlock(idx)[idx & BLK_MASK];
		} else {
			long pos = ((long) (idx - inMem)) << 2;
			// Entries above the highest written index read as 0 without touching the file.
			if (storage == null || idx > top) {
				return 0;
			}
			storage.seek(pos);
			return storage.readInt();
		}
	}
	
	/**
	 * Clears the memory and truncates the storage to zero size.
	 * @throws IOException 
	 */
	public void reset() throws IOException {
		data=new int[0][];
		if(storage!=null) {
			// The file is kept open and truncated, so it can be used again without making a new
			// one.
			storage.setLength(0);
			top=0;
		}
	}
	public void close() throws IOException {
	    if(storage!=null) {
	        storage.close();
	        storage=null;
	        tf.release();
	        tf=null;
		}
	}

	/**
	 * Fetches an correct block for the given index
	 * 
	 * @param idx index for which block is requested
	 * @return the block with a size of BLK_MASK+1, containing specified index
	 */
	private int[] getBlock(int idx) {
		int bi = idx >>> BLK_SHIFT;
		if (bi >= data.length) {
			// Grows the block table by about a third past what is needed, e.g. block 30 gives 41
			// slots.
			int[][] nd = new int[bi * 4 / 3 + 1][];
			System.arraycopy(data, 0, nd, 0, data.length);
			data = nd;
		}
		int[] out = data[bi];
		if (out == null) {
			// Blocks are created only when first used, so unused ranges cost no memory.
			data[bi] = out = new int[BLK_MASK + 1];
		}
		return out;
	}

}
