/*
 * Reads the announce and a starting index from its Intent, or takes the index from the saved state
 * after recreation. It clamps the index into range, then draws the current picture and position
 * through _updatePosition. onClick moves the index one step and redraws, and onSaveInstanceState
 * stores the index under its own key.
 */
package com.valrolio.whitelabellib.ui.announces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImageViewHelper;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.common.ui.AppActivity;

/**
 * Shows an announce's pictures one at a time with previous/next paging. The index survives
 * recreation through the saved instance state.
 */
public class AnnouncePicturesActivity
extends AppActivity
implements View.OnClickListener
{
  private static final String _EXTRA_ANNOUNCE = "announce";
  private static final String _EXTRA_PICTURE_INDEX = "pictureIndex";
  private static final String _SIS_PICTURE_INDEX = "pictureIndex";

  /**
   * pictureIndex is a position in announce.getPictureDescriptors().
   */
  public static Intent createIntent(int pictureIndex,AnnounceModel announce,Context context)
  {
    return new Intent(context,AnnouncePicturesActivity.class)
      .putExtra(_EXTRA_PICTURE_INDEX,pictureIndex)
      .putExtra(_EXTRA_ANNOUNCE,announce);
  }

  private AnnounceModel _announce;
  private int _pictureIndex;
  private TextView _positionTV;
  private View _previousV;
  private View _nextV;
  private ImageView _pictureIV;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentViewWithHeader(R.layout.announcepictures_page);

    _positionTV = (TextView)findViewById(R.id.announcepictures_position);
    _previousV = findViewById(R.id.announcepictures_previous);
    _nextV = findViewById(R.id.announcepictures_next);
    _pictureIV = (ImageView)findViewById(R.id.announcepictures_picture);

    _previousV.setOnClickListener(this);
    _nextV.setOnClickListener(this);

    _announce = this.getIntent().getParcelableExtra(_EXTRA_ANNOUNCE);
    // Saved state wins over the Intent, so a recreated screen keeps the picture the user paged to
    // rather than the one first opened.
    _pictureIndex = (savedInstanceState != null) ? savedInstanceState.getInt(_SIS_PICTURE_INDEX,0) : this.getIntent().getIntExtra(_EXTRA_PICTURE_INDEX,0);
    // Clamps the index into [0, count-1]. For example, index 7 with 5 pictures becomes 4. With no
    // pictures, min gives -1 and max brings it back to 0.
    _pictureIndex = Math.max(0,Math.min(_pictureIndex,_announce.getPictureDescriptors().size()-1));
    _updatePosition();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt(_SIS_PICTURE_INDEX,_pictureIndex);
  }

  /**
   * The position is shown 1-based; the buttons are disabled at either end.
   */
  private void _updatePosition()
  {
    int count = _announce.getPictureDescriptors().size();

    // With no pictures, null is passed instead of indexing the empty list, which would throw.
    RemoteImageViewHelper.getHelperForImageView(_pictureIV).loadDescriptor(count > 0 ? _announce.getPictureDescriptors().get(_pictureIndex) : null);
    // With index 2 of 5 pictures the arguments are 3 and 5; with no pictures they are 1 and 0.
    _positionTV.setText(this.getString(R.string.announcepictures_position,_pictureIndex+1,count));
    _previousV.setEnabled(_pictureIndex-1 >= 0);
    _nextV.setEnabled(_pictureIndex+1 < count);
  }

  @Override
  public void onClick(View v)
  {
    // Each step is bounded here as well, not only by the buttons' enabled state.
    if( (v == _previousV) && (_pictureIndex-1 >= 0) ) _pictureIndex--;
    else if( (v == _nextV) && (_pictureIndex+1 < _announce.getPictureDescriptors().size()) ) _pictureIndex++;
    // Redraws after any click, even one that changed nothing.
    _updatePosition();
  }
}
