/*
 * Each time the fragment resumes, it checks the storage permission and either reloads the photo
 * list from MediaStore or asks for the permission once. The grid adapter draws from mImages. A tap
 * puts the photo into the shared UpLoadImageDataHelper under its media id and starts the detail
 * screen through the activity, so CameraActivity receives the result. mInitialIndex holds the
 * scroll position between reloads, and setInitializeData may set it before the grid exists.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.permission.PermissionUtils;

/**
 * The device's photos, newest first. Picking one adds it to the upload and opens it in the detail
 * screen.
 */
public class PhotoGalleryFragment extends Fragment {

    /**
     * Matched in onRequestPermissionsResult to recognise this fragment's storage request.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 102;

    private GridView mGridView;
    /**
     * Each entry is {media id, file path}: the id is the upload tag, and the path is used to
     * display and open the photo.
     */
    private final List<String[]> mImages = new ArrayList<>();
    private int mInitialIndex;
    /**
     * Set once the user refuses, so later resumes stop asking again; a new fragment instance asks
     * anew.
     */
    private boolean mPermissionDenied;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        mGridView = view.findViewById(R.id.gallery_grid);
        mGridView.setAdapter(new ImageAdapter());
        mGridView.setOnItemClickListener((parent, itemView, position, id) -> openImage(position));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so photos added while the app was away show up.
        if (PermissionUtils.permissionCheck(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else if (!mPermissionDenied) {
            PermissionUtils.requestPermission(this, REQUEST_STORAGE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION && PermissionUtils.verifyPermssions(grantResults)) {
            loadImages();
        } else if (requestCode == REQUEST_STORAGE_PERMISSION) {
            mPermissionDenied = true;
        }
    }

    /**
     * Scrolls the grid to the photo at index once it shows.
     */
    public void setInitializeData(int index) {
        mInitialIndex = index;
        // Before onCreateView the grid is null; loadImages applies the stored index once it runs.
        if (mGridView != null) {
            mGridView.setSelection(index);
        }
    }

    private void loadImages() {
        // Cleared first so that reloading on each resume does not duplicate entries. A null cursor
        // leaves the list empty, and try-with-resources closes the cursor.
        mImages.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                mImages.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        ((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
        // Restores the position recorded by setInitializeData or by the last tap.
        mGridView.setSelection(mInitialIndex);
    }

    private void openImage(int position) {
        String tag = mImages.get(position)[0];
        Uri uri = Uri.fromFile(new File(mImages.get(position)[1]));

        UpLoadImageDataHelper helper = UpLoadImageDataHelper.getInstance(getContext());
        // In single-image mode, earlier picks are dropped so only this photo is uploaded.
        if (((CameraActivity) getActivity()).isSingleImage()) {
            helper.clear();
        }
        // Picking the same photo again replaces its entry under the same tag and does not add a
        // second one.
        helper.putCropImageMap(tag, uri);
        mInitialIndex = position;

        Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
        intent.putExtra("FragmentType", CameraDetailActivity.TYPE_GALLERY);
        intent.putExtra("Tag", tag);
        intent.setData(uri);
        // Started on the activity, not the fragment, so the result reaches CameraActivity's
        // onActivityResult with REQUEST_CAMERA_DETAIL.
        getActivity().startActivityForResult(intent, CameraActivity.REQUEST_CAMERA_DETAIL);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                // A new cell is made square at a third of the grid's current width; recycled cells
                // keep the size they were created with.
                int size = parent.getWidth() / 3;
                imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Qoo10ImageLoader.getInstance().displayImage(Uri.fromFile(new File(mImages.get(position)[1])).toString(), imageView);
            return imageView;
        }
    }
}
