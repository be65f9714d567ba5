/* Stand-in for Google Play services' GooglePlayServicesRepairableException (never thrown here). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
