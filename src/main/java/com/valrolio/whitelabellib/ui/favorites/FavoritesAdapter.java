package com.valrolio.whitelabellib.ui.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the favorites screen. Built in a field initializer, so nothing touches the context
 * before reload or getView.
 */
public class FavoritesAdapter extends BaseAdapter
{
  private final Context _context;
  private final List<AnnounceConsultationModel> _consultations = new ArrayList<>();

  public FavoritesAdapter(Context context)
  {
    _context = context;
  }

  /**
   * Lists the favorites that hold their announce, in readAllFavorites order: exactly the list
   * AnnouncesHolder.searchFromFavorites builds, so a row's position is its index there.
   */
  public void reload()
  {
    _consultations.clear();
    for( AnnounceConsultationModel consultation : AnnouncesPreferences.instance(_context).readAllFavorites() )
      if( consultation.getAnnounce() != null )
        _consultations.add(consultation);
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return _consultations.size();
  }

  @Override
  public AnnounceConsultationModel getItem(int position)
  {
    return _consultations.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position,View convertView,ViewGroup parent)
  {
    View itemV = (convertView != null) ? convertView : LayoutInflater.from(_context).inflate(R.layout.favorites_announce_item,parent,false);
    FavoritesAnnounceItemViewHelper.getHelper(itemV).update(getItem(position));
    return itemV;
  }
}
