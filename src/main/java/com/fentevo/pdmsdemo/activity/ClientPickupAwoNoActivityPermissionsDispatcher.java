/*
 * Gates the image capture of ClientPickupAwoNoActivity behind the camera and external-storage
 * write permissions. captureImageWithPermissionCheck does one of three things: it runs
 * captureImage at once, hands the activity a rationale request, or asks the system. The activity
 * must forward the system's answer to onRequestPermissionsResult, which matches it by request code
 * and then calls captureImage, showNeverAskForCamera or showDeniedForCamera.
 */
package com.fentevo.pdmsdemo.activity;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ClientPickupAwoNoActivityPermissionsDispatcher {
    /**
     * Both permissions must be granted before captureImage runs.
     */
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The request code passed to requestPermissions and matched in the switch.
     */
    private static final int REQUEST_CAPTUREIMAGE = 0;

    private ClientPickupAwoNoActivityPermissionsDispatcher() {
    }

    static void captureImageWithPermissionCheck(ClientPickupAwoNoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
            // Used when the system says a rationale is due, such as after an earlier denial; the
            // activity then decides through the request object whether to ask again or give up.
            target.showRationaleForCamera(new ClientPickupAwoNoActivityCaptureImagePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }
    }

    static void onRequestPermissionsResult(ClientPickupAwoNoActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CAPTUREIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureImage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                    target.showNeverAskForCamera();
                } else {
                    target.showDeniedForCamera();
                }
            default:
        }
    }

    /**
     * Holds the activity only weakly, so a pending rationale does not keep a destroyed activity
     * alive; both methods do nothing once it has been collected.
     */
    private static final class ClientPickupAwoNoActivityCaptureImagePermissionRequest implements PermissionRequest {
        private final WeakReference<ClientPickupAwoNoActivity> weakTarget;

        private ClientPickupAwoNoActivityCaptureImagePermissionRequest(ClientPickupAwoNoActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ClientPickupAwoNoActivity target = this.weakTarget.get();
            if (target != null) {
                // Reuses the same request code, so the answer lands in the matching case of
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, ClientPickupAwoNoActivityPermissionsDispatcher.PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
            }

        }

        @Override
        public void cancel() {
            ClientPickupAwoNoActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }

        }
    }
}
