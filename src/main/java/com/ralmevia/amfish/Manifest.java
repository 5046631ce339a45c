/*
 * Defines the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.ralmevia.amfish;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.ralmevia.amfish.permission.C2D_MESSAGE";
 }
}
