/*
 * A RecyclerView that adds no behaviour; its three constructors pass straight to RecyclerView, so
 * it can be built from code or inflated from layout XML with or without a style.
 */
package adwords.fl.com.awords.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of an exam's questions on its result screen.
 */
public class QuestionRecycleView extends RecyclerView {
    public QuestionRecycleView(Context context) {
        super(context);
    }

    public QuestionRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
