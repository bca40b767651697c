/*
 * Subclass that fills UserRegisteringFragment's dependencies and arguments before the base
 * onCreate runs, and keeps its content view for view lookups. The builder stores chipId and token
 * in the argument Bundle. In onCreate, init_ reads them back into the fields, assigns the shared
 * singletons and then calls afterInject, so a token argument starts registration during onCreate.
 */
package com.valberex.architecture.component.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.network.HeaderHelper_;
import com.valberex.architecture.component.network.model.UserApiContextModel_;
import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.notification.model.NotificationKeyModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;
import com.valberex.architecture.component.user.UserPersistentStorage_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserRegisteringFragment_
    extends UserRegisteringFragment
    implements BeanHolder, HasViews
{

    public final static String CHIP_ID_ARG = "chipId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String TOKEN_ARG = "token";
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only around init_ and the base onCreate, so
        // view-change listeners registered then attach to this fragment; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view be released and makes lookups return null
        // until the view is recreated.
        contentView_ = null;
    }

    /**
     * Order matters: the arguments and beans must be assigned before afterInject, which reads
     * token and may start a network request.
     */
    private void init_(Bundle savedInstanceState) {
        this.persistentStorage = new UserPersistentStorage_(getActivity());
        injectFragmentArguments_();
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
        topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
        userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
        sessionModel = SessionModel_.getInstance_(getActivity());
        notificationKeyModel = NotificationKeyModel_.getInstance_(getActivity());
        volleyHandler = VolleyHandler_.getInstance_(getActivity());
        headerHelper = HeaderHelper_.getInstance_(getActivity());
        userApiContextModel = UserApiContextModel_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells listeners registered during onCreate that views can now be looked up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserRegisteringFragment_.FragmentBuilder_ builder() {
        return new UserRegisteringFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> beanClass) {
        // Holds one bean per class: putBean with the same class replaces the earlier bean, and an
        // unknown class gives null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        // Missing arguments or keys leave chipId and token null, so no automatic registration
        // happens.
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            if (args_.containsKey(CHIP_ID_ARG)) {
                chipId = args_.getString(CHIP_ID_ARG);
            }
            if (args_.containsKey(TOKEN_ARG)) {
                token = args_.getString(TOKEN_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserRegisteringFragment_.FragmentBuilder_, UserRegisteringFragment>
    {


        @Override
        public UserRegisteringFragment build() {
            // Builds this subclass so that injection runs, and attaches the arguments gathered by
            // chipId and token.
            UserRegisteringFragment_ fragment_ = new UserRegisteringFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UserRegisteringFragment_.FragmentBuilder_ chipId(String chipId) {
            args.putString(CHIP_ID_ARG, chipId);
            return this;
        }

        public UserRegisteringFragment_.FragmentBuilder_ token(String token) {
            args.putString(TOKEN_ARG, token);
            return this;
        }

    }

}
