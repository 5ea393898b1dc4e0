/*
 * Builds an object of type T from a JSON object held as a map.
 */
package com.garnolor.dqc.io.json;

import java.util.Map;

public interface FromJson<T> {

	T fromJson(Map<String, Object> data);

}
