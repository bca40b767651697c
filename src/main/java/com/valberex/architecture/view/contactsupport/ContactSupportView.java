/*
 * Provides a contact-support form with name, email and message fields. The presenter prefills the
 * name and email, shows and hides a sending-progress dialog, and reports success or failure.
 * Tapping a field's button, or pressing Next, moves focus along name, email and message and opens
 * the keyboard. Sending first validates all three fields locally and passes them to the listener
 * only if every check passes.
 */
package com.valberex.architecture.view.contactsupport;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.user.fragment.ContactSupportViewListener;
import com.valberex.architecture.component.user.fragment.ContactSupportViewPresenter;
import com.valberex.architecture.view.BaseView;

public class ContactSupportView extends BaseView implements ContactSupportViewPresenter {

    /**
     * The same tag is used to show and hide, so hideSendingMessage closes the dialog that
     * showSendingMessage opened.
     */
    private static final String PROGRESS_DIALOG_TAG_SENDING_MESSAGE =
            "com.valberex.architecture.view.contactsupport.ContactSupportView.PROGRESS_DIALOG_TAG_SENDING_MESSAGE";

    EditText etMessage;

    EditText etEmail;

    EditText etName;

    private final ContactSupportViewListener listener;

    public ContactSupportView(Context context, ContactSupportViewListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void setUserName(String name) {
        etName.setText(name);
    }

    @Override
    public void setUserEmail(String email) {
        etEmail.setText(email);
    }

    @Override
    public void showSendingMessage() {
        showProgressDialog(R.string.text_sending_message, PROGRESS_DIALOG_TAG_SENDING_MESSAGE);
    }

    @Override
    public void hideSendingMessage() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_SENDING_MESSAGE);
    }

    @Override
    public void notifyRequestFailed() {
        notifyLong(R.string.err_request_failed);
    }

    @Override
    public void onMessageSent() {
        // Only the message is cleared; the name and email stay filled in for a further message.
        etMessage.setText("");
        notifyShort(R.string.text_message_sent);
    }

    void onEditorAction(TextView textView, int actionId) {

        // Next on the name field goes to email, and Next on email goes to message. Any other field
        // or action does nothing.
        if (actionId == EditorInfo.IME_ACTION_NEXT && textView.getId() == R.id.etName) {
            focusEditText(etEmail);
        } else if (actionId == EditorInfo.IME_ACTION_NEXT && textView.getId() == R.id.etEmail) {
            focusEditText(etMessage);
        }
    }

    void bMessageClicked() {
        focusEditText(etMessage);
    }

    void bNameClicked() {
        focusEditText(etName);
    }

    void bEmailClicked() {
        focusEditText(etEmail);
    }

    private void focusEditText(EditText editText) {
        editText.requestFocus();
        // Puts the cursor at the end of the existing text so that typing appends.
        editText.setSelection(editText.getText()
                .length());
        Utils.openSoftKeyboard(getContext(), editText);
    }

    void bSendMessageClicked() {
        // Each field is checked and flagged on its own, without short-circuiting, so all errors
        // show at once. A name made only of spaces counts as non-empty and passes.
        final String name = etName.getText()
                .toString();
        boolean isNameValid = name.length() != 0;
        if (!isNameValid) {
            etName.setError(getResources().getString(R.string.err_name_too_short));
        }

        final String email = etEmail.getText()
                .toString();
        boolean isEmailValid = Utils.isEmailValid(email);
        if (!isEmailValid) {
            etEmail.setError(getResources().getString(R.string.err_enter_valid_email));
        }

        final String message = etMessage.getText()
                .toString();
        boolean isMessageValid = message.length() != 0;
        if (!isMessageValid) {
            etMessage.setError(getResources().getString(R.string.err_message_empty));
        }

        // Nothing is sent unless all three checks pass.
        if (isMessageValid && isNameValid && isEmailValid) {
            listener.onSendMessageClicked(name, email, message);
        }
    }
}
