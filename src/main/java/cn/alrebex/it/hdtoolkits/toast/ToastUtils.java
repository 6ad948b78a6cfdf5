/*
 * Shows toast messages from anywhere in the app through two paths. The CharSequence, resource and
 * formatted overloads post to the main looper, cancel whatever toast that path last showed and
 * show a standard text toast. show(String) instead builds a styled TextView toast on the calling
 * thread and drops a repeat of the last message. Because a String argument picks show(String),
 * only non-String text reaches the posting path through show. All state is in static fields, and
 * the application context from ContextHolder must be available before the class is first loaded.
 */
package cn.alrebex.it.hdtoolkits.toast;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alrebex.it.hdtoolkits.R;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

public class ToastUtils {

    /**
     * Bound to the main looper so postToast can be called from any thread while the toast work
     * itself runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Chooses the content view in showInternal: -1 gives the plain view, 0 the custom view, 1 the
     * icon view, and any other value falls back to the custom view.
     */
    private static int defaultViewType = -1;

    /**
     * Last toast shown by postToast; it is read and replaced only inside the posted Runnable, so
     * it is touched only on the main thread.
     */
    private static Toast currentToast = null;

    /**
     * Time and text of the last styled toast that was actually shown; a suppressed repeat does not
     * update them, so the 2.5-second window counts from the last toast that appeared.
     */
    private static long lastShowTime = 0;
    private static String lastMessage = null;


    private static int defaultGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private static int defaultXOffset = 0;

    /**
     * 64 dp in pixels, rounded by adding 0.5 before truncating: at density 2.0 this is 128.5, so
     * 128. The context is read here when the class loads.
     */
    private static int iconSizePx = (int) (64 * ContextHolder.getContext().getResources().getDisplayMetrics().density + 0.5);

    private static int shadowColor = 0xFEFFFFFF;

    private static int textColor = 0xFFFFFFFF;
    private static int tintColor = 0xFEFFFFFF;

    public ToastUtils() {
    }

    public static void show(int resource) {
        showResource(resource, Toast.LENGTH_SHORT);
    }

    /**
     * The first argument is the string resource id and the second is the toast duration; the text
     * is resolved on the calling thread, then posted.
     */
    private static void showResource(int flag, int resource) {
        String string = ContextHolder.getContext().getResources().getText(flag).toString();
        postToast(string, resource);
    }

    /**
     * Shows at once on the calling thread. The toast's message TextView is found by the platform
     * "message" id; if the toast has no view or no such child, it shows with its default text
     * gravity.
     */
    public static void showCentered(Context context, String message) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        int msgTvId = Resources.getSystem().getIdentifier("message", "id", "android");
        View toastView = toast.getView();
        TextView tv = toastView != null ? (TextView) toastView.findViewById(msgTvId) : null;
        if (tv != null) {
            tv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }

    /**
     * The large-screen bucket gets 48 dp side padding, 28 dp vertical padding and 24 dp text;
     * other screens get 24, 16 and 18 dp. Sizes are converted to pixels first, so the text size is
     * set with COMPLEX_UNIT_PX to apply the pixel value directly.
     */
    private static void styleView(TextView view) {
        view.setBackgroundResource(R.drawable.toast_bg);
        int paddingPx;
        int textSizePx;
        boolean isLarge = isLargeScreen(ContextHolder.getContext());
        if (isLarge) {
            paddingPx = DisplayUtils.dpToPx(48f);
            textSizePx = DisplayUtils.dpToPx(24f);
            view.setPadding(paddingPx, DisplayUtils.dpToPx(28f),
                    paddingPx, DisplayUtils.dpToPx(28f));
        } else {
            paddingPx = DisplayUtils.dpToPx(24f);
            textSizePx = DisplayUtils.dpToPx(18f);
            view.setPadding(paddingPx, DisplayUtils.dpToPx(16f),
                    paddingPx, DisplayUtils.dpToPx(16f));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        view.setTextColor(Color.parseColor("#FFFFFF"));

    }

    public static void show(CharSequence text) {
        postToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Cancelling first makes a quick series of calls replace the visible toast instead of waiting
     * behind it; text and duration are final so the Runnable can capture them.
     */
    private static void postToast(final CharSequence text, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                cancelCurrent();

                currentToast = Toast.makeText(ContextHolder.getContext(), text, duration);

                currentToast.setText(text);
                currentToast.show();
            }
        });
    }

    public static void show(String message) {
        showWithStyle(message, Toast.LENGTH_SHORT, defaultViewType);
    }

    private static void showWithStyle(String message, int length, int defaultViewType) {
        showInternal(message, length, defaultViewType);
    }

    /**
     * With no arguments the message skips String.format, so "100%" shows as it is; with arguments,
     * "%d files" and 3 gives "3 files". A pattern that does not match its arguments throws on the
     * calling thread before anything is posted.
     */
    private static void formatAndShow(String message, int length, Object... args) {
        String formatted = args.length == 0 ? message : String.format(message, args);
        postToast(formatted, length);
    }

    public static void showFormatted(String message, Object... args) {
        formatAndShow(message, Toast.LENGTH_SHORT, args);
    }

    /**
     * Keeps only the size bucket from screenLayout; LARGE and XLARGE both count as large, while
     * NORMAL and SMALL do not.
     */
    private static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The width is fixed at 200 dp and the height wraps the styled text.
     */
    private static View createPlainView(String message) {
        TextView textView = new TextView(ContextHolder.getContext());

        styleView(textView);
        textView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(200f), FrameLayout.LayoutParams.WRAP_CONTENT));

        textView.setText(message);
        return textView;
    }

    public static void showLong(int resource) {
        showResource(resource, Toast.LENGTH_LONG);
    }

    public static void showLong(CharSequence text) {
        postToast(text, Toast.LENGTH_LONG);
    }

    /**
     * Runs on the calling thread and keeps no reference to the toast it shows, so cancelCurrent
     * does not cancel it. A null or empty message returns before the repeat check.
     */
    private static void showInternal(String message, int length, int customViewType) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Example: "Saved" shown at 1000 ms, then "saved" at 3000 ms: 2000 < 2500 and the texts
        // match ignoring case, so the second is dropped. A third at 3600 ms is 2600 ms after 1000
        // and shows.
        long currentTime = System.currentTimeMillis();
        // Same message shown again within 2.5 seconds is suppressed
        if (currentTime - lastShowTime < 2500 && message.equalsIgnoreCase(lastMessage)) {

        } else {
            lastShowTime = currentTime;
            lastMessage = message;
            Toast toastInstance = new Toast(ContextHolder.getContext());

            // Centered vertically with zero offsets.
            toastInstance.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toastInstance.setDuration(length);
            View content;
            switch (customViewType) {
                case -1:
                    content = createPlainView(message);
                    break;
                case 0:
                    content = createCustomView(message);
                    break;
                case 1:
                    content = createIconView(message);
                    break;
                default:
                    content = createCustomView(message);
                    break;
            }
            toastInstance.setView(content);
            toastInstance.show();
        }
    }

    /**
     * A call such as showLong("text") with only a String resolves to showLong(CharSequence),
     * because overloads without varargs are tried first.
     */
    public static void showLong(String message, Object... args) {
        formatAndShow(message, Toast.LENGTH_LONG, args);
    }

    private static View createIconView(String message) {

        TextView textView = new TextView(ContextHolder.getContext());

        styleView(textView);
        textView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(200f), FrameLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(message);
        return textView;
    }

    /**
     * Called only from inside the posted Runnable, so it runs on the main thread.
     */
    private static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    private static View createCustomView(String message) {
        TextView textView = new TextView(ContextHolder.getContext());
        styleView(textView);
        textView.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.dpToPx(200f), FrameLayout.LayoutParams.WRAP_CONTENT));

        textView.setText(message);
        return textView;
    }


}
