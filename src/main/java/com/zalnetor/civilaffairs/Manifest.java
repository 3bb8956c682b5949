/*
 * Constant names for the app's C2D_MESSAGE permission and its provider READ permission.
 */
package com.zalnetor.civilaffairs;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zalnetor.civilaffairs.permission.C2D_MESSAGE";

    public static final String READ = "com.zalnetor.civilaffairs.provider.READ";
  }
}
