/*
 * Computes a relative link between two slash-separated output paths, as used by
 * XslExtensionProxy.getRelativePathTo.
 */
package com.garnolor.dqc.doc.builder.xpath;

import com.garnolor.dqc.commons.util.StringUtil;

public class ExtensionHelper {

    public static String getRelativePath(String from, String to) {
        String[] myParts = StringUtil.split(from, "/");
        String[] otherParts = StringUtil.split(to, "/");

        int pos;
        // The last segment, the file name, is never counted as a shared directory. From
        // "a/b/c.html" to "a/d/e.html", pos stops at 1, which gives "../d/e.html".
        int l = Math.min(myParts.length, otherParts.length) - 1;
        for (pos = 0; pos < l; pos++) {
            if (!myParts[pos].equals(otherParts[pos])) {
                break;
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int cnt = myParts.length - pos - 1; cnt > 0; cnt--) {
            sb.append("../");
        }

        for (int i = pos; i < otherParts.length; i++) {
            sb.append(otherParts[i]);
            if (i + 1 < otherParts.length) {
                sb.append('/');
            }
        }

        return sb.toString();
    }
}
