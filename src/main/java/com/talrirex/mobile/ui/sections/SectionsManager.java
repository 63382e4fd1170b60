package com.talrirex.mobile.ui.sections;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.ui.sections.impl.SectionInfo;
import com.talrirex.mobile.ui.sections.impl.SectionState;

import java.util.HashMap;
import java.util.Map;

/**
 * Helps manage multiple Section implementations.<br/>
 * Provides a stable view hierarchy.
 */
public class SectionsManager<AbstractSection extends Section<AbstractSection>> {
	//******************************************************************************************
	//* COMSTANTS
	//******************************************************************************************
	
	private final static String _SIS_CURRENT_SECTION_ID = "currentSectionId";
	/**
	 * Each section's bundle is stored under this prefix plus its id, for example "section2".
	 */
	private final static String _SIS_SECTION_PREFIX = "section";
	
	//******************************************************************************************
	//* MEMBERS
	//******************************************************************************************

	private final FrameLayout _layout;
	/**
	 * HashMap iteration order is unspecified, so destroy, save and restore visit sections in no
	 * fixed order.
	 */
	private final Map<AbstractSection, SectionInfo<AbstractSection>> _infoBySectionMap = new HashMap<AbstractSection, SectionInfo<AbstractSection>>();
	private SectionInfo<AbstractSection> _currentSectionInfo;
	
	//******************************************************************************************
	//* CREATION
	//******************************************************************************************
	
	/**
	 * Creates a new instance of SectionManager.
	 * @param layout Layout to use to display sections.
	 */
	public SectionsManager(FrameLayout layout) {
		super();
		_layout = layout;
	}
	
	//******************************************************************************************
	//* ADMINISTRATION
	//******************************************************************************************

	/**
	 * Adds a section to be managed by the SectionsManager instance.
	 * Will also fire the Section.onAttachedToManager callback.
	 * @param section The section to manage.
	 */
	public void manageSection(AbstractSection section) {
		if (section == null) {
			throw new NullPointerException("Section may not be null.");
		}
		
		SectionInfo<AbstractSection> info = _infoBySectionMap.get(section);
		if (info != null) {
			CLog.w("SectionsManager: Already managing this section.");
		} else {
			// The id is the registration index (0, 1, 2 and so on), and save and restore key on
			// it. Sections must be managed in the same order before restore for the ids to match,
			// and a duplicate call does not use up an id.
			info = new SectionInfo<AbstractSection>(_infoBySectionMap.size(), section, SectionState.NonExistant);
			_infoBySectionMap.put(section, info);
			section.onAttachedToManager(this);
		}
	}
	
	//******************************************************************************************
	//* DISPLAY MANAGEMENT
	//******************************************************************************************
	
	/**
	 * Display a section using the layout passed to the SectionManager on creation.
	 * @param section The section to display.
	 */
	public void display(AbstractSection section) {
		if (section == null) {
			throw new NullPointerException("Section may not be null.");
		}
		
		// Validate that we can show this section
		final SectionInfo<AbstractSection> info = _infoBySectionMap.get(section);
		if (info == null) {
			CLog.w("SectionsManager: Cannot display an unmanaged section.");
		} else if (info == _currentSectionInfo) {
			CLog.w("SectionsManager: Section is already being displayed.");
		} else {
			// Hide the currently visible section
			if (_currentSectionInfo != null) {
				// The previous section must be hidden while it is still current, because hide and
				// setContentViewForSection only act on the current section.
				hide(_currentSectionInfo.getSection());
			}
			
			// Prepare section for display
			_currentSectionInfo = info;
			// onCreate runs only on first display or after destroy. The bundle is the one from
			// restore and may be null.
			if (_currentSectionInfo.getState() == SectionState.NonExistant) {
				_currentSectionInfo.setState(SectionState.Hidden);
				section.onCreate(_currentSectionInfo.getSaveInstanceBundle());
			}
			
			// Display content view
			setContentViewForSection(section.getRootView(), section);
			
			// Set section state to Visible
			_currentSectionInfo.setState(SectionState.Visible);
			section.onVisible();
		}
	}
	
	/**
	 * Hide a section from being visible.
	 * @param section
	 */
	public void hide(Section<AbstractSection> section) {
		if (section == null) {
			throw new NullPointerException("Section may not be null.");
		}
		
		// Check that we are safe to hide this section.
		if (_currentSectionInfo == null || _currentSectionInfo.getSection() != section) {
			CLog.w("SectionsManager: Trying to hide a already hidden section.");
		} else {
			// Hide content view
			setContentViewForSection(null, section);
			
			// Hide the section
			_currentSectionInfo.setState(SectionState.Hidden);
			section.onHidden();
			_currentSectionInfo = null;
		}
	}
	
	/**
	 * Returns the actual visible section being visible.
	 * If no section are being displayed, results will be null.
	 * @return
	 */
	public AbstractSection getVisibleSection() {
		return _currentSectionInfo != null ? _currentSectionInfo.getSection() : null;
	}
	
	/**
	 * The callbacks and usage of this method are not guaranteed to be finished or follow
	 * a specific pre-determined pattern for the time being.
	 * @param view
	 * @param section
	 */
	public void setContentViewForSection(final View view, final Section<AbstractSection> section) {
		if (section == null) {
			throw new NullPointerException("Section may not be null.");
		}
		
		// Check that we can modify the content view of this section.
		if (_currentSectionInfo == null || _currentSectionInfo.getSection() != section) {
			CLog.w("SectionsManager: Trying to set the content view of a hidden section.");
		} else {
			// Update content view.
			_layout.removeAllViews();
			// A null view just empties the layout, which is how hide detaches a section.
			if (view != null) {
				_layout.addView(view);
			}
		}
	}
	
	//******************************************************************************************
	//* STATE MANAGEMENT
	//******************************************************************************************

	/**
	 * Notifies that the various sections that they need to free their resources.
	 * This method calls the Section.onHidden and Section.onDestroy accordingly on their active sections.
	 */
	public void destroy() {
		for (Map.Entry<AbstractSection, SectionInfo<AbstractSection>> mapEntry : _infoBySectionMap.entrySet()) {
			Section<AbstractSection> section = mapEntry.getKey();
			SectionInfo<AbstractSection> sectionInfo = mapEntry.getValue();
			
			// Hide section
			if (sectionInfo.getState() == SectionState.Visible) {
				// A Visible section is hidden first, so the Hidden check below then destroys it in
				// the same pass. Sections never created get no callbacks.
				hide(section);
			}
			
			// Destroy section
			if (sectionInfo.getState() == SectionState.Hidden) {
				sectionInfo.setState(SectionState.NonExistant);
				section.onDestroy();
			}
		}
	}
	
	/**
	 * Restores the state of the sections and the displayed section
	 * as within the bundle.
	 * This method will call Section.onCreate on the returned bundle of SectionInfo.getSaveInstanceBundle().
	 * @param bundle
	 */
	public void restore(Bundle bundle) {
		if (bundle == null) {
			throw new NullPointerException("bundle must not be null.");
		}
		
		// Restore each section bundle
		for (SectionInfo<AbstractSection> sectionInfo : _infoBySectionMap.values()) {
			// getBundle returns null when the key is absent, so a section saved without state has
			// its old bundle cleared.
			sectionInfo.setSaveInstanceBundle(bundle.getBundle(_SIS_SECTION_PREFIX + sectionInfo.getId()));
		}
		
		// Display current section
		final int currentSectionId;
		// With no saved id nothing is displayed. An id that matches no section also displays
		// nothing.
		if (bundle.containsKey(_SIS_CURRENT_SECTION_ID)) {
			currentSectionId = bundle.getInt(_SIS_CURRENT_SECTION_ID);
			
			// Find current section
			for (SectionInfo<AbstractSection> sectionInfo : _infoBySectionMap.values()) {
				if (sectionInfo.getId() == currentSectionId) {
					display(sectionInfo.getSection());
					break;
				}
			}
		}
	}
	
	/**
	 * Saves the sections states within the passed bundle.
	 * This method will call onSaveInstanceBundle for every section
	 * that was created since sections creation; sections that only have
	 * a bundle from restore get that bundle saved back.
	 * @param bundle
	 */
	public void save(Bundle bundle) {
		if (bundle == null) {
			throw new NullPointerException("outBundle must not be null.");
		}
		
		// Save current section
		if (_currentSectionInfo != null) {
			// Written only while a section is visible, so restore shows nothing if nothing was
			// visible at save time.
			bundle.putInt(_SIS_CURRENT_SECTION_ID, _currentSectionInfo.getId());
		}
		
		// Save each section bundle
		for (SectionInfo<AbstractSection> sectionInfo : _infoBySectionMap.values()) {
			// Created sections save fresh state. Never-created sections write back their restored
			// bundle so that state survives repeated save and restore without being displayed.
			if (sectionInfo.getState() != SectionState.NonExistant) {
				final Bundle sectionBundle = new Bundle();
				sectionInfo.getSection().onSaveInstanceBundle(sectionBundle);
				bundle.putBundle(_SIS_SECTION_PREFIX + sectionInfo.getId(), sectionBundle);
			} else if (sectionInfo.getSaveInstanceBundle() != null) {
				bundle.putBundle(_SIS_SECTION_PREFIX + sectionInfo.getId(), sectionInfo.getSaveInstanceBundle());
			}
		}
	}
}
