/*
 * Fills list rows for banner items, reusing rows through a ViewHolder stored in the row's tag. It
 * maps the item's numbered etc fields to view and like counts, live icons, a pen-name byline and
 * an animated icon. Each row opens the item's action through the subclass's startWebActivity when
 * tapped. While binding rows it also updates the shared header view, once each time the header's
 * flag is set, and then clears the flag.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * Q스페셜 리스트 어댑터 (웹뷰 링크 화면 전환 처리 합)
 */
public abstract class QspecialListAdapter extends ArrayAdapter<BannerDataItem> {
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private int resId;
    private LayoutInflater mInflater;
    private TodaySaleHeaderView mHeader;

    public QspecialListAdapter(Context context, int resource, List<BannerDataItem> list, TodaySaleHeaderView mHeader) {
        super(context, resource, list);
        resId = resource;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHeader = mHeader;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        ViewHolder holder;
        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            view = mInflater.inflate(resId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.viewCount = (TextView) view.findViewById(R.id.view_count);
            holder.likeCount = (TextView) view.findViewById(R.id.like_count);
            holder.banner = (BorderImageView) view.findViewById(R.id.banner);

            holder.liveBazaarIcon = (ImageView) view.findViewById(R.id.live_bazaar_icon);
            holder.liveSquareIcon = (ImageView) view.findViewById(R.id.live_square_icon);

            holder.mameIcon = (ImageView) view.findViewById(R.id.mame_icon);
            holder.penProfile = (ImageView) view.findViewById(R.id.pen_profile);
            holder.penName = (TextView) view.findViewById(R.id.pen_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final BannerDataItem item = getItem(position);
        // A null item leaves the row showing whatever it was last bound to.
        if (item == null)
            return view;
        holder.title.setText(item.getTitle());

        //banner 이미지..
        String iconImage = item.getIconImage();
        // With no icon URL, the image is cleared so a recycled row doesn't keep an old banner.
        if (iconImage != null) {
            //오버 18세에 대한 블러처리 추가
            boolean isOver18 = ("Y".equals(item.getEtc10())) ? true : false;
            imageLoader.displayImage(getContext(), iconImage, holder.banner, CommApplication.getUniversalDisplayImageOptions(), isOver18);
        } else {
            holder.banner.setImageDrawable(null);
        }

        int viewCount = 0;
        // Counts arrive as strings, and an empty one means 0; a non-numeric value makes parseInt
        // throw. Worked example: "12345" is shown as "12,345" with English grouping.
        if (!TextUtils.isEmpty(item.getEtc2())) {
            viewCount = Integer.parseInt(item.getEtc2());
        }
        holder.viewCount.setText(String.format(Locale.ENGLISH, "%,d", viewCount));

        int likeCount = 0;
        if (!TextUtils.isEmpty(item.getEtc3())) {
            likeCount = Integer.parseInt(item.getEtc3());
        }
        holder.likeCount.setText(String.format(Locale.ENGLISH, "%,d", likeCount));

        //live bazaar icon
        if ("Y".equals(item.getEtc7())) {
            holder.liveBazaarIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveBazaarIcon.setVisibility(View.GONE);
        }

        //live square icon
        if ("Y".equals(item.getEtc9())) {
            holder.liveSquareIcon.setVisibility(View.VISIBLE);
        } else {
            holder.liveSquareIcon.setVisibility(View.GONE);
        }

        String penName = item.getEtc12();
        // The byline shows only when etc14 is "N" and a pen name is present. The profile falls
        // back to a default image when etc4 is empty.
        if ("N".equals(item.getEtc14()) && !TextUtils.isEmpty(penName)) {
            holder.penName.setVisibility(View.VISIBLE);
            holder.penProfile.setVisibility(View.VISIBLE);
            holder.penName.setText(penName);
            String etcImage = item.getEtc4();
            if (!TextUtils.isEmpty(etcImage)) {
                imageLoader.displayImage(etcImage, holder.penProfile, CommApplication.getUniversalDisplayImageOptions());
            } else {
                holder.penProfile.setImageResource(R.drawable.img_qrator_profile_d);
            }
        } else {
            holder.penName.setVisibility(View.GONE);
            holder.penProfile.setVisibility(View.GONE);
        }

        // animated mame icon
        AnimationDrawable rocketAnimation = (AnimationDrawable) holder.mameIcon.getDrawable();
        // The icon's drawable has to be an AnimationDrawable for the cast above. The animation is
        // started only if idle and stopped before hiding, so a recycled row doesn't keep
        // animating.
        if ("Y".equals(item.getEtc13())) {
            holder.mameIcon.setVisibility(View.VISIBLE);
            if (!rocketAnimation.isRunning()) {
                rocketAnimation.start();
            }
        } else {
            if (rocketAnimation.isRunning()) {
                rocketAnimation.stop();
            }
            holder.mameIcon.setVisibility(View.GONE);
        }

        // The listener is set on every bind, so a recycled row opens the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(item.getAction());
            }
        });

        // This runs on the first row bound after the header's flag is set and then clears the
        // flag, so the header text changes only once per flag.
        if (mHeader.isQspecialFlag()) {
            mHeader.changeHeaderImageText(mHeader.getmQspecial());
            mHeader.setQspecialFlag(false);
        }

        return view;
    }

    public abstract void startWebActivity(String action);

    /**
     * Holds a row's looked-up views so recycled rows skip findViewById.
     */
    class ViewHolder {
        BorderImageView banner;
        TextView title;
        TextView viewCount;
        TextView likeCount;
        ImageView liveBazaarIcon;
        ImageView liveSquareIcon;
        ImageView mameIcon;
        ImageView penProfile;
        TextView penName;
    }
}
