/*
 * Lists the favorite announces through FavoritesAdapter and shows an empty-state view when the
 * adapter has none. A tap builds a new AnnouncesHolder from the favorites and opens the details
 * screen at the tapped position. A long press asks for confirmation and, on yes, unfavorites the
 * announce and reloads the list. _targetedConsultation and _announceDeletionDialog carry the
 * long-pressed item from onItemLongClick to the dialog's click callback.
 */
package com.valrolio.whitelabellib.ui.favorites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.tracking.TrackingHelper;
import com.valrolio.whitelabellib.common.ui.AppActivity;
import com.valrolio.whitelabellib.data.AnnouncesHolder;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnouncesDetailsActivity;

public class FavoritesActivity
extends AppActivity
implements AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener, AdapterView.OnItemClickListener
{
  public static Intent createIntent(Context context)
  {
    return new Intent(context,FavoritesActivity.class);
  }

  private ListView _favoritesListView;
  private View _emptyView;
  private FavoritesAdapter _favoritesAdapter = new FavoritesAdapter(this);
  private AlertDialog _announceDeletionDialog;
  private AnnounceConsultationModel _targetedConsultation;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentViewWithHeader(R.layout.favorites_page);

    _favoritesListView = (ListView)findViewById(R.id.favorites_list);
    _emptyView = findViewById(R.id.favorites_none);

    _favoritesListView.setAdapter(_favoritesAdapter);
    _favoritesListView.setOnItemClickListener(this);
    _favoritesListView.setOnItemLongClickListener(this);

    _reload();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // Reloads on restart so that favorites changed on the details screen show up when the user
    // comes back.
    _reload();
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parentView,View itemV,int position,long itemID)
  {
    // Kept in a field because the user's answer arrives later, in onClick(DialogInterface, int).
    _targetedConsultation = _favoritesAdapter.getItem(position);
    _announceDeletionDialog = new AlertDialog.Builder(this)
      .setIcon(R.drawable.w_launcher_icn)
      .setTitle(R.string.whitelabel_name)
      .setMessage(R.string.favorites_delete_question)
      .setPositiveButton(R.string.favorites_delete_question_yes,this)
      .setNegativeButton(R.string.favorites_delete_question_no,this)
      .create();
    _announceDeletionDialog.show();
    setEventData("announceAgencyId",TrackingHelper.getAnnounceAgencyTrackingId(_targetedConsultation.getAnnounce()));
    trackEvent("favorites_deleting_announce");
    // Returning true consumes the long press, so the normal item click does not also fire.
    return true;
  }

// AdapterView.OnItemClickListener

  @Override
  public void onItemClick(AdapterView<?> parentView,View itemV,int position,long itemID)
  {
    // The tapped position becomes the starting index into this holder once searchFromFavorites
    // fills it; the details screen clamps the index if it is out of range.
    AnnouncesHolder announcesHolder = new AnnouncesHolder(null,this);

    announcesHolder.searchFromFavorites();
    setEventData("announceAgencyId",TrackingHelper.getAnnounceAgencyTrackingId(_favoritesAdapter.getItem(position).getAnnounce()));
    trackEvent("favorites_opening_announce");
    this.startActivity(AnnouncesDetailsActivity.createIntent(position,announcesHolder,this));
  }

// DialogInterface.OnClickListener

  @Override
  public void onClick(DialogInterface dialog,int which)
  {
    // Acts only on the deletion dialog this activity created. Both buttons dismiss it and clear
    // the reference, and only the positive one unfavorites the announce.
    if( _announceDeletionDialog == dialog )
    {
      if( which == AlertDialog.BUTTON_POSITIVE )
      {
        AnnouncesPreferences.instance(this).setUnfavorited(_targetedConsultation.getAnnounce());
        setEventData("announceAgencyId",TrackingHelper.getAnnounceAgencyTrackingId(_targetedConsultation.getAnnounce()));
        trackEvent("favorites_deleted_announce");
        _reload();
      }
      _announceDeletionDialog.dismiss();
      _announceDeletionDialog = null;
    }
  }

  private void _reload()
  {
    _favoritesAdapter.reload();
    // The empty view is shown only when the adapter has no items after the reload.
    _emptyView.setVisibility(_favoritesAdapter.isEmpty() ? View.VISIBLE : View.GONE);
  }

  @Override
  public String getPageViewKey()
  {
    return "favorites_viewing";
  }
}
