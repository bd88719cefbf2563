/*
 * Binds a list of UserPhoto entries to rows that each show one image, loaded asynchronously
 * through the shared ImageLoader with a placeholder drawable. When the adapter is built with a
 * nonzero type, each row's delete label records its position and opens a confirmation dialog.
 * Confirming calls deletePhoto, which sends a delete request for that photo. On success it removes
 * the photo from the list shared with the caller and redraws.
 */
package cn.renvelor.social.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.utils.AppMsgUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @Description:显示照片列表
 */
public class ImageAdapter extends BaseAdapter {

    // 类型0：普通类型，非0：个人空间(有删除功能)
    private int type = 0;
    private Context mContext;
    /**
     * Held by reference, not copied, so removals made by deletePhoto are also seen by whoever
     * passed the list in.
     */
    private List<UserPhoto> mData;
    private LayoutInflater inflate;
    /**
     * Only the three-argument constructor builds this dialog; with the two-argument one it stays
     * null, and getView attaches no delete listener because type stays 0.
     */
    private AlertDialog dialog;
    /**
     * Index of the row whose delete was tapped. It is shared by the dialog and deletePhoto, which
     * reads the photo at this index before sending the request.
     */
    private int deletePosition;

    /**
     * Caches a row's two child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView image;
        TextView tvDelete;
    }

    private DisplayImageOptions optionsImg;

    /**
     * Display-only variant: type stays 0 and no dialog is built. Images wait 100 ms before loading
     * and decode as RGB_565, which uses two bytes per pixel instead of four.
     */
    public ImageAdapter(Context context, List<UserPhoto> data) {
        mContext = context;
        mData = data;
        inflate = LayoutInflater.from(context);
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        optionsImg = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defualt9)
                .showImageForEmptyUri(R.drawable.defualt9)
                .showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                // 图片下载前图片延迟
                .delayBeforeLoading(100).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Any nonzero type enables deletion, so initDialog must run here before a delete label can be
     * tapped. Images use the loader's default delay and bitmap config.
     */
    public ImageAdapter(Context context, List<UserPhoto> data, int type) {
        mContext = context;
        mData = data;
        inflate = LayoutInflater.from(context);
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        optionsImg = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defualt9)
                .showImageForEmptyUri(R.drawable.defualt9)
                .showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        this.type = type;
        initDialog();
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // setCancelable(false) keeps Back from dismissing the dialog, so the user must pick Yes or
        // No. Yes deletes whatever deletePosition holds at that moment.
        builder.setMessage("确定要删除吗?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deletePhoto();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        dialog = builder.create();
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
        // The row index doubles as the id, so ids of later rows shift when a photo is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_discover_pic, null);
            mHolder = new ViewHolder();
            mHolder.image = (ImageView) convertView
                    .findViewById(R.id.item_discover_pic_img);
            mHolder.tvDelete = (TextView) convertView
                    .findViewById(R.id.item_discover_pic_delete);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        UserPhoto userPhoto = mData.get(position);
        ImageLoader.getInstance().displayImage(userPhoto.getPpicUrl(),
                mHolder.image, optionsImg);

        // The listener is set anew on each bind, so a recycled row's label points at the position
        // it now shows, not the one it was created for.
        if (type != 0) {
            // 设置为删除状态
            mHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For example, tapping the label on row 2 sets deletePosition to 2 just before
                    // the dialog appears.
                    deletePosition = position;
                    dialog.show();
                }
            });
        }
        return convertView;
    }

    public void deletePhoto() {
        // The id is read before the request. mData changes only on success; on failure the list is
        // left as is and err is shown.
        // The photo is kept, since deletePosition may change before the answer arrives.
        final UserPhoto photo = mData.get(deletePosition);
        long id = photo.getId();
        // The request is asynchronous; the callbacks below run later, possibly after further taps
        // have moved deletePosition.
        AccountManager.getInstance(mContext).zoneHttpImpl.deletePhoto(id,
                new IAsyncHttpResultCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object userInfo) {
                        // Removing shifts later rows down, so the list is redrawn to rebind their
                        // positions.
                        mData.remove(photo);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String err, int code) {
                        // The request's error text is shown as an in-app alert, and nothing is
                        // retried.
                        AppMsgUtils.appMsgAlert(mContext, err, AppMsgUtils.styleAlert);
                    }
                });
    }
}
