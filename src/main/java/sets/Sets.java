/*
 * contains defers entirely to the set's own contains, including how it treats null.
 */
package sets;

import java.util.Set;

/**
 * Helpers for sets.
 */
public final class Sets {

  public static boolean contains(Set<?> set, Object value) {
    return set.contains(value);
  }
}
