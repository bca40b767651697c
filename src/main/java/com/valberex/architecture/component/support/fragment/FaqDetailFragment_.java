/*
 * Adds injection and view plumbing to FaqDetailFragment using AndroidAnnotations helpers. onCreate
 * fills the shared singletons and the faq argument, onCreateView inflates the detail layout, and
 * onViewCreated fires this fragment's own notifier so afterViews runs on the new view. The builder
 * stores the FAQ as a Serializable argument, which injectFragmentArguments_ reads back.
 */
package com.valberex.architecture.component.support.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.R;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.support.ValberexUserSupportComponent_;
import com.valberex.architecture.component.support.domain.Faq;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FaqDetailFragment_
    extends FaqDetailFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String FAQ_ARG = "faq";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this fragment's notifier current means the registerOnViewChangedListener call in
        // init_ lands here. The previous notifier is restored afterwards, so other fragments are
        // not affected. init_ runs before super.onCreate so the injected fields are already set
        // when the base class runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null between onDestroyView and the next onCreateView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the superclass supplies no view; attachToRoot is false because the
            // fragment manager adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.view_support_faq_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // itself stays on the back stack.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        supportComponent = ValberexUserSupportComponent_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged, and through it afterViews, each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FaqDetailFragment_.FragmentBuilder_ builder() {
        return new FaqDetailFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // This is an unchecked cast, and it returns null for any class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments, or no faq key, faq keeps its previous value, which is null for a new
        // fragment.
        if (args!= null) {
            if (args.containsKey(FAQ_ARG)) {
                faq = ((Faq) args.getSerializable(FAQ_ARG));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FaqDetailFragment_.FragmentBuilder_, FaqDetailFragment>
    {


        @Override
        public FaqDetailFragment build() {
            FaqDetailFragment_ fragment_ = new FaqDetailFragment_();
            // The arguments must be attached before the fragment is added, because they are read
            // in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FaqDetailFragment_.FragmentBuilder_ faq(Faq faq) {
            args.putSerializable(FAQ_ARG, faq);
            return this;
        }

    }
}
