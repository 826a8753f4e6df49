/*
 * Assigns integer ids to bindable property names used by the binding mapper.
 */
package com.draverix.vpn;

public class BR {
  public static final int _all = 0;

  public static final int model = 1;
}
