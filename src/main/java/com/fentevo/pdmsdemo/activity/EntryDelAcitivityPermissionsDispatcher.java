/*
 * Runs captureImage on EntryDelAcitivity only once both CAMERA and WRITE_EXTERNAL_STORAGE are
 * granted, either at once or after the system prompt. A rationale dialog comes first when the
 * platform says one is due. Unlike the call dispatcher it keeps no pending state: the result
 * handler calls captureImage itself, and each rationale gets a fresh request object.
 */
package com.fentevo.pdmsdemo.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryDelAcitivityPermissionsDispatcher {
  private static final int REQUEST_CAPTUREIMAGE = 2;

  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};

  private EntryDelAcitivityPermissionsDispatcher() {
  }

  static void captureImageWithPermissionCheck(@NonNull EntryDelAcitivity target) {
    // Both permissions must be held; if either is missing the pair is requested together.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showRationaleForCamera(new EntryDelAcitivityCaptureImagePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull EntryDelAcitivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      // verifyPermissions needs every entry of grantResults to be granted, so one refusal skips
      // the capture.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.captureImage();
      } else  if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      break;
      default:
      break;
    }
  }

  /**
   * Offers only proceed and cancel; the granted case is handled in onRequestPermissionsResult.
   */
  private static final class EntryDelAcitivityCaptureImagePermissionRequest implements PermissionRequest {
    private final WeakReference<EntryDelAcitivity> weakTarget;

    private EntryDelAcitivityCaptureImagePermissionRequest(@NonNull EntryDelAcitivity target) {
      this.weakTarget = new WeakReference<EntryDelAcitivity>(target);
    }

    @Override
    public void proceed() {
      EntryDelAcitivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }

    @Override
    public void cancel()  {
      EntryDelAcitivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
