package adwords.fl.com.awords.Entity;

import java.io.Serializable;

/**
 * One exam taken in the past: when, and its score in percent.
 */
public class Exam implements Serializable {
    private int id;
    private String dateTaken;
    private int totalScore;

    public Exam(int id, String dateTaken, int totalScore) {
        this.id = id;
        this.dateTaken = dateTaken;
        this.totalScore = totalScore;
    }

    public int getId() {
        return id;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public int getTotalScore() {
        return totalScore;
    }
}
