/*
 * Shows one announce at a time out of a list held in an AnnouncesHolder, with previous and next
 * buttons to step through it. On first creation the holder and the current index come from the
 * launching intent; after recreation they come from the saved state, and onSaveInstanceState
 * writes both back. _updatePosition is the one place that refreshes the details view, the position
 * label and the button states; it also starts a details retrieval when the slot needs one and
 * marks the announce as read. Holder callbacks call it again only when the change concerns the
 * current index, and the details helper's listener methods turn taps into calls, emails, shares,
 * the picture or agency screens, or favorite toggles.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrirex.mobile.misc.C;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.AnnouncesHolder;
import com.valrolio.whitelabellib.data.AnnouncesHolderObserver;
import com.valrolio.whitelabellib.data.AnnouncesHolderSlot;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;

public class AnnouncesDetailsActivity
extends AppActivity
implements View.OnClickListener, AnnouncesHolderObserver, AnnounceDetailsPartHelper.Listener
{
  private static final String _EXTRA_ANNOUNCES_HOLDER = "announcesHolder";
  private static final String _EXTRA_ANNOUNCE_INDEX = "announceIndex";
  private static final String _SIS_ANNOUNCES_HOLDER = "announcesHolder";
  private static final String _SIS_ANNOUNCE_INDEX = "announceIndex";

  /**
   * The holder is written into a nested Bundle with saveToBundle, and onCreate reads it back with
   * loadFromBundle. The index is not range-checked here, because onCreate clamps it.
   */
  public static Intent createIntent(int announceIndex,AnnouncesHolder announcesHolder,Context context)
  {
    return new Intent(context,AnnouncesDetailsActivity.class)
      .putExtra(_EXTRA_ANNOUNCE_INDEX,announceIndex)
      .putExtra(_EXTRA_ANNOUNCES_HOLDER,announcesHolder.saveToBundle(new Bundle()));
  }

  /**
   * Built when the field is initialized, with this activity for both constructor arguments;
   * onCreate then fills it with loadFromBundle.
   */
  private AnnouncesHolder _announcesHolder = new AnnouncesHolder(this,this);
  private int _announceIndex;
  private TextView _positionTV;
  private View _previousV;
  private View _nextV;
  private View _detailsV;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentViewWithHeader(R.layout.announcesdetails_page);

    _positionTV   = (TextView)findViewById(R.id.announcesdetails_position);
    _previousV    = findViewById(R.id.announcesdetails_previous);
    _nextV        = findViewById(R.id.announcesdetails_next);
    _detailsV     = findViewById(R.id.announcesdetails_details);

    _previousV.setOnClickListener(this);
    _nextV.setOnClickListener(this);
    // Sends the details helper's callbacks to the AnnounceDetailsPartHelper.Listener methods
    // below.
    AnnounceDetailsPartHelper.getHelperForView(_detailsV).setListener(this);

    // Saved state takes precedence over the intent, so a recreated screen keeps the announce the
    // user had moved to rather than the one it first opened on.
    if( savedInstanceState != null )
    {
      _announceIndex = savedInstanceState.getInt(_SIS_ANNOUNCE_INDEX,0);
      _announcesHolder.loadFromBundle(savedInstanceState.getBundle(_SIS_ANNOUNCES_HOLDER));
    }
    else
    {
      _announceIndex = this.getIntent().getIntExtra(_EXTRA_ANNOUNCE_INDEX,0);
      _announcesHolder.loadFromBundle(this.getIntent().getBundleExtra(_EXTRA_ANNOUNCES_HOLDER));
    }
    // Clamps the index into 0..size-1. For example, 7 with 5 announces becomes 4, and -2 becomes
    // 0. With an empty holder, min gives -1 and max then gives 0.
    _announceIndex = Math.max(0,Math.min(_announceIndex,_announcesHolder.size()-1));
    // Passing true lets a slot that failed earlier be retried on first display.
    _updatePosition(true);
  }

  /**
   * Partial slots are always fetched. Slots in error are fetched only when willLoadIfError is
   * true. The holder callbacks pass false, so an error or loading notice redraws the view without
   * starting a new retrieval from inside the callback.
   */
  private void _updatePosition(boolean willLoadIfError)
  {
    AnnounceModel announce = _announcesHolder.get(_announceIndex);
    AnnouncesHolderSlot.Status announceStatus = _announcesHolder.getStatus(_announceIndex);
    if( (willLoadIfError && (announceStatus == AnnouncesHolderSlot.Status.InError)) || (announceStatus == AnnouncesHolderSlot.Status.Partial) )
    {
      _announcesHolder.launchDetailsRetrieval(_announceIndex);
      // The status is read again after launching a retrieval, so the details view gets the status
      // that the retrieval set rather than the old one.
      announceStatus = _announcesHolder.getStatus(_announceIndex);
    }

    AnnounceDetailsPartHelper.getHelperForView(_detailsV).update(announce,announceStatus);

    // The label is 1-based: index 0 of 12 announces passes 1 and 12 to the format string.
    _positionTV.setText(this.getString(R.string.announcesdetails_position,_announceIndex+1,_announcesHolder.size()));
    // At index 0 previous is disabled, and at index size-1 next is disabled. A single announce
    // disables both.
    _previousV.setEnabled(_announceIndex-1 >= 0);
    _nextV.setEnabled(_announceIndex+1 >= _announcesHolder.size() ? false : true);
    // Runs on every refresh, so callback-driven refreshes mark the same announce again.
    AnnouncesPreferences.instance(this).markAsRead(announce);
  }

// AnnouncesHolderObserver

  @Override
  public void onLoadingAnnounces(AnnouncesHolder announcesHolder)
  {
  }

  @Override
  public void onUpdatedAnnounces(int offset,int size,AnnouncesHolder announcesHolder)
  {
    // If the holder now has fewer items, the index moves to the last one; with zero items it
    // becomes -1.
    if( _announceIndex >= _announcesHolder.size() ) _announceIndex = _announcesHolder.size() - 1;
    // Refreshes only when the updated range offset..offset+size-1 holds the current index. For
    // example, offset 10 and size 5 cover 10 to 14, so index 14 refreshes and 15 does not.
    if( (_announceIndex >= offset) && (_announceIndex < offset+size) ) _updatePosition(true);
  }

  @Override
  public void onAnnouncesUpdateError(AnnouncesHolder announcesHolder)
  {
  }

  @Override
  public void onAnnounceUpdateError(int index,AnnouncesHolder announcesHolder)
  {
    // Passes false so the error status is shown without launching another retrieval from the error
    // callback.
    if( _announceIndex == index ) _updatePosition(false);
  }

  @Override
  public void onLoadingAnnounce(int index,AnnouncesHolder announcesHolder)
  {
    // Shows the loading state of the current slot; notices for other indexes are ignored.
    if( index == _announceIndex ) _updatePosition(false);
  }

  @Override
  public void onNoAnnounce(int index,AnnouncesHolder announcesHolder)
  {
    if( index == _announceIndex ) _updatePosition(false);
  }

// AppActivity

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Stored under the same keys that onCreate reads when savedInstanceState is not null.
    outState.putBundle(_SIS_ANNOUNCES_HOLDER,_announcesHolder.saveToBundle(new Bundle()));
    outState.putInt(_SIS_ANNOUNCE_INDEX,_announceIndex);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

// View.OnClickListener

  @Override
  public void onClick(View view)
  {
    if( view == _previousV )
    {
      // At index 0 the index stays put, but the view is still refreshed, scrolled to the top and
      // tracked.
      if( _announceIndex-1 >= 0 ) --_announceIndex;
      _updatePosition(true);
      // Scrolls back to the top so the newly shown announce starts at its beginning.
      AnnounceDetailsPartHelper.getHelperForView(_detailsV).scrollToTop();
      trackPageView();
    }
    else if( view == _nextV )
    {
      // At the last index the index stays put, but the same refresh, scroll and tracking still
      // happen.
      if( _announceIndex+1 < _announcesHolder.size() ) ++_announceIndex;
      _updatePosition(true);
      AnnounceDetailsPartHelper.getHelperForView(_detailsV).scrollToTop();
      trackPageView();
    }
  }

// AnnounceDetailsPartHelper.Listener

  @Override
  public void onCallIntent(AnnounceDetailsPartHelper helper)
  {
    String phoneNumber = helper.retrieveContactPhoneNumber();
    // Without a phone number the tap does nothing and no event is tracked.
    if( phoneNumber != null )
    {
      trackEvent("announce_calling_agency");
      this.startActivity(C.createIntentForCalling(phoneNumber));
    }
  }

  @Override
  public void onEmailIntent(AnnounceDetailsPartHelper helper)
  {
    AnnounceModel announce = helper.getAnnounce();
    String emailAddress = helper.retrieveContactEmailAddress();
    String shareURL = this.getWhiteLabelApp().getPlatform().getAnnounceShareURL(helper.getAnnounce());

    // Both the agency address and the share URL are needed; if either is null, the tap is ignored.
    if( (emailAddress != null) && (shareURL != null) )
    {
      Intent emailIntent = C.createIntentForEmailing(new String[]{emailAddress},this.getString(R.string.announcedetails_contact_subject),this.getString(R.string.announcedetails_contact_body,announce.getReference(),this.getString(R.string.whitelabel_name),shareURL));
      trackEvent("announce_mailing_agency");
      this.startActivity(Intent.createChooser(emailIntent,this.getString(R.string.announcedetails_agency_email)));
    }
  }

  @Override
  public void onShareIntent(AnnounceDetailsPartHelper helper)
  {
    AnnounceModel announce = helper.getAnnounce();
    String shareURL = this.getWhiteLabelApp().getPlatform().getAnnounceShareURL(helper.getAnnounce());

    if( shareURL != null )
    {
      // Passes null as the recipient list, unlike onEmailIntent, which passes the agency address.
      Intent emailIntent = C.createIntentForEmailing(null,this.getString(R.string.announcedetails_share_subject,this.getString(R.string.whitelabel_name)),this.getString(R.string.announcedetails_share_body,announce.getReference(),this.getString(R.string.whitelabel_name),shareURL));
      trackEvent("announce_mailing_friend");
      this.startActivity(Intent.createChooser(emailIntent,this.getString(R.string.announcedetails_share)));
    }
  }

  @Override
  public void onPictureOpeningIntent(int pictureIndex,AnnounceDetailsPartHelper helper)
  {
    trackEvent("announce_opening_pictures");
    this.startActivity(AnnouncePicturesActivity.createIntent(pictureIndex,helper.getAnnounce(),this));
  }

  @Override
  public void onAgencyOpeningIntent(AnnounceDetailsPartHelper helper)
  {
    AgencyModel agency = helper.getAgency();

    if( agency != null )
    {
      trackEvent("announce_opening_agency");
      this.startActivity(AgenciesDetailsActivity.createIntent(0,agency,this));
    }
  }

  @Override
  public void onFavoriteStatusChangeIntent(AnnounceDetailsPartHelper helper)
  {
    AnnounceModel announce = helper.getAnnounce();
    AnnouncesPreferences preferences = AnnouncesPreferences.instance(this);
    // Toggles the favorite: the new state is the opposite of what preferences report now.
    boolean toFavorite = !preferences.isFavorite(announce);

    // The toast and the event appear only when setFavoritedState returns true. The view is still
    // refreshed afterwards, so it reflects the stored state either way.
    if( preferences.setFavoritedState(announce,toFavorite) )
    {
      Toast.makeText(this,toFavorite ? R.string.announcedetails_favorites_added : R.string.announcedetails_favorites_removed,Toast.LENGTH_SHORT).show();
      if( toFavorite ) trackEvent("announce_faved");
      else trackEvent("announce_defaved");
    }
    _updatePosition(false);
  }

  @Override
  public String getPageViewKey()
  {
    return "announce_viewing";
  }

  @Override
  public <Type> Type getEventData(String key,Class<Type> typeClass)
  {
    // Only "announceAgencyId" is answered here, from the announce at the current index; every
    // other key goes to the superclass.
    return "announceAgencyId".equals(key) ? U.get(TrackingHelper.getAnnounceAgencyTrackingId(_announcesHolder.get(_announceIndex)),typeClass) : super.getEventData(key,typeClass);
  }
}
