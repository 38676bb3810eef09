package net.sytador.common.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.camera.data.CameraModuleData;
import net.sytador.common.camera.fragment.CameraFragment;
import net.sytador.common.camera.fragment.LinkFragment;
import net.sytador.common.camera.fragment.PhotoGalleryFragment;
import net.sytador.common.camera.fragment.VideoCameraFragment;
import net.sytador.common.camera.fragment.VideoGalleryFragment;
import net.sytador.common.camera.fragment.WebFragment;
import net.sytador.common.utils.permission.PermissionUtils;

/**
 * 하단 메뉴 탭 영역을 구성하는 View
 *
 * 사용방법
 * init 메소드를 호출하여 데이터를 전달하면됨
 *
 */
public class TabMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the fragment of a clicked tab. While it is null, onClick does nothing.
     */
    private TabMenuClickListener mListener;
    /**
     * Kept from init; getMenuFragment reads the web URLs and link settings from it.
     */
    private CameraModuleData mContentsData;

    /**
     * Maps tab code to fragment. A null value, for example from an unknown code, makes clicks on
     * that tab do nothing.
     */
    private HashMap<String, Fragment> mFragmentMap;
    /**
     * Maps tab code to button. As a HashMap, its iteration order need not match the tab list
     * order.
     */
    private HashMap<String, TabMenuButton> mButtonMap;
    private String[] defaultTabMenus = new String[]{"CP", "GP", "I", "P"};

    public TabMenuView(Context context) {
        super(context);
    }

    public TabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null data leaves the view without buttons or maps, so later clicks and setCurrentTab calls
     * do nothing.
     */
    public void init(CameraModuleData data) {
        if (data != null) {
            mContentsData = data;
            mFragmentMap = new HashMap<>();
            mButtonMap = new HashMap<>();

            String[] tabList = mContentsData.getTabList();

            if (tabList == null) {
                tabList = defaultTabMenus;
            }

            // Example: the list {"CP","GV"} adds a camera button and a video gallery button, with
            // a CameraFragment and a VideoGalleryFragment stored under those keys. A repeated code
            // adds a second button, but the maps keep only the later button and fragment.
            for (String key : tabList) {
                TabMenuButton btn = getMenuButton(key);
                Fragment tabFragment = getMenuFragment(key);

                mButtonMap.put(key, btn);
                mFragmentMap.put(key, tabFragment);
                this.addView(btn);
            }

            TabMenuButton btn = mButtonMap.get("I");
            if (btn != null) {
                if ("S".equals(mContentsData.getUserType())) {
                    btn.setImageResource(R.drawable.btn_tab_register);
                    btn.setSelectedImageResource(R.drawable.icon_tap_qsq_register_list_s);
                } else if ("B".equals(mContentsData.getUserType())) {
                    btn.setImageResource(R.drawable.btn_tab_review);
                    btn.setSelectedImageResource(R.drawable.icon_tap_qsq_register_review_s);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The fragment map exists only after init, so this also blocks clicks before init.
        if (mListener != null && mFragmentMap != null) {
            if (view.getTag() != null && view.getTag() instanceof String) {
                String tag = (String) view.getTag();

                // A tag with no fragment is ignored entirely, so the selection highlight stays
                // where it was.
                if (mFragmentMap.get(tag) != null) {
                    mListener.onClick(mFragmentMap.get(tag));
                    setTabBackgroundState((ImageButton) view);

                    // Besides showing its fragment, the CV tab launches the system video recorder,
                    // writing to VIDEO_CONTENTS_URI. This happens only when PermissionUtils
                    // reports the camera permission and the context is a CameraActivity. The
                    // result returns to that activity under REQUEST_VIDEO_CAPTURE.
                    if ("CV".equals(tag)) {
                        if (PermissionUtils.permissionCheck(this.getContext(), Manifest.permission.CAMERA)) {
                            Intent intent = new Intent();
                            intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraActivity.VIDEO_CONTENTS_URI);
                            if (getContext() instanceof CameraActivity) {
                                ((CameraActivity) getContext()).startActivityForResult(intent, CameraActivity.REQUEST_VIDEO_CAPTURE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches buttons by reference. The clicked one gets the selected background and
     * setSelected(true), which in TabMenuButton swaps in its selected icon. All others get the
     * normal background and icon.
     */
    private void setTabBackgroundState(ImageButton btn) {
        if (mButtonMap != null && mButtonMap.size() > 0) {
            Iterator<Map.Entry<String, TabMenuButton>> mapIter = mButtonMap.entrySet().iterator();
            while (mapIter.hasNext()) {
                Map.Entry<String, TabMenuButton> mapVal = mapIter.next();
                if (mapVal.getValue() == btn) {
                    mapVal.getValue().setBackgroundResource(R.drawable.tap_qsq_register_camera_s);
                    mapVal.getValue().setSelected(true);
                } else {
                    mapVal.getValue().setBackgroundResource(R.drawable.btn_bg_qsq_tab);
                    mapVal.getValue().setSelected(false);
                }
            }
        }
    }

    public void setTabMenuClickListener(TabMenuClickListener listener) {
        mListener = listener;
    }

    /**
     * Passes the index to the photo gallery fragment. It does nothing when GP is not one of the
     * tabs.
     */
    public void showGalleryFragment(int index) {
        if (mFragmentMap != null && mFragmentMap.get("GP") != null) {
            ((PhotoGalleryFragment) mFragmentMap.get("GP")).setInitializeData(index);
        }
    }

    public void setCurrentTab(String tag) {
        if (mButtonMap != null) {
            if (TextUtils.isEmpty(tag)) {
                // With an empty or null tag, the first key in HashMap iteration order is clicked,
                // and that need not be the first tab in the list.
                onClick(mButtonMap.get(mButtonMap.keySet().iterator().next()));
            } else {
                // C and G are accepted as short forms of CP and GP. A tag that init did not
                // build is ignored.
                if ("C".equals(tag)) {
                    tag = "CP";
                } else if ("G".equals(tag)) {
                    tag = "GP";
                }
                TabMenuButton btn = mButtonMap.get(tag);
                if (btn != null) {
                    onClick(btn);
                }
            }
        }
    }

    private TabMenuButton getMenuButton(String tag) {
        TabMenuButton button = new TabMenuButton(getContext());
        // Every button starts with this unselected background until setTabBackgroundState restyles
        // it. An unknown code gets no icon.
        button.setBackgroundResource(R.drawable.tap_qsq_register_camera_d);
        button.setTag(tag);
        button.setOnClickListener(this);

        if ("CP".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_photo_camera);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_camera_s);
        } else if ("GP".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_photo_gallery);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_album_s);
        } else if ("CV".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_video_camera);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_video_s);
        } else if ("GV".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_video_gallery);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_videoalbum_s);
        } else if ("L".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_link);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_link_s);
        } else if ("I".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_review);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_review_s);
        } else if ("P".equals(tag)) {
            button.setImageResource(R.drawable.btn_tab_post);
            button.setSelectedImageResource(R.drawable.icon_tap_qsq_register_post_s);
        }
        // Width wrap_content with weight 1 shares the bar's spare width equally among the buttons.
        button.setLayoutParams(getMenuLayoutParams());

        return button;
    }

    private Fragment getMenuFragment(String tag) {
        Fragment fragment = null;
        if ("CP".equals(tag)) {
            fragment = new CameraFragment();
        } else if ("CV".equals(tag)) {
            fragment = new VideoCameraFragment();
        } else if ("GP".equals(tag)) {
            fragment = new PhotoGalleryFragment();
        } else if ("GV".equals(tag)) {
            fragment = new VideoGalleryFragment();
        } else if ("L".equals(tag)) {
            if (mContentsData != null) {
                // The link tab's fragment is configured from the data's image folder, image base
                // path and link callback data.
                fragment = LinkFragment.create(
                        mContentsData.getImageForder(), (mContentsData.getImageBasePath()), mContentsData.getLinkCallbackData());
            }
        } else if ("I".equals(tag)) {
            if (mContentsData != null) {
                fragment = WebFragment.create(mContentsData.getItemUrl());
            }
        } else if ("P".equals(tag)) {
            if (mContentsData != null) {
                fragment = WebFragment.create(mContentsData.getPostUrl());
            }
        }
        return fragment;
    }

    private LayoutParams getMenuLayoutParams() {
        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }

    /**
     * An ImageButton that remembers a normal and a selected icon and swaps between them on
     * setSelected. setSelectedImageResource should be called before the first selection.
     */
    private class TabMenuButton extends ImageButton {

        private int resSrcNormal;               //기본 이미지
        private int resSrcSelected;               //선택 이미지

        public TabMenuButton(Context context) {
            super(context);
        }

        public TabMenuButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setImageResource(int resId) {
            // The id is recorded as the normal icon so that setSelected(false) can restore it.
            this.resSrcNormal = resId;
            super.setImageResource(resId);
        }

        public void setSelectedImageResource(int resId) {
            this.resSrcSelected = resId;
        }

        @Override
        public void setSelected(boolean selected) {
            // Calls super.setImageResource so the stored normal id is not overwritten by the
            // selected one. super.setSelected is not called, so only the icon changes and not the
            // view's own selected state.
            if (selected) {
                super.setImageResource(resSrcSelected);
            } else {
                super.setImageResource(resSrcNormal);
            }
        }
    }

    public interface TabMenuClickListener {
        void onClick(Fragment fragment);
    }

}
