package service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permission checks and requests (Android 6 and later) for one activity; the answer comes
 * back to that activity's onRequestPermissionsResult with the given request code.
 */
public class MarshMallowPermission {
	/**
	 * Both the checks and the result callback go to this activity.
	 */
	private final Activity activity;

	public MarshMallowPermission(Activity activity) {
		this.activity = activity;
	}

	public boolean checkPermissionForPhoneCall() {
		return isGranted(Manifest.permission.CALL_PHONE);
	}

	public void requestPermissionForPhoneCall(int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
	}

	public boolean checkPermissionForLocation() {
		// Only fine location counts; a grant of coarse location alone reads as not granted.
		return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public void requestPermissionForLocation(int requestCode) {
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
	}

	private boolean isGranted(String permission) {
		// ActivityCompat makes this work below Android 6, where install-time permissions report as
		// granted.
		return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}
}
