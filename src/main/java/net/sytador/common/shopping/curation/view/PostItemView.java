/*
 * Post cell for the grid, left abstract so that a subclass sends the like request and opens pages.
 * The constructor inflates the layout and wires two click listeners that read mData and mPosition,
 * which bindData sets. Until a non-null post is bound, taps do nothing. A like tap does not change
 * the shown count or selection itself; only the next bindData does.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;

/**
 * One post of the post grid: picture, title, writer and a like button with its count. A tap on the
 * like button asks to turn the like on or off; a tap elsewhere opens the post.
 */
public abstract class PostItemView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mNickNameText;
    private TextView mLikeText;

    private int mPosition;
    private QstyleSearchPostInfo.QstyleSearchPost mData;

    public PostItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Grid layout params let the cell fill its column's width and take the height its content
        // needs.
        setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_post_item, this, true);
        mImageView = findViewById(R.id.post_image);
        mTitleText = findViewById(R.id.post_title);
        mNickNameText = findViewById(R.id.post_nickname);
        mLikeText = findViewById(R.id.post_like);

        mLikeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null) {
                    // The request asks for the opposite of the current state, so a post that is
                    // already liked asks to be unliked.
                    requestAPIForRecommend(mPosition, !mData.isRecomm(), mData.getBoardId(), mData.getMemId());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null && !TextUtils.isEmpty(mData.getUrl())) {
                    next(mData.getUrl());
                }
            }
        });
    }

    /**
     * position is the post's index in the adapter's list, handed back with the like request.
     */
    public void bindData(int position, QstyleSearchPostInfo.QstyleSearchPost data) {
        mPosition = position;
        mData = data;
        // With null data the views keep the previous post's content, while both click listeners
        // stop acting.
        if (data == null) {
            return;
        }
        mTitleText.setText(data.getTitle());
        mNickNameText.setText(data.getNickName());
        // The grouped format shows 12345 as "12,345", using the default locale's separator.
        mLikeText.setText(String.format("%,d", data.getRecommCnt()));
        mLikeText.setSelected(data.isRecomm());
        // Clearing first keeps a reused cell from showing the previous post's picture while the
        // new one loads.
        mImageView.setImageDrawable(null);
        CommApplication.getUniversalImageLoader().displayImage(data.getImageUrl(), mImageView);
    }

    public abstract void requestAPIForRecommend(int position, boolean recommYn, String boardId, String memId);

    public abstract void next(String path);
}
