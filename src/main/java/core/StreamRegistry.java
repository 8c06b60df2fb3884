/*
 * Keeps each entry twice, in an insertion-ordered list and in a hash set for lookup, so any change
 * must be made to both for them to stay in step.
 */
package core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class StreamRegistry {

  public final Order order = new Order();
  public final Set<Object> lookup = new HashSet<>();

  public static class Order {
    public final List<Object> items = new ArrayList<>();
  }
}
