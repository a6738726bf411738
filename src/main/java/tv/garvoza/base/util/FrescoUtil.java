/*
 * Builds a Fresco drawee hierarchy for avatars: the image is clipped to a circle, and light gray
 * fills the view until the image arrives. Each call returns a new hierarchy, so one can be made
 * per view.
 */
package tv.garvoza.base.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

/**
 * Fresco 显示层级
 */
public class FrescoUtil {

    /**
     * 头像：圆形，加载前显示灰色占位
     */
    public GenericDraweeHierarchy createHeaderBuilder(Resources resources) {
        return new GenericDraweeHierarchyBuilder(resources)
                .setRoundingParams(RoundingParams.asCircle())
                .setPlaceholderImage(new ColorDrawable(Color.LTGRAY))
                .build();
    }
}
