/*
 * Holds the JPUSH_MESSAGE permission name as a string constant.
 */
package com.draroren.jdpersonnel;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.draroren.jdpersonnel.permission.JPUSH_MESSAGE";
  }
}
