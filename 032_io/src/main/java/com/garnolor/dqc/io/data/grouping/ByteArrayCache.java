/*
 * A direct-mapped write-back cache of fixed-size byte blocks over an IBlockProvider. getBlock maps
 * a byte position to its block and to one slot, block number modulo the slot count. When that slot
 * holds another block, it first writes that block back if it is dirty and then loads or zero-fills
 * the requested one. Callers change the returned array in place.
 */
package com.garnolor.dqc.io.data.grouping;

import java.io.IOException;

/**
 * Cache byte array blocku, ktere jsou kesovane v pameti. Cache je primo mapovana podle indexu bloku modulo pocet bloku.
 */
public class ByteArrayCache {

    private final int blockSizeBits;

    private final int blockSize;

    private final BlockEntry[] blocks;

    private final IBlockProvider provider;

    public ByteArrayCache(int blockSizeBits, int blocks, IBlockProvider provider) {
        this.blockSizeBits = blockSizeBits;
        this.blockSize = 1 << blockSizeBits;
        this.blocks = new BlockEntry[blocks];
        this.provider = provider;
    }

    /**
     * Returns the slot's own array, so it stays valid only until another position maps to the same
     * slot. Passing setDirty marks it for write-back on eviction.
     */
    public byte[] getBlock(long pos, boolean setDirty) throws IOException {
        // Aligns pos down to its block start. With 12 bits and 8 slots, pos 40000 is block 9, slot
        // 1, start 36864.
        pos >>= blockSizeBits;
        int bi = (int) (pos % blocks.length);
        pos <<= blockSizeBits;
        BlockEntry be = blocks[bi];
        if (be == null) {
            blocks[bi] = be = new BlockEntry(blockSize);
        }
        // Only a different block costs I/O; a hit just returns the cached array.
        if (be.pos != pos) {
            if (be.dirty) {
                provider.putBlock(be.pos, be.data);
            }
            // Blocks at or past the provider's size are not read but zero-filled, as new space.
            if (pos < provider.size()) {
                provider.getBlock(pos, be.data);
            } else {
                be.clear();
            }
            be.pos = pos;
            be.dirty = false;
        }
        if (setDirty) {
            be.dirty = true;
        }
        return be.data;
    }

    private static class BlockEntry {

        /**
         * -1 never equals an aligned non-negative start, so the first access to an empty slot
         * always loads.
         */
        private long pos = -1;

        private boolean dirty = false;

        private final byte[] data;

        private BlockEntry(int size) {
            this.data = new byte[size];
        }

        private void clear() {
            for (int i = 0; i < data.length; i++) {
                data[i] = 0;
            }
        }

    }

    public static interface IBlockProvider {

        void getBlock(long pos, byte[] data) throws IOException;

        void putBlock(long pos, byte[] data) throws IOException;

        long size();

    }

}
