/*
 * Declares what an answer widget offers its host: setup, its view, a response listener, the item
 * and position it shows, and showing the analysis with the right answer.
 */
package com.weldemex.itemcard.components.response.widget;

import android.view.View;

import com.weldemex.itemcard.bean.Item;
import com.weldemex.itemcard.listener.ResponseListener;

public interface AnswerModeStrategy {

    void init();

    View getWidget();

    void setResponseListener(ResponseListener listener);

    void setItem(Item item);

    void setWidgetPosition(int pos);

    void showItemQuestionAnalysisAndRightAnswer();
}
