/*
 * Binds one SearchModel to a list row and reports the row's gestures to an Observer. getHelper
 * caches a helper in the view's tag under R.id.search_item, so a reused row keeps its helper
 * instead of repeating the view lookups. update fills the universe icon, the title, the locality,
 * the price and area summary and the new-results count, and remembers the search for getSearch. A
 * click on the open area reports open, a click on modify reports modify, and a long click on the
 * open area reports delete; nothing is reported until setObserver is called.
 */
package com.valrolio.whitelabellib.ui.searches;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.misc.U;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class SearchesSearchItemViewHelper implements View.OnClickListener, View.OnLongClickListener {

    // region Static Creation

    public static SearchesSearchItemViewHelper getHelper(View view) {
        // The first call for a view creates the helper and stores it in the tag; later calls
        // return the same instance.
        SearchesSearchItemViewHelper helper = (SearchesSearchItemViewHelper) view.getTag(R.id.search_item);
        if (helper == null) {
            helper = new SearchesSearchItemViewHelper(view);
            view.setTag(R.id.search_item, helper);
        }
        return helper;
    }

    // endregion


    // region Life Cycle

    public SearchesSearchItemViewHelper(View view) {
        _context = view.getContext();
        _openView = view.findViewById(R.id.search_open);
        _modifyView = view.findViewById(R.id.search_modify);
        _universeView = (ImageView) view.findViewById(R.id.search_universe);
        _nameOrPropertyTypesView = (TextView) view.findViewById(R.id.search_name_or_propertytypes);
        _localityView = (TextView) view.findViewById(R.id.search_locality);
        _priceOrAreaView = (TextView) view.findViewById(R.id.search_price_or_area);
        _newCountView = (TextView) view.findViewById(R.id.search_new_count);
        // The open area takes both click and long click, while the modify area takes only click.
        _openView.setOnClickListener(this);
        _openView.setOnLongClickListener(this);
        _modifyView.setOnClickListener(this);
    }

    // endregion


    // region Reloading & Availability

    public void update(SearchModel search) {
        // The universe is compared by reference with the two shared instances; any other universe
        // gets resource 0, which clears the icon.
        if (search.getUniverse() == UniverseModel.saleUniverse) {
            _universeView.setImageResource(R.drawable.t_search_sale_icn);
        } else if (search.getUniverse() == UniverseModel.rentUniverse) {
            _universeView.setImageResource(R.drawable.t_search_rent_icn);
        } else {
            _universeView.setImageResource(0);
        }

        // A named search shows its name. Otherwise the row shows its formatted property types,
        // with the all-types text as fallback through U.defaultValue.
        if (search.getName() != null) {
            _nameOrPropertyTypesView.setText(search.getName());
        } else {
            _nameOrPropertyTypesView
                    .setText(U.defaultValue(F.format(search.getClassedCriteria("property_type", PropertyTypesCriteriaModel.class), _context), _context.getString(R.string.search_propertytypes_all)));
        }
        _localityView.setText(U.defaultValue(F.format(search.getClassedCriteria("loc_keys", LocalitiesCriteriaModel.class), _context), _context.getString(R.string.search_localities_all)));
        // Price and area are joined with the bullet separator, and the "none" text is the
        // fallback.
        _priceOrAreaView.setText(U.defaultValue(U.formatStrings(_context.getString(R.string.separators_bullet), F.format(search.getClassedCriteria("price", PriceCriteriaModel.class), _context), F.format(search.getClassedCriteria("area", AreaCriteriaModel.class), _context)), _context.getString(R.string.search_none)));
        int newCount = search.getNewCount();
        // A positive count marks the badge as selected and shows the number; zero or less shows
        // the ellipsis string.
        _newCountView.setSelected(newCount > 0);
        if (newCount > 0) {
            _newCountView.setText(String.valueOf(newCount));
        } else {
            _newCountView.setText(R.string.special_ellipsis_floating);
        }
        // Stored last, so getSearch returns the search most recently bound to this row.
        _search = search;
    }
    
    // endregion


    // region Behaviour

    public SearchModel getSearch() { return _search; }
    
    public void setObserver(Observer observer) {
        _observer = observer;
    }


    // endregion


    // region OnClickListener Implementation

    @Override
    public void onClick(View v) {
        // With no observer set, clicks are ignored.
        if (_observer != null) {
            if (v == _openView) {
                _observer.onOpenSearchIntent(this);
            } else if (v == _modifyView) {
                _observer.onModifySearchIntent(this);
            }
        }
    }

    // endregion


    // region OnLongClickListener Implementation

    @Override
    public boolean onLongClick(View v) {
        // Returns true only for a long press on the open area with an observer set; consuming it
        // stops the platform from also delivering a click.
        boolean consumed = false;
        if ((_observer != null) && (v == _openView)) {
            consumed = true;
            _observer.onDeleteSearchIntent(this);
        }
        return consumed;
    }

    // endregion


    // region Observer Interface

    public static interface Observer {
        /**
         * Callbacks pass the helper itself; receivers read the bound search through getSearch.
         */
        public void onOpenSearchIntent(SearchesSearchItemViewHelper helper);
        public void onModifySearchIntent(SearchesSearchItemViewHelper helper);
        public void onDeleteSearchIntent(SearchesSearchItemViewHelper helper);
    }

    // endregion


    // region Members

    private final Context _context;
    private final View _openView, _modifyView;
    private final ImageView _universeView;
    private final TextView _nameOrPropertyTypesView, _localityView, _priceOrAreaView, _newCountView;
    private Observer _observer;
    private SearchModel _search;

    // endregion

}
