package com.google.android.gms.internal.measurement;

/**
 * The app's own marker for an object shared by all analytics managers (the build placed it under
 * this package).
 */
public interface n6_2 {
}
