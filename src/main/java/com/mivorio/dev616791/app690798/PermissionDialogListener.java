/*
 * Handles the permission rationale dialog: OK asks again for write storage with the activity's
 * permissionRequestCode, so the answer reaches its onRequestPermissionsResult; Cancel does
 * nothing.
 */
package com.mivorio.dev616791.app690798;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDialogListener implements DialogInterface.OnClickListener
{
	final Gallery110479 activity;
	PermissionDialogListener(Gallery110479 activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
		case DialogInterface.BUTTON_POSITIVE:
			ActivityCompat.requestPermissions(activity,
		            					new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, activity.permissionRequestCode);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}
	}
}
