/*
 * Represents a slash-separated path as a chain of elements linked from the last name back to a
 * shared ROOT sentinel. Adding or removing an element returns a new SimplePath that shares the
 * existing chain, so extending one path never changes another. toString renders the chain from the
 * root down and caches the result. equals walks both chains name by name, hashCode hashes the
 * chain, and startsWith compares the rendered strings.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;

/**
 * Our own simple path. The idea is to keep list of the elements as chained list.
 *
 * The immutable structure allows to modify it without side effect among deep paths.
 *
 */
public class SimplePath {
    /**
     * Sentinel with null name and parent; the end of a chain is detected by identity with it.
     */
    private static final ChainedPathElement ROOT = new ChainedPathElement();

    private ChainedPathElement last = ROOT;
    /**
     * Rendered form, computed once on the first toString because the chain never changes.
     */
    private String str = null;

    public SimplePath() {
        last = ROOT;
    }

    /**
     * Blank segments are skipped, so "/a//b/" and "a/b" give the same chain; other segments keep
     * their spaces.
     */
    public SimplePath(String path) {
        String[] parts = StringUtil.split(path, '/');
        for (String elem : parts) {
            if (StringUtil.trimToNull(elem) != null) {
                last = last.addElement(elem);
            }
        }

    }

    private SimplePath(ChainedPathElement parent, String name) {
        this.last = new ChainedPathElement(parent, name);
    }

    private SimplePath(ChainedPathElement last) {
        this.last = last;
    }

    /**
     * The root has no name, so null is returned there.
     */
    public String getLast() {
        return last == ROOT ? null : last.name;
    }

    public SimplePath addElement(String name) {
        return new SimplePath(last, name);
    }

    /**
     * Removing from the root path fails an assertion.
     */
    public SimplePath removeLast()  {
        AssertUtil.assertFalse(last == ROOT, "CODE: path already at root!");
        return new SimplePath(last.parent);
    }

    /**
     * The root renders as "/", which every rendered path starts with.
     */
    public boolean startsWith(SimplePath prefix) {
        // it is easier fot this case to compare the string
        String l = toString();
        String r = prefix.toString();
        return l.startsWith(r);
    }

    @Override
    public boolean equals(Object obj) {
        // Object identity is a fast path for the same instance.
        if (super.equals(obj)) {
            return true;
        }
        if (!(obj instanceof SimplePath)) {
            return false;
        }
        SimplePath other = (SimplePath) obj;

        ChainedPathElement l = this.last;
        ChainedPathElement r = other.last;


        // Names are compared from the leaf upward. Paths are equal only when both chains reach
        // ROOT at the same step, so "/a/b" differs from "/b".
        while (l != ROOT && r != ROOT) {
            if (!l.name.equals(r.name)) {
                return false;
            }
            l = l.parent;
            r = r.parent;
        }
        return l == ROOT && r == ROOT;
    }

    @Override
    public int hashCode() {
        // Hashes the whole chain up to ROOT by recursion, which is consistent with equals because
        // equal paths have equal names at every level.
        return last.hashCode();
    }

    @Override
    public String toString() {
        if (str == null) {
            str = asString();
        }
        return str;
    }

    private String asString() {
        if (last == ROOT) {
            // The empty path renders as "/".
            return "/";
        }

        StringBuilder buf = new StringBuilder();
        addElement(buf, last);

        return buf.toString();
    }

    /**
     * Recurses to the root before appending, so names come out root first; the chain a then b
     * gives "/a/b".
     */
    private void addElement(StringBuilder buf, ChainedPathElement elem) {
        if (elem != ROOT) {
            // do in reverse order
            addElement(buf, elem.parent);
            buf.append('/');
            buf.append(elem.name);
        }
    }

    /**
     * Path element - immutable
     */
    private static final class ChainedPathElement{
        private final String name;
        private final ChainedPathElement parent;

        private ChainedPathElement(){
            this.name = null;
            this.parent = null;
        }

        private ChainedPathElement(ChainedPathElement parent, String name) {
            this.parent = parent;
            this.name = name;
        }

        private ChainedPathElement addElement(String name) {
            return new ChainedPathElement(this, name);
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int hashCode() {
            // Combines the name with the parent's hash, so a path's position affects the result;
            // ROOT itself hashes to 6727.
            int c = 7;
            c = 31*c + (name == null ? 0: name.hashCode());
            c = 31*c + (parent ==null ? 0 : parent.hashCode());
            return c;
        }
    }
}
