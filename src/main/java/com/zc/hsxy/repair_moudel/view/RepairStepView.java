/*
 * Draws a horizontal progress indicator: a row of numbered circles joined by thin bars, with a row
 * of captions beneath, and colours everything up to a given step as active. setStatusView builds
 * both rows from the supplied labels, stores their children in views and labels, and then calls
 * refreshStatus with the initial status 0. refreshStatus later recolours those same views without
 * rebuilding them. setStatusView must run before refreshStatus, because views and labels stay null
 * until it does.
 */
package com.zc.hsxy.repair_moudel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 自定义 步骤 视图
 */

public class RepairStepView extends LinearLayout {
    /**
     * Set by setStatusView and used to create every circle, bar and caption.
     */
    private Context context;
    /**
     * 状态文字
     */
    private String[] activeTexts = {"1", "2", "3", "4", "5"};

    /**
     * 状态值对应的文字的位置
     */
    private int[] textPosition = {0, 2, 4, 6, 8};

    /**
     * 状态字体颜色
     */
    private int textActiveColor;
    /**
     * Caption colour for steps not yet reached; every caption starts with it.
     */
    private int textNormalColor;

    /**
     * 激活的状态颜色
     */
    private int activeColor;
    /**
     * Bars are first drawn grey (#999999) and only take this colour on a refreshStatus call.
     */
    private int normalColor;          // 下一个状态颜色

    /**
     * 全部状态对应的 View
     */
    private View[] views;
    /**
     * 全部状态文字对应的 TextView
     */
    private TextView[] labels;
    /**
     * 激活状态图片
     */
    private Drawable activeDrawable;
    /**
     * 下一个状态的图片
     */
    private Drawable normalDrawable;

    /**
     * Inflated from layout_repair_step_view and added as a child of this view on each
     * setStatusView call; it holds the ll_step and ll_Text rows.
     */
    private LinearLayout statusBarContainer;            // 装载状态条的容器

    /**
     * 初始化状态
     */
    private int status = 0;

    /**
     * None of the constructors builds anything; the view stays empty until setStatusView is
     * called.
     */
    public RepairStepView(Context context) {
        super(context);
    }

    public RepairStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepairStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * init the view 初始化状态视图
     */
    public void setStatusView(Context context, String[] labels, Drawable activeDrawable, Drawable normalDrawable, int activeColor, int normalColor, int textActiveColor, int textNormalColor) {
        this.context = context;
        this.activeColor = activeColor;
        this.normalColor = normalColor;
        this.activeDrawable = activeDrawable;
        this.normalDrawable = normalDrawable;
        this.textActiveColor = textActiveColor;
        this.textNormalColor = textNormalColor;
        this.activeTexts = labels;
        // The given labels become the step list, and textPosition is resized to match and filled
        // further down.
        this.textPosition = new int[labels.length];
        statusBarContainer = (LinearLayout) LinearLayout.inflate(this.context, R.layout.layout_repair_step_view, null);
        // Orientation is set before addView so that the default params generated for the inflated
        // container use the vertical case: full width and wrapped height.
        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(statusBarContainer);
        // 状态圆点与状态条
        final LinearLayout rootLayout = (LinearLayout) statusBarContainer.findViewById(R.id.ll_step);
        // 底部状态文字
        final LinearLayout textLayout = (LinearLayout) statusBarContainer.findViewById(R.id.ll_Text);

        // With n labels there are n-1 bars of weight 1 against a sum of n, and n label cells of
        // weight 1. The bar row is centred, so the unshared half bar at each end puts every
        // circle over the middle of its label cell.
        rootLayout.setWeightSum(labels.length);
        rootLayout.setGravity(Gravity.CENTER);
        textLayout.setWeightSum(labels.length);

        // Circles are 55 by 55 raw pixels, not dp, so they do not scale with density; this one
        // params object is shared by every circle.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(55, 55);
        // 横向状态条
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, 5, 1);
        // 状态view 与 状态条 交替添加
        for (int i = 0; i < labels.length; i++) {
            TextView labelView = new TextView(this.context);
            labelView.setLayoutParams(params1);
            labelView.setId(i);
            labelView.setGravity(Gravity.CENTER);
            labelView.setTextSize(14);
            // Circles show the 1-based step number, not the label text.
            labelView.setText((i + 1) + "");
            labelView.setTextColor(Color.parseColor("#ffffff"));
            labelView.setBackground(normalDrawable);

            View statusView = new View(this.context);
            statusView.setLayoutParams(params2);
            statusView.setId(i);
            statusView.setBackgroundColor(Color.parseColor("#999999"));

            rootLayout.addView(labelView);
            // No bar follows the last circle, so n labels yield 2n-1 children: circles at even
            // indexes and bars at odd ones.
            if (i != labels.length - 1) {
                rootLayout.addView(statusView);
            }
        }
        // 状态view 对应的 文字
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < labels.length; i++) {
            TextView textView = new TextView(this.context);
            textView.setLayoutParams(params3);
            textView.setId(i);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(textNormalColor);
            textView.setText(labels[i]);
            textLayout.addView(textView);
        }

        // views mirrors the bar row's child order, so views[2k] is the circle of step k+1 and
        // views[2k+1] is the bar to its right.
        this.views = new View[rootLayout.getChildCount()];
        this.labels = new TextView[textLayout.getChildCount()];
        for (int index = 0; index < rootLayout.getChildCount(); index++) {
            this.views[index] = rootLayout.getChildAt(index);
        }
        for (int index = 0; index < textLayout.getChildCount(); index++) {
            this.labels[index] = (TextView) textLayout.getChildAt(index);
        }
        // 设置 状态 对应的 文字的 相对位置: 如: 4 --> 8
        for (int i = 0; i < this.labels.length; i++) {
            // Step i+1's circle sits at index 2i of views; with five labels, for example,
            // textPosition becomes {0, 2, 4, 6, 8}.
            this.textPosition[i] = 2 * i;
        }

        // set the status at first time
        refreshStatus(status);
    }


    /**
     * Accepts 0 through the label count: 0 means no step is reached and k means steps 1..k are
     * active. Any other value throws IllegalStateException.
     */
    public void refreshStatus(int status) {
        if (status < 0 || status > activeTexts.length) {
            throw new IllegalStateException("状态值不正确, 取值范围 1~4");
        }
        // temPos is the views index of the last active circle. With five labels and status 3,
        // temPos = textPosition[2] = 4, so views 0 to 4 (circles 1, 2 and 3 and the two bars
        // between them) turn active, while the bar after circle 3 stays normal. Status 0 gives -1,
        // so nothing is active.
        int temPos = status == 0 ? -1 : textPosition[status - 1];
        for (int i = 0; i < views.length; i++) {
            if (i <= temPos) {
                activeView(views[i]);
            } else {
                inactiveView(views[i]);
            }
        }
        for (int i = 0; i < labels.length; i++) {
            // Caption i belongs to step i+1, so captions 0..status-1 take the active colour.
            if (i < status) {
                labels[i].setTextColor(textActiveColor);
            } else {
                labels[i].setTextColor(textNormalColor);
            }
        }
    }

    /**
     * Circles are TextViews and take the drawable, while plain Views are bars and take a solid
     * colour; null entries are skipped.
     */
    private void activeView(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TextView) {
            v.setBackground(activeDrawable);
        } else {
            v.setBackgroundColor(activeColor);
        }

    }

    /**
     * Mirror of activeView, using the normal drawable and colour.
     */
    private void inactiveView(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof TextView) {
            v.setBackground(normalDrawable);
        } else {
            v.setBackgroundColor(normalColor);
        }
    }
}
