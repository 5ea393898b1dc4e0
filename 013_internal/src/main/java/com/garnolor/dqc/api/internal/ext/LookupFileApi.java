/*
 * Describes a lookup file by reading its header info once at construction and answering type, key,
 * index and format questions from that info. It also opens the file as a LookupApi, either for
 * full access or to build a preview. The preview is cached between calls, together with the row
 * count once that is known, so repeated or smaller requests do not read the file again.
 */
package com.garnolor.dqc.api.internal.ext;

import com.garnolor.dqc.api.enums.IColumnTypeEnum;
import com.garnolor.dqc.api.enums.ILookupFileTypeEnum;
import com.garnolor.dqc.api.internal.enums.EnumProxy;
import com.garnolor.dqc.api.internal.model.RecordFormatApi;
import com.garnolor.dqc.api.model.ILookupApi;
import com.garnolor.dqc.api.model.ILookupFileApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.resources.local.FileResource;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileInfo;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LookupFileApi implements ILookupFileApi {

    private final File file;
    private final LookupFileInfo lfi;

    /**
     * Row count of the file; it stays -1 until a preview read reaches the end of the file before
     * filling the requested number of rows.
     */
    private int size = -1;
    private String[][] preview = new String[0][];

    public LookupFileApi(File file) {
        this.file = file;
        this.lfi = loadInfo(file);
    }

    @Override
    public boolean isValid() {
        return lfi.isValid();
    }

    @Override
    public ILookupFileTypeEnum getType() {
        return (ILookupFileTypeEnum) EnumProxy.getApiEnum(lfi.getType());
    }

    @Override
    public boolean isOldFormat() {
        return lfi.isOldFormat();
    }

    @Override
    public boolean isAllowLookup() {
        return lfi.isAllowLookup();
    }

    @Override
    public boolean isApproximativeIndex() {
        return lfi.isApproximativeIndex();
    }

    @Override
    public boolean isBestDistanceIndex() {
        return lfi.isBestDistanceIndex();
    }

    @Override
    public IColumnTypeEnum getKeyType() {
        return (IColumnTypeEnum) EnumProxy.getApiEnum(lfi.getKeyType().toEnum());
    }

    @Override
    public IRecordFormatApi getRecordFormat() {
        return new RecordFormatApi(lfi.getRecordFormat());
    }

    @Override
    public Map<String, Object> getMVGCParams() {
        MatchingValueGeneratorConfig mvgc = lfi.getMvgc();
        Map<String, Object> out = new HashMap<>();
        // Copies each non-null read-write property of the matching value generator config into the
        // map under its name; a reflection failure stops the copying and returns whatever was
        // gathered so far.
        try {
            String[] props = ReflectionUtil.getReadWriteProperties(mvgc.getClass());
            for (int i = 0; i < props.length; i++) {
                Object val = ReflectionUtil.getProperty(mvgc, props[i]);
                if (val != null) {
                    out.put(props[i], val);
                }
            }
        } catch (ReflectionException e) {
        }
        return out;
    }

    @Override
    public ILookupApi createLookup() {
        return new LookupApi(file);
    }

    @Override
    public String[][] getPreview(int maxRows) throws Exception {
        // Once the row count is known, larger requests are cut down to it; for example, with size
        // 4 a request for 10 rows becomes 4 and returns the cached preview.
        if (size >= 0 && maxRows > size) {
            maxRows = size;
        }
        if (maxRows == preview.length) {
            return preview;
        }
        if (maxRows < preview.length) {
            return ArrayUtil.subArray(preview, 0, maxRows);
        }
        // The cache is too short at this point, so the file is read again from the first row up to
        // maxRows, and the lookup is stopped afterwards.
        ILookupApi lookup = createLookup();
        Iterator<String[]> it = lookup.listIterator(0);
        Collection<String[]> rows = new ArrayList<>(maxRows);
        while (rows.size() < maxRows && it.hasNext()) {
            rows.add(it.next());
        }
        lookup.stop();
        preview = rows.toArray(new String[rows.size()][]);
        // Getting fewer rows than requested means the iterator ran out, so the preview length is
        // the file's row count.
        if (preview.length < maxRows) {
            size = preview.length;
        }
        return preview;
    }

    private static LookupFileInfo loadInfo(File file) {
        try {
            FileResource res = new FileResource(new Path(file), file);
            return new LookupFileInfo(res);
        } catch (IOException e) {
            // An IOException yields LookupFileInfo.EMPTY, so the constructor does not fail and all
            // later queries answer from that info.
            return LookupFileInfo.EMPTY;
        }
    }

}
