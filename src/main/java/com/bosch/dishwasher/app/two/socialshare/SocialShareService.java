package com.bosch.dishwasher.app.two.socialshare;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Here is a centralized place for social sharing functions:
 * 
 * getCompleteSocialShareUrl(): this is used by other methods
 * getGenericText(): general purpose social sharing
 * getFacebookText(): social sharing for Facebook
 * getTwitterText(): social sharing for Twitter
 * getEmailSubject(): social sharing for Mail..
 * getArticleText(): ..needed to create the email text
 * getEmailText(): Mail
 */
@Singleton
public class SocialShareService
{
    @Inject
    public SocialShareService()
    {
    }

    /**
     * Returns the content's sharing URL, or "" when it has none. Tracking parameters are added
     * only when the URL contains "adobe.com/ssp"; any other URL is returned unchanged. Example:
     * "u" with href "h" and network "Twitter" gives "u&viewRef=h&channel=Twitter".
     */
    public String getCompleteSocialShareUrl(ContentElement contentElement, CollectionElement collectionElement, String socialNetwork)
    {
        String socialShareUrl = contentElement.getSocialSharingUrl();
        if (socialShareUrl == null)
        {
            socialShareUrl = "";
        }

        if (socialShareUrl.contains("adobe.com/ssp"))
        {
            // The most recent collection version href; omitted for sideloaded collections.
            String collectionHref = collectionElement.getCollection().getLatestVersionHref();

            // Being sideloaded overrides any version href, so sideloaded collections never get a
            // viewRef parameter.
            if (collectionElement.getCollection().isSideloaded())
            {
                collectionHref = null;
            }

            if (collectionHref != null)
            {
                socialShareUrl += "&viewRef=" + collectionHref;
            }

            // A null or empty network name adds no channel parameter.
            if (socialNetwork != null && !socialNetwork.isEmpty())
            {
                socialShareUrl += "&channel=" + socialNetwork;
            }
        }

        return socialShareUrl;
    }

    /**
     * Title, a blank, then the URL. An empty URL leaves a trailing blank.
     */
    public String getGenericText(ContentElement contentElement, CollectionElement collectionElement, String socialNetwork)
    {
        // text to be shared is ContentElement.title followed by the CompleteSocialShareUrl
        return contentElement.getTitle() + " " + getCompleteSocialShareUrl(contentElement, collectionElement, socialNetwork);
    }

    public String getFacebookText(ContentElement contentElement, CollectionElement collectionElement)
    {
        // text to be shared is CompleteSocialShareUrl only
        return getCompleteSocialShareUrl(contentElement, collectionElement, "Facebook");
    }

    /**
     * The title must be non-null, and the short title must be non-null whenever the title is
     * longer than 116 characters. A 200-character title with an empty short title becomes its
     * first 115 characters plus "…", which is 116 characters.
     */
    public String getTwitterText(ContentElement contentElement, CollectionElement collectionElement)
    {
        // text to be shared is the title, or the short title if the title is longer than 116 characters,
        // truncated with an ellipsis if still too long, followed by a blank and the CompleteSocialShareUrl
        String shareText = contentElement.getTitle();
        String shortTitle = contentElement.getShortTitle();
        // A title of exactly 116 characters is kept whole. The short title is consulted only above
        // that.
        if (shareText.length() > 116)
        {
            if (shortTitle.isEmpty())
            {
                shareText = shareText.substring(0, 115) + "\u2026"; // add Unicode 0x2026 special character: Horizontal Ellipsis
            }
            else
            {
                if (shortTitle.length() > 116)
                {
                    shareText = shortTitle.substring(0, 115) + "\u2026"; // add Unicode 0x2026 special character: Horizontal Ellipsis
                }
                else
                {
                    shareText = shortTitle;
                }
            }
        }

        return shareText + " " + getCompleteSocialShareUrl(contentElement, collectionElement, "Twitter");
    }

    public String getEmailSubject(ContentElement contentElement)
    {
        // email subject is ContentElement.title
        return contentElement.getTitle();
    }

    /**
     * Never returns null. Only an Article can supply article text.
     */
    public String getArticleText(ContentElement contentElement)
    {
        // text to be shared is:
        // - Article.articleText,
        // or if this does not exists:
        // - ContentElement.abstract,
        // or if this does not exists:
        // - ContentElement.shortAbstract,
        // or if this does not exists:
        // - empty string
        String text = null;

        if (contentElement instanceof Article)
        {
            Article article = (Article) contentElement;
            text = article.getArticleText();
        }

        // Only null falls through to the abstracts. An empty article text is returned as it is.
        if (text == null)
        {
            if (contentElement.getAbstract() != null)
            {
                text = contentElement.getAbstract();
            }
            else
            {
                if (contentElement.getShortAbstract() != null)
                {
                    text = contentElement.getShortAbstract();
                }
                else
                {
                    text = "";
                }
            }
        }

        return text;
    }

    @Inject
    ArticleEvents _articleEvents;

    /**
     * Maps the chosen component to a network name and tracks it. Nothing is tracked and "unknown"
     * is returned when the component, collection element, package or class name is null.
     */
    public String sendAnalytics(ComponentName component, CollectionElement collectionElement)
    {
        String socialNetwork = "unknown";

        if (component != null && collectionElement != null)
        {
            String packageName = component.getPackageName();
            String className = component.getClassName();

            if (packageName != null && className != null)
            {
                if (packageName.equals("com.facebook.katana"))
                {
                    socialNetwork = "Facebook";
                }
                else if (packageName.equals("com.twitter.android"))
                {
                    socialNetwork = "Twitter";
                }
                else if (packageName.equals("com.pinterest"))
                {
                    socialNetwork = "Pinterest";
                }
                else if (packageName.equals("com.google.android.apps.plus"))
                {
                    socialNetwork = "GooglePlus";
                }
                else if (packageName.equals("com.google.android.gm"))
                {
                    socialNetwork = "Mail";
                }
                else if (packageName.equals("com.google.android.apps.docs"))
                {
                    // Other Drive activities keep "unknown", but that value is still tracked
                    // below.
                    if (className.equals("com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity"))
                    {
                        socialNetwork = "CopyToPasteboard";
                    }
                    else if (className.equals("com.google.android.apps.docs.shareitem.UploadSharedItemActivity"))
                    {
                        socialNetwork = "GoogleDrive";
                    }
                }
                else if (packageName.equals("com.tencent.mm"))
                {
                    socialNetwork = "WeChat";
                }
                else if (packageName.equals("com.sina.weibo"))
                {
                    socialNetwork = "Weibo";
                }
                else if (packageName.equals("com.tencent.WBlog"))
                {
                    socialNetwork = "TencentWeibo";
                }
                else
                {
                    // Unlisted apps are reported by their package name.
                    socialNetwork = packageName;
                }

                _articleEvents.trackSocialShare(collectionElement, socialNetwork);
            }
        }

        return socialNetwork;
    }

    public Spanned getEmailText(ContentElement contentElement, CollectionElement collectionElement, Resources resources)
    {
        // text to be shared is:
        // - html formatted with ContentElement.title in bold
        // followed by
        // - html formatted plain text returned by getArticleText function
        // followed by
        // - a hyperlink with alternative text "Read more" to be added to refer to CompleteSocialShareUrl
        // followed by
        // - text "--" + "Shared via <appname>"

        String line1 = "<p><b>" + contentElement.getTitle() + "</b></p>";

        String line2 = "<p>" + getArticleText(contentElement) + "</p>";

        // The link carries the "Mail" channel.
        String line3 = "<p><a href=" + getCompleteSocialShareUrl(contentElement, collectionElement, "Mail") + ">" + resources.getString(R.string.read_more) + "</a></p>";

        // The shared_via string is used as a format pattern, with the application label as its
        // argument.
        String line4 = "<p>" + String.format(resources.getString(R.string.shared_via), _deviceUtils.getApplicationLabel()) + "</p>";

        // A leading break and a "--" paragraph separate the article from the signature.
        String emailTextHtml = "<br>" + line1 + line2 + line3 + "<p>--</p>" + line4;

        return Html.fromHtml(emailTextHtml);
    }

    @Inject
    DeviceUtils _deviceUtils;

    /**
     * Builds a chooser in which each share target gets its own text. On API 22 and later the
     * chosen component is reported through a broadcast whose action is "social.analytics." plus
     * the receiver id. When no activity handles plain-text ACTION_SEND, the bare send intent is
     * returned instead.
     */
    public Intent getShareIntent(Context context, CollectionElement collectionElement,
                                 String socialShareReceiverId) {
        PackageManager pm = context.getPackageManager();
        Resources resources = context.getResources();
        ContentElement contentElement = collectionElement.getContentElement();

        // First we will create an "action" intent
        Intent actionIntent = new Intent("social.analytics." + socialShareReceiverId);
        // Limits the broadcast to this app's own package.
        actionIntent.setPackage(MainApplication.getAppContext().getPackageName());
        // With request code 0, an equal action intent yields the same PendingIntent on repeated
        // calls.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, actionIntent, 0); // the third argument is: flags The desired additional intent flags for the pendingIntent, or 0 if none
        IntentSender sender = pending.getIntentSender(); // the sender of the pending intent wrapping the action intent

        // Now we create a generic ACTION_SEND intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Only activities that accept plain-text ACTION_SEND become targets.
        List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(shareIntent, 0);
        Intent chooserIntent;

        // for external app. Here we make a list of all available ACTION_SEND pre-specified intents
        List<Intent> targetedShareIntents = new ArrayList<>();

        if (!resolvedInfoList.isEmpty())
        {
            boolean prepareAddFirst;
            for (ResolveInfo resInfo : resolvedInfoList)
            {
                // The priority flag is reset for every target.
                prepareAddFirst = false;

                // Then we finally create all the targeted ACTION_SEND activities, guided by the actual list of alternative designated apps
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                // By default the channel is the target activity's class name. Known packages
                // overwrite this text below.
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getGenericText(contentElement, collectionElement, resInfo.activityInfo.name));
                targetedShareIntent.setPackage(resInfo.activityInfo.packageName);
                targetedShareIntent.setClassName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);

                if (targetedShareIntent.getPackage().equals("com.facebook.katana"))
                {
                    // Added as one of the first ones to make sure it's always visible
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getFacebookText(contentElement, collectionElement));
                    prepareAddFirst = true;
                }
                else if (targetedShareIntent.getPackage().equals("com.twitter.android"))
                {
                    // Added as one of the first ones to make sure it's always visible
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getTwitterText(contentElement, collectionElement));

                    // Label the direct message activity
                    if (resInfo.activityInfo.name.contains("DMActivity")){
                        // Only the direct message activity is relabelled. Its intent keeps the
                        // Twitter text set above.
                        targetedShareIntent = new LabeledIntent(targetedShareIntent, resInfo.activityInfo.packageName,
                                "Direct Message", resInfo.icon);
                    }
                    prepareAddFirst = true;
                }
                else if (targetedShareIntent.getPackage().equals("com.pinterest"))
                {
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getGenericText(contentElement, collectionElement, "Pinterest"));
                    prepareAddFirst = true;
                }
                else if (targetedShareIntent.getPackage().equals("com.google.android.apps.plus"))
                {
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getGenericText(contentElement, collectionElement, "GooglePlus"));
                    prepareAddFirst = true;
                }
                else if (targetedShareIntent.getPackage().equals("com.google.android.gm"))
                {
                    targetedShareIntent.setType("text/html");
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getEmailSubject(contentElement));
                    // The email body is a Spanned built from HTML, not plain text.
                    targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getEmailText(contentElement, collectionElement, resources));
                    prepareAddFirst = true;
                }
                else if (targetedShareIntent.getPackage().equals("com.google.android.apps.docs"))
                {
                    // Copy To Pasteboard with Google Drive
                    if (resInfo.activityInfo.name.equals("com.google.android.apps.docs.drive.clipboard.SendTextToClipboardActivity"))
                    {
                        // Only the clipboard activity gets the bare URL. Other Drive activities
                        // keep the generic text and their normal position.
                        targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getCompleteSocialShareUrl(contentElement, collectionElement, "CopyToPasteboard"));
                        prepareAddFirst = true;
                    }
                }

                // Place the most popular on top, the rest will be added below.
                if (prepareAddFirst){
                    // Inserting at index 0 puts prioritized targets in reverse order of discovery,
                    // ahead of all others. The last list entry becomes the chooser target: the
                    // last unprioritized app found, or the first prioritized one if every app is
                    // prioritized.
                    targetedShareIntents.add(0, targetedShareIntent);
                } else {
                    targetedShareIntents.add(targetedShareIntent);
                }
            }

            // Finally we use the last pre-specified intent as the chooser's target, the others are offered as initial intents
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // The chooser reports the chosen component through the IntentSender starting from API 22
                chooserIntent = Intent.createChooser(targetedShareIntents.remove((targetedShareIntents.size() - 1)), resources.getString(R.string.chooser_title), sender);
            }
            else {
                // Without an IntentSender the choice cannot be reported, so the share is tracked
                // here, before the user picks, even if the chooser is dismissed.
                chooserIntent = Intent.createChooser(targetedShareIntents.remove((targetedShareIntents.size() - 1)), resources.getString(R.string.chooser_title));
                // For old devices we will report 'unknown' as a socialNetwork
                _articleEvents.trackSocialShare(collectionElement, "unknown");
            }
            // The last one was removed above to avoid a duplicate entry, as it is the chooser's target
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        }
        else
        {
            // we have no ACTION_SEND alternative available so we return the common ACTION_SEND intent
            chooserIntent = shareIntent;
        }

        return chooserIntent;
    }
}
