/*
 * An immutable map key that pairs a class with an identification object, comparing both with
 * equals and caching a hash built from both.
 */
package com.garnolor.dqc.model.internal.modelimpl;

import com.garnolor.dqc.commons.util.AssertUtil;

public class ProcessContextKey {

    /**
     * 对象的类
     */
    private final Class clazz;

    private final Object identification;

    private final int theHashCode;

    /**
     *
     * @param clazz 包装key对应的class
     * @param identification 标识
     */
    public ProcessContextKey(Class clazz, Object identification) {
        AssertUtil.assertNotNull(clazz, "no class?");
        AssertUtil.assertNotNull(identification, "no identification?");

        this.clazz = clazz;
        this.identification = identification;
        // The class hash is shifted left by 5, i.e. multiplied by 32, and added to the
        // identification hash; e.g. class hash 3 and identification hash 7 give 3*32+7=103. The
        // int arithmetic wraps on overflow, which only changes the spread, not equality.
        this.theHashCode = identification.hashCode() + (clazz.hashCode() << 5);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ProcessContextKey)) {
            return false;
        }

        ProcessContextKey other = (ProcessContextKey) obj;
        if ((other == null) || !this.clazz.equals(other.clazz)) {
            return false;
        }

        // Keys match only when both the class and the identification are equal, which is
        // consistent with the cached hash.
        return this.identification.equals(other.identification);
    }

    public int hashCode() {
        return theHashCode;
    }

    public String toString() {
        return clazz.getName() + ":" + identification.toString();
    }

}
