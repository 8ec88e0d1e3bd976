/*
 * Checks and requests the runtime permissions SingleH5Fragment needs before taking a photo or
 * picking from the album, then calls the matching annotated method on the fragment. Each action
 * has its own permission array and request code. The fragment's onRequestPermissionsResult must
 * forward results here so that the codes can be matched.
 */
package com.evranor.loan.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SingleH5FragmentPermissionsDispatcher {
  private static final int REQUEST_GETIMGFROMCAMERA = 1;

  private static final String[] PERMISSION_GETIMGFROMCAMERA = new String[] {"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_GETIMGFROMALBUM = 0;

  private static final String[] PERMISSION_GETIMGFROMALBUM = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

  private SingleH5FragmentPermissionsDispatcher() {
  }

  static void getImgFromCameraWithPermissionCheck(SingleH5Fragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETIMGFROMCAMERA)) {
      target.getImgFromCamera();
    } else {
      // The camera path explains itself first when the system says a rationale should be shown.
      // The album path below asks directly.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETIMGFROMCAMERA)) {
        target.showRationale(new SingleH5FragmentGetImgFromCameraPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_GETIMGFROMCAMERA, REQUEST_GETIMGFROMCAMERA);
      }
    }
  }

  static void getImgFromAlbumWithPermissionCheck(SingleH5Fragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_GETIMGFROMALBUM)) {
      target.getImgFromAlbum();
    } else {
      target.requestPermissions(PERMISSION_GETIMGFROMALBUM, REQUEST_GETIMGFROMALBUM);
    }
  }

  static void onRequestPermissionsResult(SingleH5Fragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETIMGFROMCAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getImgFromCamera();
        } else {
          // A denial with no rationale to show means the user chose not to be asked again, so the
          // settings dialog appears instead.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETIMGFROMCAMERA)) {
            target.showNeverAsk();
          }
        }
        break;
      case REQUEST_GETIMGFROMALBUM:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getImgFromAlbum();
        } else {
          target.showStorageDenied();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the fragment only weakly, so a pending rationale dialog does not keep it alive. proceed
   * does nothing if the fragment is already gone, and cancel takes no action.
   */
  private static final class SingleH5FragmentGetImgFromCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<SingleH5Fragment> weakTarget;

    private SingleH5FragmentGetImgFromCameraPermissionRequest(SingleH5Fragment target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      SingleH5Fragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_GETIMGFROMCAMERA, REQUEST_GETIMGFROMCAMERA);
    }

    @Override
    public void cancel() {
    }
  }
}
