/*
 * Shows a floating lounge banner above a bottom navigation bar. An event, either picked from the
 * contents file or handed in through bindAPIEvent, is image-loaded, masked and shifted so that it
 * lines up with the bar's lounge button. The banner then stays hidden until show() is allowed.
 * update does the loading and records the banner's URL, contents version and ship-to nation in the
 * LoungeViewData held by LoungeDataHelper. bindAPIEvent and loadEventInfo check that record, so a
 * banner whose URL is already recorded is not loaded again. isShowAble gates show(), and the close
 * button or a tap on the image clears it.
 */
package net.sytador.common.shopping.main.lounge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsEventInfo5;
import net.sytador.common.shopping.main.floatingevent.FloatingEventInfoData;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.BannerSortHelper;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.UriHelper;

public class LoungeView extends LinearLayout implements FloatingEventView {

    private ImageView image;
    private FrameLayout loungeContainer;
    private ImageView btnClose;


    /**
     * Pixel size of the masked banner. update sets it from the image's measured size, or from the
     * screen width when that size is zero, and the mask compositing uses the same numbers.
     */
    int imageWidth;
    int imageHeight;

    /**
     * Height-to-width ratio, used only for the fallback size in update.
     */
    float ratio = 1.12f;
    private LoungeViewData loungeViewData;

    /**
     * Written by the bottom bar's LoungeListener through setLoungeViewPosition, and read when
     * update sets the container's left padding.
     */
    private int LoungeViewPosition;

    /**
     * Gate for show(). It is set only after a banner has loaded or through setShowAble, and
     * cleared by the close button, an image tap or dismiss(false).
     */
    private boolean isShowAble=false;
    /**
     * Target of an image tap. It starts as the site's event page and is replaced by the loaded
     * banner's event URL with its banner_no added.
     */
    private String eventUrl = AppInitializer.sApplicationInfo.getWebSiteUrl()+"/gmkt.inc/Mobile/Event/Funzone.aspx";

    public LoungeView(Context context) {
        super(context);

        init();

    }

    public LoungeView(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();

    }

    public void setLoungeViewPosition(int LoungeViewPosition) {
        this.LoungeViewPosition = LoungeViewPosition ;
    }

    /**
     * Takes the app information's floating event for the screen of this bottom bar, placed at the
     * bar's lounge button.
     */
    public void setBottomView(final BottomNavigationView bottomView) {
        AppInformationManager.getInstance(getContext()).setEventView(this);
        // setLoungeView only stores the position it is given, and onLounge forwards to the bar's
        // goLounge.
        bottomView.setLoungeListener(new BottomNavigationView.LoungeListener() {
            @Override
            public void setLoungeView(int position) {
                setLoungeViewPosition(position);
            }

            @Override
            public void onLounge() {
                bottomView.goLounge();
            }
        });
    }

    /**
     * The work is posted to the image's queue so the measuring, padding and loading start on the
     * UI thread. version is stored in the record on success, and isShow decides whether the loaded
     * banner appears at once.
     */
    public void update(final FloatingEventInfoData data, final String version, final boolean isShow) {
        image.post(new Runnable() {

            @Override
            public void run() {
                // measure(0, 0) passes UNSPECIFIED specs, so the result is the image's wanted
                // size. A zero result falls back to a quarter of the screen width with height =
                // width × 1.12; for example, a 1080 px screen gives 270 × 302 (302.4 truncated).
                image.measure(0, 0);
                imageWidth = image.getMeasuredWidth();
                imageHeight = image.getMeasuredHeight();

                if (imageWidth == 0 ||  imageHeight == 0) {
                    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                    imageWidth = dm.widthPixels / 4;
                    imageHeight = (int) (imageWidth * ratio);

                }

                //LoungeViewPosition : 이미지 중심이 놓일 x위치.
                loungeContainer.setPadding(LoungeViewPosition - imageWidth / 2, 0, 0, 0);

                // Only onLoadingComplete acts. A failed or cancelled load leaves the flag, the
                // record and eventUrl untouched, so the same event can be tried again later.
                Qoo10ImageLoader.getInstance().loadImage(data.getEventBannerImageUrl(),
                        CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String url, View view, Bitmap image) {

                                // A null bitmap is ignored, so the banner stays unrecorded and not
                                // showable.
                                if(image!=null){
                                    Resources res = getContext().getResources();
                                    Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.main_img_bnr_mask);

                                    // The callback's image parameter shadows the field, which is
                                    // why LoungeView.this.image names the target view. The mask
                                    // resource is decoded anew on each load and composited at
                                    // imageWidth × imageHeight.
                                    setImageMask(LoungeView.this.image, image, bitmap, imageWidth, imageHeight);

                                    // Adding the URL here is what makes bindAPIEvent and
                                    // loadEventInfo skip this banner later. The updated record is
                                    // then handed back to LoungeDataHelper.
                                    loungeViewData.setContentsVersion(version);
                                    loungeViewData.setContentsShipTo(AppUtils.getFirstShipToNation(getContext()));
                                    loungeViewData.getContentsURl().add(data.getEventBannerImageUrl());
                                    LoungeDataHelper.getInstance().setLoungeViewData(loungeViewData);

                                    UriHelper helper = new UriHelper(data.getEventUrl());
                                    helper.addParameter("banner_no", data.getBannerNo(), false);
                                    eventUrl = helper.getUri().toString();

                                    isShowAble=true;

                                    // With isShow false the banner stays hidden but showable until
                                    // show() is called.
                                    if(isShow)
                                        show();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }
        });
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_lounge, this, true);
        loungeContainer = (FrameLayout) findViewById(R.id.loungeContainer);
        image = (ImageView) findViewById(R.id.image);
        btnClose = (ImageView) findViewById(R.id.btnClose);

        // Clearing the flag before hiding means later show() calls leave the banner closed.
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view)
            {
                isShowAble=false;
                dismiss();
            }
        });

        // A tap hides the banner the same way as close, then opens whatever eventUrl holds at that
        // moment.
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                isShowAble=false;
                dismiss();
               AppUtils.startActivityWithUrl(getContext(),eventUrl);
            }
        });

        // The record of version, ship-to and shown URLs is read once here, and update both mutates
        // it and stores it back.
        loungeViewData=LoungeDataHelper.getInstance().getLoungeViewData();
    }

    /**
     * The app information's event shows at once, unless it is outside its dates or was shown
     * already.
     */
    @Override
    public void bindAPIEvent(FloatingEventInfoData eventInfo) {
        // Passing the stored version keeps the record's version unchanged, so this URL stays
        // listed until loadEventInfo sees a different version.
        if (isEventTime(eventInfo.getEventStartDate(), eventInfo.getEventEndDate())
                && !loungeViewData.getContentsURl().contains(eventInfo.getEventBannerImageUrl())) {
            update(eventInfo, loungeViewData.getContentsVersion(), true);
        }
    }

    /**
     * Loads the contents' event and keeps it until show() is called.
     */
    @Override
    public void loadEventInfo() {
        loadEventInfo(false);
    }

    /**
     * forceView reaches update as isShow. The no-argument form passes false, so the banner waits
     * for show().
     */
    public void loadEventInfo(final boolean forceView) {
        try {

            // Any exception thrown while issuing the contents request is printed and swallowed,
            // which leaves the view unchanged.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsEventInfo5", "Contents.json", ContentsEventInfo5.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isCache, int resultCode, ContentsLoadData contentsData, T t) {
                    if (contentsData == null) return;


                    // The handler proceeds only when the contents version or the first ship-to
                    // nation differs from the record. When both match, nothing is loaded and
                    // isShowAble keeps its current value.
                    if(!loungeViewData.getContentsVersion().equals(contentsData.getContentsVersion()) || !loungeViewData.getContentsShipTo().equals(AppUtils.getFirstShipToNation(getContext()))){

                        // A new version clears the list of shown URLs so its banners can appear
                        // again. A ship-to change alone keeps the list, so an already shown banner
                        // stays suppressed.
                        if (!loungeViewData.getContentsVersion().equals(contentsData.getContentsVersion())) {
                            loungeViewData.setContentsURl(new ArrayList<String>());
                        }

                        ContentsEventInfo5 result = ((ContentsEventInfo5) t);

                        if (result == null ||
                                result.getQloungeList() == null ||
                                result.getQloungeList().size() <= 0)
                            return;

                        ArrayList<FloatingEventInfoData> data = new ArrayList<>();

                        // Null entries and entries outside their date window are dropped before
                        // sorting.
                        for (FloatingEventInfoData info : result.getQloungeList()) {
                            if (info != null && isEventTime(info.getEventStartDate(), info.getEventEndDate())) {
                                data.add(info);
                            }
                        }

                        if (data == null || data.size() <= 0)
                            return;

                        BannerSortHelper sortHelper = new BannerSortHelper(getContext(), data);

                        if (sortHelper.getSortedList() == null || sortHelper.getSortedList().size() <= 0)
                            return;

                        ArrayList<FloatingEventInfoData> list = sortHelper.getSortedList();


                        boolean isDuplicated = false;
                        FloatingEventInfoData loungeData = list.get(0);// sort된 리스트의 첫번째 엘리먼트가 우선순위가 높은것임.


                        // Only the top sorted entry is checked. If its URL is already recorded,
                        // nothing is shown, and lower-ranked entries are not tried.
                        if (loungeViewData.getContentsURl() != null && loungeViewData.getContentsURl().size() > 0) {

                            for(String uri : loungeViewData.getContentsURl()){
                                if(uri.equals(loungeData.getEventBannerImageUrl())){
                                    isDuplicated=true;
                                }
                            };

                        }

                        if(!isDuplicated){
                            update(loungeData, contentsData.getContentsVersion(), forceView);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Both bounds are inclusive, and an empty date gives false. For example, with start 10:00 and
     * end 12:00, a check at exactly 12:00 still counts as in the event.
     */
    boolean isEventTime(String startDate, String endDate) {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate))
            return false;

        long startTime = QDateUtil.getMSTime(startDate);
        long endTime = QDateUtil.getMSTime(endDate);
        long currentTime = System.currentTimeMillis();

        boolean isInEvent = false;
        if (currentTime >= startTime && currentTime <= endTime)
            isInEvent = true;

        return isInEvent;
    }

    /**
     * Composites orgBitmap through the mask at the given size and sets the result on imageView. It
     * does not touch the visibility or the flag.
     */
    public void setImageMask(ImageView imageView, Bitmap orgBitmap, Bitmap maskBitmaps, int imageWidth, int imageHeight) {
        Bitmap combinedBackground = ImageUtils.compositeDrawableWithMask(orgBitmap, maskBitmaps, imageWidth, imageHeight);
        imageView.setImageBitmap(combinedBackground);

    }

    public void setShowAble(boolean showAble) {
        isShowAble = showAble;
    }

    /**
     * The container only becomes visible when a loaded banner is still allowed.
     */
    public void show(){
        if(isShowAble){
            loungeContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides without touching the flag, so a later show() brings the banner back.
     */
    public void dismiss(){
        loungeContainer.setVisibility(GONE);
    }

    /**
     * Hides and also sets the flag. Passing false makes the hide stick until another banner loads.
     */
    public void dismiss(boolean isShowAble){
        this.isShowAble=isShowAble;
        loungeContainer.setVisibility(GONE);
    }
}
