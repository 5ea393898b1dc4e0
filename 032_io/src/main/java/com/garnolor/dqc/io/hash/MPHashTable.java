/*
 * Maps byte keys to their stored int values. Each key becomes an edge between two vertices picked
 * by two random hashes, and new hashes are tried until the graph has no cycle. A depth-first pass
 * then gives each vertex a g value so the two g values of every edge sum to its value. build
 * writes the vertex count, g array and both hash descriptors; getHashFunction reads that layout
 * back, and lookups sum the two g values.
 */
package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Minimal perfect hash table for random keys
 * value is kept fixed
 * implementation itself stores only special instance of IHashTableFunction
 * which allows getting results with ZERO object allocation
 * Queries use a simple array (or mmap buffer if supported)
 *
 * <br> <code>[int nVert][int[nVert] g[]][RandomHash desc]</code>
 */
public class MPHashTable {

	private static final String OPT_BCV = "lookup.compatibilityVersion";
	private static final VersionInfo VERVECTOR2 = new VersionInfo("7.0.6");

	/** Marks a vertex without assigned g value */
	private static final int UNASSIGNED = Integer.MIN_VALUE;

	private final int[] rhTypes;

	protected MPHashTable() {
		this(System.getProperty(OPT_BCV));
	}

	/**
	 * A lookup.compatibilityVersion property older than 7.0.6 limits the rotation to hash types 0
	 * and 1; otherwise type 2 is tried first.
	 */
	private MPHashTable(String bcv) {
		// compatibility with versions older than 7.0.6
		if (bcv != null && VERVECTOR2.compareTo(new VersionInfo(bcv)) > 0) {
			this.rhTypes = new int[] { 0, 1 };
		} else {
			this.rhTypes = new int[] { 2, 0, 1 };
		}
	}

	long build(@SuppressWarnings("deprecation") IObjectStore keyStore, int maxLength, IRWStorage storage, long base) throws IOException {
		RandomHashFactory rhf = new RandomHashFactory();
		int nKeys = (int) keyStore.size();
		int nVert = RandomHash.nextPrime((int) (2.1 * nKeys)); // always prime!
		int[] eVals = new int[nKeys];
		Graph graph = new Graph(nVert);
		int restarts = 0;
		int randomHashType = 0;
		// rhf1 survives a failed attempt: each pass draws only a fresh rhf2, and afterwards the
		// old rhf2 becomes rhf1.
		RandomHash rhf1 = rhf.createRandomHash(nVert, maxLength, this.rhTypes[randomHashType]);
		// crit is the key whose edge closed a cycle; meeting it twice in one later pass means
		// duplicate keys, which repeat the same edge whatever the hash pair.
		KeyValueEntry crit = null;
		while (true) {
			KeyValueEntry item;
			keyStore.rewind();
			RandomHash rhf2 = rhf.createRandomHash(nVert, maxLength, this.rhTypes[randomHashType]);
			boolean critSw = false;
			boolean err = false;
			int n = 0;
			while ((item = (KeyValueEntry) keyStore.read()) != null) {
				if (crit != null && keyEqual(item.key, crit.key)) {
					if (critSw) {
						throw new IllegalStateException("Keys is not unique");
					}
					critSw = true;
				}
				int vf1 = rhf1.compute(item.key);
				int vf2 = rhf2.compute(item.key);
				if (vf1 == vf2) {
					err = true;
					break; // self loop -> next hashfunc
				}
				if (graph.addEdge(vf1, vf2, n)) {
					crit = item;
					err = true;
					break; // cycle -> next hashfunc
				}
				eVals[n] = item.val;
				n++;
			}
			if (!err) {
				keyStore.reset();
				int[] gVals = new int[nVert];
				graph.generateGFunc(eVals, gVals);
				graph.reset();
				// Layout: int nVert, nVert ints of g, then the rhf1 and rhf2 descriptors;
				// getHashFunction reads it in this order.
				PositionAwareOutputStream paos = new PositionAwareOutputStream(new StorageOutputStream(storage, base));
				SerializationUtils.serializeInt(nVert, paos);
				for (int i = 0; i < nVert; i++) {
					SerializationUtils.serializeInt(gVals[i], paos);
				}
				rhf1.save(paos);
				rhf2.save(paos);
				// Then rounded up to a multiple of 8: base 1000 plus 845 written bytes gives 1845,
				// returned as 1848.
				base += paos.getPosition();
				paos.close();

				// align 64b
				return (base + 7) & ~7;
			}
			// At most 200 attempts; every fifth switches hash type, and every tenth also grows
			// nVert by 1.2 with a new graph, e.g. restart 5 changes type, restart 10 grows and
			// changes type.
			restarts++;
			if (restarts >= 200) {
				throw new IllegalStateException("Too many restart attemps, unable to create Minimal Perfect Hash table (!?!)");
			}
			if (restarts % 5 == 0) {
				if (restarts % 10 == 0) {
					nVert = RandomHash.nextPrime((int) (nVert * 1.2));
					graph = new Graph(nVert);
				} else {
					graph.reset();
				}
				randomHashType++;
				randomHashType %= this.rhTypes.length;
			} else {
				graph.reset();
			}
			rhf1 = rhf2;
		}
	}

	static IHashTableFunction getHashFunction(IBuffer storage, long offset) throws IOException {
		int nVert = storage.getInt(offset);
		// Descriptors start after the 4-byte count and nVert 4-byte g values; the g array is
		// mapped as its own buffer starting at offset + 4.
		InputStream is = new BufferInputStream(storage, offset + 4 + 4 * nVert);
		RandomHash rhf1 = RandomHash.load(is);
		RandomHash rhf2 = RandomHash.load(is);
		is.close();
		return new HashFunction(rhf1, rhf2, nVert, storage.map(offset + 4, 4L * nVert));
	}

	private static class HashFunction implements IHashTableFunction {

		private final RandomHash rhf1;
		private final RandomHash rhf2;
		private final int nVert;
		private final IBuffer storage;

		private HashFunction(RandomHash rhf1, RandomHash rhf2, int nVert, IBuffer storage) {
			this.rhf1 = rhf1;
			this.rhf2 = rhf2;
			this.nVert = nVert;
			this.storage = storage;
		}

		@Override
		public boolean isMemoryMapped() {
			return this.storage.isMemoryMapped();
		}

		@Override
		public IHashTableFunctionInstance createInstance() {
			// Each instance wraps storage.getPerThreadInstance() rather than the buffer held here.
			return new HashFunctionInstance(this.rhf1, this.rhf2, this.nVert, this.storage.getPerThreadInstance());
		}
	}

	private static class HashFunctionInstance implements IHashTableFunctionInstance {

		private final RandomHash rhf1;
		private final RandomHash rhf2;
		private final int nVert;
		private final IBuffer storage;

		private HashFunctionInstance(RandomHash rhf1, RandomHash rhf2, int nVert, IBuffer storage) {
			this.rhf1 = rhf1;
			this.rhf2 = rhf2;
			this.nVert = nVert;
			this.storage = storage;
		}

		/**
		 * build set g so that the two values sum to the key's stored value, e.g. 3 and 4 give 7; a
		 * hashed vertex outside the table yields UNASSIGNED.
		 */
		@Override
		public int getIndex(byte[] key) {
			int v1 = this.gFunc(this.rhf1.compute(key));
			if (v1 == UNASSIGNED) {
				return UNASSIGNED;
			}
			int v2 = this.gFunc(this.rhf2.compute(key));
			if (v2 == UNASSIGNED) {
				return UNASSIGNED;
			}
			return v1 + v2; // no need for mod
		}

		private int gFunc(int index) {
			if (index < 0 || index >= this.nVert) {
				return UNASSIGNED;
			}
			try {
				// The shift turns a vertex index into the byte offset of its 4-byte g value within
				// the mapped region.
				return this.storage.getInt(((long) index) << 2);
			} catch (IOException e) {
				throw new WrappingRuntimeException(e);
			}
		}

	}

	/**
	 * Each used vertex holds an int array: union-find parent and rank, the next free slot, then
	 * (neighbour, edge index) pairs from FIRSTE on; unused vertices stay null.
	 */
	private static class Graph {

		private static final int PARENT = 0;
		private static final int RANK = PARENT + 1;
		private static final int NEXTE = RANK + 1;
		private static final int FIRSTE = NEXTE + 1;

		private final int[][] vertices;

		private Graph(int nVert) {
			this.vertices = new int[nVert][];
		}

		/**
		 * Returns true when the edge would break acyclicity, either because u and v are already
		 * joined by an edge or because they share a union-find root; otherwise the two trees are
		 * merged by rank.
		 */
		private boolean addEdge(int u, int v, int e) {
			if (this.addEdgeDir(u, v, e)) {
				return true;
			}
			this.addEdgeDir(v, u, e);
			int riu = this.findRoot(u);
			int riv = this.findRoot(v);
			if (riu == riv) {
				return true;
			}
			int[] ru = this.vertices[riu];
			int[] rv = this.vertices[riv];
			if (ru[RANK] < rv[RANK]) {
				ru[PARENT] = riv;
			} else if (ru[RANK] > rv[RANK]) {
				rv[PARENT] = riu;
			} else {
				rv[PARENT] = riu;
				ru[RANK]++;
			}
			return false;
		}

		private boolean addEdgeDir(int u, int v, int e) {
			int[] vv = this.vertices[u];
			if (vv == null) {
				// Starts with room for four pairs (length 11); when full it grows to twice the
				// length minus FIRSTE, 11 to 19, adding four more pairs.
				this.vertices[u] = vv = new int[(FIRSTE << 1) + 5];
				vv[PARENT] = -1;
				vv[RANK] = 0;
				vv[NEXTE] = FIRSTE;
			}
			int n = vv[NEXTE];
			for (int i = FIRSTE; i < n; i += 2) {
				if (vv[i] == v) {
					return true;
				}
			}
			if (n >= vv.length) {
				vv = new int[(vv.length << 1) - FIRSTE];
				System.arraycopy(this.vertices[u], 0, vv, 0, n);
				this.vertices[u] = vv;
			}
			vv[n++] = v;
			vv[n++] = e;
			vv[NEXTE] = n;
			return false;
		}

		private int findRoot(int v) {
			int[] vv = this.vertices[v];
			if (vv[PARENT] == -1) {
				return v;
			}
			// Points every vertex on the path straight at the root, keeping later lookups short.
			return vv[PARENT] = this.findRoot(vv[PARENT]); // path compression
		}

		/**
		 * Starts each tree at its lowest-numbered vertex and tries root values 0, 1, 2 and on
		 * until no vertex in the tree would need UNASSIGNED; the next try overwrites every value a
		 * failed one left. Returns the number of vertices with edges.
		 */
		private int generateGFunc(int[] ev, int[] out) {
			int ass = 0;
			for (int i = 0; i < out.length; i++) {
				out[i] = UNASSIGNED;
			}
			for (int i = 0; i < out.length; i++) {
				if (this.vertices[i] == null) {
					continue;
				}
				ass++;
				if (out[i] == UNASSIGNED) {
					for (int val = 0; this.assign(i, val++, -1, ev, out);) {
						;
					}
				}
			}
			return ass;
		}

		/**
		 * Gives u the value val and each neighbour except the one it came from ev[edge] - val, so
		 * every edge's two ends sum to its value: edge value 7 with root 0 puts 7 on the other
		 * end.
		 */
		private boolean assign(int u, int val, int src, int[] ev, int[] out) {
			if (val == UNASSIGNED) {
				return true; // can't assign UNASSIGNED -> stop recursion
			}
			out[u] = val;
			int[] vv = this.vertices[u];
			int n = vv[NEXTE];
			for (int i = FIRSTE; i < n; i += 2) {
				if (vv[i] == src) {
					continue;
				}
				if (this.assign(vv[i], ev[vv[i + 1]] - val, u, ev, out)) {
					return true;
				}
			}
			return false;
		}

		private void reset() {
			for (int i = 0; i < this.vertices.length; i++) {
				this.vertices[i] = null;
			}
		}
	}

	/**
	 * Lengths first, then byte by byte; here it serves only to spot the crit key.
	 */
	private static boolean keyEqual(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

}
