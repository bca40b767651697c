/*
 * Image button on the map that turns a tap into a follow-location action and tells its owner
 * whether to show the follow or unfollow state. A tap before any location is available flags the
 * user as waiting; otherwise it switches following on or, when already following, only publishes a
 * topic. FollowLocationModel is the shared state: onClick writes it and buttonStateBinder reads it
 * on every change to drive the MapLocationButtonListener. afterInject must run before the button
 * detaches, and init must be called before a tap while location is unavailable, since onClick
 * calls the listener without a null check.
 */
package com.valberex.architecture.component.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.valberex.architecture.component.location.model.LocationModel;
import com.valberex.architecture.component.map.model.FollowLocationModel;
import com.valberex.architecture.component.map.model.UserWaitingLocationModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.architecture.component.shared.topic.Topic;
import com.valberex.architecture.component.shared.topic.TopicHandler;

public class MapLocationButton extends AppCompatImageView implements View.OnClickListener {

    LocationModel locationModel;
    FollowLocationModel followLocationModel;
    UserWaitingLocationModel userWaitingLocationModel;
    TopicHandler topicHandler;

    public interface MapLocationButtonListener {
        void notifyWaitingForLocation();

        void showUnfollowButton();

        void showFollowButton();
    }
    private MapLocationButtonListener listener;

    /**
     * Does nothing while no listener is set; a true follow flag maps to showing the unfollow
     * button, false to the follow button.
     */
    private final ObservableListener buttonStateBinder = new ObservableListener() {
        @Override
        public void onDataChanged() {
            if(listener == null) {
                return;
            }
            if (followLocationModel.getData()) {
                listener.showUnfollowButton();
            } else {
                listener.showFollowButton();
            }
        }
    };

    public MapLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void afterViews() {
        setOnClickListener(this);
    }

    /**
     * Registers the binder for each injection; onDetachedFromWindow removes it again.
     */
    void afterInject() {
        followLocationModel.addListener(buttonStateBinder);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        followLocationModel.removeListener(buttonStateBinder);
    }

    @Override
    public void onClick(View v) {
        // Location availability is checked before the follow flag, so a tap with no location never
        // switches following on; it only marks the user as waiting.
        if(!locationModel.isDataAvailable()) {
            listener.notifyWaitingForLocation();
            userWaitingLocationModel.setData(true);
        }
        else if(!followLocationModel.getData()) {
            followLocationModel.setData(true);
            topicHandler.publish(Topic.FOLLOW_CLICKED);
        } else {
            topicHandler.publish(Topic.FOLLOW_CLICKED_WHILE_FOLLOWING);
        }
    }

    public void init(MapLocationButtonListener listener){
        this.listener = listener;
        // Runs the binder once right away so the new listener gets the current state without
        // waiting for the next model change.
        buttonStateBinder.onDataChanged();
    }
}
