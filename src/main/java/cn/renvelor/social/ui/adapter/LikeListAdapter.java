/*
 * Fills rows of a like-notification list from LikeInfoBean entries. Each row shows the liker's
 * avatar, nickname, a fixed "liked you" text, and the like time as formatted by
 * TimeUtil.getConversationTimeSpan. Tapping the avatar opens OtherZoneActivity for that user. Rows
 * are recycled through a ViewHolder kept in the view's tag.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.renvelor.social.R;
import cn.renvelor.social.bean.LikeInfoBean;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LikeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LikeInfoBean> mData;
    private Context mContext;

    public LikeListAdapter(Context context, List<LikeInfoBean> mData) {
        mContext = context;
        this.mData = mData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_common_userinfo_list, null);
            holder = new ViewHolder();
            holder.userHead = (CircleImage) convertView.findViewById(R.id.item_img_userHeader);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_userName);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.item_tv_desc);
            holder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LikeInfoBean model = mData.get(position);
        // The avatar is first requested with the raw head URL, then requested again below on the
        // same view with the rewritten URL.
        ImageLoader.getInstance().displayImage(model.getUserHeadUrl(), holder.userHead);
        holder.tv_name.setText(model.getUserNickName());
        holder.tv_desc.setText("对您点了赞");
        holder.tv_time.setText(TimeUtil.getConversationTimeSpan(model.getUserLike().getLikeTime(), mContext));
        String imgUrl = model.getUserHeadUrl();
        // Every "head" in the URL becomes "mid", e.g. ".../head/42.jpg" turns into
        // ".../mid/42.jpg"; URLs without "head" load unchanged. The URL must be non-null here,
        // since contains is called on it.
        if (imgUrl.contains("head")) {
            imgUrl = imgUrl.replace("head", "mid");
        }
        ImageLoader.getInstance().displayImage(imgUrl, holder.userHead);
        // A new listener is set on each bind, so a recycled row opens the user of the entry it
        // currently shows.
        holder.userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击用户头像查看用户信息
                Intent intentZone = new Intent(mContext, OtherZoneActivity.class);
                // The uid is cast so the "userid" extra is stored as a long.
                intentZone.putExtra("userid", (long) model.getUserLike().getUid());
                mContext.startActivity(intentZone);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private CircleImage userHead;
        private TextView tv_name;
        private TextView tv_desc;
        private TextView tv_time;
    }

}
