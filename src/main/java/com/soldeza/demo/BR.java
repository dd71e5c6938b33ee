/*
 * Assigns fixed integer ids to bindable property names, with _all as zero.
 */
package com.soldeza.demo;

public class BR {
  public static final int _all = 0;

  public static final int busy = 1;

  public static final int hint = 2;

  public static final int opened = 3;

  public static final int searching = 4;

  public static final int video = 5;
}
