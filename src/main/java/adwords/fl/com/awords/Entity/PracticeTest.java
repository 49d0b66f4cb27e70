package adwords.fl.com.awords.Entity;

/**
 * One practice set: the inclusive range of question ids it covers and how many of them were
 * answered right in its current run.
 */
public class PracticeTest {
    private int id;
    private int fromQuestionID;
    private int toQuestionID;
    private int correctAnswer;

    public PracticeTest(int id, int fromQuestionID, int toQuestionID, int correctAnswer) {
        this.id = id;
        this.fromQuestionID = fromQuestionID;
        this.toQuestionID = toQuestionID;
        this.correctAnswer = correctAnswer;
    }

    public int getId() {
        return id;
    }

    public int getFromQuestionID() {
        return fromQuestionID;
    }

    public int getToQuestionID() {
        return toQuestionID;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }
}
