package com.garnolor.dqc.commons.util;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 *  
 * various utilities for arrays
 */
public class ArrayUtil {

  /** empty array, used as return value when nothing else is there */
  private static final Object[] EMPTY_ARRAY = new Object[0];

  /**
   * create copy of the given array. If the argument is <code>null</code>, returns <code>null</code>, if it is not an
   * array, throws {@link IllegalArgumentException}
   * 
   * @param src
   *          object which should be array
   * @return new array with the same length and copied contents
   */
  @SuppressWarnings("unchecked")
  public static <T> T cloneArray(T src) {
    if (src == null) {
      return null;
    }
    // The array is copied with its runtime component type, so a String[] passed as Object yields a
    // String[], and primitive arrays are supported too.
    Class<?> clazz = src.getClass();
    if (!clazz.isArray()) {
      throw new IllegalArgumentException("argument is not an array");
    }
    Class<?> elementClass = clazz.getComponentType();
    int length = Array.getLength(src);
    Object out = Array.newInstance(elementClass, length);
    // Shallow copy: element references are shared with the source array.
    System.arraycopy(src, 0, out, 0, length);
    return (T) out;
  }

  /**
   * join given arrays into one. The component type of the resulting array is the component type of the first given
   * array.
   * 
   * @param arraysToJoin
   *          the arrays to join, they should be compatible (see #joinArrays(Class, Object[]))
   * @return array of all arrays shifted together
   * @throws NullPointerException
   *           if no arrays specified or if any of the arrays is null or if the array argument is <code>null</code>
   * @throws IllegalStateException
   *           thrown if the typing of the given arrays appears to be incompatible
   * @see #joinArrays(Class, Object[])
   */
  public static final Object joinArrays(Object[] arraysToJoin) {
    AssertUtil.assertNotNull(arraysToJoin, "no arraysToJoin present!");
    AssertUtil.assertTrue(arraysToJoin.length > 0, "no arrays present!");
    AssertUtil.assertNotNull(arraysToJoin[0], "at least one of the given arrays is null");
	// The first array's runtime component type becomes the target type, so later arrays must be
	// assignable to it; for example joining a String[] then an Object[] fails, while the reverse
	// order succeeds.
	Class<?> arrayClazz = arraysToJoin[0].getClass();
    AssertUtil.assertTrue(arrayClazz.isArray(), "not all joined elements are arrays");

    return joinArrays(arrayClazz.getComponentType(), arraysToJoin);
  }

  /**
   * join given arrays into one.
   * 
   * @param componentType
   *          the array type (used to detect compatibility)
   * @param arraysToJoin
   *          the arrays to join, they should be compatible with the <code>componentType</code> given
   * @return array of all arrays shifted together
   * @throws NullPointerException
   *           if no arrays specified or if any of the arrays is null or if the array argument or componentType is
   *           <code>null</code>
   * @throws IllegalStateException
   *           thrown if the typing of the given arrays appears to be incompatible
   */
  @SuppressWarnings("unchecked")
  public static final <T> T joinArrays(Class<?> componentType, Object... arraysToJoin) {
    AssertUtil.assertNotNull(componentType, "no component type?");
    AssertUtil.assertNotNull(arraysToJoin, "no arraysToJoin present!");
    AssertUtil.assertTrue(arraysToJoin.length > 0, "no arrays present!");

    final int len;
    {
      // First pass validates every array before anything is allocated, so an incompatible entry
      // fails without partial work; the lengths are summed in an int.
      int sc = 0;
      for (int i = 0; i < arraysToJoin.length; i++) {
        AssertUtil.assertNotNull(arraysToJoin[i], "at least one of the given arrays is null");
        AssertUtil.assertTrue(arraysToJoin[i].getClass().isArray(), "not all joined elements are arrays");
        // Only checks reference assignability; for primitive arrays the component types must match
        // exactly, because isAssignableFrom does no widening between primitives.
        AssertUtil.assertTrue(componentType.isAssignableFrom(arraysToJoin[i].getClass().getComponentType()),
            "the arrays are of incompatible type");
        sc += Array.getLength(arraysToJoin[i]);
      }
      len = sc;
    }

    // Zero total length is allowed and yields an empty array of componentType.
    Object out = Array.newInstance(componentType, len);

    int p = 0;
    for (int i = 0; i < arraysToJoin.length; i++) {
      int l = Array.getLength(arraysToJoin[i]);
      // p is the write offset, equal to the sum of the lengths already copied; for example lengths
      // 2 and 3 are written at offsets 0 and 2.
      System.arraycopy(arraysToJoin[i], 0, out, p, l);
      p += l;
    }

    return (T) out;
  }

  /**
   * generate string from the given array. Recursively check all supplied arrays and concat the string. From the deep
   * traversal point of view.
   * 
   * @param ary
   *          object which is an array (may be <code>null</code>).
   * @return <code>null</code> if the array is <code>null</code> or string, containing all recursively printed members.
   *         Each member is separated by ", ".
   * @throws IllegalStateException
   *           if the given object is not an array
   */
  public static String toString(Object ary) {
    if (ary == null) {
      return null;
    }
    if (!ary.getClass().isArray()) {
      throw new IllegalStateException("given object is not an array");
    }
    StringBuffer sb = new StringBuffer();
    // Nested arrays print recursively, for example {{1, 2}, null} prints as "{{1, 2}, <null>}".
    printDfs(sb, ary);
    return sb.toString();
  }

  /**
   * do deep first search for each element of multi-dimensional array and print its contents properly.
   * 
   * @param sb
   *          appended deep-first search result
   * @param o
   *          working object (array in general case)
   */
  private static void printDfs(StringBuffer sb, Object o) {
    if (o == null) {
      sb.append("<null>");
      return;
    }
    Class<?> clazz = o.getClass();

    if (!clazz.isArray()) {
      sb.append(o.toString());
      return;
    } else {
      sb.append("{");
      int l = Array.getLength(o);
      for (int i = 0; i < l; i++) {
        // The separator goes before every element except the first, so an empty array prints as
        // "{}".
        if (i > 0) {
          sb.append(", ");
        }
        printDfs(sb, Array.get(o, i));
      }
      sb.append("}");
    }
  }

  /**
   * Get intersection of two arrays of objects comparable via {@link Object#equals(Object)} method. <code>null</code>
   * elements are ignored.
   * <p>
   * <b>Implementation notes:</b> the intersection is calculated with a quadratic algorithm:
   * <ol>
   * <li>create array of booleans with same size as the 2nd array, all its elements initialized to <code>false</code>
   * (i.e. element of this array remembers which elements of array2 are already used in some intersection).</li>
   * <li>for each element of one array:
   *   <ol>
   *   <li>try to find element satisfying the equality in the second array</li>
   *   <li>if there is such element, check, whether the element has been already used</li>
   *   <li>if the element has been not used, add the element into the results and end looking into the 2nd array</li>
   *   </ol>
   * </ol>
   * The computational complexity is at most O(s1.length * s2.length).
   *
   * @param s1 first array, may be <code>null</code> or empty
   * @param s2 second array, may be <code>null</code> or empty
   * @param multiSet if <code>true</code>, an element whose first equal match in the other array is already used keeps
   * looking for a not-yet-used equal element; if <code>false</code>, the search stops at the first equal element
   * @return new array of objects, computed from arguments; empty array if either argument is <code>null</code> or empty
   */
  public static Object[] getIntersection(Object[] s1, Object[] s2, boolean multiSet) {
    // Check
    if (s1 == null || s2 == null || s1.length == 0 || s2.length == 0) {
      return EMPTY_ARRAY;
    }

    // make s1 the shorter array
    if (s1.length > s2.length) {
      // Swapping keeps the temporary buffer as small as possible, because the intersection cannot
      // exceed the shorter length. The order of the result therefore follows whichever input is
      // shorter.
      Object[] x = s1;
      s1 = s2;
      s2 = x;
    }

    // Sized for the worst case in which every element of the shorter array matches; trimmed at the
    // end.
    Object[] tmp = new Object[s1.length];
    // increased after each find
    int c = 0;

    // use for the 2nd array
    boolean[] marks = new boolean[s2.length];

    for (int i = 0; i < s1.length; i++) {
      if (s1[i] == null) {
        continue;
      }
      // iterate over the 2nd array
      for (int j = 0; j < s2.length; j++) {
        if (s2[j] == null) {
          continue;
        }
        // Equality is tested as s1[i].equals(s2[j]); after a swap this may be the second
        // argument's equals, so asymmetric equals implementations can change the result.
        if (s1[i].equals(s2[j])) {
          if (!marks[j]) {
            // we can use it
            tmp[c++] = s1[i];
            marks[j] = true;
            break;
          } else {
            // already used
            if (!multiSet) {
              // we can use all elements of a natural set only once, so we don't need to continue...
              // if there are multi-sets, then we can find a not-yet-used element in the remaining part of the vector
              break;
            }
          }
        }
      }
    }

    if (c == 0) {
      return EMPTY_ARRAY;
    } else if (c == tmp.length) {
      // When every element matched, the working buffer is returned directly without copying.
      return tmp;
    } else {
      Object[] out = new Object[c];
      System.arraycopy(tmp, 0, out, 0, c);
      return out;
    }
  }

  /**
   * Find the index of specified object in the array using {@link Object#equals(Object)} or exact match (only when <code>obj</code> is not <code>null</code>). Equal to <code>-1</code> if no such array element is present.
   *
   * @param obj object to find in the array
   * @param array array where to search for element
   * @return index of the element
   * @throws NullPointerException if <code>array</code> equals to <code>null</code>
   */
  public static int indexOf(Object obj, Object[] array) {
    // Make a fast check
    if (array == null) {
      throw new NullPointerException("no array given!");
    }
    if (obj == null) {
      for (int i = 0; i < array.length; i++) {
        // A null obj is matched by identity only, so it finds the first null slot.
        if (array[i] == null) {
          return i;
        }
      }
    } else {
      for (int i = 0; i < array.length; i++) {
        if (array[i] == null) {
          // Null slots are skipped so that obj.equals is never called with null; identity is
          // checked before equals.
          continue;
        }
        if (array[i] == obj || obj.equals(array[i])) {
          return i;
        }
      }
    }
    // not found the element
    return -1;
  }

  /** return new array equal to the segment of given array.
   * 
   * @param <T> the array type
   * @param array
   *          the (long) array to copy segment of
   * @param startIndex
   *          from which element we should cut the array. The element on <code>startIndex</code> will be at 0 in the new
   *          array.
   * @param length
   *          the length of the new array.
   * @return new array with <code>length</code> elements, which are positioned on <code>startIndex</code>, ... of then
   *         long array.
   */
  @SuppressWarnings("unchecked")
  public static <T> T subArray(T array, int startIndex, int length) {
    // No bounds checks of its own: System.arraycopy throws IndexOutOfBoundsException for a bad
    // range, and a null array throws NullPointerException on getClass.
    Class<?> type = array.getClass().getComponentType();
    T dest = (T) Array.newInstance(type, length);

    System.arraycopy(array, startIndex, dest, 0, length);

    return dest;
  }

  /** return new array equal to the new array starting from the <code>startIndex</code>.
   * 
   * @param <T> the array type
   * @param array
   *          the array to copy segment of
   * @param startIndex
   *          from which element we should cut the array. The element on <code>startIndex</code> will be at 0 in the new
   *          array.
   * @return new array with <code>length</code> elements, which are positioned on <code>startIndex</code>, ... of then
   *         long array.
   */
  public static <T> T subArray(T array, int startIndex) {
    // Copies from startIndex to the end; startIndex equal to the length gives an empty array.
    return subArray(array, startIndex, Array.getLength(array) - startIndex);
  }

  /** reverse an array of elements in-place
   * @example arr = {1, 2, 3} after reverse = {3, 2, 1}
   * @param array input array (can be null or zero-length)*/
  public static void inplaceReverse(final Object[] array) {
    if (array == null) {
      return;
    }

    final int len = array.length;
    // For odd lengths the middle element stays in place; for example with length 5, half is 2 and
    // index 2 is not touched.
    final int half = len / 2;

    for (int i = 0; i < half; i++) {
      final Object tmp = array[i];
      array[i] = array[len - i - 1];
      array[len - i - 1] = tmp;
    }
  }

  /**
   * reverse an array of elements into <b>new array</b>. Uses reflection. If the argument is <code>null</code>, returns
   * <code>null</code>, otherwise returns array with reversed sequence.
   * 
   * @param array
   *          input array, may be <code>null</code>
   * @return the reversed array, <code>null</code> only for <code>null</code> input
   * @example just like {@link #inplaceReverse(Object[])}
   */
  public static Object reverse(Object array) {

    if (array == null) {
      return null;
    }

    // Throws IllegalArgumentException when the argument is not an array; primitive arrays are
    // handled via reflective boxing and unboxing.
    int len = Array.getLength(array);
    Object out = Array.newInstance(array.getClass().getComponentType(), len);
    for (int i = 0; i < len; i++) {
      Array.set(out, i, Array.get(array, len - i - 1));
    }

    return out;
  }

  /** generator of hash map from the sequentially provided array of entries (key1, value1, key2, value2, ...)
   * @param data data as single array
   * @return generated map, that maps first elements to the second; <code>null</code> if data is <code>null</code>. Unordered hash map is returned.
   */
  public static <T> Map<T, T> asMap(T... data) {
    return asMap(data, false);
  }

  /** generator of hash map from the sequentially provided array of entries (key1, value1, key2, value2, ...)
   * @param data data as single array
   * @param keepOrder <code>true</code> to return an ordered hash-map
   * @return generated map, that maps first elements to the second; <code>null</code> if data is <code>null</code>.
   */
  public static <T> Map<T, T> asMap(T[] data, boolean keepOrder) {
    if (data == null) {
      return null;
    }
    // Keys and values alternate, so an odd length would leave a key without a value.
    if (data.length % 2 == 1) {
      throw new IllegalStateException("the array in the argument has odd length");
    }
    final Map<T, T> out;
    if (keepOrder) {
      out = new LinkedHashMap<T, T>();
    } else {
      out = new HashMap<T, T>();
    }
    for (int i = 0; i < data.length; i += 2) {
      // Later duplicate keys overwrite earlier ones; with keepOrder the position of the first
      // insertion is kept.
      out.put(data[i], data[i + 1]);
    }
    return out;
  }

  /** generator of set from the objects in the array
   * @param data objects in an array
   * @return not <code>null</code>, (maybe empty) set. However, if the data argument is <code>null</code>, then
   * returns <code>null</code>
   */
  public static <T> Set<T> asSet(T... data) {
    if (data == null) {
      return null;
    }
    Set<T> set = new HashSet<T>();
    for (T t : data) {
      // Duplicates collapse, so the set may be smaller than the array.
      set.add(t);
    }
    return set;
  }

  /**
   * Converts Map<T,T>  to Array[] in format - key1, value1, key2, value2, ...
   *
   * @param map The Map which will be converted to array.
   * @param type The type of key and value in map.
   * @return This method will return Array or null if the Map is null.
   */
  @SuppressWarnings("unchecked")
  public static <T> T[] fromMap(Map<T, T> map, Class<T> type) {
    if (map == null) {
      return null;
    }

    //create array[]
    T[] out = (T[]) Array.newInstance(type, (map.size()) * 2);

    //copy values from map to buffer
    int i = 0;
    for (Map.Entry<T, T> entry : map.entrySet()) {
      out[i++] = entry.getKey();
      out[i++] = entry.getValue();
    }

    return out;
  }

  /**
   * Returns <code>true</code> if arrays are equal.
   *
   * @param arr1 First array to compare.
   * @param arr2 Second array to compare.
   */
  public static boolean equals(Object[] arr1, Object[] arr2) {
    if (arr1 == null && arr2 == null) {
      return true;
    } else if (arr1 == null && arr2 != null) {
      return false;
    } else if (arr2 == null && arr1 != null) {
      return false;
    } else if (arr1.length != arr2.length) {
      return false;
    } else {
      //Compare array items
      for (int i = 0; i < arr1.length; i++) {
        // Element comparison is delegated to ObjectUtils.objectsEqual, so two arrays of equal
        // length compare elementwise in index order.
        if (!ObjectUtils.objectsEqual(arr1[i], arr2[i])) {
          return false;
        }
      }
    }

    return true;
  }
}
