/*
 * Resolves plan names to class-path resources and parses them into XML DOM roots. getSource wraps
 * a name in an inner source object. Each root lookup resolves the name against the base package
 * and optional path variables, opens the first matching resource from ReflectionUtil's class
 * loader and parses it, decrypting the bytes when plain parsing fails. Nothing is cached, so every
 * call reads and parses the resource again.
 */
package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Plan sources provider which reads the component from class loader resources.
 */
public class ClassLoaderPlansSourcesProvider implements IPlansSourcesProvider {

	/**
	 * Handed out unchanged by every source; resources themselves are never looked up relative to
	 * this directory.
	 */
	private final File workingDir;
	private final Map<String, String> pathVariables;
	/**
	 * Prefix placed before every resolved resource name; a null or blank value adds no prefix.
	 */
	private final String plansBasePackage;

	public ClassLoaderPlansSourcesProvider(File workingDir, Map<String, String> pathVariables, String plansBasePackage) {
		this.workingDir = workingDir;
		this.pathVariables = pathVariables;
		this.plansBasePackage = plansBasePackage;
	}

	private String resolvePathVariable(String path) {
		StringBuilder dirPath = new StringBuilder();
		appendPath(dirPath, this.plansBasePackage);
		if (path.startsWith("pathvar://")) {
			int begIndex = "pathvar://".length();
			int endIndex = indexOfSeparator(path, begIndex);
			if (endIndex == -1) {
				throw new IllegalStateException("Incorrect folder shortcut format.");
			}
			String pvName = path.substring(begIndex, endIndex);
			String pvValue = this.pathVariables.get(pvName);
			if (pvValue == null) {
				throw new IllegalStateException("Folder shortcut not found.");
			}
			appendPath(dirPath, pvValue);
			// When the separator is the last character, nothing follows the shortcut, so only its
			// value is appended.
			if (endIndex < (path.length() - 1)) {
				appendPath(dirPath, path.substring(endIndex + 1));
			}
		} else {
			appendPath(dirPath, path);
		}
		return dirPath.toString();
	}

	/**
	 * Returns the earlier of the first '/' and the first '\' at or after position. When only one
	 * is present its index is returned, and when neither is present the result is -1.
	 */
	private int indexOfSeparator(String path, int position) {
		int slashIndex = path.indexOf('/', position);
		int backslashIndex = path.indexOf('\\', position);
		return (slashIndex < backslashIndex) ? ((slashIndex > -1) ? slashIndex : backslashIndex)
				: ((backslashIndex > -1) ? backslashIndex : slashIndex);
	}

	/**
	 * Turns backslashes into slashes and trims slash fill characters, then joins the part to the
	 * buffer with a single slash. Null or blank parts are skipped, so no empty segments appear.
	 */
	private void appendPath(StringBuilder buf, String path) {
		if (path != null) {
			// replace BS with S, trim final Ss
			path = path.replace('\\', '/');
			path = StringUtil.trimFillChars(path, '/');
		}
		path = StringUtil.trimToNull(path);
		if (path == null) {
			return;
		}
		if (buf.length() > 0) {
			buf.append("/");
		}
		buf.append(path);
	}

	/**
	 * Creates a new source on each call; no resource lookup happens until the root, its
	 * availability or the perf settings are requested.
	 */
	@Override
	public IPlanSource getSource(String sourceName) {
		return new ClassLoaderPlanSource(sourceName);
	}

	private class ClassLoaderPlanSource implements IPlanSource {

		private final String sourceName;

		public ClassLoaderPlanSource(String sourceName) {
			this.sourceName = sourceName;
		}

		@Override
		public long lastModified() {
			// Class-path resources report no modification time, so this is always zero.
			return 0l;
		}

		@Override
		public boolean isAvailable() {
			// Checks by fully loading and parsing the resource. Any failure, including an unknown
			// shortcut or a parse error, counts as unavailable.
			try {
				return getRoot() != null;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public File getWorkingDir() {
			return workingDir;
		}

		@Override
		public Element getRoot() throws SAXException, IOException {
			return getRoot(this.sourceName);
		}

		/**
		 * Returns null for a null name or when no resource matches. When several resources share
		 * the name, only the first one the class loader returns is read.
		 */
		private Element getRoot(String name) throws SAXException, IOException {
			if (name == null) {
				return null;
			}
			String sourceNameResolved = resolvePathVariable(name);
			// Classloaders cannot handle Windows directory separators
			String sourceNameBS2Slashes = sourceNameResolved.replace('\\', '/');
			Enumeration<URL> resources = ReflectionUtil.getClassLoader().getResources(sourceNameBS2Slashes);
			InputStream is = null;
			if (resources.hasMoreElements()) {
				is = resources.nextElement().openStream();
			}
			if (is == null) {
				return null;
			}
			// The stream is closed here whether parsing succeeds or throws.
			try {
				return possiblyDecrypt(is);
			} finally {
				is.close();
			}
		}

		/**
		 * Reads the whole stream and parses it as XML; if that fails, the data are decrypted first.
		 */
		private Element possiblyDecrypt(InputStream is) throws IOException, SAXException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[8 * 1024];
			int read = -1;
			while ((read = is.read(buf)) > -1) {
				baos.write(buf, 0, read);
			}
			// The whole stream is buffered so the same bytes can be parsed a second time after
			// decryption.
			byte[] data = baos.toByteArray();
			try {
				return XmlDomUtil.createRootElementFromStream(new ByteArrayInputStream(data));
			} catch (Exception e) {
				// let's try decryption
				byte[] decData = SecureUtils.decrypt(data, "DESede");
				// If the decrypted bytes also fail to parse, that exception propagates to the
				// caller.
				return XmlDomUtil.createRootElementFromStream(new ByteArrayInputStream(decData));
			}
		}

		@Override
		public String getName() {
			return this.sourceName;
		}

		@Override
		public Element getPerfSettings() throws SAXException, IOException {
			// Performance settings are read from a sibling resource named after the source with a
			// .perf suffix and resolved the same way.
			return getRoot(this.sourceName + "." + "perf");
		}

		@Override
		public boolean equals(Object obj) {
			// Equality and hash use only the source name, so sources with the same name compare
			// equal no matter which provider created them.
			if (!(obj instanceof ClassLoaderPlanSource)) {
				return false;
			}
			ClassLoaderPlanSource o = (ClassLoaderPlanSource) obj;
			return ObjectUtils.objectsEqual(this.sourceName, o.sourceName);
		}

		@Override
		public int hashCode() {
			return this.sourceName == null ? 0 : this.sourceName.hashCode();
		}
	}
}
