/*
 * Robolectric tests for the list adapters: a multi-type adapter that picks a row layout by
 * delegate, a single-layout adapter, a grouped adapter whose headers collapse their children, a
 * form-style adapter that marks a group's first and last rows, and a wrapper that puts header
 * views before another adapter's rows. setUp puts a RecyclerView of fixed 480 by 2000 px into a
 * plain activity; each test sets an adapter and data, calls layout so rows are bound, then reads
 * row text through rowText.
 */
package cn.alrebex.it.common.ui.adapter;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;
import cn.alrebex.it.common.ui.adapter.group.DataItem;
import cn.alrebex.it.common.ui.adapter.group.GroupedRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.group.MultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.pull.PullLayoutAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterBindingTest {

    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 2000));
    }

    /**
     * RecyclerView creates and binds holders only during layout, so this runs after every data
     * change and before rowText; measuring with EXACTLY pins the list to the same 480 by 2000 size
     * as its layout params.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private String rowText(int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, so reading a
        // row that did not fit, or before layout, throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    /** Each row binds through the delegate that claims it; clicks report the row's position. */
    @Test
    public void multiTypeRowsBindThroughTheirOwnDelegate() {
        BaseMultiTypeAdapter<String> adapter = new BaseMultiTypeAdapter<>(activity);
        // Type 1 claims items starting with #, type 2 every other item; the two tests are exact
        // opposites, so each item has exactly one delegate.
        adapter.addItemViewDelegate(1, new ItemViewDelegate<String>() {
            public int getLayoutId() { return android.R.layout.simple_list_item_1; }
            public boolean isForViewType(String item, int position) { return item.startsWith("#"); }
            public void convert(AdapterItem holder, String s, int position) { holder.setText(android.R.id.text1, "站点" + s); }
        });
        adapter.addItemViewDelegate(2, new ItemViewDelegate<String>() {
            public int getLayoutId() { return android.R.layout.simple_list_item_2; }
            public boolean isForViewType(String item, int position) { return !item.startsWith("#"); }
            public void convert(AdapterItem holder, String s, int position) {
                // setText returns the holder so calls chain; hiding text2 here shows up as GONE in
                // the assertion below.
                holder.setText(android.R.id.text1, s).setVisible(android.R.id.text2, false);
            }
        });
        final List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) { clicked.add(position); }
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) { return false; }
        });
        list.setAdapter(adapter);
        // #1 maps to type 1, the city name to type 2 and #2 to type 1 again, which the
        // getItemViewType checks confirm for the first two.
        adapter.setData(Arrays.asList("#1", "深圳", "#2"));
        layout();

        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals("站点#1", rowText(0));
        assertEquals("深圳", rowText(1));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text2).getVisibility());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The listener receives the adapter position of the clicked row, here 2.
        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void singleLayoutAdapterConvertsEveryRowAndAppends() {
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(AdapterItem holder, String s, int position) {
                // position is the row's adapter position, so the appended c shows as 2:c.
                holder.setText(android.R.id.text1, position + ":" + s);
            }
        };
        list.setAdapter(adapter);
        adapter.setData(Arrays.asList("a"));
        // addData appends after the existing item, giving a, b and c at positions 0, 1 and 2.
        adapter.addData(Arrays.asList("b", "c"));
        layout();
        assertEquals(3, adapter.getItemCount());
        assertEquals("2:c", rowText(2));
        assertEquals("c", adapter.getLastItem());
    }

    /** A group header toggles its children; child rows map back to their group's data. */
    @Test
    public void groupedRowsCollapseAndExpandFromTheirHeader() {
        final List<Boolean> expandEvents = new ArrayList<>();
        GroupedRecyclerAdapter<String, String> adapter = new GroupedRecyclerAdapter<String, String>(activity) {
            @Override
            protected List<ChildItemType> buildItems() {
                List<ChildItemType> types = new ArrayList<>();
                types.add(new ChildItemType() {
                    public int getLayoutRes() { return android.R.layout.simple_list_item_1; }
                    public void bindView(AdapterItem holder, DataItem<String, String> item, int position) {
                        // The ! marks the last child of its group, so in the first group only the
                        // second child gets it.
                        holder.setText(android.R.id.text1, getChildData(item, position) + (isLastChild(item, position) ? "!" : ""));
                    }
                });
                return types;
            }

            @Override
            protected GroupItemType createHeaderItem() {
                return new GroupItemType() {
                    public int getLayoutRes() { return android.R.layout.simple_list_item_1; }
                    public void bindView(AdapterItem holder, DataItem<String, String> item, int position) {
                        holder.setText(android.R.id.text1, item.getGroupItem());
                    }
                    public void notifyExpandChanged(AdapterItem holder, boolean open, int position) {
                        expandEvents.add(open);
                    }
                };
            }
        };
        list.setAdapter(adapter);
        // Both groups start expanded, so the rows are header, two children, header, one child:
        // five in all, with the second header at position 3.
        adapter.setData(Arrays.asList(new DataItem<>("基本信息", Arrays.asList("姓名", "电话")),
                new DataItem<>("桩信息", Arrays.asList("编号"))));
        layout();
        assertEquals(5, adapter.getItemCount());
        assertEquals("电话!", rowText(2));
        assertEquals("桩信息", rowText(3));

        // Clicking the first header collapses it, reporting open = false once; its two children
        // drop out, leaving three rows with the second group's only child, marked last, at
        // position 2.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        layout();
        assertEquals(Arrays.asList(false), expandEvents);
        assertEquals(3, adapter.getItemCount());
        assertEquals("编号!", rowText(2));
    }

    @Test
    public void formGroupsKnowTheirFirstAndLastRows() {
        MultiTypeAdapter<Integer, String> adapter = new MultiTypeAdapter<Integer, String>(activity) {
            @Override
            protected ItemProvider createItemProvider() {
                return new ItemProvider() {
                    public int getLayoutId() { return android.R.layout.simple_list_item_1; }
                    public void convert(AdapterItem holder, DataItem<Integer, String> item, int position) {
                        // isFirst decides from the position alone while isLast also takes the
                        // group item; < and > mark a group's first and last rows.
                        holder.setText(android.R.id.text1, getItem(item, position)
                                + (isFirst(position) ? "<" : "") + (isLast(item, position) ? ">" : ""));
                    }
                };
            }

            @Override
            protected HeaderProvider createHeaderProvider() {
                return new HeaderProvider(false) {
                    public int getLayoutId() { return android.R.layout.simple_list_item_1; }
                    public void convert(AdapterItem holder, DataItem<Integer, String> item, int position) {
                        holder.setText(android.R.id.text1, "组" + item.getGroupItem());
                    }
                };
            }
        };
        list.setAdapter(adapter);
        // Group 1's header sits at 0 with a, b, c at 1 to 3, group 2's header at 4 and d at 5; d
        // is alone in its group, so it is both first and last.
        adapter.setItems(Arrays.asList(new DataItem<>(1, Arrays.asList("a", "b", "c")), new DataItem<>(2, Arrays.asList("d"))));
        layout();
        assertEquals("a<", rowText(1));
        assertEquals("b", rowText(2));
        assertEquals("c>", rowText(3));
        assertEquals("组2", rowText(4));
        assertEquals("d<>", rowText(5));
        // getLastItem here returns the last group, not the last row, so its items are read to
        // reach d.
        assertEquals("d", adapter.getLastItem().getItems().get(0));
    }

    @Test
    public void headerViewsComeBeforeTheWrappedRows() {
        BaseRecyclerAdapter<String> inner = new BaseRecyclerAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(AdapterItem holder, String s, int position) {
                holder.setText(android.R.id.text1, s);
            }
        };
        // The header is added before the adapter is set and rows are filled in on the inner
        // adapter afterwards; the wrapper's count of 3 shows it follows changes made to the
        // wrapped adapter.
        PullLayoutAdapter adapter = new PullLayoutAdapter(inner);
        TextView header = new TextView(activity);
        header.setText("电站详情");
        adapter.addHeaderView(header);
        list.setAdapter(adapter);
        inner.setData(Arrays.asList("1号桩", "2号桩"));
        layout();
        assertEquals(1, adapter.getHeaderCount());
        assertEquals(3, adapter.getItemCount());
        // Identity check: the header row is the very TextView passed to addHeaderView.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView == header);
        // Wrapper position 2 maps past the one header to inner position 1, the second item.
        assertEquals("2号桩", rowText(2));
        assertFalse(inner.isEmpty());
    }
}
