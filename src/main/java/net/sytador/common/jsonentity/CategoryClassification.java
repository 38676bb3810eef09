/*
 * Holds a search filter's name and its selectable values as Gson reads them.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A classification filter of a search result (for example size or colour) and its values.
 */
public class CategoryClassification {

    @SerializedName("ClassificationName")
    private String classificationName;
    /**
     * Gson leaves this null when the field is absent, so callers cannot count on an empty list.
     */
    @SerializedName("ClassificationList")
    private ArrayList<CategoryClassificationInfo> classificationList;

    public String getClassificationName() {
        return classificationName;
    }

    public ArrayList<CategoryClassificationInfo> getClassificationList() {
        return classificationList;
    }

    /**
     * One selectable value: the number that identifies it and the name shown for it.
     */
    public static class CategoryClassificationInfo {
        @SerializedName("CategorySpecificNo")
        private String categorySpecificNo;
        @SerializedName("PropertyName")
        private String propertyName;

        public String getCategorySpecificNo() {
            return categorySpecificNo;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
}
