/*
 * Loads the shared category contents file and broadcasts it to Observable subscribers.
 * loadCTGContents asks ContentsManager for Contents.json deserialized as a DataList. The callback
 * delivers data only when its contents version differs from the last one delivered, and it records
 * the local contents directory for getLocalFilePath.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.Observable;

import net.sytador.common.jsonentity.DataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainCommonHelper extends Observable {

    private Context mContext;
    private String mLocalFilePath;
    /**
     * Version of the last delivered contents. It is empty until the first delivery, so the first
     * non-empty load passes the check.
     */
    private String contentsVersion = "";


    public MainCommonHelper(Context context) {
        mContext = context;
    }

    /*
     * CTG공통 파일관리
     */
    public void loadCTGContents(final CommonHelperListener.OnCTGContentsComplete listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsDealCTG2", "Contents.json", DataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean apiSucc, int httpStatus, ContentsLoadData contentsLoadData, T value) {

                    // A null or empty result leaves the version unchanged, so a later load with
                    // the same version is tried again. The listener runs before the observers, and
                    // the version is saved only after both.
                    if (!contentsLoadData.getContentsVersion().equals(contentsVersion)) {
                        DataList data = (DataList) value;
                        if (data != null && data.size() > 0) {
                            mLocalFilePath = contentsLoadData.getContentsDir();

                            if (listener != null) listener.onCompleteLoadContents();

                            setChanged();
                            notifyObservers(data);
                            contentsVersion = contentsLoadData.getContentsVersion();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLocalFilePath() {
        return mLocalFilePath;
    }

}
