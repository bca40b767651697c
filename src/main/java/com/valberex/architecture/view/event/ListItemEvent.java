/*
 * Displays one feed row: the avatar, an optional image, a read-more marker, a localized title with
 * its first argument colored, and a formatted time. setData fills all of these from the Event's
 * links and fields, and it runs again with another event whenever the adapter reuses the row.
 * Every visibility is set on each call, so nothing from a previous event carries over.
 */
package com.valberex.architecture.view.event;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.events.domain.Event;
import com.valberex.architecture.view.BaseView;

import java.util.Date;

public class ListItemEvent extends BaseView {

    NetworkImageView ivAvatar;
    NetworkImageView ivFeedImage;
    TextView tvHeader;
    TextView tvDate;
    RelativeLayout rlImageHolder;
    ImageView ivReadMore;

    public ListItemEvent(Context context) {
        super(context);
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // The placeholder is shown whenever no avatar URL is set.
        ivAvatar.setDefaultImageResId(R.drawable.user_placeholder);
    }

    public void setData(Event event) {
        // With no avatar link a null URL is passed, which leaves the placeholder shown.
        ivAvatar.setImageUrl(event.hasLink("avatar") ? event.getLink("avatar") : null, getImageLoader(getContext()));
        if (!event.hasLink("image")) {
            rlImageHolder.setVisibility(View.GONE);
        } else {
            rlImageHolder.setVisibility(View.VISIBLE);
            ivFeedImage.setImageUrl(event.getLink("image"), getImageLoader(getContext()));
        }
        ivReadMore.setVisibility(event.hasLink("details") ? View.VISIBLE : View.GONE);
        tvHeader.setText(getEventTitleString(event));
        // The timestamp is read as milliseconds, as Date(long) expects.
        tvDate.setText(Utils.getOurCoolTimeString(getContext(), new Date(event.getTimestamp())));
    }

    private SpannableString getEventTitleString(Event event) {

        String eventTitle = "";

        // Rewrites the argument array returned by getTitleArgs in place. Null entries become the
        // localized word for you, and the first entry is upper-cased, which a second pass on a
        // reused row leaves unchanged.
        if (event.getTitleArgs() != null) {
            for (int i = 0; i < event.getTitleArgs().length; i++) {
                if (event.getTitleArgs()[i] == null) {
                    event.getTitleArgs()[i] = getResources().getString(R.string.text_you);
                } else {
                    event.getTitleArgs()[i] = event.getTitleArgs()[i];
                }
                if (i == 0) {
                    event.getTitleArgs()[i] = event.getTitleArgs()[i].toUpperCase();
                }
            }
        }

        int eventTitleResId = 0;
        if (event.getTitleResId() != null) {
            // getIdentifier returns 0 when no string resource has that name, and the title then
            // stays empty.
            int eventTitleResIdName = getResources().getIdentifier(event.getTitleResId(), "string", getContext().getPackageName());
            eventTitleResId = eventTitleResIdName != 0 ? eventTitleResIdName : eventTitleResId;
            // The args fill the resource's format placeholders, so the upper-cased first argument
            // appears in the title exactly as the span search below looks for it.
            eventTitle = eventTitleResId != 0 ? getResources().getString(eventTitleResId, (Object[]) event.getTitleArgs()) : eventTitle;
        }

        SpannableString message = new SpannableString(eventTitle);

        // Only the first occurrence of the first argument is colored, from its start index to
        // start plus its length.
        if (event.getTitleArgs() != null && event.getTitleArgs().length != 0) {
            // the first argument may be missing from the title, e.g. when the title resource is unknown
            int highlightStart = message.toString().indexOf(event.getTitleArgs()[0]);
            if (highlightStart >= 0) {
                message.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.secondary_theme_color)),
                        highlightStart,
                        highlightStart + event.getTitleArgs()[0].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return message;
    }

}
