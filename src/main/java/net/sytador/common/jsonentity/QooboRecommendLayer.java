/*
 * Parses one Qoobo layer response, which as a JsonBaseObject may also carry a server notice.
 * Recommended and expanded goods use the Qoobo goods list, whose entries are
 * QooboSytadorSearchAPIResult. Best sellers come split by gender and age, and related items come
 * in their own type. Any section missing from the JSON stays null.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The Qoobo layer: recommended and expanded goods, best sellers and related items.
 */
public class QooboRecommendLayer extends JsonBaseObject {

    @SerializedName("RecommendItemList")
    private QooboBestSellerGoodsList recommendItemList;
    @SerializedName("ExpandItemList")
    private QooboBestSellerGoodsList expandItemList;
    @SerializedName("QooboBestSellerItemList")
    private QooboBestSellerItemList qooboBestSellerItemList;
    @SerializedName("QooboRelationItemList")
    private QooboRelationItemList qooboRelationItemList;

    public QooboBestSellerGoodsList getRecommendItemList() {
        return recommendItemList;
    }

    public QooboBestSellerGoodsList getExpandItemList() {
        return expandItemList;
    }

    public QooboBestSellerItemList getQooboBestSellerItemList() {
        return qooboBestSellerItemList;
    }

    public QooboRelationItemList getQooboRelationItemList() {
        return qooboRelationItemList;
    }
}
