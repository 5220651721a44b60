// Stands in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout, support-era 2.1.2, not
// served): a strip of title tabs bound to a ViewPager, with the members NewAgreementDlg calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabs;
    private ViewPager mViewPager;
    private float mTabWidth;
    private int mCurrentTab;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false); // keys stay with the ViewPager, which the caller focuses
        mTabs = new LinearLayout(context);
        addView(mTabs);
    }

    /** Width of each tab in dp; applies to tabs built by the next setViewPager. */
    public void setTabWidth(float dp) {
        mTabWidth = dp;
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = vp;
        vp.addOnPageChangeListener(this);
        mTabs.removeAllViews();
        int width = mTabWidth > 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mTabWidth,
                getResources().getDisplayMetrics()) : LinearLayout.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(vp.getAdapter().getPageTitle(i).toString());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        mCurrentTab = vp.getCurrentItem();
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabs.getChildCount();
    }

    public void setCurrentTab(int tab) {
        mViewPager.setCurrentItem(tab);
    }

    /**
     * This is empty in this stub, so the strip neither scrolls nor moves an indicator while
     * paging; the library's version tracks the page offset to do both.
     */
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentTab = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setSelected(i == mCurrentTab);
            // The colours are fixed in this stub; the library takes them from the
            // tl_textSelectColor and tl_textUnselectColor attributes.
            tab.setTextColor(i == mCurrentTab ? Color.rgb(255, 179, 0) : Color.rgb(144, 164, 174));
        }
    }
}
