/*
 * Wraps one StringBuilder and forwards every call to it. Each append overload returns this, so
 * calls can be chained. The CharSequence methods read the same builder, so the buffer can be
 * passed wherever a CharSequence or Appendable is expected. Nothing is synchronized, so one
 * instance should be used by one thread at a time.
 */
package com.garnolor.dqc.commons.util;

import java.io.Serializable;

/**
 * Unsynchronized string buffer (a thin wrapper of {@link StringBuilder}) used wherever text is
 * built by a single thread.
 */
public class FastStringBuffer implements CharSequence, Appendable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the only state. Every method delegates here, so index checks and their exceptions
     * are those of StringBuilder.
     */
    private final StringBuilder sb;

    public FastStringBuffer() {
        sb = new StringBuilder();
    }

    public FastStringBuffer(int capacity) {
        sb = new StringBuilder(capacity);
    }

    public FastStringBuffer(String s) {
        sb = new StringBuilder(s);
    }

    /**
     * Copies the characters present at this moment. Later changes to the source are not seen.
     */
    public FastStringBuffer(CharSequence s) {
        sb = new StringBuilder(s);
    }

    /**
     * Appends String.valueOf(o), so a null argument adds the four characters "null" rather than
     * failing.
     */
    public FastStringBuffer append(Object o) {
        sb.append(o);
        return this;
    }

    public FastStringBuffer append(String s) {
        sb.append(s);
        return this;
    }

    @Override
    public FastStringBuffer append(CharSequence s) {
        sb.append(s);
        return this;
    }

    @Override
    public FastStringBuffer append(CharSequence s, int start, int end) {
        // Here end is an exclusive index. append("abcdef", 1, 3) adds "bc".
        sb.append(s, start, end);
        return this;
    }

    public FastStringBuffer append(char[] str) {
        sb.append(str);
        return this;
    }

    public FastStringBuffer append(char[] str, int offset, int len) {
        // Unlike the CharSequence variant, the third argument is a length. With chars of "abcdef",
        // append(chars, 1, 3) adds "bcd".
        sb.append(str, offset, len);
        return this;
    }

    public FastStringBuffer append(boolean b) {
        sb.append(b);
        return this;
    }

    @Override
    public FastStringBuffer append(char c) {
        sb.append(c);
        return this;
    }

    public FastStringBuffer append(int i) {
        sb.append(i);
        return this;
    }

    public FastStringBuffer append(long l) {
        sb.append(l);
        return this;
    }

    public FastStringBuffer append(float f) {
        sb.append(f);
        return this;
    }

    public FastStringBuffer append(double d) {
        sb.append(d);
        return this;
    }

    @Override
    public int length() {
        return sb.length();
    }

    public void setLength(int newLength) {
        sb.setLength(newLength);
    }

    @Override
    public char charAt(int index) {
        return sb.charAt(index);
    }

    public void setCharAt(int index, char ch) {
        sb.setCharAt(index, ch);
    }

    public String substring(int start) {
        return sb.substring(start);
    }

    public String substring(int start, int end) {
        return sb.substring(start, end);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return sb.subSequence(start, end);
    }

    public int indexOf(String str) {
        return sb.indexOf(str);
    }

    public int indexOf(String str, int fromIndex) {
        return sb.indexOf(str, fromIndex);
    }

    @Override
    public String toString() {
        // Returns a new String. Later appends do not change it.
        return sb.toString();
    }
}
