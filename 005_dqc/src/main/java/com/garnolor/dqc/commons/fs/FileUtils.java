/*
 * Path and file-transfer helpers over ISimpleFileSystem: readable byte sizes, path normalization
 * and joining, glob expansion, mirrored copy or move, class path publishing and purging by access
 * time. A glob is split into literal and predicate segments and resolved by collect into a sorted
 * map of matches. copyFiles turns that map into a Dir tree and walks it with copyIfNewer, handing
 * each file to a Copier that runs it inline or on a thread pool. The pool must be shut down and
 * then drained with waitFor, which rethrows a worker's IOException and only then deletes moved
 * source directories.
 */
package com.garnolor.dqc.commons.fs;

import com.garnolor.dqc.commons.io.ZipArchive;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FileUtils {

	/**
	 * Unit names indexed by how many 10-bit groups were shifted off; seven entries cover 70 bits,
	 * more than a positive long holds.
	 */
	private static final String[] SIZE_SUFFIXES = new String[] {"B", "kB", "MB", "GB", "TB", "PB", "EB"};
	/**
	 * Bits per unit step: each suffix is 2^10 = 1024 times the one before it.
	 */
	private static final int NO_FORMAT_PER_BINARY_POS = 10;
	/**
	 * Mask for the low ten bits, 1023, used to extract one unit's count from a byte total.
	 */
	private static final long TEN_ONES_BIN;

	static {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < NO_FORMAT_PER_BINARY_POS; i++) {
			b.append('1');
		}
		// Parses ten '1' characters in base 2, giving 1023.
		TEN_ONES_BIN = Integer.valueOf(b.toString(), 2).longValue();;
	}

	/**
	 * Splits the count into 10-bit groups, lowest first, and prints from the highest nonzero group
	 * down. With allUnits each group is listed, so 1536 gives "1 kB 512 B". Otherwise only the top
	 * group is printed, rounded up when the next group exceeds 511, followed by the exact count,
	 * so 1536 gives "2 kB (1536 B)". A negative count gives "unknown".
	 */
	public static String sizeToString(long bytes, boolean allUnits) {
		if (bytes < 0) {
			return "unknown";
		} else if (bytes == 0) {
			return "0 B";
		}

		long copyBytes = bytes;
		long[] kiloSizes = new long[SIZE_SUFFIXES.length];
		// One past the index of the highest nonzero group seen so far.
		int l = 0;
		// Ends as the index of the highest group in the unbroken run of zero groups at the low
		// end, so those units are not printed: 2048 leaves lastZero at 0 and prints no "0 B".
		int lastZero = -1;
		for (int i = 0; i < kiloSizes.length; i++) {
			long r = copyBytes & TEN_ONES_BIN;
			if (r == 0 && l == 0) {
				lastZero = i;
			}
			kiloSizes[i] = r;
			copyBytes = copyBytes >> NO_FORMAT_PER_BINARY_POS;
			if (r > 0) {
				l = i + 1;
			}
			// Stops once no higher bits remain, leaving unused kiloSizes entries at zero.
			if (copyBytes == 0) {
				break;
			}
		}

		FastStringBuffer b = new FastStringBuffer();
		// Runs from the top group down to just above the low zero run; zero groups between nonzero
		// ones are still printed, so 1048577 with allUnits gives "1 MB 0 kB 1 B".
		for (int i = l - 1; i > lastZero; i--) {
			long c;
			if (allUnits) {
				c = kiloSizes[i];
			} else {
				// Rounds up by half a unit, only when the lower group exceeds 511 and lies above
				// the low zero run.
				if (i > lastZero + 1 && kiloSizes[i - 1] > (TEN_ONES_BIN >> 1)) {
					c = kiloSizes[i] + 1L;
				} else {
					c = kiloSizes[i];
				}
			}
			b.append(c).append(' ').append(SIZE_SUFFIXES[i]);
			// Separates units with a space, except after the last one printed.
			if (i > lastZero + 1 && allUnits) {
				b.append(' ');
			}
			// In compact mode one unit is printed; the exact byte count follows only when that
			// unit is above bytes, so 500 gives just "500 B".
			if (!allUnits && l > 1) {
				b.append(" (").append(bytes).append(" B)");
				break;
			}
		}
		return b.toString();
	}

	public static String sizeToStringInParenthesis(long size, boolean allUnits) {
		return "(size: " + sizeToString(size, allUnits) + ")";
	}

	public static String normalizePath(String path) {
		return normalizePath(path, false);
	}

	/**
	 * Resolves "." and ".." and drops empty segments after splitFullPath has peeled off a scheme,
	 * host, drive or root prefix, which is kept. A ".." with no preceding name to cancel is kept,
	 * or dropped when noUp is set: "a/./b/../c" gives "a/c", and "../x" gives "../x", or "x" with
	 * noUp. If nothing remains, only the prefix is returned, so "/a/.." gives "/".
	 */
	public static String normalizePath(String path, boolean noUp) {
		Collection<String> parts = new ArrayList<>();
		String prefix = splitFullPath(path, parts);
		Deque<String> stk = new ArrayDeque<>();
		for (String p : parts) {
			if (p.isEmpty() || ".".equals(p)) {
				// skipped
			} else if ("..".equals(p)) {
				String last = stk.peekLast();
				if (last == null || last.isEmpty() || ".".equals(last) || "..".equals(last)) {
					if (!noUp) {
						stk.addLast(p);
					}
				} else {
					stk.pollLast();
				}
			} else {
				stk.addLast(p);
			}
		}

		if (stk.isEmpty()) {
			return prefix;
		}
		StringBuilder out = new StringBuilder();
		for (String p : stk) {
			out.append('/').append(p);
		}
		// substring(1) drops the separator added before the first kept segment.
		return prefix + out.substring(1);
	}

	private final static Pattern PATT1 = Pattern.compile("([a-z]{2,}://|\\\\\\\\[a-z]+)(.*)", Pattern.CASE_INSENSITIVE);
	/**
	 * A drive letter and colon, optionally after slashes; lowercased into the prefix.
	 */
	private final static Pattern PATT2 = Pattern.compile("(/*[a-z]:)(.*)", Pattern.CASE_INSENSITIVE);
	/**
	 * Any run of leading slashes collapses into a single "/" in the prefix.
	 */
	private final static Pattern PATT3 = Pattern.compile("(/+)(.*)", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns the prefix and adds the remaining segments to parts, applying PATT1, then backslash
	 * conversion, then PATT2 and PATT3, each consuming the front of the path. Example:
	 * "C:\dir\..\f.txt" yields prefix "c:/" and parts dir, .., f.txt. String.split drops trailing
	 * empty segments; when trimToNull gives null, the prefix is "" and no parts are added.
	 */
	private static String splitFullPath(String path, Collection<String> parts) {
		path = StringUtil.trimToNull(path);
		if (path == null) {
			return "";
		}
		String prefix = "";
		Matcher m = PATT1.matcher(path);
		if (m.matches()) {
			prefix = m.group(1);
			path = m.group(2);
		}
		path = path.replace('\\', '/');
		m = PATT2.matcher(path);
		if (m.matches()) {
			prefix = prefix + m.group(1).toLowerCase();
			path = m.group(2);
		}
		m = PATT3.matcher(path);
		if (m.matches()) {
			prefix = prefix + "/";
			path = m.group(2);
		}
		for (String part : path.split("/")) {
			parts.add(part);
		}
		return prefix;
	}

	/**
	 * Joins the segments with "/" without the prefix and without resolving "." or "..": "c:\a\b"
	 * gives "a/b". Returns null when trimToNull gives null.
	 */
	public static String getBarePath(String path) {
		path = StringUtil.trimToNull(path);
		if (path == null) {
			return null;
		}
		List<String> parts = new ArrayList<>();
		splitFullPath(path, parts);
		return parts.stream().collect(Collectors.joining("/"));
	}


	/**
	 * Joins the non-null parts with "/" and normalizes; the first part decides whether the result
	 * is absolute, so ("/a", "b/../c") gives "/a/c". At least one part must be non-null, because
	 * substring(1) on an empty builder throws.
	 */
	public static String joinPaths(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				sb.append('/').append(part);
			}
		}
		return normalizePath(sb.substring(1));
	}

	/**
	 * Calls mkdirs once per distinct parent: each path is normalized and the text before its last
	 * "/" goes into a set, so top-level names such as "x" or "/x" add nothing.
	 */
	public static void ensureParents(ISimpleFileSystem dstFs, Iterable<String> paths) throws IOException {
		Set<String> parents = new HashSet<>();
		for (String path : paths) {
			path = FileUtils.normalizePath(path);
			int p = path.lastIndexOf('/');
			if (p > 0) {
				parents.add(path.substring(0, p));
			}
		}
		for (String path : parents) {
			dstFs.mkdirs(path);
		}
	}

	/**
	 * Copies or moves with no result callback and up to 10 worker threads.
	 */
	public static void copyFiles(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, boolean lock, boolean move, boolean force, Consumer<String> logger, Iterable<String> paths) throws IOException {
		copyFiles(srcFs, dstFs, lock, move, force, null, logger, 10, paths);
	}

	/**
	 * Publishes class path entries to sfs, optionally holding a lock on its root for the whole
	 * run.
	 */
	public static void deployClassPath(ISimpleFileSystem sfs, Collection<URL> classPath, boolean lock, boolean force, BiConsumer<String, Boolean> outPaths, Consumer<String> logger) throws IOException {
		if (lock) {
			FileLockUtils.lockAction(sfs, "/", () -> deployClassPath1(sfs, classPath, force, outPaths, logger));
		} else {
			deployClassPath1(sfs, classPath, force, outPaths, logger);
		}
	}

	/**
	 * Existing jar files are copied without moving, up to 20 at a time, through the mirroring
	 * copier; each existing directory is zipped in memory into "classes-<hex>.jar" under its own
	 * path and always rewritten. outPaths receives each published path with whether it was
	 * written. Entries missing locally are skipped.
	 */
	private static void deployClassPath1(ISimpleFileSystem sfs, Collection<URL> classPath, boolean force, BiConsumer<String, Boolean> outPaths, Consumer<String> logger) throws IOException {

		if (outPaths == null) {
			outPaths = (x, y) -> {};
		}

		Collection<String> files = new ArrayList<>();
		for (URL url : classPath) {
			// A literal "+" is escaped first, since URLDecoder would otherwise turn it into a
			// space.
			String path = URLDecoder.decode(url.getPath().replace("+", "%2B"), "UTF-8");
			File file = new File(path);
			if (!file.exists()) {
				continue;
			}
			if (file.isDirectory()) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1 << 14);
				ZipArchive arc = new ZipArchive(baos);
				arc.addFolderContent(file, null, true);
				arc.close();
				// Masking with Integer.MAX_VALUE clears the sign bit, so the hex suffix stays
				// within 7fffffff.
				String classJar = joinPaths(path, ("classes-" + Integer.toHexString(file.hashCode() & Integer.MAX_VALUE) + ".jar"));
				logger.accept("sharing class folder: " + path + " as " + classJar);
				FileUtils.copy(new ByteArrayInputStream(baos.toByteArray()), sfs.write(classJar), true);
				outPaths.accept(classJar, true);
			} else {
				files.add(path);
			}
		}

		// Uses the overload without locking; deployClassPath already holds the lock when one was
		// requested.
		copyFiles(new LocalFileSystem(), new StatFileSystem(sfs), false, force, outPaths, p -> logger.accept("sharing jar: " + p), 20, files);

	}

	/**
	 * When locking, both file systems are wrapped in StatFileSystem and the whole copy runs inside
	 * lockAction on the destination root.
	 */
	private static void copyFiles(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, boolean lock, boolean move, boolean force, BiConsumer<String, Boolean> outPaths, Consumer<String> logger, int parallel, Iterable<String> paths) throws IOException {
		if (lock) {
			FileLockUtils.lockAction(dstFs, "/", () -> copyFiles(new StatFileSystem(srcFs), new StatFileSystem(dstFs), move, force, outPaths, logger, parallel, paths));
		} else {
			copyFiles(srcFs, dstFs, move, force, outPaths, logger, parallel, paths);
		}
	}

	/**
	 * Expands every pattern into one sorted map, builds the Dir tree and walks it. The pool is
	 * shut down in finally so its threads end even if the walk throws; waitFor then blocks until
	 * queued copies finish, rethrows a recorded IOException and does deferred directory deletions.
	 */
	private static void copyFiles(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, boolean move, boolean force, BiConsumer<String, Boolean> outPaths, Consumer<String> logger, int parallel, Iterable<String> paths) throws IOException {
		Map<String, SimpleFileStatus> globbed = new TreeMap<>();
		for (String path : paths) {
			glob(srcFs, path, globbed);
		}
		Dir tree = createTree(globbed);
		Copier copier = new Copier(parallel, srcFs, dstFs, move, force, outPaths, logger);
		try {
			copyFiles(srcFs, dstFs, tree, "", copier);
		} finally {
			if (copier.es != null) {
				copier.es.shutdown();
			}
		}
		copier.waitFor();
	}

	/**
	 * Runs copies inline when parallel is at most 1, otherwise on a fixed pool, keeping the last
	 * IOException from any copy in ex to rethrow on the next submission or in waitFor.
	 */
	private static class Copier {

		private final static Consumer<String> TRASH = x -> 	{};
		private final static BiConsumer<String, Boolean> TRASH2 = (x, y) -> 	{};

		private final ExecutorService es;

		private final ISimpleFileSystem srcFs;
		private final ISimpleFileSystem dstFs;
		private final boolean move;
		private final boolean force;
		/**
		 * Source directories to remove after a pooled move; filled only by the walking thread,
		 * children before parents, so deleting in list order clears inner directories first.
		 */
		private final Collection<String> dirToDel = new ArrayList<>();
		private final BiConsumer<String, Boolean> outPaths;
		private final Consumer<String> logger;
		/**
		 * One timestamp for the whole run, set as the access time of every file it touches.
		 */
		private final long now = System.currentTimeMillis();

		/**
		 * Volatile so the walking thread sees failures recorded by pool threads.
		 */
		private volatile IOException ex = null;

		protected Copier(int parallel, ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, boolean move, boolean force, BiConsumer<String, Boolean> outPaths, Consumer<String> logger) {
			if (parallel > 1) {
				es = Executors.newFixedThreadPool(parallel);
			} else {
				es = null;
			}
			this.srcFs = srcFs;
			this.dstFs = dstFs;
			this.move = move;
			this.force = force;
			this.outPaths = outPaths == null ? TRASH2 : outPaths;
			this.logger = logger == null ? TRASH : logger;
		}

		/**
		 * Inline, the copy runs now and its failure is thrown at once. Pooled, an already recorded
		 * failure stops further submissions, while failures of tasks still running surface in
		 * waitFor.
		 */
		protected void addCopyTask(SimpleFileStatus srcSt, SimpleFileStatus dstSt, String path) throws IOException {
			if (es == null) {
				doCopy(srcSt, dstSt, path);
				if (ex != null) {
					throw ex;
				}
			} else {
				if (ex != null) {
					throw ex;
				}
				es.execute(() -> { doCopy(srcSt, dstSt, path); });
			}
		}

		/**
		 * Inline, the directory's files were already moved when this runs, so it is deleted at
		 * once; pooled, queued copies may still read from it, so deletion waits for waitFor.
		 */
		protected void addDirPath(String path) throws IOException {
			if (move) {
				if (es == null) {
					srcFs.delete(path);
				} else {
					dirToDel.add(path);
				}
			}
		}

		protected void waitFor() throws IOException {
			if (es != null) {
				// A recorded failure is thrown before waiting; queued copies keep running on their
				// own.
				es.shutdown();
				if (ex != null) {
					throw ex;
				}
				try {
					// Waits in 8 second slices until every queued task has ended.
					while (!es.awaitTermination(8000L, TimeUnit.MILLISECONDS)) {
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new InterruptedIOException("interrupted while waiting for copies");
				}
				if (ex != null) {
					throw ex;
				}
				for (String path : dirToDel) {
					srcFs.delete(path);
				}
			}
		}

		/**
		 * Unless force is set, a destination file at most 1000 ms older than the source counts as
		 * current: source 10000 and destination 9500 give 10500 >= 10000, so only the access time
		 * is set. Otherwise the content is copied and the source modification time applied. When
		 * moving, the source is deleted in both cases.
		 */
		private void doCopy(SimpleFileStatus srcSt, SimpleFileStatus dstSt, String path) {
			Boolean updParm;
			try {
				long mt = srcSt.getModified();
				if (!force && dstSt != null && dstSt.isFile() && dstSt.getModified() + 1000L >= mt) {
					updParm = false;
					// target is up to date, only its access time is refreshed
					dstFs.setTimes(path, -1, now);
				} else {
					updParm = true;
					logger.accept(path + " " + sizeToStringInParenthesis(srcSt.getSize(), false));
					FileUtils.copy(srcFs.read(path), dstFs.write(path), true);
					dstFs.setTimes(path, mt, now);
				}
				// outPaths can be called from several pool threads, so calls are serialized on it.
				synchronized (outPaths) {
					outPaths.accept(path, updParm);
				}
				if (move) {
					srcFs.delete(path);
				}
			} catch (IOException e) {
				this.ex = e;
			}
		}

	}

	/**
	 * Walks the Dir tree in name order. A node with a stat was matched itself and is mirrored
	 * whole by copyIfNewer, even if it also has matched descendants; a node without one only leads
	 * to matches. The destination listing is read once per directory and only when a matched child
	 * needs it; an absent name gives a null status, which forces a copy.
	 */
	private static void copyFiles(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, Dir node, String path, Copier copier) throws IOException {
		Map<String, SimpleFileStatus> current = null;

		for (Map.Entry<String, Dir> me : node.cont.entrySet()) {
			String name = me.getKey();
			Dir sub = me.getValue();
			String path2 = concat(path, name);
			if (sub.stat != null) {
				if (current == null) {
					current = getStatusMap(dstFs, path);
				}
				copyIfNewer(srcFs, dstFs, sub.stat, current.get(name), path2, copier);
			} else {
				copyFiles(srcFs, dstFs, sub, path2, copier);
			}
		}
	}

	/**
	 * Makes path in dstFs mirror srcFs, deleting a destination of the other kind first. For a
	 * directory, each source child is removed from the destination listing and handled
	 * recursively; names left over have no source counterpart and are deleted. Files go to the
	 * copier, and the directory is registered after its children for removal when moving.
	 */
	private static void copyIfNewer(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, SimpleFileStatus srcSt, SimpleFileStatus dstSt, String path, Copier copier) throws IOException {
		if (srcSt.isDirectory()) {
			if (dstSt != null && !dstSt.isDirectory()) {
				dstFs.delete(path);
				dstSt = null;
			}
			if (dstSt == null) {
				dstFs.mkdirs(path);
			}
			Map<String, SimpleFileStatus> current = getStatusMap(dstFs, path);

			for (SimpleFileStatus srcSt2 : srcFs.getFileStatusList(path)) {
				String name = srcSt2.getName();
				SimpleFileStatus dstSt2 = current.remove(name);
				copyIfNewer(srcFs, dstFs, srcSt2, dstSt2, concat(path, name), copier);
			}
			for (Map.Entry<String, SimpleFileStatus> me : current.entrySet()) {
				String name = me.getKey();
				dstFs.delete(concat(path, name));
			}
			copier.addDirPath(path);
		} else {
			if (dstSt != null && dstSt.isDirectory()) {
				dstFs.delete(path);
				dstSt = null;
			}
			copier.addCopyTask(srcSt, dstSt, path);
		}
	}

	/**
	 * Copies or moves src to dst inside one file system, logging each file; a missing source is
	 * only logged.
	 */
	public static void copyOrMoveFiles(ISimpleFileSystem fs, String src, String dst, boolean move, Consumer<String> logger) throws IOException {
		SimpleFileStatus sfs = fs.getFileStatus(src);
		if (sfs.isExists()) {
			copyOrMoveFiles(fs, sfs, src, dst, move, logger);
		} else {
			logger.accept(dst + " (not present)");
		}
	}

	/**
	 * Returns false and stops at the first failure. Directories are walked child by child,
	 * appending "/name" to both paths; files are moved with fs.move or streamed with copy, any
	 * exception from a copy being logged and turned into false.
	 */
	private static boolean copyOrMoveFiles(ISimpleFileSystem fs, SimpleFileStatus sfs, String src, String dst, boolean move, Consumer<String> logger) throws IOException {
		SimpleFileStatus dfs = fs.getFileStatus(dst);
		// True when an existing destination is of the other kind: source directory over a file, or
		// source file over a directory.
		if (dfs.isExists() && sfs.isDirectory() == dfs.isFile() && !fs.delete(dst)) {
			logger.accept(dst + " unable to delete target");
			return false;
		}
		if (sfs.isDirectory()) {
			for (SimpleFileStatus st : fs.getFileStatusList(src)) {
				String addPath = "/" + st.getName();
				if (!copyOrMoveFiles(fs, st, src + addPath, dst + addPath, move, logger)) {
					return false;
				}
			}
		} else if (move) {
			boolean out = fs.move(src, dst);
			logger.accept(dst + " " + sizeToStringInParenthesis(sfs.getSize(), false) + (out ? "" : " move failed"));
			return out;
		} else {
			try {
				copy(fs.read(src), fs.write(dst), true);
				logger.accept(dst + " " + sizeToStringInParenthesis(sfs.getSize(), false));
			} catch (Exception e) {
				logger.accept(dst + " " + sizeToStringInParenthesis(sfs.getSize(), false) + " copy failed: " + e.getMessage());
				return false;
			}
		}
		return true;
	}

	/**
	 * Deletes, from the root down, each file last accessed before since and each directory left
	 * with no children.
	 */
	public static void purgeNotAccessed(ISimpleFileSystem fs, long since) {
		purgeNotAccessed(new StatFileSystem(fs), "/", null, since);
	}

	/**
	 * Returns whether path is gone afterwards; a missing path counts as gone. A directory is
	 * deleted only when all its children were, and the non-short-circuit &= still visits every
	 * child after one is kept. An IOException keeps the entry and returns false, so its ancestors
	 * stay too.
	 */
	private static boolean purgeNotAccessed(ISimpleFileSystem fs, String path, SimpleFileStatus st, long since) {
		try {
			if (st == null) {
				st = fs.getFileStatus(path);
				if (!st.isExists()) {
					return true;
				}
			}
			boolean delete;
			if (st.isFile()) {
				delete = st.getAccessed() < since;
			} else {
				delete = true;
				for (SimpleFileStatus sub : fs.getFileStatusList(path)) {
					String subpath = concat(path, sub.getName());
					delete &= purgeNotAccessed(fs, subpath, sub, since);
				}
			}
			if (delete) {
				delete = fs.delete(path);
			}
			return delete;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Streams through a 256 KiB buffer until end of input, then closes the input; the output is
	 * closed only when closeOutput is set.
	 */
	public static void copy(InputStream is, OutputStream os, boolean closeOutput) throws IOException {
		byte[] buf = new byte[1 << 18];
		int r;
		while ((r = is.read(buf)) >= 0) {
			os.write(buf, 0, r);
		}
		is.close();
		if (closeOutput) {
			os.close();
		}
	}

	/**
	 * Null, empty or "*" accept any string, including ones with "/"; any other pattern uses the
	 * default file system's "glob:" syntax and must match the whole string as a path.
	 */
	public static Predicate<String> getGlobMatcher(String glob) {
		if (glob == null || glob.isEmpty() || "*".equals(glob)) {
			return path -> true;
		}
		FileSystem nfs = FileSystems.getDefault();
		final PathMatcher pm = nfs.getPathMatcher("glob:" + glob);
		return path -> pm.matches(nfs.getPath(path));
	}

	/**
	 * Union of all patterns keyed by path in sorted order; a path matched twice appears once.
	 */
	public static Map<String, SimpleFileStatus> glob(ISimpleFileSystem fs, String... paths) throws IOException {
		Map<String, SimpleFileStatus> out = new TreeMap<>();
		for (String path : paths) {
			glob(fs, path, out);
		}
		return out;
	}

	public static Map<String, SimpleFileStatus> glob(ISimpleFileSystem fs, Iterable<String> paths) throws IOException {
		Map<String, SimpleFileStatus> out = new TreeMap<>();
		for (String path : paths) {
			glob(fs, path, out);
		}
		return out;
	}

	// Glob functions

	public static void glob(ISimpleFileSystem fs, String path, Map<String, SimpleFileStatus> out) throws IOException {
		// Splits the pattern into segments, turns those with glob characters into predicates, and
		// resolves them against fs, adding each match with its status to out.
		collect(fs, toPredicates(splitPath(path)), 0, "", null, out);
	}

	private static Map<String, SimpleFileStatus> getStatusMap(ISimpleFileSystem fs, String path) throws IOException {
		Map<String, SimpleFileStatus> out = new HashMap<>();
		for (SimpleFileStatus st : fs.getFileStatusList(path)) {
			out.put(st.getName(), st);
		}
		return out;
	}

	private static void collect(ISimpleFileSystem fs, Object[] parts, int level, String path, SimpleFileStatus stat, Map<String, SimpleFileStatus> out) throws IOException {
		if (level >= parts.length) {
			out.put(path, stat);
			return;
		}

		Object part = parts[level];
		level++;
		if (part instanceof String) {
			path = concat(path, (String) part);
			SimpleFileStatus st = fs.getFileStatus(path);
			if (st.isExists()) {
				collect(fs, parts, level, path, st, out);
			}
		} else {
			@SuppressWarnings("unchecked")
			Predicate<String> glob = (Predicate<String>) part;
			for (SimpleFileStatus st : fs.getFileStatusList(path.isEmpty() ? "." : path)) {
				String name = st.getName();
				if (glob.test(name)) {
					collect(fs, parts, level, concat(path, name), st, out);
				}
			}
		}
	}

	/**
	 * Avoids a doubled separator after a root such as "/" or "c:/", and returns p2 alone at the
	 * start of a path.
	 */
	private static String concat(String p1, String p2) {
		if (p1 == null || p1.isEmpty()) {
			return p2;
		}
		if (p1.endsWith("/")) {
			return p1 + p2;
		}
		return p1 + "/" + p2;
	}

	/**
	 * A segment holding any of these characters is treated as a glob; others resolve literally.
	 */
	private final static char[] globMetaChars = "\\*?[{".toCharArray();

	private static boolean isGlobPattern(String part) {
		for (char c : globMetaChars) {
			if (part.indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tree node built from glob matches; stat is set only on matched nodes, while nodes on the way
	 * to them keep null.
	 */
	private static class Dir {

		/**
		 * Sorted, so traversal visits children in name order.
		 */
		private final Map<String, Dir> cont = new TreeMap<>();
		public SimpleFileStatus stat = null;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			toStr(sb, "");
			return sb.toString();
		}

		/**
		 * One child per line, indented two spaces per level, with ":" after nodes that have
		 * children.
		 */
		private void toStr(StringBuilder sb, String ind) {
			String ind2 = ind + "  ";
			for (Map.Entry<String, Dir> me : cont.entrySet()) {
				Dir sub = me.getValue();
				sb.append(ind).append(me.getKey()).append(' ').append(sub.stat);
				if (sub.cont.isEmpty()) {
					sb.append("\n");
				} else {
					sb.append(":\n");
					sub.toStr(sb, ind2);
				}
			}
		}

	}

	/**
	 * Splits each matched path with splitPath and walks or creates one node per segment, setting
	 * stat on the last, so "/a/b.txt" becomes "/", "a", "b.txt". The segments match those collect
	 * produced, so the walk in copyFiles rebuilds the same paths with concat.
	 */
	private static Dir createTree(Map<String, SimpleFileStatus> map) {
		Dir root = new Dir();
		for (Map.Entry<String, SimpleFileStatus> me : map.entrySet()) {
			String[] parts = splitPath(me.getKey());
			Dir node = root;
			for (int i = 0; i < parts.length; i++) {
				String part = parts[i];
				Dir sub = node.cont.get(part);
				if (sub == null) {
					node.cont.put(part, sub = new Dir());
				}
				node = sub;
			}
			node.stat = me.getValue();
		}
		return root;
	}

	private static String[] splitPath(String path) {
		int len = path.length();
		String wd = null;
		if (len >= 2 && path.charAt(1) == ':') {
			char c = Character.toLowerCase(path.charAt(0));
			if ('a' <= c & c <= 'z') {
				// Windows drive
				wd = path.substring(0, 2).toLowerCase();
				path = path.substring(2);
			}
		}

		// The limit -1 keeps the leading empty segment that marks an absolute path.
		String[] out = normalizePath(path).split("/", -1);
		boolean abs = out[0].isEmpty();
		if (wd != null) {
			if (!abs) {
				String[] out2 = new String[out.length + 1];
				System.arraycopy(out, 0, out2, 1, out.length);
				out = out2;
				out[0] = wd;
			} else {
				out[0] = wd + "/";
			}
		} else if (abs) {
			out[0] = "/";
		}
		return out;
	}

	/**
	 * Segments with a glob character become matchers and the rest stay strings; collect tells them
	 * apart by type.
	 */
	private static Object[] toPredicates(String[] parts) {
		Object[] out = new Object[parts.length];
		for (int i = 0; i < out.length; i++) {
			String part = parts[i];
			out[i] = isGlobPattern(part) ? FileUtils.getGlobMatcher(part) : part;
		}
		return out;
	}

}
