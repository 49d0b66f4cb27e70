/*
 * Fills a four-row grid for a matching game, with each cell showing a question's text and its
 * image: an animated GIF if it decodes, otherwise a scaled bitmap. A listStates list runs parallel
 * to listQuestions, one state per position, and sets each cell's background and visibility. The
 * game calls the state setters, which change listStates and then call notifyDataSetChanged to
 * redraw. setCorrectOnPosition and setInCorrectOnPosition mark a cell together with the selected
 * one, resetIncorrect clears wrong marks, and hideCorrect fades matched cells out until
 * isAllCellInvisible reports that none remain.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.ImageAnimator;
import adwords.fl.com.awords.Utils.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MatchingGameAdapter extends BaseAdapter {
    private ArrayList<Question> listQuestions;
    private Context context;
    private GridView gridView;
    /**
     * One state per question at the same index, built once by initStates in the constructor;
     * getView reads it by position, so it must stay as long as listQuestions.
     */
    private ArrayList<Integer> listStates;
    /**
     * Cell height is the grid's current height divided by this, so an 800 px grid gives 200 px
     * cells.
     */
    public static final int NUMBER_OF_ROWS = 4;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_CORRECT = 2;
    public static final int STATE_INCORRECT = 3;
    /**
     * INVISIBLE is a one-shot state: getView fades the cell out and switches it to DONE.
     */
    public static final int STATE_INVISIBLE = 4;
    public static final int STATE_DONE = 5;


    public MatchingGameAdapter(GridView gridView, ArrayList<Question> listQuestions, Context context) {
        this.listQuestions = listQuestions;
        this.context = context;
        this.gridView = gridView;
        this.listStates = new ArrayList<>();
        initStates();
    }

    @Override
    public int getCount() {
        return listQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return listQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so each redraw
        // decodes the cell image again.
        View view = LayoutInflater.from(context).inflate(R.layout.item_matching_game, parent, false);

        // Cause we need the exact height of the grid view, not the height wrap content about its children
        // so we must set manually the layout params
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, gridView.getHeight() / NUMBER_OF_ROWS);
        // If the grid has not been laid out yet, its height is 0 and the cells get zero height.
        view.setLayoutParams(param);

        final QuestionViewHolderForMG holder = new QuestionViewHolderForMG(view);
        Question question = listQuestions.get(position);

        holder.tvQuestion.setText(question.getQuestion());


        //check if it is gif or not
        try {
            String pathToImageAssets = String.format("images/%s", question.getImage());
            // GifDrawable throws IOException when the asset is missing or not a GIF. The catch
            // then shows a bitmap sized to a third of the real screen width in the plain ImageView
            // instead.
            GifDrawable gifFromAssets = new GifDrawable(context.getAssets(), pathToImageAssets);
            holder.ivGifImage.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            Bitmap bitmap = ImageAnimator.getImageBitmapFromAssets(context, question, Utils.getRealScreenWidth(context) / 3);
            holder.ivNormalImage.setImageBitmap(bitmap);
        }

        int state = listStates.get(position);
        switch (state) {
            case STATE_NORMAL:
                holder.flMatchingItemImage.setBackgroundResource(R.drawable.selector_matching_game_item);
                break;

            case STATE_SELECTED:
                holder.flMatchingItemImage.setBackgroundResource(R.drawable.selector_matching_game_item_selected);
                break;

            case STATE_CORRECT:
                holder.flMatchingItemImage.setBackgroundResource(R.drawable.selector_matching_game_item_correct);
                break;

            case STATE_INCORRECT:
                holder.flMatchingItemImage.setBackgroundResource(R.drawable.selector_matching_game_item_incorrect);
                break;

            case STATE_INVISIBLE:
                holder.tvQuestion.setEnabled(false);
                holder.flMatchingItemImage.setEnabled(false);
                holder.flMatchingContainer.setEnabled(false);
                // The whole grid is disabled for the 300 ms fade so no tap lands on a disappearing
                // cell; onAnimationEnd hides the container and enables the grid again.
                gridView.setEnabled(false);

                // The state becomes DONE at once without notifying, so a later redraw just hides
                // the cell instead of replaying the fade.
                holder.flMatchingContainer.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.flMatchingContainer.setVisibility(View.GONE);
                        MatchingGameAdapter.this.gridView.setEnabled(true);
                    }
                });

                // Set state to done
                listStates.set(position, STATE_DONE);
                break;

            // DONE falls through to default, so it and any unknown value hide the cell with no
            // animation.
            case STATE_DONE:

            default:
                holder.flMatchingContainer.setVisibility(View.GONE);
                break;

        }

        return view;
    }

    public void initStates() {
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            listStates.add(STATE_NORMAL);
        }
    }

    /**
     * Clears any selection: only SELECTED cells go back to NORMAL, while correct, incorrect and
     * finished cells keep their state.
     */
    public void resetStateToNormal() {
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            if (listStates.get(i) == STATE_SELECTED) {
                listStates.set(i, STATE_NORMAL);
            }
        }
    }

    public void setSelectedOnPosition(int position) {
        // The state is read before the reset so a repeat tap can be told apart. Tapping cell 5
        // while 2 is selected leaves 2 NORMAL and 5 SELECTED. Tapping 5 again finds SELECTED, so 5
        // returns to NORMAL and nothing stays selected. Any non-NORMAL state, CORRECT or INCORRECT
        // included, becomes NORMAL.
        int state = listStates.get(position);
        resetStateToNormal();
        if (state == STATE_NORMAL) {
            listStates.set(position, STATE_SELECTED);
        } else {
            listStates.set(position, STATE_NORMAL);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the given cell and the currently selected one as CORRECT, so a matched pair is flagged
     * together and hideCorrect later fades both.
     */
    public void setCorrectOnPosition(int position) {
        listStates.set(position, STATE_CORRECT);
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            if (listStates.get(i) == STATE_SELECTED) {
                listStates.set(i, STATE_CORRECT);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Same pairing as setCorrectOnPosition but with INCORRECT; resetIncorrect later returns both
     * cells to NORMAL.
     */
    public void setInCorrectOnPosition(int position) {

        listStates.set(position, STATE_INCORRECT);
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            if (listStates.get(i) == STATE_SELECTED) {
                listStates.set(i, STATE_INCORRECT);
            }
        }
        notifyDataSetChanged();
    }

    public void resetIncorrect() {
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            if (listStates.get(i) == STATE_INCORRECT) {
                listStates.set(i, STATE_NORMAL);
            }
        }
        notifyDataSetChanged();
    }

    public void hideCorrect() {
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            if (listStates.get(i) == STATE_CORRECT) {
                listStates.set(i, STATE_INVISIBLE);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True when every cell is DONE or INVISIBLE, and also for an empty list; the loop stops at the
     * first cell still in play.
     */
    public boolean isAllCellInvisible(){
        boolean result = true;
        int count = listQuestions.size();
        for (int i = 0; i < count; i++) {
            if (listStates.get(i) != STATE_DONE && listStates.get(i) != STATE_INVISIBLE) {
                result = false;
                break;
            }
        }
        return result;
    }
    /**
     * Holds the lookups for one inflated cell. It is not stored on the view, so getView builds a
     * new one on every call.
     */
    private class QuestionViewHolderForMG {
        AutofitTextView tvQuestion;
        FrameLayout flMatchingItemImage;
        FrameLayout flMatchingContainer;
        GifImageView ivGifImage;
        ImageView ivNormalImage;

        public QuestionViewHolderForMG(View v) {
            this.tvQuestion = (AutofitTextView) v.findViewById(R.id.tv_item_matching_game);
            this.ivGifImage = (GifImageView) v.findViewById(R.id.iv_gif_image);
            this.ivNormalImage = (ImageView) v.findViewById(R.id.iv_normal_image);
            this.flMatchingItemImage = (FrameLayout) v.findViewById(R.id.flMatchingItemImage);
            this.flMatchingContainer = (FrameLayout) v.findViewById(R.id.flMatchingContainer);
        }
    }
}
