// Stand-in for youth banner 1 (com.youth.banner): click on the shown image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
