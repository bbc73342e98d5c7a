/*
 * Shows a titled module of shops as a two-column grid built from a JSON array, and reports taps
 * back to a host listener. The constructor inflates the layout and wires the grid and the more
 * label to an anonymous adapter and listeners. Those fields are already set at that point, because
 * Java runs field initializers right after the super constructor. The host then calls setItemList
 * to refresh the grid and setListener to receive callbacks, and both callbacks carry the current
 * module type.
 */
package com.zc.hsxy.store.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.image.ImageLoader;
import com.model.image.ImageLoaderConfigs;
import com.util.ContentAdapter;
import com.util.StaticGridView;
import com.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 商铺模块view
 */
public class ShopHomeModuleView extends LinearLayout {

    /**
     * Only one module kind exists; it picks both the title styling in setTitle and the cell layout
     * in getView.
     */
    public enum ShopHomeModuleType {
        shop_hot_type
        ;
    }

    /**
     * Callbacks for the host; onModuleItem receives the nested shopId object of the tapped entry,
     * not the whole array element.
     */
    public interface ShopHomeModuleViewListener {
        public void onModuleMore(ShopHomeModuleType moduleType);
        public void onModuleItem(ShopHomeModuleType moduleType, JSONObject objectInfo);
    }

    private View viewGroup;
    private TextView title_tv;
    private StaticGridView gridView;

    private ShopHomeModuleViewListener listener;
    private ShopHomeModuleType moduleType = ShopHomeModuleType.shop_hot_type;
    /**
     * Each element is expected to hold a shopId object with thumbImage and name, and may hold an
     * integer shopStatus; null means an empty grid.
     */
    private JSONArray itemList;
    private Context context;


    public ShopHomeModuleView(Context context) {
        this(context, null);
    }

    public ShopHomeModuleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopHomeModuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSubView(context);
    }

    public void setModuleType(ShopHomeModuleType moduleType) {
        this.moduleType = moduleType;
        setTitle();
    }

    public void setListener(ShopHomeModuleViewListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the array by reference and asks the adapter to rebind; passing null empties the grid
     * because getCount then returns 0.
     */
    public void setItemList(JSONArray itemList) {
        this.itemList = itemList;
        gridViewAdapter.notifyDataSetChanged();
    }

    private void setupSubView(Context context) {
        this.context  = context;
        viewGroup = LayoutInflater.from(context).inflate(R.layout.custom_easybuying_layout,null);
        addView(viewGroup);

        title_tv = (TextView) viewGroup.findViewById(R.id.titleTV);
        gridView = (StaticGridView) viewGroup.findViewById(R.id.grideview);
        gridView.setNumColumns(2);
        gridView.setAdapter(gridViewAdapter);
        gridView.setOnItemClickListener(gridviewItemClickListener);

        viewGroup.findViewById(R.id.moreTV).setOnClickListener(moreClickListener);

        // setTitle reads title_tv, so it has to stay after the findViewById calls above.
        setTitle();
    }

    /**
     * Forwards a tap on the more label with the current module type; taps are ignored until a
     * listener is set.
     */
    private OnClickListener moreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onModuleMore(moduleType);
        }
    };



    /**
     * Holders are cached in each cell's tag so recycled cells skip findViewById.
     */
    class ShopHolder {
        ImageView status_iv;
    }

    class HotShopHolder extends ShopHolder {
        ImageView icon_iv;
        TextView title_tv;
    }

    private void setTitle() {
        Drawable drawable = null;
        switch (moduleType) {
            default:
            case shop_hot_type:
                drawable = getResources().getDrawable(R.drawable.ico_dianpu);
                title_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                title_tv.setText(context.getString(R.string.store_hot_shop));

                break;
        }
    }

    /**
     * Reads straight from itemList on every call, so a notifyDataSetChanged is all the grid needs
     * after the array changes.
     */
    private ContentAdapter gridViewAdapter =  new ContentAdapter() {
        @Override
        public int getCount() {
            return itemList != null ? itemList.length() : 0;
        }

        @Override
        public Object getItem(int position) {
            return itemList != null ? itemList.optJSONObject(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotShopHolder holder = null;
            switch (moduleType) {
                case shop_hot_type:
                    // A fresh cell is inflated and its holder stored in the tag; a recycled cell
                    // reuses that holder.
                    if (convertView == null) {
                        holder = new HotShopHolder();
                        convertView = View.inflate(context, R.layout.shop_home_module_hot_item, null);

                        ImageView iconIV = (ImageView) convertView.findViewById(R.id.icon_iv_id);
                        // Icon height is a third of the screen width less a 4 dp margin: on a 1080
                        // px screen where 4 dp converts to 12 px, (1080 - 12) / 3 gives 356 px.
                        float width = (context.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(context, 4)) / 3;
                        iconIV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) width));
                        holder.status_iv = (ImageView) convertView.findViewById(R.id.icon_close_iv_id);
                        holder.icon_iv = iconIV;
                        holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv_id);

                        convertView.setTag(holder);
                    } else {
                        holder = (HotShopHolder) convertView.getTag();
                    }
                    break;
            }


            JSONObject hotItem = itemList.optJSONObject(position);
            // When shopId is absent, the recycled cell keeps its previous image and name.
            JSONObject itemInfo = hotItem.optJSONObject("shopId");
            if (itemInfo != null) {
                ImageLoader.getInstance().displayImage(itemInfo.optString("thumbImage"), holder.icon_iv, ImageLoaderConfigs.displayImageOptionsBg);
                holder.title_tv.setText(itemInfo.optString("name"));
            }

            if (hotItem.has("shopStatus")) {
                // Only a shopStatus of exactly 9 shows the status image and any other value hides
                // it; a missing key leaves the visibility the recycled cell already had.
                boolean show =  hotItem.optInt("shopStatus") == 9 ? true : false;
                holder.status_iv.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }
    };

    private AdapterView.OnItemClickListener gridviewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The length check keeps the position inside the array, and the callback fires only
            // when the entry has a shopId object.
            if (listener != null && itemList.length() > position) {
                JSONObject  objectInfo = itemList.optJSONObject(position).optJSONObject("shopId");
                if (objectInfo != null) {
                    listener.onModuleItem(moduleType, objectInfo);
                }
            }
        }
    };
}
