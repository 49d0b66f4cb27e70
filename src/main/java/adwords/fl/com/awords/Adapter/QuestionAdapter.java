/*
 * Binds each Question to an item_question row showing a numbered HTML question, its HTML answer,
 * an optional correct or wrong icon, and a thumbnail loaded from the assets folder images/. The
 * thumbnail is an animated GIF when the asset decodes as one, and a scaled bitmap otherwise.
 * Tapping a thumbnail fills full-screen views that belong to the host activity; for a bitmap, the
 * view is also handed to ImageAnimator to zoom. In score mode, tapping the row opens
 * QuestionReviewActivity for that row. The context must be a BaseActivity, because it is cast to
 * one to find those shared views.
 */
package adwords.fl.com.awords.Adapter;

import adwords.fl.com.awords.Activity.BaseActivity;
import adwords.fl.com.awords.Activity.QuestionReviewActivity;
import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.ImageAnimator;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    /**
     * Despite the name, the value sent under this key is the row position in listQuestions, not a
     * question ID.
     */
    public static final String EXTRA_QUESTION_POS = "extra_question_id";
    /**
     * Thumbnail width in dp; Utils.dpToPx turns it into pixels before the bitmap is decoded.
     */
    public static final int IMAGE_THUMB_WIDTH = 100;
    private ArrayList<Question> listQuestions;
    private Context mContext;
    /**
     * Set once per adapter; when true, rows show the result icon and become clickable for review.
     */
    private boolean isDisplayingScore = false;


    public QuestionAdapter(ArrayList<Question> listQuestions, Context mContext, boolean isDisplayingScore) {
        this.listQuestions = listQuestions;
        this.mContext = mContext;
        this.isDisplayingScore = isDisplayingScore;
    }


    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_question, parent, false);

        return new QuestionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int position) {
        final Question question = listQuestions.get(position);

        // Click listeners read these tags back to find which question the clicked row shows.
        holder.ivNormalImage.setTag(position);
        holder.ivGifImage.setTag(position);

        Spanned htmlQuestionContent;
        // Html.fromHtml with a flags argument exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlQuestionContent = Html.fromHtml(question.getQuestion(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlQuestionContent = Html.fromHtml(question.getQuestion());
        }
        // The number is 1-based, so position 0 shows "1. ". Append keeps the spans of the parsed
        // HTML after it.
        holder.tvTerm.setText(String.valueOf(position + 1) + ". ");
        holder.tvTerm.append(htmlQuestionContent);
        holder.parentView.setTag(position);

        Spanned htmlDefinition;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            htmlDefinition = Html.fromHtml(question.getAnswerText(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            htmlDefinition = Html.fromHtml(question.getAnswerText());
        }
        holder.tvDefinition.setText(htmlDefinition);

        // Visibility is set in both branches, so every bind leaves the icon in a known state.
        if (isDisplayingScore) {
            holder.ivIconResult.setVisibility(View.VISIBLE);
            if (question.isAnsweredCorrectly()) {
                holder.ivIconResult.setImageResource(R.drawable.ic_correct);
            } else {
                holder.ivIconResult.setImageResource(R.drawable.ic_wrong);
            }
        } else {
            holder.ivIconResult.setVisibility(View.GONE);
        }

        // These views live in the activity layout, not in the row, so every row's listeners drive
        // the same expanded views.
        final ImageView ivBackground = (ImageView) ((BaseActivity) mContext).findViewById(R.id.iv_black_background);
        final ImageView ivImageExpand = (ImageView) ((BaseActivity) mContext).findViewById(R.id.iv_image_expand);
        final ImageView ivGifExpand = (ImageView) ((BaseActivity) mContext).findViewById(R.id.iv_gif_expand);
        // GifDrawable throws IOException when the asset can't be opened or decoded as a GIF, and
        // that failure is the cue to try a still bitmap instead.
        try {
            String pathToImageAssets = String.format("images/%s", question.getImage());
            GifDrawable gifFromAssets = new GifDrawable(mContext.getAssets(), pathToImageAssets);
            holder.ivGifImage.setImageDrawable(gifFromAssets);
            // Only one of the two image views should show, so the still-image view is hidden when
            // a GIF loads.
            holder.ivNormalImage.setVisibility(View.GONE);

        } catch (IOException e) {

            //normal image file
            holder.ivGifImage.setImageDrawable(null);
            // Decoded at the thumbnail width of 100 dp, not at full size, to keep row bitmaps
            // small.
            Bitmap bitmap = ImageAnimator.getImageBitmapFromAssets(mContext, question, Utils.dpToPx(mContext, IMAGE_THUMB_WIDTH));
            // A null bitmap means no usable image, so the row shows no thumbnail at all.
            if (bitmap != null) {
                holder.ivNormalImage.setImageBitmap(bitmap);
                holder.ivNormalImage.setVisibility(View.VISIBLE);
            } else {
                holder.ivNormalImage.setVisibility(View.GONE);
            }
        }

        holder.ivNormalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                Question question = listQuestions.get(pos);
                // Decodes again at the real screen width, so the expanded view is not an enlarged
                // copy of the small thumbnail.
                Bitmap bitmap = ImageAnimator.getImageBitmapFromAssets(mContext, question, Utils.getRealScreenWidth(mContext));
                ivImageExpand.setImageBitmap(bitmap);
                // Passes the thumbnail as the start view, along with the expanded view and the
                // dark background.
                ImageAnimator.zoomImageFromThumb((BaseActivity) mContext, holder.ivNormalImage, ivImageExpand, ivBackground);
            }
        });

        holder.ivGifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag();
                Question question = listQuestions.get(pos);
                try {

                    // Builds a fresh GifDrawable for the expanded view; on failure the error is
                    // only printed and the view is left unchanged.
                    String pathToImageAssets = String.format("images/%s", question.getImage());
                    GifDrawable gifFromAssets = new GifDrawable(mContext.getAssets(), pathToImageAssets);
                    ivGifExpand.setImageDrawable(gifFromAssets);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // The review listener is attached only in score mode.
        if (isDisplayingScore) {
            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    Intent intent = new Intent(mContext, QuestionReviewActivity.class);
                    intent.putExtra(EXTRA_QUESTION_POS, pos);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return listQuestions.size();
    }

    public static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTerm;
        public TextView tvDefinition;
        public ImageView ivNormalImage;
        public GifImageView ivGifImage;
        public ImageView ivIconResult;

        public View parentView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tvTerm = (TextView) itemView.findViewById(R.id.tv_term);
            tvDefinition = (TextView) itemView.findViewById(R.id.tv_definition);
            ivNormalImage = (ImageView) itemView.findViewById(R.id.iv_normal_image);
            ivGifImage = (GifImageView) itemView.findViewById(R.id.iv_gif_image);
            ivIconResult = (ImageView) itemView.findViewById(R.id.iv_icon_result);
            // The whole row is kept so it can carry the position tag and the review click.
            parentView = itemView;
        }
    }
}
