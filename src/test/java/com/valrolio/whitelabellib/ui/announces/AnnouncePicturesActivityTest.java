/*
 * Tests the picture pager for one announce. A holder runs a sale search on agency P101 to get
 * announce 1008, and the pictures screen opens at index 1. Clicks then move through its four
 * pictures while the position text, arrow states and shown bitmap are checked, and recreation must
 * keep the index. _shows compares by identity with the bitmap in the slot RemoteImagesHelper keeps
 * for the URI that best fits the view's current size, so it turns true only once that very image
 * is loaded and set.
 */
package com.valrolio.whitelabellib.ui.announces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrirex.mobile.images.RemoteImagesHelper;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.AnnouncesHolder;
import com.valrolio.testing.TestPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnnouncePicturesActivityTest extends TestPlatform.WhiteLabelLoaded {
	/** Whether the view shows the bitmap loaded for that picture at the view's size. */
	private static boolean _shows(ImageView view, AnnounceModel announce, int pictureIndex) {
		// Identity, not equality: the view must hold the same bitmap object as the slot for that
		// picture's best URI.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable)view.getDrawable()).getBitmap()
				== RemoteImagesHelper.getSlotForURI(announce.getPictureDescriptors().get(pictureIndex).bestURIForSize(view.getWidth(), view.getHeight())).getRemoteImage();
	}

	@Test
	public void showsThePictureAtTheIndexAndPagesThroughThem() {
		// The newest sale of agency P101: announce 1008 and its 4 pictures
		final SearchModel search = new SearchModel();
		search.setUniverse(UniverseModel.saleUniverse);
		search.setCriteria("presto", new AgenciesCriteriaModel("P101"));
		final AnnouncesHolder holder = new AnnouncesHolder(null, _app);
		holder.setSearchAndOrderDirection(search, null);
		assertTrue(TestPlatform.idleUntil(() -> holder.size() > 0));
		final AnnounceModel announce = holder.get(0);
		assertEquals("1008", announce.getIdentifier());

		final ActivityController<AnnouncePicturesActivity> controller = Robolectric.buildActivity(AnnouncePicturesActivity.class,
				AnnouncePicturesActivity.createIntent(1, announce, _app)).setup();
		final AnnouncePicturesActivity pictures = controller.get();
		final TextView position = (TextView)pictures.findViewById(R.id.announcepictures_position);
		final ImageView picture = (ImageView)pictures.findViewById(R.id.announcepictures_picture);
		final View previous = pictures.findViewById(R.id.announcepictures_previous);
		final View next = pictures.findViewById(R.id.announcepictures_next);
		assertEquals("2 / 4", position.getText().toString());
		assertTrue(TestPlatform.idleUntil(() -> _shows(picture, announce, 1)));
		// In the middle both arrows are enabled.
		assertTrue(previous.isEnabled() && next.isEnabled());

		next.performClick();
		next.performClick();
		// Two clicks from index 1 reach index 3, the last picture, which disables next.
		assertEquals("4 / 4", position.getText().toString());
		assertFalse(next.isEnabled());
		assertTrue(TestPlatform.idleUntil(() -> _shows(picture, announce, 3)));

		previous.performClick();
		previous.performClick();
		previous.performClick();
		// Three clicks back from index 3 reach index 0, which disables previous.
		assertEquals("1 / 4", position.getText().toString());
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());
		assertTrue(TestPlatform.idleUntil(() -> _shows(picture, announce, 0)));

		// The index survives recreation
		next.performClick();
		// One click from index 0 gives index 1, so the recreated screen must show 2 / 4.
		assertEquals("2 / 4", ((TextView)controller.recreate().get().findViewById(R.id.announcepictures_position)).getText().toString());

		controller.pause().stop().destroy();
	}
}
