/*
 * A RelativeLayout that shows a support message and, when tapped, opens a Facebook page whose id
 * comes from the id_facebook_fan XML attribute. Only the constructor that takes attributes reads
 * that attribute and inflates the layout; the other two leave the view empty with no click
 * handler. getOpenFacebookIntent picks the link according to whether the Facebook app is installed
 * and its version code.
 */
package com.evdeno.admoblib.my;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeno.admoblib.R;

public class LayoutFacebookConnection extends RelativeLayout {

  private String idFacebookAd = "";

  private TextView tvFacebook;

  public LayoutFacebookConnection(@NonNull Context context) {
    super(context);
  }

  public LayoutFacebookConnection(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Recycling in finally returns the TypedArray even if reading fails; getString gives null when
    // the attribute is absent.
    TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.facebook_layout, 0, 0);
    try {
      idFacebookAd = a.getString(R.styleable.facebook_layout_id_facebook_fan);
    } finally {
      a.recycle();
    }
    innit();

  }

  public LayoutFacebookConnection(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void innit() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_facebook_connection, this, true);
    tvFacebook = findViewById(R.id.tvFacebook);

    Spanned spanned;
    // The flags overload of fromHtml exists from API 24 on; older devices use the single-argument
    // form with the same markup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      spanned = Html.fromHtml("<h2>Facebook Support</h2></br><br /><p>Please don't hesitate to send us your idea via Facebook Messenger so we can improve our application better and better.</p>", Html.FROM_HTML_MODE_COMPACT);
    } else {
      spanned = Html.fromHtml("<h2>Facebook Support</h2></br><br /><p>Please don't hesitate to send us your idea via Facebook Messenger so we can improve our application better and better.</p>");
    }
    tvFacebook.setText(spanned);
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // A missing or empty id makes taps do nothing.
        if (!TextUtils.isEmpty(idFacebookAd)) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(getOpenFacebookIntent(getContext(), idFacebookAd)));
          getContext().startActivity(intent);
        }
      }
    });

  }

  /**
   * Opens the URL itself: wrapped in a facewebmodal link when the Facebook app is installed, plain
   * otherwise.
   */
  public void newFacebookIntent(PackageManager pm, String url) {
    Uri uri;
    try {
      pm.getPackageInfo("com.facebook.katana", 0);
      url = "fb://facewebmodal/f?href=" + url;
      uri = Uri.parse(url);
    } catch (PackageManager.NameNotFoundException e) {
      uri = Uri.parse(url);
    }
    Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
    getContext().startActivity(shareIntent);
  }

  public String getOpenFacebookIntent(Context context, String idFacebook) {

    String link = "https://www.facebook.com/" + idFacebook;
    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pi = pm.getPackageInfo("com.facebook.katana", 0);
      if (pi.versionCode >= 3002850) {
        link = "fb://page/" + idFacebook;
      } else {
        link = "fb://facewebmodal/f?href=" + link;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // Facebook app not installed: fall back to the web link
    }

    return link;
  }


}
