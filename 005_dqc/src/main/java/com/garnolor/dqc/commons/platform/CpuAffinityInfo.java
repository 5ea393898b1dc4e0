/*
 * Holds a CPU affinity as a bit set spread over long words: word i holds CPUs 64*i to 64*i+63, bit
 * j standing for CPU 64*i+j. setBit and clearBit grow the array one word at a time as needed,
 * while isBitSet only reads existing words. equals and hashCode work on a normalized copy without
 * trailing zero words, so {5} and {5, 0} are equal. reduceTo trims the set by clearing the highest
 * CPU ids first.
 */
package com.garnolor.dqc.commons.platform;

import com.garnolor.dqc.commons.util.AssertUtil;

public class CpuAffinityInfo {
    private long[] mask;

    public CpuAffinityInfo() {
        mask = new long[1];
    }

    /**
     * The given array is used directly, not copied, so bit changes within its length also show in
     * the caller's array until a resize replaces it.
     */
    public CpuAffinityInfo(final long[] mask) {
        this.mask = mask;
    }

    public CpuAffinityInfo(final long mask) {
        this.mask = new long[] { mask };
    }

    public long[] getMask() {
        return mask.clone();
    }

    public int getCpuCount() {
        int cnt = 0;
        for(final long m : mask) {
            cnt += countBits(m);
        }

        return cnt;
    }

    public long longValue() {
        // Only valid for a single-word mask.
        AssertUtil.assertTrue(mask.length == 1, "CODE: incompatible mask lengh - expected long[1]");
        return mask[0];
    }

    /**
     * E.g. bit 70 reads word 1, bit 6; the bit must lie below mask.length * 64, or the array index
     * fails.
     */
    public boolean isBitSet(int bit) {
        final int i = bit / 64;
        final int j = bit % 64;

        return (mask[i] & (1L << j)) != 0;
    }

    public void setBit(final int bit) {
        final int i = bit / 64;
        final int j = bit % 64;

        while(mask.length <= i) {
            resize();
        }

        mask[i] |= (1L << j);
    }

    public void clearBit(final int bit) {
        final int i = bit / 64;
        final int j = bit % 64;

        while(mask.length <= i) {
            resize();
        }

        mask[i] &= ~(1L << j);
    }

    private void resize() {
        final long[] ary = new long[mask.length + 1];
        System.arraycopy(mask, 0, ary, 0, mask.length);
        mask = ary;
    }

    @Override
    public String toString() {
        return "cpus: " + getCpuCount() + ", mask: 0x" + getMaskAsHex().trim();
    }

    public String getMaskAsHex() {
        final StringBuilder hex = new StringBuilder();

        // Walks words from the most significant down, skipping leading zero words; the first
        // printed word is space-padded and later ones are zero-padded to 16 digits. E.g. {0xF,
        // 0x1} gives "1 000000000000000F", and an all-zero mask gives "".
        for(int i = 0, j = mask.length-1, ignoreZeros = 1; i < mask.length; ++i, --j) {
            if(ignoreZeros != 0 && mask[j] == 0) {
                continue;
            }

            hex.append(String.format("%" + (ignoreZeros != 0 ? "" : "0") + "16X", mask[j])).append(' ');

            ignoreZeros = 0;
        }

        return hex.toString().trim();
    }

    /**
     * Each pass clears the lowest set bit, so the loop runs once per set bit, e.g. 3 times for
     * 0b1011.
     */
    private static int countBits(long mask) {
        int cnt = 0;
        while(mask != 0) {
            mask = mask & (mask - 1);
            ++cnt;
        }

        return cnt;
    }

    /**
     * Drops trailing zero words but always keeps at least one word, e.g. {0, 0} becomes {0}.
     */
    private long[] getNormalizedMask() {
        int i = mask.length-1;
        while(i >= 0 && mask[i] == 0) {
            --i;
        }

        if(i < 0) {
            return new long[] { 0 };
        } else {
            final long[] newMask = new long[i+1];
            System.arraycopy(mask, 0, newMask, 0, i+1);
            return newMask;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(super.equals(obj)) {
            return true;
        } else if(!(obj instanceof CpuAffinityInfo)) {
            return false;
        } else {
            CpuAffinityInfo other = (CpuAffinityInfo) obj;
            final long[] my = getNormalizedMask();
            final long[] his = other.getNormalizedMask();

            if(my.length != his.length) {
                return false;
            }

            for(int i=0; i < my.length; ++i) {
                if(my[i] != his[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        // based on the normalized mask to stay consistent with equals
        final long[] normalized = getNormalizedMask();
        int code = normalized.length;
        for(final long m : normalized) {
            // Folds the low and high 32 bits of each word into the code.
            code = 31 * code + (int) m;
            code = 31 * code + (int)(m >> 32);
        }

        return code;
    }

    /**
     * E.g. CPUs {0,1,2,3} with maxCpuCount 2 clears 3 then 2, leaving {0,1}; when the count is
     * already within the limit nothing changes.
     */
    public void reduceTo(final int maxCpuCount) {
        int delta = getCpuCount() - maxCpuCount;
        for(int cpuId=mask.length * 64 - 1; delta > 0 && cpuId >= 0; --cpuId) {
            if(isBitSet(cpuId)) {
                clearBit(cpuId);
                --delta;
            }
        }

        AssertUtil.assertTrue(getCpuCount() <= maxCpuCount, "CODE: affinity hasn't been reduced. Why?");
    }
}
