/*
 * Pages through a list of image paths parsed from the "images" JSON extra, starting at "position",
 * and keeps an "n/total" counter in step with the visible page. The adapter creates one
 * full-screen ImageView per page, and tapping any page closes the screen.
 */
package cn.selvoto.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.utils.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 图片预览：一条动态（或头像）的图片分页查看。"images" 为图片路径的 JSON 数组，"position" 为先显示的一张；
 * 点击图片关闭
 */
public class ImagePreviewActivity extends BaseActivity {

    private ViewPager vp_images;
    private TextView tv_index;
    private List<String> images;

    @Override
    public void setTag() {
        TAG = ImagePreviewActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        String json = getIntent().getStringExtra("images");
        images = TextUtils.isEmpty(json) ? null : JSON.parseArray(json, String.class);
        // Null, unparsable-to-empty or empty lists close the screen at once, so the code below can
        // assume at least one image.
        if (images == null || images.isEmpty()) {
            ToastUtil.toast(this, "资源未找到");
            finish();
            return;
        }
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start falls back to the first image; for example, position 5 with 3
        // images shows image 1.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        vp_images = (ViewPager) findViewById(R.id.vp_images);
        tv_index = (TextView) findViewById(R.id.tv_index);
        vp_images.setAdapter(new ImagePagerAdapter());
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        vp_images.setCurrentItem(position);
        // The counter is set directly here so it shows before any page change is reported.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Pages are 0-based and the label is 1-based: page 0 of 3 reads "1/3".
        tv_index.setText((position + 1) + "/" + images.size());
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a page matches only its
            // own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The stored path is appended to a fixed host prefix before loading.
            Picasso.with(ImagePreviewActivity.this).load("http://media.example" + images.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the ImageView that instantiateItem added, so it can be removed directly.
            container.removeView((View) object);
        }
    }
}
