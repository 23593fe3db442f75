/* Stand-in for Umeng's share listener (com.umeng.socialize), which is not served here. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Two callbacks only; the library's listener also has onStart and onCancel.
 */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);
}
