package net.sytador.common.jsonentity;

/**
 * Best seller page data: the best seller lists joined with the Qoobo recommendations.
 */
public class BestSellerItems {

    private SytadorBestSellerItems bestSellerData;
    private QooboRecommendLayer recommendItems;

    public SytadorBestSellerItems getBestSellerData() {
        return bestSellerData;
    }

    public void setBestSellerData(SytadorBestSellerItems bestSellerData) {
        this.bestSellerData = bestSellerData;
    }

    public QooboRecommendLayer getRecommendItems() {
        return recommendItems;
    }

    public void setRecommendItems(QooboRecommendLayer recommendItems) {
        this.recommendItems = recommendItems;
    }
}
