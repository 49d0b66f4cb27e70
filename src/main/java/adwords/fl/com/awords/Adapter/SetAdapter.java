/*
 * Lists practice-test sets as cards titled with a set label and number. Each card shows its
 * question count and, once any answer is correct, the learned count and a percentage badge whose
 * colour depends on a 50% threshold. Tapping the card or its Start button calls startButtonAction.
 * That method sends sets at or beyond Constant.FREE_TEST_THRESH_HOLE to PurchaseActivity unless
 * SessionData marks the current exam as purchased, and otherwise opens LearnPreviewActivity. A
 * touch sound plays in both cases.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Activity.LearnPreviewActivity;
import adwords.fl.com.awords.Activity.PurchaseActivity;
import adwords.fl.com.awords.Entity.PracticeTest;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.Constant;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.SoundPlayerUtils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.SetViewHolder> {

    /**
     * Each set supplies an inclusive question-ID range and its count of correct answers.
     */
    private ArrayList<PracticeTest> listSets;
    private Context context;

    public SetAdapter(ArrayList<PracticeTest> listSets, Context context) {
        this.listSets = listSets;
        this.context = context;
    }

    @Override
    public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_set, parent, false);

        return new SetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SetViewHolder holder, final int position) {

        // Both clickable views carry the position so their listeners can read it at click time.
        holder.itemView.setTag(position);
        holder.btStart.setTag(position);
        if (listSets.size() > 0) {
            // 10 dp in pixels for the current screen density, e.g. 30 px at density 3.0.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

            // Only the last card also gets a bottom margin; the gaps between cards come from their
            // top margins alone.
            if (position == listSets.size() - 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = px;
                params.leftMargin = px;
                params.rightMargin = px;
                params.topMargin = px;
                holder.itemView.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = px;
                params.rightMargin = px;
                params.topMargin = px;
                holder.itemView.setLayoutParams(params);
            }


            holder.tvIndex.setText(String.valueOf(position + 1));
            holder.tvTitle.setText(context.getString(R.string.fragment_sets_title) + " " + String.valueOf(position + 1));
            // The range is inclusive: IDs 1 to 20 give 20 questions.
            int totalQuestion = listSets.get(position).getToQuestionID() - listSets.get(position).getFromQuestionID() + 1;
            int correctQuestion = listSets.get(position).getCorrectAnswer();
            // Integer division truncates, e.g. 7 of 20 gives 35, and 1 of 300 gives 0, which is
            // then shown as no progress.
            int percent = correctQuestion * 100 / totalQuestion;
            // With no percentage, the badge is hidden and the plain index shows in its place. Both
            // visibilities are set on every bind.
            if (percent > 0) {
                // 50% or more uses homePercentBackground; 1–49% uses homePercentBackgroundLow.
                if (percent >= 50) {
                    holder.roundLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.homePercentBackground));
                } else {
                    holder.roundLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.homePercentBackgroundLow));
                }
                holder.tvPercent.setText(String.valueOf(percent) + "%");
                holder.roundLayout.setVisibility(View.VISIBLE);
                holder.tvIndex.setVisibility(View.INVISIBLE);

            } else {
                holder.roundLayout.setVisibility(View.INVISIBLE);
                holder.tvIndex.setVisibility(View.VISIBLE);
            }
            // The learned part is added only once an answer is correct, e.g. "20 <term> / 7
            // <learned>".
            if (correctQuestion > 0) {
                holder.tvSubTitle.setText(String.valueOf(totalQuestion) + " " + context.getString(R.string.fragment_sets_term)
                        + " / " + String.valueOf(correctQuestion) + " " + context.getString(R.string.fragment_sets_learned));
            } else {
                holder.tvSubTitle.setText(String.valueOf(totalQuestion) + " " + context.getString(R.string.fragment_sets_term));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                startButtonAction(position);

            }
        });

        holder.btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();

                startButtonAction(position);
            }
        });

    }

    /**
     * Positions are 0-based, so with a threshold of N the sets at 0 to N−1 open without a
     * purchase.
     */
    private void startButtonAction(int position) {
        if (position >= Constant.FREE_TEST_THRESH_HOLE &&
                SessionData.getInstance().hmIsPurchase.get(SessionData.getInstance().currentExamName) != true) {
            Toast.makeText(context, "Please Buy full version to unlock this feature!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, PurchaseActivity.class);
            context.startActivity(intent);
        } else {
            Log.d("abc", "To Preview from Home");
            // The set's list position is what tells the preview activity which set to open.
            LearnPreviewActivity.startLearningPreviewActivity(context, false, position, false, false, 0);
        }
        // The sound plays after either branch, whether the set opened or the purchase screen did.
        SoundPlayerUtils.playEffectSoundFromRaw(context, R.raw.touch);
    }

    @Override
    public int getItemCount() {
        return listSets.size();
    }

    public static class SetViewHolder extends RecyclerView.ViewHolder {

        public TextView tvPercent;
        public TextView tvIndex;
        public TextView tvTitle;
        public TextView tvSubTitle;
        public Button btStart;
        /**
         * The card behind the percentage text; its colour and visibility make up the badge.
         */
        public CardView roundLayout;

        public SetViewHolder(View itemView) {
            super(itemView);
            tvPercent = (TextView) itemView.findViewById(R.id.tvPercent);
            tvIndex = (TextView) itemView.findViewById(R.id.tvIndex);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tvSubTitle);
            btStart = (Button) itemView.findViewById(R.id.btStart);
            roundLayout = (CardView) itemView.findViewById(R.id.roundLayout);
        }
    }
}
