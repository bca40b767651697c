/*
 * One row of the friends list: a circular avatar loaded from a URL, plus a name.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;
import com.valberex.architecture.view.BaseView;

public class ListItemFriends extends BaseView {

	public ListItemFriends(Context context) {
		super(context);
	}

	CircleNetworkImageView ivAvatar;
	TextView tvName;

    @Override protected void afterViews() {
        super.afterViews();
        // Sets the user placeholder as the avatar's default image resource once the child views
        // exist.
        ivAvatar.setDefaultImageResId(R.drawable.user_placeholder);
    }

	public void setData(String name, String avatarUrl) {
		tvName.setText(name);
		// Loads the avatar URL through the image loader that getImageLoader returns for this
		// view's context.
		ivAvatar.setImageUrl(avatarUrl, getImageLoader(getContext()));
	}
}
