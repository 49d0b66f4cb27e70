/*
 * Tests the matching game, both on the screen opened from the Exam tab and directly on
 * MatchingGameAdapter. state() reduces each cell to one int so that arrays of cells can be
 * compared: GONE when hidden, FADING when visible but with its text disabled, otherwise the
 * resource id of its background drawable. open() fills the shared grid field and finds each cell's
 * partner, and matchAll() uses those partners to clear the board. adapter() sets grid to a
 * detached GridView holding two known pairs.
 */
package adwords.fl.com.awords;

import adwords.fl.com.awords.Adapter.MatchingGameAdapter;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MatchingGameTest extends AppTest {
    /**
     * GONE and FADING are set to 0 and -1, which none of the drawable ids held by the other
     * constants takes.
     */
    private static final int GONE = 0, FADING = -1, NORMAL = R.drawable.selector_matching_game_item,
            SELECTED = R.drawable.selector_matching_game_item_selected,
            CORRECT = R.drawable.selector_matching_game_item_correct,
            INCORRECT = R.drawable.selector_matching_game_item_incorrect;

    private GridView grid;

    /**
     * The checks run in order, so a hidden cell reads GONE whatever its background, and a faded
     * cell reads FADING before its background is looked at.
     */
    private static int state(View cell) {
        return cell.getVisibility() == View.GONE ? GONE
                : !cell.findViewById(R.id.tv_item_matching_game).isEnabled() ? FADING
                : shadowOf(cell.findViewById(R.id.flMatchingItemImage).getBackground()).getCreatedFromResId();
    }

    /** The grid's cells, laid out at a phone's size. */
    private int[] cells(int... positions) {
        // The root is laid out before cells are read because getChildAt only returns cells that
        // have been laid out; tap() calls this with no positions just for that layout.
        layOut(grid.getRootView());
        int[] states = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            states[i] = state(grid.getChildAt(positions[i]));
        }
        return states;
    }

    private void tap(int position) {
        cells();
        // The clicked cell's position is also passed as its item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private Question item(int position) {
        return (Question) grid.getItemAtPosition(position);
    }

    /** Opens the game from home's Exam tab and returns each cell's partner, the one with its question id. */
    private int[] open() {
        Activity home = home();
        click(home, R.id.tv_tab_exam);
        click(home, R.id.btStartMatch);
        grid = next().findViewById(R.id.gv_matching_game);
        int n = grid.getCount();
        // The grid holds exactly NUMBER_OF_ROWS times the column count cells.
        assertEquals(MatchingGameAdapter.NUMBER_OF_ROWS * grid.getNumColumns(), n);
        int[] partner = new int[n];
        for (int i = 0; i < n; i++) {
            int found = 0;
            for (int j = 0; j < n; j++) {
                // Each question id must appear in exactly two cells, and the partner's question
                // text must equal this cell's answer text, as in a question and its switched copy.
                if (i != j && item(i).getId() == item(j).getId()) {
                    partner[i] = j;
                    found++;
                    assertEquals(item(i).getAnswerText(), item(j).getQuestion());
                }
            }
            assertEquals(1, found);
        }
        return partner;
    }

    private void matchAll(int[] partner) {
        for (int i = 0; i < partner.length; i++) {
            // Only the lower index of each pair starts the taps, so every pair is matched once.
            if (partner[i] > i) {
                tap(i);
                tap(partner[i]);
                // A matched pair turns CORRECT at once, is hidden after 700 ms, and leaves the
                // grid enabled again.
                assertArrayEquals(new int[]{CORRECT, CORRECT}, cells(i, partner[i]));
                idle(700);
                assertArrayEquals(new int[]{GONE, GONE}, cells(i, partner[i]));
                assertTrue(grid.isEnabled());
            }
        }
    }

    private String shownTime() {
        return ((TextView) grid.getRootView().findViewById(R.id.tv_matching_time)).getText().toString();
    }

    private int savedBest() {
        // The default of -2 shows when no best time has been saved.
        return Utils.getInstance().readFromPreferencesInt(app(), "pref_matching_game_high_score", -2);
    }

    @Test
    public void gameFromExamTabMatchesPairsAndSavesTheBestTime() {
        int[] partner = open();
        // Any cell other than cell 0's partner is a wrong pick: cell 1, unless cell 1 is the
        // partner, in which case cell 2.
        int wrong = partner[0] == 1 ? 2 : 1;
        tap(0);
        assertEquals(SELECTED, cells(0)[0]);
        tap(wrong);
        assertArrayEquals(new int[]{INCORRECT, INCORRECT}, cells(0, wrong));
        // A wrong pair shows INCORRECT and returns to NORMAL after 350 ms.
        idle(350);
        assertArrayEquals(new int[]{NORMAL, NORMAL}, cells(0, wrong));
        matchAll(partner);
        int best = SessionData.getInstance().getMatchingGameHighestScore();
        // The best time is in milliseconds and divided by 1000 for display; this run sets the
        // best, so the same seconds fill both slots of the result string.
        assertTrue(best > 0 && best < 300000);
        assertEquals(best, savedBest());
        assertEquals(app().getString(R.string.matching_game_result, best / 1000f, best / 1000f), shownTime());
    }

    @Test
    public void slowerTimeKeepsTheBest() {
        int[] partner = open();
        // A preset best of 1 ms beats any real run, so it is kept both in session and in
        // preferences, and is shown as "Best: 0.0 s" (1/1000 s to one decimal).
        SessionData.getInstance().setMatchingGameHighestScore(1);
        matchAll(partner);
        assertEquals(1, SessionData.getInstance().getMatchingGameHighestScore());
        assertEquals(1, savedBest());
        assertTrue(shownTime(), shownTime().endsWith("Best: 0.0 s"));
    }

    private MatchingGameAdapter adapter() {
        // Two questions plus their switched copies, so cell 0 pairs with cell 1 and cell 2 with
        // cell 3.
        Question a = new Question(1, "A", "a", "x", "y", "z", 1, "", null);
        Question b = new Question(2, "B", "x", "b", "y", "z", 2, "", null);
        grid = new GridView(app());
        return new MatchingGameAdapter(grid, new ArrayList<>(Arrays.asList(a, a.getSwitchedQuestion(), b, b.getSwitchedQuestion())), app());
    }

    private int[] states(MatchingGameAdapter adapter) {
        int[] states = new int[adapter.getCount()];
        for (int i = 0; i < states.length; i++) {
            // Passing a null convertView has the adapter build a fresh view for each position.
            states[i] = state(adapter.getView(i, null, grid));
        }
        return states;
    }

    @Test
    public void selectionTogglesAndIsSingle() {
        MatchingGameAdapter adapter = adapter();
        adapter.setSelectedOnPosition(0);
        assertArrayEquals(new int[]{SELECTED, NORMAL, NORMAL, NORMAL}, states(adapter));
        // Selecting another cell moves the selection there; selecting the same cell again clears
        // it.
        adapter.setSelectedOnPosition(2);
        assertArrayEquals(new int[]{NORMAL, NORMAL, SELECTED, NORMAL}, states(adapter));
        adapter.setSelectedOnPosition(2);
        assertArrayEquals(new int[]{NORMAL, NORMAL, NORMAL, NORMAL}, states(adapter));
    }

    @Test
    public void pairsTakeTheSelectedCellThenResetOrHide() {
        MatchingGameAdapter adapter = adapter();
        adapter.setSelectedOnPosition(0);
        // Marking an incorrect cell also marks the selected cell, and resetIncorrect returns both
        // to normal.
        adapter.setInCorrectOnPosition(3);
        assertArrayEquals(new int[]{INCORRECT, NORMAL, NORMAL, INCORRECT}, states(adapter));
        adapter.resetIncorrect();
        assertArrayEquals(new int[]{NORMAL, NORMAL, NORMAL, NORMAL}, states(adapter));

        adapter.setSelectedOnPosition(1);
        adapter.setCorrectOnPosition(0);
        assertArrayEquals(new int[]{CORRECT, CORRECT, NORMAL, NORMAL}, states(adapter));
        // hideCorrect starts the matched cells fading: the first read sees them FADING with the
        // grid disabled, the next sees them GONE, and isAllCellInvisible stays false while a pair
        // remains.
        adapter.hideCorrect();
        adapter.resetIncorrect();
        assertFalse(adapter.isAllCellInvisible());
        assertArrayEquals(new int[]{FADING, FADING, NORMAL, NORMAL}, states(adapter));
        assertFalse(grid.isEnabled());
        assertArrayEquals(new int[]{GONE, GONE, NORMAL, NORMAL}, states(adapter));

        // Once the second pair is matched and hidden, every cell counts as invisible.
        adapter.setSelectedOnPosition(2);
        adapter.setCorrectOnPosition(3);
        adapter.hideCorrect();
        assertTrue(adapter.isAllCellInvisible());
    }
}
