package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.sorting.Sorter;

import java.io.IOException;
import java.util.Comparator;

/**
 * Object store that returns the written objects sorted.
 */
public class SortingObjectStore<E>  implements IObjectStore<E>,IProgresMonitorSupport {
	/**
	 * Every operation is passed to the Sorter. The sorted output is available only through read
	 * after writing is done, as the Sorter defines it.
	 */
	private final Sorter<E> sorter;
	/**
	 * Create sorting store.
	 * @param inMemory number of objects in memory
	 * @param workFiles maximum work files to be used
	 * @param comparator user defined comparator or the common one
	 * @param tfp source for temporary files
	 */
	public SortingObjectStore(int inMemory, int workFiles, Comparator<E> comparator, ISerializer<E> serializer,
			ITemporaryFileProvider tfp) {
		// Uses the shared default performance settings when none are given.
		this(inMemory,workFiles,comparator,serializer,DefaultPerformanceSettings.INSTANCE,tfp);
	}
	/**
	 * Create sorting store.
	 * @param inMemory number of objects in memory
	 * @param workFiles maximum work files to be used
	 * @param comparator ordering function
	 * @param ps performance settings parameters
	 * @param tfp source for temporary files
	 */
	public SortingObjectStore(int inMemory, int workFiles, Comparator<E> comparator, ISerializer<E> serializer,
            IPerformanceSettings ps,
			ITemporaryFileProvider tfp) {
		this.sorter=new Sorter<E>(inMemory, comparator, serializer, workFiles, ps, tfp);
	}
	
	// IStore impl
	@Override
	public void close() throws IOException {
		sorter.close();
	}
	@Override
	public E read() throws IOException {
		return sorter.read();
	}
	@Override
	public void reset() throws IOException {
		sorter.reset();
	}
	@Override
	public void rewind() throws IOException {
		sorter.rewind();
	}
	@Override
	public long size() {
		return sorter.size();
	}
	@Override
	public void write(E obj) throws IOException {
		// Nulls are rejected here, before they reach the sorter.
		if(obj==null)
			throw new IllegalArgumentException("Unable to write null into store");
		sorter.write(obj);
	}
	public void initProgressMonitoring(IProgressMonitor monitor,
			long estimatedTotal) {
		sorter.initProgressMonitoring(monitor,estimatedTotal);
	}
}
