/*
 * Finds files by walking a resource tree from the template's root, matching one template part per
 * directory level. Each match extends the values captured so far. Every resource reached after all
 * parts have matched is returned with a copy of those values. The strict flag turns a missing
 * resource into an IllegalStateException.
 */
package com.garnolor.dqc.tasks.common.io.text;

import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FileProvider {
	
	private final FilenameTemplate template;
	private final boolean strict;

	public FileProvider(FilenameTemplate template, boolean strict) {
		this.template = template;
		this.strict = strict;
	}

	public Collection<FileInfo> scan(IFileSystem fs) throws IOException, ResourcePathException {
			return scan(fs.getResource(template.getRoot()), strict, template);
	}

	public static Collection<FileInfo> scan(IResource res, boolean strict, FilenameTemplate template) throws IOException, ResourcePathException {
		Collection<FileInfo> out = new ArrayList<>();
		deepScan(out, strict, res, new HashMap<>(), template.getParts(), 0);
		return out;
	}
	
	private static void deepScan(Collection<FileInfo> list, boolean strict, IResource parent, Map<String,Object> parentVals, FilenameTemplate.PathTemplatePart[] parts, int level) throws IOException {
		if (!parent.exists()) {
			if (strict) {
				throw new IllegalStateException(parent.getAbsolutePath() + " doesn't exist - has the file name been validated?");
			}
			return;
		}
		// Once every part has matched, the resource is collected whether it is a file or a
		// directory. With zero parts, the existing root itself is returned.
		if (level >= parts.length) {
			list.add(new FileInfo(parent, new HashMap<>(parentVals)));
			return;
		}
		if (!parent.isDirectory()) return;
		// This level uses parts[level], and the children receive the next index.
		final FilenameTemplate.PathTemplatePart part = parts[level++];	
		final boolean dot = part.isDot();
		for (IResource resource : parent.listResources()) {
			// Names starting with a dot are skipped unless the part allows them. A null match
			// drops the entry and its whole subtree.
			if (dot || !resource.getName().startsWith(".")) {
				Map<String,Object> vals = part.match(resource, parentVals);
				if (vals != null) {
					deepScan(list, strict, resource, vals, parts, level);
				}
			}
		}
	}

	public static class FileInfo {
		private final IResource resource;
		private final Map<String, Object> matchedValues;
		public FileInfo(IResource resource, Map<String, Object> values) {
			this.resource = resource;
			this.matchedValues = values;
		}
		public IResource getResource() {
			return resource;
		}
		public Map<String, Object> getMatchedValues() {
			return matchedValues;
		}
	}

}
