/*
 * Shows a support-inquiry dialog whose texts come from a Language object chosen by the default
 * locale. Its buttons either open a prefilled mail through ACTION_SENDTO, open the language's FAQ
 * page in a browser, or just close. The mail body is the language's body text followed by package,
 * app ID, version, device model, OS release and purchase ID lines, and the subject pairs the
 * device model with the application label. Callers start from otoiawase or call dialog with a
 * Language of their own; send and launchBrowser run only from the button listeners.
 */
package jp.syronor.sendmail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.util.Locale;

public class SendMail {
    private static final void launchBrowser(Context context, Language language) {
        Uri uri = Uri.parse(language.FAQ_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The browser activity is not kept in the back stack once left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    // Shows the inquiry dialog in Japanese for Japanese locales, otherwise in English.
    public static void otoiawase(Handler handler, Context context, String appId, String purchaseId) {
        Language language;
        // A default of ja_JP or bare ja selects Japanese; any other locale, including ja with
        // another country or a variant, falls back to English.
        if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
            language = new Japanese();
        } else {
            language = new English();
        }
        dialog(context, language, appId, purchaseId);
    }

    /**
     * The listeners capture context, language, appId and purchaseId, so the pressed button acts
     * with the same values the dialog was built with.
     */
    public static void dialog(final Context context, final Language language, final String appId, final String purchaseId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(language.DIALOG_BODY);
        builder.setPositiveButton(language.BUTTON_INQUIRY, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SendMail.send(context, language, appId, purchaseId);
            }
        });
        builder.setNeutralButton(language.BUTTON_FAQ, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SendMail.launchBrowser(context, language);
            }
        });
        // Cancel needs no action of its own, because an AlertDialog button press dismisses the
        // dialog anyway.
        builder.setNegativeButton(language.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // An Activity context posts the dialog's creation and show to its UI thread, so callers
        // may be on any thread; other contexts must already be on the main thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            });
        } else {
            builder.create().show();
        }
    }

    /**
     * Looks up the label of the calling context's own package; if that lookup fails, the stack
     * trace is printed and the initial empty string is returned.
     */
    public static final String getApplicationName(Context context) {
        String appString = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            appString = pm.getApplicationLabel(ai).toString();
            return appString;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return appString;
        }
    }

    private static final void send(Context context, Language language, String appId, String purchaseId) {
        StringBuffer buffer = new StringBuffer();
        // Any exception while the body is built is caught and its text appended, so the mail still
        // opens with whatever lines were built before the failure.
        try {
            // The language's body text is appended with no separator, so any break before the
            // Package line has to come from that text itself.
            buffer.append(language.MAIL_BODY);
            buffer.append("Package:" + context.getPackageName() + "\n");
            buffer.append("AppID:" + appId + "\n");
            PackageManager pm = context.getPackageManager();
            String version = "";
            // A failed package lookup is handled here, leaving version empty and producing a bare
            // "Version:" line instead of aborting the body.
            try {
                PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            buffer.append("Version:" + version + "\n");
            buffer.append("Device:" + Build.MODEL + "\n");
            buffer.append("OS:" + Build.VERSION.RELEASE + "\n");
            buffer.append("PurchaseID:" + purchaseId + "\n");
            buffer.append("\n");
        } catch (Exception e) {
            buffer.append(e.toString());
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        Uri uri = Uri.parse("mailto:contact@support.example");
        intent.setData(uri);
        String appString = getApplicationName(context);
        // For a model "Pixel 7" and label "Notes" the subject is "(Pixel 7)Notes"; an empty label
        // leaves just "(Pixel 7)".
        String subject = "(" + Build.MODEL + ")" + appString;
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        // Lets the mail app start even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
