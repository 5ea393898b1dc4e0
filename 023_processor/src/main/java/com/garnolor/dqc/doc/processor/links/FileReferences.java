/*
 * Keeps a directed graph of links between files: a set of file names, plus each link stored twice,
 * once under its source in the forward map and once under its target in the back map. addReference
 * records both names and adds the link to each map unless that map already holds an equal link
 * under the same key. removeFile follows the forward map recursively, so removing a root drops
 * every file reachable from it. getFiles and getReferences return new sets, so callers can change
 * them without changing the graph.
 */
package com.garnolor.dqc.doc.processor.links;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inter-file references
 */
public class FileReferences {

    /**
     * One directed link. Equality and hash use both names, so containsValue and List.remove find
     * an equal link that was built separately.
     */
    private class FileReference {
        /** file containing the reference */
        private final String source;
        /** file being referenced */
        private final String target;

        public FileReference(String source, String target) {
            AssertUtil.assertNotNull(source, "CODE: source must not be null!");
            AssertUtil.assertNotNull(target, "CODE: target must not be null!");
            this.source = source;
            this.target = target;
        }

        @Override
        public int hashCode() {
            // Only the target is multiplied by 31, so a->b and b->a usually hash differently.
            return source.hashCode() + 31 * target.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || !(obj instanceof FileReference)) {
                return false;
            } else {
                FileReference other = (FileReference) obj;
                return source.equals(other.source) && target.equals(other.target);
            }
        }
    }

    /** all analyzed files */
    private final Set<String> files = new HashSet<String>();

    /** map: file -> reference list (source-target) */
    private final MultiHashMap<String, FileReference> references = new MultiHashMap<String, FileReference>();

    /** map: file -> back references (target-source)  */
    private final MultiHashMap<String, FileReference> backReferences = new MultiHashMap<String, FileReference>();

    public FileReferences() {
    }

    public FileReferences(FileReferences other) {
        addAll(other);
    }

    public void addFile(String file) {
        files.add(file);
    }

    public void addReference( String source, String target ) {
        files.add(source);
        files.add(target);
        FileReference ref = new FileReference(source, target);
        if( !references.containsValue(source, ref) ) {
            references.put(source, ref);
        }
        if( !backReferences.containsValue(target, ref) ) {
            backReferences.put(target, ref);
        }
    }

    public void addAll( FileReferences other ) {
        files.addAll(other.files);
        references.merge(other.references);
        backReferences.merge(other.backReferences);
    }

    /**
     * Removes given file and all its references (in both directions).
     * @return Set of affected (= deleted) files
     */
    public Set<String> removeFile( String file ) {
        // The file leaves the forward map before its targets are visited, so cycles end. Example:
        // with a->b and b->a, removeFile("a") removes a, then b, then meets a again with no list
        // left and stops. A file enters the result only if it had outgoing or incoming links.
        Set<String> result = new HashSet<String>();
        { // references
            List<FileReference> fw = references.get(file);
            references.remove(file);
            files.remove(file);
            if (fw != null) {
                result.add(file);
                for (FileReference fr : fw) {
                    result.addAll(removeFile(fr.target));
                }
            }
        }
        { // back references
            // Drops each link into this file from its source's forward list, so getReferences on a
            // remaining source no longer names this file.
            List<FileReference> bw = backReferences.get(file);
            backReferences.remove(file);
            if (bw != null) {
                result.add(file);
                for (FileReference fr : bw) {
                    List<FileReference> set = references.get(fr.source);
                    if( set != null ) {
                        set.remove(fr);
                    }
                }
            }
        }
        return result;
    }

    public Set<String> getFiles() {
        return new HashSet<>(files);
    }

    /** may return empty set (no references) */
    public Set<String> getReferences( String source ) {
        // Collects targets into a set. An unknown source gives an empty set.
        Set<String> set = new HashSet<String>();
        List<FileReference> list = references.get(source);
        if( list != null ) {
            for( FileReference fr : list ) {
                set.add(fr.target);
            }
        }
        return set;
    }


}
