/*
 * Builds and searches a character trie, stored in a buffer, that maps string keys to integer
 * indexes. The Builder sorts keys through a sorting object store and feeds them to a TreeBuilder.
 * Its TreeWriter serializes each page as 8-byte entries after an 8-byte header, and build then
 * writes the root page's size and position into that header. StringFinderX maps the storage and
 * copies the top trie levels into heap IndexEntry arrays; deeper pages are read from the buffer on
 * demand. Each Instance pairs those shared heap pages with its own per-thread buffer and walks the
 * trie either exactly (find) or with bounded edit errors and client-defined wildcards
 * (findApproximative), reading stored keys and records through a fetcher.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>StringFinderX</code> is a string finder for very large dictionary.
 * It's based on MMAP buffers, and it's able to stored data bigger than RAM size.
 * Instances of this class are thread safe.
 * 
 */
public class StringFinderX {

   /**
    * End-of-key marker, written for a page entry whose value is null; charAt also returns it past
    * the end of a string, so running out of characters looks the same in the search text and in
    * the trie.
    */
   protected static final char NIL = (char)0xFFFF;

   private final IBuffer storage;

   /**
    * Root page held on the heap; its entries may carry further heap pages in next, filled once in
    * the constructor and only read afterwards.
    */
   private final IndexEntry[] root;

   /**
    * Constructor for StringFinderX
    * @param storage - storage holding data for search
    */
   public StringFinderX(IBuffer storage) throws IOException {
      // Header written last by Builder.build: entry count of the root page at byte 0, and its
      // start position, counted in 8-byte entries, at byte 4. Both are 0 for an empty tree.
      int size = storage.getInt(0);
      int index = storage.getInt(4);
      // Maps from byte 8 to the end of the root page, so every entry offset below is relative to
      // this view. Example: index 120 and size 5 map 125 * 8 = 1000 bytes.
      this.storage = storage.map(8, (index + size) << 3);
      // One-element array used as a mutable counter across loadPage calls.
      int[] ntl = new int[1];
      this.root = loadPage(index, size, ntl);
      // Loads further levels onto the heap while fewer than 100000 child entries have been
      // counted, for at most 8 extra levels.
      loadNextLevels(100000, ntl);
   }

   /**
    * Reads size consecutive 8-byte entries starting at entry number index (char, child count,
    * child start) and adds each entry's child count to nextToLoad[0].
    */
   private IndexEntry[] loadPage(int index, int size, int[] nextToLoad) throws IOException {
      IndexEntry[] out = new IndexEntry[size];
      long pos = ((long) index) * 8L;
      for (int i=0 ; i < out.length ; i++) {
         char c = (char)storage.getShort(pos);
         int s = storage.getShort(pos + 2);
         int idx = storage.getInt(pos + 4);
         out[i] = new IndexEntry(c, s, idx);
         nextToLoad[0] += s;
         pos += 8L;
      }
      return out;
   }

   /**
    * Each pass goes one level deeper. The counter is cumulative, so the loop stops as soon as the
    * entries referenced by all loaded pages reach maxSize.
    */
   private void loadNextLevels(int maxSize, int[] nextToLoad) throws IOException {
      int n = 8;
      while (maxSize > nextToLoad[0] && n-- > 0) {
         loadNextLevel(root, nextToLoad);
      }
   }

   /**
    * Recurses down pages already on the heap and loads the missing child page of each non-leaf
    * entry, adding exactly one level per call.
    */
   private void loadNextLevel(IndexEntry[] page, int[] nextToLoad) throws IOException {
      for (int i=0 ; i < page.length ; i++) {
         IndexEntry ie = page[i];
         if (ie.size > 0) {
            if (ie.next == null) {
               ie.next = loadPage(ie.index, ie.size, nextToLoad);
            } else {
               loadNextLevel(ie.next, nextToLoad);
            }
         }
      }
   }

   /**
    * One trie entry: chr is the key character or NIL; size is the child page's entry count, with 0
    * marking a leaf whose index is the key's index; otherwise index is the child page's first
    * entry number. next holds the child page when it was loaded onto the heap and stays null when
    * it must be read from the buffer.
    */
   protected static class IndexEntry {

      private final char chr;
      private final int size;
      private final int index;
      private IndexEntry[] next = null;

      private IndexEntry(char chr, int size, int index) {
         this.chr = chr;
         this.size = size;
         this.index = index;
      }

      @Override
      public String toString() {
         return chr + "->" + index + "(" + size + ")";
      }

   }

   /**
    * Builder for <code>StringFinderX</code>.
    */
   public static class Builder implements IProgresMonitorSupport {

      /**
       * Collects every added key and returns the keys ordered by String.compareTo, which lets the
       * tree be built in one pass.
       */
      private final IObjectStore sorter;
      private final ProgressCounter progress = new ProgressCounter();

      /**
       * Constructor for StringFinderX Builder
       * @param ps - performance settings
       * @param tfp - temporary data provider
       */
      public Builder(IPerformanceSettings ps, ITemporaryFileProvider tfp) {
         // KeyEntry.compareTo supplies the order through ComparableComparator, and
         // KeyEntry.SERIALIZER handles entries that the store writes out.
         sorter = new SortingObjectStore<KeyEntry>(100000, 16, ComparableComparator.INSTANCE, KeyEntry.SERIALIZER, ps, tfp);
      }

      /**
       * Method for adding key to storage.
       * @param key - added key
       * @param index - index of added key
       * @throws IOException - may be thrown by write to storage (KeyEntry.SERIALIZER.serialize)
       */
      public void addKey(String key, int index) throws IOException {
         // Keys are only buffered here; nothing reaches the target storage until build is called.
         // Duplicate keys are passed through to the tree builder unchanged.
         sorter.write(new KeyEntry(key, index));
      }

      /**
       * Initializes progress monitoring
       * @param monitor - Monitor used to monitor progress.
       * @param estimatedTotal - An estimated total number of items that are to be processed.
       */
      public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
         // Both the sorter and this builder's own counter report to the same monitor.
         ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, estimatedTotal);
         progress.initProgressMonitoring(monitor, estimatedTotal);
      }

      /**
       * Build <code>StringFinderX</code> and save it to storage
       * @param storage - storage to save data created by builder
       * @throws IOException - may be thrown by reading from sorter or writing to storage (sorter.read() & storage.write())
       */
      public void build(IRWStorage storage) throws IOException {
         // Pages are streamed after the 8-byte header, which is filled in only once the root is
         // known.
         OutputStream os = new StorageOutputStream(storage, 8);
         progress.setMax(sorter.size());
         // Switches the sorter from writing to reading from its first, smallest key.
         sorter.rewind();
         // Leaves point to TreePointer(0, keyIndex), and the size 0 is what readers use to
         // recognize a leaf.
         TreeBuilder<String, Character, TreePointer> tb = new TreeBuilder<String, Character, TreePointer>(StringAccessor.INSTANCE, new TreeWriter(os), 1);
         KeyEntry ke;
         while ((ke = (KeyEntry)sorter.read()) != null) {
            tb.addEntry(ke.key, new TreePointer(0, ke.index));
         }
         // The root page comes back from finish, so its position is known only after all other
         // pages are written. A null result means no keys were added.
         TreePointer root = tb.finish();
         // The stream is closed before the header write, and the sorter is closed as well, so a
         // Builder can build only once.
         os.close();
         sorter.close();
         byte[] buf = new byte[8];
         if (root == null) {
            SerializationUtils.serializeInt(0, buf, 0);
            SerializationUtils.serializeInt(0, buf, 4);
         } else {
            SerializationUtils.serializeInt(root.size, buf, 0);
            SerializationUtils.serializeInt(root.index, buf, 4);
         }
         storage.write(0, buf, 0, 8);
         progress.end();
      }

      /**
       * Sortable unit stored in the sorter: a key with its index, ordered by key alone.
       */
      private static class KeyEntry implements Comparable<KeyEntry> {

         private static final ISerializer<KeyEntry> SERIALIZER = new ISerializer<KeyEntry>() {

            public void serialize(KeyEntry ke, OutputStream output) throws IOException {
               Serialize.serializePrefixString(ke.key, output);
               // The int index is written as a long and narrowed back to int when read.
               Serialize.serializeLong((long)ke.index, output);
            }

            public KeyEntry deserialize(InputStream input) throws IOException {
               String key = Serialize.deserializePrefixString(input);
               int index = (int) Serialize.deserializeLong(input);
               return new KeyEntry(key, index);
            }
         };

         private final String key;
         private final int index;

         private KeyEntry(String key, int index) {
            this.key = key;
            this.index = index;
         }


         public int compareTo(KeyEntry o) {
            return key.compareTo(o.key);
         }

      }

      /**
       * Page descriptor: entry count and first entry number, or for a leaf a size of 0 and the key
       * index.
       */
      private static class TreePointer {

         private final int size;
         private final int index;

         private TreePointer(int size, int index) {
            this.size = size;
            this.index = index;
         }

      }

      private static class TreeWriter implements TreeBuilder.ITreeWriter<Character, TreePointer> {

         private final OutputStream os;

         /**
          * Running count of entries written so far, not bytes; readers multiply entry numbers by
          * 8.
          */
         private int pos = 0;

         private TreeWriter(OutputStream os) {
            this.os = os;
         }

         /**
          * Writes each page entry as char (NIL for null), child size and child index in 8 bytes,
          * and returns where the page starts. Example: with pos 40 and a 3-entry page, it writes
          * entries 40 to 42, returns (3, 40) and leaves pos at 43.
          */
         public TreePointer writePage(TreeBuilder.PageEntry<Character, TreePointer>[] page) throws IOException {
            int bpos = pos;
            for (int i=0 ; i < page.length ; i++) {
               TreeBuilder.PageEntry<Character, TreePointer> pe = page[i];
               TreePointer ptr = pe.getPtr();
               Character val = pe.getValue();
               SerializationUtils.serializeShort((short)(val == null ? NIL : val.charValue()), os);
               SerializationUtils.serializeShort((short)ptr.size, os);
               SerializationUtils.serializeInt(ptr.index, os);
            }
            pos += page.length;
            return new TreePointer(page.length, bpos);
         }

      }

      /**
       * Lets TreeBuilder treat a String as a sequence of Character elements, each serialized as a
       * 2-byte short.
       */
      private static class StringAccessor implements IStringAccessor<String, Character> {

         private static final IStringAccessor<String, Character> INSTANCE = new StringAccessor();

         public int compareElement(Character e1, Character e2) {
            return e1.compareTo(e2);
         }

         public Character elementAt(String key, int p) {
            return new Character(key.charAt(p));
         }

         public int elementSize() {
            return 2;
         }

         public int length(String key) {
            return key.length();
         }

         public Character readElement(IBuffer storage, long pos) throws IOException {
            return new Character((char)storage.getShort(pos));
         }

         public void writeElement(Character elm, OutputStream os) throws IOException {
            SerializationUtils.serializeShort((short)elm.charValue(), os);
         }

         public String deserialize(InputStream input) throws IOException {
            return Serialize.deserializeString(input);
         }

         public void serialize(String object, OutputStream output) throws IOException {
            Serialize.serializeString(object, output);
         }

         public int compare(String o1, String o2) {
            return o1.compareTo(o2);
         }

      }

   }

   /**
    * <code>Instance</code> of  {@link StringFinderX}, each instance uses its own per-thread instance of the MMAP buffer.
    */
   public static class Instance {

      /**
       * Per-thread view of the mapped buffer; the heap pages in root are shared with the finder
       * and other instances.
       */
      private final IBuffer storage;
      private final IndexEntry[] root;
      /**
       * Must be set before findApproximative reaches a leaf, since stored keys and records are
       * read through it; find does not use it.
       */
      private IDataStrategy.IFetcherInstance<String, Object> fetcher;
      /**
       * Per-search cache of reached leaves keyed by key index; it is emptied at the end of every
       * findApproximative call.
       */
      private final MatchedEntryList foundMap = new MatchedEntryList();

      /**
       * Constructor for <code>Instance</code> of {@link StringFinderX}
       * @param finder - builded {@link StringFinderX}
       */
      public Instance(StringFinderX finder) {
         this.storage = finder.storage.getPerThreadInstance();
         this.root = finder.root;
      }

      /**
       * Sets actual {@link IDataStrategy.IFetcherInstance}.
       * @param fetcher - used {@link IDataStrategy.IFetcherInstance}
       */
      public void setFetcher(IDataStrategy.IFetcherInstance<String, Object> fetcher) {
         this.fetcher = fetcher;
      }

      /**
       * Used for searching of inserted key.
       * @param key - searched key
       * @return - index of searched key, when not key found return -1
       * @throws IOException - may be thrown during read from MMAP buffer in findIndex
       */
      public int find(String key) throws IOException {
         // Walks one page per character, then one more step for NIL, so a key matches only once
         // its end marker entry is found.
         int n = key.length();
         IndexEntry[] page = root;
         int psiz = root.length;
         // Empty tree: the header held size 0.
         if (psiz == 0) {
            return -1;
         }
         int pidx = 0;
         for (int i=0 ; i <= n ; i++) {
            long pbase = pidx << 3;
            // At i == n the NIL marker is looked up, which separates a full key from a prefix of a
            // longer key.
            int sc = (i < n ? (int)key.charAt(i) : (int)NIL);
            int idx = findIndex(sc, page, pbase, psiz);
            if (idx < 0) {
               return -1;
            }
            // Once the walk leaves heap pages, child size and position are read from the 8-byte
            // entry in the buffer instead.
            if (page == null) {
               long pos = pbase + (idx << 3);
               psiz = storage.getShort(pos + 2);
               pidx = storage.getInt(pos + 4);
            } else {
               IndexEntry ie = page[idx];
               psiz = ie.size;
               pidx = ie.index;
               page = ie.next;
            }
            // The first leaf reached ends the walk, and its index field is returned as the key's
            // index.
            if (psiz == 0) {
               return pidx;
            }
         }
         return -1;
      }

      /**
       * Fields for the current approximate search, shared by the recursive helpers, so one
       * Instance must not run two searches at once.
       */
      private int foundCount;
      private IStringLookupFinder.IClient currentClient;
      private String currentSearch;
      private int currentMaxErrors;
      private boolean currentAllowShift;

      /**
       * Used for approximate search in MMAP buffer.
       * @param key - approximate search value, might contain wildcard character
       * @param maxErrors - error threshold
       * @param allowShift - enable shift errors (inserted or deleted chars)
       * @param client - client receiving found entries
       * @return - Count of found entries.
       * @throws IOException - may be thrown during read from MMAP buffer in findDFS
       */
      public int findApproximative(String key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
         currentSearch = key;
         currentAllowShift = allowShift;
         currentClient = client;
         foundCount = 0;
         // Stays true when the tree is empty, which skips the deferred reporting below.
         boolean cut = true;
         if (root.length > 0) {
            currentMaxErrors = maxErrors;
            // findDFS returns true only when the client's accept asked to stop, and that also
            // suppresses the deferred matches.
            cut = findDFS(0, 0, root, 0, root.length, 0, -1, -1);
         }
         // Matches with 0 or 1 errors were reported during the walk; matches with more errors were
         // only recorded and are reported here in order of errors, then index.
         if ( (!cut) && maxErrors > 1) {
            MatchedEntry[] entries = foundMap.entries();
            int size = foundMap.size();
            Arrays.sort(entries, 0, size, MatchedEntry.COMPARATOR);
            for (int i=0 ; i < size ; i++) {
               MatchedEntry me = entries[i];
               // Leaves reached but never matched keep errors at Integer.MAX_VALUE, so they sort
               // last and end the loop.
               if (me.errors > maxErrors) {
                  break;
               }
               if (me.errors > 1) {
                  foundCount++;
                  if (client != null) {
                     ISeekInfo<String,Object> si = fetcher.seek(me.index);
                     Object[] recs = si.getRecords();
                     if (client.accept(currentSearch, me.index, me.value, recs, me.errors)) {
                        break;
                     }
                  }
               }
            }
         }
         foundMap.clear();
         return foundCount;
      }


      /**
       * Recursive walk of one trie page: sp is the position in the search text and fp the depth in
       * the stored key. delChar and insChar remember the characters of the previous edit so that a
       * swap of two neighbours costs one error and an edit is not undone by the next one. Returns
       * true only when the client asked to stop.
       */
      private boolean findDFS(int sp, int fp, IndexEntry[] page, long pbase, int psiz, int errors, int delChar, int insChar) throws IOException {
         // A wildcard position consumes any one stored character, including NIL, at no cost.
         if (wildcard(currentSearch, sp)) {
            for (int i=0 ; i < psiz ; i++) {
               if (passLevel(sp + 1, fp + 1, i, page, pbase, errors, -1, -1)) {
                  return true;
               }
            }
            return false;
         }
         char sc = charAt(currentSearch, sp);
         int idx = -1;
         if (errors <= maxErrors(currentSearch, sp)) {
            idx = findIndex(sc, page, pbase, psiz);
            if (idx >= 0) {
               if (passLevel(sp + 1, fp + 1, idx, page, pbase, errors, -1, -1)) {
                  return true;
               }
            }
            // Completes a transposition. Example: searching "ab" against stored "ba", the first
            // level substitutes 'b' for 'a' with delChar 'a' and insChar 'b'; here sc 'b' equals
            // insChar, so 'a' is looked up without a second error.
            if (sc == insChar && delChar >= 0) {
               idx = findIndex(delChar, page, pbase, psiz);
               if (idx >= 0) {
                  if (passLevel(sp + 1, fp + 1, idx, page, pbase, errors, -1, -1)) {
                     return true;
                  }
               }
            }
         }
         // Edit branches are tried only while the error budget allows one more.
         if (errors < maxErrors(currentSearch, sp)) {
            for (int i=0 ; i < psiz ; i++) {
               char fc = getChar(pbase, page, i);
               // Substitution: follows every other character on the page, costing one error.
               if (fc != sc && passLevel(sp + 1, fp + 1, i, page, pbase, errors + 1, sc, fc)) {
                  return true;
               }
               // Insertion: skips one stored character and keeps sp; this is not done when it
               // would undo the deletion just made.
               if (currentAllowShift && fc != delChar) {
                  if (passLevel(sp, fp + 1, i, page, pbase, errors + 1, -1, fc)) {
                     return true;
                  }
               }
            }
            // Deletion: skips one search character on the same page; this is not done right after
            // an insertion of the same character.
            if (currentAllowShift && sc != insChar && findDFS(sp + 1, fp, page, pbase, psiz, errors + 1, sc, -1)) {
               return true;
            }
         }
         return false;
      }

      /**
       * Moves to the child of entry index, reading from the heap or the buffer. Inner nodes
       * continue findDFS; a leaf is compared against the full stored key from fp onward.
       */
      private boolean passLevel(int sp, int fp, int index, IndexEntry[] page, long pbase, int errors, int delChar, int insChar) throws IOException {
         int size;
         if (page == null) {
            long pos = pbase + (index << 3);
            size = storage.getShort(pos + 2);
            index = storage.getInt(pos + 4);
         } else {
            IndexEntry ie = page[index];
            size = ie.size;
            index = ie.index;
            page = ie.next;
         }
         if (size > 0) {
            return findDFS(sp, fp, page, index << 3, size, errors, delChar, insChar);
         }
         MatchedEntry matched = foundMap.fetch(index);
         // A leaf already accepted with fewer than 2 errors is not reported again through another
         // edit path.
         if (matched.checked) {
            return false;
         }
         return matchDFS(sp, fp, matched, errors, delChar, insChar);
      }

      /**
       * Continues the same edit rules along the stored key's text once the trie reaches a leaf,
       * until both strings end together at NIL.
       */
      private boolean matchDFS(int sp, int fp, MatchedEntry matched, int errors, int delChar, int insChar) throws IOException {
         String found = matched.matchValue();
         // A wildcard is applied only while stored characters remain, so it cannot stand in for
         // the end of the key.
         if (fp < found.length() && wildcard(currentSearch, sp)) {
            return matchDFS(sp + 1, fp + 1, matched, errors, -1, -1);
         }
         char sc = charAt(currentSearch, sp);
         char fc = charAt(found, fp);
         if (errors <= maxErrors(currentSearch, sp)) {
            // When both sides reach NIL within the budget the whole key matches.
            if (sc == fc) {
               if (sc == NIL) {
                  return accept(matched, errors);
               }
               return matchDFS(sp + 1, fp + 1, matched, errors, -1, -1);
            }
            if (sc == insChar && delChar >= 0 && delChar == fc) {
               return matchDFS(sp + 1, fp + 1, matched, errors, -1, -1);
            }
         }
         if (errors < maxErrors(currentSearch, sp)) {
            if (matchDFS(sp + 1, fp + 1, matched, errors + 1, sc, fc)) {
               return true;
            }
            // Stops trying other edit paths for this key once it has been accepted.
            if (matched.checked) {
               return false;
            }
            if (currentAllowShift) {
               if (fc != delChar) {
                  if (matchDFS(sp, fp + 1, matched, errors + 1, -1, fc)) {
                     return true;
                  }
                  if (matched.checked) {
                     return false;
                  }
               }
               if (sc != insChar) {
                  if (matchDFS(sp + 1, fp, matched, errors + 1, sc, -1)) {
                     return true;
                  }
                  if (matched.checked) {
                     return false;
                  }
               }
            }
         }
         return false;
      }

      /**
       * Matches with 0 or 1 errors are marked checked, counted and passed to the client at once,
       * and the client's return value becomes the stop flag. Matches with more errors only lower
       * the recorded minimum and are left for findApproximative to report.
       */
      private boolean accept(MatchedEntry matched, int errors) throws IOException {
         if (errors < 2) {
            ISeekInfo<String,Object> si = fetcher.seek(matched.index);
            Object[] recs = si.getRecords();
            matched.errors = errors;
            matched.checked = true;
            foundCount++;
            if (currentClient != null) {
               return currentClient.accept(currentSearch, matched.index, matched.value, recs, errors);
            }
         } else if (errors < matched.errors) {
            matched.errors = errors;
         }
         return false;
      }

      /**
       * Without a client no position is a wildcard.
       */
      protected boolean wildcard(String v, int p) {
         return currentClient == null ? false : currentClient.wildcard(v, p);
      }

      /**
       * NIL, or a page with a single entry, is checked only at entry 0. Otherwise a binary search
       * runs over the page's characters compared as unsigned values. Example: page chars a,c,f and
       * c = 'c': m = 1 matches at once.
       */
      private int findIndex(int c, IndexEntry[] page, long pos, int size) throws IOException {
         if (c == NIL || size == 1) {
            if (getChar(pos, page, 0) == c) {
               return 0;
            }
            return -1;
         }
         int l = 0;
         int h = size;
         int mc = 0;
         while (l < h) {
            int m = (l + h) >>> 1;
            mc = getChar(pos, page, m);
            if (c < mc) {
               h = m;
            } else if (c > mc) {
               l = m + 1;
            } else {
               return m;
            }
         }
         return -1;
      }

      /**
       * Heap pages are read directly; otherwise the char is the first short of entry index after
       * pos.
       */
      private char getChar(long pos, IndexEntry[] page, int index) throws IOException {
         if (page != null) {
            return page[index].chr;
         }
         return (char)storage.getShort(pos + (((long)index) << 3));
      }

      protected char charAt(String val, int sp) {
         return (sp < val.length() ? val.charAt(sp) : NIL);
      }

      /**
       * Overridable per-position error limit; here the same limit applies at every position.
       */
      protected int maxErrors(String val, int sp) {
         return currentMaxErrors;
      }

      /**
       * A leaf reached during one approximate search: its key index, its stored key, the fewest
       * errors found for it so far, and whether it was already reported.
       */
      protected static class MatchedEntry {

         /**
          * Orders matches by fewest errors, then by key index.
          */
         private static final Comparator<MatchedEntry> COMPARATOR = new Comparator<MatchedEntry>() {

            public int compare(MatchedEntry me1, MatchedEntry me2) {
               int c = me1.errors - me2.errors;
               if (c == 0) {
                  c = me1.index - me2.index;
               }
               return c;
            }

         };

         private final int index;
         private final String value;

         private int errors = Integer.MAX_VALUE;
         private boolean checked = false;

         protected MatchedEntry(int index, String value) {
            this.index = index;
            this.value = value;
         }

         protected String matchValue() {
            return value;
         }

      }

      /**
       * Lazily fetches the stored key of each leaf once per search, so repeated edit paths
       * reaching the same leaf share one entry and its error count.
       */
      private class MatchedEntryList {

         private Map<Integer,MatchedEntry> entries = new HashMap<Integer,MatchedEntry>(1000);

         private int size() {
            return entries.size();
         }

         private void clear() {
            entries.clear();
         }

         private MatchedEntry fetch(int index) throws IOException  {
            Integer k = new Integer(index);
            MatchedEntry out = entries.get(k);
            if (out == null) {
               ISeekInfo<String,Object> si = fetcher.seek(index);
               String value = si.getKey();
               out = new MatchedEntry(index, value);
               entries.put(k, out);
            }
            return out;
         }

         private MatchedEntry[] entries() {
            return entries.values().toArray(new MatchedEntry[entries.size()]);
         }

      }

   }

}
