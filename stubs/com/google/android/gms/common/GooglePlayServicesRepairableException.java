/*
 * Stand-in for Google Play services: thrown when the services need an update or repair.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	public GooglePlayServicesRepairableException(int errorCode) {
		super("Google Play services repairable: " + errorCode);
	}
}
