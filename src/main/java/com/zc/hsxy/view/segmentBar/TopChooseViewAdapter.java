/*
 * Styles tab cells for the segment bar from an array of tab names, inflating every cell from one
 * layout that holds a text view and an underline. The highlighted style either shows the underline
 * or, once a background drawable is set, paints that drawable behind the text. The normal style
 * undoes whichever of the two is in use. Colors and the background are resource ids resolved each
 * time a cell is styled.
 */
package com.zc.hsxy.view.segmentBar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * Description: 顶部视图适配
 */

    public class TopChooseViewAdapter implements SegmentBar.SegmentBarAdapter {
        protected View mView;
        protected int mCurrentPosition;
        /**
         * Color resource ids rather than color values, since both go through getColor.
         */
        private int chooseColor = R.color.color_main_tone;
        private int normalColor = R.color.gray_333;
        private int textSize = 16;
        private String[] tabNames;
        /**
         * Resource id of the highlight background; the default -1 fails the greater-than-zero
         * check, so the underline is used instead.
         */
        private int chooseBgColor = -1;
        private Context context;

        public TopChooseViewAdapter(Context context, String[] tabNames) {
            this.context = context;
            this.tabNames = tabNames;
        }

        public void setChooseColor(int chooseColor) {
            this.chooseColor = chooseColor;
        }

        public void setNormalColor(int normalColor) {
            this.normalColor = normalColor;
        }

        public void setChooseBgColor(int chooseBgColor) {
            this.chooseBgColor = chooseBgColor;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        @Override
        public View getHighlightItemView(int position, View convertView) {
            mCurrentPosition = position;
            View view = convertView;
            // mView keeps the view passed in, so it stays null when a new cell is inflated here.
            mView = view;
            if (view == null) {
                view = View.inflate(context, R.layout.tabbar_cell_myclassmate, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(tabNames[position]);
            if (chooseBgColor > 0) {
                textView.setBackground(context.getResources().getDrawable(chooseBgColor));
            } else {
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
            textView.setTextColor(context.getResources().getColor(chooseColor));
            return view;
        }

        @Override
        public View getNormalItemView(int position, View convertView) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(context, R.layout.tabbar_cell_myclassmate, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(tabNames[position]);
            if (chooseBgColor > 0) {
                textView.setBackground(null);
            } else {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            textView.setTextColor(context.getResources().getColor(normalColor));
            // Size is set in scaled pixels, and only in the normal style; a highlighted cell keeps
            // the size from its last normal styling.
            textView.setTextSize(textSize);
            return view;
        }

        @Override
        public int getCount() {
            // One tab per name; positions passed to the get methods must lie within this count.
            return tabNames.length;
        }
    }
