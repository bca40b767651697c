/*
 * Abstract RelativeLayout base with shared helpers for custom views. It looks up drawables and
 * strings by resource name and shows toasts for messages and request errors. It also provides one
 * process-wide Volley ImageLoader backed by a disk cache, toolbar up navigation, progress dialogs
 * keyed by tag, and a custom font family applied to text views and dialogs. fontFamily,
 * imageLoader and diskBasedCache are static and shared by all instances. Fonts are applied in
 * afterViews, so setFontFamily must run before views reach that hook. The generated subclass calls
 * afterInject and afterViews.
 */
package com.valberex.architecture.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Objects;

public abstract class BaseView extends RelativeLayout {

    /**
     * A null or empty value turns custom fonts off. Otherwise it is the prefix of asset files such
     * as fonts/<family>-Regular.ttf, -Bold.ttf and -Italic.ttf.
     */
    private static String fontFamily;
    private static ImageLoader imageLoader;
    private static DiskBasedCache diskBasedCache;

    public static void setFontFamily(String fontFamily) {
        BaseView.fontFamily = fontFamily;
    }

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setImageViewDrawableByResId(ImageView imageView, String drawableRes) {
        // Resolves the name through "@drawable/<name>". getIdentifier returns 0 for an unknown
        // name, and then the image view is left as it was.
        int drawableId = getResources().getIdentifier(String.format("@drawable/%s", drawableRes), null, getContext().getPackageName());

        if (drawableId != 0) {
            imageView.setImageResource(drawableId);
        }
    }

    protected String getStringByResId(String stringRes) {
        int stringId = getResources().getIdentifier(String.format("@string/%s", stringRes), null, getContext().getPackageName());

        // With no string resource of that name, the name itself is shown, so "label_x" displays as
        // "label_x".
        if (stringId == 0) {
            return stringRes;
        }

        return getContext().getResources().getString(stringId);
    }

    /**
     * A null error shows the generic unknown-error text, with ">" and the description appended
     * when one is given. Status 411 is shown as the no-internet message. Any other status shows
     * the message with the code in brackets, e.g. "Timeout [500]".
     */
    protected void showRequestErrorToast(RequestError error, String commandDescription) {
        if(error == null){
            if(commandDescription != null)
                Toast.makeText(getContext(), getContext().getText(R.string.err_unknown) + ">" + commandDescription, Toast.LENGTH_LONG).show();

                else {
                Toast.makeText(getContext(), R.string.err_unknown, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (error.getStatusCode() == 411) {
            Toast.makeText(getContext(), R.string.err_no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), String.format("%s [%s]", error.getMessage(), error.getStatusCode()), Toast.LENGTH_LONG).show();
        }
    }

    protected void showToast(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Built once on the first call and reused afterwards. The request queue uses that first
     * caller's context, while the disk cache sits in the application cache directory. Lookups read
     * the disk cache on the calling thread; fetched bitmaps are written back as JPEG at quality
     * 100.
     */
    protected static ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            diskBasedCache = new DiskBasedCache(context.getApplicationContext().getCacheDir());
            // Loads the existing cache entries from disk before first use; this runs on the
            // calling thread.
            diskBasedCache.initialize();
            imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    Cache.Entry entry = diskBasedCache.get(url);
                    // A missing or empty entry returns null, which makes ImageLoader fetch the
                    // image over the network instead.
                    if (entry == null || entry.data == null || entry.data.length == 0) {
                        return null;
                    } else {
                        return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
                    }
                }

                @Override
                public void putBitmap(String url, final Bitmap bitmap) {

                    // Compression and the disk write run on AsyncTask's shared executor rather
                    // than the calling thread.
                    AsyncTask.execute(() -> {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        Cache.Entry entry = new Cache.Entry();
                        entry.data = outputStream.toByteArray();
                        diskBasedCache.put(url, entry);
                    });
                }
            });
        }
        return imageLoader;
    }

    /**
     * Unwraps a {@link ContextThemeWrapper} to reach the hosting activity.
     * <p>
     * This method assumes that the wrapper's base context IS an Activity.
     */
    protected AppCompatActivity getActivity() {
        // Unwraps only one level. If the base context, or the context itself, is not an
        // AppCompatActivity, the cast throws ClassCastException.
        Context context = getContext();
        if (context instanceof ContextThemeWrapper) {
            return (AppCompatActivity) ((ContextThemeWrapper) context).getBaseContext();
        } else {
            return (AppCompatActivity) context;
        }
    }

    protected void afterViews() {
        // In the layout editor preview, font loading from assets is skipped.
        if (isInEditMode()) {
            return;
        }
        if (!TextUtils.isEmpty(fontFamily)) {
            // Walks this view's whole subtree.
            BaseView.setTypefaces(getContext(), this);
        }
    }

    /**
     * Returning false makes the toolbar fall back to the activity's back press.
     */
    public interface SimpleToolbarListener {
        /**
         * @return True if the up press is handled, false otherwise.
         */
        boolean onUpPressed();
    }

    protected void setupSimpleToolbar(Toolbar toolbar, Drawable drawable, SimpleToolbarListener listener) {
        // The given icon is tinted with the theme's primary text colour before it is used as the
        // navigation icon.
        final Drawable backIcon = Utils.getColouredDrawable(drawable, Utils.getPrimaryTextColor(getContext()));
        toolbar.setNavigationIcon(backIcon);
        toolbar.setNavigationOnClickListener(view -> {
            if (!listener.onUpPressed()) {
                getActivity().onBackPressed();
            }
        });
    }

    protected void notifyShort(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    protected void notifyShort(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void notifyLong(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
    }

    /**
     * Depth first: nested groups recurse, and every other child goes to setTypefacesForTextViews,
     * which ignores anything that is not a TextView, including null.
     */
    private static void setTypefaces(Context context, View view) {
        if (view == null) {
            return;
        }
        // If we get a group, recursively go deeper until we find simple TextViews.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    setTypefaces(context, childView);
                } else {
                    setTypefacesForTextViews(context, childView);
                }
            }
        } else {
            // Not a group, so it may be a TextView.
            setTypefacesForTextViews(context, view);
        }
    }

    private static void setTypefacesForTextViews(Context context, View possibleTextView) {
        if (!(possibleTextView instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) possibleTextView;
        // Null or NORMAL style gets the Regular file, BOLD gets Bold and ITALIC gets Italic. Any
        // other style, such as BOLD_ITALIC, keeps its typeface. Each call loads the asset again.
        if (textView.getTypeface() == null || textView.getTypeface().getStyle() == Typeface.NORMAL) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s-Regular.ttf", BaseView.fontFamily));
            textView.setTypeface(font);
        } else if (textView.getTypeface().getStyle() == Typeface.BOLD) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s-Bold.ttf", BaseView.fontFamily));
            textView.setTypeface(font);
        } else if (textView.getTypeface().getStyle() == Typeface.ITALIC) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s-Italic.ttf", BaseView.fontFamily));
            textView.setTypeface(font);
        }
    }

    /**
     * The title is set both as a custom bold text view and as plain text. Fonts are applied only
     * after show(), once the dialog's message and button views exist.
     */
    public static void styleAndShowDialog(Context context, AlertDialog.Builder builder, String title) {
        if (title != null) {
            builder.setCustomTitle(getDialogTitleTextView(context, title));
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();

        dialog.show();

        if (!TextUtils.isEmpty(BaseView.fontFamily)) {
            setDialogTypefaces(context, dialog);
        }
    }

    private static TextView getDialogTitleTextView(Context context, String title) {
        TextView textView = new TextView(context);
        textView.setText(title);

        // Padding goes on the left, top and right, with none below so the title sits close to the
        // content.
        int padding = (int) context.getResources().getDimension(R.dimen.dialog_padding_material);
        textView.setPadding(padding, padding, padding, 0);
        textView.setTextAppearance(context, android.R.style.TextAppearance_Large);
        if (!TextUtils.isEmpty(BaseView.fontFamily)) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s-Bold.ttf", BaseView.fontFamily));
            textView.setTypeface(font);
        } else {
            // Without a custom family, the system bold style is used instead.
            textView.setTypeface(null, Typeface.BOLD);
        }
        return textView;
    }

    private static void setDialogTypefaces(Context context, AlertDialog dialog) {
        // Views missing from this dialog come back as null and are skipped by the instanceof
        // check.
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.message));
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.button1));
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.button2));
        setTypefacesForTextViews(context, dialog.findViewById(android.R.id.button3));
        if (dialog.getListView() != null) {
            // List rows exist only after layout, so fonts are applied on the first global layout.
            // The listener removes itself, so this happens just once.
            dialog.getListView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dialog.getListView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BaseView.setTypefaces(context, dialog.getListView());
                }
            });
        }
    }

    /***
     * Keep track of progress dialogs, so we can check to make sure not to show more than one with same tag
     */
    private final HashMap<String, ProgressDialog> progressDialogHashMap = new HashMap<>();

    /**
     * A tag that is already showing is ignored, so each tag has at most one dialog at a time.
     */
    protected void showProgressDialog(int resId, String tag) {
        if (progressDialogHashMap.containsKey(tag)) {
            return;
        }

        ProgressDialog progressDialog = ProgressDialog.show(getContext(), null, getContext().getString(resId));
        if (!TextUtils.isEmpty(BaseView.fontFamily)) {
            setTypefacesForTextViews(getContext(), progressDialog.findViewById(android.R.id.message));
        }

        progressDialogHashMap.put(tag, progressDialog);
    }

    /**
     * An unknown tag does nothing. The entry is removed after dismissing, so the same tag can be
     * shown again.
     */
    protected void hideProgressDialog(String tag) {
        if (!progressDialogHashMap.containsKey(tag)) {
            return;
        }

        Objects.requireNonNull(progressDialogHashMap.get(tag)).dismiss();
        progressDialogHashMap.remove(tag);
    }

    /**
     * Empty hook that the generated subclass calls while constructing, before any views are bound.
     */
    protected void afterInject() {
    }

}
