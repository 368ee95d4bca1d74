// Stand-in (stubs/) for the banner widget's click listener: told the position of the page clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
