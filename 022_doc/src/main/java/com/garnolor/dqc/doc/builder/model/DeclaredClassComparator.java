package com.garnolor.dqc.doc.builder.model;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.Comparator;

/**
 * Compares {@link IAlgorithmNames} by using {@link IAlgorithmNames#getDisplayName()}
 * in first turn and then {@link IAlgorithmNames#getClassName()} as a backup.
 */
public class DeclaredClassComparator implements Comparator<IAlgorithmNames> {
    /**
     * Shared instance; the constructor is private, so this is the only one.
     */
    public static final DeclaredClassComparator INSTANCE = new DeclaredClassComparator();
    private DeclaredClassComparator() {
    }
    @Override
    public int compare(IAlgorithmNames dc0, IAlgorithmNames dc1) {
        AssertUtil.assertFalse(dc0 == null || dc1 == null, "nulls among compared values!");

        if (dc0 == dc1) return 0;

        // Throws NullPointerException if a display name is null.
        int cmp = dc0.getDisplayName().compareTo(dc1.getDisplayName());
        if (cmp != 0) return cmp;

        return dc0.getClassName().compareTo(dc1.getClassName());
    }
}
