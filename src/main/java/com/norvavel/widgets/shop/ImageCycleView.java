package com.norvavel.widgets.shop;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldevo.shop2.R;

import java.util.ArrayList;

/**
 * Image carousel: one page per URL in imageUrlList, a dot per page, and a timer moving to the
 * next page every few seconds. Loading images and handling clicks are left to the listener.
 */
public class ImageCycleView extends LinearLayout {

    private static final long CYCLE_DELAY = 3000;

    public ArrayList<String> imageUrlList = new ArrayList<String>();

    private ViewPager mAdvPager;
    private ViewGroup mGroup;
    private ImageCycleAdapter mAdvAdapter;
    private ImageCycleViewListener mImageCycleViewListener;
    private Handler mHandler = new Handler();

    private Runnable mImageTimerTask = new Runnable() {
        @Override
        public void run() {
            // With one image or none there is nothing to move to; the timer keeps running so
            // images set later cycle too.
            if (imageUrlList.size() > 1) {
                mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % imageUrlList.size());
            }
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
        mAdvPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    /**
     * Keeps the given list itself, so a caller may change it and then call notifyDataChanged.
     * Starts the timer.
     */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
        this.imageUrlList = imageUrlList;
        mImageCycleViewListener = imageCycleViewListener;
        mAdvAdapter = new ImageCycleAdapter();
        mAdvPager.setAdapter(mAdvAdapter);
        updateIndicators(0);
        startImageCycle();
    }

    /**
     * Rebuilds the pages and dots from imageUrlList. setImageResources must have run first.
     */
    public void notifyDataChanged() {
        mAdvAdapter.notifyDataSetChanged();
        updateIndicators(mAdvPager.getCurrentItem());
    }

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        pushImageCycle();
        mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * The position in imageUrlList of the page shown.
     */
    public int getImageIndex() {
        return mAdvPager.getCurrentItem();
    }

    private void updateIndicators(int selected) {
        mGroup.removeAllViews();
        for (int i = 0; i < imageUrlList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == selected ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
            dot.setPadding(5, 0, 5, 0);
            mGroup.addView(dot);
        }
    }

    private class ImageCycleAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImageCycleViewListener.onImageClick(position, v);
                }
            });
            container.addView(imageView);
            mImageCycleViewListener.displayImage(imageUrlList.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Every page is rebuilt on notifyDataSetChanged, since the URLs behind a position may have
         * changed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface ImageCycleViewListener {
        public void displayImage(String imageURL, ImageView imageView);

        public void onImageClick(int position, View imageView);
    }
}
