/*
 * A tap on the record button checks the camera permission and either starts the system capture
 * intent or requests the permission, whose grant starts it. The capture writes to
 * CameraActivity.VIDEO_CONTENTS_URI, and its result goes to the activity under
 * REQUEST_VIDEO_CAPTURE.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.utils.permission.PermissionUtils;

/**
 * Video recording tab. Recording is done by the system camera app, which the tab opens when
 * chosen; this screen opens it again.
 */
public class VideoCameraFragment extends Fragment {

    /**
     * Matched in onRequestPermissionsResult. A refusal does nothing, so the next tap asks again.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_camera, container, false);
        view.findViewById(R.id.record_btn).setOnClickListener(v -> {
            if (PermissionUtils.permissionCheck(getActivity(), Manifest.permission.CAMERA)) {
                startRecording();
            } else {
                PermissionUtils.requestPermission(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && PermissionUtils.verifyPermssions(grantResults)) {
            startRecording();
        }
    }

    private void startRecording() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The capture app writes the video to this uri, and the write-grant flag gives it access
        // to that uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraActivity.VIDEO_CONTENTS_URI);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started on the activity so that CameraActivity handles the recorded video.
        getActivity().startActivityForResult(intent, CameraActivity.REQUEST_VIDEO_CAPTURE);
    }
}
