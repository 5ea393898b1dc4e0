/*
 * Writes text inside a pre tag, taken either from a fixed string or line by line from a reader.
 * When a reader was given, it takes priority over any string set with setText.
 */
package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.xml.IMarkupWriter;

import java.io.BufferedReader;
import java.io.IOException;

public class PreformattedText extends AbstractPageElement {
    
    private static final String NEW_LINE = "\n";
    private String text = "";
    private BufferedReader reader;
    
    public PreformattedText(String value) {
        text = value;
    }
    
    public PreformattedText(BufferedReader reader){
        this.reader = reader;
    }
    
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void render(IMarkupWriter writer, IRenderingContext context) throws IOException {
        writer.startTag("pre", getAttributes());
        if ( reader != null ) {
            try {
                String line = null;
                while ( (line = reader.readLine()) != null ) {
                    // readLine strips line terminators, so a newline is appended to each line to
                    // keep the line structure.
                    writer.text( line + NEW_LINE );
                }
            } finally {
                try{
                    // The reader is closed after the first render even if writing fails, and
                    // errors on close are ignored.
                    reader.close();
                }catch(IOException e){}
            }
        } else {
            writer.text(text);
        }
        writer.endTag("pre");
    }
}
