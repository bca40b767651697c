/*
 * Drives the app's support and insurance screens end to end under Robolectric. Each test starts
 * from a fresh process with a running backend server, logs a user in, and opens a screen from the
 * drawer through open. It then checks both the visible texts and what the backend recorded. The
 * pick helper opens a field's list dialog and chooses an item. Teardown finishes every foreground
 * activity before stopping the backend, so no screen outlives its test.
 */
package com.valberex.architecture.social;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.AppHost;
import com.valberex.architecture.R;
import com.valberex.architecture.TestApp;
import com.valberex.architecture.view.contactsupport.ContactSupportView;
import com.valberex.architecture.view.faqdetail.FaqDetailView;
import com.valberex.architecture.view.insurance.InsurancePurchasingView;
import com.valberex.architecture.view.insurance.InsuranceView;
import com.valberex.architecture.view.support.SupportView;
import com.valberex.stubs.backend.BackendServer;
import com.valberex.stubs.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.valberex.architecture.TestApp.content;
import static com.valberex.architecture.TestApp.find;
import static com.valberex.architecture.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** FAQ, contact support and insurance, from the start. */
@RunWith(RobolectricTestRunner.class)
public class SupportInsuranceJobsTest {

    /**
     * Created anew in setUp and stopped in tearDown; tests read its state to see what the app
     * actually sent.
     */
    private BackendServer backend;
    /**
     * One host per test instance; tearDown asks it for the foreground activity and follows any
     * activity started while closing.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        // The backend must be up before any test calls logIn.
        backend = AppHost.startBackend();
        AppHost.grantPermissions();
    }

    @After
    public void tearDown() throws Exception {
        // The app is closed, so no screen of this test (e.g. its timers) reaches into the next one.
        for (Activity open = host.foreground(); open != null; open = host.foreground()) {
            // Finishing an activity can bring another to the front; following started activities
            // lets the next foreground() call see it, and the loop ends only when none is left.
            open.finish();
            host.followStartedActivities();
        }
        // Stopped only after every screen is closed.
        backend.stop();
    }

    @Test
    public void faqShowsGroupsThenQuestionsThenTheAnswer() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        SupportView support = open(main, R.id.bSupport, SupportView.class);
        ListView list = support.findViewById(R.id.listView);
        // waitFor polls until the condition holds, because the groups arrive from the backend
        // asynchronously.
        waitFor(() -> AppHost.texts(list).containsAll(Arrays.asList("Battery", "App and connection")));

        // The first row; the next wait expects exactly its two battery questions, in that order.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        waitFor(() -> AppHost.texts(list).equals(Arrays.asList(
                "How long does a full charge take?", "How should I store the battery in winter?")));
        // Position 1 is the winter-storage question, whose detail view opens inside the support
        // screen.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        FaqDetailView detail = waitFor(() -> find(support, FaqDetailView.class));
        assertTrue(AppHost.texts(detail).containsAll(Arrays.asList("How should I store the battery in winter?",
                "Charged to about 60 percent, indoors, between 10 and 20 degrees Celsius.")));
    }

    @Test
    public void contactSupportSendsTheMessageOnceItIsWritten() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        SupportView support = open(main, R.id.bSupport, SupportView.class);
        support.findViewById(R.id.bContactSupportDirect).performClick();
        ContactSupportView form = waitFor(() -> find(support, ContactSupportView.class));
        // The name field is filled in from the logged-in account.
        assertEquals("Anna Berg", ((EditText) form.findViewById(R.id.etName)).getText().toString());

        // An empty message is refused where it is typed, and nothing is sent.
        form.findViewById(R.id.bSendMessage).performClick();
        // The refusal is an error on the message field itself rather than a toast.
        assertEquals(main.getString(R.string.err_message_empty), ((EditText) form.findViewById(R.id.etMessage)).getError().toString());

        ((EditText) form.findViewById(R.id.etMessage)).setText("The rear light flickers.");
        form.findViewById(R.id.bSendMessage).performClick();
        waitFor(() -> main.getString(R.string.text_message_sent).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one stored message proves the earlier empty attempt sent nothing.
        assertEquals(1, backend.state().supportMessages().size());
        BackendState.SupportMessage sent = backend.state().supportMessages().get(0);
        // The email recorded is the login name TestApp.ANNA.
        assertEquals(Arrays.asList("Anna Berg", TestApp.ANNA, "The rear light flickers."), Arrays.asList(sent.name, sent.email, sent.message));
    }

    @Test
    public void insuranceShowsItsPeriod() throws Exception {
        // BEN is the user whose insurance is current; Anna's has run out.
        Activity main = TestApp.logIn(host, TestApp.BEN, TestApp.BEN_PASSWORD);
        InsuranceView insurance = open(main, R.id.bInsurance, InsuranceView.class);
        TextView period = insurance.findViewById(R.id.tvInsurancePeriod);
        // Both conditions are needed because the field shows before its text is filled in.
        waitFor(() -> period.isShown() && period.getText().length() > 0);
        assertEquals("01.06.2024 - 31.12.2029", period.getText().toString());
        // Only a positive count is required, not an exact number.
        assertTrue(Integer.parseInt(((TextView) insurance.findViewById(R.id.tvInsuredDays)).getText().toString()) > 0);
    }

    @Test
    public void buyingInsuranceWithACardIsDeclined() throws Exception {
        Activity main = TestApp.logIn(host, TestApp.ANNA, TestApp.ANNA_PASSWORD);
        InsuranceView insurance = open(main, R.id.bInsurance, InsuranceView.class);
        // Anna's insurance has run out: the offer shows.
        waitFor(() -> insurance.findViewById(R.id.bCheckItOut).isShown());
        assertTrue(AppHost.texts(insurance).contains(main.getString(R.string.text_no_insurance)));
        insurance.findViewById(R.id.bCheckItOut).performClick();
        InsurancePurchasingView buying = waitFor(() -> find(insurance, InsurancePurchasingView.class));
        // Three packages are offered once the purchasing view has loaded.
        waitFor(() -> AppHost.texts(buying).containsAll(Arrays.asList("1 month", "3 months", "12 months")));

        // The second package, which the backend later records as packageId 2.
        buying.findViewById(R.id.bPackage2).performClick();
        // Without the terms accepted the purchase does not go on.
        buying.findViewById(R.id.bProceedFromPackages).performClick();
        assertEquals("Please accept the terms and conditions", ShadowToast.getTextOfLatestToast());
        // The proceed button still showing means the flow stayed on the packages step.
        assertTrue(buying.findViewById(R.id.bProceedFromPackages).isShown());
        ((CheckBox) buying.findViewById(R.id.cbTermsAndConditions)).setChecked(true);
        buying.findViewById(R.id.bProceedFromPackages).performClick();
        // The address field showing means the details step is reached.
        waitFor(() -> buying.findViewById(R.id.etAddress).isShown());
        ((TextView) buying.findViewById(R.id.etAddress)).setText("Marienplatz 1, Munich");
        buying.findViewById(R.id.bContinueFromDetailsForm).performClick();
        // The card form is reached once its month field shows.
        waitFor(() -> buying.findViewById(R.id.cc_month).isShown());
        ((TextView) buying.findViewById(R.id.cc_holder_name)).setText("Jane Doe");
        ((TextView) buying.findViewById(R.id.cc_number)).setText("0000000000000000");
        ((TextView) buying.findViewById(R.id.cc_cvc)).setText("000");
        pick(buying.findViewById(R.id.cc_month), 4);
        pick(buying.findViewById(R.id.cc_year), 3);
        buying.findViewById(R.id.bPayNow).performClick();

        // The backend declines the card and the app reports it with this toast.
        waitFor(() -> main.getString(R.string.err_payment_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.state().purchases().size());
        BackendState.Purchase purchase = backend.state().purchases().get(0);
        assertEquals(2, purchase.packageId);
        assertEquals("declined", purchase.result);
        // The card token sent is a text containing a "model" key.
        assertTrue(purchase.ccToken.contains("\"model\""));
    }

    /** Opens the drawer from the top menu and taps the entry; returns the screen once it shows. */
    private static <V extends View> V open(Activity main, int entry, Class<V> screen) {
        TestApp.fromDrawer(main, entry);
        // The screen is searched for inside the activity's content view.
        return waitFor(() -> find(content(main), screen));
    }

    /** Taps the field and picks the item of its list dialog. */
    private static void pick(View field, int item) {
        // The click opens the field's list dialog.
        field.performClick();
        // The terms dialog may pop up meanwhile (five seconds after the main screen starts).
        AlertDialog list = waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null)
                .map(d -> (AlertDialog) d).findFirst().orElse(null));
        // The item's index serves as both position and id.
        list.getListView().performItemClick(null, item, item);
        // Lets the selection take effect before the caller's next step.
        AppHost.idle();
    }

}
