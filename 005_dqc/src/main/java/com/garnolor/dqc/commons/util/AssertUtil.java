package com.garnolor.dqc.commons.util;

/**
 * Utilities class for assertions type checks, can be used for better readability than plain if's.
 * 
 */
public class AssertUtil {

  /**
   * test that the object is not <code>null</code>.
   * 
   * @throws NullPointerException
   *           thrown with the message specified in <code>message</code> argument if given <code>o</code> is
   *           <code>null</code>
   */
  public static void assertNotNull(Object o, String message) {
    if (o == null) {
      // Missing values are reported as a NullPointerException, while every other assertion in this
      // class throws IllegalStateException.
      throw new NullPointerException(message);
    }
  }

  /**
   * test that the object is <code>null</code>.
   * 
   * @param o
   *          the object which should be <code>null</code>.
   * @param message
   *          message to write if it is not
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if given <code>o</code> is not
   *           <code>null</code>
   */
  public static void assertNull(Object o, String message) {
    if (o != null) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * test that the object is equal as specified by {@link Object#equals} method, or that are the objects physically the same.
   * 
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if the conditions do not hold
   */
  public static void assertEquals(Object o1, Object o2, String message) {
    // Identity covers the case where both are null, so two nulls count as equal.
    if (o1 == o2) {
      // the same instances
      return;
    }
    // A null o1 against a non-null o2 is unequal; a non-null o1 against a null o2 depends on o1's
    // equals.
    if (o1 != null) {
      if (o1.equals(o2)) {
        return;
      }
    }

    throw new IllegalStateException(message);
  }

  /**
   * test that the given values are equal.
   * 
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if the conditions do not hold
   */
  public static void assertEquals(int v1, int v2, String message) {
    if (v1 != v2) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * test that the objects are neither the same instance nor equal as specified by {@link Object#equals} method.
   * 
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if the conditions do not hold
   */
  public static void assertNotEquals(Object o1, Object o2, String message) {
    // Two nulls count as equal and are rejected here.
    if (o1 == o2) {
      // the same instances
      throw new IllegalStateException(message);
    }
    if (o1 != null) {
      if (o1.equals(o2)) {
        throw new IllegalStateException(message);
      }
    }
  }

  /**
   * test that the given values are not equal.
   * 
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if the conditions do not hold
   */
  public static void assertNotEquals(int v1, int v2, String message) {
    if (v1 == v2) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * test, that the given value is <code>false</code>.
   * 
   * @param v
   *          the value expected to be <code>false</code>
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if the {@code v} is <code>true</code>
   */
  public static void assertFalse(boolean v, String message) {
    if (v) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * test, that the given value is <code>true</code>.
   * 
   * @param v
   *          the value expected to be <code>true</code>
   * @throws IllegalStateException
   *           thrown with the message specified in <code>message</code> argument if the {@code v} is <code>false</code>
   */
  public static void assertTrue(boolean v, String message) {
    if (!v) {
      throw new IllegalStateException(message);
    }
  }

  /**
   * test for all elements of the array to be non <code>null</code>, or to ignore the check at all if the given array is
   * (itself) equal to <code>null</code>.
   * 
   * @param array
   *          to be checked
   * @param message
   *          the message to use, the particular index of the bad element will be reflected to the element as
   *          <code>[array index 3]</code>
   * @throws NullPointerException
   *           if at least one of the elements is <code>null</code>
   */
  public static void assertNoNullInArray(Object[] array, String message) {
    if (array == null) {
      return;
    }
    for (int i = 0; i < array.length; i++) {
      if (array[i] == null) {
        // The index is appended straight after the message, for example "arg[array index 3]", so
        // the caller's message should leave room for that suffix.
        throw new NullPointerException(message + "[array index " + i + "]");
      }
    }
  }

}
