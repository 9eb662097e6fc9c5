/*
 * Supplies one image view per slide to a Gallery. Each view shows the saved picture named in
 * Cates.slideFileName, or the built-in resource from Cates.mImageIds when the slot holds the
 * marker "empty". The count comes from Cates.mImageIds, so Cates.slideFileName must be at least as
 * long.
 */
package cat.es.es;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
int mGalleryItemBackground;
    private Context mContext;
    
    public ImageAdapter(Context c) {
        mContext = c;
         // The theme's gallery item background is read once here so that every view shares it.
         TypedArray a = c.obtainStyledAttributes(R.styleable.TheGallery);
         mGalleryItemBackground = a.getResourceId(
                 R.styleable.TheGallery_android_galleryItemBackground, 0);
         a.recycle();
      }

    public int getCount() {
        return Cates.mImageIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call; convertView is never reused.
        ImageView imageView = new ImageView(mContext);

        if (Cates.slideFileName[position].equalsIgnoreCase("empty")) imageView.setImageResource(Cates.mImageIds[position]);
        else {
        	String mediaStr 	= Cates.slideFileName[position];
			Uri mediaURI 		= Uri.parse(mediaStr);
        	imageView.setImageURI(mediaURI);
        }
        // Each item is sized to Cates.Display_X by Cates.Display_Y and stretched to fill that box.
        imageView.setLayoutParams(new Gallery.LayoutParams(Cates.Display_X, Cates.Display_Y));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
 		
  		imageView.setBackgroundResource(mGalleryItemBackground);

        return imageView;
    }
    
}
