// Stand-in for the ad service's SDK, which is not served here: the status of a finished start.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
