/*
 * Wires and hosts the display settings fragment. onCreate makes this fragment's own notifier
 * current and runs init_, which fills the inherited fields with shared instances and registers the
 * fragment for view-change callbacks. onCreateView keeps the base view or inflates the default
 * layout. onViewCreated then fires the notifier, which leads through onViewChanged to afterViews.
 * A per-class bean map and a builder for new instances are also provided.
 */
package com.valberex.architecture.component.displaysettings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.ValberexApplication_;
import com.valberex.architecture.R;
import com.valberex.architecture.component.displaysettings.model.NightModeSettingStateModel_;
import com.valberex.architecture.component.displaysettings.model.NightStateModel_;
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DisplaySettingsFragment_ extends DisplaySettingsFragment implements BeanHolder, HasViews,
		OnViewChangedListener {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Making this fragment's notifier current first means the registration inside init_
		// attaches to it. The previous notifier is restored once the base onCreate has returned.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate so the injected fields are already set when the base onCreate
		// runs.
		DisplaySettingsFragment_.this.init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before a view is created and after onDestroyView has cleared it.
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Falls back to view_display_settings only when the base class supplied no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.view_display_settings, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference makes internalFindViewById return null once the view is gone.
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		valberexApplication = ValberexApplication_.getInstance();
		// Passes this fragment as the root fragment, unlike the singleton paths, which pass null.
		modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
		topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
		userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
		nightModeSettingStateModel = NightModeSettingStateModel_.getInstance_(getActivity());
		screenTimeoutSettingStateModel = ScreenTimeoutSettingStateModel_.getInstance_(getActivity());
		nightStateModel = NightStateModel_.getInstance_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Called last, after every field has been assigned.
		afterInject();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, so afterViews sees a view that is fully attached to the
		// fragment.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

    /**
     * One bean per class: putBean replaces any earlier entry for the same class, and getBean
     * returns null when none is stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DisplaySettingsFragment> {

        @Override
		public DisplaySettingsFragment build() {
			// The builder creates this subclass rather than the base one, so the wiring in
			// onCreate runs. The builder's args become the fragment arguments.
			DisplaySettingsFragment_ fragment_ = new DisplaySettingsFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Called by the notifier from onViewCreated; this is the only path to afterViews.
		afterViews();
	}

}
