/*
 * Supplies pages for a photo-browser ViewPager, one full-size image per page loaded through
 * ImageLoader. Tapping an image tells the hosting PicsBrowserActivity to show or hide its header
 * and footer. Except for TYPE_USERPHOTO, a list of more than one photo is presented as
 * Integer.MAX_VALUE pages that wrap around by position modulo list size, which gives endless
 * swiping. Each page's view serves as its own key, and no pager state is saved.
 */
package cn.renvelor.social.ui.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.utils.LogUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicsBrowserPagerAdapter extends PagerAdapter {
    private final String TAG = "PicsBrowserPagerAdapter";
    private PicsBrowserActivity mContext;
    private List<UserPhoto> mData;
    private int type;
    /**
     * Shared by all pages, so a tap on any page flips the same header and footer state.
     */
    private boolean isShow = true;// true显示头和底部
    /**
     * Holds the last position passed to instantiateItem; because ViewPager also builds
     * neighbouring pages, this may not be the page on screen.
     */
    private int position;
    private DisplayImageOptions optionsImg;

    public PicsBrowserPagerAdapter(PicsBrowserActivity context, List<UserPhoto> data, int type) {
        super();
        this.mContext = context;
        this.mData = data;
        this.type = type;
        optionsImg = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defualt9)
                .showImageForEmptyUri(R.drawable.defualt9)
                .showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    // 最大循环次数
    @Override
    public int getCount() {
        // User photos get an exact count. Other types with zero or one photo return the list size;
        // with more, they return Integer.MAX_VALUE.
        if (type == PicsBrowserActivity.TYPE_USERPHOTO) {
            return mData.size();
        }
        return (mData == null || mData.size() <= 1) ? mData.size()
                : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
        // instead of keeping the existing ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == object;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_pics_browser_pager, null);
        this.position = position;
        LogUtil.e(TAG, "instantiateItem : " + position);
        ImageView image = (ImageView) view.findViewById(R.id.item_pager_image);
        // Maps the virtual index back into the list; e.g. with 3 photos, page 7 shows photo 1. An
        // empty list never reaches this line, because getCount is then 0.
        int newPosition = position % (mData.size());
        String imgUrl = mData.get(newPosition).getPurl();
        // Replaces everything from the first underscore up to the last dot with "_max", e.g.
        // "p/123_s.jpg" becomes "p/123_max.jpg".
        if (imgUrl.contains("_")) {
            imgUrl = imgUrl.substring(0, imgUrl.indexOf("_"))
                    + "_max"
                    + imgUrl.substring(imgUrl.lastIndexOf("."));
        }
        ImageLoader.getInstance().displayImage(imgUrl, image, optionsImg);
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    mContext.otherAnimation(false);
                    isShow = false;
                } else {
                    mContext.otherAnimation(true);
                    isShow = true;
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtil.e(TAG, "destroyItem ： " + position);
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null leaves the pager with no adapter state to restore after recreation.
        return null;
    }

}
