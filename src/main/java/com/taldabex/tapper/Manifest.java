/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.taldabex.tapper;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.taldabex.tapper.permission.C2D_MESSAGE";
  }
}
