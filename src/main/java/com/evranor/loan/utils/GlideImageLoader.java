package com.evranor.loan.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Shows the banner images through Glide: a String is a url, an Integer a drawable resource.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof String) {
            Glide.with(context).load((String) path).into(imageView);
        } else if (path instanceof Integer) {
            Glide.with(context).load((Integer) path).into(imageView);
        }
    }
}
