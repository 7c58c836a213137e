/*
 * Supplies list rows that each show one image from an assets folder given at construction, one row
 * per file name. getView reuses a recycled row or inflates a new one, decodes the image on first
 * request and caches it in a static map keyed by folder/name. The constructor replaces that map,
 * dropping bitmaps cached by any earlier instance.
 */
package com.talroro.lolwallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talroro.lolwallpaper.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImageListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	Activity activity;
	public static HashMap<String, Bitmap> bitmapCache;

	String currentPath = "";
	View itemView;
	String folder = "";
	String[] names;

	public ImageListAdapter(Context aContext, String path, String[] names)
	{
		activity = (Activity) aContext;
		// The folder is joined to each name with a slash, so it is expected without a trailing
		// one.
		this.folder = path;
		this.names = names;

		Log.e("length", names.length + "");
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapCache = new HashMap<String, Bitmap>();
	}

	@Override
	public int getCount()
	{
		return names.length;
	}

	@Override
	public Object getItem(int position)
	{
		return names[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		itemView = convertView;

		if (itemView == null) {
			itemView = inflater.inflate(R.layout.legends_item, null);
		}

		ImageView currentImage = itemView.findViewById(R.id.legends_list_item);

		// Folder "bg" and name "a.png" give bg/a.png, so names must carry their extension.
		currentPath = folder + "/" + names[position];

		if (!bitmapCache.containsKey(currentPath))
		{
			try
			{
				InputStream in = activity.getResources().getAssets().open(currentPath);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// A file that decodes to null is still stored, so it is not retried on later
				// views.
				bitmapCache.put(currentPath, bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			currentImage.setImageBitmap(bitmapCache.get(currentPath));
		}
		catch (Exception e)
		{

		}
		return itemView;
	}
}
