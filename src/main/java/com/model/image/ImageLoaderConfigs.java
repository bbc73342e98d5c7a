/*
 * Two shared DisplayImageOptions, both with the previewpic placeholder and no circle cut, for
 * image callers to reuse.
 */
package com.model.image;

import com.zc.hsxy.R;

public class ImageLoaderConfigs {
    public static DisplayImageOptions displayImageOptionsBg = new DisplayImageOptions(R.drawable.previewpic, false);
    public static DisplayImageOptions displayImageOptionsRoundCenter5 = new DisplayImageOptions(R.drawable.previewpic, false);
}
