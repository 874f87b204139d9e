/*
 * Supplies a gallery widget with one square ImageView per bitmap in the list it is given. The list
 * is held, not copied, so the count and the items follow whatever the caller later adds or
 * removes. The item id is just the position, and every view gets the theme's gallery item
 * background.
 */
package com.obroza.amusingbrick0921;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * The pictures of a gallery, each in a square ImageView of the given side.
 */
public class AdapterImage extends BaseAdapter {

	private Context mContext;
	private int side;
	private List<Bitmap> lBitmap;
	private int itemBackground;

	public AdapterImage(Context context, int side, List<Bitmap> lBitmap) {
		mContext = context;
		this.side = side;
		this.lBitmap = lBitmap;
		// The theme's gallery item background is read once here, with 0 when the theme sets none;
		// recycle must come after the read, since it hands the TypedArray back.
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery);
		itemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return lBitmap.size();
	}

	@Override
	public Object getItem(int position) {
		return lBitmap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(lBitmap.get(position));
		// FIT_XY stretches each bitmap to fill the side by side square, so a bitmap of another
		// aspect ratio is distorted rather than letterboxed.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(side, side));
		imageView.setBackgroundResource(itemBackground);
		return imageView;
	}
}
