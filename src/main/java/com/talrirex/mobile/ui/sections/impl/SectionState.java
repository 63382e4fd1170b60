/*
 * States a SectionInfo records for its section: absent, hidden, shown.
 */
package com.talrirex.mobile.ui.sections.impl;

public enum SectionState {
	NonExistant, Hidden, Visible
}
