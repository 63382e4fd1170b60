/*
 * Fills one row of the favorites list from an AnnounceConsultationModel. The helper is created
 * once per row view and cached in the view's tag under R.id.consultation_item, so recycled rows
 * reuse the child views already looked up. update sets the universe icon, then either fills the
 * picture, price, locality, property type and area/rooms line from the announce, or clears them
 * all when the consultation has no announce, so a recycled row keeps no stale values. The read
 * date is written in both cases.
 */
package com.valrolio.whitelabellib.ui.favorites;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.images.descriptors.RemoteImageDescriptor;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;

import java.util.List;

public class FavoritesAnnounceItemViewHelper
{
  public static FavoritesAnnounceItemViewHelper getHelper(View itemV)
  {
    FavoritesAnnounceItemViewHelper helper = (FavoritesAnnounceItemViewHelper)itemV.getTag(R.id.consultation_item);
    if( helper == null )
    {
      helper = new FavoritesAnnounceItemViewHelper(itemV);
      itemV.setTag(R.id.consultation_item,helper);
    }
    return helper;
  }

  /**
   * Taken from the row view; used to get the property helper singleton and the string resources.
   */
  private final Context _context;
  private final ImageView _universeView;
  private final ImageView _pictureView;
  private final TextView _priceView;
  private final TextView _localityView;
  private final TextView _propertyTypeView;
  private final TextView _othersView;
  private final TextView _readDateView;

  public FavoritesAnnounceItemViewHelper(View itemV)
  {
    _context = itemV.getContext();

    _universeView = (ImageView)itemV.findViewById(R.id.consultation_announce_universe);
    _pictureView = (ImageView)itemV.findViewById(R.id.consultation_announce_picture);
    _priceView = (TextView)itemV.findViewById(R.id.consultation_announce_price);
    _localityView = (TextView)itemV.findViewById(R.id.consultation_announce_locality);
    _propertyTypeView = (TextView)itemV.findViewById(R.id.consultation_announce_propertytype);
    _othersView = (TextView)itemV.findViewById(R.id.consultation_announce_others);
    _readDateView = (TextView)itemV.findViewById(R.id.consultation_announce_readdate);
  }

  public void update(AnnounceConsultationModel consultation)
  {
    UniverseModel universe = consultation.getUniverse();
    AnnounceModel announce = consultation.getAnnounce();

    // Compares the universe by identity with the two shared instances; any other value, including
    // null, clears the icon.
    if( universe == UniverseModel.saleUniverse ) _universeView.setImageResource(R.drawable.t_announce_sale_icn);
    else if( universe == UniverseModel.rentUniverse ) _universeView.setImageResource(R.drawable.t_announce_rent_icn);
    else _universeView.setImageDrawable(null);
    if( announce != null )
    {
      List<? extends RemoteImageDescriptor> pictureDescriptors = announce.getPictureDescriptors();
      // Only the first picture is shown. An empty list passes null to loadDescriptor.
      RemoteImageDescriptor pictureDescriptor = pictureDescriptors.isEmpty() ? null : pictureDescriptors.get(0);
      AnnouncePropertyHelper propertyHelper = AnnouncePropertyHelperSingleton.getInstance(_context);
      RemoteImageViewHelper.getHelperForImageView(_pictureView).loadDescriptor(pictureDescriptor);
      _priceView.setText(propertyHelper.format(announce.getPropertyValue("price")));
      _localityView.setText(F.formatLocality(announce.getLocality()));
      _propertyTypeView.setText(propertyHelper.format(announce.getPropertyType()));
      // Area and number of rooms are passed to U.formatValues together with the bullet separator
      // string and the property helper.
      _othersView.setText(U.formatValues(_context.getString(R.string.separators_bullet),propertyHelper,announce.getPropertyValue("area"),announce.getPropertyValue("numberOfRooms")));
    }
    else
    {
      // Resets the picture so a recycled row without an announce does not keep the previous row's
      // image.
      RemoteImageViewHelper.getHelperForImageView(_pictureView).resetToDefault();
      _priceView.setText(null);
      _localityView.setText(null);
      _propertyTypeView.setText(null);
      _othersView.setText(null);
    }
    // The formatted read date goes into the favorites_read_on_the_x string, and a single space is
    // appended after it.
    _readDateView.setText(_context.getString(R.string.favorites_read_on_the_x,F.formatDate(consultation.getReadTimeStamp()))+" ");
  }
}
