/*
 * Holds the logged-in user's profile as Gson reads it from the login response, with most values
 * kept as raw strings. Several getters replace null or empty text with "", while others return the
 * field as it is. Flag getters compare against fixed codes, and isSeller decides which image
 * getProfileImgPath returns.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginInfoData {

    @SerializedName("login_id")   private String userId;
    @SerializedName("cust_nm")    private String userName;
    @SerializedName("cust_img_path")  private String profileImgPath;
    @SerializedName("email")      private String  userEmail;
    @SerializedName("gender")     private String  gender;
    @SerializedName("cust_ctg")   private String  userCtg;
    @SerializedName("buyer_gr")   private String  grade;
    @SerializedName("member_kind")  private String   memberKind;
    @SerializedName("prime_club_yn")  private String  isPrimeClub;
    /**
     * A primitive, so it is false when the key is missing.
     */
    @SerializedName("is_adult")   private boolean isAdult;

    /**
     * These serialized names must stay exactly as written for Gson to fill the reviewer fields.
     */
    @SerializedName("reviwer_type")                 private String reviewerType;
    @SerializedName("reviwer_grade")                private String reviewerGrade;
    @SerializedName("reviwer_penname")              private String reviewerPanname;
    @SerializedName("reviwer_profile_img")          private String reviewerProfileImage;

    @SerializedName("open_affiliate_code")
    private String  openAffiliateCode;
    @SerializedName("cust_type")
    private String custType;
    @SerializedName("qpay_use_yn")
    private String qpayUseYn;
    @SerializedName("last_order_nation_cd")  private String  lastOrderNationCd;

    @SerializedName("member_language")  private String  myLanguage;               //내 언어
    @SerializedName("qcoin_member_yn")  private String  qcoinMemberYn;
    @SerializedName("enc_cust_no")      private String          custNo;
    @SerializedName("qcoin_address")    private String          qcoinAddress;
    @SerializedName("member_age_group")      private String MemberAgeGroup;


    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getReviewerType() { return reviewerType; }
    public String getReviewerGrade() { return reviewerGrade; }
    public String getReviewerPanname() { return reviewerPanname; }
    public String getReviewerProfileImage() { return reviewerProfileImage; }

    public String getUserGrade() {
        return TextUtils.isEmpty(grade) ? "" : grade;
    }

    /**
     * Only the exact value "N" means non-member, so a missing memberKind counts as a member.
     */
    public boolean isMember() {  return !"N".equals(memberKind);  }
    /**
     * Unlike isQCoinMember, this match and isQpayUseYn are case-sensitive, so "y" gives false.
     */
    public boolean isPrimeClubUser() { return "Y".equals(isPrimeClub); }
    public String getIsPrimeClub() { return isPrimeClub; }
    public String getMemberKind() { return memberKind; }
    public String getCustImgPath() { return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath; }

    /**
     * Custom types "EC" and "EP" get the reviewer profile image and everyone else gets the
     * customer image. Both fall back to "", while getCustImgPath always uses the customer image.
     */
    public String getProfileImgPath() {
        if (isSeller()) {
            return TextUtils.isEmpty(reviewerProfileImage) ?  "" : reviewerProfileImage;
        }
        return TextUtils.isEmpty(profileImgPath) ? "" : profileImgPath;
    }

    /**
     * Falls back to getUserId, so the result is "" when both the name and the id are empty.
     */
    public String getProfileDspName() { return TextUtils.isEmpty(userName) ? getUserId() : userName; }
    public String getUserEmail() { return TextUtils.isEmpty(userEmail) ? "" : userEmail; }
    public String getUserName() { return TextUtils.isEmpty(userName) ? "" : userName; }
    public String getGender() { return TextUtils.isEmpty(gender) ?"" : gender; }
    public boolean isAdult() { return isAdult; }

    public String getOpenAffiliateCode(){
        return openAffiliateCode;
    }

    /**
     * True for any non-empty affiliate code; null or "" gives false.
     */
    public boolean isAffiliateUser() { return !TextUtils.isEmpty(openAffiliateCode); }

    public String getUserCtg() {
        return userCtg;
    }
    public String getCustType() {
        return custType;
    }
    public String getQpayUseYn() {
        return qpayUseYn;
    }
    public boolean isQpayUseYn() {
        return "Y".equals(qpayUseYn);
    }
    public boolean isSeller() { return "EC".equals(custType) || "EP".equals(custType); }

    public String getLastOrderNationCd() { return lastOrderNationCd; }

    public String getMyLanguage() { return myLanguage; }
    public boolean isQCoinMember() { return "Y".equalsIgnoreCase(qcoinMemberYn); }


    /**
     * The only setter, so the member language is the one field that can change after parsing.
     */
    public void setMyLanguage(String myLanguage) {
        this.myLanguage = myLanguage;
    }

    public String getCustNo() { return  custNo; }

    public String getQcoinAddress() { return  qcoinAddress; }

    public String getMemberAgeGroup() { return  MemberAgeGroup; }
}
