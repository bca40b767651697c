/*
 * Plugs the contact-support screen into SimpleViewFragment by returning a child-fragment tag, a
 * factory that builds a ContactSupportFragment, and a view built around the inherited fragment
 * field.
 */
package com.valberex.architecture.fragment;

import android.content.Context;
import android.view.View;

import com.valberex.architecture.component.user.fragment.ContactSupportFragment;
import com.valberex.architecture.component.user.fragment.ContactSupportFragment_;
import com.valberex.architecture.view.contactsupport.ContactSupportView_;

public class ContactSupportViewFragment extends SimpleViewFragment<ContactSupportFragment> {

    /**
     * Package-qualified so it is unlikely to clash with tags used by other fragments.
     */
    private static final String CONTACT_SUPPORT_FRAGMENT_TAG = "com.valberex.architecture.fragment.ContactSupportViewFragment.CONTACT_SUPPORT_FRAGMENT_TAG";

    @Override
    protected String getMainFragmentTag() {
        return CONTACT_SUPPORT_FRAGMENT_TAG;
    }

    @Override
    protected ContactSupportFragment createMainFragment() {
        return ContactSupportFragment_.builder().build();
    }

    @Override
    protected View createView(Context context) {
        // The view is bound to whatever the inherited fragment field holds at the moment this
        // runs.
        return ContactSupportView_.build(getContext(), fragment);
    }
}
