/*
 * Supplies list rows that each show one avatar image, read from the app's assets at
 * avt/<name>.jpg. getView reuses a recycled row or inflates a new one, decodes the bitmap on first
 * request and keeps it in a static map keyed by asset path, so later scrolls skip the decode. The
 * constructor replaces that map, so a new adapter drops every bitmap cached so far.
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

public class AvatarAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	Activity activity;
	public static HashMap<String, Bitmap> bitmapCache;

	String currentPath = "";
	View itemView;
	String[] names;

	public AvatarAdapter(Context aContext, String[] names)
	{
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		activity = (Activity) aContext;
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
			itemView = inflater.inflate(R.layout.legends_list_item, null);
		}

		ImageView currentImage = itemView.findViewById(R.id.legends_list_item);

		// A name "x" gives the cache key and asset path avt/x.jpg.
		currentPath = "avt/" + names[position] + ".jpg";
		if (!bitmapCache.containsKey(currentPath))
		{
			try
			{
				Log.e("path=", currentPath + "");
				InputStream in = activity.getResources().getAssets().open(currentPath);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				bitmapCache.put(currentPath, bitmap);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			// If opening the asset failed, nothing was stored, so get returns null and the row
			// shows no image.
			currentImage.setImageBitmap(bitmapCache.get(currentPath));
		}
		catch (Exception e)
		{

		}
		return itemView;
	}
}
