/*
 * The listener must be set before execute() for it to hear the start, since onPreExecute runs on
 * the calling thread before the background work begins. doInBackground runs on a worker thread,
 * and onPostExecute runs on the main thread once that work returns.
 */
package adwords.fl.com.awords.Utils;

import adwords.fl.com.awords.data.FlashcardDBHelper;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Fills the current exam's local database from its bundled one and builds its practice sets when
 * it has none, off the main thread; the listener hears the start and the end.
 */
public class InitGameDataAsyncTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private InitGameDataListener listener;

    public interface InitGameDataListener {
        void onPreExecute();

        void onPostExecute();
    }

    public InitGameDataAsyncTask(Context context) {
        this.context = context;
    }

    public void setOnInitGameDataListener(InitGameDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        // No listener is required: with none set, both callbacks are skipped.
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FlashcardDBHelper dbHelper = FlashcardDBHelper.getInstance(context);
        dbHelper.copyDbFromFiles();
        // Sets are built only while none exist, so a second run after the first one succeeded adds
        // no duplicate sets.
        if (dbHelper.getListAllSets().size() == 0) {
            int totalNumberOfQuestions = (int) dbHelper.getNumberOfQuestions();
            int numberOfQuestionsEachSet = SessionData.getInstance().configEntity.NUMBER_QUESTIONS_PER_SET;
            // With 47 questions and 10 per set, 4 full sets are built and 7 is passed as the
            // remainder. The per-set count must be above zero, or the division throws
            // ArithmeticException on the worker thread.
            dbHelper.insertManySets(totalNumberOfQuestions / numberOfQuestionsEachSet, numberOfQuestionsEachSet,
                    totalNumberOfQuestions % numberOfQuestionsEachSet);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (listener != null) {
            listener.onPostExecute();
        }
    }
}
