/*
 * Exercises the shopping talk screen against a local shop server: the themes and posts tabs, a web
 * tab, the sticky filter header's sort, category and search controls, likes kept per user, and
 * retry after the server is stopped. The last test checks the post adapter's paging without any
 * screen. Lists are read through TalkScreens helpers that collect row texts, and order is checked
 * by comparing the last positions of two titles. The tall qualifier lets every row be laid out and
 * read without scrolling.
 */
package net.sytador.common.shopping.activities;

import static net.sytador.common.shopping.TalkScreens.texts;
import static net.sytador.common.shopping.TalkScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import net.sytador.common.R;
import net.sytador.common.TestApp;
import net.sytador.common.shopping.TalkScreens;
import net.sytador.common.shopping.curation.adapter.PostRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.shopserver.ShopServer;

/** Job 16: the shopping talk and its curation lists (themes, posts, sticky filter headers, likes). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp") // tall enough to lay out every row of the lists
public class ShoppingTalkTest {
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts against a freshly started server.
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The list of the tab on top: the last visible fragment's. */
    private static RecyclerView shownList(ShoppingTalkActivity talk) {
        List<Fragment> fragments = talk.getSupportFragmentManager().getFragments();
        // Scans from the end because fragments added later sit on top of earlier ones; null comes
        // back when no fragment is visible.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i).getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    /** The sticky filter header the list draws over its items. */
    private static View header(RecyclerView list) {
        StickyRecyclerHeadersDecoration decoration = (StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0);
        // Takes the decoration at index 0 as the sticky header decoration and asks it for the
        // header of the last adapter position, the same filter header the test taps.
        return decoration.getHeaderView(list, list.getAdapter().getItemCount() - 1);
    }

    private static boolean before(RecyclerView list, String first, String second) {
        List<String> texts = texts(list);
        // A first that is absent gives -1 and so also counts as before. With texts [A, B, A, C],
        // before(A, C) compares 2 < 3 and is true, while before(C, A) compares 3 < 2 and is false.
        return texts.contains(second) && texts.lastIndexOf(first) < texts.lastIndexOf(second);
    }

    private static TextView likeOf(RecyclerView posts, String title) {
        // Only rows currently attached are searched, so a post scrolled off screen gives null; the
        // tall qualifier keeps all rows attached.
        for (int i = 0; i < posts.getChildCount(); i++) {
            TextView titleView = posts.getChildAt(i).findViewById(R.id.post_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return posts.getChildAt(i).findViewById(R.id.post_like);
            }
        }
        return null;
    }

    private static RecyclerView openPosts(ShoppingTalkActivity talk) throws Exception {
        withText(talk.findViewById(R.id.tabMenuView), "Posts").performClick();
        // Waiting for a known post title makes sure shownList returns the posts fragment's list
        // rather than the previous tab's.
        TalkScreens.waitFor(() -> texts(shownList(talk)).contains("Sneakers that last"));
        return shownList(talk);
    }

    @Test
    public void talkFromHomeMenuShowsThemesAndPosts() throws Exception {
        ShoppingTalkActivity talk = TalkScreens.openTalk();
        TalkScreens.waitFor(() -> texts(shownList(talk)).contains("Weekend sneakers"));
        // The first category (Fashion), most posts first; the banners above it are the portrait themes.
        assertTrue(before(shownList(talk), "Office looks", "Weekend sneakers"));
        // That theme belongs to the Living category, so it must be absent while the first category
        // is shown.
        assertFalse(texts(shownList(talk)).contains("Desk setup essentials"));

        List<String> posts = texts(openPosts(talk));
        // All categories, most liked first, with their like counts.
        int first = posts.indexOf("Serum layering tips");
        // Each post contributes its title, author and like count in that order, so two posts take
        // six consecutive texts starting at the first title.
        assertEquals(Arrays.asList("Serum layering tips", "Mina", "72", "Sneakers that last", "Jun", "40"), posts.subList(first, first + 6));

        // A web tab shows its page.
        withText(talk.findViewById(R.id.tabMenuView), "Curators").performClick();
        // Gives the web tab time to be added and start loading its page.
        TalkScreens.later(300);
        List<Fragment> fragments = talk.getSupportFragmentManager().getFragments();
        // The web tab's fragment is the most recently added one, so it is the last in the
        // manager's list.
        WebView page = TalkScreens.find(fragments.get(fragments.size() - 1).getView(), WebView.class);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("/ShoppingTalk/Curator.aspx"));
    }

    @Test
    public void postsSortByDateAndKeepLikesPerUser() throws Exception {
        TalkScreens.login(TalkScreens.ALICE, "{\"cust_nm\":\"Alice Tan\"}");
        ShoppingTalkActivity talk = TalkScreens.openTalk();
        RecyclerView posts = openPosts(talk);

        header(posts).findViewById(R.id.filter_sort_recent).performClick();
        // Under the recent sort the order changes, so the wait ends only once the re-sorted list
        // has been drawn.
        TalkScreens.waitFor(() -> before(posts, "Best chargers for travel", "Serum layering tips"));
        assertTrue(before(posts, "Sneakers that last", "My summer dress picks"));

        likeOf(posts, "Sneakers that last").performClick();
        // A like raises the count from 40 to 41 and marks the button selected; the second click
        // below reverses both.
        TalkScreens.waitFor(() -> "41".equals(likeOf(posts, "Sneakers that last").getText().toString()));
        assertTrue(likeOf(posts, "Sneakers that last").isSelected());
        likeOf(posts, "Sneakers that last").performClick();
        TalkScreens.waitFor(() -> "40".equals(likeOf(posts, "Sneakers that last").getText().toString()));
        assertFalse(likeOf(posts, "Sneakers that last").isSelected());

        // A like is kept on the server for this user: a fresh list shows it again.
        likeOf(posts, "Sneakers that last").performClick();
        TalkScreens.waitFor(() -> "41".equals(likeOf(posts, "Sneakers that last").getText().toString()));
        // Switching the sort reloads the list from the server, so the count and mark that follow
        // come from the server and not from the earlier click.
        header(posts).findViewById(R.id.filter_sort_popular).performClick();
        TalkScreens.waitFor(() -> before(posts, "Serum layering tips", "Best chargers for travel"));
        assertEquals("41", likeOf(posts, "Sneakers that last").getText().toString());
        assertTrue(likeOf(posts, "Sneakers that last").isSelected());

        // The category buttons sit in the list's first child, the header row.
        withText(posts.getChildAt(0), "Beauty").performClick();
        TalkScreens.waitFor(() -> !texts(posts).contains("Sneakers that last"));
        assertTrue(texts(posts).contains("Serum layering tips"));
    }

    @Test
    public void themesByCategoryAndOrderAndRetryAfterNetworkError() throws Exception {
        ShoppingTalkActivity talk = TalkScreens.openTalk();
        RecyclerView themes = shownList(talk);
        TalkScreens.waitFor(() -> texts(themes).contains("Weekend sneakers"));

        withText(themes.getChildAt(0), "Living").performClick();
        TalkScreens.waitFor(() -> texts(themes).contains("Desk setup essentials"));
        assertTrue(before(themes, "One-pan dinners", "Desk setup essentials"));
        header(themes).findViewById(R.id.filter_sort_recent).performClick();
        TalkScreens.waitFor(() -> before(themes, "Desk setup essentials", "One-pan dinners"));
        header(themes).findViewById(R.id.filter_sort_viewed).performClick();
        TalkScreens.waitFor(() -> before(themes, "One-pan dinners", "Desk setup essentials"));

        // The header's search field takes its typing through the page's hidden field.
        header(themes).findViewById(R.id.filter_search_edit).performClick();
        // The hidden edit field belongs to the layout two levels above the list, not to the
        // header, so it is looked up from there.
        EditText typing = ((View) themes.getParent().getParent()).findViewById(R.id.fake_edit);
        typing.setText("desk");
        typing.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result drops the non-matching themes, so the wait ends once the curator row
        // is no longer before a dropped theme.
        TalkScreens.waitFor(() -> !before(themes, "Popular curators", "One-pan dinners"));
        assertEquals("desk : 1 Themes", ((TextView) header(themes).findViewById(R.id.filter_count_text)).getText().toString());
        assertTrue(before(themes, "Popular curators", "Desk setup essentials"));

        // With the server gone the list turns into the retry row; a retry loads the last category that
        // loaded, not the one that failed.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        server.stop();
        withText(themes.getChildAt(0), "Beauty").performClick();
        TalkScreens.waitFor(() -> withText(themes, "Retry") != null);
        assertFalse(texts(themes).contains("One-pan dinners"));
        // Restarting on the same port keeps the base url the app already uses valid.
        server = ShopServer.start(port);
        withText(themes, "Retry").performClick();
        TalkScreens.waitFor(() -> texts(themes).contains("Desk setup essentials"));
        // After the retry the list holds the Living themes reloaded, not the Beauty ones whose
        // load failed.
        assertFalse(before(themes, "Popular curators", "Glass skin routine"));
    }

    @Test
    public void postPagesAddUpToTheServersTotal() {
        PostRecyclerAdapter adapter = new PostRecyclerAdapter(TestApp.context());
        // No posts: the category menu and one placeholder row.
        adapter.bindData(new Gson().fromJson("{\"TotalCount\":0}", QstyleSearchPostInfo.class));
        // With TotalCount 0 the adapter holds the category menu row and one placeholder row of
        // view type 22.
        assertEquals(2, adapter.getItemCount());
        assertEquals(22, adapter.getItemViewType(1));

        adapter.bindData(new Gson().fromJson("{\"TotalCount\":3,\"PostList\":[{\"BoardId\":\"P1\"},{\"BoardId\":\"P2\"}]}", QstyleSearchPostInfo.class));
        // Two of three posts: the menu row plus two post rows gives 3, and more remain to load.
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.needToLoadMore());
        QstyleSearchPostInfo page2 = new Gson().fromJson("{\"TotalCount\":3,\"PostList\":[{\"BoardId\":\"P3\"}]}", QstyleSearchPostInfo.class);
        adapter.addData(page2);
        // The second page brings the rows to 4, matching TotalCount 3 plus the menu row, so no
        // more are loaded.
        assertEquals(4, adapter.getItemCount());
        assertFalse(adapter.needToLoadMore());
        // A like answer sets the count and mark of the post at that list index (adapter position - 1).
        adapter.editDataValueForRecomm(2, 5, true);
        // List index 2 is P3, the first post of page2, and the change shows in page2's own
        // objects.
        assertEquals(5, page2.getDatas().get(0).getRecommCnt());
        assertTrue(page2.getDatas().get(0).isRecomm());
    }
}
