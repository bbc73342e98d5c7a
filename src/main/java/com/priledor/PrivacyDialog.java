/*
 * A modal dialog that shows a privacy notice with two highlighted, tappable links and agree and
 * disagree buttons. onCreate sets the layout and blocks dismissal by the back key or an outside
 * touch, then initView finds the views, builds the spanned tip text and wires the buttons. Both
 * links open the same privacy URL from Utils in WebViewActivity, or show a toast when that URL is
 * empty. Agree notifies the listener and then dismisses; disagree only notifies, so the caller
 * decides what happens next.
 */
package com.priledor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.util.Utils;
import com.zc.hsxy.R;
import com.zc.hsxy.WebViewActivity;

public class PrivacyDialog extends Dialog {
    private TextView mTvTip, mTvAgree, mTvDisagree;
    private Context mContext;
    private OnConfirmListener mOnConfirmListener;

    /**
     * Keeps the context for reading resources and for starting the web page activity.
     */
    public PrivacyDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_pop_privacy);
        setCanceledOnTouchOutside(false);
        // With both cancel paths turned off, the agree button is the only thing in this class that
        // closes the dialog.
        setCancelable(false);
        initView();
    }

    private void initView() {
        mTvTip = findViewById(R.id.tv_pop_privacy_tip);
        mTvAgree = findViewById(R.id.tv_pop_privacy_agree);
        mTvDisagree = findViewById(R.id.tv_pop_privacy_disagree);
        setUserAgreement();
        initListener();
    }

    private void setUserAgreement() {
        // The URL is read once here and captured by both link spans.
        final String privacyUrl = Utils.getPrivacyPath();
        String string = mContext.getString(R.string.privacy_tip);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append( mContext.getString(R.string.privacy_tip));
        // Overrides updateDrawState without calling super, so the span draws no underline and sets
        // no link color; the color comes from the ForegroundColorSpan added below.
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toSettingUrl(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toSettingUrl(privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // start is the first and start2 the last occurrence of the privacy string in the tip. If
        // it appears once they are equal and both spans cover the same text. The tip must contain
        // it, since a -1 index would make setSpan throw.
        int start= string.indexOf( mContext.getString(R.string.privacy));
        int start2 = string.lastIndexOf( mContext.getString(R.string.privacy));


        // Each span covers a fixed six characters from its start; for example, start 10 gives the
        // range 10 to 16. The tip must have at least six characters from each start.
        ss.setSpan(agreement,start,start+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacy, start2, start2+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone)), start, start+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_main_tone)), start2, start2+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        mTvTip.setText(ss);
        // A transparent highlight hides the colored background that would otherwise flash over a
        // tapped link.
        mTvTip.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    private void initListener() {
        mTvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm();
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        });
        // Disagree leaves the dialog open; only the listener is told.
        mTvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onDisagree();
                }
            }
        });
    }

    private void toSettingUrl(String url) {
        // A null or empty URL shows a toast instead of opening a page.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The URL is passed to WebViewActivity under the key "url".
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.credit_building), Toast.LENGTH_SHORT).show();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    public interface OnConfirmListener {
        /**
         * 确认
         */
        void onConfirm();

        /**
         * 不同意
         */
        void onDisagree();
    }
}
