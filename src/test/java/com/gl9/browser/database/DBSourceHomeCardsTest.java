/*
 * Checks the home card store: at most one card per type, a listing sorted by order_in_list,
 * removal by id, and the order a new card takes after existing ones. The first test uses the
 * shared instance on the database the app opens at start, and the second builds its own
 * DBSourceHomeCards. rows renders cards as type@order, so a whole list compares in one assertion.
 */
package com.gl9.browser.database;

import com.gl9.browser.AppTestSupport;
import com.gl9.browser.database.entity.DBEntityHomeCard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home cards store, in the database the app opens at start. */
@RunWith(RobolectricTestRunner.class)
public class DBSourceHomeCardsTest {
    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    @Test
    public void oneCardPerTypeListedInOrderAndRemoved() {
        DBSourceHomeCards cards = DBSourceHomeCards.sharedInstance();
        // An empty store returns null rather than an empty list.
        assertNull(cards.getCards());
        // Cards added by type alone get orders 1, 2 and 3 in the order they are added. A second
        // card of type 1 is refused.
        assertTrue(cards.addHomeCard(3));
        assertTrue(cards.addHomeCard(1));
        assertTrue(cards.addHomeCard(2));
        assertFalse(cards.addHomeCard(1));
        assertEquals(Arrays.asList("3@1", "1@2", "2@3"), rows(cards.getCards()));

        // Removes the card at index 1 (type 1). The others keep orders 1 and 3 and are not
        // renumbered.
        assertTrue(cards.removeCard(cards.getCards().get(1).id));
        assertEquals(Arrays.asList("3@1", "2@3"), rows(cards.getCards()));
    }

    @Test
    public void givenOrderKeptNextOneGoesAfterTheLastDateReadBack() throws Exception {
        DBSourceHomeCards cards = new DBSourceHomeCards();
        Date afternoon = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-02 15:30");
        assertTrue(cards.addHomeCard(card(5, 10, afternoon)));
        assertTrue(cards.addHomeCard(6));
        assertTrue(cards.addHomeCard(card(7, 2, afternoon)));
        // A duplicate type is refused even when it brings a different order.
        assertFalse(cards.addHomeCard(card(5, 1, afternoon)));

        List<DBEntityHomeCard> list = cards.getCards();
        // The given orders sort the list, so 7@2 comes before 5@10. Type 6, added with no order
        // when 10 was the highest, got 11.
        assertEquals(Arrays.asList("7@2", "5@10", "6@11"), rows(list));
        // The given creation date is stored and reads back equal.
        assertEquals(afternoon, list.get(1).createdDate);
    }

    private static DBEntityHomeCard card(int type, int order, Date created) {
        DBEntityHomeCard card = new DBEntityHomeCard();
        card.cardType = type;
        card.order_in_list = order;
        card.createdDate = created;
        return card;
    }

    /** Each card as type@order, in list order. */
    private static List<String> rows(List<DBEntityHomeCard> cards) {
        List<String> rows = new ArrayList<>();
        for (DBEntityHomeCard card : cards) {
            rows.add(card.cardType + "@" + card.order_in_list);
        }
        return rows;
    }
}
