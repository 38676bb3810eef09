package net.sytador.common.shopping.search;

import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * What a data presenter hands its observers after a contents load: the presenter's request code,
 * so the observer knows which load finished, the contents info of the load and the loaded object.
 * A bare request code (no info, no data) only signals an event, such as the end of loading.
 */
public class ContentsObserveData {

    private int mRequestCode;
    private ContentsLoadData mDataInfo;
    private Object mData;

    public ContentsObserveData(int requestCode) {
        this(requestCode, null, null);
    }

    public ContentsObserveData(int requestCode, ContentsLoadData dataInfo, Object data) {
        mRequestCode = requestCode;
        mDataInfo = dataInfo;
        mData = data;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public ContentsLoadData getDataInfo() {
        return mDataInfo;
    }

    public Object getData() {
        return mData;
    }
}
