/*
 * Wraps Glide behind a lazily created singleton so any caller can load a URL into an ImageView, or
 * just into Glide's caches. Every request and every placeholder lookup goes through the stored
 * context, so setContext must run before the first display call. The display overloads build
 * RequestOptions through loadOption, which uses one drawable as both the placeholder and the error
 * image. They may add a rounded-corner or circle transform before handing the URL to Glide.
 * GlideRoundTransform converts its dp radius to pixels once and redraws each bitmap through a
 * shader onto a rounded rectangle.
 */
package com.model.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.util.Utils;

import java.security.MessageDigest;

/**
 * 客户端加载图片类
 *
 */
public class ImageLoader {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile ImageLoader INSTANCE;
    /**
     * One context is shared by every request; it stays null until setContext, and each load method
     * dereferences it.
     */
    private Context context;


    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from building two instances.
        if (INSTANCE == null) {
            synchronized (ImageLoader.class) {
                if (INSTANCE == null)
                    INSTANCE = new ImageLoader();
            }
        }

        return INSTANCE;
    }

    public void setContext(Context context) {
        // A later call replaces the context for all following requests, since the singleton holds
        // only one.
        this.context = context;
    }

    /**
     * 加载图片
     *
     * @param url 加载图片的地址
     */
    public void displayImage(String url) {
        // preload fetches without a target, so a later display of the same URL can come from
        // Glide's cache.
        Glide.with(context).load(url).preload();
    }

    /**
     * 加载图片并显示到 ImageView 中
     *
     * @param url       加载图片的地址
     * @param imageView 显示图片的 ImageView 对象
     */
    public void displayImage(String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载图片并显示到 ImageView 中
     *
     * @param url       加载图片的地址
     * @param imageView 显示图片的 ImageView 对象
     * @param resId     占位图片资源 id
     */
    public void displayImage(String url, ImageView imageView, int resId) {
        RequestOptions requestOptions = loadOption(resId);

        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载图片并显示到 ImageView 中
     *
     * @param url        加载图片的地址
     * @param imageView  显示图片的 ImageView 对象
     * @param resId      占位图片资源 id
     * @param radiusDips 圆角的半径(dp)
     */
    public void displayImage(String url, ImageView imageView, int resId, double radiusDips) {
        // radiusDips is cast to int in loadOption, so 4.7 dp rounds down to 4 dp.
        RequestOptions requestOptions = loadOption(resId, radiusDips);

        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载图片并显示到 ImageView 中
     *
     * @param url                图片加载地址
     * @param imageView          图像要加载到的视图
     * @param displayImageOptions 显示图像选项
     */
    public void displayImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions) {
        RequestOptions requestOptions = loadOption(displayImageOptions.getPlaceholderImageResourcesId());
        // The circle transform is added only when requested; otherwise the image shows
        // untransformed, with the placeholder.
        if (displayImageOptions.isCircle()) {
            requestOptions.transform(new CircleTransform());
        }

        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 占位图初始化
     *
     * @param resId 占位资源 id
     * @return RequestOptions
     */
    private RequestOptions loadOption(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);

        // The same drawable serves while loading and on failure; RESOURCE caches the decoded,
        // transformed result rather than the source data.
        return new RequestOptions()
                .placeholder(drawable)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * 占位图初始化
     *
     * @param resId  占位资源 id
     * @param radius 圆角的半径（以 dp 为单位）
     * @return RequestOptions
     */
    private RequestOptions loadOption(int resId, double radius) {
        Drawable drawable = context.getResources().getDrawable(resId);

        return new RequestOptions()
                .placeholder(drawable)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new GlideRoundTransform(context, (int) radius));
    }

    /**
     * 加载图片并显示到 ImageView 中
     *
     * @param url       图片加载地址
     * @param imageView 图像要加载到的视图
     * @param resId     占位图片资源 id
     */
    private void loadImage(String url, ImageView imageView, int resId) {
        // Builds the same options as loadOption(resId) inline, with no transform.
        Drawable drawable = context.getResources().getDrawable(resId);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(drawable)
                .error(drawable)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    public static class GlideRoundTransform extends BitmapTransformation {

        private final float radius;

        public GlideRoundTransform(Context context) {
            // Without a radius, the corners round by 4 dp.
            this(context, 4);
        }

        public GlideRoundTransform(Context context, int dp) {
            super(context);
            radius = Utils.dipPx(context, dp);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored, so the result keeps the source's size.
            return roundCrop(pool, toTransform, radius);
        }

        private static Bitmap roundCrop(BitmapPool pool, Bitmap source, float radius) {
            if (source == null) return null;

            // A pooled bitmap of the same size and ARGB_8888 config avoids a new allocation; only
            // a pool miss creates one.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With CLAMP tiling and no matrix, each source pixel lands at its own coordinates.
            // Drawing the full-size rounded rectangle copies the image and leaves the four corner
            // arcs transparent; for example, a radius of 12 px on a 200 by 100 source trims 12 px
            // arcs at each corner.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Each radius caches apart from the others and from untransformed images.
            messageDigest.update(("com.model.image.ImageLoader.GlideRoundTransform" + radius).getBytes());
        }
    }
}
