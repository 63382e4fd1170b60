/*
 * Shows either the header logo or the header text, chosen by the whitelabel_has_header_logo
 * boolean resource.
 */
package com.valrolio.whitelabellib.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

public class HeaderHelper
{
	private final ImageView _logoView;
	private final TextView _textView;
	private final Context _context;

	public static HeaderHelper getHelperForView(View rootView)
	{
		// One helper per header view: it is cached in the view's tag under R.id.main_header, so
		// later calls reuse it instead of looking the views up again.
		HeaderHelper res = (HeaderHelper) rootView.getTag(R.id.main_header);
		if (res == null)
		{
			res = new HeaderHelper(rootView);
			rootView.setTag(R.id.main_header, res);
		}

		return res;
	}

	public HeaderHelper(View rootView)
	{
		_logoView = (ImageView) rootView.findViewById(R.id.header_logo);
		_textView = (TextView) rootView.findViewById(R.id.header_text);
		_context = rootView.getContext();
	}

	public void update()
	{
		// Exactly one of the two views is visible; GONE also frees the hidden one's layout space.
		final boolean headerHasLogo = _context.getResources().getBoolean(R.bool.whitelabel_has_header_logo);

		_logoView.setVisibility(headerHasLogo ? View.VISIBLE : View.GONE);
		_textView.setVisibility(headerHasLogo ? View.GONE : View.VISIBLE);
	}
}
