/*
 * Shows a title-less, undimmed dialog that slides up from the bottom and lists the given strings
 * as 26 dp rows. The rows sit in a scroll view capped at visibleCount rows. Tapping a row stores
 * its text after 300 ms and cancels the dialog. Tapping the background dismisses it without a
 * value, so getResult stays null. Callers read getResult once the dialog has closed.
 */
package net.sytador.common.views.option;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MaxHeightScrollView;

public class OptionQtyGroupView extends Dialog {
    private Context context;
    private RelativeLayout rootContainer;
    LinearLayout itemListContainer;
    MaxHeightScrollView maxHeightScrollView;
    private TextView[] tvItem;
    private String retunValue;

    public OptionQtyGroupView(Context context, ArrayList<String> items, int visibleCount) {
        super(context);
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE); // no title bar
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Pop-up background Transparent
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // no dimming behind the dialog
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.view_option_qty_group, null));
        setCanceledOnTouchOutside(true);


        maxHeightScrollView = (MaxHeightScrollView) findViewById(R.id.scrollView);
        // Uses the same 26 dp as each row's height. For example, visibleCount 5 at density 2 gives
        // 5 × 52 = 260 px, so five rows show and more rows scroll.
        int maxVisibleSize = visibleCount * AppUtils.dipToPx(getContext(), 26);
        maxHeightScrollView.setMaxHeight(maxVisibleSize);

        try {
            rootContainer = (RelativeLayout) findViewById(R.id.rootContainer);
            Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
            ani.setDuration(200);
            rootContainer.startAnimation(ani);
            // Tapping outside the rows dismisses the dialog without setting a result.
            rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            tvItem = new TextView[items.size()];

            itemListContainer = (LinearLayout) findViewById(R.id.item_container);
            for (int index = 0; index < items.size(); index++) {
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 26)));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER);

                tvItem[index] = new TextView(context);
                // Each row's view id is its index in items.
                tvItem[index].setId(index);
                tvItem[index].setText(items.get(index));
                tvItem[index].setTextSize(13);
                tvItem[index].setTextColor(Color.parseColor("#474343"));
                tvItem[index].setGravity(Gravity.CENTER_VERTICAL);
                tvItem[index].setPadding(AppUtils.dipToPx(getContext(), 10), 0, 0, 0);
                final int finalindex = index;
                tvItem[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The value is set only when the delayed runnable runs, just before
                        // cancel, so getResult returns null during those 300 ms.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                retunValue = tvItem[finalindex].getText().toString();
                                OptionQtyGroupView.this.cancel();
                            }
                        }, 300);

                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                tvItem[index].setLayoutParams(params);
                linearLayout.addView(tvItem[index]);
                itemListContainer.addView(linearLayout);
            }
        } catch (Throwable e) {
            // Any failure while building the rows closes the dialog immediately.
            e.printStackTrace();
            cancel();
        }
    }

    /// Highlights the item at the given index
    public void selectedItem(int index) {
        // The index must lie within 0 to items.size() - 1, or the array access throws.
        tvItem[index].setBackgroundColor(Color.parseColor("#f7f7f9"));
    }

    /// Returns the selected item text
    public String getResult() {
        return retunValue;
    }


}
