// Stand-in for the MaterialAbout library's view (not served by Maven Central): shows the cover,
// photo, name, subtitle, brief, app icon and name, and a grid of links and actions, each of which
// opens its intent when tapped.
package com.vansuita.materialabout.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vansuita.materialabout.builder.AboutBuilder;

public class AboutView extends FrameLayout {
    public AboutView(final AboutBuilder builder) {
        super(builder.context);
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(0xFFFFFFFF);
        if (builder.showAsCard) {
            content.setElevation(8);
        }

        ImageView cover = new ImageView(context);
        cover.setImageResource(builder.cover);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(100)));
        ImageView photo = new ImageView(context);
        photo.setImageResource(builder.photo);
        content.addView(photo, new LinearLayout.LayoutParams(dp(72), dp(72)));
        addText(content, builder.name, 20);
        addText(content, builder.subTitle, 14);
        addText(content, builder.brief, 14);

        LinearLayout app = new LinearLayout(context);
        app.setGravity(Gravity.CENTER_VERTICAL);
        ImageView appIcon = new ImageView(context);
        appIcon.setImageResource(builder.appIcon);
        app.addView(appIcon, new LinearLayout.LayoutParams(dp(32), dp(32)));
        addText(app, builder.appName, 16);
        content.addView(app);

        GridLayout links = new GridLayout(context);
        links.setColumnCount(builder.linksColumnsCount);
        for (int i = 0; i < builder.labels.size(); i++) {
            final Intent intent = builder.intents.get(i);
            // Each link is a plain coloured text label in this stub, where MaterialAbout shows an
            // icon for it.
            TextView link = addText(links, builder.labels.get(i), 14);
            link.setTextColor(0xFF3B5998);
            link.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(view.getContext(), "No app can open this", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        content.addView(links);

        if (builder.wrapScrollView) {
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(content);
            addView(scrollView);
        } else {
            addView(content);
        }
    }

    private TextView addText(android.view.ViewGroup parent, String text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(0xFF212121);
        view.setPadding(dp(8), dp(4), dp(8), dp(4));
        parent.addView(view);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
