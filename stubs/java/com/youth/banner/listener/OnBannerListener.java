/* Stand-in for the Banner library (com.youth.banner): only the members this app calls. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
