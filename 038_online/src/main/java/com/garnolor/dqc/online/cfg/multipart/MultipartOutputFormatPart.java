package com.garnolor.dqc.online.cfg.multipart;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.online.cfg.IOutputFormat;

/**
 * Specification of a single multipart response part.
 *
 */
@DisplayExpression("${contentId}")
public class MultipartOutputFormatPart {
    /**
     * This is the key of the part in the response and the display label in the tree.
     */
    private String contentId;
    private IOutputFormat format;

    /**
     * @return content id of the part
     */
    @Required
    public String getContentId() {
        // Registered unchanged as the writer key, and a stripped copy of it names the sub-writer.
        return contentId;
    }

    /**
     * @see #getContentId()
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * @return format of the data of this part
     */
    @Required
    @Expanded(expandInTree = true)
    public IOutputFormat getFormat() {
        return format;
    }

    /**
     * @see #getFormat()
     */
    public void setFormat(IOutputFormat format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Mirrors the input part, and a null id prints as 'null' inside the quotes.
        return String.format("OutputPart(contentId='%s', format=%s)", contentId, format);
    }
}
