/*
 * Caches one helper per list row view under the R.id.more_item tag, so the text view is looked up
 * once and recycled rows reuse it. update only sets that row's text.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.view.View;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;

public class MoreAnnouncesOptionListItemViewHelper
{
  public static MoreAnnouncesOptionListItemViewHelper getHelperForView(View itemV)
  {
    MoreAnnouncesOptionListItemViewHelper helper = (MoreAnnouncesOptionListItemViewHelper)itemV.getTag(R.id.more_item);
    if( helper == null )
    {
      helper = new MoreAnnouncesOptionListItemViewHelper(itemV);
      itemV.setTag(R.id.more_item,helper);
    }
    return helper;
  }

  private final TextView _textTV;

  public MoreAnnouncesOptionListItemViewHelper(View itemV)
  {
    _textTV = (TextView)itemV.findViewById(R.id.more_item_text);
  }

  public void update(String text)
  {
    _textTV.setText(text);
  }
}
