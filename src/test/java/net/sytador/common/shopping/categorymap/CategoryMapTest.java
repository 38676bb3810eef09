package net.sytador.common.shopping.categorymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.activitys.IntroBannerActivity;
import net.sytador.common.shopping.search.SearchScreens;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.shopserver.ShopServer;

/** Job 7: the category map from the default contents, and the group category menu. */
@RunWith(RobolectricTestRunner.class)
public class CategoryMapTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String shown(CategoryActivity map) {
        return String.join("|", SearchScreens.texts(map.findViewById(R.id.category_recycler)));
    }

    /** The name of the group button shown as selected. */
    private static String selectedGroup(CategoryActivity map) {
        ViewGroup groups = map.findViewById(R.id.group_btn_layout);
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (groups.getChildAt(i).isSelected()) return ((TextView) groups.getChildAt(i)).getText().toString();
        }
        return null;
    }

    /** Opens the map; it reads its categories from the contents in the background. */
    private static CategoryActivity open(Intent intent) throws Exception {
        CategoryActivity map = SearchScreens.open(CategoryActivity.class, intent);
        TestApp.waitFor(() -> selectedGroup(map) != null);
        return map;
    }

    @Test
    public void mapSwitchesGroupsFoldsAndPreselects() throws Exception {
        IntroBannerActivity home = TestApp.start();
        CategoryActivity map = open(new Intent(home, CategoryActivity.class));
        TextView fold = map.findViewById(R.id.fold_btn);
        // The first group, with its first large category open.
        assertEquals("Fashion", selectedGroup(map));
        assertEquals("See all in this group|Women's Fashion|All items|Tops|Dresses|Men's Fashion", shown(map));

        SearchScreens.click(map.findViewById(R.id.group_btn_layout), "Digital");
        assertEquals("Digital", selectedGroup(map));
        assertEquals("See all in this group|Digital|All items|Mobile Accessories|Audio", shown(map));

        SearchScreens.click(map.findViewById(R.id.group_btn_layout), "Fashion");
        assertEquals("Unfold all", fold.getText().toString());
        fold.performClick();
        assertEquals("See all in this group|Women's Fashion|All items|Tops|Dresses|Men's Fashion|All items|Shoes", shown(map));
        assertEquals("Fold all", fold.getText().toString());
        // Folding one by one: the button turns back once all are folded.
        SearchScreens.click(map.findViewById(R.id.category_recycler), "Men's Fashion");
        assertEquals("Fold all", fold.getText().toString());
        SearchScreens.click(map.findViewById(R.id.category_recycler), "Women's Fashion");
        assertEquals("See all in this group|Women's Fashion|Men's Fashion", shown(map));
        assertEquals("Unfold all", fold.getText().toString());

        // As the web page's category button opens it: the group index and a middle category.
        map = open(new Intent(home, CategoryActivity.class).putExtra("group", 3).putExtra("cate", "200000007"));
        assertEquals("Home & Living", selectedGroup(map));
        assertEquals("See all in this group|Home & Kitchen|All items|Kitchenware", shown(map));
    }

    /** Nothing in the first commit starts this screen; opened with the extra its only builder sets. */
    @Test
    public void groupMenuShowsTheGroupsContents() throws Exception {
        IntroBannerActivity home = TestApp.start();
        SearchScreens.record();
        GroupCategoryMenuActivity menu = SearchScreens.open(GroupCategoryMenuActivity.class,
                new Intent(home, GroupCategoryMenuActivity.class).putExtra("groupNo", "3"));
        assertEquals("3", SearchScreens.last("GetCategoryTopContents").get("group_code").getAsString());
        String shown = String.join("|", SearchScreens.texts(menu.findViewById(R.id.group_category_recycler_view)));
        // The group's large categories from the contents, then the server's deals of the group only.
        assertTrue(shown, shown.startsWith("Digital|") && shown.contains("Deal plus|Clear Shockproof Phone Case"));
        assertTrue(shown, !shown.contains("Dress") && !shown.contains("Serum"));
    }

    @Test
    public void groupMenuRowsFollowTopContentsThatArriveAgain() throws Exception {
        IntroBannerActivity home = TestApp.start();
        SearchScreens.record();
        ActivityController<GroupCategoryMenuActivity> controller = Robolectric.buildActivity(GroupCategoryMenuActivity.class,
                new Intent(home, GroupCategoryMenuActivity.class).putExtra("groupNo", "1")).setup();
        SearchScreens.settle();
        RecyclerView list = controller.get().findViewById(R.id.group_category_recycler_view);
        // Scrolled down to the keyword row, the user taps its fifth keyword, then comes back from the search.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        SearchScreens.settle();
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.grid_view)).getChildAt(8).performClick();
        controller.pause();
        SearchScreens.next(controller.get(), SearchTotalActivity.class);
        assertEquals("easy walk", SearchScreens.last("GetTotalSearchItems").get("search_str").getAsString());
        controller.stop().restart().start().resume();
        SearchScreens.settle();
        // The top contents answer again, the searched keyword first: the keyword row on screen follows it.
        ViewGroup grid = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.grid_view);
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) keywords.addAll(SearchScreens.texts(grid.getChildAt(i)));
        assertEquals("[1., easy walk, 2., stride, 3., basicwear, 4., seoul mood, 5., urban line]", keywords.toString());
        String shown = String.join("|", SearchScreens.texts(list));
        assertTrue(shown, shown.contains("|Women's Fashion|US$") && shown.contains("|Men's Fashion|US$"));
    }
}
