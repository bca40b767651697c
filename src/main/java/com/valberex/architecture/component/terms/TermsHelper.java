/*
 * Checks whether the user has terms and conditions still to accept and, if so, shows a blocking
 * dialog and reports the choice to the server. showTermsIfRequired stores the base URL and queues
 * a GET whose result, passed through TermsStatusCallback, decides whether the dialog opens. The
 * dialog buttons lead through TermsCallback to a POST of true or false for that terms version. The
 * caller's ShowedTermsListener hears either showedTerms or didNotShowTerms, and all requests go
 * through the given VolleyHandler queue.
 */
package com.valberex.architecture.component.terms;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.HeaderHelper;
import com.valberex.architecture.component.network.network.GetRequest;
import com.valberex.architecture.component.network.network.PostRequest;
import com.valberex.architecture.component.network.network.VolleyHandler;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

public class TermsHelper {

    /**
     * Set at the start of each showTermsIfRequired call; both link builders read it, so they rely
     * on that call running first.
     */
    private String baseUrl;

    public void showTermsIfRequired(Context context, VolleyHandler volleyHandler, HeaderHelper headerHelper, String userId, String apiKey, ShowedTermsListener showedTermsListener) {
        baseUrl = Utils.getBaseUrl(context);

        getTermsStatus(volleyHandler, headerHelper, userId, apiKey, new TermsStatusCallback() {
            @Override
            public void termsRequireAgreement(TnCStatus status) {
                Utils.logEvent("terms_and_conditions_opened", null);
                // The listener is told before the dialog opens, whatever the user later picks.
                showedTermsListener.showedTerms();
                showTermsDialog(context, status.url, new TermsCallback() {
                    @Override
                    public void agreed() {
                        Utils.logEvent("terms_and_conditions_agreed", null);
                        // Both answers post to the same endpoint for status.version; only the
                        // value field differs.
                        userAcknowledgedTerms(volleyHandler, headerHelper, userId, apiKey, true, status.version);
                    }

                    @Override
                    public void reject() {
                        Utils.logEvent("terms_and_conditions_disagreed", null);
                        userAcknowledgedTerms(volleyHandler, headerHelper, userId, apiKey, false, status.version);
                    }
                });
            }

            @Override
            public void termsDoNotRequireAgreement() {
                showedTermsListener.didNotShowTerms();
                Utils.logd("Terms do not require a response");
            }
        });
    }

    private void getTermsStatus(VolleyHandler volleyHandler, HeaderHelper headerHelper, String userId, String apiKey, TermsStatusCallback callback) {

        GetRequest<TnCStatus> getRequest = new GetRequest<>(getTermsStatusLink(userId, apiKey),
                new TypeToken<TnCStatus>() {
                },
                headerHelper.getHeaders(),
                tnCStatus -> {

                    // A missing body or a missing version means nothing is pending; for example, a
                    // response with a url but no version shows no dialog.
                    if (tnCStatus == null || tnCStatus.version == null) {
                        callback.termsDoNotRequireAgreement();
                    } else {
                        callback.termsRequireAgreement(tnCStatus);
                    }


                },
                (volleyError, error) -> {
                    // A failed request is handled like having no pending terms, so a network error
                    // never blocks the caller.
                    Utils.loge("showTermsIfRequired: " + error);
                    callback.termsDoNotRequireAgreement();
                }
        );

        volleyHandler.getRequestQueue().add(getRequest);
    }

    private void userAcknowledgedTerms(VolleyHandler volleyHandler, HeaderHelper headerHelper, String userId, String apiKey, boolean agreed, String version) {

        JsonObject postObject = new JsonObject();
        // The body is {"value": true} on accept and {"value": false} on reject.
        postObject.addProperty("value", agreed);

        PostRequest<TnCResponse> postRequest = new PostRequest<>(getTermsAgreeDisagreeLink(userId, version, apiKey),
                postObject,
                TnCResponse.class,
                headerHelper.getHeaders(),
                tnCResponse -> Utils.logd("userAcknowledgedTerms: " + tnCResponse),
                (volleyError, error) -> Utils.loge("userAcknowledgedTerms: " + error)
        );

        volleyHandler.getRequestQueue().add(postRequest);
    }

    private void showTermsDialog(Context context, String url, TermsCallback callback) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // 16dp is converted to pixels, rounded, and used on all four sides.
        int padding = Math.round(Utils.dpToPx(context, 16));
        tv.setPadding(padding, padding, padding, padding);
        // The message and the URL are joined with a space, so Linkify can find the URL as a
        // separate web link.
        SpannableString s = new SpannableString(context.getText(R.string.terms_message) + " " + url);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        tv.setText(s);
        tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        // Without LinkMovementMethod the linked URL would still show, but taps would not open it.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it; the
        // user must accept or reject.
        new AlertDialog.Builder(context)
                .setTitle(R.string.terms_title)
                .setView(tv)
                .setCancelable(false)
                .setPositiveButton(R.string.terms_accept, (dialog, which) -> callback.agreed())
                .setNegativeButton(R.string.terms_reject, (dialog, which) -> callback.reject())
                .show();
    }

    /**
     * With userId 7 and apiKey k, this appends
     * user/7/terms-and-conditions/latest-not-agreed?apiKey=k to baseUrl.
     */
    private String getTermsStatusLink(String userId, String apiKey) {
        return baseUrl + "user/" + userId + "/terms-and-conditions/latest-not-agreed?apiKey=" + apiKey;
    }

    /**
     * For userId 7 and version 3, this gives user/7/terms-and-conditions/3/agree?apiKey=k, used
     * for both agreeing and disagreeing.
     */
    private String getTermsAgreeDisagreeLink(String userId, String version, String apiKey) {
        return baseUrl + "user/" + userId + "/terms-and-conditions/" + version + "/agree?apiKey=" + apiKey;
    }

    public interface ShowedTermsListener {
        void showedTerms();

        void didNotShowTerms();
    }

    interface TermsStatusCallback {
        void termsRequireAgreement(TnCStatus status);

        void termsDoNotRequireAgreement();
    }

    /**
     * Gson fills this from the status response; a null version is read as no pending terms, and
     * url is shown in the dialog.
     */
    @SuppressWarnings("unused")
    static class TnCStatus {
        String version;
        String url;
    }

    /**
     * Parsed from the acknowledge response and only printed to the log.
     */
    @SuppressWarnings("unused")
    static class TnCResponse {
        long id;
        long userId;
        long timeStamp;
        String termsAndConditions;
        boolean termsAgreed;
    }

    interface TermsCallback {
        void agreed();

        void reject();
    }
}
