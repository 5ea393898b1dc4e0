package com.garnolor.dqc.online.cfg.multipart;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.online.cfg.IInputFormat;

/**
 * A single data source for the multipart request.
 *
 */
@DisplayExpression("${contentId}")
public class MultipartInputFormatPart {
    /**
     * This id names the part in the request and is shown as the element's display label.
     */
    private String contentId;
    private IInputFormat format;

    /**
     * @return key under which the part data is provided in the multipart request
     */
    @Required
    public String getContentId() {
        // This key is used unchanged for lookup, and a stripped copy of it is used as the
        // sub-parser name.
        return contentId;
    }

    /**
     * @see #getContentId()
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * @return format of file data
     */
    @Required
    @Expanded(expandInTree = true)
    public IInputFormat getFormat() {
        return format;
    }

    /**
     * @see #getFormat()
     */
    public void setFormat(IInputFormat format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // The format is printed through its own toString, so a null format prints as "null".
        return String.format("InputPart(contentId='%s', format=%s)", contentId, format);
    }
}
