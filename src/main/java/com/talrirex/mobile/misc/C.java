package com.talrirex.mobile.misc;

import android.content.Intent;
import android.net.Uri;

/**
 * Represents a common set of Android Intent factories.
 */
public final class C {
  /*
   * Public - Common intents
   */
  /** Returns a new intent for calling the specified phone number. */
  public static Intent createIntentForCalling(final String phoneNumber) {
    // The number is inserted unencoded, so any characters in it go into the URI as given.
    final Uri phoneNumberUri = Uri.parse(String.format("tel:%s", phoneNumber));
    return new Intent(Intent.ACTION_VIEW, phoneNumberUri);
  }

  /** Returns a new intent for sending email to a set of addresses. */
  public static Intent createIntentForEmailing(final String[] destAddresses, final String subject, final String body) {
    // Extras are added only for non-null arguments, so a null subject or body leaves the extra out
    // rather than putting null in.
    final Intent intent = new Intent(Intent.ACTION_SEND);
    // The "message/rfc822" type narrows the handlers offered to apps that declare support for
    // email messages.
    intent.setType("message/rfc822");
    // An empty address array is treated like null: no EXTRA_EMAIL is set.
    if (destAddresses != null && destAddresses.length > 0) {
      intent.putExtra(Intent.EXTRA_EMAIL, destAddresses);
    }
    if (subject != null) {
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }
    if (body != null) {
      intent.putExtra(Intent.EXTRA_TEXT, body);
    }
    return intent;
  }

  /**
   *
   * Returns a new intent for displaying a map centered on a GPS location, along with
   * a slug
   */
  public static Intent createIntentForMaps(final double latitude, final double longitude, final String slug) {
    // %s formats the doubles with Double.toString, which ignores the default locale, so a decimal
    // comma never appears. The slug is URI-encoded so spaces or '&' stay inside the q parameter.
    String mapsUriString = String.format("geo:%s,%s?q=%s",
            latitude,
            longitude,
            Uri.encode(slug)
    );
    return new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUriString));
  }
}
