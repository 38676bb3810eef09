package net.sytador.common.shopping.main.TimeSale;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Women/men tab of the deal pages. The codes are "W" and "M", as the deal APIs take them.
 * Subclasses receive a tapped tab through genderSelected; the tap does not change the selection,
 * the next bindData does.
 */
public abstract class GenderSelectViewHolder extends MainBaseRecyclerViewAdapter<String> {
    public static final String WOMAN = "W";
    public static final String MAN = "M";

    /**
     * How long the pop-up label stays before it fades out.
     */
    private static final long POP_UP_DURATION_MS = 2000;

    private TextView mWomanTab;
    private TextView mManTab;
    private TextView mPopText;

    public GenderSelectViewHolder(View itemView) {
        super(itemView);
        mWomanTab = findViewById(R.id.woman_text);
        mManTab = findViewById(R.id.man_text);
        mPopText = findViewById(R.id.pop_text);

        mWomanTab.setOnClickListener(view -> genderSelected(WOMAN));
        mManTab.setOnClickListener(view -> genderSelected(MAN));
    }

    /**
     * "M" in any case selects the men tab; anything else selects the women tab.
     */
    @Override
    public void bindData(String gender) {
        boolean isMan = MAN.equalsIgnoreCase(gender);
        mManTab.setSelected(isMan);
        mWomanTab.setSelected(!isMan);
    }

    /**
     * Shows the selected tab's label over the list for a moment, to tell which deals come first.
     */
    public void startPopUp(String gender) {
        mPopText.setText(MAN.equalsIgnoreCase(gender) ? mManTab.getText() : mWomanTab.getText());
        mPopText.animate().cancel();
        mPopText.setAlpha(1f);
        mPopText.setVisibility(View.VISIBLE);
        mPopText.animate().alpha(0f).setStartDelay(POP_UP_DURATION_MS).setDuration(300)
                .withEndAction(() -> mPopText.setVisibility(View.GONE)).start();
    }

    public abstract void genderSelected(String gender);
}
