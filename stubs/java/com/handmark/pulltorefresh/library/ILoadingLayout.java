// Stand-in (stubs/) for the PullToRefresh library's loading-layout proxy: keeps the labels that a
// pull shows (pull, release, last updated).
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's refreshing-label, drawable and typeface setters.
 */
public interface ILoadingLayout {
    void setPullLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);

    void setLastUpdatedLabel(CharSequence label);
}
