/*
 * Static helpers that turn localities, dates and search criteria into display strings. Each range
 * formatter formats its bounds through a value definition looked up by name from the announce
 * property helper. It then picks a from-to, from or up-to string resource, or yields null when
 * neither bound can be shown. List criteria format each entry and pass the names, with the
 * localized comma separator, to U.formatStrings. Every criterion formatter returns null for a null
 * criterion.
 */
package com.valrolio.whitelabellib.common.formatting;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrirex.mobile.data.values.defs.IntegerValueDef;
import com.talrirex.mobile.misc.U;
import com.valrolio.core.helpers.AnnouncePropertyHelper;
import com.valrolio.core.helpers.AnnouncePropertyHelperSingleton;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.whitelabellib.R;

import java.util.List;

public final class F {

    /**
     * The postalCode parameter is reused as the result. Name "Paris" with code "75001" gives
     * "Paris (75001)", and with no code just "Paris". With a null name the code comes back
     * unchanged, possibly null.
     */
    public final static String formatLocality(String name, String postalCode) {
        if (name != null) {
            if (postalCode != null) {
                postalCode = String.format("%s (%s)", name, postalCode);
            } else {
                postalCode = name;
            }
        }
        return postalCode;

    }

    public final static String formatLocality(LocalityModel locality) {
        return (locality == null) ? null : formatLocality(locality.getName(), locality.getPostalCode());
    }

    /**
     * DateFormat.format reads the value as milliseconds since the epoch and renders
     * day/month/four-digit year; zero or negative values give null.
     */
    public static CharSequence formatDate(long unix) {
        return unix > 0 ? DateFormat.format("dd/MM/yyyy", unix) : null;
    }

    public static String format(LocalitiesCriteriaModel criteria, Context context) {
        String formattedCriteria = null;
        if (criteria != null) {
            List<LocalityModel> localities = criteria.getLocalities();
            // One entry per locality, filled in list order; a null name stays null.
            String[] names = new String[localities.size()];
            for (int i = 0, end = localities.size(); i != end; ++i) {
                var locality = localities.get(i);
                names[i] = locality.getName();
            }

            String commaSeparator = context.getString(R.string.separators_comma);
            formattedCriteria = U.formatStrings(commaSeparator, names);
        }
        return formattedCriteria;
    }

    public static String format(PropertyTypesCriteriaModel criteria, Context context) {
        String formattedCriteria = null;
        if (criteria != null) {
            List<PropertyTypeValue> propertyTypes = criteria.getPropertyTypes();
            String[] names = new String[propertyTypes.size()];

            // Each property type is rendered by the shared helper rather than by its own name.
            AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);
            for (int i = 0, end = propertyTypes.size(); i != end; ++i) {
                var propertyType = propertyTypes.get(i);
                names[i] = helper.format(propertyType);
            }

            String commaSeparator = context.getString(R.string.separators_comma);
            formattedCriteria = U.formatStrings(commaSeparator, names);

        }
        return formattedCriteria;
    }

    /**
     * Null when the helper has no IntegerValueDef registered as PriceDef.
     */
    public static String formatPrice(int n, Context context) {
        AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);
        IntegerValueDef priceDef = helper.getClassedDefinition("PriceDef", IntegerValueDef.class);
        return priceDef != null ? priceDef.format(n, null) : null;
    }

    public static String format(PriceCriteriaModel criteria, Context context) {
        String formattedCriteria = null;

        if (criteria != null) {
            int min = criteria.getPriceMin();
            int max = criteria.getPriceMax();

            // A bound of zero or below counts as unset. For min 100000 and max 0, only the min is
            // formatted and the from_x string is used. If both bounds are unset or cannot be
            // formatted, the result stays null.
            String sprixMin = (min > 0) ? formatPrice(min, context) : null;
            String sprixMax = (max > 0) ? formatPrice(max, context) : null;

            if (sprixMin != null) {
                if (sprixMax != null) {
                    formattedCriteria = context.getString(R.string.pricerange_from_x_to_x, sprixMin, sprixMax);
                } else {
                    formattedCriteria = context.getString(R.string.pricerange_from_x, sprixMin);
                }
            } else if (sprixMax != null) {
                formattedCriteria = context.getString(R.string.pricerange_upto_x, sprixMax);
            }
        }

        return formattedCriteria;
    }

    public static String formatArea(int n, Context context) {
        AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);
        IntegerValueDef areaDef = helper.getClassedDefinition("AreaDef", IntegerValueDef.class);
        return areaDef != null ? areaDef.format(n, null) : null;
    }

    public static String formatNumberOfRooms(int n, Context context) {
        AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(context);
        IntegerValueDef numberOfRoomsDef = helper.getClassedDefinition("NumberOfRoomsDef", IntegerValueDef.class);
        return numberOfRoomsDef != null ? numberOfRoomsDef.format(n, null) : null;
    }

    public static String format(AreaCriteriaModel criteria, Context context) {
        String formattedCriteria = null;

        if (criteria != null) {
            int min = criteria.getAreaMin();
            int max = criteria.getAreaMax();

            // Same rules as the price range: zero or negative bounds are skipped, and the three
            // cases pick from-to, from or up-to.
            String sareaMin = (min > 0) ? formatArea(min, context) : null;
            String sareaMax = (max > 0) ? formatArea(max, context) : null;

            if (sareaMin != null) {
                if (sareaMax != null) {
                    formattedCriteria = context.getString(R.string.arearange_from_x_to_x, sareaMin, sareaMax);
                } else {
                    formattedCriteria = context.getString(R.string.arearange_from_x, sareaMin);
                }
            } else if (sareaMax != null) {
                formattedCriteria = context.getString(R.string.arearange_upto_x, sareaMax);
            }
        }

        return formattedCriteria;
    }

    /**
     * Equal bounds collapse into one formatted value, so min and max both 3 give just the
     * formatted 3. Otherwise both bounds are formatted without the positive check used for price
     * and area. The arearange_* templates then build the text.
     */
    public static String formatNumberOfRoomsRange(int min, int max, Context context) {
        String formattedCriteria = null;
        if (min == max) {
            formattedCriteria = formatNumberOfRooms(min, context);
        } else {
            String sroomsMin = formatNumberOfRooms(min, context);
            String sroomsMax = formatNumberOfRooms(max, context);

            if (sroomsMin != null) {
                if (sroomsMax != null) {
                    formattedCriteria = context.getString(R.string.arearange_from_x_to_x, sroomsMin, sroomsMax);
                } else {
                    formattedCriteria = context.getString(R.string.arearange_from_x, sroomsMin);
                }
            } else if (sroomsMax != null) {
                formattedCriteria = context.getString(R.string.arearange_upto_x, sroomsMax);
            }
        }
        return formattedCriteria;
    }

    /**
     * Null-safe wrapper that passes the criterion's min and max on.
     */
    public static String format(NumberOfRoomsCriteriaModel criteria, Context context) {
        return (criteria != null) ? formatNumberOfRoomsRange(criteria.getNumberOfRoomsMin(), criteria.getNumberOfRoomsMax(), context) : null;
    }
}
