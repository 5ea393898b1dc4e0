/*
 * Groups record handles into clusters on temporary disk-backed indexes and merges clusters that
 * share a handle. addRecordToCluster stores each handle once, under the first cluster it arrives
 * with, and unions any later cluster ID for that handle in a UnionFind. finish binds every cluster
 * that holds a handle to its union root, and each root to itself. After that, getClusterIds yields
 * only roots, and getRecords and getRecordCount cover a root's own handles plus those of its
 * merged children. So open, all adds and finish must come before any read.
 */
package com.garnolor.dqc.tasks.match.internal.runtime.output;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.data.grouping.UnionFind;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.io.IRWStorageProvider;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.internal.data.stores.ObjectIndex;

import java.io.IOException;
import java.util.Iterator;

/**
 * A connection between parent and child clusters. Consists of three indexes:
 * <ul>
 * <li>maps record ID to cluster ID <br>
 * <code>handleToClusterIndex.get(handle) => cluster</code> <br>
 * <em> RecId -> ClusterId </em> </li>
 * <li> maps parent cluster ID -> children cluster ID(all clusters that belongs to a parent are described)
 * <code>clusterToChildrenIndex.get(parent) => child</code> <br>
 * <em> ClusterId -> ClusterId </em> </li>
 * <li> maps cluster ID to handle in order to iterate all records by clusters <br>
 * <code>clusterToHandleIndex.get(child) => handle</code> <br>
 * <em> ClusterId -> rec </em> </li>
 * </ul>
 */
public class ClusterMapping {
	/**
	 * Returned by handleToClusterIndex.find for a handle not yet indexed; also the starting value
	 * of ClusterIterator.next, so a first key other than -1 counts as new.
	 */
	private static final long NO_CLUSTER = -1;
	private final ObjectIndex<Long, IHandle> clusterToHandleIndex;
	private final BTIndex<IHandle> handleToClusterIndex;
	private final BTIndex<Long> clusterToChildrenIndex;
	/**
	 * Merges cluster IDs that were given the same handle; finish reads it to find each cluster's
	 * root.
	 */
	private final UnionFind uf;

	public ClusterMapping(IRWStorageProvider storageProvider) {
		this.clusterToHandleIndex = new ObjectIndex<>(storageProvider.getTempStorage(), 4096, 4096, Serialize.LONG,
				HandleSerializer.INSTANCE);
		this.handleToClusterIndex = new BTIndex<>(storageProvider.getTempStorage(), 4096, 4096, HandleSerializer.INSTANCE);
		this.clusterToChildrenIndex = new BTIndex<>(storageProvider.getTempStorage(), 4096, 4096, Serialize.LONG);
		this.uf = new UnionFind(storageProvider.getTemporaryFileProvider());
	}

	public void open() throws IOException {
		clusterToHandleIndex.open();
		handleToClusterIndex.open();
		clusterToChildrenIndex.open();
	}

	public void close() throws IOException {
		handleToClusterIndex.close();
		clusterToHandleIndex.close();
		clusterToChildrenIndex.close();
	}

	public void addRecordToCluster(long cluster, IHandle handle) throws IOException {
		long existingCluster = handleToClusterIndex.find(handle);
		// Example: handle h added to cluster 5 and later to cluster 7 stays indexed under 5 only,
		// and 5 and 7 are unioned instead.
		if (existingCluster == NO_CLUSTER) {
			insertNew(cluster, handle);
		} else if (cluster != existingCluster) {
			uf.union(cluster, existingCluster);
		}
	}

	private void insertNew(long cluster, IHandle handle) throws IOException {
		handleToClusterIndex.insert(handle, cluster);
		clusterToHandleIndex.insert(cluster, handle);
	}

	public void finish() throws IOException {
		// Each ID holding at least one handle is visited once; the reflexive pair root -> root is
		// what isRoot tests.
		for (long cluster : getAllClusterIds()) {
			long root = uf.find(cluster);
			/*
			 * insert also reflexive-binding
			 */
			clusterToChildrenIndex.insert(root, cluster);
		}
	}
	
	public Iterable<Long> getClusterIds() throws IOException {
		// The cursor is opened once here and shared by every iterator this Iterable hands out, so
		// it can be walked only once; the same holds in getAllClusterIds and getRecords.
		final ObjectIndex<Long, IHandle>.ObjectIndexCursor cursor = this.clusterToHandleIndex.openCursor();
		return new Iterable<Long>() {
			@Override
			public Iterator<Long> iterator() {
				return new ClusterIterator(cursor, false);
			}
		};
	}

	private Iterable<Long> getAllClusterIds() throws IOException {
		final ObjectIndex<Long, IHandle>.ObjectIndexCursor cursor = this.clusterToHandleIndex.openCursor();
		return new Iterable<Long>() {
			@Override
			public Iterator<Long> iterator() {
				return new ClusterIterator(cursor, true);
			}
		};
	}

	public Iterable<IHandle> getRecords(final long clusterId) throws IOException {
		final ObjectIndex<Long, IHandle>.ObjectIndexCursor cursor = this.clusterToHandleIndex.openCursor(clusterId);
		final IIndex.ICursor<Long> clusterToChildrenCursor = this.clusterToChildrenIndex.openCursor(clusterId);
		return new Iterable<IHandle>() {
			@Override
			public Iterator<IHandle> iterator() {
				return new Iterator<IHandle>() {
					private ObjectIndex<Long, IHandle>.ObjectIndexCursor clusterToHandleCursor = cursor;

					@Override
					public boolean hasNext() {
						return clusterToHandleCursor.avail();
					}

					@Override
					public IHandle next() {
						try {
							if (!clusterToHandleCursor.avail()) {
								// Returns null instead of throwing NoSuchElementException once
								// every cursor is exhausted.
								return null;
							}
							IHandle handle = clusterToHandleCursor.getValue();
							// Advancing right after taking the handle, and hopping to the next
							// child that has handles, keeps hasNext correct before the following
							// call.
							clusterToHandleCursor.next();

							/*-( go to a children cluster from iterated parent cluster
							 *     clusters which ID = clusterId are returned two times first from openCursor, then from clusterToChildrenCursor 
							 */
							while (!clusterToHandleCursor.avail() && clusterToChildrenCursor.avail()) {
								long nextCluster = clusterToChildrenCursor.getRecid();
								clusterToChildrenCursor.next();
								// Example: root 3 with child entries 3 and 8, handles a and b
								// under 3 and c under 8: a and b come from the first cursor, 3 is
								// skipped, then 8 yields c.
								if (nextCluster == clusterId) {
									continue;
								}
								clusterToHandleCursor = clusterToHandleIndex.openCursor(nextCluster);
							}

							return handle;
						} catch (IOException e) {
							throw new WrappingRuntimeException(e);
						}
					}

					@Override
					public void remove() {

					}
				};
			};
		};
	}

	public long getRecordCount(long clusterId) throws IOException {
		long cnt = 0;
		// Child entries include the root itself, so its own handles are counted once; an ID that
		// is not a root has no entries and gives 0.
		IIndex.ICursor<Long> cursor = this.clusterToChildrenIndex.openCursor(clusterId);
		while (cursor.avail()) {
			long childCluster = cursor.getRecid();
			cursor.next();
			cnt += getCursorSize(this.clusterToHandleIndex.openCursor(childCluster));
		}

		return cnt;
	}

	private long getCursorSize(ObjectIndex<Long, IHandle>.ObjectIndexCursor cur) throws IOException {
		long cnt = 0;
		while (cur.avail()) {
			cnt++;
			cur.next();
		}

		return cnt;

	}

	/**
	 * True only after finish, which binds each root to itself.
	 */
	private boolean isRoot(long cluster) throws IOException {
		return this.clusterToChildrenIndex.contains(cluster, cluster);
	}

	/**
	 * Reports each key of clusterToHandleIndex once, though a cluster with n handles appears n
	 * times, by collapsing runs of equal adjacent keys; move prefetches, so hasNext is a null
	 * check.
	 */
	private class ClusterIterator implements Iterator<Long> {
		private final ObjectIndex<Long, IHandle>.ObjectIndexCursor cursor;
		private Long next = NO_CLUSTER;
		private boolean all;

		public ClusterIterator(ObjectIndex<Long, IHandle>.ObjectIndexCursor cursor, boolean all) {
			this.cursor = cursor;
			this.all = all;
			try {
				move();
			} catch (IOException e) {
				throw new WrappingRuntimeException(e);
			}
		}

		@Override
		public boolean hasNext() {
			return next != null;
		}

		@Override
		public Long next() {
			try {
				Long actual = next;
				move();
				return actual;
			} catch (IOException e) {
				throw new WrappingRuntimeException(e);
			}
		}

		@Override
		public void remove() {

		}

		/**
		 * Advances to the next distinct cluster ID; unless all clusters are requested, only root clusters are taken.
		 * @throws IOException
		 */		
		private void move() throws IOException {
			long actual = next;
			while (cursor.avail()) {
				next = cursor.getKey();
				cursor.next();
				// Example with keys 2, 2, 5 and all set: the first move yields 2, the next reads 2
				// again, skips it and yields 5, and a third sets next to null.
				if (actual != next.longValue() && (all || isRoot(next))) {
					return;
				}
				actual = next;
			}
			next = null;
		}

	}

}
