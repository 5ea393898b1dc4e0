/*
 * Keeps a disk-backed B-tree of (key, recid) pairs on pages supplied by BTPageProvider, ordered by
 * the comparator and then by recid. Leaf pages (level 0) hold the pairs. Each entry of an inner
 * page holds the largest pair of its child subtree plus the child's pid, so a descent picks the
 * first entry not below the target and otherwise falls through to the last child. Every search
 * returns a SeekInfo chain from leaf up to root, which inserts, removals, separator updates, page
 * splits and cursors then walk. Builder bulk-loads by externally sorting the pairs and inserting
 * them in order with a chosen split percentage.
 */
package com.garnolor.dqc.tasks.identify.v3.incremental.db;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ExternalSorter;
import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Comparator;

/**
 * The inherited count field is kept in step by every successful insert and removal, and several
 * methods return early when it is zero.
 */
public class BTIndex extends BTPageProvider implements IIndex {

  /**
   * Entry arrays grow in steps of this many slots; see ensureSize.
   */
  private static final int SIZE_INCR = 64;

  private Comparator comparator; // the comparator used to maintain order in this tree

  private int splitPercent = 50; // percentage of entries moved to the new page when a page is split

  public BTIndex(IRWStorage storage, int pageSize, int cacheSize, ISerializer serializer, Comparator comparator) {
    super(storage, pageSize, cacheSize, serializer);
    this.comparator = comparator;
  }

  //IIndex implementation

  public final long find(Object key) throws IOException {
    // An empty tree answers -1 at once, without descending.
    if (count == 0) {
      return -1;
    }
    SeekInfo si = seekFirst(key);
    // Only -1 and 0 mean the first entry at or after (key, 0) shares the key; ±2 means a different
    // key, and every positive result is refused too.
    if (si.result < -1 || si.result > 0) {
      return -1;
    }
    return si.page.entries[si.index].recid;
  }

  public final long findFirst(Object key, Object[] keyA) throws IOException {
    if (count == 0) {
      return -1;
    }
    SeekInfo si = seekFirst(key);
    // Unlike find, a -2 result is kept, so this returns the first entry at or after (key, 0) even
    // when its key is larger; a positive result means the search ran past the entries.
    if (si.result > 0) {
      return -1;
    }
    // keyA is an optional out-parameter that receives the key actually found.
    if (keyA != null && keyA.length > 0) {
      keyA[0] = si.page.entries[si.index].key;
    }
    return si.page.entries[si.index].recid;
  }

  public final boolean insert(Object key, long recid) throws IOException {
    checkRO("insert");
    SeekInfo si = seek(key, recid);
    // Only an identical (key, recid) pair counts as a duplicate; pairs that share just the key sit
    // side by side, ordered by recid.
    if (si.result == 0) {
      return false;
    }
    insertEntry(si, createEntry(key, recid, 0));
    count++;
    return true;
  }

  public final boolean insertUnique(Object key, long recid) throws IOException {
    checkRO("insert");
    SeekInfo si = seekFirst(key);
    // Because seekFirst uses recid 0, |result| < 2 means an entry with this key exists: at index,
    // or at index - 1 when result is 1, which happens only when the search ran off the page end
    // just after it. If that entry already has this recid, nothing changes.
    if (Math.abs(si.result) < 2
            && si.page.entries[si.result == 1 ? si.index - 1 : si.index].recid == recid) {
      return false;
    } else if (si.result == -1 || si.result == 0) {
      replaceEntry(si, createEntry(key, recid, 0));
    } else if (si.result == 1) {
      // "si.index--" is safe, it can't be 0 here
      // because "si" was obtained by "findEntry"
      // called from "seekFirst(key)"
      si.index--;
      replaceEntry(si, createEntry(key, recid, 0));
    } else {
      // With ±2 no entry has this key, so a new entry is inserted at the found position.
      insertEntry(si, createEntry(key, recid, 0));
      count++;
    }
    return true;
  }

  public final boolean remove(Object key, long recid) throws IOException {
    checkRO("remove");
    if (count <= 0) {
      return false;
    }
    SeekInfo si = seek(key, recid);
    // Only an exact (key, recid) match is removed; any other result returns false and leaves count
    // alone.
    if (si.result != 0) {
      return false;
    }
    removeEntry(si);
    count--;
    return true;
  }

  public final boolean contains(Object key, long recid) throws IOException {
    if (count <= 0) {
      return false;
    }
    return seek(key, recid).result == 0;
  }

  public final int size() {
    return count;
  }

  private void setSplitOptimize(int spl) {
    // Clamps to 5..95, so for example 120 becomes 95 and 0 becomes 5.
    splitPercent = Math.max(5, Math.min(95, spl));
  }

  /**
   * Holds a position as a SeekInfo chain. A key-aware cursor stops at the first entry with a
   * different key, while a plain one walks the whole tree. removed records that remove() has
   * already moved the position onward.
   */
  public class Cursor implements ICursor {
    private SeekInfo seekInfo;
    private Object key;
    private boolean keyAware;
    private boolean removed = false;

    public boolean avail() {
      // Plain cursors carry result -1, so for them only a null position ends iteration; key-aware
      // ones also end when the current key differs (±2).
      return (seekInfo != null) && (Math.abs(seekInfo.result) < 2);
    }

    public void next() throws IOException {
      if (seekInfo == null) {
        return;
      }
      // After remove() the position already sits on the following entry, so this call only clears
      // the flag.
      if (removed) {
        removed = false;
        return;
      }
      if (keyAware) {
        seekInfo = seekNext(seekInfo, key);
      } else {
        seekInfo = seekNext(seekInfo);
      }
    }

    public void prev() throws IOException {
      if (seekInfo == null) {
        return;
      }
      if (keyAware) {
        seekInfo = seekPrev(seekInfo, key);
      } else {
        seekInfo = seekPrev(seekInfo);
      }
    }

    public Object getKey() {
      if (seekInfo == null) {
        return null;
      }
      return seekInfo.page.entries[seekInfo.index].key;
    }

    public long getRecid() {
      if (seekInfo == null) {
        return -1;
      }
      return seekInfo.page.entries[seekInfo.index].recid;
    }

    public void remove() throws IOException {
      checkRO("remove");
      if (seekInfo == null || count <= 0) {
        return;
      }
      // removeEntry returns the position of the entry that followed the removed one, or null. For
      // a key-aware cursor the result is recomputed, so avail() turns false once the key changes.
      seekInfo = removeEntry(seekInfo);
      if (keyAware && seekInfo != null) {
        seekInfo.result = compare(key, 0, seekInfo.page.entries[seekInfo.index]);
      }
      count--;
      removed = true;
    }
  }

  /**
   * Starts at the first entry at or after (key, 0); if that entry has another key, the cursor is
   * unavailable from the start.
   */
  public IIndex.ICursor openCursor(Object key) throws IOException {
    Cursor cur = new Cursor();
    cur.key = key;
    cur.seekInfo = seekFirst(key);
    cur.keyAware = true;
    return cur;
  }

  public IIndex.ICursor openCursor() throws IOException {
    return openCursor(false);
  }

  public IIndex.ICursor openCursor(boolean last) throws IOException {
    Cursor cur = new Cursor();
    // A null from an empty tree makes the cursor unavailable immediately.
    cur.seekInfo = (last) ? seekLast() : seekFirst();
    cur.keyAware = false;
    return cur;
  }

  //Page finding routines

  private SeekInfo seek(Object key, long recid) throws IOException {
    // Descends by (key, recid) and stacks one SeekInfo per inner page, so callers can later walk
    // or update the path.
    BPage page = getRootPage();
    SeekInfo chain = null;
    while (page.level > 0) {
      chain = findEntryInner(page, key, recid, chain);
      page = getPage(page.entries[chain.index].pid);
    }
    return findEntry(page, key, recid, chain);
  }

  private SeekInfo seekFirst() throws IOException {
    BPage page = getRootPage();
    SeekInfo chain = null;
    while (page.level > 0) {
      // Index 0 at every level reaches the leftmost leaf; -1 is a placeholder result.
      chain = new SeekInfo(page, 0, -1, chain);
      page = getPage(page.entries[chain.index].pid);
    }
    // An empty leaf yields null rather than a position.
    if (page.size > 0) {
      return (new SeekInfo(page, 0, -1, chain));
    }
    return null;
  }

  private SeekInfo seekLast() throws IOException {
    BPage page = getRootPage();
    SeekInfo chain = null;
    while (page.level > 0) {
      chain = new SeekInfo(page, page.size - 1, -1, chain);
      page = getPage(page.entries[chain.index].pid);
    }
    if (page.size > 0) {
      return (new SeekInfo(page, page.size - 1, -1, chain));
    }
    return null;
  }

  private SeekInfo seekFirst(Object key) throws IOException {
    BPage page = getRootPage();
    SeekInfo chain = null;
    while (page.level > 0) {
      // Recid 0 places the target before any pair with this key and a positive recid, so the
      // search lands on the first such pair.
      chain = findEntryInner(page, key, 0, chain);
      page = getPage(page.entries[chain.index].pid);
    }
    return findEntry(page, key, 0, chain);
  }

  /**
   * Steps one entry forward. Past a page's end it climbs to the parent, whose index is bumped on
   * the next pass. On entering a child it starts at -1, so the increment lands on 0. Inner entries
   * are compared, but only the leaf comparison decides whether to stop.
   */
  private SeekInfo seekNext(SeekInfo si, Object key) throws IOException {
    while (si != null) {
      si.index++;
      if (si.index >= si.page.size) {
        si = si.parent;
      } else {
        BEntry ent = si.page.entries[si.index];
        si.result = compare(key, 0, ent);
        if (si.page.level == 0) {
          // A leaf entry with a different key (±2) ends key-bounded iteration with null.
          return Math.abs(si.result) < 2 ? si : null;
        }
        BPage page = getPage(ent.pid);
        si = new SeekInfo(page, -1, -1, si);
      }
    }
    return null;
  }

  private SeekInfo seekPrev(SeekInfo si, Object key) throws IOException {
    while (si != null) {
      si.index--;
      if (si.index < 0) {
        si = si.parent;
      } else {
        BEntry ent = si.page.entries[si.index];
        si.result = compare(key, 0, ent);
        if (si.page.level == 0) {
          return Math.abs(si.result) < 2 ? si : null;
        }
        // Each inner entry is its child's maximum. If the key is greater than it, the whole child
        // subtree lies below the key, so the backward walk stops.
        if (si.result > 1) {
          return null;
        }
        BPage page = getPage(ent.pid);
        // Starting at size lets the next decrement land on the child's last entry.
        si = new SeekInfo(page, page.size, -1, si);
      }
    }
    return null;
  }

  /**
   * Same walk as the key-aware form, but without any comparison, so every leaf entry is visited in
   * order.
   */
  private SeekInfo seekNext(SeekInfo si) throws IOException {
    while (si != null) {
      si.index++;
      if (si.index < si.page.size) {
        if (si.page.level == 0) {
          return si;
        }
        BEntry ent = si.page.entries[si.index];
        BPage page = getPage(ent.pid);
        si = new SeekInfo(page, -1, -1, si);
      } else {
        si = si.parent;
      }
    }
    return null;
  }

  private SeekInfo seekPrev(SeekInfo si) throws IOException {
    while (si != null) {
      si.index--;
      if (si.index < 0) {
        si = si.parent;
      } else {
        if (si.page.level == 0) {
          return si;
        } else {
          BEntry ent = si.page.entries[si.index];
          BPage page = getPage(ent.pid);
          si = new SeekInfo(page, page.size, -1, si);
        }
      }
    }
    return null;
  }

  /**
   * Resolves a position whose index may be past its page's end, as removeEntry leaves it. It
   * climbs without incrementing, because the parent position already points at what follows, and
   * it descends through index 0.
   */
  private SeekInfo seekCurrent(SeekInfo si) throws IOException {
    while (si != null) {
      if (si.index >= si.page.size) {
        si = si.parent;
      } else {
        if (si.page.level == 0) {
          return si;
        }
        BEntry ent = si.page.entries[si.index];
        BPage page = getPage(ent.pid);
        si = new SeekInfo(page, 0, -1, si);
      }
    }
    return null;
  }

  /**
   * Binary search that returns the insertion point l together with the target's comparison against
   * entries[l]. If l reaches size, the last positive comparison is kept; for example, a key above
   * every entry gives result 2. c starts at 2, so an empty page reports "after everything".
   */
  private SeekInfo findEntry(BPage page, Object key, long recid, SeekInfo parent) {
    int l = 0;
    int h = page.size;
    int i = 0;
    int c = 2;
    while (l < h) {
      i = (((l + h) >> 1));
      c = compare(key, recid, page.entries[i]);
      if (c == 0) {
        return new SeekInfo(page, i, 0, parent);
      } else if (c > 0) {
        l = i + 1;
      } else {
        h = i;
      }
    }
    if (c > 0 && l < page.size) {
      // The loop ended after a probe below the target, so entries[l] is compared afresh to make
      // the result match the index.
      c = compare(key, recid, page.entries[l]);
    }
    return new SeekInfo(page, l, c, parent);
  }

  private SeekInfo findEntryInner(BPage page, Object key, long recid, SeekInfo parent) {
    int l = 0;
    // The last entry is never probed, so a target above every separator still routes to the last
    // child; this is how keys beyond the current maximum reach the rightmost leaf.
    int h = page.size - 1;
    int c = 1;
    while (l < h) {
      int i = (((l + h) >> 1));
      c = compare(key, recid, page.entries[i]);
      if (c == 0) {
        return new SeekInfo(page, i, 0, parent);
      } else if (c > 0) {
        l = i + 1;
      } else {
        h = i;
      }
    }
    // Result 0 here only means "descend"; the leaf search supplies the real comparison.
    return new SeekInfo(page, l, 0, parent);
  }

  /**
   * Compares a key and recid with position - returns -2 .. +2
   */
  private int compare(Object key, long recid, BEntry ent) {
    // Key order dominates with ±2, and equal keys fall back to recid order with ±1, so |result| <
    // 2 always means the same key.
    int c = comparator.compare(key, ent.key);
    if (c != 0) {
      return c > 0 ? 2 : -2;
    }
    long cc = recid - ent.recid;
    return (cc == 0) ? 0 : (cc > 0 ? 1 : -1);
  }

  private SeekInfo removeEntry(SeekInfo si) throws IOException {
    BPage page = si.page;

    // The freed bytes return to the page's space budget before the shift.
    page.space += page.entries[si.index].size;
    page.size--;
    System.arraycopy(page.entries, si.index + 1, page.entries, si.index, page.size - si.index);
    // When the removed entry was not the last, the entry now at index has a new predecessor, so
    // its size is recomputed, and the position now names that entry.
    if (si.index < page.size) {
      recalcSpace(page, si.index);
      setDirty(page);
      return si;
    }

    // The removed entry was the page's last, so the parent separator must become the new last
    // entry, and the position moves on past this page.
    if (page.size > 0) {
      setDirty(page);
      updateParent(si, page.entries[page.size - 1]);
      return seekNext(si);
    }
    // An emptied root becomes a leaf again, leaving an empty tree.
    if (si.parent == null) {
      page.level = 0;
      setDirty(page);
      return null;
    }
    // An emptied non-root page is unlinked from its parent recursively, which may empty ancestors
    // as well, and is then freed.
    si.parent = removeEntry(si.parent);
    freePage(page);
    return seekCurrent(si);
  }

  private void insertEntry(SeekInfo si, BEntry ent) throws IOException {
    BPage page = si.page;
    ensureSize(page, page.size + 1);

    // countSize derives the entry's size from its predecessor, which is why the entry after the
    // insertion point is recomputed below.
    countSize(ent, (si.index > 0) ? page.entries[si.index - 1] : null);
    System.arraycopy(page.entries, si.index, page.entries, si.index + 1, page.size - si.index);
    page.entries[si.index] = ent;
    if (si.index < page.size) {
      recalcSpace(page, si.index + 1);
    } else {
      // A new last entry raises the page maximum, so the separators above are updated.
      updateParent(si, ent);
    }
    page.size++;
    page.space -= ent.size;
    // Runs only after size and space are final; a negative space triggers a split.
    ensureSpace(si);
    setDirty(page);
  }

  private void replaceEntry(SeekInfo si, BEntry ent) throws IOException {
    BPage page = si.page;

    // Keeps the space budget exact: the old entry's size goes back and the new one's is charged.
    // The successor's size or the parent separator then follows, as in insertEntry.
    page.space += page.entries[si.index].size;
    page.entries[si.index] = ent;
    countSize(ent, si.index == 0 ? null : page.entries[si.index - 1]);
    page.space -= ent.size;
    if (si.index + 1 < page.size) {
      recalcSpace(page, si.index + 1);
    } else {
      updateParent(si, ent);
    }
    ensureSpace(si);
    setDirty(page);
  }

  private void updateParent(SeekInfo si, BEntry ref) throws IOException {
    if (si.parent == null) {
      return;
    }
    si = si.parent;
    BPage page = si.page;
    // The separator takes ref's key and recid but keeps the child pid it already pointed to.
    BEntry ent = createEntry(ref.key, ref.recid, page.entries[si.index].pid);
    page.space += page.entries[si.index].size;
    countSize(ent, si.index > 0 ? page.entries[si.index - 1] : null);
    page.entries[si.index] = ent;
    page.space -= ent.size;
    setDirty(page);
    if (si.index + 1 < page.size) {
      recalcSpace(page, si.index + 1);
    } else {
      // Propagates upward only while the updated separator is also its page's last entry.
      updateParent(si, ref);
    }
  }

  /**
   * Re-derives one entry's size after its predecessor changed and moves the difference into
   * page.space.
   */
  private void recalcSpace(BPage page, int index) {
    BEntry ent = page.entries[index];
    page.space += ent.size;
    countSize(ent, index == 0 ? null : page.entries[index - 1]);
    page.space -= ent.size;
  }

  private static void ensureSize(BPage page, int size) {
    if (size <= page.entries.length) {
      return;
    }

    // Rounds up to a multiple of SIZE_INCR; for example, size 65 gives (65 + 63) / 64 = 2, so 128
    // slots.
    int len = (size + SIZE_INCR - 1) / SIZE_INCR;
    len *= SIZE_INCR;
    BEntry[] ent = new BEntry[len];
    System.arraycopy(page.entries, 0, ent, 0, page.size);
    page.entries = ent;
  }

  private void ensureSpace(SeekInfo si) throws IOException {
    if (si.page.space >= 0) {
      return;
    }
    BPage page = si.page;
    if (page.size < 6) {
      // don't bother to split very small pages
      return;
    }

    // Splitting the root first creates a new root one level higher, with a single entry pointing
    // at the old page, so the split has a parent to receive the new sibling.
    if (si.parent == null) {
      BPage pp = createPage();
      setRootPage(pp);
      pp.level = (page.level + 1);
      si.parent = new SeekInfo(pp, 0, 2, null);
      BEntry ref = page.entries[page.size - 1];
      insertEntry(si.parent, createEntry(ref.key, ref.recid, page.pid));
      setDirty(pp);
    }

    // split page in two pieces
    int split = page.size * splitPercent / 100;
    // The new page np takes the lower split entries. For example, size 10 at 50 percent gives 5:
    // np keeps entries 0..4 in the old array and page gets 5..9 in a fresh one. A high
    // splitPercent leaves the left page fuller, which suits ascending inserts such as the
    // builder's.
    BPage np = createPage();
    np.level = page.level;
    np.entries = page.entries;
    np.size = split;

    page.size -= split;
    // Moves the byte cost of the moved entries from page to np.
    for (int i = 0; i < split; i++) {
      BEntry ent = np.entries[i];
      np.space -= ent.size;
      page.space += ent.size;
    }
    page.entries = new BEntry[page.entries.length];
    System.arraycopy(np.entries, np.size, page.entries, 0, page.size);
    // The page's new first entry has no predecessor, so its size is recomputed.
    recalcSpace(page, 0);

    // Keeps si on the half that holds its entry; for example, index 7 becomes 2 in page, while
    // index 3 moves to np.
    if (si.index < np.size) {
      si.page = np;
    } else {
      si.index -= np.size;
    }

    BEntry ref = np.entries[np.size - 1];
    // np's separator goes in at the parent position of page's separator, just before it, which
    // keeps the parent in order; this insert may split the parent in turn.
    insertEntry(si.parent, createEntry(ref.key, ref.recid, np.pid));

    if (si.page == page) {
      // page's separator shifted one slot right, so the parent position follows it.
      si.parent.index++;
    }

    setDirty(np);
    setDirty(page);
  }

  /**
   * One level of a root-to-leaf path: the page, a position in it, the target's comparison with the
   * entry there (-2..2, or -1 where none was made), and the level above.
   */
  private static class SeekInfo {
    private BPage page;
    private int index;
    private int result;
    private SeekInfo parent;

    private SeekInfo(BPage page, int index, int result, SeekInfo parent) {
      this.page = page;
      this.index = index;
      this.result = result;
      this.parent = parent;
    }
  }

  //Dumping debug information
  public void dump(PrintStream p) throws IOException {
    dumpPage(p, getRootPage(), null, "");
  }

  private void dumpPage(PrintStream p, BPage page, BEntry par, String pfx) throws IOException {
    BEntry last = null;
    p.println(pfx + "<page level='" + page.level + "' pid='" + page.pid
            + "' size='" + page.size + "' space='" + page.space + "'>");
    for (int i = 0; i < page.size; i++) {
      BEntry ent = page.entries[i];
      // Flags any entry that is not strictly after its predecessor.
      if (last != null && compare(ent.key, ent.recid, last) <= 0) {
        p.println(pfx + "\t<!-- !!!! bad order -->");
      }
      p.print(pfx + "\t<entry num='" + i
              + "' key='" + ent.key + "' recid='" + ent.recid
              + "' size='" + ent.size + (page.level > 0 ? "' ptr='" + ent.pid : "")
              + "'");
      if (page.level > 0) {
        p.println(">");
        BPage chld = getPage(ent.pid);
        dumpPage(p, chld, ent, pfx + "\t\t");
        p.println(pfx + "\t</entry>");
      }
      else {
        p.println(" />");
      }
      last = ent;
    }
    // Each child's last entry must equal the parent's separator for that child.
    if (par != null && compare(last.key, last.recid, par) != 0) {
      p.println(pfx + "<!-- !!!! bad link from parent -->");
    }
    p.println(pfx + "</page>");
  }

  public IIndex.IBuilder getIndexBuilder() throws IOException {
    return new Builder();
  }

  /**
   * Collects pairs in a temporary file through addItem; buildIndex then loads them into the tree.
   * buildIndex deletes the file, so one builder serves a single build.
   */
  public class Builder implements IIndex.IBuilder {
    private final ISortableItemProvider provider; // provider for reading, writing and sorting records
    private final File tmp; // temporary file to hold records for insertion
    private final ISortableItemWriter writer; // writer for saving records

    private Builder() throws IOException {
      provider = getKeyRecordProvider();
      tmp = File.createTempFile("idxbuild", null);
      writer = provider.createWriter(tmp);
    }

    public void addItem(Object key, long recid) throws IOException {
      writer.putItem(new KeyRecord(key, recid));
    }

    public void buildIndex(int split, boolean uniq) throws IOException {
      Comparator cmp = comparator;
      // The writer must be closed before the file is sorted and reread.
      writer.close();

      ExternalSorter sorter = new ExternalSorter(100000, new BuilderComparator(cmp), provider);
      File[] wrk = new File[9]; // temp files for sorting
      ISortableItemReader reader = null;

      for (int i = 0; i < wrk.length; i++) {
        wrk[i] = getTemp();
      }
      int origSplit = splitPercent;
      try {
        // Sorts the file in place by key and then recid, using the nine work files.
        sorter.externalSort(tmp, tmp, wrk);
        clear();
        setSplitOptimize(split);
        reader = provider.createReader(tmp);
        KeyRecord kr = null;
        KeyRecord last = null;
        while ((kr = (KeyRecord) reader.getItem()) != null) {
          // Sorted input puts duplicates next to each other, so comparing with the last inserted
          // pair is enough. With uniq, only the first, smallest-recid pair per key is kept;
          // otherwise only exact duplicates are dropped.
          if ((last == null) || (cmp.compare(kr.key, last.key) != 0)
                  || (!uniq && kr.recid != last.recid)) {
            insert(kr.key, kr.recid);
            last = kr;
          }
        }
      } finally {
        if (reader != null) {
          reader.close();
        }
        for (int i = 0; i < wrk.length; i++) {
          FsUtil.safeDelete(wrk[i]);
        }
        FsUtil.safeDelete(tmp);
        // The caller's split percentage applies only during this build; the previous value is
        // restored even on failure.
        setSplitOptimize(origSplit);
      }
    }

    private File getTemp() throws IOException {
      return File.createTempFile("idxbuild", null);
    }
  }

  /**
   * Orders KeyRecords the same way as the tree: by the comparator on keys, then by recid.
   */
  private static class BuilderComparator implements Comparator {
    private final Comparator comparator;

    private BuilderComparator(Comparator comparator) {
      this.comparator = comparator;
    }

    public int compare(Object o1, Object o2) {
      KeyRecord kr1 = (KeyRecord) o1;
      KeyRecord kr2 = (KeyRecord) o2;
      int c = comparator.compare(kr1.key, kr2.key);
      if (c != 0) {
        return c;
      }
      return kr1.recid > kr2.recid ? 1 : ((kr1.recid < kr2.recid) ? -1 : 0);
    }
  }
}
