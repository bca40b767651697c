/*
 * Draws the welcome screen: a logo and a login and register button inside an inflated layout.
 * After the first layout the logo fades in while rising half its height to a point set as a
 * percentage of the parent's height. Button taps go to the listener. animateLogoToPosition shrinks
 * and moves the logo onto a given view and records the positions, scale and padding it used.
 * animateLogoToOriginalPosition replays those values in reverse, so it does nothing until a
 * forward animation has run.
 */
package com.valberex.architecture.activity.welcome;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.view.BaseView;

class WelcomeActivityView extends BaseView {

    /**
     * The same fade length is used for hiding and showing the buttons.
     */
    private static final int BUTTONS_IN_OUT_ANIMATION_DURATION_MILLIS = 250;

    /**
     * These views are assigned by WelcomeActivityView_.onViewChanged after inflation and before
     * afterViews.
     */
    View buttonsHolder;
    Button bRegister;
    Button bLogin;
    View ivLogo;

    private final WelcomeActivityViewListener listener;
    /**
     * These are set by animateLogoToPosition and never cleared, so every reverse uses the most
     * recent forward values. The Float is boxed so null can mean no forward run yet.
     */
    private int[] targetPositionOnScreen;
    private int[] logoPositionOnScreen;
    private Float logoScale;
    /**
     * Top padding in px used by the last forward animation, so the reverse starts from the same
     * offset.
     */
    private double logoPaddingTopPx;

    public WelcomeActivityView(Context context, WelcomeActivityViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Applies equal left and right margins from the configured padding, with zero top and
        // bottom margins.
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
        int padding = getPadding();
        logoParams.setMargins(padding,0,padding,0);
        ivLogo.setLayoutParams(logoParams);

        // The logo and parent heights are zero before layout, so the start animation waits for the
        // first layout pass and unregisters to run once.
        ivLogo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivLogo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runLogoStartAnimation();
            }
        });

    }

    private int getPadding() {
        // The resource holds dp, converted to px and rounded.
        return Math.round(Utils.dpToPx(getContext(), getResources().getInteger(R.integer.main_screen_logo_padding)));
    }

    private void runLogoStartAnimation() {
        // Example: parent 1000 px, percentage 30 and logo 200 px put the logo at y 400. It then
        // moves by -100 to 300 while fading from 0 to 1 over 1000 ms.
        ivLogo.setY(getLogoPosition() + ivLogo.getHeight()/2f);
        ivLogo.setAlpha(0f);
        ivLogo.animate().alpha(1f).setDuration(1000).yBy(-ivLogo.getHeight()/2f).setInterpolator(new DecelerateInterpolator()).start();
    }

    private float getLogoPosition() {
        // The height times the percentage is an int product before the float division by 100.
        return ((View) ivLogo.getParent()).getHeight() * getResources().getInteger(R.integer.main_screen_logo_position_percentage) / 100f;
    }

    void bLoginClicked() {
        listener.onLoginFragmentRequested();
    }

    void bRegisterClicked() {
        listener.onRegisteringFragmentRequested(null);
    }

    public void hideButtons() {

        // The buttons are disabled at once so taps during the fade-out never reach the listener.
        // showButtons re-enables them immediately, even while they are still transparent during
        // the start delay.
        bLogin.setEnabled(false);
        bRegister.setEnabled(false);


        buttonsHolder.animate()
                .alpha(0f)
                .setDuration(BUTTONS_IN_OUT_ANIMATION_DURATION_MILLIS)
                .start();
    }

    public void showButtons(long startDelay) {
        bLogin.setEnabled(true);
        bRegister.setEnabled(true);

        buttonsHolder.animate()
                .alpha(1f)
                .setStartDelay(startDelay)
                .setDuration(BUTTONS_IN_OUT_ANIMATION_DURATION_MILLIS)
                .start();
    }

    public void animateLogoToPosition(View view, long duration, int paddingTopDp) {
        targetPositionOnScreen = new int[2];
        view.getLocationOnScreen(targetPositionOnScreen);
        logoPositionOnScreen = new int[2];
        ivLogo.getLocationOnScreen(logoPositionOnScreen);
        // Scale is the target height over the logo height; for example, 100 px over 200 px gives
        // 0.5.
        logoScale = (float) view.getHeight() / ivLogo.getHeight();
        logoPaddingTopPx = Utils.dpToPx(getContext(), paddingTopDp);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(duration);
        // fillAfter only keeps the drawn end state; the logo's layout position does not change.
        animationSet.setFillAfter(true);

        // Moves the logo by the gap between screen tops plus the padding in px. Example: target at
        // y 150, logo at 400 and 8 dp at density 2 (16 px) give a shift of -234.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f, 0f, 0f, (float) (targetPositionOnScreen[1] - logoPositionOnScreen[1] + Utils.dpToPx(getContext(), paddingTopDp)));

        animationSet.addAnimation(translateAnimation);

        // The logo scales about its horizontal centre, with the vertical pivot at half the scaled
        // height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, logoScale,
                1f, logoScale,
                ivLogo.getWidth() / 2f,
                ivLogo.getHeight() * logoScale / 2f);

        animationSet.addAnimation(scaleAnimation);

        ivLogo.startAnimation(animationSet);
    }

    public void animateLogoToOriginalPosition(long duration) {
        // Reversing without a recorded forward run would have no start values, so the call is
        // skipped.
        if (logoPositionOnScreen == null || targetPositionOnScreen == null || logoScale == null) {
            return;
        }

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f, 0f, (float) (targetPositionOnScreen[1] - logoPositionOnScreen[1] + logoPaddingTopPx), 0f);
        animationSet.addAnimation(translateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                logoScale, 1f,
                logoScale, 1f,
                ivLogo.getWidth() / 2f,
                ivLogo.getHeight() * logoScale / 2f);

        animationSet.addAnimation(scaleAnimation);

        ivLogo.startAnimation(animationSet);
    }

    public void showPermissionNotGrantedDialog(DialogInterface.OnClickListener listener) {
        // The dialog is not cancelable, so only the OK button closes it and runs the given
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false)
                .setMessage(R.string.text_location_permission_explanation)
                .setPositiveButton(R.string.btn_ok, listener);
        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_permissions));
    }
}
