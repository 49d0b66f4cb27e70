/*
 * Shows one already-answered question read-only. It looks the question up by the index passed in
 * the launching intent, in the in-memory list held by SessionData. It renders the question, its
 * four options and the explanation from HTML, then colors and checks the options to contrast the
 * correct answer with the user's pick. If the index is missing or out of range, it starts
 * MainActivity instead. An attached image is shown as an animated GIF from the assets folder when
 * it opens as one, otherwise as a static bitmap.
 */
package adwords.fl.com.awords.Activity;

import adwords.fl.com.awords.Entity.Question;
import adwords.fl.com.awords.R;
import adwords.fl.com.awords.Utils.ImageAnimator;
import adwords.fl.com.awords.Utils.SessionData;
import adwords.fl.com.awords.Utils.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class QuestionReviewActivity extends BaseActivity {

    private LinearLayout llBack;

    private TextView tvQuestion;

    private AppCompatRadioButton rbO1, rbO2, rbO3, rbO4;

    private TextView tvExplain;

    private GifImageView ivImageGif;

    private ImageView ivImageNormal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_review);
    }

    @Override
    protected void initView() {
        super.initView();

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        rbO1 = (AppCompatRadioButton) findViewById(R.id.answer1);
        rbO2 = (AppCompatRadioButton) findViewById(R.id.answer2);
        rbO3 = (AppCompatRadioButton) findViewById(R.id.answer3);
        rbO4 = (AppCompatRadioButton) findViewById(R.id.answer4);
        tvExplain = (TextView) findViewById(R.id.tv_explain_expand);

        ivImageGif = (GifImageView) findViewById(R.id.imv_gif_display);
        ivImageNormal = (ImageView) findViewById(R.id.iv_display);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The extra is a zero-based index into SessionData's in-memory question list, with -1
        // standing for an absent extra.
        int pos = getIntent().getIntExtra("extra_question_id", -1);
        // A missing index, an unloaded list or an index past the end of the list restarts
        // MainActivity in a fresh task instead of reading the list.
        if (pos == -1 || SessionData.getInstance().listQuestionsOfInMemory == null || SessionData.getInstance().listQuestionsOfInMemory.size() <= pos) {
            Intent intentToMain = new Intent(this, MainActivity.class);
            intentToMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentToMain);
            return;
        }
        Question question = SessionData.getInstance().listQuestionsOfInMemory.get(pos);

        String o1 = question.getO1();
        String o2 = question.getO2();
        String o3 = question.getO3();
        String o4 = question.getO4();
        String ex = question.getExplanation();
        String userAnswer = question.getAnswerFromUser();
        Spanned questionSpanned, o1Span, o2Span, o3Span, o4Span, exSpanned;

        // Android N added the flags overload and deprecated the one-argument fromHtml;
        // FROM_HTML_MODE_LEGACY keeps the same parsing as the older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            questionSpanned = Html.fromHtml(question.getQuestion(), Html.FROM_HTML_MODE_LEGACY);
            o1Span = Html.fromHtml(o1, Html.FROM_HTML_MODE_LEGACY);
            o2Span = Html.fromHtml(o2, Html.FROM_HTML_MODE_LEGACY);
            o3Span = Html.fromHtml(o3, Html.FROM_HTML_MODE_LEGACY);
            o4Span = Html.fromHtml(o4, Html.FROM_HTML_MODE_LEGACY);
            exSpanned = Html.fromHtml(ex, Html.FROM_HTML_MODE_LEGACY);
        } else {
            questionSpanned = Html.fromHtml(question.getQuestion());
            o1Span = Html.fromHtml(question.getO1());
            o2Span = Html.fromHtml(question.getO2());
            o3Span = Html.fromHtml(question.getO3());
            o4Span = Html.fromHtml(question.getO4());
            exSpanned = Html.fromHtml(ex);
        }

        // Prefixes the one-based position, so index 4 shows as "5. " before the parsed question
        // text.
        tvQuestion.setText(pos + 1 + ". ");
        tvQuestion.append(questionSpanned);
        rbO1.setText(o1Span);
        rbO2.setText(o2Span);
        rbO3.setText(o3Span);
        rbO4.setText(o4Span);
        // The emptiness check runs on the raw string, so the "Explanation:" label appears only
        // when there is explanation text.
        if (!Utils.isEmptyString(ex)) {
            tvExplain.setText("Explanation:\n");
            tvExplain.append(exSpanned);
        } else {
            tvExplain.setText("");
        }

        // The user's answer is compared, ignoring case, with the raw option strings rather than
        // the rendered text. The first match wins, and no match leaves -1, so no option is checked
        // or marked incorrect. getAnswerFromUser must not return null here.
        String[] options = {o1, o2, o3, o4};
        RadioButton[] arrRadioButton = {rbO1, rbO2, rbO3, rbO4};
        int indexOfUserAnswer = -1;
        for (int i = 0; i < options.length; i++) {
            if (userAnswer.equalsIgnoreCase(options[i])) {
                indexOfUserAnswer = i;
                break;
            }
        }
        for (int i = 0; i < options.length; i++) {
            // getAnswerIndex is one-based: an answer index of 3 colors the third button (i = 2).
            // This branch is tested first, so when the user chose correctly, that option gets the
            // correct color rather than the incorrect one.
            if (i == question.getAnswerIndex() - 1) {
                arrRadioButton[i].setTextColor(ContextCompat.getColor(this, R.color.resultBackgroundCorrect));
            } else if (i == indexOfUserAnswer) {
                arrRadioButton[i].setTextColor(ContextCompat.getColor(this, R.color.resultBackgroundInCorrect));
            } else {
                arrRadioButton[i].setTextColor(ContextCompat.getColor(this, R.color.answerText));
            }

            if (i == indexOfUserAnswer) {
                arrRadioButton[i].setChecked(true);
            } else {
                arrRadioButton[i].setChecked(false);
            }

            // Disabling every button keeps the review read-only, so the checked state set above
            // cannot be changed by taps.
            arrRadioButton[i].setEnabled(false);
        }

        // With no image name, both image views are hidden.
        if (Utils.isEmptyString(question.getImage())) {
            ivImageGif.setVisibility(View.GONE);
            ivImageNormal.setVisibility(View.GONE);
        } else {
            try {
                // Images are read from the images folder in assets; a file GifDrawable cannot open
                // raises IOException and takes the static-bitmap path.
                String gifName = String.format("images/%s", question.getImage());
                GifDrawable gifDrawable = new GifDrawable(getAssets(), gifName);
                ivImageGif.setImageDrawable(gifDrawable);
                ivImageGif.setVisibility(View.VISIBLE);
                ivImageNormal.setVisibility(View.GONE);
            }
            catch (IOException e) {
                // Not a GIF: fall back to a static bitmap
                Bitmap bitmap = ImageAnimator.getImageBitmapFromAssets(this, question, Utils.getRealScreenWidth(this));
                ivImageNormal.setImageBitmap(bitmap);
                ivImageNormal.setVisibility(View.VISIBLE);
                ivImageGif.setVisibility(View.GONE);
            }
        }
    }
}
