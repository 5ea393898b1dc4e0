package com.garnolor.dqc.tasks.classification.algorithms.bayes.trainer.transformation;

import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Key created by two parts.
 *
 * @param <A>
 *            Type of first part
 * @param <B>
 *            Type of second part
 */
public class KeyPair<A, B> {

    /**
     * First part.
     */
    private A partA;

    /**
     * Second part.
     */
    private B partB;

    /**
     * Holds a pair of values; either part may be anything the serializers and comparators accept.
     */
    public KeyPair(A part1, B part2) {
        this.partA = part1;
        this.partB = part2;
    }

    public A getPartA() {
        return partA;
    }

    public B getPartB() {
        return partB;
    }

    /**
     * Serializer for the KeyPair.
     *
     * @param <A>
     *            Type of first part
     * @param <B>
     *            Type of second part
     */
    public static class Serializer<A, B> implements ISerializer<KeyPair<A, B>> {

        /**
         * Serializer for first part.
         */
        private ISerializer<A> partASerializer;

        /**
         * Serializer for second part.
         */
        private ISerializer<B> partBSerializer;

        public Serializer(ISerializer<A> partASerializer, ISerializer<B> partBSerializer) {
            this.partASerializer = partASerializer;
            this.partBSerializer = partBSerializer;
        }

        /**
         * Part A is written before part B; deserialize reads them back in the same order, so both
         * must change together.
         */
        @Override
        public void serialize(KeyPair<A, B> object, OutputStream output) throws IOException {
            partASerializer.serialize(object.getPartA(), output);
            partBSerializer.serialize(object.getPartB(), output);
        }

        @Override
        public KeyPair<A, B> deserialize(InputStream input) throws IOException {
            A partA = partASerializer.deserialize(input);
            B partB = partBSerializer.deserialize(input);
            return new KeyPair<A, B>(partA, partB);
        }
    }

    /**
     * Comparator for KeyPair.
     *
     * @param <A>
     *            Type of first part
     * @param <B>
     *            Type of second part
     */
    public static class Comparator<A, B> implements java.util.Comparator<KeyPair<A, B>> {

        /**
         * Comparator for first part.
         */
        private java.util.Comparator<A> partAComparator;

        /**
         * Comparator for second part.
         */
        private java.util.Comparator<B> partBComparator;

        public Comparator(java.util.Comparator<A> partAComparator, java.util.Comparator<B> partBComparator) {
            this.partAComparator = partAComparator;
            this.partBComparator = partBComparator;
        }

        /**
         * Orders by part A, and by part B only when part A compares equal, e.g. ("a",5) comes
         * before ("b",1).
         */
        @Override
        public int compare(KeyPair<A, B> key1, KeyPair<A, B> key2) {
            int ret = partAComparator.compare(key1.getPartA(), key2.getPartA());
            if (ret == 0) {
                ret = partBComparator.compare(key1.getPartB(), key2.getPartB());
            }
            return ret;
        }
    }
}
