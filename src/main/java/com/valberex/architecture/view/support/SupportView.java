/*
 * Support screen view that implements SupportViewPresenter. The presenter pushes loading state,
 * FAQ data, errors and group filtering into it, and user actions go back out through the
 * SupportViewListener given to setListener. vfContent switches between the FAQ list at child 0 and
 * loading at child 1. vfVehiclePaired uses child 0 when the FAQ area is hidden and child 1 when it
 * is shown. Tapping an entry either opens its group or selects that FAQ, depending on the
 * adapter's mode.
 */
package com.valberex.architecture.view.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.support.domain.Faq;
import com.valberex.architecture.component.support.fragment.SupportViewListener;
import com.valberex.architecture.component.support.fragment.SupportViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class SupportView extends BaseView implements SupportViewPresenter {

    private final FirebaseAnalytics firebase;

    Toolbar toolbar;

    ViewFlipper vfContent;

    ListView listView;

    ViewFlipper vfVehiclePaired;

    FrameLayout supportViewSecondaryFragmentHolder;

    FaqAdapter faqAdapter;

    /**
     * Must be set through setListener before any button or list tap, because the click methods
     * call it without a null check.
     */
    private SupportViewListener listener;

    public SupportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    void bContactSupportDirectClicked() {
        listener.onContactSupportClicked();
        Utils.logEvent("contact_support", null);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // faqAdapter must already be assigned when afterViews runs, or the list gets a null
        // adapter.
        listView.setAdapter(faqAdapter);
        setupSimpleToolbar(toolbar, getResources().getDrawable(R.drawable.ic_back), () -> {
            return false;
        });
    }

    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    void listViewItemClicked(Faq faq) {
        Utils.logEventOnce("support_menu", null);

        // In group mode, or for an ungrouped entry, the tap selects that FAQ. In top-level mode a
        // grouped entry stands for its whole group, so only its group name is passed on.
        if (faqAdapter.showingGroup() || faq.getGroupName() == null) {
            listener.onFaqSelected(faq);
        } else {
            listener.onGroupSelected(faq.getGroupName());
        }
    }

    @Override
    public void showLoading() {
        vfContent.setDisplayedChild(1);
    }

    @Override
    public void setFaq(List<Faq> faqList) {
        // Switches back from the loading child before the adapter rebuilds its list.
        vfContent.setDisplayedChild(0);
        faqAdapter.setData(faqList);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError) {
        // A status code of 411 gets the dedicated no-internet FAQ message; a null error or any
        // other code goes to the generic request-error toast.
        if(requestError != null && requestError.getStatusCode() == 411){
            notifyLong(R.string.err_no_internet_connection_faq);
        } else {
            showRequestErrorToast(requestError, "Support View");
        }
    }

    @Override
    public void hideFaqView() {
      vfVehiclePaired.setDisplayedChild(0);
    }

    @Override
    public void showFaqView() {
      vfVehiclePaired.setDisplayedChild(1);
    }

    @Override
    public void showGroup(String groupName) {
        faqAdapter.showGroup(groupName);
    }

    @Override
    public void showAll() {
        faqAdapter.showAll();
    }

    public void setListener(SupportViewListener listener) {
        this.listener = listener;
    }
}
