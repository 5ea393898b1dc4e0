package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;

import java.io.IOException;

/**
 * Object using disjoint pool with union find algorithm optimized for single element sets. Memory
 * footprint optimal by problem solution needs..
 * 
 */
public class UnionFind extends UnionMap {

	/**
	 * Special conversion:
	 * <table>
	 * <tr>
	 * <td>bits</td>
	 * <td><i>63</i></td>
	 * <td><i>62..56</i></td>
	 * <td><i>55..0</i></td>
	 * </tr>
	 * <tr>
	 * <td>parent&rank</td>
	 * <td>1 - child, 0 - root</td>
	 * <td>rank</td>
	 * <td>parent address or 0 if child <</td>
	 * </tr>
	 * <tr>
	 * <td>child&parent</>
	 * <td>parent or 0 at the and</td>
	 * <td>--</td>
	 * <td>parent address or 0 if child</td>
	 * </tr>
	 * </table>
	 * It is a little bit tricky for single data items in group - test if value is positive and then
	 * it is single element, non-significant zero as a last element for group get value 0x0080....
	 * too and it is positive, it is single element too.
	 */

	/**
	 * Number of address bits.
	 */
	private static final int RBITS = 56;
	/**
	 * When child set to '1'.
	 */
	private static final long CHILD = 1L << 63;
	/**
	 * Parent as a last with this is incremented by rank.
	 */
	private static final long RANKB = 1l << RBITS;
	/**
	 * Bit mask for address extraction.
	 */
	private static final long RMASK = (1l << RBITS) - 1;
	/**
	 * Bit mask for rank extraction.
	 */
	private static final long LMASK = CHILD - RANKB;

	/**
	 * Constructor with given performance settings.
	 * 
	 */
	public UnionFind(IPerformanceSettings ps, ITemporaryFileProvider tfp) {
		super(ps, tfp);
	}

	/**
	 * Constructor with temporary file provider only.
	 * 
	 */
	public UnionFind(ITemporaryFileProvider tfp) {
		super(tfp);
	}

	/**
	 * Constructor of object with explicit <code>maxMemory</code>.
	 * 
	 */
	public UnionFind(long maxMemory, ITemporaryFileProvider tfp) {
		super(maxMemory, tfp);
	}

	/**
	 * For data element with address <code>a</code>, root is returned. Therefore, start analysis in
	 * root.
	 * 
	 * @param a -
	 *            address of element to get root to
	 * @return root of element
	 * @throws IOException
	 */
	public long root(long a) throws IOException {
		// Only the 56 address bits are used, so callers may pass a packed root value as an
		// address.
		a &= RMASK;
		long p = get(a);
		if (p >= 0) {
			// A non-negative entry is a root, and the result packs its rank with its own address.
			return (p & LMASK) | a;
		}
		// is a child
		p &= RMASK;
		// Recursion depth equals the chain length; shortening the path below keeps later lookups
		// short.
		long r = root(p);
		// if root, item root is same, it is okay
		long rp = r & RMASK;
		// Points a directly at the root unless its parent already is the root.
		if (p != rp) {
			set(a, CHILD | rp);
		}
		return r;
	}

	/**
	 * Joins <code>a</code> and <code>b</code> addresses into one group.
	 * 
	 * @param a
	 * @param b
	 * @throws IOException
	 */
	public void union(long a, long b) throws IOException {
		append(root(a), b, true);
	}

	/**
	 * Append group <code>a</code> to group <code>root</code>.
	 * 
	 * @param root - target group root
	 * @param a
	 * @return new group root
	 * @throws IOException
	 */
	public long append(long root, long a) throws IOException {
		return append(root, a, true);
	}
	
	/**
	 * Append single group <code>a</code> to group <code>root</code>.
	 * 
	 * @param root - target group root
	 * @param a
	 * @return new group root
	 * @throws IOException
	 */
	public long appendSingle(long root, long a) throws IOException {
		return append(root, a, false);
	}

	/**
	 * Returns root of the child <code>a</code>.
	 * 
	 * @param a - child address
	 * @return root of child at address <code>a</code>
	 * @throws IOException
	 */
	public long find(long a) throws IOException {
		while (true) {
			// IMPROVE optimalize
			long p = get(a);
			// A non-negative value means a root, so this loop stops there and does not compress
			// the path.
			if (p >= 0) {
				return a;
			}
			a = p & RMASK;
		}
	}

	/**
	 * Finds root of node, -1 if not exists
	 */
	public long findCheckSingle(long a) throws IOException {
		while (true) {
			// IMPROVE optimalize
			long p = get(a);
			// Zero is an address never linked into any group.
			if (p == 0) {
				return -1;
			}
			if (p > 0) {
				return a;
			}
			a = p & RMASK;
		}
	}

	/**
	 * Determines if <code>a</code> is a single element, without child or parent.
	 * 
	 * @param a -
	 *            address of element to find root of
	 * @return if <code>a</code> is single
	 */
	public static boolean isSingle(long a) {
		// Zero rank bits mean the packed value belongs to a one-element group.
		return (a & LMASK) == 0;
	}

	/**
	 * Append one group to another.
	 * 
	 * @param root - new group root
	 * @param a - address of group
	 * @param uniTotal if <code>a</code> can be other than shingle
	 * @return root after appending
	 * 
	 * @throws IOException
	 */
	private long append(long root, long a, boolean uniTotal)
			throws IOException {
		long ra = root(a);
		if (root == ra) {
			return root;
		}
		long rnk1 = root & LMASK;
		long rnk2 = ra & LMASK;
		// single merging with other than single, mustn't
		if(!uniTotal&&rnk2>0) {
			return root;
		}
		long adr1 = root & RMASK;
		long adr2 = ra & RMASK;
		// no bound to check
		if(adr1 == adr2) {
			// Both already share one address; the rank decides which packed value is returned.
			return rnk1>rnk2?root:ra;
		}
		// The lower rank tree goes under the higher, which keeps trees shallow.
		if (rnk1 > rnk2) {
			connect(adr2, adr1);
			return root;
		}
		if (rnk1 < rnk2) {
			connect(adr1, adr2);
			return ra;
		}
		// same rank, returning lower address
		if (adr1 < adr2) {
			connect(adr2, adr1);
			return incrank(adr1, rnk1);
		} else {
			connect(adr1, adr2);
			return incrank(adr2, rnk2);
		}
	}

	/**
	 * Increment root of group.
	 * 
	 * @param root - address of root
	 * @param rnk ranking value
	 * @return new root from rank perspective
	 * @throws IOException
	 */
	private long incrank(long root, long rnk) throws IOException {
		rnk += RANKB;
		set(root, rnk);
		return root | rnk;
	}

	/**
	 * Set data element at address <code>child</code> to child and link it to <code>parent</code>.
	 * Therefore, child can not be root.
	 * 
	 * @param child
	 * @param parent
	 * @throws IOException
	 */
	private void connect(long child, long parent) throws IOException {
		set(child, CHILD | parent);
	}
}
