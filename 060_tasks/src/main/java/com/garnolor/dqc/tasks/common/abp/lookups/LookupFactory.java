/*
 * Detects which lookup type a buffer holds and builds the matching ILookup. findID first reads a
 * new-style signature through CifFile under the "LKP" kind and accepts it when it starts with one
 * of six known prefixes. When there is no signature, findID probes four old-format text headers
 * and reports through a one-element array that the old format was found. createLookup detects the
 * source id, then either builds the class for that id or, when a different target id is forced
 * onto a TABLE file, builds one of four adapters. Several overloads derive useMapped from whether
 * a context is given.
 */
package com.garnolor.dqc.tasks.common.abp.lookups;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.data.ByteBufferAdapter;
import com.garnolor.dqc.tasks.common.data.LookupConstant;

import java.io.File;
import java.io.IOException;

public class LookupFactory {
    /**
     * Opens the provider's buffer itself and closes it in finally. An IOException yields null, the
     * same result as an unrecognized format.
     */
    private static String findID(IBufferProvider file) {
        try {
            IBufferBase f = file.getBuffer();
            f.open();
            try {
                return findID(f, new boolean[1]);
            } finally {
                f.close();
            }
        } catch (IOException ifex) {
            return null;
        }
    }

    /**
     * For a buffer the caller has already opened; this neither opens nor closes it, and the
     * old-format flag is discarded.
     */
    public static String findID(IBuffer file) {
        try {
            return findID(file, new boolean[1]);
        } catch (IOException ifex) {
            return null;
        }
    }

    /**
     * Finds the lookup type id of the given buffer.
     * @param file buffer to inspect
     * @param oldFormat receives in its first element whether the file uses the old format
     * @return lookup type id or null when the format is not recognized
     * @throws IOException 
     */
    public static String findID(IBuffer file, boolean[] oldFormat) throws IOException {
        // Reset first, so a caller's reused array never keeps a stale true from an earlier call.
        oldFormat[0] = false;

        // A null result means no new-style signature, which sends detection to the old-format
        // probes below.
        String sig = getSignature(file);
        if (sig != null) {
            // The whole signature is returned, not only the prefix, which is why createLookup
            // compares ids with startsWith.
            if (sig.startsWith("STRING")) {
                return sig;
            }
            if (sig.startsWith("IDXTAB")) {
                return sig;
            }
            if (sig.startsWith("MATCH")) {
                return sig;
            }
            if (sig.startsWith("SELMATCH")) {
                return sig;
            }
            if (sig.startsWith("TABLE")) {
                return sig;
            }
            if (sig.startsWith("GTABLE")) {
                return sig;
            }
            // A signature with an unknown prefix gives null at once, without trying the old-format
            // probes.
            return null;
        }
        // check old-ways
        
        oldFormat[0] = true;

        IByteBufferAbstraction bba = new ByteBufferAdapter(file);
        // Probes run in order and the first header that matches decides the id.
        if (checkOldFormatSignature(bba, "Cif String Lookup file v. 1.0\n", 12)) {
            return "STRING";
        }
        if (checkOldFormatSignature(bba, "Cif Table file v. 1.0\n", 16)) {
            return "IDXTAB";
        }
        if (checkOldFormatSignature(bba, "Cif Matching Lookup Table file v. 1.0\n", 16)) {
            return "MATCH";
        }
        if (checkOldFormatSignature(bba, "Cif Selective Matching Lookup Table file v. 1.0\n", 16)) {
            return "SELMATCH";
        }
        return null;
    }

    /**
     * checkStampAt reports through intA, and a zero means there is no stamp at offset 0. The line
     * is then read at pos plus sigOffset and compared with the trimmed signature, so the trailing
     * newline in each constant does not take part in the comparison. Any IOException counts as no
     * match.
     */
    private static boolean checkOldFormatSignature(IByteBufferAbstraction file, String signature, int sigOffset) {
        try {
            int[] intA = new int[1];

            int pos = LookupConstant.checkStampAt(file, 0, intA);
            if (intA[0] == 0) 
                return false;

            String sig = FsUtil.readLine(file, pos + sigOffset, intA);
            if (signature.trim().equals(sig)) {
                return true;
            }
            return false;
        } catch (IOException ex) {
            return false;
        }
    }

    public static StringLookup createStringLookup(File file, IProcessContext ctx) throws InvalidLookupException {
        // useMapped is true exactly when a context is supplied.
        return createStringLookup(new FileBufferProvider(file), ctx != null, ctx);
    }

    public static StringLookup createStringLookup(IBufferProvider file, IProcessContext ctx) throws InvalidLookupException {
        return createStringLookup(file, ctx != null, ctx);
    }

    public static StringLookup createStringLookup(IBufferProvider file, boolean useMapped,  IProcessContext ctx) throws InvalidLookupException {
        return (StringLookup)createLookup("STRING", file, useMapped, ctx);
    }

    public static IndexedTableLookup createIndexedTableLookup(IBufferProvider file, IProcessContext ctx) throws InvalidLookupException {
        return createIndexedTableLookup(file, ctx != null, ctx);
    }

    public static IndexedTableLookup createIndexedTableLookup(IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        return (IndexedTableLookup)createLookup("IDXTAB", file, useMapped, ctx);
    }

    public static MatchingLookup createMatchingLookup(IBufferProvider file, IProcessContext ctx) throws InvalidLookupException {
        return createMatchingLookup(file, ctx != null, ctx);
    }

    public static MatchingLookup createMatchingLookup(IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        return (MatchingLookup)createLookup("MATCH", file, useMapped, ctx);
    }

    public static SelectiveMatchingLookup createSelectiveMatchingLookup(IBufferProvider file, IProcessContext ctx) throws InvalidLookupException {
        return createSelectiveMatchingLookup(file, ctx != null, ctx);
    }

    public static SelectiveMatchingLookup createSelectiveMatchingLookup(IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        return (SelectiveMatchingLookup)createLookup("SELMATCH", file, useMapped, ctx);
    }

    public static TableLookup createTableLookup(File file, IProcessContext ctx) throws InvalidLookupException {
        return createTableLookup(new FileBufferProvider(file), ctx != null, ctx);
    }

    public static TableLookup createTableLookup(IBufferProvider file, IProcessContext ctx) throws InvalidLookupException {
        return createTableLookup(file, ctx != null, ctx);
    }

    public static TableLookup createTableLookup(IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        return (TableLookup)createLookup("TABLE", file, useMapped, ctx);
    }

    public static ILookup createLookup(IBufferProvider file, IProcessContext ctx) throws InvalidLookupException {
        return createLookup(file, ctx != null, ctx);
    }

    public static ILookup createLookup(IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        // A null target id means no type is forced, so the file's own id chooses the class.
        ILookup out = createLookup(null, file, useMapped, ctx);
        if (out == null)
            return EmptyLookup.INSTANCE;
        else
            return out;
    }

    /**
     * Creates new lookup instance.
     * @param did Desired file format; null means none.
     * @param file Valid Buffer Provider
     * @param useMapped whether to use mapped buffers
     * @param ctx Process context; can be null, in which case the lookup data is not shared through the context
     * @return New instance of lookup corresponding to the provider.
     * @throws com.garnolor.dqc.tasks.common.abp.lookups.InvalidLookupException
     */
    static ILookup createLookup(String did, IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        // findID returns null both for an unknown format and for an IOException, and both end in
        // the "Unknown file format" exception.
        return createLookup(did, findID(file), file, useMapped, ctx);
    }

    private static ILookup createLookup(String did, String sid, IBufferProvider file, boolean useMapped, IProcessContext ctx) throws InvalidLookupException {
        if (sid == null) {
            throw new InvalidLookupException("Unknown file format, " + file.getId());
        }

        // The forced id is compared by prefix. For example, did "MATCH" with sid "SELMATCH" fails
        // startsWith, is not a TABLE file, and throws the unsupported target error. did "MATCH"
        // with sid "MATCH" skips this block.
        if (did != null && !sid.startsWith(did)) {
            // different id forced on table file
            if (sid.startsWith("TABLE")) {
                if (did.startsWith("STRING")) {
                    return new StringLookupAdapter(file, useMapped, ctx);
                }
                if (did.startsWith("MATCH")) {
                    return new MatchingLookupAdapter(file, useMapped, ctx);
                }
                if (did.startsWith("IDXTAB")) {
                    return new IndexedTableLookupAdapter(file, useMapped, ctx);
                }
                if (did.startsWith("SELMATCH")) {
                    return new SelectiveMatchingLookupAdapter(file, useMapped, ctx);
                }
            }
            throw new InvalidLookupException("Unsupported target file format " + did + ", " + file.getId());
        }

        // Chooses the class by source prefix. A "GTABLE" signature, which findID accepts, matches
        // none of these checks and reaches the unsupported source exception.
        if (sid.startsWith("STRING")) {
            return new StringLookup(file, useMapped, ctx);
        }
        if (sid.startsWith("MATCH")) {
            return new MatchingLookup(file, useMapped, ctx);
        }
        if (sid.startsWith("IDXTAB")) {
            return new IndexedTableLookup(file, useMapped, ctx);
        }
        if (sid.startsWith("SELMATCH")) {
            return new SelectiveMatchingLookup(file, useMapped, ctx);
        }
        if (sid.startsWith("TABLE")) {
            return new TableLookup(file, useMapped, ctx);
        }
        throw new InvalidLookupException("Unsupported source file format " + sid + ", " + file.getId());
    }

    private static String getSignature(IBuffer file) throws IOException {
        return CifFile.getSignature(file, "LKP");
    }
}
