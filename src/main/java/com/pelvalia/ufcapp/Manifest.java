/*
 * Holds permission name strings as constants in a nested permission class, so code can reference
 * them without repeating the literals.
 */
package com.pelvalia.ufcapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.pelvalia.ufcapp.permission.C2D_MESSAGE" ;
    public static final String RECEIVE_ADM_MESSAGE="com.pelvalia.ufcapp.permission.RECEIVE_ADM_MESSAGE" ;
    public static final String MAPS_RECEIVE="com.vogella.android.locationapi.maps.permission.MAPS_RECEIVE" ;
  }
}
