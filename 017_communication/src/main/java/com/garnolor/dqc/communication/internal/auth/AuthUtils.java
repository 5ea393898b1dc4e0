package com.garnolor.dqc.communication.internal.auth;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility functions for the authentication component.
 */
public class AuthUtils {
  private AuthUtils() {
  }

  /**
   * Creates ASCII challenge from random bytes.
   * 
   * @param length
   *          length of the challenge
   */
  public static byte[] createChallenge(int length) {
    // Base64 output is longer than its input, since 3 bytes become 4 chars, so cutting it to
    // length always leaves enough ASCII characters. Example: 12 random bytes give 16 chars, and
    // the first 12 are kept.
    byte[] seed = SecureUtils.generateRandomBytes(length);
    String b64 = Base64Coder.encode(seed);
    return StringUtil.getUtf8Bytes(b64.substring(0, length));
  }

  /**
   * Decodes a tuple of byte arrays from a byte array. Input must be well-formed, as created by
   * {@link #encodeTuple(byte[][])}.
   * 
   * @param data
   *          input data
   * @return the tuple represented by the input
   */
  public static byte[][] decodeTuple(byte[] data) {
    // A null input gives null, the same as encodeTuple does for a null tuple.
    if (data == null) {
      return null;
    }
    List<byte[]> out = new ArrayList<>();
    int idx = 0;
    int limit = data.length;
    while (idx < limit) {
      // Each entry needs a 4-byte length prefix; a shorter remainder means the input is cut off.
      if (limit - idx < 4) {
        throw new IllegalStateException("Invalid encoded tuple");
      }
      int l = SerializationUtils.deserializeInt(data, idx);
      idx += 4;
      // The only negative length allowed is -1, which stands for a null element; the null is added
      // and no data bytes follow.
      if (l < 0) {
        AssertUtil.assertEquals(l, -1, "Invalid encoded tuple");
        out.add(null);
        continue;
      }
      if (limit - idx < l) {
        throw new IllegalStateException("Invalid encoded tuple");
      }
      byte[] bb = new byte[l];
      System.arraycopy(data, idx, bb, 0, l);
      idx += l;
      out.add(bb);
    }
    return out.toArray(new byte[out.size()][]);
  }

  /**
   * Encodes a tuple of byte arrays (preserving the boundaries between values) into a byte array.
   * <p>
   * The output is encoded using a simple technique: We store the length of the value in 4 bytes
   * before each value, and use value -1 for <code>null</code> values.
   * <p>
   * It's pretty straightforward to see that this scheme is unambiguous.
   * 
   * @param tuple
   *          input tuple
   * @return the encoded tuple
   */
  public static byte[] encodeTuple(byte[][] tuple) {
    if (tuple == null) {
      return null;
    }
    // Total size is the sum of element lengths plus 4 bytes per element. Example: {[1,2], null}
    // gives 2 + 2*4 = 10 bytes.
    int sum = 0;
    for (int i = 0; i < tuple.length; i++) {
      if (tuple[i] != null) {
        sum += tuple[i].length;
      }
    }
    sum += tuple.length * 4;
    byte[] out = new byte[sum];
    int idx = 0;
    for (int i = 0; i < tuple.length; i++) {
      if (tuple[i] == null) {
        SerializationUtils.serializeInt(-1, out, idx);
        idx += 4;
      } else {
        int l = tuple[i].length;
        SerializationUtils.serializeInt(l, out, idx);
        idx += 4;
        System.arraycopy(tuple[i], 0, out, idx, l);
        idx += l;
      }
    }
    if (idx != sum) {
      throw new IllegalStateException("Can't happed - who did it?");
    }
    return out;
  }
}
