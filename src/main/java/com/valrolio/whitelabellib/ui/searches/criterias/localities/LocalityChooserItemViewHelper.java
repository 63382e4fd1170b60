/*
 * Binds a LocalityModel to a list row's summary and count text views, caching itself in the row's
 * tag so the views are looked up once per row view. Callers get it through getHelper and call
 * update for each locality shown.
 */
package com.valrolio.whitelabellib.ui.searches.criterias.localities;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.formatting.F;

public class LocalityChooserItemViewHelper {

    public static LocalityChooserItemViewHelper getHelper(View view) {
        // Keyed by R.id.locality_item so other tags on the same view are left alone.
        LocalityChooserItemViewHelper helper = (LocalityChooserItemViewHelper) view.getTag(R.id.locality_item);
        if (helper == null) {
            helper = new LocalityChooserItemViewHelper(view);
            view.setTag(R.id.locality_item, helper);
        }
        return helper;
    }

    private LocalityModel _locality;
    private final Context _context;
    private final TextView _summaryView;
    private final TextView _countView;

    public LocalityChooserItemViewHelper(View view) {
        super();

        _context = view.getContext();
        _summaryView = (TextView) view.findViewById(R.id.locality_summary);
        _countView = (TextView) view.findViewById(R.id.locality_count);

    }

    public void update(LocalityModel locality) {
        _locality = locality;
        _summaryView.setText(F.formatLocality(_locality));
        // The locality must be non-null here, since its count is read.
        final int count = locality.getCount();
        final int countResId;
        // A count of 1 uses the singular string and 5 uses the plural string formatted with 5;
        // zero or a negative count clears the text.
        if (count == 1) {
            countResId = R.string.localitychooser_item_count_x_announce;
        }
        else if (count > 1) {
            countResId = R.string.localitychooser_item_count_x_announces;
        }
        else {
            countResId = 0;
        }
        if (countResId != 0) {
            _countView.setText(_context.getString(countResId, count));
        }
        else {
            _countView.setText(null);
        }
    }

    public LocalityModel getLocality() {
        return _locality;
    }

}
