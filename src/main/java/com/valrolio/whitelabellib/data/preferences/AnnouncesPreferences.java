/*
 * Keeps per-announce read and favorite state on disk, as one JSON file per announce under a
 * Consultations directory in the app's files, named by the universe identifier, a dot and the
 * announce identifier. A second directory, FavoritedConsultationIds, holds an empty marker file
 * with the same name for each favorited consultation. The write helper keeps these markers in
 * step, so favorites can be listed and counted without opening every consultation. An announce
 * counts as read once its consultation file exists, and favoriting changes nothing until
 * markAsRead has created that file. Failed reads are logged and treated as absent.
 */
package com.valrolio.whitelabellib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.data.model.AnnounceConsultationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AnnouncesPreferences
{
	private final File _announceConsultationsFile;
	private final File _favoritesTagsFile;

	/**
	 * Set by the first call to instance(); the public constructor can still build more objects
	 * over the same directories.
	 */
	private static AnnouncesPreferences _instance;

	public static final AnnouncesPreferences instance(Context context)
	{
		if (_instance == null)
			_instance = new AnnouncesPreferences(context);
		return _instance;
	}

	public AnnouncesPreferences(Context context)
	{
		this._announceConsultationsFile = new File(context.getFilesDir(), "Consultations/");
		this._favoritesTagsFile = new File(context.getFilesDir(), "FavoritedConsultationIds/");
		// A non-directory entry at the path is deleted first so mkdir can succeed; an existing
		// directory keeps its contents.
		if (!this._announceConsultationsFile.isDirectory())
		{
			this._announceConsultationsFile.delete();
			this._announceConsultationsFile.mkdir();
		}
		if (!this._favoritesTagsFile.isDirectory())
		{
			this._favoritesTagsFile.delete();
			this._favoritesTagsFile.mkdir();
		}
	}

	/**
	 * Only checks that the file exists, so a consultation file that fails to parse still counts as
	 * read.
	 */
	public boolean isRead(AnnounceModel announce)
	{
		return this._fileForConsultation(_identifierForConsultation(announce)).exists();
	}

	public boolean isFavorite(AnnounceModel announce)
	{
		AnnounceConsultationModel consultation = this._readConsultation(_identifierForConsultation(announce));
		return consultation != null && consultation.isFavorite();
	}

	/**
	 * Refreshes the read timestamp and keeps the favorite flag; returns the write result.
	 */
	public boolean markAsRead(AnnounceModel announce)
	{
		String consultationIdentifier = _identifierForConsultation(announce);
		AnnounceConsultationModel consultation = this._readConsultation(consultationIdentifier);
		if (consultation == null)
			consultation = new AnnounceConsultationModel(announce.getUniverse(), announce.getIdentifier(), System.currentTimeMillis(), false, null);
		else
		{
			// The stored announce snapshot is replaced by the given one only for favorites;
			// non-favorites store null.
			AnnounceModel model = consultation.isFavorite() ? announce : null;
			consultation = new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), System.currentTimeMillis(), consultation.isFavorite(), model);
		}
		return this._writeConsultation(consultation);
	}

	public boolean setFavoritedState(AnnounceModel announce, boolean favoriteState)
	{
		return (favoriteState) ? this.setFavorited(announce) : this.setUnfavorited(announce);
	}

	/**
	 * Returns false without writing when the announce was never marked read. Stores the full
	 * announce so readAllFavorites can return it later.
	 */
	public boolean setFavorited(AnnounceModel announce)
	{
		AnnounceConsultationModel consultation = this._readConsultation(_identifierForConsultation(announce));
		return (consultation != null) ? this._writeConsultation(new AnnounceConsultationModel(consultation.getUniverse(),
				consultation.getAnnounceIdentifier(), consultation.getReadTimeStamp(), true, announce)) : false;
	}

	public boolean setUnfavorited(AnnounceModel announce)
	{
		AnnounceConsultationModel consultation = this._readConsultation(_identifierForConsultation(announce));
		return (consultation != null) ? this._writeConsultation(new AnnounceConsultationModel(consultation.getUniverse(),
				consultation.getAnnounceIdentifier(), consultation.getReadTimeStamp(), false, null)) : false;
	}

	/**
	 * Walks the marker files instead of all consultations; each marker's name is the consultation
	 * identifier, so it is read directly.
	 */
	public List<AnnounceConsultationModel> readAllFavorites()
	{
		List<AnnounceConsultationModel> favorites = new ArrayList<>();

		File[] favoritesTagsFiles = this._favoritesTagsFile.listFiles();
		if (favoritesTagsFiles != null)
			for (File favoriteFile : favoritesTagsFiles)
			{
				String identifier = favoriteFile.getName();
				AnnounceConsultationModel consultation = this._readConsultation(identifier);
				if (consultation != null && consultation.isFavorite())
					favorites.add(consultation);
				else
				{
					// Drops markers whose consultation is missing, unreadable or no longer
					// favorite, so later calls skip them.
					favoriteFile.delete();
					CLog.w("AnnouncesPreferences: Removed invalid favorite " + identifier);
				}
			}
		// Sorts by announce identifier only. Entries from different universes with equal
		// identifiers keep their listing order, because Collections.sort is stable.
		Collections.sort(favorites, _ConsultationByIdentifierComparator);

		return favorites;
	}

	/**
	 * Counts marker files without checking them, so stale markers are included until
	 * readAllFavorites removes them.
	 */
	public int getFavoritesCount()
	{
		File[] favoritesTagsFiles = this._favoritesTagsFile.listFiles();
		return (favoritesTagsFiles != null) ? favoritesTagsFiles.length : 0;
	}

	/**
	 * Returns null when no regular file exists or when reading, parsing or the cast throws.
	 */
	private AnnounceConsultationModel _readConsultation(String consultationIdentifier)
	{
		File consultationFile = this._fileForConsultation(consultationIdentifier);

		if (consultationFile.isFile())
			try
			{
				String serializedConsultation = FS.readStringFromInputSource(new FileInputStream(consultationFile), "UTF-8");
				JSONObject consultationJSON = new JSONObject(serializedConsultation);
				return (AnnounceConsultationModel) J.deserialize(consultationJSON);
			}
			catch (Exception exception)
			{
				CLog.e("AnnouncesPreferences: Could not read consultation for identifier " + consultationIdentifier, exception);
			}

		return null;
	}

	/**
	 * Opens the consultation file for overwrite and serializes the model before any marker change.
	 */
	private boolean _writeConsultation(AnnounceConsultationModel consultation)
	{
		try
		{
			String consultationIdentifier = _identifierForConsultation(consultation);

			File consultationFile = this._fileForConsultation(consultationIdentifier);
			FileOutputStream outputStream = new FileOutputStream(consultationFile);
			JSONObject consultationJSON = J.serialize(consultation);
			String serializedConsultation = consultationJSON.toString();
			File favoriteTagFile = new File(this._favoritesTagsFile, consultationIdentifier);

			// The marker is created or deleted only after the JSON was written, so a failed write
			// leaves the marker as it was and returns false.
			FS.writeStringIntoOutputSource(serializedConsultation, outputStream, "UTF-8");
			if (consultation.isFavorite())
				favoriteTagFile.createNewFile();
			else
				favoriteTagFile.delete();

			return true;
		}
		catch (Exception exception)
		{
			CLog.e("AnnouncesPreferences: Could not write consultation for announce " + consultation.getAnnounceIdentifier(), exception);
			return false;
		}
	}

	private File _fileForConsultation(String consultationIdentifier)
	{
		return new File(this._announceConsultationsFile, consultationIdentifier);
	}

	private static String _identifierForConsultation(AnnounceModel announce)
	{
		return _identifierForConsultation(announce.getUniverse(), announce.getIdentifier());
	}

	private static String _identifierForConsultation(AnnounceConsultationModel consultation)
	{
		return _identifierForConsultation(consultation.getUniverse(), consultation.getAnnounceIdentifier());
	}

	private static String _identifierForConsultation(UniverseModel universe, String announceIdentifier)
	{
		// For example, universe identifier "fr" and announce "123" give "fr.123", used as both the
		// consultation and the marker file name.
		return universe.getIdentifier() + "." + announceIdentifier;
	}

	public static final Comparator<? super AnnounceConsultationModel> _ConsultationByIdentifierComparator = new Comparator<AnnounceConsultationModel>()
	{
		@Override
		public int compare(AnnounceConsultationModel lhs, AnnounceConsultationModel rhs)
		{
			return lhs.getAnnounceIdentifier().compareTo(rhs.getAnnounceIdentifier());
		}
	};
}
