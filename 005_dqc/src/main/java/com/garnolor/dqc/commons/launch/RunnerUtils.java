package com.garnolor.dqc.commons.launch;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.commons.util.reflect.BeanUtil;
import com.garnolor.dqc.commons.util.reflect.TypeUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility for job preparation.
 * Property keys:
 * <pre>
 *   cp.*          classpath
 *   lcp.*         classpath
 *   ...
 *   cpdelim       classpath items delimiter
 * </pre>
 */
public class RunnerUtils {

	// Job files (all located in the job directory)
	private static final String KILL_FILE = "kill";
	private static final String INFO_FILE = "runinfo";
	private static final String PID_FILE = "pid";

	// Job properties
	/** Key: probability for FS cleanup */
	public static final String CLEAN_PROBABILITY = "fsclean.probability";
	/** Key: time retention for FS cleanup */
	public static final String CLEAN_RETENTION = "fsclean.retention";

	/**
	 * Save properties to a file.
	 *
	 * @param props properties
	 * @param file destination file
	 */
	public static File saveProperties(Properties props, File file) throws IOException {
		// If store throws, the stream is not closed.
		OutputStream os = new FileOutputStream(file);
		props.store(os, null);
		os.close();
		return file;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Property helpers
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Najit vsechny klice, ktere se rovnaji klici nebo zacinaji <i>key.</i>. Typicky se pouzije pro multiple property.
	 * @param props properties
	 * @param key key
	 * @return kolekce, prazdna, pokud zadny klic neodpovida
	 */
	public static Collection<String> getKeysOfPrefix(Properties props, String key) {
		String prefix = key + ".";
		Collection<String> out = new ArrayList<>();
		for (String k : props.stringPropertyNames()) {
			// The exact key and "key.*" both match, but "keyX" does not.
			if (!k.equals(key) && !k.startsWith(prefix)) {
				continue;
			}
			out.add(k);
		}
		return out;
	}

	/**
	 * Get properties by prefix <i>prefix.</i>.
	 * @param props properties
	 * @param prefix prefix
	 * @param trim trim <i>prefix.</i> from keys
	 * @return mapa klic/hodnota
	 */
	public static Map<String, String> getPropsByPrefix(Properties props, String prefix, boolean trim) {
		prefix = prefix + ".";
		Map<String, String> out = new TreeMap<>();
		int plen = prefix.length();
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				// A TreeMap keeps keys sorted; with trim set, "p.a" becomes "a".
				out.put(trim ? key.substring(plen) : key, props.getProperty(key));
			}
		}
		return out;
	}

	/**
	 * Ziskat property - systemova property (-D parametr) ma prednost pred job properties.
	 * @param props job properties (located in a job file)
	 * @param key property key
	 * @param def default value
	 * @return value, or the default value if not set
	 */
	public static String getProperty(Properties props, String key, String def) {
		// A -D system property overrides the file value, even when it is empty.
		String val = System.getProperty(key);
		if (val == null) {
			val = props.getProperty(key, def);
		}
		return val;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Filesystem classpath
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Nacist classpath, ktery je ulozeny v properties pod zadanym klicem.
	 * @param props properties
	 * @param key klic (i prefix klicu) s polozkami classpath
	 */
	public static Collection<String> loadClassPath(PropertiesFile props, String key) throws IOException {
		return loadClassPath(props, key, getProperty(props, "cpdelim", File.pathSeparator));
	}

	/**
	 * Nacist classpath, ktery je ulozeny v properties pod zadanym klicem.
	 * @param props properties
	 * @param key klic (i prefix klicu) s polozkami classpath
	 * @param delim delimiter
	 */
	public static Collection<String> loadClassPath(PropertiesFile props, String key, String delim) throws IOException {
		Collection<String> out = new LinkedHashSet<>();
		// Keys are sorted, so "cp.10" comes before "cp.2"; the LinkedHashSet keeps the first
		// occurrence and drops duplicate paths.
		for (String k : new TreeSet<>(getKeysOfPrefix(props, key))) {
			PropertiesFile.PropVal pv = props.getLocProperty(k);
			addToClassPath(out, pv.value, delim, pv.location);
		}
		return out;
	}

	/**
	 * Rozdeli radek na polozky a prida je do classpath (vcetne rozvinuti wildcardu).
	 * @param cp vystupni kolekce
	 * @param line radek z property souboru
	 * @param delim classpath items delimiter
	 * @param relativeTo where relative paths should be resolved, can be {@code null}
	 */
	public static void addToClassPath(Collection<String> cp, String line, String delim, File relativeTo) throws IOException {
		// The delimiter is passed to String.split as a regex, so delimiters with special regex
		// characters must be escaped.
		for (String spec : line.split(delim)) {
			spec = spec.trim();
			if (!spec.isEmpty()) {
				addFileToClassPath(cp, spec, relativeTo);
			}
		}
	}

	/**
	 * Rozpoznava specifikace - nepovinne vyluky na konci specifikace za znakem !. Specifikace zacinajici
	 * znakem ! se preklada do polozek '!pattern', ktere se uplatni v dalsim zpracovani.
	 * Vyluky za specifikaci aplikuje jenom na vysledky vyhledavani podle wildcardu.
	 * @param cp vystupni collection
	 * @param fileSpec file specification (filename or pattern with trailing exlude patterns)
	 * @param relativeTo where relative paths should be resolved, can be {@code null}
	 */
	private static void addFileToClassPath(Collection<String> cp, String fileSpec, File relativeTo) throws IOException {
		int p = fileSpec.indexOf('!');
		// A leading '!' adds only exclusion markers, e.g. "!a*!b*" adds "!a*" and "!b*";
		// makeClassPath later applies them to the paths that follow.
		if (p == 0) {
			for (String exclude : fileSpec.substring(1).split("!")) {
				cp.add('!' + exclude);
			}
			return;
		}
		Collection<PathMatcher> excludes = new ArrayList<>();
		File file;
		if (p > 0) {
			String exclSpec = fileSpec.substring(p + 1);
			fileSpec = fileSpec.substring(0, p);
			file = new File(fileSpec);
			FileSystem fs = FileSystems.getDefault();
			for (String exclude : exclSpec.split("!")) {
				excludes.add(fs.getPathMatcher("glob:" + exclude));
			}
		}
		else {
			file = new File(fileSpec);
		}
		// A relative spec is resolved against relativeTo. A leading slash counts as absolute, even
		// on Windows.
		if (relativeTo != null && !file.isAbsolute() && !file.getPath().replace('\\', '/').startsWith("/")) {
			// This uses fileSpec with the exclusions already removed, so the exclusion text never
			// becomes part of the path.
			file = new File(relativeTo, fileSpec);
		}
		if (file.exists()) {
			// An existing path is added as-is; the trailing exclusions apply only to wildcard
			// matches.
			cp.add(file.getAbsolutePath());
			return;
		}
		File parent = file.getParentFile();
		// A missing file whose parent directory also does not exist is skipped silently.
		if (parent == null || !parent.isDirectory()) {
			return;
		}
		String name = file.getName();
		// A bare "*" means all JARs; other names are used as glob patterns.
		if ("*".equals(name)) {
			name = "*.jar";
		}
		try (	DirectoryStream<Path> stream = Files.newDirectoryStream(parent.toPath(), name); ) {
			for (Path path : stream) {
				boolean add = true;
				for (PathMatcher exclude : excludes) {
					// Exclusions are matched against the file name only, not the full path.
					if (exclude.matches(path.getFileName())) {
						add = false;
						break;
					}
				}
				if (add) {
					cp.add(path.toString());
				}
			}
		}
	}

	/**
	 * Vytvorit classpath prevedenim na URL.
	 * Zacina-li string vykricnikem, je to glob vyluky pro nasledujici polozky.
	 */
	public static Collection<URL> makeClassPath(Collection<String> paths) throws MalformedURLException {
		Collection<URL> out = new ArrayList<>(paths.size());
		Collection<PathMatcher> excludes = new ArrayList<>();
		FileSystem fs = FileSystems.getDefault();
		for (String path : paths) {
			if (path.startsWith("!")) {
				// An exclusion affects only the entries that come after it in the collection.
				excludes.add(fs.getPathMatcher("glob:" + path.substring(1)));
				continue;
			}
			Path fspath = fs.getPath(path);
			Path fsname = fspath.getFileName();
			boolean add = true;
			for (PathMatcher exclude : excludes) {
				if (exclude.matches(fsname)) {
					add = false;
					break;
				}
			}
			if (add) {
				out.add(fspath.toUri().toURL());
			}
		}
		return out;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Arguments
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Pobrat prvni argumenty.
	 * @param args arguments
	 * @param num vynechat pocet prvnich prvku
	 * @return novy array zbylych prvku
	 */
	public static String[] popArgs(String[] args, int num) {
		// Asking for too many elements gives an empty array rather than an error.
		if (num >= args.length) {
			return new String[0];
		}
		String[] out = new String[args.length - num];
		System.arraycopy(args, num, out, 0, out.length);
		return out;
	}

	/**
	 * Prida na zacatek array prvky a vrati novy array.
	 * @param args arguments
	 * @param push prvky pro push
	 */
	public static String[] pushArgs(String[] args, String... push) {
		String[] out = new String[args.length + push.length];
		System.arraycopy(push, 0, out, 0, push.length);
		System.arraycopy(args, 0, out, push.length, args.length);
		return out;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Generic properies
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Convert string-collection to a comma separated string - see str2col inverse method.
	 * @param col string collection
	 * @return string
	 */
	public static String col2str(Collection<String> col) {
		if (col == null) {
			return "";
		}
		return StringUtil.join(col.toArray(new String[col.size()]), ',');
	}

	/**
	 * Convert a comma separated string to string-collection - see col2str inverse method.
	 * @param val value
	 * @return string collection
	 */
	public static Collection<String> str2col(String val) {
		if (val == null || val.isEmpty()) {
			return Collections.emptyList();
		}
		// StringUtil.split does the splitting, and Arrays.asList returns a fixed-size list.
		return Arrays.asList(StringUtil.split(val, ','));
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Job control
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Create a kill-request.
	 *
	 * @param jobDir job directory
	 */
	public static void setKillRequest(String jobDir) throws IOException {
		new FileOutputStream(new File(jobDir, KILL_FILE)).close();
	}

	/**
	 * Clear the kill-request if exists.
	 */
	public static void clearKillRequest() {
		// Unlike setKillRequest, this resolves against the current directory.
		new File(KILL_FILE).delete();
	}

	/**
	 * Check if a kill request was requested.
	 */
	public static boolean isKillRequested() {
		return new File(KILL_FILE).isFile();
	}

	/**
	 * Save PID to the current directory.
	 */
	public static void savePid() {
		final String name = ManagementFactory.getRuntimeMXBean().getName();
		if (name != null) {
			int p = name.indexOf('@');
			// The name is expected to be "pid@host"; without a prefix before '@' nothing is
			// written. Write errors are ignored.
			if (p > 0) {
				try {
					OutputStream os = new FileOutputStream(PID_FILE);
					os.write(name.substring(0, p).getBytes());
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Load PID from a job directory. */
	public static int loadPid(String jobDir) {
		File file = new File(jobDir, PID_FILE);
		if (file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				int out = 0;
				int b;
				// The file is parsed as ASCII decimal digits, e.g. "123" gives 123. Other
				// characters are not rejected and produce wrong values; read errors return 0.
				while ((b = in.read()) >= 0) {
					out *= 10;
					out += b - '0';
				}
				in.close();
				return out;
			} catch (IOException e) {
			}
		}
		return 0;
	}

	/**
	 * Save running information in the current directory.
	 *
	 * @param bean bean to save (string or another Java Bean)
	 */
	public static void saveInfo(Object bean) {
		try {
			OutputStream os = new FileOutputStream(INFO_FILE);
			if (bean instanceof String) {
				// A String is written with the platform default charset, and loadInfo then parses
				// it as XML.
				os.write(((String)bean).getBytes());
			}
			else {
				Document doc = XmlDomUtil.createNewDocument();
				Element root = doc.createElement(TypeUtils.getSimpleClassName(bean.getClass()));
				BeanUtil.serialize(root, bean);
				XmlPrinter.write(root, "UTF-8", os, true);
			}
			os.close();
		} catch (Exception e) {
			// Any failure is wrapped unchecked; the stream may stay open if writing fails.
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T loadInfo(String jobDir) {
		File file = new File(jobDir, INFO_FILE);
		if (!file.isFile()) {
			// A missing file returns null, not an exception.
			return null;
		}
		try (	InputStream is = new FileInputStream(file); ) {
			Element root = XmlDomUtil.createRootElementFromStream(is);
			return (T)BeanUtil.deserialize(root);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Download / purge results
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Download results and remove files and directories after the download.
	 *
	 * @param srcFs source filesystem (job results)
	 * @param dstFs destination filesystem (client)
	 * @param paths directories/files to download (subject to deletion after success download)
	 * @param logger log consumer
	 */
	public static void downloadResults
	(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, Iterable<String> paths, Consumer<String> logger)
			throws IOException {
		for (String path : paths) {
			SimpleFileStatus sst = srcFs.getFileStatus(path);
			if (!sst.isExists()) {
				continue;
			}
			SimpleFileStatus dst = dstFs.getFileStatus(path);
			// A destination of the other kind (file versus directory) is deleted before copying.
			if (dst.isExists() && dst.isDirectory() != sst.isDirectory()) {
				dstFs.delete(path);
			}
			copyResult(srcFs, dstFs, path, sst, path, logger);
			// The source is deleted only after copyResult returns normally.
			srcFs.delete(path);
		}
	}

	/**
	 * Copy results.
	 * @param srcFs source filesystem (device)
	 * @param dstFs destination filesystem (device)
	 * @param src source
	 * @param srcSt source status
	 * @param dst destination
	 * @param logger download logger for logging
	 */
	public static void copyResult
	(ISimpleFileSystem srcFs, ISimpleFileSystem dstFs, String src, SimpleFileStatus srcSt, String dst, Consumer<String> logger)
			throws IOException {
		if (srcSt.isFile()) {
			logger.accept(src + " " + FileUtils.sizeToStringInParenthesis(srcSt.getSize(), false));
			FileUtils.copy(srcFs.read(src), dstFs.write(dst), true);
			dstFs.setTimes(dst, srcSt.getModified(), srcSt.getAccessed());
		}
		else {
			for (SimpleFileStatus st : srcFs.getFileStatusList(src)) {
				// Child paths are built with '/', whatever the platform separator.
				String name = "/" + st.getName();
				copyResult(srcFs, dstFs, src + name, st, dst + name, logger);
			}
		}
	}

	/**
	 * With the configured probability, purge files and directories not accessed within the retention period.
	 *
	 * @param fs operation filesystem
	 * @param conf configuration with the probability (percent) and the retention period
	 */
	@SuppressWarnings("squid:S2245")
	public static void purgeNotAccessed(ISimpleFileSystem fs, IConfigStore conf) throws IOException {
		final long now = System.currentTimeMillis();
		long prob = ParseUtils.getNumber(conf.getValue(CLEAN_PROBABILITY), 10);
		// The default retention is 2 days, i.e. 172800000 ms.
		long rete = ParseUtils.getTimeMs(conf.getValue(CLEAN_RETENTION), 1000 * 3600 * 24 * 2);
		// The low 12 bits of the clock are used as a 0–4095 sample, so a purge runs in about prob%
		// of calls. For example, prob 10 means sample*100 < 40960, i.e. samples 0–409, which is
		// about 10%.
		if ((now & 0xfff) * 100 < prob * 0x1000) {
			FileUtils.purgeNotAccessed(fs, now - rete);
		}
	}

	///////////////////////////////////////////////////////////////////////
	//
	// Class loader diagnostics
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Print the list of JAR sources.
	 * <pre>{@code
	 * RunnerUtils.showSource(null, "org.apache.hadoop.mapreduce.v2.app.MapReduceChildJVM");
	 * }</pre>
	 * @param cl class loader (can be {@code null})
	 * @param cls class name
	 */
	public static void showSource(ClassLoader cl, String cls) {
		if (cl == null) {
			cl = Thread.currentThread().getContextClassLoader();
		}
		System.out.println("*** ClassSource for " + cls + ":");
		try {
			if (!showSource1(cl, cls)) {
				// If nothing is found as a resource under the plain name, the .class path is tried
				// and the defining loader is reported.
				if (showSource1(cl, cls.replace('.', '/') + ".class")) {
					Class<?> clazz = Class.forName(cls, false, cl);
					System.out.println(" ** loa=" + clazz.getClassLoader());
				}
			}
		}
		catch (Exception e) {
			System.out.println(" ** err=" + e.getMessage());
		}
	}

	private static boolean showSource1(ClassLoader cl, String name) throws IOException {
		Enumeration<URL> ress = cl.getResources(name);
		boolean any = false;
		while (ress.hasMoreElements()) {
			System.out.println(" ** url=" + ress.nextElement());
			any = true;
		}
		return any;
	}

	/**
	 * Print the chain of class loaders
	 * @param cl starting class loader
	 */
	public static void showClassLoader(ClassLoader cl) {
		if (cl == null) {
			cl = Thread.currentThread().getContextClassLoader();
		}
		System.out.println("*** ShowClassLoader:");
		final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// This skips getStackTrace and this method itself.
		for (int i = 2; i < stack.length; i++) {
			System.out.println(stack[i]);
		}
		while (cl != null) {
			System.out.println(" ** " + cl);
			if (cl instanceof URLClassLoader) {
				URLClassLoader ucl = (URLClassLoader)cl;
				for (URL url : ucl.getURLs()) {
					System.out.println("    " + url);
				}
			}
			final ClassLoader ccl = cl;
			cl = cl.getParent();
			// When getParent() returns null, the chain continues through the known private parent
			// fields; a missing field ends the walk.
			if (cl == null) {
				if ("org.apache.spark.util.ChildFirstURLClassLoader".equals(ccl.getClass().getName())) {
					cl = getField(ccl, "parentClassLoader");
				}
				else {
					cl = getField(ccl, "parentCl");
				}
			}
		}
		System.out.println("*** ShowClassLoader.");
	}

	@SuppressWarnings("unchecked")
	private static <T> T getField(Object obj, String name) {
		try {
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T)f.get(obj);
		}
		catch (NoSuchFieldException e) {
			return null;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
