/*
 * Shows a list of cards, each an image fetched from its URL with Glide into a bitmap target that
 * the holder keeps. When the bitmap arrives, it is re-encoded as JPEG and decoded again as RGB_565
 * before it is shown, and the shared loading indicator is dismissed.
 */
package com.brinevik.box.adapter.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brinevik.box.R;
import com.brinevik.box.bean.SwipeCardBean;
import com.brinevik.box.utils.LoadingUtil;
import com.brinevik.box.utils.UIUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class HomeStyleTestAdapter extends RecyclerView.Adapter<HomeStyleTestHolder> {

    /**
     * The caller's list is kept as given, so the item count follows later changes to it.
     */
    private final List<SwipeCardBean> swipeCardBeanList;
    /**
     * An Activity, so Glide ties the loads to its lifecycle; it is also the source of the screen
     * size for the target.
     */
    private final Activity context;

    public HomeStyleTestAdapter(List<SwipeCardBean> swipeCardBeanList, Activity context) {
        this.swipeCardBeanList = swipeCardBeanList;
        this.context = context;
    }

    @NonNull
    @Override
    public HomeStyleTestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_style_test, parent, false);
        return new HomeStyleTestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final HomeStyleTestHolder holder, int position) {
        final String url = swipeCardBeanList.get(position).getUrl();
        // The load this holder started for the card it showed before is cancelled, or its bitmap
        // could land on this card. The target asks Glide for a bitmap sized to the screen,
        // whatever the view size.
        if (holder.mTarget != null) {
            Glide.clear(holder.mTarget);
        }
        // The target returned by into() is stored so the next bind of this holder can clear it;
        // the disk cache keeps both the source and the resized image.
        holder.mTarget = Glide.with(context).load(url).asBitmap().placeholder(R.mipmap.image_init_goods)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate().into(new SimpleTarget<Bitmap>(UIUtil.getScreenWidth(context), UIUtil.getScreenHeight(context)) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps the re-encode as close to the original as JPEG allows, though
                // any transparency is lost. RGB_565 then takes two bytes a pixel instead of four,
                // so a 1080 by 1920 bitmap needs about 4.1 MB rather than 8.3 MB.
                resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] jpegBytes = baos.toByteArray();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length, opts);

                holder.mImageView.setImageBitmap(bitmap);
                // Runs for each loaded card, not only the first.
                LoadingUtil.getInstance().dismissLoading();
            }
        });
    }

    @Override
    public int getItemCount() {
        return swipeCardBeanList.size();
    }
}
