package com.garnolor.dqc.hadoop.data;

import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads rows that have no separators, splitting each row into fixed columns by skip and width.
 * Each column's skip counts from the end of the previous column, so a row spans the sum of all
 * skips and widths. seekLine always throws, because there is no separator to search for.
 */
public class FixRowWidthReader extends RowReaderBase {

    private final int[] skp;
    private final int[] len;


    public FixRowWidthReader(InputStream is,String encoding,ColumnSchema[] css) throws IOException {
        super(is,encoding,0);

        skp = new int[css.length];
        len = new int[css.length];
        for (int i=0;i<css.length;i++) {
            skp[i] = css[i].getSkip();
            len[i] = css[i].getWidth();
        }
    }

    @Override
    public boolean seekLine() throws IOException {
        throw new IOException("fixed width reader doesn't support line seek");
    }

    @Override
    public String[] readLine() throws IOException {
        String[] out = new String[len.length];
        StringBuilder sb = new StringBuilder(32);
        int c=-1;

        for (int i=0;i<len.length;i++) {
            long pos = getPosition();
            sb.setLength(0);
            int ofs = skp[i];
            int end = skp[i]+len[i];
            // As in the line-based reader, the first skip reads of a column are dropped and
            // reading stops at skip plus width. Nothing is skipped between rows.
            while ((c=next())>=0) {
                int p = (int)(getPosition()-pos);
                if (p>ofs) sb.append((char)c);
                if (p>=end) break;
            }
            // EOF at the begining
            if ((c<0) && (i==0) && (sb.length()==0)) return null;

            out[i] = StringUtil.trimToNull(sb.toString());
            // A row cut short by the end of the stream keeps the columns read so far and leaves
            // the rest null.
            if (c<0) break;
        }

        return out;
    }
}
