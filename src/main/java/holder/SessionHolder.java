/*
 * Holds one untyped store object, which callers cast to the type they expect.
 */
package holder;

public class SessionHolder {

  public Object store;
}
