/*
 * Each time the fragment resumes, it checks the storage permission and reloads the videos from
 * MediaStore, or asks for the permission until it is refused. The list shows display names while
 * mVideoIds holds the media id at the same index. A tap turns that id into a content uri and opens
 * VideoInfoActivity through the activity with REQUEST_VIDEO_INFO, so the activity handles the
 * confirmation.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.VideoInfoActivity;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.utils.permission.PermissionUtils;

/**
 * The device's videos, newest first. Picking one shows it, and confirming it uploads it.
 */
public class VideoGalleryFragment extends Fragment {

    private static final int REQUEST_STORAGE_PERMISSION = 102;

    private ArrayAdapter<String> mAdapter;
    /**
     * Runs parallel to the adapter rows: row n shows the name of the video whose id is at index n,
     * so loadVideos fills and clears both together.
     */
    private final List<Long> mVideoIds = new ArrayList<>();
    /**
     * Once the user refuses, onResume stops requesting, which avoids a prompt on every return to
     * the tab.
     */
    private boolean mPermissionDenied;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);
        ListView listView = view.findViewById(R.id.video_list);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        // The empty text also shows while the permission is missing, because the list then stays
        // empty.
        listView.setEmptyView(view.findViewById(R.id.video_empty_text));
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
            // The row's id is appended to the video collection uri, e.g. id 42 gives that uri
            // followed by /42.
            intent.setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoIds.get(position)));
            getActivity().startActivityForResult(intent, CameraActivity.REQUEST_VIDEO_INFO);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.permissionCheck(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadVideos();
        } else if (!mPermissionDenied) {
            PermissionUtils.requestPermission(this, REQUEST_STORAGE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                loadVideos();
            } else {
                mPermissionDenied = true;
            }
        }
    }

    private void loadVideos() {
        // Both lists are cleared and filled in the same pass so that positions stay aligned. The
        // ArrayAdapter refreshes the list as rows are added, and a null cursor leaves both lists
        // empty.
        mVideoIds.clear();
        mAdapter.clear();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME};
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mVideoIds.add(cursor.getLong(0));
                mAdapter.add(cursor.getString(1));
            }
        }
    }
}
