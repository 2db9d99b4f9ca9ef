package org.wlf.action_tab_pager;

/**
 * OnActionTabChangeListener
 */
public interface OnActionTabChangeListener {

    /**
     * tab改变，切换tab或者view
     *
     * @param tabId tab的位置
     */
    void onActionTabChanged(int tabId);
}
