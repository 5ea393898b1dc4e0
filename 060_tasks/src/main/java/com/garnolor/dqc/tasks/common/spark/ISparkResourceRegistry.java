/*
 * Registers a resource by type, arguments, stream flag, path and expected RDD class, returning a
 * holder that gets or stores its RDD.
 */
package com.garnolor.dqc.tasks.common.spark;

import com.garnolor.dqc.commons.util.collections.IConfigStore;

public interface ISparkResourceRegistry {
  interface IRddHolder {
    <T, D extends IRdd<T>> D get();

    <T, D extends IRdd<T>> void put(D rdd);
  }

  IRddHolder registerResource(
      String type, IConfigStore args, boolean isStream, String path, Class<?> expectedRddType);
}
