/*
 * Fills one list cell for an announce: the first picture or a default image, the price, the
 * locality, a joined line of type, area and room count, and an unread marker. One helper is cached
 * per item view through a view tag, so recycled cells reuse their subview lookups, and update is
 * called each time the cell is rebound to another announce.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;

/**
 * the helper to furnish a cell of a list or item of an announce in cell
 *
 */
public class AnnounceListItemViewHelper {

    //region Factory
    public static AnnounceListItemViewHelper getHelperForView(View itemView) {
        // The helper is stored in the item view's tag under R.id.announce_item, so a recycled cell
        // finds its existing helper instead of repeating the lookups.
        AnnounceListItemViewHelper l_helper = (AnnounceListItemViewHelper)itemView.getTag(R.id.announce_item);
        if (l_helper == null) {
            l_helper = new AnnounceListItemViewHelper(itemView);
            itemView.setTag(R.id.announce_item, l_helper);
        }
        return l_helper;
    }
    //endregion

    private final Context _context;
    private final ImageView _logoIV;
    private final TextView  _priceTV;
    private final TextView  _localityTV;
    private final TextView  _othersTV;
    private final View      _unreadView;

    /**
     * Every id must be present in the item layout; a missing one surfaces as a failure in update,
     * not here.
     */
    public AnnounceListItemViewHelper(View itemView) {
        _context      = itemView.getContext();
        _logoIV       = (ImageView)itemView.findViewById(R.id.announce_item_logo);
        _priceTV      = (TextView)itemView.findViewById(R.id.announce_item_price);
        _localityTV   = (TextView)itemView.findViewById(R.id.announce_item_locality);
        _othersTV     = (TextView)itemView.findViewById(R.id.announce_item_others);
        _unreadView   = itemView.findViewById(R.id.announce_unread);
    }

    /**
     * announce must not be null. Every field is rewritten on each call, so a recycled cell shows
     * nothing left over from its previous announce.
     */
    public void update(AnnounceModel announce) {
        //Logo
        if (announce.getPictureDescriptors().size() > 0) {
            RemoteImageViewHelper.getHelperForImageView(_logoIV).loadDescriptor(
                announce.getPictureDescriptors().get(0)
            );
        }
        else {
            // resetToDefault is needed for announces without pictures, otherwise a recycled cell
            // would keep the previous announce's image.
            RemoteImageViewHelper.getHelperForImageView(_logoIV).resetToDefault();
        }

        //Price
        _priceTV.setText(
            AnnouncePropertyHelperSingleton.getInstance(_context).format(
                announce.getPropertyValue("price")
            )
        );

        //Locality
        _localityTV.setText(
            F.formatLocality(announce.getLocality())
        );

        //Other values
        _othersTV.setText     (
            U.formatValues(
                _context.getString(R.string.separators_bullet),
                AnnouncePropertyHelperSingleton.getInstance(_context),
                announce.getPropertyType(),
                announce.getPropertyValue ("area"),
                announce.getPropertyValue ("numberOfRooms")
            )
        );

        //View states
        _unreadView .setVisibility(AnnouncesPreferences.instance(_context).isRead(announce) ? View.INVISIBLE : View.VISIBLE);
    }

}
