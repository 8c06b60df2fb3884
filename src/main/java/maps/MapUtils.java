/*
 * mapOf keeps pairs in argument order; a repeated first string overwrites the earlier value but
 * keeps the key's original position, and no pairs give an empty map.
 */
package maps;

import java.util.LinkedHashMap;

import lang.StringPair;

/**
 * Builds maps from string pairs.
 */
public final class MapUtils {

  public static LinkedHashMap<String, String> mapOf(StringPair... pairs) {
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    for (StringPair pair : pairs) map.put(pair.first, pair.second);
    return map;
  }
}
