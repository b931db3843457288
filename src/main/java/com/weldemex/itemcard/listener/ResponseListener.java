/*
 * Two paging callbacks with the same contract: each takes an index and returns whether there was a
 * page to move to.
 */
package com.weldemex.itemcard.listener;

/**
 * 作答控件翻页，返回 false 表示已没有上一题/下一题。
 */
public interface ResponseListener {
    boolean onPrevPage(int index);

    boolean onNextPage(int index);
}
