package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads line-separated rows in which each column takes a fixed range of characters set by its skip
 * and width. Short lines leave their trailing columns null, and long lines are cut off at the last
 * column. Line separator matching and buffering (4096) are handled by RowLsReaderBase.
 */
public class FixColWidthReader extends RowLsReaderBase {

    private final int[] skp;
    private final int[] len;

    public FixColWidthReader(InputStream is,String encoding,String lineSep,ColumnSchema[] css) throws IOException {
        super(is,encoding,lineSep,4096);

        skp = new int[css.length];
        len = new int[css.length];
        for (int i=0;i<css.length;i++) {
            skp[i] = css[i].getSkip();
            len[i] = css[i].getWidth();
        }
    }

    @Override
    public String[] readLine() throws IOException {
        String[] out = new String[len.length];
        StringBuilder sb = new StringBuilder(32);
        int c=-1;
        boolean eol = false;

        // Offsets are counted from where each column starts. With skip 2 and width 3, p takes the
        // values 1 to 5: the reads at 1 and 2 are dropped, the reads at 3, 4 and 5 are kept, and
        // the loop breaks at 5.
        for (int i=0;i<len.length;i++) {
            long pos = getPosition();
            sb.setLength(0);
            int ofs = skp[i];
            int end = skp[i]+len[i];
            while ((c=next())>=0) {

                // EOL found
                if (matchLs(c)) {
                    eol = true;
                    break;
                }

                int p = (int)(getPosition()-pos);
                if (p<=ofs) continue;
                sb.append((char)c);
                if (p>=end) break;
            }
            // EOF at the begining
            if ((c<0) && (i==0) && (sb.length()==0)) return null;

            out[i] = StringUtil.trimToNull(sb.toString());
            // A line separator or the end of the stream stops the row, and every later column
            // stays null.
            if ((c<0) || eol) break;
        }

        // EOL not reached yet - skip the rest of the line
        while (!eol) {
            c = next();
            if ((c>=0) && !matchLs(c)) continue;
            break;
        }

        return out;
    }
}
