package adwords.fl.com.awords.Utils;

public class Constant {
    /**
     * Sets at this 0-based position or later on home need the exam to be purchased.
     */
    public static final int FREE_TEST_THRESH_HOLE = 3;
}
