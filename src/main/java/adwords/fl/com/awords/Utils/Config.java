package adwords.fl.com.awords.Utils;

public class Config {
    /**
     * The exams' database files, without ".db"; SessionData.loadConfigFile sets it from config
     * line 3.
     */
    public static String[] DATABASE_FILES_ARRAY = {};

    /**
     * What LearnActivity is opened for.
     */
    public enum USING_SET_PURPOSE {
        LEARNING,
        REVIEWING_MISSED_QUESTIONS,
        REVIEWING_PASSES_QUESTIONS,
        REVIEWING_BOOKMARKED_QUESTIONS,
        PLAYING
    }
}
