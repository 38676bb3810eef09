/*
 * Keeps one downloaded intro image per ship-to nation up to date, then tells the subclass the load
 * is finished. loadIntroContents asks ContentsManager for Contents.json under ContentsIntroBanner3
 * as a ContentsIntroDataMap. The callback compares the received contents version with the one
 * IntroImageManager stored for the first ship-to nation. It starts a download when the versions
 * differ or the stored contents are not ready. onContentsLoadFinish runs at the end of the
 * callback and also when the request throws.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import net.sytador.common.jsonentity.IntroImageItem;
import net.sytador.common.shopping.ContentsIntroDataMap;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.BannerResolutionHelper;

public abstract class IntroContentsDataHelper {
    /**
     * Used to reach IntroImageManager, the first ship-to nation and the banner resolution helper.
     */
    private Context mContext;

    public IntroContentsDataHelper(Context context) {
        mContext = context;
    }

    /**
     * Intro Image Contents 정보 GET!!
     */
    public void loadIntroContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsIntroBanner3", "Contents.json", ContentsIntroDataMap.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isUseContents, int fileSize, ContentsLoadData item, T objectItem) {
                    IntroImageManager introImageManager = IntroImageManager.getInstance(mContext);

                    if (objectItem != null && item != null) {
                        String servingNation = AppUtils.getFirstShipToNation(mContext);
                        boolean isVersionChanged = !introImageManager.getContentsVersion(servingNation).equals(item.getContentsVersion());
                        // 기존에 저장되지 않은, 새로 변경된 Contents인 경우 - 다운로드 진행
                        if (isVersionChanged || !introImageManager.isContentsReady(servingNation)) {
                            // Contents를 새로 업데이트 하는 경우, 기존에 갖고있던 Intro 컨텐츠는 삭제 해준다
                            if (isVersionChanged)
                                introImageManager.deleteIntroContents();

                            ContentsIntroDataMap map = (ContentsIntroDataMap) objectItem;
                            IntroImageItem introImageItem = map.get(servingNation);
                            if (introImageItem != null) {
                                // With no expire date, the image is downloaded whenever this point
                                // is reached. With an expire date, it is downloaded only while
                                // compareExpireDate holds, and the date is stored as well. The
                                // version is saved only when a download starts, so a missing entry
                                // or a past date makes the next load see the change again.
                                if (TextUtils.isEmpty(introImageItem.getExpireDate())) {
                                    String introImgUrl = new BannerResolutionHelper(mContext, introImageItem.getImgUrl()).getUrlWithResolution();
                                    introImageManager.downloadIntroImage(introImgUrl, servingNation);
                                    introImageManager.setContentsVersion(servingNation, item.getContentsVersion());
                                } else {
                                    if (compareExpireDate(introImageItem.getExpireDate())) {
                                        String introImgUrl = new BannerResolutionHelper(mContext, introImageItem.getImgUrl()).getUrlWithResolution();
                                        introImageManager.downloadIntroImage(introImgUrl, servingNation);
                                        introImageManager.setContentsVersion(servingNation, item.getContentsVersion());
                                        introImageManager.setContentsExpireDate(servingNation, introImageItem.getExpireDate());
                                    }
                                }
                            }
                        }
                    }
                    // Runs on every callback path: null data, an unchanged version, and a skipped
                    // or started download.
                    onContentsLoadFinish();
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // A failure while setting up the request still ends the load through
            // onContentsLoadFinish.
            onContentsLoadFinish();
        }

    }

    /**
     * Contents 로드 완료 이후 실행할 내용 정의
     */
    public abstract void onContentsLoadFinish();


    /**
     * 배너 노출 날짜가 유효한지 체크
     */
    private boolean compareExpireDate(String compareExpireDate) {
        // True until the current time passes the expire instant; the exact instant still counts as
        // valid.
        long compareExpireTime = QDateUtil.getMSTime(compareExpireDate);
        return System.currentTimeMillis() <= compareExpireTime;
    }
}
