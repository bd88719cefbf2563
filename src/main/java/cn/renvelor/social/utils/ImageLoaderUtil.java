/*
 * Holds two reusable Universal Image Loader display options, both with a fixed placeholder for
 * loading, empty and failed images and both caching in memory and on disk. The header options also
 * round the bitmap. One instance is shared through getInstance, and the context from the first
 * call fixes both option sets. The width overload builds new rounded options on each call.
 */
package cn.renvelor.social.utils;

import android.content.Context;

import cn.renvelor.social.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtil {
	public Context context;
	/**
	 * The shared instance. It is created once by getInstance and never reset.
	 */
	public static ImageLoaderUtil instance;
	private DisplayImageOptions defaultOptionsHeader;
	private DisplayImageOptions defaultOptionsImg;

	public ImageLoaderUtil(Context context) {
		int width = context.getResources().getDimensionPixelSize(R.dimen.contact_photo_width);
		// The corner radius is half the contact photo width dimension, so a square image of that
		// width is drawn as a circle; for example, 120 px gives a radius of 60.
		defaultOptionsHeader = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defualt9)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defualt9)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defualt9)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(width / 2)).build();
		// 构建完成
		defaultOptionsImg = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defualt9)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defualt9)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defualt9)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		// 构建完成
	}

	/**
	 * The context is only read when the instance is first created; later calls return the same
	 * options whatever context they pass.
	 */
	public static ImageLoaderUtil getInstance(Context context) {

		if (instance == null) {
			instance = new ImageLoaderUtil(context);
		}

		return instance;
	}

	public DisplayImageOptions getDefaultOptionsHeader() {

		return defaultOptionsHeader;
	}
	/**
	 * The result is not cached, so each call allocates a new options object, with the radius again
	 * half the given width (80 gives 40).
	 */
	public DisplayImageOptions getDefaultOptionsHeader(int width) {

		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defualt9)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defualt9)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defualt9)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(width / 2)).build();

	}

	public DisplayImageOptions getDefaultOptionsImg() {

		return defaultOptionsImg;
	}
}
