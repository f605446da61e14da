/*
 * Shows, in a bare ImageView, the file at the path given in the "urlpath" extra. With no extra, or
 * a file that cannot be decoded, the view stays empty, because decodeFile then gives null. The
 * file is decoded at full size.
 */
package com.mirelor.third.share.sharetnbz;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose local path comes in the extra "urlpath".
 */
public class UploadImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        String path = getIntent().getStringExtra("urlpath");
        if (path != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        setContentView(imageView);
    }
}
