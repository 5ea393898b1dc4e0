package com.garnolor.dqc.commons.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Hopcroft-Karp algorithm for finding max matching of bipartite graph.
 *
 * 
 * @param <N>
 *            vertex type
 */
public class HopcroftKarp<N> {
	/**
	 * Index 0 is the NIL vertex, so real X vertices start at 1 and a zero in pairs means
	 * unmatched.
	 */
	private static final int NIL = 0;
	private static final int INF = Integer.MAX_VALUE;

	/**
	 * Vertex maps are separate, so the same object may appear on both sides as two different
	 * vertices.
	 */
	private final Map<Object, Integer> vertX;
	private final Map<Object, Integer> vertY;
	private final List<N> ivertX = new ArrayList<>();
	private final List<N> ivertY = new ArrayList<>();
	private final Collection<int[]> edges = new ArrayList<>();
	private final boolean ident;

	public HopcroftKarp() {
		this(false);
	}

	public HopcroftKarp(boolean ident) {
		vertX = ident ? new IdentityHashMap<>() : new HashMap<>();
		vertY = ident ? new IdentityHashMap<>() : new HashMap<>();
		this.ident = ident;
	}

	public void addEdge(N x, N y) {
		int idxX = putGetIndex(vertX, ivertX, x);
		int idxY = putGetIndex(vertY, ivertY, y);
		edges.add(new int[] { idxX, idxY });
	}

	private int putGetIndex(Map<Object, Integer> map, List<N> list, N key) {
		Integer val = map.get(key);
		if (val == null) {
			// Indexes are dense and assigned in first-seen order, matching positions in the
			// parallel list.
			val = map.size();
			map.put(key, val);
			list.add(key);
		}
		return val;
	}

	public Map<N, N> match() {
		// X vertices are numbered from 1, Y vertices from cx
		// and transform to graph
		int cx = vertX.size() + 1;
		int nvert = cx + vertY.size();
		@SuppressWarnings("unchecked")
		Collection<Integer>[] adjs = new Collection[nvert];
		for (int i = 0; i < adjs.length; i++)
			adjs[i] = new ArrayList<>();
		for (int[] e : edges) {
			adjs[e[0] + 1].add(cx + e[1]);
			adjs[cx + e[1]].add(e[0] + 1);
		}

		// create lists
		int[] pairs = new int[nvert];
		int[] dists = new int[nvert];
		// Each BFS layers the graph from free X vertices; DFS then augments along shortest paths
		// only, repeating until no augmenting path reaches NIL.
		while (bfs(adjs, pairs, dists, cx))
			for (int v = 1; v < cx; v++)
				if (pairs[v] == NIL)
					dfs(adjs, pairs, dists, v);

		// collect the matched pairs
		Map<N, N> out = ident ? new IdentityHashMap<>(cx) : new HashMap<>(cx);
		for (int i = 1; i < cx; i++)
			if (pairs[i] != 0) // if matched
				out.put(ivertX.get(i - 1), ivertY.get(pairs[i] - cx)); // "i-1" and "pairs[i]-cx" are vertex numbers
		return out;
	}

	private static boolean bfs(Collection<Integer>[] adjs, int[] pairs, int[] dists, int cx) {
		Queue<Integer> queue = new ArrayDeque<>(cx);
		for (int v = 1; v < cx; v++) {
			if (pairs[v] == NIL) { // starting points are those that are not matched
				dists[v] = 0;
				queue.add(v);
			} else {
				dists[v] = INF; // matched vertices are not reached yet
			}
		}
		// dists[NIL] becomes the length of the shortest augmenting path found, which stops deeper
		// layers from being expanded.
		dists[NIL] = INF;
		// 0 is nil

		while (!queue.isEmpty()) {
			int v = queue.poll(); // pop first
			if (dists[v] < dists[NIL]) { // if not nil-dist, else continue
				for (int u : adjs[v])
					if (dists[pairs[u]] == INF) { // not a pair or visited
						dists[pairs[u]] = dists[v] + 1;
						queue.add(pairs[u]);
					}
			}
		}
		return dists[NIL] != INF;
	}

	private static boolean dfs(Collection<Integer>[] adjs, int[] pairs, int[] dists, int v) {
		if (v == NIL)
			return true;
		for (int u : adjs[v])
			// unmatched neighbours lead to NIL
			if (dists[pairs[u]] == dists[v] + 1 && dfs(adjs, pairs, dists, pairs[u])) {
				pairs[u] = v; // important - two-way!
				pairs[v] = u;
				return true;
			}
		// A dead end is marked unreachable so this phase does not search it again.
		dists[v] = INF; // visited
		return false;
	}
}
