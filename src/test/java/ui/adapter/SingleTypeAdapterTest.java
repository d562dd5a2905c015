/*
 * Checks that a single-type adapter binds each item through convert() and passes the adapter
 * position to the click and long-click listeners. The RecyclerView is laid out at a fixed size so
 * its item views exist before the test inspects and taps them.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.adapter.delegate.ViewHolder;

@RunWith(RobolectricTestRunner.class)
public class SingleTypeAdapterTest {

    @Test
    public void itemsAreConvertedAndTapsReportTheirPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> games = new ArrayList<>(Arrays.asList("Alpha", "Beta", "Gamma"));
        // An anonymous subclass, because convert() is the only binding hook; each row shows
        // "position item".
        SingleTypeAdapter<String> adapter = new SingleTypeAdapter<String>(activity, android.R.layout.simple_list_item_1, games) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, position + " " + item);
            }
        };
        final List<String> taps = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ViewHolder holder, int position) {
                taps.add("click " + position);
            }

            @Override
            public boolean onItemLongClick(View v, ViewHolder holder, int position) {
                // Returning true marks the long click as handled, which performLongClick then
                // reports.
                taps.add("long " + position);
                return true;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Without an explicit measure and layout, the RecyclerView creates no child views, and
        // getChildCount would be 0.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // All three one-line rows fit in 800 px, so each item has a child view.
        assertEquals(3, list.getChildCount());
        // Row 1 holds "Beta" and is bound as "1 Beta".
        assertEquals("1 Beta", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Tapping the third row should report position 2.
        list.getChildAt(2).performClick();
        assertTrue(list.getChildAt(0).performLongClick());
        // Both listeners append to one list, so this also checks that the click came before the
        // long click.
        assertEquals(Arrays.asList("click 2", "long 0"), taps);
    }
}
