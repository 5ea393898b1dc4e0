/*
 * Replaces groups of attribute values in a vector according to a table loaded once from a UTF-8
 * file. The file must start with HEADER, then a CSV header naming columns s_<index> for each
 * source attribute followed by t_<index> for each target, in constructor order, then data rows.
 * Row strings are turned into ids with verifier.verifyComponent at load time, so replace works
 * purely on ids. Any load failure is rethrown from the constructor as a RuntimeException.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.addresses.load.readers.CsvReader;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AttributeTupleReplacer {

    public static final String HEADER = "#CIF Attribute Tuple Replacement Database File v 1.0";
    public static final String ENCODING = "UTF-8";
	private final UirAdrAddressComponentVerifier verifier;
	
	private final int[] srcAttributes;
	private final int[] targetAttributes;
	
	/**
	 * Keys are Tuples of source ids, values are int arrays of target ids in targetAttributes
	 * order; when two rows share the same source ids the later row is stored last.
	 */
	private Map data;
    
    public AttributeTupleReplacer(File dataFile, int[] srcAttributes, int[] targetAttributes, UirAdrAddressComponentVerifier verifier) {
        this.srcAttributes = srcAttributes;
        this.targetAttributes = targetAttributes;
        this.verifier = verifier;
        try {
			this.data = loadFile(dataFile);
		} catch(Exception e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * With source attributes {3, 5} and a row mapping ids (10, 20) to (30), a vector holding 10
     * and 20 in slots 3 and 5 gets 30 written to the target slot and true returned; a
     * VALUE_INVALID source or a missing row returns false and leaves the vector unchanged.
     */
    public boolean replace(int[] attributes) {
    	int[] srcValues = new int[srcAttributes.length];
    	for (int i = 0; i < srcValues.length; i++) {
    		int v = attributes[srcAttributes[i]];
    		if (v == AddressAttribute.VALUE_INVALID) return false;
    		srcValues[i] = v;
    	}
    	int[] out = (int[])data.get(new Tuple(srcValues));
    	if (out == null) return false;
    	for (int i = 0; i < out.length; i++) {
    		attributes[targetAttributes[i]] = out[i];
    	}
    	// All targets are written before any recalculation, so each recalculation sees the
    	// complete new tuple rather than a half-updated one.
    	for (int i = 0; i < out.length; i++) {
    		verifier.recalculateDependentAttributes(targetAttributes[i], attributes);
    	}
        
        return true;
    }
    
    private Map loadFile(File dataFile)  throws IOException  {
        BufferedReader br = FsUtil.createReader(dataFile, ENCODING);
        try {
            String sig = br.readLine();
            if (sig == null || !sig.equals(HEADER)) {
                throw new IllegalStateException("Invalid tuple replacer file: " + dataFile.getAbsolutePath());
            }
            CsvReader r = new CsvReader(br, true);
            String[] hdr = r.readLine();
            // Each row, header included, must have exactly one column per source plus one per
            // target; for sources {3, 5} and target {7} the header must read s_3, s_5, t_7.
            int rowLen = srcAttributes.length + targetAttributes.length;
            if (hdr == null || hdr.length != rowLen) {
            	throw new IllegalStateException("Invalid tuple replacer file: " + dataFile.getAbsolutePath() + " : the signature does not match usage");
            }
            for (int i = 0; i < srcAttributes.length; i++) {
            	if (!hdr[i].equals("s_" + srcAttributes[i])) {
                	throw new IllegalStateException("Invalid tuple replacer file: " + dataFile.getAbsolutePath() + " : the signature does not match usage");
            	}
            }
            // Target columns start right after the source columns, so tgtShift maps target i to
            // CSV column i plus the number of sources.
            int tgtShift = srcAttributes.length;
            for (int i = 0; i < targetAttributes.length; i++) {
            	if (!hdr[i + tgtShift].equals("t_" + targetAttributes[i])) {
                	throw new IllegalStateException("Invalid tuple replacer file: " + dataFile.getAbsolutePath() + " : the signature does not match usage");
            	}
            }
            Map out = new HashMap();
            String[] line;
            while ((line = r.readLine()) != null) {
            	if (line.length != rowLen) {
                	throw new IllegalStateException("Invalid tuple replacer file: " + dataFile.getAbsolutePath() + " : invalid line length");
            	}
            	
            	int[] src = new int[srcAttributes.length];
            	int[] tgt = new int[targetAttributes.length];
            	for (int i = 0; i < src.length; i++) {
            		// Strings are resolved to ids once here, in the same attribute order the
            		// header checks enforce.
            		src[i] = verifier.verifyComponent(srcAttributes[i], line[i]);
            	}
            	for (int i = 0; i < tgt.length; i++) {
            		tgt[i] = verifier.verifyComponent(targetAttributes[i], line[i + tgtShift]);
            	}
            	out.put(new Tuple(src), tgt);
            			 
            }
            return out;
        } finally {
            br.close();
        }
    	
    }
	
}
