/*
 * Holds a set of strings, each tied to an int, as a character trie in a buffer, and searches it
 * exactly or with a bounded number of edits. Builder sorts the keys externally and feeds them in
 * order to a TreeBuilder, whose pages TreeWriter serializes as 8-byte entries after an 8-byte
 * header; the header then receives the root page's size and index. The constructor reads that
 * header, keeps the upper levels as IndexEntry objects and leaves deeper pages in the buffer.
 * Instance walks both forms, its approximate search steered by an IApproxFinderCallback.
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
import java.util.Comparator;

/**
 * Lookup for {@link String string} elements.
 */
class StringFinder {
	/**
	 * End-of-string element: charAt returns it past the last character, find looks for it after
	 * the last key character, and TreeWriter writes it for a page entry whose value is null.
	 */
	protected static final char NIL = (char)0xffff;
	
	private final IBuffer storage;
	private final IndexEntry[] root;
		
	/**
	 * The header holds the root page size at byte 0 and its entry index at byte 4; entries follow
	 * from byte 8, and the mapping spans (index+size)*8 bytes, ending with the root page.
	 */
	StringFinder(IBuffer storage) throws IOException {
		int size = storage.getInt(0);
		int index = storage.getInt(4);
		this.storage = storage.map(8, (index+size)*8);
		
		int[] ntl = new int[1];
		root = loadPage(index, size, ntl);
		loadNextLevels(100000, ntl);
	}
	
	long getIndexSize() {
		return storage.getSize()+8;
	}
	
	boolean isMemoryMapped(){
	    return storage.isMemoryMapped();
	}
	
	/**
	 * Each entry is a char, a 16-bit child count and a 32-bit child page index or value; index and
	 * pos count 8-byte entries, so index 5 starts at byte 40 of the mapped buffer. nextToLoad
	 * grows by every entry's child count.
	 */
	private IndexEntry[] loadPage(int index, int size, int[] nextToLoad) throws IOException {
		IndexEntry[] out = new IndexEntry[size];
		long pos = index*8L;
		for (int i = 0; i < out.length; i++) {
			char c = (char)storage.getShort(pos);
			int s = storage.getShort(pos+2);
			int idx = storage.getInt(pos+4);
			out[i] = new IndexEntry(c, s, idx);
			nextToLoad[0] += s;
			pos += 8;
		}
		return out;
	}
	
	/**
	 * Loads one more level per pass, at most 8 passes, and checks the running count of referenced
	 * entries only before each pass, so the last pass can overshoot maxSize. For example, with 500
	 * root children whose own children total 120000, one pass loads the 500 and the count reaches
	 * 120500, so the next pass is skipped. Pages left unloaded keep next null and are read from
	 * the buffer during searches.
	 */
	private void loadNextLevels(int maxSize, int[] nextToLoad) throws IOException {
		int n = 8;
		while ((maxSize > nextToLoad[0]) && (n-- > 0))
			loadNextLevel(root, nextToLoad);
	}
	
	/**
	 * Pages already in memory are descended into, so each call adds one level under every branch;
	 * entries with size 0 are leaves and have no page.
	 */
	private void loadNextLevel(IndexEntry[] page, int[] nextToLoad) throws IOException {
		for (int i = 0; i < page.length; i++) {
			IndexEntry ie = page[i];
			if (ie.size > 0) {
				if (ie.next == null) ie.next = loadPage(ie.index, ie.size, nextToLoad);
				else loadNextLevel(ie.next, nextToLoad);
			}
		}
	}
	
	public static class Builder implements IProgresMonitorSupport {
		private final IObjectStore sorter;
		private final ProgressCounter progress = new ProgressCounter();
		
		public Builder(IPerformanceSettings ps, ITemporaryFileProvider tfp) {
			// Keys are ordered by String.compareTo through KeyEntry, so build reads them back in
			// ascending order.
			sorter = new SortingObjectStore(100000, 16, ComparableComparator.INSTANCE, KeyEntry.SERIALIZER, ps, tfp);
		}
		
		void addKey(String key, int index) throws IOException {
			sorter.write(new KeyEntry(key, index));
		}
		
		public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
			ProgressMonitorUtil.initProgressMonitoring(sorter, monitor, estimatedTotal);
			progress.initProgressMonitoring(monitor, estimatedTotal);
		}
		
		void build(IRWStorage storage) throws IOException {
			// Entries start at byte 8; the header is written last because the root's size and
			// index are known only after TreeBuilder finishes.
			OutputStream os = new StorageOutputStream(storage, 8);
			
			progress.setMax(sorter.size());
			sorter.rewind();
			TreeBuilder tb = new TreeBuilder(StringAccessor.INSTANCE, new TreeWriter(os), 1);
			KeyEntry ke;
			while ((ke = (KeyEntry)sorter.read()) != null) {
				// Each key becomes a leaf pointer of size 0 whose index is the key's value.
				tb.addEntry(ke.key, new TreePointer(0, ke.index));
			}

			TreePointer root = (TreePointer)tb.finish();
            os.close();
            
            sorter.reset();

            byte[] buf = new byte[8];
			// An empty sorter yields a null root and a header of two zeros, which the constructor
			// reads as an empty root page, so find returns -1 and findApproximative returns false.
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
		
		public void dispose() throws IOException {
			sorter.close();
		}
		
		private static class KeyEntry implements Comparable<KeyEntry> {
			private final static ISerializer<KeyEntry> SERIALIZER = new ISerializer<KeyEntry>() {
				public void serialize(KeyEntry ke, OutputStream output) throws IOException {
					Serialize.serializePrefixString(ke.key, output);
					// The int index is written as a long and narrowed back to int on reading.
					Serialize.serializeLong(ke.index, output);
				}
				public KeyEntry deserialize(InputStream input) throws IOException {
					String key = Serialize.deserializePrefixString(input);
					int index = (int)Serialize.deserializeLong(input);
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
		
		private static class TreePointer {
			private final int size;
			private final int index;
			private TreePointer(int size, int index) {
				this.size = size;
				this.index = index;
			}
		}
		private static class TreeWriter implements TreeBuilder.ITreeWriter<Character,TreePointer> {
			private final OutputStream os;
			private int pos = 0;
			
			private TreeWriter(OutputStream os) {
				this.os = os;
			}
			
			/**
			 * pos counts entries, not bytes: the returned pointer holds the page length and the
			 * entry index where the page starts, so pages of 3 and 2 entries get indexes 0 and 3.
			 */
			public TreePointer writePage(TreeBuilder.PageEntry<Character,TreePointer>[] page) throws IOException {
				int bpos = pos;
				for (int i = 0; i < page.length; i++) {
					TreeBuilder.PageEntry<Character,TreePointer> pe = page[i];
					TreePointer ptr = pe.getPtr();
					Character val = pe.getValue();
					SerializationUtils.serializeShort((short)(val == null ? StringFinder.NIL : val.charValue()), os);
					SerializationUtils.serializeShort((short)ptr.size, os);
					SerializationUtils.serializeInt(ptr.index, os);
				}
				pos += page.length;
				
				return new TreePointer(page.length, bpos);
			}
		}
		private static class StringAccessor implements IStringAccessor<String, Character> {
			private final static IStringAccessor<String, Character> INSTANCE = new StringAccessor();
			
			public int compareElement(Character a, Character b) {
				return a.compareTo(b);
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
		
		public String toString() {
			return chr + "->" + index + "(" + size + ")";
		}
	}
	
	/**
	 * Each Instance reads through its own per-thread view of the buffer while sharing the
	 * in-memory top levels; the current* fields are overwritten by every findApproximative call.
	 */
	public static class Instance {
		private final IBuffer storage;
		private final IndexEntry[] root;
		
		private String currentSearch;
		private boolean currentAllowShift;
		private IApproxFinderCallback currentClient;
		
		Instance(StringFinder finder) {
			this.storage = finder.storage.getPerThreadInstance();
			this.root = finder.root;
		}
		
		/**
		 * Follows one child per key character and then NIL, using in-memory pages while next is
		 * set and reading the buffer once it is null. It returns the index of the first entry with
		 * size 0 it reaches, without comparing any remaining key characters; -1 means no child
		 * matched or the trie is empty.
		 */
		int find(String key) throws IOException {
			int n = key.length();
			
			IndexEntry[] page = root;
			int psiz = root.length; if (psiz == 0) return -1;
			int pidx = 0;
			
			for (int i = 0; i <= n; i++) {
				// pidx counts entries, so the shift gives a byte offset: 12 becomes 96.
				long pbase = (pidx<<3);
				int sc = (i < n) ? (int)key.charAt(i) : (int)NIL;

				int idx = findIndex(sc, page, pbase, psiz);
				if (idx < 0) return -1;
				if (page == null) {
					long pos = pbase+(idx<<3);
					psiz = storage.getShort(pos+2);
					pidx = storage.getInt(pos+4);
				} else {
					IndexEntry ie = page[idx];
					psiz = ie.size; pidx = ie.index; page = ie.next;
				}
				if (psiz == 0) return pidx;
			}
			return -1;
		}

		/**
		 * Stores the query and callback in fields shared by the recursive helpers, then starts at
		 * the root with no errors and no pending edit. Returns true as soon as any branch gets
		 * true from acceptEntry.
		 */
		boolean findApproximative(String key, boolean allowShift, IApproxFinderCallback client) throws IOException {
			currentSearch = key;
			currentAllowShift = allowShift;
			currentClient = client;
			if (root.length > 0) {
				return findDFS(0, 0, root, 0, root.length, 0, -1, -1);
			} else {
				return false;
			}
		}

		/**
		 * sp indexes the search string and fp the stored one. delChar and insChar record the
		 * previous edit, -1 when none: a change passes the search and stored characters, a remove
		 * the skipped stored character, an insert the skipped search character.
		 */
		private boolean findDFS(int sp, int fp, IndexEntry[] page, long pbase, int psiz, int errors, int delChar, int insChar) throws IOException {
			// A wildcard position follows every child without adding an error.
			if (currentClient.wildcard(sp)) {
				for (int i = 0; i < psiz; i++) {
					if (passLevel(sp+1, fp+1, i, page, pbase, errors, -1, -1)) {
						return true;
					}
				}
				return false;
			}
			
			char sc = charAt(currentSearch, sp);
			
			int maxErr = currentClient.maxErrors(sp);
			int idx; 
			// Matching is allowed up to maxErrors, but the edits below need errors strictly below
			// it so that errors+1 stays within the limit.
			if (errors <= maxErr) {
				// Try match
				idx = findIndex(sc, page, pbase, psiz);
				if ((idx >= 0) && passLevel(sp+1, fp+1, idx, page, pbase, errors, -1, -1)) {
					return true;
				}
				// Try shift
				if (sc == insChar) {
					if (delChar >= 0) {
						idx = findIndex(delChar, page, pbase, psiz);
						if ((idx >= 0) && passLevel(sp+1, fp+1, idx, page, pbase, errors, -1, -1)) {
							return true;
						}
					}
				}
			}
			if (errors < maxErr) {
				// Try change and remove
				for (int i = 0; i < psiz; i++) {
					char fc = getChar(pbase, page, i);
					if (fc != sc) {
						// Try change
						if (passLevel(sp+1, fp+1, i, page, pbase, errors+1, sc, fc)) {
							return true;
						}
					}
					// A remove skips one stored character but is not tried for the character an
					// insert just skipped; likewise an insert is not tried right after a remove of
					// the same character. Both need allowShift.
					if (currentAllowShift && (fc != delChar)) {
						// Try remove
						if (passLevel(sp, fp+1, i, page, pbase, errors+1, -1, fc)) {
							return true;
						}
					}
				}
				// Try insert
				if (currentAllowShift && (sc != insChar)) {
					if (findDFS(sp+1, fp, page, pbase, psiz, errors+1, sc, -1)) {
						return true;
					}
				}
			}
			
			return false;
		}
		
		/**
		 * A nonzero child size means more trie levels follow; size 0 is a leaf whose index goes to
		 * fetchEntry, after which the rest of the search is compared with the full stored string
		 * from fp. A null from fetchEntry drops the branch.
		 */
		private boolean passLevel(int sp, int fp, int index, IndexEntry[] page, long pbase, int errors, int delChar, int insChar)  throws IOException {
			int size;
			if (page == null) {
				long pos = pbase+(index<<3);
				size = storage.getShort(pos+2);
				index = storage.getInt(pos+4);
			} else {
				IndexEntry ie = page[index];
				size = ie.size; index = ie.index; page = ie.next;
			}

			if (size > 0) { // Partial key
				return findDFS(sp, fp, page, index<<3, size, errors, delChar, insChar);
			} 
			
			// Full key
			MatchedEntry matched = currentClient.fetchEntry(index);
			if (matched == null) return false;
			return matchDFS(sp, fp, matched, errors, delChar, insChar); 
		}
		
		/**
		 * Applies the findDFS edit rules character by character to one candidate; reaching NIL on
		 * both sides hands the error count to acceptEntry. Once matched.checked is true after a
		 * failed branch, the remaining edits for this candidate are abandoned. Wildcards apply
		 * only while fp is inside the stored string.
		 */
		private boolean matchDFS(int sp, int fp, MatchedEntry matched, int errors, int delChar, int insChar) throws IOException {
			String found = matched.value;
			if ((fp < found.length()) && currentClient.wildcard(sp)) {
				return matchDFS(sp+1, fp+1, matched, errors, -1, -1);
			}
			
			char sc = charAt(currentSearch, sp);
			char fc = charAt(found, fp);
			
			int maxErr = currentClient.maxErrors(sp);
			if (errors <= maxErr) {
				// Try match
				if (sc == fc) {
					if (sc == StringFinder.NIL) 
						return currentClient.acceptEntry(matched, errors);
					else 
						return matchDFS(sp+1, fp+1, matched, errors, -1, -1);
				}
				// Try shift
				if (sc == insChar) {
					if ((delChar >= 0) && (delChar == fc)) {
						return matchDFS(sp+1, fp+1, matched, errors, -1, -1);
					}
				}
			}
			if (errors < maxErr) {
				// Try change
				if (matchDFS(sp+1, fp+1, matched, errors+1, sc, fc)) return true;
				if (matched.checked) return false;
				if (!currentAllowShift) return false;
				// Try remove
				if (fc != delChar) {
					if (matchDFS(sp, fp+1, matched, errors+1, -1, fc)) return true;
					if (matched.checked) return false;
				}
				// Try insert
				if (sc != insChar) {
					if (matchDFS(sp+1, fp, matched, errors+1, sc, -1)) return true;
					if (matched.checked) return false;
				}
			}
			return false;
		}
		
		private int findIndex(int c, IndexEntry[] page, long pos, int size) throws IOException {
			// A NIL query or a one-entry page checks entry 0 only; otherwise a binary search runs,
			// which relies on the page being sorted by char as unsigned 16-bit values.
			if ((c == StringFinder.NIL) || (size == 1)) {
				return (getChar(pos, page, 0) == c) ? 0 : -1;
			} else {
				int l = 0, h = size, mc = 0; 
				while (l < h) {
					int m = (l+h) >>> 1;
					mc = getChar(pos, page, m);
					if (c < mc) {
						h = m;
					} else if (c > mc) {
						l = m+1;
					} else {
						return m;
					}
				}
				return -1;
			}
		}
		
		/**
		 * In-memory pages hold the char directly; otherwise it is the first 2 bytes of the entry
		 * at offset pos plus index*8.
		 */
		private char getChar(long pos, IndexEntry[] page, int index) throws IOException {
			if (page != null) {
				return page[index].chr;
			} else {
				return (char)storage.getShort(pos+(((long)index)<<3));
			}
		}

		/**
		 * Past the end this yields NIL; inside the string the callback decides which character is
		 * used.
		 */
		protected char charAt(String val, int sp) {
			return (sp < val.length()) ? currentClient.charAt(val, sp) : NIL;
		}
	}
	
	static class MatchedEntry {
		/**
		 * Orders by fewer errors first, then by lower index.
		 */
		static final Comparator<MatchedEntry> COMPARATOR = new Comparator<MatchedEntry>() {
			public int compare(MatchedEntry me1, MatchedEntry me2) {
				int c = me1.errors - me2.errors;
				if (c == 0) c = me1.index - me2.index;
				return c;
			}
		};
		final int index;
		final String value;
		int errors = Integer.MAX_VALUE;
		/**
		 * errors starts at Integer.MAX_VALUE; once checked is true, matchDFS tries no further
		 * edits for this entry after a failed branch.
		 */
		boolean checked = false;
		
		MatchedEntry(int index, String value) {
			this.index = index;
			this.value = value;
		}
	}
	
	/**
	 * Used by findApproximative: maxErrors and wildcard are asked per search position, fetchEntry
	 * turns a leaf index into a candidate or null to skip it, and a true result from acceptEntry
	 * ends the whole search.
	 */
	public interface IApproxFinderCallback {
		char charAt(String val, int sp);
		int maxErrors(int sp);
		boolean wildcard(int sp);
		MatchedEntry fetchEntry(int index) throws IOException;
		boolean acceptEntry(MatchedEntry entry, int errors) throws IOException;
	}
	
}
