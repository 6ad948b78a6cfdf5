/*
 * Shows a list of items as a looping, auto-playing image carousel with a dot indicator, or a
 * default image when the list is empty. setData copies the items. updateImages builds imageCount +
 * 2 image views, with a copy of the last item in front and a copy of the first at the end.
 * setupPager then shows them through ImagePagerAdapter, starting at page 1. The page listener
 * callbacks track currentPosition and jump without animation from an edge copy to its real twin.
 * Auto-play is one self-reposting Runnable on a TaskScheduler, gated by the pause flag; a touch
 * stops it on down and restarts it on release.
 */
package com.hd.smartCharge.base.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.alrebex.it.logger.Logger;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.R;
import com.hd.smartCharge.base.util.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播图
 */
public abstract class BaseBannerView<T> extends FrameLayout implements ViewPager.OnPageChangeListener {
    public static final Companion Companion = new Companion();
    /**
     * Built on the first setupPager call and reused by later setData calls; it reads imageViews
     * live for its page count.
     */
    private BaseBannerView<T>.ImagePagerAdapter adapter;
    private boolean autoPlayEnabled;
    private BannerViewPager viewPager;
    /**
     * Milliseconds between auto-play steps, 5000 unless setDelayTime changes it. A new value
     * applies from the next posting.
     */
    private int delayTime;
    /**
     * True while no auto-play task should be queued. startAutoPlay posts only when it is true, so
     * two start calls in a row cannot queue two tasks.
     */
    private boolean pause;
    private OnBannerListener<T> bannerListener;
    /**
     * Holds the items shown, not only URLs. setData clears and refills this list, while
     * setImageUrls swaps the reference without touching imageCount or the views.
     */
    private List<T> imageUrls;
    /**
     * One view per pager page: index 0 shows the last item, 1 to imageCount show the items in
     * order, and imageCount + 1 shows the first item again.
     */
    private final ArrayList<ImageView> imageViews;
    private ImageView defaultImageView;
    private LinearIndicator indicator;
    private int imageCount;
    /**
     * Pager index of the shown page: 1 to imageCount are real pages, while 0 and imageCount + 1
     * are the edge copies.
     */
    private int currentPosition;
    private final TaskScheduler taskScheduler;
    private final Runnable autoPlayTask;

    /**
     * Drawable resource loaded into the default view when there are no items.
     */
    public abstract int getDefaultBanner();

    /**
     * Passed to ImageLoader as the placeholder for every page.
     */
    public abstract int getPlaceHolder();

    public abstract String getImageUrl(T item);

    public final void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public final boolean getPause() {
        return this.pause;
    }

    public final void setPause(boolean pause) {
        this.pause = pause;
    }

    public final void setOnBannerListener(OnBannerListener<T> listener) {
        this.bannerListener = listener;
    }

    public final List<T> getImageUrls() {
        return this.imageUrls;
    }

    public final void setImageUrls(List<T> imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Maps a pager index to an item index. With 3 items, page 0 gives (0 − 1) % 3 = −1, which is
     * corrected to 2; page 4 gives 3 % 3 = 0; page 2 gives 1. With no items it returns 0.
     */
    private final int toRealPosition(int position) {
        int realPosition = this.imageCount != 0 ? (position - 1) % this.imageCount : 0;//获取真实position
        if (realPosition < 0) {//防止计算数组下标越界,realPosition可能为负数
            realPosition += this.imageCount;
        }
        return realPosition;
    }

    /**
     * Called once from the constructor. It inflates the layout into this frame and caches the
     * pager, default image and indicator, which later methods use without null checks.
     */
    private final void initView(Context context) {
        this.imageViews.clear();//初始化imageViews
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_banner, (ViewGroup) this, true);
        this.viewPager = rootView.findViewById(R.id.vp_banner);
        // The banner is its own page listener, so onPageSelected and onPageScrollStateChanged keep
        // currentPosition and the loop jumps in step with the pager.
        this.viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
        this.defaultImageView = rootView.findViewById(R.id.iv_banner_default);
        // Tapping the default image reports onDefaultClick, which carries no item, then passes the
        // view to the click tracker.
        this.defaultImageView.setOnClickListener(new OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                OnBannerListener<T> listener = BaseBannerView.this.bannerListener;
                if (listener != null) {
                    listener.onDefaultClick();
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.indicator = rootView.findViewById(R.id.indicator);
        // Must come after the lookups above, because it reads viewPager.
        this.initScroller();
    }

    /**
     * Reflectively sets ViewPager's declared field "mScroller" to a BannerScroller. Any failure is
     * only logged and the pager keeps its own value.
     */
    private final void initScroller() {
        // Once this succeeds, every animated page change, whether from a fling or from auto-play,
        // uses the scroller's fixed duration.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);

            Context context = this.viewPager.getContext();
            BannerScroller scroller = new BannerScroller(context);
            mField.set(this.viewPager, scroller);
        } catch (Exception e) {
            Logger.e("BaseBannerView", e.getMessage());
        }

    }

    /**
     * Images must be built first, because setupPager takes the offscreen limit and the adapter
     * count from imageViews.
     */
    private final void updateView() {
        this.updateImages();
        this.setupPager();
    }

    private final void updateImages() {
        int index;
        if (this.imageCount <= 0) {
            //没有图片时显示默认图片，且隐藏指示器
            this.defaultImageView.setVisibility(View.VISIBLE);
            //隐藏指示器
            this.indicator.setVisibility(View.GONE);
            Context context = this.getContext();
            ImageView defaultView = this.defaultImageView;
            int defaultBanner = this.getDefaultBanner();
            Context resContext = this.getContext();
            ImageLoader.loadResImageRound(context, defaultView, defaultBanner, resContext.getResources().getDimensionPixelSize(R.dimen.banner_default_radius));
            Logger.e("BaseBannerView", "The image data set is empty.");
            // imageViews stays empty, so the setupPager call that follows installs a pager with
            // zero pages.
            return;
        } else {
            //有图片关闭默认
            this.defaultImageView.setVisibility(View.GONE);
            // A single item gets no indicator; two or more items get one dot each.
            if (this.imageCount <= 1) {
                //隐藏指示器
                this.indicator.setVisibility(View.GONE);
            } else {
                //显示指示器
                this.indicator.setVisibility(View.VISIBLE);
                //加载指示器
                this.indicator.setCount(this.imageCount);
            }

            this.imageViews.clear();
            // The loop runs index 0 through imageCount + 1 inclusive. So 3 items give 5 views
            // showing items 2, 0, 1, 2, 0, and one item gives 3 views of item 0.
            int lastIndex = this.imageCount + 1;
            index = 0;
            if (lastIndex >= 0) {
                String url;
                while (true) {
                    ImageView imageView = new ImageView(this.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (index == 0) {//添加最后一条数据
                        url = this.getImageUrl(this.imageUrls.get(this.imageCount - 1));
                    } else if (index == this.imageCount + 1) {//添加第一条数据
                        url = this.getImageUrl(this.imageUrls.get(0));
                    } else {//添加中间数据
                        url = this.getImageUrl(this.imageUrls.get(index - 1));
                    }

                    // Views are appended in index order, so a view's list position equals its
                    // pager position.
                    this.imageViews.add(imageView);
                    Context context = this.getContext();
                    int placeHolder = this.getPlaceHolder();
                    Context resContext = this.getContext();
                    ImageLoader.loadUrlImageRound(context, imageView, url, placeHolder, resContext.getResources().getDimensionPixelSize(R.dimen.banner_default_radius));
                    if (index == lastIndex) {
                        break;
                    }
                    ++index;
                }
            }
        }
    }

    private final void setupPager() {
        this.currentPosition = 1;//初始化时，显示第一张，【第一张position=1】
        if (this.adapter == null) {
            this.adapter = new ImagePagerAdapter();
        }

        this.viewPager.setAdapter(this.adapter);
        // The offscreen limit equals the number of views, so every page stays attached and
        // ViewPager never destroys and rebuilds one while looping.
        this.viewPager.setOffscreenPageLimit(this.imageViews.size());
        this.viewPager.setFocusable(true);
        this.viewPager.setCurrentItem(this.currentPosition);
        //控制图片是否可轮播
        if (this.imageCount > 1) {
            this.viewPager.setScrollable(true);
        } else {
            this.viewPager.setScrollable(false);
        }
        //控制图片是否自动轮播
        if (this.autoPlayEnabled) {
            // Stopping first sets pause, so the start that follows always clears any queued task
            // and posts a fresh one after a full delayTime.
            this.stopAutoPlay("setData");
            this.startAutoPlay("setData");
        }
    }

    /**
     * Copies the given items into the internal list, so later edits to the caller's list do not
     * reach the banner. Null or empty input gives imageCount 0 and the default image.
     */
    public void setData(List<T> imageUrls) {
        this.imageUrls.clear();//清空原有的图片数据
        this.imageViews.clear();//清空原有的图片视图
        if (null != imageUrls && imageUrls.size() > 0) {
            this.imageUrls.addAll(imageUrls);
        }
        this.imageCount = this.imageUrls.size();//得到新图片总个数
        this.updateView();//重新设置banner
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.d("BaseBannerView", "onPageSelected position is " + position);
        this.currentPosition = position;//记录本次图片显示的位置
        if (this.indicator != null) {
            //更新指示器的位置(this.indicator.setCurrentIndex，第一个小圆点从0开始，计算当前图片需要减一)
            this.indicator.setCurrentIndex((position - 1 + this.imageCount) % this.imageCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int pageState) {
        // When a scroll settles on an edge copy, the pager jumps without animation to the real
        // page with the same image; with 3 items, page 0 goes to 3 and page 4 goes to 1. That jump
        // fires onPageSelected, which updates currentPosition.
        switch (pageState) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (this.currentPosition == 0) {//第一个页面（假页面），跳到最后一张真实图片
                    this.viewPager.setCurrentItem(this.imageCount, false);
                } else if (this.currentPosition == this.imageCount + 1) {//最后一个页面（假页面），跳到第一张真实图片
                    this.viewPager.setCurrentItem(1, false);
                }
                break;
            // If a drag begins while the pager is still on an edge copy, the same jump runs first,
            // so the drag carries on from the real page in either direction.
            case ViewPager.SCROLL_STATE_DRAGGING: {
                int lastPositon = this.imageCount + 1;//最后一页（假页面）的索引

                if (this.currentPosition == lastPositon) {
                    this.viewPager.setCurrentItem(1, false);//跳到第一张真实图片
                } else if (this.currentPosition == 0) {
                    this.viewPager.setCurrentItem(this.imageCount, false);//跳到最后一张真实图片
                }
                break;
            }
            default://自动滑动
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled before super, so auto-play stops before the pager sees the down event and
        // resumes once the finger lifts or the gesture is cancelled.
        if (this.autoPlayEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    this.startAutoPlay("dispatchTouchEvent");//开始轮播
                    break;
                case MotionEvent.ACTION_DOWN:
                    this.stopAutoPlay("dispatchTouchEvent");//停止轮播
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The from argument is only logged. Nothing happens unless pause is true; any queued task is
     * removed before the new one is posted after delayTime.
     */
    public final void startAutoPlay(String from) {
        Logger.d("BaseBannerView", "startAutoPlay from is " + from + "@isPause is " + this.pause);
        if (this.pause) {//防止同时开始两个Task
            this.pause = false;
            this.taskScheduler.remove(this.autoPlayTask);
            this.taskScheduler.postDelayed(this.autoPlayTask, (long) this.delayTime);
        }
    }

    /**
     * Setting pause allows the next startAutoPlay to post again.
     */
    public final void stopAutoPlay(String from) {
        Logger.d("BaseBannerView", "stopAutoPlay from is " + from + "@isPause is " + this.pause);
        this.pause = true;
        this.taskScheduler.remove(this.autoPlayTask);//暂停Task轮播
    }

    /**
     * Sets every field before initView runs, since initView clears imageViews. Auto-play starts
     * paused and is queued only by a later startAutoPlay.
     */
    public BaseBannerView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        this.delayTime = 5000;
        this.autoPlayEnabled = true;
        this.imageUrls = (List) (new ArrayList());
        this.imageViews = new ArrayList();
        this.taskScheduler = new TaskScheduler();
        this.pause = true;
        this.autoPlayTask = new Runnable() {
            @Override
            public void run() {
                if (BaseBannerView.this.imageCount > 1 && BaseBannerView.this.autoPlayEnabled) {
                    // Moves to the next page index, wrapping after imageCount + 1. With 3 items
                    // the index goes 1 → 2 → 3 → 4, then 4 % 4 + 1 = 1; from 0 it also goes to 1.
                    BaseBannerView.this.currentPosition = BaseBannerView.this.currentPosition % (BaseBannerView.this.imageCount + 1) + 1;
                    Logger.d("BaseBannerView", "task currentItem is " + BaseBannerView.this.currentPosition);//Task第一次执行时，currentPosition = 2（默认第一张图片索引为1）
                    // Reaching 1 means leaving an edge copy that showed the same image. So the
                    // jump is not animated, and the task is re-posted with no delay, letting the
                    // next run scroll on to page 2 at once.
                    if (BaseBannerView.this.currentPosition == 1) {//翻页到最后一页自动执行时执行
                        BaseBannerView.this.viewPager.setCurrentItem(BaseBannerView.this.currentPosition, false);//currentPosition = 1（第一张）
                        BaseBannerView.this.taskScheduler.remove((Runnable) this);
                        BaseBannerView.this.taskScheduler.post((Runnable) this);
                    } else {//手动/自动轮播到中间页
                        BaseBannerView.this.viewPager.setCurrentItem(BaseBannerView.this.currentPosition);//currentPosition > 1（第二张或以上）
                        // Removing first keeps only one queued instance of this task.
                        BaseBannerView.this.taskScheduler.remove((Runnable) this);
                        BaseBannerView.this.taskScheduler.postDelayed((Runnable) this, (long) BaseBannerView.this.delayTime);
                    }
                }

            }
        };
        this.initView(context);
    }

    /**
     * Pages are the prebuilt imageViews. Each view is its own page key, so isViewFromObject
     * compares identity.
     */
    private final class ImagePagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;//判断当前page创建的view与page相对应的view，两者相同
        }

        @Override
        public int getCount() {
            return BaseBannerView.this.imageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger.d("BaseBannerView", "instantiateItem position is " + position);
            // The prebuilt view at this index is attached on each instantiate and detached in
            // destroyItem, but it stays in imageViews for reuse.
            container.addView((View) BaseBannerView.this.imageViews.get(position));
            ImageView imageView = (ImageView) BaseBannerView.this.imageViews.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View view) {
                    // The captured pager index goes through toRealPosition, so a tap on the copy
                    // at page 0 reports the last item.
                    int realPosition = BaseBannerView.this.toRealPosition(position);//将页面位置转换为数据索引
                    T item = BaseBannerView.this.getImageUrls().get(realPosition);
                    OnBannerListener<T> listener = BaseBannerView.this.bannerListener;
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Has no members; the static Companion field holds its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
