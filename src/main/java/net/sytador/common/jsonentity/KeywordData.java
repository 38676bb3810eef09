/*
 * Holds one keyword ranking row read by Gson. The numeric fields arrive as strings, and the int
 * getters parse them on each call. They return 0 when a value is null or empty, and throw
 * NumberFormatException on non-numeric text such as "1.5".
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class KeywordData {
    @SerializedName("keyword")
    private String keyword;

    @SerializedName("rank_day")
    private String rankDay;

    @SerializedName("count_day")
    private String countDay;

    @SerializedName("rank_change")
    private String rankChange;

    @SerializedName("count_gap")
    private String countGap;

    public String getKeyword() {
        return keyword;
    }

    public int getRankDay() {
        return TextUtils.isEmpty(rankDay) ? 0 : Integer.parseInt(rankDay);
    }

    public int getCountDay() {
        return !TextUtils.isEmpty(countDay) ? Integer.parseInt(countDay) : 0;
    }

    public int getRankChange() {
        return !TextUtils.isEmpty(rankChange) ? Integer.parseInt(rankChange) : 0;
    }

    public int getCountGap() {
        return !TextUtils.isEmpty(countGap) ? Integer.parseInt(countGap) : 0;
    }
}
