/*
 * Splits unexplained address text into the pieces that no common abbreviation covers. The
 * constructor builds one searcher from the abbreviations file, and each resolve call reuses it.
 * For every part, resolve runs the searcher, appends each matched value to the caller's known
 * list, and cuts the part around the matches. It then drops any piece that is blank or holds no
 * letter or digit.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.searching.IExactExaminer;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.AhoCorasick;
import com.garnolor.dqc.addresses.commons.util.SubstringInfo;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.IndexedTableLookup;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Very basic implementation of unknown text resolver:
 * Tokenizes unexplained text using  file with common abbreviations (for example 'str', 'bl', 'b1', 'b' etc..).
 * These abbreviations can not be used to explain address,but can be hint for parsing and removing
 * non-significant parts of input address.
 */
public class CommonAbbrevsUnexplainedTextResolver implements IUnexplainedTextResolver {

	/**
	 * Orders occurrences by start, ascending; on equal starts the one with the larger end comes
	 * first. For example, matches [0,1) and [0,3) sort as [0,3), [0,1), so the greedy scan in
	 * divideString keeps the longest match at each position.
	 */
	private static final Comparator DIVIDE_STRING_COMP = new Comparator() {
		public int compare(Object o1, Object o2) {
			ValueOccurence val1 = (ValueOccurence) o1;
			ValueOccurence val2 = (ValueOccurence) o2;
			int diff = val1.getStart() - val2.getStart();
			if (diff != 0)
				return diff;
			// if same start, then longer first
			return val2.getEnd() - val1.getEnd();
		}
	
	};


	/**
	 * Built once in the constructor and shared by every resolve call; it is NO_EXAMINING_EXAMINER
	 * when no file name is given.
	 */
	private final IExactExaminer abbrevSearcher;

	/**
	 * The descriptor gets a null folder, so getSearcher resolves the file name directly through
	 * the context file system.
	 */
	public CommonAbbrevsUnexplainedTextResolver(String abbreviationsFilename,IProcessContext ctx) {
		abbrevSearcher = getSearcher(new FileDataDescriptor(null,abbreviationsFilename),ctx);
	}

	/**
	 * A PathException from resolving the file is rethrown unchecked. The lookup table is read here
	 * only for its header, which supplies the matching value generator that AhoCorasick is built
	 * with.
	 */
	private IExactExaminer getSearcher(FileDataDescriptor fdd,IProcessContext ctx) {
		if (fdd.getFileName()!=null) {
			File f;
	        try {
		        if (fdd.getFolderName()!=null) {
		        	File ff = ctx.getFileSystem().getFile(fdd.getFolderName());
		        	f = new File(ff,fdd.getFileName());
			    }  else {
			    	f = ctx.getFileSystem().getFile(fdd.getFileName());
			    }
	        } catch (PathException e) {
                throw new WrappingRuntimeException(e);
	        }
			IndexedTableLookup tl = LookupFactory.createIndexedTableLookup(new FileBufferProvider(f), ctx);
			MatchingValueGenerator mvg = tl.getHeader().getMatchingValueGeneratorConfig().newInstance();
			return new AhoCorasick(fdd, mvg, ctx);
			
		} else {
			return IExactExaminer.NO_EXAMINING_EXAMINER;
		}	
	}

	/**
	 * Mutates known by appending every matched value, so duplicates across parts are kept. Returns
	 * a new list of SubstringInfo pieces in part order.
	 */
	public List resolve(SubstringInfo[] parts, List known) {
		List unknownList = new ArrayList();
		for (int i=0;i<parts.length;i++) {
			String str = parts[i].str;
			List occs = abbrevSearcher.examine(str);
			for (int j=0;j<occs.size();j++) {
				known.add(((ValueOccurence)occs.get(j)).getMatchedValue());
			}
			divideString(unknownList,parts[i],occs);
		}
		unknownList = removeSpecialCharTokens(unknownList);

		return unknownList;
	}
	
	/**
	 * Adds to result unknown [sub-]parts of [sub]string in <code>div</code> parameter.
	 */
	private void divideString(List res,SubstringInfo div,List occs) {
		if (occs.isEmpty()) {
			addStringNotEmpty(res,div);
			return;
		}
		// Sorts the examiner's returned list in place.
		Collections.sort(occs,DIVIDE_STRING_COMP);

		int p = 0;

		for (int i=0;i<occs.size();i++) {
			ValueOccurence elem = (ValueOccurence) occs.get(i);
			// An occurrence that starts before p overlaps a match already kept and is skipped.
			// Example: for "bl 5 str" with matches [0,2) and [5,8), the scan emits "" (dropped),
			// sets p=2, emits " 5 ", sets p=8, and the tail "" is dropped.
			if (elem.getStart() >= p) {
				String str = div.str.substring(p,elem.getStart());
				// Offsetting by div.getStart() keeps each piece's start relative to the original
				// input, not to this part.
				addStringNotEmpty(res,new SubstringInfo(str,SubstringInfo.getSubstrBounds(div.getBounds(),p,elem.getStart()),
										div.getStart()+p));
				p = elem.getEnd();
			}
		}

		{
				// Emits whatever follows the last kept match, or the whole string when no
				// occurrence was kept.
				String str = div.str.substring(p);
				addStringNotEmpty(res,new SubstringInfo(str,SubstringInfo.getSubstrBounds(div.getBounds(),p,div.getEnd()),
									div.getStart()+p));
		}
		
	}
	
	private void addStringNotEmpty(List res,SubstringInfo si) {
		// Pieces for which StringUtil.trimToNull gives null are discarded, so no blank piece
		// reaches the result.
		if (StringUtil.trimToNull(si.str) == null) return; 
		res.add(si);
	}
	
	/**
	 * Removes tokens that are not significant to determine value of address textual parts.
	 */
	private List removeSpecialCharTokens(List unknownList){
		List res = new ArrayList();
		for (int i=0;i<unknownList.size();i++) {
			SubstringInfo si = (SubstringInfo) unknownList.get(i);
			if (!isFromSpecials(si.str)) 
				res.add(si);
		}
		
		return res;
	}
	
	/**
	 * Tests whether given string contains no letters or digits.
	 */
	private boolean isFromSpecials(String str) {
		// A null string is not treated as special. An empty string would return true, but
		// addStringNotEmpty already keeps empty pieces out.
		if (str==null) return false;
		char[] ary = str.toCharArray();
		for (int i=0;i<ary.length;i++) {
			if (Character.isLetterOrDigit(ary[i]))
				return false;
		}
		return true;
	}

}
