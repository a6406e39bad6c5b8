/*
 * Checks the main feed: the first page of newest cards, the order of fields in a row, opening a
 * tapped card, paging through older cards with retry after a failure, refreshing with nothing new,
 * and the error page when the first query fails. One test binds a row twice and checks that
 * answers for the card it showed first do not overwrite the second card. Card order and counts
 * come from the fixture data, so the expected title strings also check the order. setNetwork is
 * switched off around each step that must fail and back on afterwards.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.follow;
import static com.prinotix.smalltalk.TestSupport.idle;
import static com.prinotix.smalltalk.TestSupport.list;
import static com.prinotix.smalltalk.TestSupport.scrollToEnd;
import static com.prinotix.smalltalk.TestSupport.setNetwork;
import static com.prinotix.smalltalk.TestSupport.start;
import static com.prinotix.smalltalk.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinotix.smalltalk.activity.ArticleActivity;
import com.prinotix.smalltalk.activity.MainActivity;
import com.prinotix.smalltalk.adapter.CardDetailAdapter;
import com.prinotix.smalltalk.adapter.MoodRcyAdapter;
import com.prinotix.smalltalk.fragment.MoodFragment;
import com.prinotix.smalltalk.javabean.CardDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static String titles(CardDetailAdapter adapter) {
        // Joins each card title in adapter order, separated by single spaces, and trims the
        // trailing space; an empty adapter yields "".
        StringBuilder out = new StringBuilder();
        for (CardDetail card : adapter.getAllData()) {
            out.append(card.getCard_title()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void feedShowsNewestCardsAndOpensTheTappedOne() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = list(main);
        assertEquals("写给冬天的信 秋天的银杏 读书的意义 夏夜看星星 老街的早餐铺", titles((CardDetailAdapter) list.getAdapter()));
        // the first row: writer, MM/dd, title, contents, likes and views
        List<String> row = texts(main);
        int at = row.indexOf("写给冬天的信");
        assertEquals("小明", row.get(at - 2));
        assertEquals("11/20", row.get(at - 1));
        assertTrue(row.get(at + 1).startsWith("冬天来了"));
        assertEquals("1", row.get(at + 3));
        assertEquals("0", row.get(at + 5));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity article = follow(main);
        assertTrue(article instanceof ArticleActivity);
        // The whole card is passed as a Serializable extra, so its objectId can be read back from
        // the article's intent.
        assertEquals("card07", ((CardDetail) article.getIntent().getSerializableExtra("card")).getObjectId());
    }

    @Test
    public void feedPagesOlderCardsAndRefreshKeepsItWhenNothingIsNew() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = list(main);
        CardDetailAdapter adapter = (CardDetailAdapter) list.getAdapter();

        // a failed page pauses paging; tapping the error footer loads it again
        setNetwork(false);
        // With the network off the page request fails: the error footer appears and the adapter
        // still holds only the 5 cards of the first page.
        scrollToEnd(main);
        assertTrue(texts(main).contains("加载失败，点击重试"));
        assertEquals(5, adapter.getCount());
        setNetwork(true);
        scrollToEnd(main);
        ((ViewGroup) list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView).getChildAt(0).performClick();
        idle();
        // pages of 2, older than the last card shown, each card once; an empty page ends paging
        assertEquals("写给冬天的信 秋天的银杏 读书的意义 夏夜看星星 老街的早餐铺 一个人的旅行 春天的第一场雨", titles(adapter));
        scrollToEnd(main);
        assertTrue(texts(main).toString(), texts(main).contains("没有更多了"));

        MoodFragment feed = (MoodFragment) main.getSupportFragmentManager().getFragments().get(0);
        // onRefresh is called directly on the feed fragment; with no newer card the adapter keeps
        // its 7 cards and the newest stays first.
        feed.onRefresh();
        idle();
        assertEquals(7, adapter.getCount());
        assertEquals("写给冬天的信", adapter.getItem(0).getCard_title());
    }

    /** Both adapters that bind the item_mood row. */
    @Test
    public void reboundRowTakesNoLateAnswerForItsEarlierCard() {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = list(main);
        MoodFragment feed = (MoodFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Each adapter binds the same row type over the same card list: the feed's own adapter,
        // and a MoodRcyAdapter built on its data.
        RecyclerView.Adapter[] adapters = {list.getAdapter(),
                new MoodRcyAdapter(feed, ((CardDetailAdapter) list.getAdapter()).getAllData())};
        for (RecyclerView.Adapter adapter : adapters) {
            // The network is on for the bind to position 1 so that card's requests go out, then
            // off before position 2 is bound, so after idle() only answers for the earlier card
            // could reach the row.
            setNetwork(true);
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            // 秋天的银杏 by 大伟: its answers are on their way when the row is bound again
            adapter.bindViewHolder(row, 1);
            setNetwork(false);
            adapter.bindViewHolder(row, 2);
            idle();
            assertEquals("读书的意义", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
            // Only the writer name is compared with the earlier card's writer, since that is what
            // a late answer would overwrite.
            assertNotEquals("大伟", ((TextView) row.itemView.findViewById(R.id.tv_username)).getText().toString());
        }
    }

    @Test
    public void failedFirstQueryShowsErrorPage() {
        // The network is off before the activity starts, so the very first query fails and no card
        // title is shown.
        setNetwork(false);
        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(texts(main).contains("加载失败，请检查网络"));
        assertTrue(!texts(main).contains("写给冬天的信"));
    }
}
