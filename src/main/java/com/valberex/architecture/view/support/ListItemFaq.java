/*
 * A single FAQ row that shows one line of text and exactly one of two icons.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.view.BaseView;

public class ListItemFaq extends BaseView {

    /**
     * These views are not assigned in this class; they must be set before setText or either show
     * method is called, or those calls throw NullPointerException.
     */
    TextView tvQuestion;

    View ivFaqGroupItem;

    View ivFaqItem;

    public ListItemFaq(Context context) {
        super(context);
    }

    public void setText(String question) {
        tvQuestion.setText(question);
    }

    /**
     * The two icons are toggled together, so a recycled row never shows both.
     */
    public void showGroupIcon() {
        ivFaqGroupItem.setVisibility(VISIBLE);
        ivFaqItem.setVisibility(GONE);
    }

    public void showItemIcon() {
        ivFaqGroupItem.setVisibility(GONE);
        ivFaqItem.setVisibility(VISIBLE);
    }
}
