/*
 * Inflates the mrec native layout and checks how TopOnHelper.bindNativeAd fills it from an
 * ATNativeMaterial and registers views in the ATNativePrepareExInfo. The tests cover plain binding
 * of text, rating, images and the close button; blank click turning the info area into the click
 * target; and full-width image sizing. Each test starts from the complete material set in
 * inflate() and changes only the fields it checks.
 */
package app.ad.mrec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareExInfo;

import org.junit.Before;
import org.junit.Test;

import config.AdConfig;
import t.sdk.api.R;
import testing.AdTestBase;

public class BindNativeAdJobTest extends AdTestBase {
    /**
     * This is the native_info_root view inside the inflated layout, and every lookup in the tests
     * starts from it.
     */
    private View root;
    private final ATNativeMaterial material = new ATNativeMaterial();
    private final ATNativePrepareExInfo info = new ATNativePrepareExInfo();

    @Before
    public void inflate() {
        root = LayoutInflater.from(activity).inflate(R.layout.layout_mrec, null).findViewById(R.id.native_info_root);
        material.title = "Title";
        material.descriptionText = "Description";
        material.callToActionText = "Install";
        // The tests read these URLs back as the content description of the first child of the icon
        // area and of the image area.
        material.iconImageUrl = "test://icon";
        material.mainImageUrl = "test://image";
        // A 2:1 image; the full-width test replaces these values.
        material.mainImageWidth = 1200;
        material.mainImageHeight = 600;
        material.starRating = 4.5;
        material.appCommentNum = 120;
        material.adFrom = "Network";
    }

    private <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    @Test
    public void bindFillsTheLayoutFromTheMaterial() {
        // With a rate of -1 the test expects no blank click: the download button stays a click
        // view and info_click stays GONE.
        AdConfig.getInstance().admob_nativeint_blankclickrate = -1;
        TopOnHelper.bindNativeAd(activity, material, root, info);

        assertEquals("Title", ((TextView) view(R.id.bar_title)).getText().toString());
        assertEquals("Description", ((TextView) view(R.id.bar_desc)).getText().toString());
        assertEquals("Install", ((TextView) view(R.id.bar_download)).getText().toString());
        assertEquals("Network", ((TextView) view(R.id.bar_ad_from)).getText().toString());
        assertEquals("120", ((TextView) view(R.id.txt_rate_num)).getText().toString());
        // The rating is compared as a float, with a tolerance of 0.01.
        assertEquals(4.5f, ((RatingBar) view(R.id.ratingBar)).getRating(), 0.01f);
        assertEquals("test://icon", ((FrameLayout) view(R.id.bar_icon)).getChildAt(0).getContentDescription());
        assertEquals("test://image", ((FrameLayout) view(R.id.native_ad_content_image_area)).getChildAt(0).getContentDescription());
        // The close button is expected to keep its place in the layout but stay invisible, and to
        // be handed to the info as its close view.
        assertEquals(View.INVISIBLE, view(R.id.btn_close).getVisibility());
        assertSame(view(R.id.btn_close), info.getCloseView());
        assertTrue(info.getClickViewList().contains(view(R.id.bar_download)));
        assertEquals(View.GONE, view(R.id.info_click).getVisibility());
    }

    @Test
    public void blankClickMakesTheWholeAreaTheCtaAndEmptyTextHidesItsView() {
        // A rate of 100 is expected to turn blank click on, replacing the download button in the
        // click list with info_click.
        AdConfig.getInstance().admob_nativeint_blankclickrate = 100;
        material.title = "";
        material.iconImageUrl = null;
        TopOnHelper.bindNativeAd(activity, material, root, info);

        assertEquals(View.VISIBLE, view(R.id.info_click).getVisibility());
        assertTrue(info.getClickViewList().contains(view(R.id.info_click)));
        assertFalse(info.getClickViewList().contains(view(R.id.bar_download)));
        // An empty title hides its view as GONE, while a null icon URL leaves the icon area
        // INVISIBLE so it keeps its space.
        assertEquals(View.GONE, view(R.id.bar_title).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.bar_icon).getVisibility());
    }

    @Test
    public void aFullWidthImageKeepsItsShapeAndWrapsWithoutASize() {
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout area = view(R.id.native_ad_content_image_area);
        material.mainImageWidth = 600;
        material.mainImageHeight = 1200;
        // The extra true asks for full-width sizing: a 600x1200 image fitted to a screen width w
        // gets a height of w*1200/600 = 2w.
        TopOnHelper.bindNativeAd(activity, material, root, info, true);
        assertEquals(screen * 2, area.getChildAt(0).getLayoutParams().height);

        // A height of zero gives no ratio to keep, and the test expects WRAP_CONTENT instead.
        material.mainImageHeight = 0;
        TopOnHelper.bindNativeAd(activity, material, root, info, true);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, area.getChildAt(0).getLayoutParams().height);
    }
}
