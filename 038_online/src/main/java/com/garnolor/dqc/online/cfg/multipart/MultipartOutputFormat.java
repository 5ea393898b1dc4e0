/*
 * Configuration for a response built from several named parts, each written in its own output
 * format. createWriter builds a MultipartResponseWriter over this config and registers one
 * sub-writer per configured part, in array order. toString joins the parts' descriptions with
 * commas.
 */
package com.garnolor.dqc.online.cfg.multipart;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.multipart.MultipartResponseWriter;

/**
 * Config for multipart response.
 *
 */
public class MultipartOutputFormat implements IOutputFormat {

    /**
     * Each entry pairs a content id with the output format that writes that part's data.
     */
    private MultipartOutputFormatPart[] parts;

    /**
     * @return parts of the response (one part for each subresponse)
     */
    @Required
    @Expanded(expandInTree = true)
    public MultipartOutputFormatPart[] getParts() {
        return parts;
    }

    /**
     * @see #getParts()
     */
    public void setParts(MultipartOutputFormatPart[] parts) {
        this.parts = parts;
    }

    @Override
    public IResponseWriter createWriter(String name) {
        MultipartResponseWriter dataBuilder = new MultipartResponseWriter(this);

        for (MultipartOutputFormatPart part : this.parts) {
            // The sub-writer is named from the content id after StringUtil.removeNonAlphaNumeric,
            // but it is registered under the unaltered content id.
            IResponseWriter subBuilder = part.getFormat().createWriter(StringUtil.removeNonAlphaNumeric(part.getContentId()));
            dataBuilder.addBuilder(part.getContentId(), subBuilder);
        }

        return dataBuilder;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("MultipartOutputFormat(");
        // A comma goes before every part but the first, so one part yields
        // "MultipartOutputFormat(A)".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(parts[i].toString());
        }
        sb.append(")");
        return sb.toString();
    }
}
