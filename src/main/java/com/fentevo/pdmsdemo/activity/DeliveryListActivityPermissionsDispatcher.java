/*
 * Runs callPhone on DeliveryListActivity only once CALL_PHONE is granted. With the permission
 * already held it calls straight through. Otherwise it saves the tapped row in a static pending
 * request and either shows the activity's rationale or asks the system directly. The activity
 * forwards its permission results here: a grant runs the pending call, a refusal picks the
 * never-ask or denied message, and the pending request is then cleared.
 */
package com.fentevo.pdmsdemo.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.fentevo.pdmsdemo.models.PickupDeliveryListInfo;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DeliveryListActivityPermissionsDispatcher {
  private static final int REQUEST_CALLPHONE = 1;

  private static final String[] PERMISSION_CALLPHONE = new String[] {"android.permission.CALL_PHONE"};

  /**
   * Static, so only one call can be pending; a second tap before the result arrives replaces the
   * first row.
   */
  private static GrantableRequest PENDING_CALLPHONE;

  private DeliveryListActivityPermissionsDispatcher() {
  }

  static void callPhoneWithPermissionCheck(@NonNull DeliveryListActivity target,
      PickupDeliveryListInfo info) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
      target.callPhone(info);
    } else {
      PENDING_CALLPHONE = new DeliveryListActivityCallPhonePermissionRequest(target, info);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
        target.showRationaleForCall(PENDING_CALLPHONE);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull DeliveryListActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALLPHONE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_CALLPHONE != null) {
          PENDING_CALLPHONE.grant();
        }
      } else  if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
          target.showNeverAskForCall();
        } else {
          target.showDeniedForCall();
        }
      // Cleared after every result for this request code, granted or not.
      PENDING_CALLPHONE = null;
      break;
      default:
      break;
    }
  }

  private static final class DeliveryListActivityCallPhonePermissionRequest implements GrantableRequest {
    /**
     * A weak reference keeps a pending request from holding the activity alive; each callback
     * returns quietly if the activity is gone.
     */
    private final WeakReference<DeliveryListActivity> weakTarget;

    private final PickupDeliveryListInfo info;

    private DeliveryListActivityCallPhonePermissionRequest(
        @NonNull DeliveryListActivity target, PickupDeliveryListInfo info) {
      this.weakTarget = new WeakReference<DeliveryListActivity>(target);
      this.info = info;
    }

    @Override
    public void proceed() {
      DeliveryListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
    }

    @Override
    public void cancel()  {
      DeliveryListActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCall();
    }

    @Override
    public void grant()  {
      DeliveryListActivity target = weakTarget.get();
      if (target == null) return;
      target.callPhone(info);
    }
  }
}
