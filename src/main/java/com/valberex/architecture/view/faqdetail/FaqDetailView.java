/*
 * Shows one FAQ entry, putting its question and answer into two text views, and passes the
 * contact-support button press back out through a listener. The presenter side calls
 * showFaqDetails to fill in the text, and the owner supplies the listener through setListener.
 */
package com.valberex.architecture.view.faqdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.component.support.fragment.FaqDetailViewListener;
import com.valberex.architecture.component.support.fragment.FaqDetailViewPresenter;
import com.valberex.architecture.view.BaseView;

public class FaqDetailView extends BaseView implements FaqDetailViewPresenter {

    private FaqDetailViewListener listener;

    TextView tvDetailQuestion;
    TextView tvAnswer;

    public FaqDetailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Forwards the tap to the listener that setListener last stored; the view does no handling of
     * its own.
     */
    void bContactSupportClicked() {
        listener.onContactSupportClicked();
    }

    @Override public void showFaqDetails(Faq faq) {
        tvDetailQuestion.setText(faq.getQuestion());
        tvAnswer.setText(faq.getAnswer());
    }

    public void setListener(FaqDetailViewListener listener) {
        this.listener = listener;
    }
}
