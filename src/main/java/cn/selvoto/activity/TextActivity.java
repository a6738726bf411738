/*
 * Test screen that, on creation, loads one fixed remote image through Picasso into the single
 * ImageView of activity_text.
 */
package cn.selvoto.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import cn.selvoto.R;

import com.squareup.picasso.Picasso;

public class TextActivity extends Activity {
    private ImageView iamge_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        iamge_view = (ImageView) findViewById(R.id.iamge_view);

        // Picasso fetches the image asynchronously and sets it into the view once loaded.
        Picasso.with(this).load
                ("http://images.example/IMAGE/2017/3/23/0fec14174859!thumb.common").
                into(iamge_view);


    }
}
