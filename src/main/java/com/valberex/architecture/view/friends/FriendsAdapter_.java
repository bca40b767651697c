/*
 * Creates FriendsAdapter instances through the static getInstance_ methods and copies the given
 * context into the adapter's context field, which getView uses to build rows.
 */
package com.valberex.architecture.view.friends;

import android.content.Context;

public final class FriendsAdapter_
        extends FriendsAdapter {

    private Context context_;
    private Object rootFragment_;


    private FriendsAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private FriendsAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static FriendsAdapter_ getInstance_(Context context) {
        return new FriendsAdapter_(context);
    }

    public static FriendsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new FriendsAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Replaces the stored context; rows built after this use the new one, and rows already built
     * keep theirs.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
