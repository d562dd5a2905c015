/*
 * Checks LooperPagerAdapter. With no data or an empty list it reports zero pages. With a non-empty
 * list of color resources it reports Integer.MAX_VALUE pages and maps any position onto the list
 * by remainder. Each page is an ImageView that instantiateItem adds to the container and
 * destroyItem removes.
 */
package cn.draritro.tools.view.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LooperPagerAdapterTest {

    private final LooperPagerAdapter adapter = new LooperPagerAdapter();

    @Test
    public void emptyOrMissingListGivesNoPages() {
        assertEquals(0, adapter.getCount());
        adapter.setData(Collections.<Integer>emptyList());
        assertEquals(0, adapter.getCount());
        assertEquals(0, adapter.getDataRealSize());
    }

    @Test
    public void positionsFoldOntoThePictures() {
        adapter.setData(Arrays.asList(android.R.color.black, android.R.color.white, android.R.color.darker_gray));
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        assertEquals(3, adapter.getDataRealSize());

        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 7 folds to 7 % 3 = 1, the white entry, so the page's ColorDrawable is
        // 0xFFFFFFFF.
        ImageView page = (ImageView) adapter.instantiateItem(pager, 7);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) page.getDrawable()).getColor());
        assertEquals(ImageView.ScaleType.FIT_XY, page.getScaleType());
        // The object returned by instantiateItem is the very view added as the container's first
        // child.
        assertTrue(adapter.isViewFromObject(pager.getChildAt(0), page));
        adapter.destroyItem(pager, 7, page);
        // destroyItem removes exactly the view that instantiateItem added, leaving the container
        // empty.
        assertEquals(0, pager.getChildCount());
    }
}
