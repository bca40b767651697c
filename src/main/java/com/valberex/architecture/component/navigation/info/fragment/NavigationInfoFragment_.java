/*
 * Wires up NavigationInfoFragment. In onCreate, before the parent's onCreate runs, it reads the
 * destination argument, fills every collaborator field through getInstance_ lookups, and calls
 * afterInject. It keeps the inflated content view for view lookups and a class-keyed bean map.
 * FragmentBuilder_ creates instances and stores the optional destination in the arguments bundle.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valberex.architecture.component.location.model.LocationModel_;
import com.valberex.architecture.component.navigation.ValberexNavigationComponent_;
import com.valberex.architecture.component.navigation.NavigationPersistentStorage_;
import com.valberex.architecture.component.navigation.geocoder.ComoGeocoder_;
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_;
import com.valberex.architecture.component.navigation.model.NavigationStateModel_;
import com.valberex.architecture.component.navigation.model.NextTurnInfoModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationAddressModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationDestinationModel_;
import com.valberex.architecture.component.navigation.model.RouteCalculationStartModel_;
import com.valberex.architecture.component.navigation.reversegeocoder.GoogleReverseGeocoder_;
import com.valberex.architecture.component.navigation.routecalculator.MapboxRouteCalculator_;
import com.valberex.architecture.component.settings.model.UserUnitsModel_;
import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.component.shared.topic.TopicHandlerImpl_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationInfoFragment_
extends NavigationInfoFragment
implements BeanHolder, HasViews
{

	/**
	 * This is the argument key for the destination. The builder and injectFragmentArguments_ use
	 * the same literal text.
	 */
	public final static String DESTINATION_LAT_LNG_ARG = "destinationLatLng";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fragment's own notifier is installed while fields are set up, so view-change
		// listeners registered during setup attach to this fragment. The previous notifier is
		// restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate so storage, the destination argument and all models are
		// in place before the parent's onCreate and later lifecycle calls use them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Lookups made before onCreateView or after onDestroyView return null instead of failing.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the reference lets the view hierarchy be released while the fragment instance
		// lives on.
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Every getInstance_ call receives the activity; the listener binder, calculator and both
		// geocoders also receive this fragment.
		persistentStorage = new NavigationPersistentStorage_(getActivity());
		injectFragmentArguments_();
		modelListenerBinder = ModelListenerBinderImpl_.getInstance_(getActivity(), this);
		topicHandler = TopicHandlerImpl_.getInstance_(getActivity());
		userUnitsModel = UserUnitsModel_.getInstance_(getActivity());
		valberexNavigationComponent = ValberexNavigationComponent_.getInstance_(getActivity());
		routeCalculationDestinationModel = RouteCalculationDestinationModel_.getInstance_(getActivity());
		routeCalculationAddressModel = RouteCalculationAddressModel_.getInstance_(getActivity());
		routeCalculationStartModel = RouteCalculationStartModel_.getInstance_(getActivity());
		navigationStateModel = NavigationStateModel_.getInstance_(getActivity());
		navigationInfoModel = NavigationInfoModel_.getInstance_(getActivity());
		nextTurnInfoModel = NextTurnInfoModel_.getInstance_(getActivity());
		locationModel = LocationModel_.getInstance_(getActivity());
		arriveModel = ArriveModel_.getInstance_(getActivity());
		routeCalculator = MapboxRouteCalculator_.getInstance_(getActivity(), this);
		reverseGeocoder = GoogleReverseGeocoder_.getInstance_(getActivity(), this);
		geocoder = ComoGeocoder_.getInstance_(getActivity(), this);
		afterInject();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are notified only after the parent has finished its own view setup.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static NavigationInfoFragment_.FragmentBuilder_ builder() {
		return new NavigationInfoFragment_.FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> clazz) {
		return ((T) beans_.get(clazz));
	}

	@Override
	public <T> void putBean(Class<T> clazz, T bean) {
		beans_.put(clazz, bean);
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// With no arguments, or no destination key, destinationLatLng stays null and the fragment
		// opens in search mode.
		if (args_!= null) {
			if (args_.containsKey("destinationLatLng")) {
				destinationLatLng = ((LatLng) args_.getSerializable("destinationLatLng"));
			}
		}
	}

	public static class FragmentBuilder_
	extends FragmentBuilder<NavigationInfoFragment_.FragmentBuilder_, NavigationInfoFragment>
	{


		@Override
		public NavigationInfoFragment build() {
			// build always creates this subclass, so the injection in onCreate happens; the
			// builder's bundle becomes the fragment's arguments.
			NavigationInfoFragment_ fragment_ = new NavigationInfoFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * Stores the point as Serializable under the key that injectFragmentArguments_ reads.
		 */
		public NavigationInfoFragment_.FragmentBuilder_ destinationLatLng(LatLng destinationLatLng) {
			args.putSerializable("destinationLatLng", destinationLatLng);
			return this;
		}

	}

}
