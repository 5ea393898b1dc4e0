package com.garnolor.dqc.doc.builder.util;

import com.garnolor.dqc.commons.util.MultiHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages cross-file references in the parsed info structure. A file "knows" about another file to wich it refers,
 * and vice versa. Used primarily to handle a case when a file is changed and another files depending on it must be
 * updated as well.
 */
public class FileReferences {
    /**
     * One edge between two files, compared by both ends so the same pair is stored once per map.
     */
    private class FileReference {
        private final String source;

        private final String target;

        public FileReference(String source, String reference) {
            this.source = source;
            this.target = reference;
        }

        @Override
        public int hashCode() {
            // Order-sensitive, so A->B and B->A usually hash differently.
            return this.source.hashCode() + (31 * this.target.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if ((obj == null) || !(obj instanceof FileReference)) {
                return false;
            }

            FileReference other = (FileReference) obj;
            return this.source.equals(other.source) && this.target.equals(other.target);
        }
    };

    /**
     * Keyed by source file: the files each file refers to.
     */
    private final MultiHashMap<String, FileReference> references = new MultiHashMap<String, FileReference>();

    /**
     * Keyed by target file: the same edge objects, indexed by who is referred to.
     */
    private final MultiHashMap<String, FileReference> backReferences = new MultiHashMap<String, FileReference>();

    /**
     * Adds reference from current file to some other file.
     * 
     * @param source
     *            current file
     * @param target
     *            reference target
     */
    public void addReference(String source, String target) {
        FileReference ref = new FileReference(source, target);
        // The duplicate checks keep each edge at most once per key, so repeated adds have no
        // effect.
        if (!this.references.containsValue(source, ref)) {
            this.references.put(source, ref);
        }

        if (!this.backReferences.containsValue(target, ref)) {
            this.backReferences.put(target, ref);
        }
    }

    /**
     * Adds other references to this object.
     * 
     * @param other
     *            other references
     */
    public void addAll(FileReferences other) {
        // Both maps are merged, so forward and back indexes stay in step.
        this.references.merge(other.references);
        this.backReferences.merge(other.backReferences);
    }

    /**
     * Forgets all references of/to given file.
     * 
     * @param file
     *            file name
     * @return updated set of dependent files
     */
    public Set<String> removeFile(String file) {
        Set<String> result = new HashSet<String>();

        // Forward edges are taken before removal so the walk below can follow them.
        List<FileReference> fw = this.references.get(file);
        // The key is removed so the file keeps no forward entry.
        this.references.remove(file);
        if (fw != null) {
            // The file is reported only if it had any edges; an unknown file yields an empty set.
            result.add(file);
            for (FileReference fr : fw) {
                // Drops the edge from each target's back list, while the target itself stays.
                List<FileReference> set = this.backReferences.get(fr.target);
                if (set != null) {
                    set.remove(fr);
                }
            }
        }

        List<FileReference> bw = this.backReferences.get(file);
        this.backReferences.remove(file);
        if (bw != null) {
            result.add(file);
            for (FileReference fr : bw) {
                // Drops the edge from each referrer's forward list, while the referrer itself
                // stays.
                result.add(fr.source);
                List<FileReference> set = this.references.get(fr.source);
                if (set != null) {
                    set.remove(fr);
                }
            }
        }

        return result;
    }

    /**
     * Returns a set of all files referenced by the files in this structure.
     * 
     * @return files
     */
    public Set<String> getFiles() {
        Set<String> set = new HashSet<String>();
        set.addAll(this.references.keySet());
        // Pure targets never appear as keys, so they are collected from the edges.
        for (FileReference fr : this.references.allValues()) {
            set.add(fr.target);
        }

        return set;
    }
}
