/*
 * Renders a shipping-policy tag from a shipping category code: a left icon, plus in some cases a
 * coloured label such as the free-shipping text or a converted price. The four category-based init
 * methods make the view visible and clear its background. They then hide it when the category is
 * empty or unknown, and otherwise hand off to one private setter. A flier discount type of "FI"
 * outranks every non-empty category. All setters end in one of two setText overloads: one draws
 * only the icon and clears the text, and a protected one that subclasses can override also applies
 * a label and colour.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.PreferenceManager;

/** 배송정책 태그 */
public class ShippingPriceTag extends TextView {
    private float textSize;
    /**
     * Text colours per kind of tag; colorForPaid also serves conditional, e-ticket and flier
     * labels.
     */
    private final int colorForFree = Color.parseColor("#ff3f47");
    private final int colorForPaid = Color.parseColor("#a5a5a5");
    private final int colorForPickup = Color.parseColor("#919191");
    private final int colorForQprime = Color.parseColor("#ff2d90");

    /**
     * The abroad icons load the air drawables and the internal ones the truck drawables, each with
     * free, paid and Qprime variants; the paid variants also serve the conditional categories.
     */
    private Drawable abroadIconFree;
    private Drawable abroadIconPaid;
    private Drawable internalIconFree;
    private Drawable internalIconPaid;
    private Drawable abroadQprimeIcon;
    private Drawable internalQprimeIcon;

    /**
     * Loaded once from resources; it is the free-shipping label, and with "~" appended it is also
     * the conditional label.
     */
    private String freeText;

    public ShippingPriceTag(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ShippingPriceTag(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors call this, so every icon and the free label are ready before any initTag
     * call reuses them.
     */
    private void init() {
        freeText = getContext().getResources().getString(R.string.shipping_price_free);
        textSize = getTextSize();
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);


        internalIconFree = getContext().getResources().getDrawable(R.drawable.shippingicon_red_truck);
        internalIconPaid = getContext().getResources().getDrawable(R.drawable.shippingicon_gray_truck);
        internalQprimeIcon = getContext().getResources().getDrawable(R.drawable.shippingicon_qprime_truck);

        abroadIconPaid = getContext().getResources().getDrawable(R.drawable.shippingicon_gray_air);
        abroadIconFree = getContext().getResources().getDrawable(R.drawable.shippingicon_red_air);
        abroadQprimeIcon = getContext().getResources().getDrawable(R.drawable.shippingicon_qprime_air);
    }


    /**
     * Always applies the icon with 5 px padding. When ServiceNationType reports US as a target
     * nation, the text is cleared and the colour is left as it was. Otherwise a null or empty
     * label changes neither text nor colour, so whatever an earlier call set stays visible.
     */
    protected void setText(Drawable icon, int txtColor, String etcFreeText){
        setCompoundDrawablePadding(5);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            setText("");
        }else{
            if(!TextUtils.isEmpty(etcFreeText)) {
                setText(etcFreeText);
                setTextColor(txtColor);
            }
        }
    }

    /**
     * Icon-only form: always clears the text but leaves the text colour untouched.
     */
    private void setText(Drawable icon){
        setCompoundDrawablePadding(5);
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        setText("");
    }

    private void setFreeShip(Drawable icon){
        setText(icon, colorForFree, freeText);
    }

    private void setQprimeFreeShip(Drawable icon){
        setText(icon, colorForQprime, freeText);
    }

    /**
     * Reads the exchange rate as a string from PreferenceManager and parses it with
     * Double.valueOf. The price is unboxed for the multiplication, so it must be non-null whenever
     * conversion applies. Example: a price of 3.0 at a rate of 1200 becomes 3600.0, which is
     * passed to PriceUtils with the app currency code. The formatted result is shown with "~"
     * appended.
     */
    private void setPaidShip(Drawable icon, Double price, int color){
        double exchangeRate = Double.valueOf(PreferenceManager.getInstance(getContext()).getCurrencyExchangeRate());
        String currency = AppInitializer.sApplicationInfo.getCurrencyCode();

        // Rates of 1 and 0 both leave the price unconverted, so a zero rate shows the raw price
        // instead of multiplying it to zero.
        if (exchangeRate != 1 && exchangeRate != 0) {
            price = PriceUtils.priceCuttingCurrency(price * exchangeRate, currency, 2);
        }
        setText(icon, color, PriceUtils.getCurrencyPrice(getContext(), price) + "~");
    }

    /**
     * A conditional shipping tag shows the free label plus "~" in the paid colour, next to
     * whichever icon is passed in.
     */
    private void setConditionShip(Drawable icon){
        setText(icon, colorForPaid, freeText + "~");
    }

    private void setInternalFreeShip(){
        setFreeShip(internalIconFree);
    }

    private void setAbroadFreeShip(){
        setFreeShip(abroadIconFree);
    }


    /**
     * Only the free icon is shown, with no label, as used by initTagWithTypeInvisiblePrice.
     */
    private void setInternalFreeShipOnlyIcon(){
        setText(internalIconFree);
    }

    private void setAbroadFreeShipOnlyIcon(){
        setText(abroadIconFree);
    }


    /**
     * When isQPrime is true, it shows the free label in the Qprime colour. When false, it shows
     * the Qprime icon alone with the text cleared. The other setQprime helpers below branch the
     * same way.
     */
    private void setQprimeInternalFreeShip(boolean isQPrime){
        if(isQPrime){
            setQprimeFreeShip(internalQprimeIcon);
        }else{
            setText(internalQprimeIcon);
        }
    }

    private void setQprimeAbroadFreeShip(boolean isQPrime){
        if(isQPrime){
            setQprimeFreeShip(abroadQprimeIcon);
        }else{
            setText(abroadQprimeIcon);
        }
    }

    private void setInternalPaidShip(Double price){
        setPaidShip(internalIconPaid, price, colorForPaid);
    }

    private void setAbroadPaidShip(Double price){
        setPaidShip(abroadIconPaid, price, colorForPaid);
    }

    private void setQprimeInternalPaidShip(Double price, boolean isQPrime){
        if(isQPrime){
            setPaidShip(internalQprimeIcon, price, colorForQprime);
        }else{
            setText(internalQprimeIcon);
        }
    }

    private void setQprimeAbroadPaidShip(Double price, boolean isQPrime){
        if(isQPrime){
            setPaidShip(abroadQprimeIcon, price, colorForQprime);
        }else{
            setText(abroadQprimeIcon);
        }
    }

    /**
     * These no-argument overloads show only the paid icon and no price, unlike the Double
     * overloads above.
     */
    private void setInternalPaidShip(){
        setText(internalIconPaid);
    }

    private void setAbroadPaidShip(){
        setText(abroadIconPaid);
    }

    private void setInternalConditionShip(){
        setConditionShip(internalIconPaid);
    }

    private void setAbroadConditionShip(){
        setConditionShip(abroadIconPaid);
    }


    private void setQprimeInternalConditionShip(boolean isQPrime){
        if(isQPrime){
            setConditionShip(internalQprimeIcon);
        }else{
            setText(internalQprimeIcon);
        }
    }

    private void setQprimeAbroadConditionShip(boolean isQPrime){
        if(isQPrime){
            setConditionShip(abroadQprimeIcon);
        }else{
            setText(abroadQprimeIcon);
        }
    }

    /**
     * Removes any icon and turns off font padding so the plain label sits tight in the tag.
     */
    private void setEticketText() {
        setTextColor(colorForPaid);
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText("e-ticket");
    }

    private void setStorePickupText() {
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setTextColor(colorForPickup);
        setText(R.string.filter_store_pickup);
    }

    /**
     * Unlike the other setters, this one changes padding (3 dp left, 4 dp right) and text size.
     * Later calls on the same view do not restore either.
     */
    private void setEticketImage() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText("eTicket");
        setTextColor(colorForPaid);
        setPadding(AppUtils.dipToPx(getContext(), 3f), 0, AppUtils.dipToPx(getContext(), 4f), 0);
        // Uses COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels; the default
        // sp unit would scale the value a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.main_timesale_list_eticket));
    }

    private void setQFlier() {
        setTextColor(colorForPaid);
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText(R.string.flier_search_result_title);
    }

    /**
     * Shows only the abroad paid icon and does not touch visibility or background, so a view
     * hidden by an earlier call stays hidden.
     */
    public void initTagWithTypeNoneShip(){

        setAbroadPaidShip();
    }

    /**
     * Example: ("DC", 2.5, null) goes to setInternalPaidShip and shows the internal paid icon with
     * the converted price. ("IF", x, "FI") shows the flier label and ignores the category. An
     * empty category hides the view even when the type is "FI", because that check runs first. An
     * unknown code such as "XX" also hides it.
     */
    public void initTagWithType(String shippingCategory, Double pricePerUnit, String flierDiscountType) {
        // Visibility and background are reset on every call, so a reused view does not keep GONE
        // or a background from an earlier call.
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);

        if (TextUtils.isEmpty(shippingCategory)) {
            setVisibility(View.GONE);
            return;
        }

        // The constant comes first in the comparison, so a null flierDiscountType simply fails the
        // check.
        if ("FI".equals(flierDiscountType)) {
            setQFlier();
        } else if (shippingCategory.equals("IF")) {  //해외 무료
            setAbroadFreeShip();
        } else if (shippingCategory.equals("DF")) { //국내 무료
            setInternalFreeShip();
        } else if (shippingCategory.equals("IC")) { //해외 유료
            setAbroadPaidShip(pricePerUnit);
        } else if (shippingCategory.equals("DC")) { //국내 유료
            setInternalPaidShip(pricePerUnit);
        } else if (shippingCategory.equals("ID")) { //해외 조건
            setAbroadConditionShip();
        } else if (shippingCategory.equals("DD")) { //국내 조건
            setInternalConditionShip();
        } else if (shippingCategory.equals("ET")) { //E-Ticket
            setEticketText();
        } else if (shippingCategory.equals("DV")) { //스토어픽업
            setStorePickupText();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Same dispatch as initTagWithType, except that "ET" uses the padded, resized setEticketImage
     * form.
     */
    public void initTagWithTypeTimeSale(String shippingCategory,
                                        Double pricePerUnit, String flierDiscountType) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);

        if (TextUtils.isEmpty(shippingCategory)){
            setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(flierDiscountType)) {
            setQFlier();
        } else if (shippingCategory.equals("IF")){  //해외 무료
            setAbroadFreeShip();
        }else if(shippingCategory.equals("DF")){ //국내 무료
            setInternalFreeShip();
        }else if(shippingCategory.equals("IC")){ //해외 유료
            setAbroadPaidShip(pricePerUnit);
        }else if(shippingCategory.equals("DC")){ //국내 유료
            setInternalPaidShip(pricePerUnit);
        }else if(shippingCategory.equals("ID")){ //해외 조건
            setAbroadConditionShip();
        }else if(shippingCategory.equals("DD")){ //국내 조건
            setInternalConditionShip();
        } else if (shippingCategory.equals("ET")) { //E-Ticket
            setEticketImage();
        } else if (shippingCategory.equals("DV")) { //스토어픽업
            setStorePickupText();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * The free, paid and conditional categories go through the Qprime helpers, which use Qprime
     * icons and colour. With isQPrime false, those categories show only the Qprime icon.
     */
    public void initTagWithTypeQprime(String shippingCategory, Double pricePerUnit, String flierDiscountType, boolean isQPrime) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);

        if (TextUtils.isEmpty(shippingCategory)) {
            setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(flierDiscountType)) {
            setQFlier();
        } else if (shippingCategory.equals("IF")) {  //해외 무료
            setQprimeAbroadFreeShip(isQPrime);
        } else if (shippingCategory.equals("DF")) { //국내 무료
            setQprimeInternalFreeShip(isQPrime);
        } else if (shippingCategory.equals("IC")) { //해외 유료
            setQprimeAbroadPaidShip(pricePerUnit, isQPrime);
        } else if (shippingCategory.equals("DC")) { //국내 유료
            setQprimeInternalPaidShip(pricePerUnit, isQPrime);
        } else if (shippingCategory.equals("ID")) { //해외 조건
            setQprimeAbroadConditionShip(isQPrime);
        } else if (shippingCategory.equals("DD")) { //국내 조건
            setQprimeInternalConditionShip(isQPrime);
        } else if (shippingCategory.equals("ET")) { //E-Ticket
            setEticketText();
        } else if (shippingCategory.equals("DV")) { //스토어픽업
            setStorePickupText();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Never shows a price or a free label. The free categories show only the free icon, and the
     * paid and conditional categories share the paid icon with no text.
     */
    public void initTagWithTypeInvisiblePrice(String shippingCategory, Double pricePerUnit, String flierDiscountType){
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);

        if (TextUtils.isEmpty(shippingCategory)){
            setVisibility(View.GONE);
            return;
        }

        if ("FI".equals(flierDiscountType)) {
            setQFlier();
        }else if(shippingCategory.equals("IF")){  //해외 무료
            setAbroadFreeShipOnlyIcon();
        }else if(shippingCategory.equals("DF")){ //국내 무료
            setInternalFreeShipOnlyIcon();
        }else if(shippingCategory.equals("IC")){ //해외 유료
            setAbroadPaidShip();
        }else if(shippingCategory.equals("DC")){ //국내 유료
            setInternalPaidShip();
        }else if(shippingCategory.equals("ID")){ //해외 조건
            setAbroadPaidShip();
        }else if(shippingCategory.equals("DD")){ //국내 조건
            setInternalPaidShip();
        } else if (shippingCategory.equals("ET")) { //E-Ticket
            setEticketText();
        } else if (shippingCategory.equals("DV")) { //스토어픽업
            setStorePickupText();
        }else{
            setVisibility(View.GONE);
        }
    }

    /**
     * A non-internal call shows the abroad paid icon without checking the category. An internal
     * free call goes through initTagWithTypeQprime with isQPrime false, so shipping categories
     * show bare Qprime icons. Any other internal call goes through initTagWithTypeInvisiblePrice.
     * In both delegated paths the 0.0 price is never displayed.
     */
    public void initTagWithTypeInternalWithoutPrice(boolean isFreeShip, boolean isInternal, String shppingCategory, String flierDiscountType) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);

        if (!isInternal) {
            setText(abroadIconPaid);
        } else if (isFreeShip) {
            initTagWithTypeQprime(shppingCategory, 0.0, flierDiscountType, false);
        } else {
            initTagWithTypeInvisiblePrice(shppingCategory, 0.0, flierDiscountType);
        }
    }

    /**
     * Same branching as initTagWithTypeInternalWithoutPrice; both non-internal paths show the
     * abroad paid icon with no text.
     */
    public void initTagWithTypeAbroadWithoutPrice(boolean isFreeShip, boolean isInternal, String shppingCategory, String flierDiscountType) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);

        if (!isInternal) {
            setText(abroadIconPaid);
        } else if (isFreeShip) {
            initTagWithTypeQprime(shppingCategory, 0.0, flierDiscountType, false);
        } else {
            initTagWithTypeInvisiblePrice(shppingCategory, 0.0, flierDiscountType);
        }
    }

}
