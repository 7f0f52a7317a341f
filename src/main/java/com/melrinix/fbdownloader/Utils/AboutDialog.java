/*
 * Shows an about screen as a title-less dialog with a transparent window background. onCreate
 * builds the view with the material-about library's AboutBuilder, filling in a profile, contact
 * links, rating and feedback actions and a privacy-policy action. It then adds that view to the
 * about container of about_layout.
 */
package com.melrinix.fbdownloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.FrameLayout;

import com.melrinix.fbdownloader.Activities.FacebookLoginActivity;
import com.melrinix.fbdownloader.R;
import com.vansuita.materialabout.builder.AboutBuilder;
import com.vansuita.materialabout.views.AboutView;

public class AboutDialog extends Dialog {
    public AboutDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // This second setContentView replaces the first, so the findViewById below looks up
        // R.id.about in about_layout.
        setContentView(R.layout.about_layout);

        String url = "https://policy.example/privacy";
        // The privacy-policy action opens FacebookLoginActivity and passes the policy address as
        // the "url" extra.
        Intent intent = new Intent(getContext(), FacebookLoginActivity.class);
        intent.putExtra("url", url);

        // setLinksColumnsCount(4) lays the contact links out four per row; setWrapScrollView puts
        // the result in a scroll view, and setShowAsCard draws it as a card.
        AboutView view = AboutBuilder.with(getContext())
                .setPhoto(R.drawable.profile_picture)
                .setCover(R.mipmap.profile_cover)
                .setName("Alex Sample")
                .setSubTitle("Mobile Developer")
                .setBrief("I'm a Mobile Developer with experience in building high quality applications.")
                .setAppIcon(R.drawable.app_icon_small)
                .setAppName(R.string.app_name)
                .addWhatsappLink("Alex Sample", "+10000000000")
                .addEmailLink("developer@mail.example")
                .addSkypeLink("alex.sample")
                .addFacebookLink("https://web.facebook.com/alex.sample")
                .addFiveStarsAction()
                .setDividerDashGap(13)
                .setLinksColumnsCount(4)
                .addFeedbackAction("developer@mail.example")
                .addPrivacyPolicyAction(intent)
                .setWrapScrollView(true)
                .setLinksAnimated(true)
                .setShowAsCard(true)
                .build();

        ((FrameLayout) findViewById(R.id.about)).addView(view);
    }
}
