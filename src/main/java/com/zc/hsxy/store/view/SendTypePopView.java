/*
 * A chooser between two delivery options, built as a LinearLayout that is shown inside a
 * PopupWindow. The constructor inflates the layout, wires the click handlers and ticks the initial
 * option. show() fills in the goods address, creates a popup two thirds of the screen tall, dims
 * the host window and restores it on dismiss. Tapping an option updates the ticks and reports 1 or
 * 2 to the listener without closing. The close handler dismisses the window that show() creates,
 * so show() must run before close is tapped.
 */
package com.zc.hsxy.store.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.util.Utils;
import com.zc.hsxy.BaseActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class SendTypePopView extends LinearLayout {
    private BaseActivity context;
    /**
     * 1 ticks the store_shopping_delivery row and 2 the store_buyer_way row; any other value
     * leaves both unticked.
     */
    private int sendType;
    // 弹出列表
    private PopupWindow mPopWindowForList;
    private SendTypePopViewListener listener;

    public SendTypePopView(BaseActivity context, int sendType, SendTypePopViewListener listener) {
        super(context);
        this.context = context;
        this.sendType = sendType;
        this.listener = listener;
        loadView();
    }

    public void show(JSONObject goods) {
        ((TextView) this.findViewById(R.id.store_goods_place)).setText(this.getResources().getString(R.string.store_checkorder_goods_place)+goods.optString("address"));
        // The height uses integer division, so a 1000 px screen gives 1000 / 3 = 333, then 333 * 2
        // = 666. The window is focusable, and each call creates a new one.
        mPopWindowForList = new PopupWindow(this, Utils.getScreenWidth(context) , Utils.getScreenHeight(context) / 3 * 2, true);
        // 点击其他地方消失
        mPopWindowForList.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        mPopWindowForList.setOutsideTouchable(true);
        mPopWindowForList.setAnimationStyle(R.style.popupwindow_animation_store_car);
        // Dims the whole activity window to 0.8 alpha while the popup is up.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.8f;
        context.getWindow().setAttributes(params);
        // Restores full alpha however the popup is dismissed: an outside tap, the back key or the
        // close button.
        mPopWindowForList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        // Inflated only to pass as the parent for showAtLocation; the popup sits at the bottom
        // with no offset.
        View view = LayoutInflater.from(context).inflate(R.layout.store_order, null);
        mPopWindowForList.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void loadView() {
        // Inflates the layout with this view as its root, so the findViewById calls below search
        // it.
        inflate(context, R.layout.store_check_order_popupwindow_item, this);
        findViewById(R.id.store_shopping_delivery_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the choice, refreshes both ticks and notifies the listener; the popup
                // stays open.
                sendType = 1;
                selectIndex();
                if (listener != null) {
                    listener.selectSendType(sendType);
                }

            }
        });
        findViewById(R.id.store_buyer_way_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendType = 2;
                selectIndex();
                if (listener != null) {
                    listener.selectSendType(sendType);
                }
            }
        });
        findViewById(R.id.store_popup_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindowForList.dismiss();
            }
        });
        // Shows the ticks for the sendType passed to the constructor.
        selectIndex();
    }

    /**
     * Sets each row's image from sendType, so at most one row shows the red tick.
     */
    private void selectIndex() {
        ((ImageView) findViewById(R.id.store_shopping_delivery)).setImageResource(sendType == 1 ? R.drawable.list_red_option_tick : R.drawable.list_option_no);
        ((ImageView) findViewById(R.id.store_buyer_way)).setImageResource(sendType == 2 ? R.drawable.list_red_option_tick : R.drawable.list_option_no);
    }


    public interface SendTypePopViewListener {
        /**
         * Receives the chosen type, either 1 or 2.
         */
        void selectSendType(int index);
    }
}
