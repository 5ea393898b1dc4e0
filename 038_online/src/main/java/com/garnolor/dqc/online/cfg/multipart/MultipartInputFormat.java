/*
 * Configuration for a request made of several named parts, each with its own input format.
 * createParser builds a MultipartRequestParser over this config and fills it with one sub-parser
 * per configured part, in array order. toString lists every part's own description.
 */
package com.garnolor.dqc.online.cfg.multipart;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.multipart.MultipartRequestParser;

/**
 * Serializable config for multipart (i.e. multiple files in one request) input request.
 *
 */
public class MultipartInputFormat implements IInputFormat {

    /**
     * Each entry pairs a content id with the input format used to parse that part's data.
     */
    private MultipartInputFormatPart[] parts;

    /**
     * @return files in request
     */
    @Required
    @Expanded(expandInTree = true)
    public MultipartInputFormatPart[] getParts() {
        return parts;
    }

    /**
     * @see #getParts()
     */
    public void setParts(MultipartInputFormatPart[] parts) {
        this.parts = parts;
    }

    @Override
    public IRequestParser createParser(String name) throws ServiceCreationException {
        MultipartRequestParser dataParser = new MultipartRequestParser(this);

        for (MultipartInputFormatPart part : this.parts) {
            // The sub-parser's name is the content id passed through
            // StringUtil.removeNonAlphaNumeric, while the unaltered content id stays the lookup
            // key in the next line.
            IRequestParser subParser = part.getFormat().createParser(StringUtil.removeNonAlphaNumeric(part.getContentId()));
            dataParser.addParser(part.getContentId(), subParser);
        }

        return dataParser;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("MultipartInputFormat(");
        // Separators go only between parts, so two parts give "MultipartInputFormat(A, B)" and an
        // empty array gives "MultipartInputFormat()".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(parts[i].toString());
        }
        sb.append(")");
        return sb.toString();
    }
}
