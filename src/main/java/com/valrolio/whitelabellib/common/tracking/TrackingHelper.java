/*
 * Builds string tracking identifiers prefixed "21_" for the white label and for agencies,
 * optionally suffixed with the universe.
 */
package com.valrolio.whitelabellib.common.tracking;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;

public final class TrackingHelper
{
	/**
	 * "%10s" left-pads to width 10 and the spaces become zeros, so "1234" gives "21_0000001234";
	 * longer identifiers are not cut.
	 */
	public static String getWhiteLabelTrackingId(final String masterIdentifier)
	{
		return String.format("21_%10s", masterIdentifier).replace(' ', '0');
	}

	public static String getUniverseTrackingId(UniverseModel universe)
	{
		// Reference comparison; null or any other universe yields null, which drops the suffix in
		// agency identifiers.
		return (universe == UniverseModel.saleUniverse) ? "Sale" : (universe == UniverseModel.rentUniverse ? "Rent" : null);
	}

	public static String getAnnounceAgencyTrackingId(final AnnounceModel announce)
	{
		return (announce != null) ? _getGenericAgencyTrackingId(announce.getAgencyPrestoIdentifier(), announce.getAgencyIdentifier(), announce.getUniverse()) : null;
	}

	public static String getAgencyTrackingId(AgencyModel agency)
	{
		// No universe is passed, so the identifier has no universe suffix.
		return (agency != null) ? _getGenericAgencyTrackingId(agency.getPrestoIdentifier(), agency.getIdentifier(), null) : null;
	}

	public static String getAgencyAnnouncesTrackingId(AgencyModel agency, UniverseModel universe)
	{
		return (agency != null) ? _getGenericAgencyTrackingId(agency.getPrestoIdentifier(), agency.getIdentifier(), universe) : null;
	}

	private static String _getGenericAgencyTrackingId(final String prestoIdentifier, final String identifier,
			final UniverseModel universe)
	{
		final String universeIdentifier = getUniverseTrackingId(universe);

		// Null unless both identifiers are set. "%-10s" right-pads, so presto "AB12", identifier
		// "77" and the sale universe give "21_AB12000000_77_Sale".
		return ((identifier != null) && (prestoIdentifier != null)) ?
				String.format("21_%-10s_%s%s", prestoIdentifier, identifier, (universeIdentifier != null) ? ("_" + universeIdentifier) : "") .replace(' ',
						'0') : null;
	}
}
