/*
 * Recognizes address text listed in the first column of a table lookup file, as a component whose
 * match is required. The constructor tokenizes each entry and stores the matching values of its
 * tokens as a trie of nested maps. parse takes the current token, grows the run greedily to the
 * end of input and then backs off one token at a time. It accepts the first run for which
 * ctx.extend() succeeds and whose tokens are all found along one trie path, and prepends that
 * run's text to the trashed part of the result. The nested creator builds a new instance, and so a
 * new trie, from a file resolved through the process file system on every call.
 */
package com.garnolor.dqc.tasks.addresses.parser2.components;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.parser2.AddressTokenizer;
import com.garnolor.dqc.tasks.addresses.parser2.Context;
import com.garnolor.dqc.tasks.addresses.parser2.Token;
import com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddressLookupComponent extends AddressComponentBase {

    /**
     * Trie of nested maps: each key is the matching value of one token and maps to the level for
     * the next token, so entries sharing leading tokens share a path and the last token of an
     * entry maps to an empty map.
     */
    private final Map searchMap = new HashMap();
    private final MatchingValueGenerator mvg;


    public AddressLookupComponent(TableLookup lookup) {
        super(true);
        // The same generator normalizes both the stored entries and the parsed tokens, so runs are
        // compared by matching value rather than by raw text.
        mvg = lookup.getHeader().getMvgc().newInstance();
        readLookup(lookup);
    }


    private void readLookup(TableLookup lookup) {
        Iterator iter = lookup.createIterator();
        while (iter.hasNext()) {
            String[] row = (String[])iter.next();
            // Only the first column of each row is used.
            insertIntoMap(searchMap, tokenize(row[0]), 0);
        }
    }

    private String[] tokenize(String value) {
        Token[] tk = AddressTokenizer.createTokens(value);
        String[] parts = new String[tk.length];
        for (int i=0; i<parts.length; i++) {
            parts[i] = tk[i].value;
        }
        return parts;
    }

    /**
     * Recursion depth equals the token count of the entry, and an entry with no tokens adds
     * nothing.
     */
    private void insertIntoMap(Map map, String[] token, int index) {
        if (index >= token.length) {
            return ;
        }
        String key = token[index];
        key = mvg.constructMatchingValue(key);
        Map nextLevel = (Map)map.get(key);
        if (nextLevel == null) {
            nextLevel = new HashMap();
            map.put(key, nextLevel);
        }
        insertIntoMap(nextLevel, token, index+1);
    }


    /**
     * @see com.garnolor.dqc.tasks.addresses.parser2.components.AddressComponentBase#parse(com.garnolor.dqc.tasks.addresses.parser2.Context)
     */
    public boolean parse(Context ctx) {
        Token t = ctx.getCurrentToken();
        if (t == null) {
            return false;
        }
        // The first token is always part of the run; the finally block unreads it, so the caller's
        // position is unchanged whatever the outcome.
        ctx.nextToken();
        try {
            LinkedList value = new LinkedList();
            value.add(t);
            boolean res = parseNext(ctx, value);
            if (res) {
                ctx.getResult().ai.prependTrashed(convertToString(value));
            }
            return res;
        } finally {
            ctx.unreadToken();
        }
    }


    private String convertToString(LinkedList value) {
        FastStringBuffer fsb = new FastStringBuffer();
        boolean lastWord = false;
        for (Iterator iterator = value.iterator(); iterator.hasNext();) {
            Token t = (Token) iterator.next();
            // A space goes only between two consecutive word tokens, so 'Nove', 'Mesto' give 'Nove
            // Mesto' while 'A', '-', 'B' give 'A-B'.
            if (lastWord && t.isWordClass()) {
                fsb.append(' ');
            }
            fsb.append(t.value);
            lastWord = t.isWordClass();
        }
        return fsb.toString().trim();
    }

    private boolean parseNext(Context ctx, LinkedList value) {
        // Longest run first: tokens are taken up to the end of input, then each shorter run is
        // tried on the way back, so with two tokens after the first one the runs of three, two and
        // one tokens are checked in that order.
        if (ctx.isAtTheEnd()) {
            return checkExtend(ctx, value);
        }
        Token t = ctx.getCurrentToken();
        value.add(t);
        ctx.nextToken();
        try {
            boolean res = parseNext(ctx, value);
            if (res) {
                return true;
            }
            // removeLast together with the unreadToken below keeps the context positioned just
            // after the last token of value whenever checkExtend runs.
            value.removeLast();
        } finally {
            ctx.unreadToken();
        }
        return checkExtend(ctx, value);
    }


    private boolean checkExtend(Context ctx, LinkedList value) {
        // extend is asked before the trie lookup, so a run that is in the lookup is still rejected
        // when extend returns false.
        if (!ctx.extend()) {
            return false;
        }
        return isMatched(value);
    }


    /**
     * Returns true when every token's matching value is found along one path; since the trie marks
     * no entry ends, a leading part of a stored entry also matches.
     */
    private boolean isMatched(List tokens) {
        Map map = searchMap;
        for (int index = 0; index < tokens.size(); index++) {
            String key = ((Token) tokens.get(index)).value;
            key = mvg.constructMatchingValue(key);
            map = (Map)map.get(key);
            if (map == null) {
                return false;
            }
        }
        return true;
    }



    public static class AddressLookupComponentCreator implements IAddressComponentCreator {

        private final String filename;


        public AddressLookupComponentCreator(String filename) {
            this.filename = filename;
        }


        /**
         * @see com.garnolor.dqc.tasks.addresses.parser2.components.config.IAddressComponentCreator#createInstance(com.garnolor.dqc.model.environment.IProcessContext)
         */
        public AddressComponentBase createInstance(IProcessContext ctx) {

            File file;
            // The PathException is rethrown unchecked because createInstance declares no checked
            // exception.
            try {
                file = ctx.getFileSystem().getFile(filename);
            } catch (PathException e) {
                throw new WrappingRuntimeException(e);
            }
            return new AddressLookupComponent(LookupFactory.createTableLookup(file, ctx));
        }

    }
}
