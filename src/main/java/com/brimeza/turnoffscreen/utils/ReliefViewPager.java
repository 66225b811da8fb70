package com.brimeza.turnoffscreen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * <b>If using this, ensure you set the android:background attribute on the layout in your xml layout!!</b>
 * <p/>
 * Viewpager with relief effect in background
 *
 */
public class ReliefViewPager extends FrameLayout {

    private RView bkgView;
    private ScrollView bkgScrollView;
    private RViewPager viewPager;

    private float bkgRatio;
    private float perspectiveCoeff;
    private int nbItems;

    //region Constructors
    public ReliefViewPager(Context context) {
        super(context);
        init();
    }

    public ReliefViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReliefViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        //Get the viewpager background attribute from layout xml
        int[] attrArray = new int[]{
                android.R.attr.background
        };
        TypedArray tAttrs = context.obtainStyledAttributes(attrs,
                attrArray, defStyle, 0);
        // The drawable itself is taken, so a colour value works too; with no background in the
        // layout the view keeps none.
        Drawable background = tAttrs.getDrawable(0);
        if (background != null)
            setBackground(background);
        tAttrs.recycle();
    }
    //endregion

    //region init
    private void init() {
        //View in background to be able to scroll
        bkgView = new RView(getContext());

        //Scollview in background to be able to scroll
        bkgScrollView = new ScrollView(getContext());
        // The scroll view is only moved from code, so its scroll bars stay hidden.
        bkgScrollView.setVerticalScrollBarEnabled(false);
        bkgScrollView.setHorizontalScrollBarEnabled(false);

        //ViewPager in foreground
        viewPager = new RViewPager(getContext());
        // A fixed id lets the pager save and restore its state and gives fragment-based adapters a
        // container id.
        viewPager.setId(888889);

        //Organize views and layout when creating the layout
        bkgScrollView.addView(bkgView);
        // Added first so the scrolling background is drawn beneath the pager.
        addView(bkgScrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    //endregion

    //region Inner classes
	/*
	 * Inner viewpager
	 * This viewpager notifies the change of size and the change of item position. In these 2 cases, the
	 * background has to be adjusted
	 */
    public class RViewPager extends ViewPager {

        public RViewPager(Context context) {
            super(context);
        }

        //On layout changed, viewpager notifies the change to resize the background
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Changed bounds need a new size and coefficient; otherwise only a change in the
            // adapter's item count does, because it alters the divisor.
            if (changed) {
                resizeImage();
            } else {
                checkIfItemsChanged();
            }
        }

        //Scroll the content with the corresponding coefficient
        @Override
        protected void onPageScrolled(int position, float offset, int offsetPixels) {
            super.onPageScrolled(position, offset, offsetPixels);
            // Every scroll step moves the background in proportion to the pager position,
            // including the fractional offset between pages. A ScrollView scrolls sideways only
            // through scrollTo, not smoothScrollTo.
            scrollBackground(position, offset, false);
        }
    }

	/*
	 * Inner View
	 * This view is resized to the height of the pager, with a width following the aspect ratio of the background.
	 * The desired size is the exact size of the needed background.
	 * 
	 * The scrollview holding this view scrolls it horizontally, showing the part of the background that is hidden.
	 * 
	 * The number of pixels to scroll is the scrolled page position times the page width times a coefficient.
	 * The coefficient is : (width of background - width of a page) / (nb of pages - 1) / width of a page
	 * so scrolling through all the pages scrolls through the whole hidden part of the background.
	 */

    private class RView extends View {

        public RView(Context context) {
            super(context);
        }

        //Called from resizeImage with unspecified width and height, the size is computed from the pager and the background
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            //Compute height of the pager
            int h = viewPager.getHeight();
            //Compute ideal width from picture
            int w = (int) (h * bkgRatio);
            // EXACTLY specs force this size even though the parent ScrollView measures its child
            // with an unspecified spec.
            w = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            super.onMeasure(w, h);
        }
    }
    //endregion

    //region Utils
	/*
	 * =============================================
	 * Setters/getters
	 * =============================================
	 */

    public RViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        resizeImage();
    }

    public PagerAdapter getAdapter() {
        return viewPager.getAdapter();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    public void setOffScreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPageMargin(int marginPixels) {
        viewPager.setPageMargin(marginPixels);
    }

    public void setPageMarginDrawable(Drawable d) {
        viewPager.setPageMarginDrawable(d);
    }

    public void setPageMarginDrawable(int resId) {
        viewPager.setPageMarginDrawable(resId);
    }

	/*
	 * Background functions
	 */

    @Override
    public void setBackgroundResource(int resid) {
        // The View constructor can apply the XML background before init has created bkgView, so
        // those calls are skipped here and the three-argument constructor applies the background
        // again afterwards.
        if (bkgView != null) {
            bkgView.setBackgroundResource(resid);
            onBackgroundChanged();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void setBackground(Drawable background) {
        if (bkgView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                bkgView.setBackground(background);
            else
                bkgView.setBackgroundDrawable(background);
            onBackgroundChanged();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (bkgView != null) {
            bkgView.setBackgroundColor(color);
            onBackgroundChanged();
        }
    }

    @Override
    public Drawable getBackground() {
        // Returns null while the constructor runs before init has created bkgView.
        return bkgView == null ? null : bkgView.getBackground();
    }

    /**
     * Triggered when the background changed. Since the background can be lengthened, this recalculates some parameters.
     */
    private void onBackgroundChanged() {
        Drawable bkg = bkgView.getBackground();
        // Width to height of the drawable's own size, e.g. 1600x800 gives 2.0. Must be set before
        // resizeImage, which reads it.
        bkgRatio = (float) bkg.getIntrinsicWidth() / bkg.getIntrinsicHeight();
        resizeImage();
    }

	/*
	 * =============================================
	 * What the relief viewpager does
	 * =============================================
	 */

    /**
     * After that viewpager has changed, checks if the number of items has changed
     */
    private void checkIfItemsChanged() {
        // nbItems holds the count used for the current coefficient and is only updated in
        // resizeImage.
        if (nbItems != getNbItems())
            resizeImage();
    }

    /**
     * Resizes the background to fit the size of a viewpager page.
     */
    private void resizeImage() {
        // Store the count first so checkIfItemsChanged compares against the count this coefficient
        // was built from.
        nbItems = getNbItems();
        //We can let the RView class compute the desired dimensions
        float backgroundInterior = viewPager.getHeight() * bkgRatio;
        // Coefficient such that scrolling across all pages moves the background across its whole
        // hidden width. Example: pager 800x1000, bkgRatio 2 gives a 2000 px background; with 4
        // items (2000 - 800) / 3 / 800 = 0.5, so reaching page 3 scrolls 3 * 800 * 0.5 = 1200 px,
        // which equals 2000 - 800.
        perspectiveCoeff = ((backgroundInterior - viewPager.getWidth()) / (nbItems - 1)) / viewPager.getWidth();
        // The arguments are ignored; RView.onMeasure derives an exact size from the pager height
        // and bkgRatio. A measure alone may answer from its cache and is never laid out, so a
        // layout pass is asked for too.
        bkgView.measure(0, 0);
        bkgView.requestLayout();
    }

    /**
     * Returns number of items from the viewpager
     *
     * @return Number of items
     */
    private int getNbItems() {
        // No adapter counts as zero items.
        return viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    /**
     * Forces the background to be scrolled
     *
     * @param pos    The position that is used in the onPageScrolled event of ViewPager.OnPageChangeListener
     * @param offset The position offset that is used in the onPageScrolled event of ViewPager.OnPageChangeListener
     * @param smooth True to scroll with a smooth behaviour
     */
    private void scrollBackground(int pos, float offset, boolean smooth) {
        //Compute scroll
        int offsetX = (int) ((pos + offset) * viewPager.getWidth() * perspectiveCoeff);

        //Scroll background
        if (smooth)
            bkgScrollView.smoothScrollTo(offsetX, 0);
        else
            bkgScrollView.scrollTo(offsetX, 0);
    } //endregion
}
