/*
 * Builds the search results filter bar: it inflates its layout, wires each button to one click
 * handler, and forwards every tap to the hosting screen when that screen implements SearchFilter.
 * How the bar looks depends on two checks that are read again and again: whether the host is
 * SearchTotalActivity or SearchCategoryActivity, and whether the service nation is SG. In SG the
 * text category button is swapped for an image one and the Qprime icons are used. The toggle
 * buttons keep their on/off state in boolean fields, so a tap can flip the state before the host
 * is notified. Callers pass a FilterViewStateData to refreshViewState or syncViewState to redraw
 * every button at once.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class SearchFilterView extends FrameLayout implements View.OnClickListener {
    private LinearLayout mCategoryLayout;
    private TextView mBtnCategory;
    private ImageView mBtnQprime;
    private ImageView mBtnStorePic;
    private ImageView mBtnCoupon;
    private ImageView mBtnFreeDelivery;

    private ImageView mBtnViewType;
    private ImageView mBtnFilter;
    private ImageView mBtnImgCategory;
    private ImageView mBtnSort;
    private View mFilterDivider;

    /**
     * Current on/off state of the three toggle buttons. Each flag is written only by its matching
     * setter, so the icon and the flag stay in step, and onClick reads the flag to flip it.
     */
    boolean isQxQs = false;
    boolean isStorePic = false;
    boolean isFreeDelivery = false;

    /**
     * Host screen cast from the context. It stays null when the context does not implement
     * SearchFilter, and in that case every tap is ignored.
     */
    private SearchFilter mSearchFilter;

    private int mCategoryNormanBtnRes = 0;
    private int mCategorySelectedBtnRes = 0;

	public SearchFilterView(Context context) {
		super(context);

		init();
	}

	public SearchFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * The layout must be inflated before any findViewById call, because the children come from the
	 * layout attached to this view. The method ends by refreshing with default state data, so the
	 * buttons start with their unapplied icons and the host gets an initial sync.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_search_filter, this, true);
		if (getContext() instanceof SearchFilter) {
			mSearchFilter = (SearchFilter) getContext();
		}

		mCategoryLayout = (LinearLayout) findViewById(R.id.category_layout);
		mBtnCategory = (TextView) findViewById(R.id.btn_category);
		mBtnQprime = (ImageView) findViewById(R.id.btn_qprime);
		mBtnStorePic = (ImageView) findViewById(R.id.btn_storepic);
		mBtnCoupon = (ImageView) findViewById(R.id.btn_coupon);
		mBtnFreeDelivery = (ImageView) findViewById(R.id.btn_free);
		mBtnViewType = (ImageView) findViewById(R.id.btn_view_type);
		mBtnFilter = (ImageView) findViewById(R.id.btn_filter);
		mBtnSort = (ImageView) findViewById(R.id.btn_sort);
		mBtnImgCategory = (ImageView) findViewById(R.id.img_btn_category);
		mFilterDivider = findViewById(R.id.category_filter_divider);

		// The text button is the default; only SG swaps in the image button, and it does so for
		// both host types.
		mBtnImgCategory.setVisibility(View.GONE);
		mBtnCategory.setVisibility(View.VISIBLE);

		// Outside SG the text label reads Category on the total search screen and Brand on every
		// other host.
		if (getContext() instanceof SearchTotalActivity) {
			if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG) {
				mBtnImgCategory.setVisibility(View.VISIBLE);
				mBtnCategory.setVisibility(View.GONE);
			} else {
				mBtnCategory.setText(R.string.search_filter_category);
			}
		} else {
			if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG) {
				mBtnImgCategory.setVisibility(View.VISIBLE);
				mBtnCategory.setVisibility(View.GONE);
			} else {
				mBtnCategory.setText(R.string.search_filter_brand);
			}
		}

		// Outside SG the button is hidden, but setQxQs still gives it the Qs icons.
		if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG) {
			mBtnQprime.setImageResource(R.drawable.btn_filter_qx);
		} else {
			mBtnQprime.setVisibility(GONE);
		}

		mBtnStorePic.setVisibility(View.VISIBLE); // storepic always show

		mBtnCategory.setOnClickListener(this);
		mBtnQprime.setOnClickListener(this);
		mBtnStorePic.setOnClickListener(this);
		mBtnCoupon.setOnClickListener(this);
		mBtnFreeDelivery.setOnClickListener(this);
		mBtnViewType.setOnClickListener(this);
		mBtnSort.setOnClickListener(this);
		mBtnFilter.setOnClickListener(this);
		mBtnImgCategory.setOnClickListener(this);

		// Passing enableState true makes the category or brand button clickable from the start,
		// and passing gone false keeps the brand area shown.
		refreshViewState(new FilterViewStateData(), false, true);
	}

	@Override
	public void onClick(View v) {
		// Without a host nothing happens, and no toggle icon changes either.
		if (mSearchFilter == null)
			return;

		if (v == mBtnViewType) {
			mSearchFilter.onChangeItemViewType();
		} else if (v == mBtnSort) {
			mSearchFilter.showSortDialog();
		} else if (v == mBtnQprime) {
			// The flag and icon are flipped first, and then the host is notified: SG hosts get
			// onChangeQprime and all others get onChangeQs.
			setQxQs(isQxQs ? false : true);

			if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG) {
				mSearchFilter.onChangeQprime();
			} else {
				mSearchFilter.onChangeQs();
			}

		} else if (v == mBtnStorePic) {
			setStorePicState(isStorePic ? false : true);

			mSearchFilter.onChangeEticketOrStorePickUp();
		} else if (v == mBtnCoupon) {

			// The coupon filter needs a signed-in user; otherwise the app's login URL is opened
			// and no dialog is shown.
			if (PreferenceLoginManager.getInstance(getContext()).isLogin() == false) {
				String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
				AppUtils.startActivityWithUrl(getContext(), loginUrl);
			} else {
				// Dialog kinds are chosen by number: 1 comes from the coupon button, 2 from the
				// filter button and 3 from the brand list.
				mSearchFilter.showFilterDialog(1);
			}
		} else if (v == mBtnFreeDelivery) {
			setFreeDeliveryState(isFreeDelivery ? false : true);

			mSearchFilter.onChangeFree();
		} else if (v == mBtnFilter) {
			mSearchFilter.showFilterDialog(2);
		} else if (v == mBtnCategory || v == mBtnImgCategory) {
			// On any other host a category tap does nothing.
			if (getContext() instanceof SearchCategoryActivity) {
				mSearchFilter.showFilterDialog(3); // brand list
			} else if (getContext() instanceof SearchTotalActivity) {
				mSearchFilter.showCategoryDialog(); // category
			}
		}
	}

	private void setFilterState(boolean applied) {
		if (applied) {
			mBtnFilter.setImageResource(R.drawable.search_filtericon_s);
		} else {
			mBtnFilter.setImageResource(R.drawable.btn_filter_filter);
		}
	}

	private void setCouponState(boolean applied) {
		if (applied) {
			mBtnCoupon.setImageResource(R.drawable.search_couponicon_s);
		} else {
			mBtnCoupon.setImageResource(R.drawable.btn_filter_coupon);
		}
	}

	private void setStorePicState(boolean isStorePic) {
		if (isStorePic) {
			mBtnStorePic.setImageResource(R.drawable.search_storepicupicon_s);
		} else {
			mBtnStorePic.setImageResource(R.drawable.btn_filter_store);
		}
		this.isStorePic = isStorePic;
	}

	private void setFreeDeliveryState(boolean isFreeDelivery) {
		if (isFreeDelivery) {
			mBtnFreeDelivery.setImageResource(R.drawable.search_truckicon_s);
		} else {
			mBtnFreeDelivery.setImageResource(R.drawable.btn_filter_free);
		}
		this.isFreeDelivery = isFreeDelivery;
	}

	/**
	 * oneList shows the gallery icon and twoList the card icon; any other value, null included,
	 * shows the list icon.
	 */
	public void setViewTypeState(Searches.ListType type) {
		if (type == Searches.ListType.oneList) {
			mBtnViewType.setImageResource(R.drawable.search_galleryicon_n);
		} else if (type == Searches.ListType.twoList) {
			mBtnViewType.setImageResource(R.drawable.search_cardicon_n);
		} else {
			mBtnViewType.setImageResource(R.drawable.search_listicon_n);
		}
	}

    /**
     * Public so the host can set the state directly. It picks the Qprime pair of icons in SG and
     * the Qs pair elsewhere, then stores the flag.
     */
    public void setQxQs(boolean isQxQs) {
        if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG) {
            if (isQxQs) {
                mBtnQprime.setImageResource(R.drawable.search_qprime_h);
            } else {
                mBtnQprime.setImageResource(R.drawable.btn_filter_qx);
            }
        } else {
            if (isQxQs) {
                mBtnQprime.setImageResource(R.drawable.search_qsicon_s);
            } else {
                mBtnQprime.setImageResource(R.drawable.btn_filter_qs);
            }
        }

        this.isQxQs = isQxQs;
    }

	/**
	 * Text colours of the non-SG text category button in its selected and normal states.
	 */
	int SELECTED_COLOR = Color.parseColor("#fa4a4a");
	int NORMAL_COLOR = Color.parseColor("#383838");

	/**
	 * In SG the image button has three looks: selected, enabled or disabled. It uses category
	 * icons on SearchTotalActivity and brand icons elsewhere. Outside SG only selected versus not
	 * selected matters: the text colour and the right arrow change, and enableState has no visible
	 * effect. Selected wins, so (true, false) in SG gives the selected look.
	 */
	private void changeCategoryButtonState(boolean selectedState, boolean enableState) {
		if (DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext()) == ServiceNationType.SG) {
			if (getContext() instanceof SearchTotalActivity) {
				if (selectedState) {
					mBtnImgCategory.setImageResource(R.drawable.search_categoryicon_s);
				} else if (enableState) {
					mBtnImgCategory.setImageResource(R.drawable.btn_filter_category);
				} else {
					mBtnImgCategory.setImageResource(R.drawable.search_categoryicon_d);
				}
			} else {
				if (selectedState) {
					mBtnImgCategory.setImageResource(R.drawable.search_brandicon_s);
				} else if (enableState) {
					mBtnImgCategory.setImageResource(R.drawable.search_brandicon_n);
				} else {
					mBtnImgCategory.setImageResource(R.drawable.search_brandicon_d);
				}
			}
		} else {
			if (selectedState) {
				mBtnCategory.setTextColor(SELECTED_COLOR);
				mBtnCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
			} else {
				mBtnCategory.setTextColor(NORMAL_COLOR);
				mBtnCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
			}
		}
	}

	/**
	 * Acts only on SearchTotalActivity. When disabled, the selected flag is dropped, and the
	 * button is drawn disabled and made unclickable.
	 */
	public void setCategoryState(boolean selectedState, boolean enableState) {
		if (getContext() instanceof SearchTotalActivity) {
			if (enableState) {
				mBtnCategory.setClickable(true);
				mBtnImgCategory.setClickable(true);
				changeCategoryButtonState(selectedState, true);
			} else {
				changeCategoryButtonState(false, false);
				mBtnCategory.setClickable(false);
				mBtnImgCategory.setClickable(false);
			}
		}
	}

	/**
	 * Acts only on SearchCategoryActivity. goneState overrides enableState and hides both the
	 * category area and its divider. Disabling without goneState hides the area but leaves the
	 * divider as it was.
	 */
	public void setBrandState(boolean selectedState, boolean goneState, boolean enableState) {
		if (getContext() instanceof SearchCategoryActivity) {
			if (goneState) {
				mCategoryLayout.setVisibility(View.GONE);
				changeCategoryButtonState(false, false);
				mBtnCategory.setClickable(false);
				mBtnImgCategory.setClickable(false);
				mFilterDivider.setVisibility(View.GONE);
			} else {
				if (enableState) {
					mBtnCategory.setClickable(true);
					mBtnImgCategory.setClickable(true);
					mCategoryLayout.setVisibility(View.VISIBLE);
					mFilterDivider.setVisibility(View.VISIBLE);
					changeCategoryButtonState(selectedState, true);
				} else {
					mCategoryLayout.setVisibility(View.GONE);

					changeCategoryButtonState(false, false);
					mBtnCategory.setClickable(false);
					mBtnImgCategory.setClickable(false);
				}
			}
		}
	}

	/**
	 * Redraws every button from stateData, then hands the same data to the host through
	 * syncFilterView. The category and brand setters each check the host type, so on a given
	 * screen only one of them changes anything, and gone only affects the brand case.
	 */
	public void refreshViewState(FilterViewStateData stateData, boolean gone, boolean enableState) {
		setViewTypeState(stateData.getViewType());
		setFilterState(stateData.isFilterApplied());
		setCouponState(stateData.isCoupon());
        setQxQs(stateData.isQxQs());
		setCategoryState(stateData.isCategoryChanged(), enableState);
		setBrandState(stateData.hasBrandName(), gone, enableState);
		setStorePicState(stateData.isStorePickUp());
		setFreeDeliveryState(stateData.isFreeDelivery());

		if (mSearchFilter != null) {
			mSearchFilter.syncFilterView(stateData);
		}
	}

	/**
	 * Does the same redraw as refreshViewState but never calls syncFilterView, so a host can call
	 * it from its own sync handler without re-entering that handler.
	 */
	public void syncViewState(FilterViewStateData stateData, boolean gone, boolean enableState) {
		setViewTypeState(stateData.getViewType());
		setFilterState(stateData.isFilterApplied());
		setCouponState(stateData.isCoupon());
        setQxQs(stateData.isQxQs());
		setCategoryState(stateData.isCategoryChanged(), enableState);
		setBrandState(stateData.hasBrandName(), gone, enableState);
		setStorePicState(stateData.isStorePickUp());
		setFreeDeliveryState(stateData.isFreeDelivery());
	}
}
