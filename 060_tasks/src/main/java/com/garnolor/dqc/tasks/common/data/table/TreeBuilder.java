/*
 * Builds a trie page by page from keys added one at a time. Each key element becomes one level,
 * and each finished node is written through ITreeWriter, which returns the pointer stored in its
 * parent entry. One LevelBuilder per depth holds the open node; when a new element differs from
 * the previous one at that level, the previous child is flushed first. Only adjacent elements are
 * compared, so keys added in sorted order give one entry per distinct element. finish flushes the
 * remaining open path and returns the root pointer.
 */
package com.garnolor.dqc.tasks.common.data.table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class TreeBuilder<K, E, P> {
    private final IStringAccessor<K, E> sa;
    private final ITreeWriter<E, P> tw;
    /**
     * A level at or below cutLevel that received exactly one key since its last flush returns the
     * child pointer directly instead of writing a page. A negative value disables this.
     */
    private final int cutLevel;
    private final LevelBuilder root = new LevelBuilder();

    public TreeBuilder(IStringAccessor<K, E> sa, ITreeWriter<E, P> tw, int cutLevel) {
        this.sa = sa;
        this.tw = tw;
        this.cutLevel = cutLevel;
    }

    public void addEntry(K key, P ptr) throws IOException {
        root.addEntry(key, 0, sa.length(key), ptr);
    }

    public P finish() throws IOException {
        return root.flush(0);
    }

    private class LevelBuilder {
        private final Collection<PageEntry<E, P>> entries = new ArrayList<>();
        private E lastVal;
        private P lastPtr;
        private int count = 0;
        private LevelBuilder next = null;

        /**
         * depth is the key length. At level == depth the key ends here and is kept as a pending
         * entry with null value and lastPtr. Example: adding "a" then "ab" makes (null, pointer of
         * "a") the first entry at level 1, followed by "b". A repeated key replaces the earlier
         * pointer.
         */
        private void addEntry(K key, int level, int depth, P ptr) throws IOException {
            if (level < depth) {
                final E elm = sa.elementAt(key, level);
                if (count > 0 && (lastVal == null || sa.compareElement(elm, lastVal) != 0)) {
                    if (lastVal == null)
                        entries.add(new PageEntry<>(lastVal, lastPtr));
                    else
                        entries.add(new PageEntry<>(lastVal, next.flush(level + 1)));
                }
                lastVal = elm;
                if (next == null)
                    next = new LevelBuilder();
                next.addEntry(key, level + 1, depth, ptr);
            } else {
                lastVal = null;
                lastPtr = ptr;
            }
            count++;
        }

        /**
         * Returns null when nothing was added. Example with cutLevel 2 and the single key "abcd":
         * levels 4 down to 2 each hold one key and pass its pointer up, level 1 writes page [(b,
         * ptr)], and the root writes [(a, that page)].
         */
        private P flush(int level) throws IOException {
            if (count == 0)
                return null;

            final P ptr = lastVal == null ? lastPtr : next.flush(level + 1);
            if (count == 1 && cutLevel >= 0 && level >= cutLevel) {
                entries.clear();
                count = 0;
                return ptr;
            }

            entries.add(new PageEntry<>(lastVal, ptr));

            @SuppressWarnings({"unchecked"})
            final PageEntry<E, P>[] out = entries.toArray(new PageEntry[entries.size()]);
            entries.clear();
            // Resetting count lets this builder be reused for the next sibling subtree; the stale
            // lastVal is ignored while count is 0.
            count = 0;
            return tw.writePage(out);
        }
    }

    public static class PageEntry<E, P> {
        private final E value;
        private final P ptr;

        public PageEntry(E value, P ptr) {
            this.value = value;
            this.ptr = ptr;
        }

        public E getValue() {
            return value;
        }

        public P getPtr() {
            return ptr;
        }

        public String toString() {
            return value + "->" + ptr;
        }
    }

    public interface ITreeWriter<E, P> {
        P writePage(PageEntry<E, P>[] pages) throws IOException;
    }
}
