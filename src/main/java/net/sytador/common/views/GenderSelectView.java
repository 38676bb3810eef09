/*
 * Shows a gender tab row (all, women, men) for the SG and US service nations and reports taps
 * through the abstract onTabSelected, which each subclass implements. The static getType and
 * getString convert between Type and the codes "F", "M" and "A". setCurrentGender stores the
 * chosen gender and restyles the tabs, bolding and coloring the selected one. It is also the call
 * that attaches the click listener, so taps are handled only after it has run in SG or US. In
 * other service nations the tab row and the current-text view are hidden.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

public abstract class GenderSelectView extends RelativeLayout {

    /**
     * Starting value until setCurrentGender is called.
     */
    private Type mCurrentGender = Type.FEMALE;
    private LinearLayout mTabGenderLayout;
    private TextView mTabCurrentText;
    /**
     * Built on the first styling pass, in the order all, women, men, to match the gender array in
     * setGenderText.
     */
    private ArrayList<TextView> mGenderTextView;

    /**
     * Matching ignores case. Null or any other value, including "A", maps to ALL, so
     * getType(getString(t)) returns t for each of the three types.
     */
    public static Type getType(String value) {
        if ("F".equalsIgnoreCase(value)) {
            return Type.FEMALE;
        } else if ("M".equalsIgnoreCase(value)) {
            return Type.MALE;
        }
        return Type.ALL;
    }

    public static String getString(Type type) {
        if (type == Type.MALE) {
            return "M";
        } else if (type == Type.FEMALE) {
            return "F";
        }

        return "A";
    }

    public GenderSelectView(Context context) {
        super(context);
        init();
    }

    public GenderSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_best_seller_header_name, this, true);
        mTabGenderLayout = findViewById(R.id.tab_gender_linear);
        mTabCurrentText = findViewById(R.id.current_text);


    }

    public void setCurrentGender(Type currentGender) {
        mCurrentGender = currentGender;
        setGenderText();
    }

    private void setGenderText() {
        final ServiceNationType nation = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());

        if (nation == ServiceNationType.SG || nation == ServiceNationType.US) {
            // Index i of this array is the gender of mGenderTextView.get(i), so both lists must
            // keep the same order.
            Type[] gender = new Type[]{Type.ALL, Type.FEMALE, Type.MALE};

            if (mGenderTextView == null) {
                mGenderTextView = new ArrayList<>();
                mGenderTextView.add(mTabGenderLayout.findViewById(R.id.all_text));
                mGenderTextView.add(mTabGenderLayout.findViewById(R.id.woman_text));
                mGenderTextView.add(mTabGenderLayout.findViewById(R.id.man_text));
            }

            for (int i = 0; i < mGenderTextView.size(); i++) {
                TextView textView = mGenderTextView.get(i);
                if (mCurrentGender == gender[i]) {
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(Color.parseColor("#fd5962"));
                } else {
                    textView.setTypeface(Typeface.DEFAULT);
                    textView.setTextColor(Color.parseColor("#c0c0c0"));
                }
                textView.setOnClickListener(mGenderClickListener);
            }
        } else {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }
    }

    OnClickListener mGenderClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than woman_text and man_text, which here means all_text, selects ALL.
            Type tabType = Type.ALL;
            if (v.getId() == R.id.woman_text) {
                tabType = Type.FEMALE;
            } else if (v.getId() == R.id.man_text) {
                tabType = Type.MALE;
            }

            // Every tab is reset before the clicked one is highlighted, so exactly one stays bold.
            // The click does not update mCurrentGender; a later setCurrentGender call restyles the
            // tabs from that field.
            for (TextView tv : mGenderTextView) {
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextColor(Color.parseColor("#c0c0c0"));
            }

            TextView selectTextView = (TextView) v;
            selectTextView.setTypeface(null, Typeface.BOLD);
            selectTextView.setTextColor(Color.parseColor("#fd5962"));

            onTabSelected(tabType);
        }
    };

    public enum Type {
        ALL, MALE, FEMALE
    }

    /**
     * Called from the click listener after the tapped tab has been restyled.
     */
    public abstract void onTabSelected(Type tabType);

}
