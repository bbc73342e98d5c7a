/*
 * Backs a photo grid that shows the chosen images and, until the limit is reached, a trailing add
 * tile. setItems must run before the grid asks for the count, because getCount reads the list
 * directly. getView sizes each cell from the screen width and shows remote items through
 * ImageLoader and local ones as bitmaps. Clicks on any position past the last image report
 * addImageButtonClick, and the rest report imageItemClick. loading runs on a worker thread over
 * the shared Bimp state and posts to the handler when done.
 */
package com.model.image.uploadImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priledor.photoalbum.Bimp;
import com.model.image.ImageLoader;
import com.util.Utils;
import com.zc.hsxy.R;

import java.util.List;

public class ChooseImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected; the adapter only stores and returns this value.
     */
    private int selectedPosition = -1;
    private boolean shape;

    private int mColums = 4;
    /**
     * The add tile disappears only when the list holds exactly this many items.
     */
    private int maxCount = 3;
    private int screenWidth;

    public void setColums(int mColums) {
        this.mColums = mColums;
    }

    public interface ChooseImageListener {

        void addImageButtonClick();

        void imageItemClick(View view, int position);
    }

    public void setListener(ChooseImageListener listener) {
        this.listener = listener;
    }

    private ChooseImageListener listener;

    private List<ChooseImageItem> items;

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    public ChooseImageAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Read once here; each cell width is derived from it on first inflation.
        screenWidth = displayMetrics.widthPixels;
    }

    public void setItems(List<ChooseImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Example: 2 items give 3 cells, the third being the add tile; 3 items give 3 cells with
        // no add tile.
        if (items.size() == maxCount)
            return items.size();
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photoalbumitem_published_grid, parent, false);

            // Three cells across with four 15 dp gaps: if 15 dp converts to 45 px on a 1080 px
            // screen, each cell is (1080 - 180) / 3 = 300 px wide. The width is set only on first
            // inflation, and recycled views keep it.
            int imgW = (screenWidth - Utils.dipToPixels(context, 15.0F) * 4) / 3;

            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    imgW, AbsListView.LayoutParams.WRAP_CONTENT));

            holder = new ViewHolder();
            holder.findView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind because a recycled view may now sit at another
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onImageItemClick(v, position);
            }
        });

        // Positions below the list size are images; the one past them is the add tile.
        if (items.size() > position) {
            ChooseImageItem item = items.get(position);
            // A view recycled from the add tile still carries its background.
            holder.image.setBackgroundResource(0);

            // An item with a URL is shown from the network even if it also holds a bitmap.
            if (item.online()) {
                ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.image);
            } else {
                holder.image.setImageBitmap(item.getImageFile());
            }
        } else {
            // The bitmap is cleared so a recycled image does not hide the add background.
            holder.image.setImageBitmap(null);
            holder.image.setBackgroundResource(R.drawable.ic_add_pic);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        return convertView;
    }

    public class ViewHolder {

        public ImageView image;

        public void findView(View view) {
            image = view.findViewById(R.id.image);
        }
    }

    private void onImageItemClick(View v, int position) {
        if (null != listener) {
            // With no listener, clicks are ignored.
            if (position >= items.size()) {
                listener.addImageButtonClick();
            } else {
                listener.imageItemClick(v, position);
            }
        }
    }


    public void loading() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Advances the shared Bimp.max one step per entry until it reaches
                // Bimp.drr.size(), then posts message 1 to handler.
                while (Bimp.max < Bimp.drr.size()) {
                    try {
                        String path = Bimp.drr.get(Bimp.max);
                        Bimp.max += 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }
}
