package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 특별히 제약이 없는 로컬 데이타에 대하여 ViewPager Adapter 으로 사용하기 위하여 모듈화
 * <p>
 * ViewPager_Banner_Style1( 한 페이지내에 이미지를 개별로 보여지는 스타일 ) <br>
 * getItem() 를 호출하여 mObjects(Array) 의 위치 객체를 얻는다. <br>
 * <p>
 * ViewPager_Banner_Style2( 한 페이지내에 한개이상의 아이템이 보여지는 스타일 ) <br>
 * 개별데이타에 대하여 페이지가 구분이 되어 있기 때문에 getItem() 호출하면 개별 데이타들 중 한개만 나오게 된다. <br>
 * 페이지에 위치에 대한 개별 데이타들을 가져오려면 getFirstItemPosition(pos) 를 호출하여 시작되는 index를 얻어야 한다.
 */

public class ViewPagerAdapter<T> extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This value must stay above 0, because getPageCount divides by it and takes a modulo with it.
     */
    private int mOnePageCount = 1;

    private List<T> mObjects;

    public ViewPagerAdapter(Context context, List<T> data) {
        init(context, data, 1);
    }

    public ViewPagerAdapter(Context context, List<T> data, int onePageCount) {
        init(context, data, onePageCount);
    }


    /**
     * This does not call notifyDataSetChanged, so the caller must do it.
     */
    public void setData(List<T> data) {
        mObjects = data;
    }

    public List<T> getData() {
        return mObjects;
    }

    private void init(Context context, List<T> data, int onePageCount) {
        mContext = context;
        mObjects = data;
        mOnePageCount = onePageCount;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public int getOrgCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    public void setOnePageItemCount(int count) {
        mOnePageCount = count;
    }

    public int getOnePageItemCount() {
        return mOnePageCount;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public int getPageCount() {
        // This is ceiling division. For example, 7 items at 3 per page gives 7/3 = 2, plus 1 for
        // the remainder, so 3 pages.
        return (getOrgCount() / mOnePageCount) + ((getOrgCount() % mOnePageCount) != 0 ? 1 : 0);
    }

    public T getItem(int position) {
        if (mObjects != null && getOrgCount() > 0) {
            // The index wraps around the list size: with 5 items, position 7 maps to 2. A negative
            // position gives a negative index and throws.
            return mObjects.get(position % getOrgCount());
        }
        return null;
    }

    /**
     * 페이지 위치 값에 대한 시작점 리턴함 ( 페이지 내에 한개 젱품만 보여주는 경우는 item 에 대한 데이타 구분이 필요 없지만<br>
     * 여러개 데이타를 보여주려는 경우에는 현 페이지에 나와야 하는 첫번째 아이템 순서(Index) 가 필요함 <br>
     * <br>
     * - mOnePageCount 가 1 인 경우 페이지 위치값리턴, 2 인 경우 위치값 * 2 , 3 인 경우 위치값 * 3 리턴 <br>
     */
    public int getFirstItemPosition(int pagePosition) {
        // An empty list returns 0 here to avoid a modulo by zero.
        if (getPageCount() == 0) {
            return 0;
        }
        // For example, with 3 pages of 2 items, page 4 gives (4 % 3) * 2 = 2. The last page may be
        // partial, so callers must bound the index by getOrgCount().
        return (pagePosition % getPageCount()) * getOnePageItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base PagerAdapter implementation throws UnsupportedOperationException, so subclasses
        // must override this method.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Each page object is its own View, which is what destroyItem relies on when it casts.
        return v == obj;
    }

}
