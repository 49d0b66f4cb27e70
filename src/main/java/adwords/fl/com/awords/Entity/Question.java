/*
 * Holds one four-option quiz question and one user's answer state. The constructor derives
 * answerText from the 1-based answerIndex. getUserAnswerIndex and setUserAnswerTextFromIndex
 * convert between the chosen text and an option number, and getSwitchedQuestion builds a reversed
 * question. answerText is set only in the constructor and in setAnswerText, so later calls to the
 * index or option setters leave it unchanged.
 */
package adwords.fl.com.awords.Entity;

import adwords.fl.com.awords.Utils.Utils;

import java.io.Serializable;

// This class describes one question
public class Question implements Serializable {
    private String question;
    private String o1;
    private String o2;
    private String o3;
    private String o4;
    private int answerIndex; // start from 1 -> 4
    private String answerText;
    private String explanation;
    private String image;
    private int id;
    private boolean isAnsweredCorrectly;
    private boolean isAnswered;
    private boolean isAnsweredInOneRound;
    /**
     * Text of the chosen option, matched against o1 to o4 ignoring case; it starts as an empty
     * string, not null.
     */
    private String answerFromUser;

    public Question(int id, String question, String o1, String o2, String o3, String o4, int answerIndex,
                    String explanation, String image
    ) {
        this.id = id;
        this.question = question;
        this.o1 = o1;
        this.o2 = o2;
        this.o3 = o3;
        this.o4 = o4;
        this.answerIndex = answerIndex;
        this.explanation = explanation;
        this.image = image;
        this.isAnsweredCorrectly = false;
        this.isAnswered = false;
        this.isAnsweredInOneRound = false;
        this.answerFromUser = "";
        // Any index other than 1, 2 or 3, including 0 or 5, falls through to o4; answerIndex 2
        // gives answerText = o2.
        if (this.getAnswerIndex() == 1) {
            this.answerText = this.getO1();
        } else if (this.getAnswerIndex() == 2) {
            this.answerText = this.getO2();
        } else if (this.getAnswerIndex() == 3) {
            this.answerText = this.getO3();
        } else {
            this.answerText = this.getO4();
        }
    }

    public String getQuestion() {
        return question;
    }

    public String getO1() {
        return o1;
    }

    public String getO2() {
        return o2;
    }

    public String getO3() {
        return o3;
    }

    public String getO4() {
        return o4;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }


    public String getExplanation() {
        return explanation;
    }

    public String getImage() {
        return image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isAnsweredCorrectly() {
        return isAnsweredCorrectly;
    }

    public void setAnsweredCorrectly(boolean answeredCorrectly) {
        isAnsweredCorrectly = answeredCorrectly;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setO1(String o1) {
        this.o1 = o1;
    }

    public void setO2(String o2) {
        this.o2 = o2;
    }

    public void setO3(String o3) {
        this.o3 = o3;
    }

    public void removeEmptyString() {
        // Shifts the correct index down by one with wraparound: 3 becomes 2, and 1 becomes 0 and
        // then 4. The options and answerText are left as they are.
        answerIndex -= 1;
        if (answerIndex == 0) answerIndex = 4;
    }

    public void setO4(String o4) {
        this.o4 = o4;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }


    public String getAnswerFromUser() {
        return answerFromUser;
    }

    public void setAnswerFromUser(String answerFromUser) {
        this.answerFromUser = answerFromUser;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isAnsweredInOneRound() {
        return isAnsweredInOneRound;
    }

    public void setAnsweredInOneRound(boolean answeredInOneRound) {
        isAnsweredInOneRound = answeredInOneRound;
    }

    public String getWrongAnswerForTFQuestion() {
        int ansInd = getAnswerIndex();
        // Returns the option after the correct one, wrapping round: answer 1 gives o2, 3 gives o4,
        // and any other index gives o1.
        return ansInd == 1 ? getO2() : ansInd == 2 ? getO3() : ansInd == 3 ? getO4() : getO1();
    }

    public int getUserAnswerIndex() {
        int userAnswerIndex = -1;
        // The first option equal to the user answer, ignoring case, wins. The result is 1-based,
        // so no match gives -1 + 1 = 0. Example: answer paris with o3 Paris stops at i = 2 and
        // returns 3.
        String[] os = {o1, o2, o3, o4};
        for (int i = 0; i < os.length; i++) {
            // user answer that from string data convert to index
            if (Utils.isEmptyString(answerFromUser)) continue;
            if (answerFromUser.equalsIgnoreCase(os[i])) {
                userAnswerIndex = i;
                break;
            }
        }
        return userAnswerIndex + 1;
    }

    public Question getSwitchedQuestion() {
        // The old answer text becomes the stem and the old stem becomes o1, and answerIndex 1
        // makes the constructor set answerText to that old stem. o2 to o4, the id, the explanation
        // and the image carry over, while the answered flags and the user answer start fresh.
        return new Question(getId(), getAnswerText(), getQuestion(),
                getO2(), getO3(), getO4(), 1, getExplanation(), getImage());
    }

    public void setUserAnswerTextFromIndex(int index) {
        // The inverse of getUserAnswerIndex for 1 to 4; any other index, such as the 0 that method
        // returns for no match, sets an empty string.
        switch (index) {
            case 1:
                this.answerFromUser = o1;
                break;
            case 2:
                this.answerFromUser = o2;
                break;
            case 3:
                this.answerFromUser = o3;
                break;
            case 4:
                this.answerFromUser = o4;
                break;
            default:
                this.answerFromUser = "";
                break;
        }

    }

    @Override
    public String toString() {
        return "Question{" +
                "id=" + id +
                '}';
    }


}
