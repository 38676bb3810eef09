/*
 * Rebuilds the topic strip on every bind, one text view per hot topic, shown as "#" plus the topic
 * in the topic colour with 8dp padding. A tap opens the topic's url through startWebActivity, or,
 * when the url is empty, searches the topic text through startSearchActivity. Both actions are
 * supplied by the subclass.
 */
package net.sytador.common.shopping.curation.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.QstyleThemeListData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

/**
 * Row of hot topics. A topic with a page opens it; one without is searched as a keyword.
 */
public abstract class HotTopicsHolder extends MainBaseRecyclerViewAdapter<ArrayList<QstyleThemeListData.HotTopic>> {
    /**
     * Strip that bindData fills; found once in the constructor.
     */
    private LinearLayout mTopicLayout;

    public HotTopicsHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTopicLayout = (LinearLayout) findViewById(R.id.hot_topic_layout);
    }

    @Override
    public void bindData(ArrayList<QstyleThemeListData.HotTopic> topics) {
        // Cleared first so a recycled holder drops old topics; a null list leaves it empty.
        mTopicLayout.removeAllViews();
        if (topics == null) {
            return;
        }
        int padding = AppUtils.dipToPx(getContext(), 8);
        for (final QstyleThemeListData.HotTopic topic : topics) {
            // Topics with no text are skipped, so no bare "#" appears.
            if (topic == null || TextUtils.isEmpty(topic.getTopic())) {
                continue;
            }
            TextView topicView = new TextView(getContext());
            // E.g. topic "sale" shows as "#sale".
            topicView.setText("#" + topic.getTopic());
            topicView.setTextColor(getContext().getResources().getColor(R.color.curation_topic_text));
            topicView.setPadding(padding, padding, padding, padding);
            topicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TextUtils.isEmpty treats both null and "" as having no page.
                    if (TextUtils.isEmpty(topic.getUrl())) {
                        startSearchActivity(topic.getTopic());
                    } else {
                        startWebActivity(topic.getUrl());
                    }
                }
            });
            mTopicLayout.addView(topicView);
        }
    }

    public abstract void startWebActivity(String url);

    public abstract void startSearchActivity(String topic);
}
