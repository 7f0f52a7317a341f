// Stand-in for the MaterialAbout library's builder (not served by Maven Central): a small
// replacement that collects what AboutDialog chains and builds a plain AboutView from it.
package com.vansuita.materialabout.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vansuita.materialabout.views.AboutView;

import java.util.ArrayList;
import java.util.List;

public class AboutBuilder {
    public final Context context;
    public int photo;
    public int cover;
    public String name;
    public String subTitle;
    public String brief;
    public int appIcon;
    public String appName;
    public int linksColumnsCount = 4;
    public boolean wrapScrollView;
    public boolean showAsCard;
    /** Each link or action: its label, and the intent a tap opens. */
    public final List<String> labels = new ArrayList<>();
    public final List<Intent> intents = new ArrayList<>();

    private AboutBuilder(Context context) {
        this.context = context;
    }

    public static AboutBuilder with(Context context) {
        return new AboutBuilder(context);
    }

    public AboutBuilder setPhoto(int photo) {
        this.photo = photo;
        return this;
    }

    public AboutBuilder setCover(int cover) {
        this.cover = cover;
        return this;
    }

    public AboutBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AboutBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public AboutBuilder setBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public AboutBuilder setAppIcon(int appIcon) {
        this.appIcon = appIcon;
        return this;
    }

    public AboutBuilder setAppName(int appName) {
        this.appName = context.getString(appName);
        return this;
    }

    private AboutBuilder add(String label, Intent intent) {
        labels.add(label);
        intents.add(intent);
        return this;
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static Intent mail(String email, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return intent;
    }

    public AboutBuilder addWhatsappLink(String name, String phone) {
        return add("WhatsApp", view("https://wa.me/" + phone.replaceAll("[^0-9]", "")));
    }

    public AboutBuilder addEmailLink(String email) {
        return add("Email", mail(email, null));
    }

    public AboutBuilder addSkypeLink(String user) {
        return add("Skype", view("skype:" + user + "?chat"));
    }

    public AboutBuilder addFacebookLink(String url) {
        return add("Facebook", view(url));
    }

    public AboutBuilder addFiveStarsAction() {
        return add("Rate", view("market://details?id=" + context.getPackageName()));
    }

    public AboutBuilder addFeedbackAction(String email) {
        return add("Feedback", mail(email, appName));
    }

    public AboutBuilder addPrivacyPolicyAction(Intent intent) {
        return add("Privacy", intent);
    }

    /**
     * The gap is ignored in this stub, which draws no divider, unlike MaterialAbout, which uses
     * the gap for its dashed divider.
     */
    public AboutBuilder setDividerDashGap(int gap) {
        return this;
    }

    public AboutBuilder setLinksColumnsCount(int count) {
        this.linksColumnsCount = count;
        return this;
    }

    public AboutBuilder setWrapScrollView(boolean wrap) {
        this.wrapScrollView = wrap;
        return this;
    }

    /**
     * Ignored here: links never animate in this stub, unlike in MaterialAbout.
     */
    public AboutBuilder setLinksAnimated(boolean animated) {
        return this;
    }

    public AboutBuilder setShowAsCard(boolean card) {
        this.showAsCard = card;
        return this;
    }

    public AboutView build() {
        return new AboutView(this);
    }
}
