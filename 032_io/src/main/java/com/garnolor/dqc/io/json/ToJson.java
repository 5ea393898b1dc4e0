/*
 * Lets an object write its own JSON representation through an IJsonWriter.
 */
package com.garnolor.dqc.io.json;

import java.io.IOException;

public interface ToJson {
    public void toJson(IJsonWriter jsonWriter) throws IOException;
}
